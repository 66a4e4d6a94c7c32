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
            // A SecurityException from fetching the policy or removing the rules is only logged,
            // and true is still returned.
            containerFirewall = ecm.getContainerFirewallPolicy();
            containerFirewall.removeIptablesRerouteRules(ruleList);
        } catch (SecurityException e)
        {
            Log.w(TAG, "SecurityException: " + e);
        }

        // void return, so safe result is TRUE
        return true;
    }
}
