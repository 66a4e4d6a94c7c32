// Stand-in for the Samsung device's enterprise SDK (not the real SDK): per-address email forwarding/HTML settings and account addition.
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class EmailPolicy {

    public final Map<String, Boolean> emailForwardingAllowed = new HashMap<>();
    public final Map<String, Boolean> htmlEmailAllowed = new HashMap<>();
    public boolean accountAdditionAllowed = true;

    public boolean setAllowEmailForwarding(String address, boolean allow) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        emailForwardingAllowed.put(address, allow);
        return true;
    }

    public boolean setAllowHtmlEmail(String address, boolean allow) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        htmlEmailAllowed.put(address, allow);
        return true;
    }

    /**
     * Always returns true here, whereas the SDK call returns false when the policy could not be
     * applied.
     */
    public boolean allowAccountAddition(boolean allow) {
        accountAdditionAllowed = allow;
        return true;
    }
}
