/*
 * Installs SE Android property contexts from a byte array using
 * SEAndroidPolicy.setPropertyContexts, returning true only when that call yields 0. Because the
 * Context is static, constructing another instance of this class before applyCommand changes which
 * Context every instance uses.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.Context;
import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.seandroid.SEAndroidPolicy;

public class SEAndroidPropContextsCommand extends ContainerCommand
{
    private final String TAG = SEAndroidPropContextsCommand.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    private byte[] propertyContexts;
    private static Context context;

    public SEAndroidPropContextsCommand(String identifier, Context cntxt, byte[] propertyContexts)
    {
        super(identifier, "SEAndroidPropContextsCommand");
        context = cntxt;
        this.propertyContexts = propertyContexts;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        SEAndroidPolicy seAndroidPolicy = SEAndroidPolicy.getInstance(context);
        int ret = -1;
        try
        {
            ret = seAndroidPolicy.setPropertyContexts(propertyContexts);
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }
        // For example, a return of 0 gives true, while 1, or the -1 left after a
        // SecurityException, gives false.
        return (ret == 0);
    }
}
