/*
 * Replaces the container's URL filter list with the given strings via
 * ContainerFirewallPolicy.setURLFilterList and returns the boolean it reports.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerFirewallPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

public class URLFilterListCommand extends ContainerCommand
{
    private static final long serialVersionUID = 1L;
    private final String TAG = URLFilterListCommand.class.getSimpleName();

    private List<String> urlList;

    public URLFilterListCommand(String identifier, List<String> urlList)
    {
        super(identifier, "SetURLFilterListCommand");
        this.urlList = urlList;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        boolean result = false;
        try
        {
            // Both fetching the policy and setting the list sit in the try, so a SecurityException
            // from either yields false.
            ContainerFirewallPolicy fwPol = ecm.getContainerFirewallPolicy();
            result = fwPol.setURLFilterList(urlList);
        } catch (SecurityException e)
        {
            // Only the exception type is logged, not its message.
            Log.w(TAG, "SecurityException");
        }
        return result;
    }
}
