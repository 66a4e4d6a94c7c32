/*
 * Uninstalls a package from the container using ContainerApplicationPolicy.uninstallPackage and
 * returns the boolean it gives back.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerApplicationPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

public class UninstallContainerAppCommand extends ContainerCommand
{
    private static final long serialVersionUID = 1L;
    private final String TAG = UninstallContainerAppCommand.class.getSimpleName();

    /**
     * The package name handed to uninstallPackage; it is not checked for null or empty here.
     */
    private String packageId;

    public UninstallContainerAppCommand(String identifier, String packageId)
    {
        super(identifier, "UninstallContainerAppCommand");
        this.packageId = packageId;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        boolean result = false;
        // Only IllegalArgumentException is caught, which is logged and gives false; a
        // SecurityException from these calls reaches the caller.
        try
        {
            ContainerApplicationPolicy cap = ecm.getContainerApplicationPolicy();

            result = cap.uninstallPackage(packageId, null);
        } catch (IllegalArgumentException e)
        {
            Log.w(TAG, "IllegalArgumentException: " + e);
        }

        return result;
    }
}
