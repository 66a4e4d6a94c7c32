package com.lanrilor.admin.samsung.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.lanrilor.admin.samsung.SamsungKnoxService;
import com.lanrilor.admin.samsung.SamsungService;
import com.lanrilor.admin.samsung.deviceadmin.DeviceAdministratorReceiver;
import com.sec.enterprise.knox.EnterpriseKnoxManager;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part of a run under Robolectric: what the device and its system do for the app.
 */
public final class SamsungHost
{
    private SamsungHost() {}

    /** Makes this a Samsung device: its enterprise services are found by getSystemService. */
    public static void installSamsungDevice(Application app)
    {
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("enterprise_policy", new EnterpriseDeviceManager(app));
        context.setSystemService("knox_enterprise_policy", EnterpriseKnoxManager.getInstance());
    }

    /** Accepts the device-admin request as the system dialog would, and tells the admin receiver. */
    public static void acceptDeviceAdmin(Application app)
    {
        ComponentName admin = new ComponentName(app, DeviceAdministratorReceiver.class);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app).grantPermissions(Manifest.permission.BIND_DEVICE_ADMIN);
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and starts SamsungService as a startService call asked. */
    public static SamsungService startSamsungService(Intent intent)
    {
        return Robolectric.buildService(SamsungService.class, intent).create().startCommand(0, 1).get();
    }

    /** Binds a service as bindService would: gives the binder its onBind returns. */
    public static IBinder bindSamsungService()
    {
        Intent intent = new Intent("com.lanrilor.admin.samsung.ISamsungService");
        return Robolectric.buildService(SamsungService.class, intent).create().get().onBind(intent);
    }

    public static IBinder bindKnoxService()
    {
        Intent intent = new Intent("com.lanrilor.admin.samsung.ISamsungKnoxService");
        return Robolectric.buildService(SamsungKnoxService.class, intent).create().get().onBind(intent);
    }
}
