package com.lanvotra.android.Extra;

import android.app.Activity;

/**
 * The screens' handle on the stored settings; the same store as AppSettings.
 */
public class Preferences extends OSettings {

    public Preferences(Activity mActivity) {
        super(mActivity);
    }
}
