// Stand-in for the Samsung device's enterprise SDK (not the real SDK): whether the browser authenticates with a smart card.
package com.sec.enterprise.knox.smartcard.policy;

import android.content.Context;

public class SmartCardBrowserPolicy {

    private static SmartCardBrowserPolicy sInstance;

    public boolean authenticationEnabled;

    private SmartCardBrowserPolicy() {
    }

    public static synchronized SmartCardBrowserPolicy getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new SmartCardBrowserPolicy();
        }
        return sInstance;
    }

    public boolean enableAuthentication() {
        authenticationEnabled = true;
        return true;
    }

    public boolean disableAuthentication() {
        authenticationEnabled = false;
        return true;
    }
}
