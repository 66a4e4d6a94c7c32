/*
 * Sets whether the container must use the secure keypad, returning the boolean reported by
 * ContainerRestrictionPolicy.setUseSecureKeypad.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerRestrictionPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class SecureKeypadCommand extends ContainerCommand
{
    private static final long serialVersionUID = 1L;
    private final String TAG = SecureKeypadCommand.class.getSimpleName();

    private boolean allow;

    public SecureKeypadCommand(String identifier, boolean allow)
    {
        // The name given to the superclass is UseSecureKeypadCommand, not the class name.
        super(identifier, "UseSecureKeypadCommand");
        this.allow = allow;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        // Stays false when setUseSecureKeypad throws a SecurityException.
        boolean result = false;

        // Fetched outside the try block, so a SecurityException from getContainerRestrictionPolicy
        // is not caught here and reaches the caller.
        ContainerRestrictionPolicy containerRestriction = ecm.getContainerRestrictionPolicy();
        try
        {
            result = containerRestriction.setUseSecureKeypad(allow);
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }

        return result;
    }
}
