package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerFirewallPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

/**
 * Removes the given iptables reroute rules from the container firewall, passing the list through
 * unchanged.
 */
public class RemoveFirewallRerouteCommand extends ContainerCommand
{
    private static final long serialVersionUID = 1L;
    private final String TAG = RemoveFirewallRerouteCommand.class.getSimpleName();

    private List<String> ruleList;

    public RemoveFirewallRerouteCommand(String identifier, List<String> ruleList)
    {
        super(identifier, "RemoveFirewallRerouteCommand");
        this.ruleList = ruleList;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        ContainerFirewallPolicy containerFirewall;
        try
        {
            // A SecurityException from fetching the policy or removing the rules is logged and
            // reported as failure.
            containerFirewall = ecm.getContainerFirewallPolicy();
            containerFirewall.removeIptablesRerouteRules(ruleList);
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
            return false;
        }

        // The removal result is not read, so reaching here counts as success.
        return true;
    }
}
