// Stand-in for the Samsung device's enterprise SDK (not the real SDK): Knox licence activation that the stand-in server always refuses.
package com.sec.enterprise.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {

    private final Context context;

    private KnoxEnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        return new KnoxEnterpriseLicenseManager(app != null ? app : ctx);
    }

    public void activateLicense(String key) {
        Intent intent = new Intent("edm.intent.action.knox_license.status");
        intent.putExtra("edm.intent.extra.knox_license.status", "fail");
        intent.putExtra("edm.intent.extra.knox_license.errorcode", (key == null || key.isEmpty()) ? 101 : 201);
        context.sendBroadcast(intent);
    }
}
