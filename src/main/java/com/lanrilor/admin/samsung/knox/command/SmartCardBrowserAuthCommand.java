/*
 * Turns smart card authentication for the browser on or off, choosing enableAuthentication or
 * disableAuthentication from the enable flag and returning that call's boolean. The policy comes
 * from SmartCardBrowserPolicy.getInstance with a Context kept in a static field, so the ecm and cc
 * arguments are unused.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.Context;
import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.smartcard.policy.SmartCardBrowserPolicy;

public class SmartCardBrowserAuthCommand extends ContainerCommand
{
    private static final long serialVersionUID = 1L;
    private final String TAG = SmartCardBrowserAuthCommand.class.getSimpleName();

    /**
     * Shared across instances and replaced by every constructor call.
     */
    private static Context context;

    private boolean enable;

    public SmartCardBrowserAuthCommand(String identifier, Context cntxt, boolean enable)
    {
        super(identifier, "SmartCardBrowserAuthCommand");
        context = cntxt;
        this.enable = enable;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        // Remains false if either call throws a SecurityException.
        boolean result = false;
        SmartCardBrowserPolicy policy = SmartCardBrowserPolicy.getInstance(context);

        try
        {
            if (enable)
            {
                result = policy.enableAuthentication();
            } else
            {
                result = policy.disableAuthentication();
            }
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }

        return result;
    }
}
