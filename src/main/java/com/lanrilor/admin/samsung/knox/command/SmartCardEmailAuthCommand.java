/*
 * Sets whether smart card credentials are required for the given email address through
 * SmartCardEmailPolicy.requireCredentials, returning its boolean. The email and flag are stored
 * per instance, while the Context used to get the policy is static; ecm and cc are not used.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.content.Context;
import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.smartcard.policy.SmartCardEmailPolicy;

public class SmartCardEmailAuthCommand extends ContainerCommand
{
    private static final long serialVersionUID = 1L;
    private final String TAG = SmartCardEmailAuthCommand.class.getSimpleName();

    /**
     * Each constructor overwrites this for all instances of the class.
     */
    private static Context context;

    private String email;
    private boolean enable;

    public SmartCardEmailAuthCommand(String identifier, Context cxt, String email, boolean enable)
    {
        super(identifier, "SmartCardEmailAuthCommand");
        context = cxt;
        this.email = email;
        this.enable = enable;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        // False is returned when requireCredentials throws a SecurityException.
        boolean result = false;
        SmartCardEmailPolicy policy = SmartCardEmailPolicy.getInstance(context);

        try
        {
            result = policy.requireCredentials(email, enable);
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }

        return result;
    }
}
