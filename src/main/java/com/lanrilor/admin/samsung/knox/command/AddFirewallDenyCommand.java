package com.lanrilor.admin.samsung.knox.command;

import android.util.Log;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.ContainerFirewallPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.util.List;

public class AddFirewallDenyCommand extends ContainerCommand
{
    private final String TAG = AddFirewallDenyCommand.class.getSimpleName();
    private static final long serialVersionUID = 1L;

	private List<String> ruleList;
	
	public AddFirewallDenyCommand(String id, List<String> ruleList) {
		super(id, "AddFirewallDenyCommand");
		this.ruleList = ruleList;
	}

	/**
	 * Applies the rules to the container firewall from ecm. A SecurityException is logged and false
	 * is returned. Any other exception propagates to the caller.
	 */
	@Override
	public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback callback) {
		boolean success = true;
		try {
			ContainerFirewallPolicy firewallPolicy = ecm.getContainerFirewallPolicy();
			firewallPolicy.addIptablesDenyRules(ruleList);
			firewallPolicy.setIptablesOption(true);
		} catch (SecurityException e) {
			Log.w(TAG, "SecurityException: "+e);
			success = false;
		}
		return success;
	}
	
}
