/*
 * Adds the stored rule strings to the Knox container firewall as reroute rules, then switches
 * iptables on for that container.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerFirewallPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

public class AddFirewallRerouteCommand extends ContainerCommand
{
    private final String TAG = AddFirewallRerouteCommand.class.getSimpleName();
    private static final long serialVersionUID = 1L;

	/**
	 * Kept by reference and handed unchanged to addIptablesRerouteRules.
	 */
	private List<String> ruleList;
	
	public AddFirewallRerouteCommand(String id, List<String> ruleList) {
		super(id, "AddFirewallRerouteCommand");
		this.ruleList = ruleList;
	}

	/**
	 * Adds the rules as reroute rules on the container firewall. A SecurityException is logged and
	 * false is returned. Other exceptions propagate.
	 */
	@Override
	public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback callback) {
		boolean success = true;
		try {
			ContainerFirewallPolicy firewallPolicy = ecm.getContainerFirewallPolicy();
			firewallPolicy.addIptablesRerouteRules(ruleList);
			// Skipped when adding the rules throws, so iptables is switched on only after the add
			// call returns.
			firewallPolicy.setIptablesOption(true);
		} catch (SecurityException e) {
			Log.w(TAG, "SecurityException: "+e);
			success = false;
		}
		return success;
	}
}
