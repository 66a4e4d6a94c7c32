package com.lanrilor.admin.samsung;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Intent;
import android.os.Looper;

import com.lanrilor.admin.samsung.host.SamsungHost;
import com.lanrilor.admin.samsung.knox.ContainerManager;
import com.lanrilor.admin.samsung.safe.SafeManager;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.seandroid.SEAndroidPolicy;
import com.sec.enterprise.knox.smartcard.policy.SmartCardBrowserPolicy;
import com.sec.enterprise.knox.smartcard.policy.SmartCardEmailPolicy;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Each test starts on a new device with no saved profile: singletons are dropped. */
@RunWith(RobolectricTestRunner.class)
public abstract class SamsungTestBase
{
    protected Application app;

    @Before
    public void newDevice() throws Exception
    {
        // A class missing from this list keeps its static state from one test into the next.
        for (Class<?> c : new Class<?>[] { ContainerManager.class, SafeManager.class, EnterpriseDeviceManager.class,
                EnterpriseKnoxManager.class, SEAndroidPolicy.class, SmartCardBrowserPolicy.class, SmartCardEmailPolicy.class })
        {
            for (Field f : c.getDeclaredFields())
            {
                // Only static, non-final reference fields other than String are cleared: a final
                // field cannot be set this way, a primitive cannot hold null, and String fields
                // are left as they are.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                        && !f.getType().equals(String.class))
                {
                    f.setAccessible(true);
                    // A null receiver is what Field.set takes for a static field.
                    f.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** The app restarts: the managers come back from their saved profiles. */
    protected static void restart() throws Exception
    {
        for (Class<?> c : new Class<?>[] { ContainerManager.class, SafeManager.class })
        {
            // getDeclaredField throws NoSuchFieldException if either class has no field with
            // exactly this name.
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Makes this a Samsung device and binds the Knox service. */
    protected ISamsungKnoxService knox()
    {
        SamsungHost.installSamsungDevice(app);
        // The device is installed before binding, so the bound service sees a Samsung device.
        return ISamsungKnoxService.Stub.asInterface(SamsungHost.bindKnoxService());
    }

    /** Delivers what is pending and gives the actions broadcast so far. */
    protected List<String> broadcastActions()
    {
        // Runs the main looper's pending work first, so broadcasts sent from posted tasks appear
        // in the list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents())
        {
            actions.add(i.getAction());
        }
        return actions;
    }
}
