// Stand-in for the Samsung device's enterprise SDK (not the real SDK): licence activation that the stand-in server always refuses.
package android.app.enterprise.license;

import android.content.Context;
import android.content.Intent;

public class EnterpriseLicenseManager {

    private final Context context;

    private EnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static EnterpriseLicenseManager getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        return new EnterpriseLicenseManager(app != null ? app : ctx);
    }

    public void activateLicense(String key) {
        Intent intent = new Intent("edm.intent.action.license.status");
        intent.putExtra("edm.intent.extra.license.status", "fail");
        intent.putExtra("edm.intent.extra.license.errorcode", (key == null || key.isEmpty()) ? 101 : 201);
        context.sendBroadcast(intent);
    }
}
