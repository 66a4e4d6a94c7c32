/*
 * Removes a list of iptables deny rules from a container's firewall through the
 * ContainerFirewallPolicy obtained from ecm. It returns true unless a SecurityException is raised.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerFirewallPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

public class RemoveFirewallDenyRuleCommand extends ContainerCommand {

    private static final long serialVersionUID = 1L;
    /**
     * The rule strings are stored as given and passed unchanged to removeIptablesDenyRules.
     */
    private List<String> ruleList;
    private final String TAG = RemoveFirewallDenyRuleCommand.class.getSimpleName();

    public RemoveFirewallDenyRuleCommand(String aWContainerId, List<String> rules) {
        super(aWContainerId, "RemoveFirewallDenyCommand");
        this.ruleList = rules;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {

        // The removal result is not read; a SecurityException is logged and reported as failure.
        try {
            // The policy lookup is inside the try, so a SecurityException from
            // getContainerFirewallPolicy also yields false. ecm must not be null.
            ContainerFirewallPolicy firewallPolicy = ecm.getContainerFirewallPolicy();
            firewallPolicy.removeIptablesDenyRules(this.ruleList);
        } catch (SecurityException sex) {
            Log.w(TAG, "SecurityException: " + sex);
            return false;
        }

        return true;
    }
}
