/*
 * Tests the login screen against the local ApiServer through ApiTest.logIn, covering what a good
 * login stores and opens, the order of the input checks, refusals, a dropped connection and the
 * shared settings store.
 */
package com.lanvotra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvotra.android.All_Class.Login;
import com.lanvotra.android.All_Class.ProductDetail;
import com.lanvotra.android.Extra.AppConstants;
import com.lanvotra.android.Extra.AppSettings;
import com.lanvotra.android.Extra.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ApiTest {

    @Test
    public void startThenLogInStoresTheSessionAndOpensProductDetail() throws Exception {
        Login login = logIn("demo@example.com", "demo1234");
        SharedPreferences stored = login.getSharedPreferences(AppSettings.PREFS_MAIN_FILE, Context.MODE_PRIVATE);
        // Key and value "0" are what OSettings.set(int, int) writes for key 0 and value 0.
        assertEquals("0", stored.getString("0", null));
        // The toast text matches the status field of ApiServer's login reply.
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // company_id comes from the matching account in the data file, while the token is a random
        // one made by ApiServer, so only its presence is checked.
        assertEquals("12", stored.getString("company_id", null));
        assertFalse(stored.getString("session_token", "").isEmpty());
        assertEquals(ProductDetail.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksRunInOrderAndAWrongPasswordIsRefused() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, Utils.isNetworkConnectedMainThred is false, and this check wins
        // even over empty fields, so it runs first.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertToast("No Internet Connection.", "", "");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertToast("Please Enter Your Email Address", "", "");
        assertToast("Please Enter a valid Email Address", "demo@", "");
        assertToast("Please Enter Your Password", "demo@example.com", "");
        Login login = logIn("demo@example.com", "wrong");
        // ApiServer refuses with its own message and status 200, yet the screen shows this fixed
        // text instead.
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        // Each test starts with an empty store, so "" here means the refused login wrote no token.
        assertEquals("", new Preferences(login).get(AppConstants.session_token));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void assertToast(String toast, String email, String password) throws Exception {
        Login login = logIn(email, password);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aConnectionErrorClosesTheLoader() throws Exception {
        // With the server down, the request ends in onError; logIn only returns once the loader is
        // hidden, so this also proves the error path dismisses it.
        server.stop();
        Login login = logIn("demo@example.com", "demo1234");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backClosesTheApp() throws Exception {
        Login login = (Login) Start.launch();
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void appSettingsIsTheStoreThatPreferencesUse() throws Exception {
        Login login = (Login) Start.launch();
        AppSettings settings = new AppSettings(login);
        assertEquals("", settings.get(AppSettings.company_id));
        settings.set(AppSettings.company_id, "12");
        settings.commit();
        assertEquals("12", new Preferences(login).get(AppConstants.company_id));
    }
}
