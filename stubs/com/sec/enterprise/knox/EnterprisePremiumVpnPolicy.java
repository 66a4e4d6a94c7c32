// Stand-in for the Samsung device's enterprise SDK (not the real SDK): the device's VPN connections and their certificates.
package com.sec.enterprise.knox;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EnterprisePremiumVpnPolicy {

    public final List<EnterprisePremiumVpnConnection> connections = new ArrayList<>();

    public EnterprisePremiumVpnConnection getEnterprisePremiumVpnConnection(String type, String name) {
        for (EnterprisePremiumVpnConnection c : connections) {
            if (Objects.equals(c.name, name) && (type == null || type.equals(c.type))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Keeps the connection only in this in-memory list; the real Knox policy creates the VPN
     * profile on the device.
     */
    public boolean setEnterpriseVpnConnection(EnterprisePremiumVpnConnection c, String oldName) {
        if (c == null || c.name == null || c.name.isEmpty()) {
            return false;
        }
        if (oldName == null) {
            for (EnterprisePremiumVpnConnection other : connections) {
                if (c.name.equals(other.name) && Objects.equals(c.type, other.type)) {
                    return false;
                }
            }
            connections.add(c);
            return true;
        }
        EnterprisePremiumVpnConnection old = getEnterprisePremiumVpnConnection(null, oldName);
        if (old == null) {
            return false;
        }
        connections.set(connections.indexOf(old), c);
        return true;
    }

    public boolean setCACertificate(String type, String name, byte[] data, String password) {
        EnterprisePremiumVpnConnection c = getEnterprisePremiumVpnConnection(type, name);
        if (c == null || data == null || data.length == 0) {
            return false;
        }
        c.caCertificate = data.clone();
        return true;
    }

    public boolean setUserCertificate(String type, String name, byte[] data, String password) {
        EnterprisePremiumVpnConnection c = getEnterprisePremiumVpnConnection(type, name);
        if (c == null || data == null || data.length == 0) {
            return false;
        }
        c.userCertificate = data.clone();
        return true;
    }
}
