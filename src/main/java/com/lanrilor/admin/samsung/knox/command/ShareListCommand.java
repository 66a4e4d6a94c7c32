/*
 * Allows or blocks the share list inside the container through
 * ContainerRestrictionPolicy.allowShareList and passes back its boolean result.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerRestrictionPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class ShareListCommand extends ContainerCommand
{
    private static final long serialVersionUID = 1L;
    private final String TAG = ShareListCommand.class.getSimpleName();

    private boolean allow;

    public ShareListCommand(String identifier, boolean allow)
    {
        // The name handed to the superclass is AllowShareListCommand rather than the class name.
        super(identifier, "AllowShareListCommand");
        this.allow = allow;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        boolean result = false;
        try
        {
            // Fetched inside the try, so a SecurityException from getting the policy or from
            // allowShareList is logged and the method returns false.
            ContainerRestrictionPolicy containerRestriction = ecm.getContainerRestrictionPolicy();
            result = containerRestriction.allowShareList(allow);
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }

        return result;
    }
}
