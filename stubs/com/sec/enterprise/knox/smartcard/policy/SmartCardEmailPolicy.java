// Stand-in for the Samsung device's enterprise SDK (not the real SDK): which email accounts need smart-card credentials.
package com.sec.enterprise.knox.smartcard.policy;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class SmartCardEmailPolicy {

    private static SmartCardEmailPolicy sInstance;

    public final Map<String, Boolean> credentialsRequired = new HashMap<>();

    private SmartCardEmailPolicy() {
    }

    public static synchronized SmartCardEmailPolicy getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new SmartCardEmailPolicy();
        }
        return sInstance;
    }

    public boolean requireCredentials(String email, boolean require) {
        if (email == null || email.isEmpty()) {
            return false;
        }
        credentialsRequired.put(email, require);
        return true;
    }
}
