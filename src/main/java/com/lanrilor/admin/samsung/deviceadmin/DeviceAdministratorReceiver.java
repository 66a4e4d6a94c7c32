/*
 * Reacts to this app gaining or losing device-administrator status. Each change is announced with
 * a broadcast that carries no extras. Losing the status also opens the system uninstall screen for
 * this package, and any failure to open that screen is caught and only logged.
 */
package com.lanrilor.admin.samsung.deviceadmin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.util.Logger;

/**
 * Device administrator receiver that broadcasts enable and disable events
 * and requests uninstalling the app once administration is disabled.
 * 
 */
public class DeviceAdministratorReceiver extends DeviceAdminReceiver
{
    public static final String ACTION_ENTERPRISE_SERVICE_READY = "com.lanrilor.enterprise.SERVICE_READY";
    public static final String ACTION_ENTERPRISE_SERVICE_DEACTIVATED = "com.lanrilor.enterprise.SERVICE_DEACTIVATED";

    @Override
    public void onEnabled(Context ctx, Intent in)
    {
        Logger.d("SamsungService has been made device administrator!");
        Intent domainIntent = new Intent(ACTION_ENTERPRISE_SERVICE_READY);
        ctx.sendBroadcast(domainIntent);
    }

    @Override
    public void onDisabled(Context ctx, Intent in)
    {
        Logger.d("SamsungService is no longer device administrator!");
        Intent intent = new Intent(ACTION_ENTERPRISE_SERVICE_DEACTIVATED);
        ctx.sendBroadcast(intent);
        // Runs after the deactivation broadcast, so listeners are notified before the uninstall
        // prompt appears.
        packageUninstaller(ctx);
    }

    private static void packageUninstaller(Context ctx)
    {
        Logger.entry("AppInstallActivity packageUnInstaller");

        try {

            // Takes the package name from the application context, so the resulting URI has the
            // form package:<this app's package>.
            String agentPackage = SamsungSvcApp.getAppContext().getPackageName();
            Uri packageURI = Uri.parse("package:" + agentPackage);
            Logger.d(String.format("AppInstallActivity uninstalling %s",
                agentPackage));
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // The receiver's Context is not an Activity, so starting an activity from it requires
            // the new-task flag.
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ctx.startActivity(uninstallIntent);
        } catch (Exception ex) {
            Logger.e("Uninstall service exception: " + ex.toString(), ex);
        }
    }
}
