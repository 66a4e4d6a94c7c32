/*
 * Revokes the SELinux policy through SEAndroidPolicy.revokeSELinuxPolicy and reports success only
 * for a zero return code. It carries no payload; its only state is the Context, kept in a static
 * field shared by all instances and set by each constructor.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.Context;
import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.seandroid.SEAndroidPolicy;

public class SEAndroidRevokeCommand extends ContainerCommand
{
    private final String TAG = SEAndroidRevokeCommand.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    private static Context context;

    public SEAndroidRevokeCommand(String identifier, Context cntxt)
    {
        super(identifier, "SEAndroidRevokeCommand");
        context = cntxt;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        SEAndroidPolicy seAndroidPolicy = SEAndroidPolicy.getInstance(context);
        int ret = -1;
        try
        {
            // A SecurityException leaves ret at -1, so the method returns false.
            ret = seAndroidPolicy.revokeSELinuxPolicy();
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }
        return (ret == 0);
    }
}
