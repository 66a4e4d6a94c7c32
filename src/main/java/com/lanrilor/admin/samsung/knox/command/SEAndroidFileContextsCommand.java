/*
 * Sends a byte array of SE Android file contexts to SEAndroidPolicy.setFileContexts and turns its
 * integer result into a boolean. The policy is obtained from a Context stored statically by the
 * constructor rather than from the ecm argument.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.Context;
import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.seandroid.SEAndroidPolicy;

public class SEAndroidFileContextsCommand extends ContainerCommand
{
    private final String TAG = SEAndroidFileContextsCommand.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    private byte[] fileContexts;
    /**
     * Being static, this holds the Context from the last constructor call of any instance, and it
     * is not part of any serialized form of the command.
     */
    private static Context context;

    public SEAndroidFileContextsCommand(String identifier, Context cntxt, byte[] fileContexts)
    {
        super(identifier, "SEAndroidFileContextsCommand");
        context = cntxt;
        this.fileContexts = fileContexts;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        SEAndroidPolicy seAndroidPolicy = SEAndroidPolicy.getInstance(context);
        int ret = -1;
        try
        {
            ret = seAndroidPolicy.setFileContexts(fileContexts);
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }
        // Only a zero code counts as success; the -1 left by a caught exception, or any other
        // code, gives false.
        return (ret == 0);
    }
}
