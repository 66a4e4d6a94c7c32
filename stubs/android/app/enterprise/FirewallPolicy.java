// Stand-in for the Samsung device's enterprise SDK (not the real SDK): iptables rule lists and URL filter list kept in memory.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class FirewallPolicy {

    public final List<String> allowRules = new ArrayList<>();
    public final List<String> denyRules = new ArrayList<>();
    public final List<String> rerouteRules = new ArrayList<>();
    public final List<String> redirectExceptionRules = new ArrayList<>();
    public final List<String> urlFilterList = new ArrayList<>();
    public boolean iptablesEnabled;
    /** Set when the admin lacks the firewall permission: every change then throws SecurityException. */
    public boolean permissionDenied;

    public FirewallPolicy() {
    }

    private void checkPermission() {
        if (permissionDenied) {
            throw new SecurityException("Admin does not have the firewall permission");
        }
    }

    /**
     * Any string is accepted and stored as a rule without checking its syntax, and nothing reaches
     * the device's iptables, which the SDK configures.
     */
    private boolean add(List<String> target, List<String> rules) {
        checkPermission();
        if (rules == null) {
            return false;
        }
        for (String rule : rules) {
            if (!target.contains(rule)) {
                target.add(rule);
            }
        }
        return true;
    }

    private boolean remove(List<String> target, List<String> rules) {
        checkPermission();
        if (rules == null) {
            return false;
        }
        target.removeAll(rules);
        return true;
    }

    public boolean addIptablesAllowRules(List<String> rules) {
        return add(allowRules, rules);
    }

    public boolean addIptablesDenyRules(List<String> rules) {
        return add(denyRules, rules);
    }

    public boolean addIptablesRerouteRules(List<String> rules) {
        return add(rerouteRules, rules);
    }

    public boolean addIptablesRedirectExceptionsRules(List<String> rules) {
        return add(redirectExceptionRules, rules);
    }

    public boolean removeIptablesAllowRules(List<String> rules) {
        return remove(allowRules, rules);
    }

    public boolean removeIptablesDenyRules(List<String> rules) {
        return remove(denyRules, rules);
    }

    public boolean removeIptablesRerouteRules(List<String> rules) {
        return remove(rerouteRules, rules);
    }

    public boolean removeIptablesRedirectExceptionsRules(List<String> rules) {
        return remove(redirectExceptionRules, rules);
    }

    public boolean setIptablesOption(boolean enable) {
        checkPermission();
        iptablesEnabled = enable;
        return true;
    }

    public boolean setURLFilterList(List<String> urls) {
        checkPermission();
        if (urls == null) {
            return false;
        }
        urlFilterList.clear();
        urlFilterList.addAll(urls);
        return true;
    }
}
