/*
 * Robolectric tests that launch SamsungActivity and check what it shows, broadcasts and starts, on
 * a device emulated as Samsung and on one that is not. Each test begins from the fresh device that
 * SamsungTestBase prepares; only tests that call SamsungHost.installSamsungDevice(app) see a
 * Samsung device, and the others take the unsupported path. The checks read the activity's text
 * views, the broadcast actions gathered after the main looper is drained, and the activities and
 * services that Robolectric's shadows record. The device-admin test fixes the order: the screen
 * first asks for admin rights, and SamsungService is expected only after they are accepted and the
 * screen is paused and resumed.
 */
package com.lanrilor.admin.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.lanrilor.admin.samsung.deviceadmin.DeviceAdministratorReceiver;
import com.lanrilor.admin.samsung.host.SamsungHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 to 3: the launcher screen and device administration. */
public class SamsungActivityTest extends SamsungTestBase
{
    /**
     * Reads a view's text by resource id; a missing view gives a NullPointerException and a view
     * that is not a TextView gives a ClassCastException.
     */
    private static String text(SamsungActivity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void samsungDeviceShowsBothVersions()
    {
        SamsungHost.installSamsungDevice(app);
        SamsungActivity a = Robolectric.buildActivity(SamsungActivity.class).setup().get();
        assertEquals("Version 1.0", text(a, R.id.versionText));
        assertEquals("Samsung Enterprise SDK version 5\nKNOX version 2", text(a, R.id.infoText));
        // On a supported device no enrol-complete broadcast is sent, unlike the unsupported case
        // below.
        assertFalse(broadcastActions().contains("notifyEnrollComplete"));
    }

    @Test
    public void otherDeviceIsNotSupported()
    {
        // No installSamsungDevice call here, so the emulated device is not a Samsung one.
        SamsungActivity a = Robolectric.buildActivity(SamsungActivity.class).setup().get();
        assertEquals("This device does not support the Samsung enterprise services.", text(a, R.id.infoText));
        // Takes the first broadcast the app sent in this test, so the not-supported notice must be
        // the earliest broadcast.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("notifyEnrollComplete", sent.getAction());
        assertTrue(sent.getBooleanExtra("serviceNotSupported", false));
        // An unsupported device gets no device-admin request.
        assertTrue(shadowOf(a).getNextStartedActivity() == null);

        // With HIDE_ERROR set to true, the same unsupported launch leaves the info text empty
        // instead of showing the message.
        Intent hide = new Intent(app, SamsungActivity.class).putExtra("HIDE_ERROR", true);
        assertEquals("", text(Robolectric.buildActivity(SamsungActivity.class, hide).setup().get(), R.id.infoText));
    }

    @Test
    public void asksForDeviceAdminThenStartsTheService()
    {
        SamsungHost.installSamsungDevice(app);
        ActivityController<SamsungActivity> screen = Robolectric.buildActivity(SamsungActivity.class).setup();
        Intent request = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(new ComponentName(app, DeviceAdministratorReceiver.class),
                request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.samsung_admin_explanation),
                request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        // No service is started while the admin request is still unanswered.
        assertTrue(shadowOf(app).getNextStartedService() == null);

        SamsungHost.acceptDeviceAdmin(app);
        assertTrue(broadcastActions().contains(DeviceAdministratorReceiver.ACTION_ENTERPRISE_SERVICE_READY));
        // The service is expected only after this pause and resume, so its start is tied to a
        // resume that follows acceptance.
        screen.pause().resume();
        assertEquals(SamsungService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void disabledAdminBroadcastsAndAsksToUninstall()
    {
        // Calls the receiver directly with an empty intent, without any activity, and expects both
        // the deactivation broadcast and an uninstall request for this app's own package.
        new DeviceAdministratorReceiver().onDisabled(app, new Intent());
        assertTrue(broadcastActions().contains(DeviceAdministratorReceiver.ACTION_ENTERPRISE_SERVICE_DEACTIVATED));
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.lanrilor.admin.samsung", delete.getDataString());
    }
}
