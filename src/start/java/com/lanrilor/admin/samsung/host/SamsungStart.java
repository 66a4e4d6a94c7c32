/*
 * Runs the app's main activity once under Robolectric as a device would, prints its two text views
 * and draws the whole window into a PNG under target. The device system property picks the path:
 * any value but "other" installs the Samsung services first. That path then takes the admin
 * request, accepts it, pauses and resumes, starts the service the activity asked for and binds to
 * the Knox service. These steps must run in this order, because each one reads what the step
 * before left queued.
 */
package com.lanrilor.admin.samsung.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lanrilor.admin.samsung.ISamsungKnoxService;
import com.lanrilor.admin.samsung.R;
import com.lanrilor.admin.samsung.SamsungActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as a device would (mvn test -Dtest=SamsungStart, with -Ddevice=other
 * for a device without the Samsung services), prints the screen's texts and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SamsungStart
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Only the exact value "other" picks the plain device. An unset property gives null, and
        // equals on a literal returns false for null, so that run takes the Samsung path.
        boolean samsung = !"other".equals(System.getProperty("device"));
        if (samsung)
        {
            SamsungHost.installSamsungDevice(app);
        }
        // setup() takes the activity through create, start and resume, so any intent it sends at
        // launch is already queued when the lines below read it.
        ActivityController<SamsungActivity> screen = Robolectric.buildActivity(SamsungActivity.class).setup();
        SamsungActivity activity = screen.get();
        if (samsung)
        {
            // The first activity the screen started is taken as the device admin request. If
            // nothing was started, request is null and getAction throws.
            Intent request = shadowOf(activity).getNextStartedActivity();
            System.out.println("Asked: " + request.getAction());
            SamsungHost.acceptDeviceAdmin(app);
            // The pause and resume come after the admin is accepted, so the activity sees the new
            // admin state on resume. The service it starts then is read from the application's
            // queue on the next line.
            screen.pause().resume();
            Intent started = shadowOf(app).getNextStartedService();
            SamsungHost.startSamsungService(started);
            System.out.println("Started: " + started.getComponent().getShortClassName());
            ISamsungKnoxService knox = ISamsungKnoxService.Stub.asInterface(SamsungHost.bindKnoxService());
            System.out.println("Knox service bound, API version " + knox.getApiVersion());
        }
        System.out.println("versionText: " + ((TextView) activity.findViewById(R.id.versionText)).getText());
        System.out.println("infoText: " + ((TextView) activity.findViewById(R.id.infoText)).getText());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = "target/" + (samsung ? "samsung" : "other") + "-screen.png";
        try (FileOutputStream out = new FileOutputStream(png))
        {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png);
    }
}
