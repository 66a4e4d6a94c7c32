// Stand-in for the Samsung device's enterprise SDK (not the real SDK): a container's own copy of the firewall policy.
package com.sec.enterprise.knox;

import android.app.enterprise.FirewallPolicy;

public class ContainerFirewallPolicy extends FirewallPolicy {
}
