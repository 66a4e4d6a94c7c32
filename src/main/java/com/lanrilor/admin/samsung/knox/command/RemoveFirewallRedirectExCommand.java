/*
 * Removes a list of iptables redirect-exception rules from a container's firewall through
 * ContainerFirewallPolicy.removeIptablesRedirectExceptionsRules. It reports true unless a
 * SecurityException occurs, following the same pattern as the deny-rule command.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerFirewallPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

public class RemoveFirewallRedirectExCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    private List<String> ruleList;
    private final String TAG = RemoveFirewallRedirectExCommand.class.getSimpleName();

    public RemoveFirewallRedirectExCommand(String aWContainerId, List<String> rules) {
        // The type string matches the class name, so getType returns
        // "RemoveFirewallRedirectExCommand".
        super(aWContainerId, "RemoveFirewallRedirectExCommand");
        this.ruleList = rules;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {

        // The removal result is not read; a SecurityException is logged and reported as failure.
        try {
            // The lookup sits inside the try, so a SecurityException from getting the policy is
            // also reported as false. A null ecm is not handled here.
            ContainerFirewallPolicy firewallPolicy = ecm.getContainerFirewallPolicy();
            firewallPolicy.removeIptablesRedirectExceptionsRules(this.ruleList);
        } catch (SecurityException sex) {
            Log.w(TAG, "SecurityException: " + sex);
            return false;
        }

        return true;
    }
}
