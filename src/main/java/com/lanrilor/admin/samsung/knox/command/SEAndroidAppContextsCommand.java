/*
 * Applies a byte array of SE Android app contexts through SEAndroidPolicy.setSEAppContexts and
 * reports whether the call returned zero. The bytes are kept per instance, while the Context used
 * to get the policy sits in a static field; ecm and cc are not used.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.Context;
import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.seandroid.SEAndroidPolicy;

public class SEAndroidAppContextsCommand extends ContainerCommand
{
    private final String TAG = SEAndroidAppContextsCommand.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    private byte[] appContexts;
    /**
     * Static, so each constructor call replaces the value for every instance of this class.
     */
    private static Context context;

    public SEAndroidAppContextsCommand(String identifier, Context cntxt, byte[] appContexts)
    {
        super(identifier, "SEAndroidAppContextsCommand");
        context = cntxt;
        this.appContexts = appContexts;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        SEAndroidPolicy seAndroidPolicy = SEAndroidPolicy.getInstance(context);
        // Stays -1 if a SecurityException is thrown, so that case returns false.
        int ret = -1;
        try
        {
            ret = seAndroidPolicy.setSEAppContexts(appContexts);
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }
        return (ret == 0);
    }
}
