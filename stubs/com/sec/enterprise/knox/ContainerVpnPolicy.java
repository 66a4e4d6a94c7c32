// Stand-in for the Samsung device's enterprise SDK (not the real SDK): binds the device's VPN connections to a container or its apps.
package com.sec.enterprise.knox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContainerVpnPolicy {

    public final List<String> containerProfiles = new ArrayList<>();
    public final Map<String, List<String>> appProfiles = new LinkedHashMap<>();

    private static boolean connectionExists(String profileName) {
        return profileName != null && EnterpriseKnoxManager.getInstance().getEnterpriseVpnPolicy()
                .getEnterprisePremiumVpnConnection(null, profileName) != null;
    }

    /**
     * Only records the name in a list in this stub; the real Knox policy routes the container's
     * traffic through that VPN.
     */
    public boolean addVpnProfile(String profileName) {
        if (!connectionExists(profileName)) {
            return false;
        }
        if (!containerProfiles.contains(profileName)) {
            containerProfiles.add(profileName);
        }
        return true;
    }

    public boolean addVpnProfileToApp(String packageName, String profileName) {
        if (packageName == null || packageName.isEmpty() || !connectionExists(profileName)) {
            return false;
        }
        List<String> profiles = appProfiles.computeIfAbsent(packageName, k -> new ArrayList<>());
        if (!profiles.contains(profileName)) {
            profiles.add(profileName);
        }
        return true;
    }

    public boolean removeVpnProfile(String profileName) {
        boolean removed = containerProfiles.remove(profileName);
        Iterator<List<String>> it = appProfiles.values().iterator();
        while (it.hasNext()) {
            List<String> profiles = it.next();
            if (profiles.remove(profileName)) {
                removed = true;
            }
            if (profiles.isEmpty()) {
                it.remove();
            }
        }
        return removed;
    }
}
