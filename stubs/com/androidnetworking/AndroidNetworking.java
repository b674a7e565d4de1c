// Stand-in for the networking library, which no registry here serves: only what the app calls.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest put(String url) {
        return new ANRequest("PUT", url);
    }
}
