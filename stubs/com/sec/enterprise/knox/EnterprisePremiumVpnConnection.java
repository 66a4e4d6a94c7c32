// Stand-in for the Samsung device's enterprise SDK (not the real SDK): the settings of one VPN connection.
package com.sec.enterprise.knox;

import java.util.List;

public class EnterprisePremiumVpnConnection {

    public String name;
    public String host;
    public String backupVPNServer;
    public String groupname;
    public String password;
    public String psk;
    public String type;
    public String username;
    public int authMethod;
    public int ikeVersion;
    public int iPSecIDType;
    public int p1DHGroup;
    public int p1Mode;
    public int suiteBType;
    public boolean backupServerEnabled;
    public boolean deadPeerDetect;
    public boolean isDefaultrouteEnabled;
    public boolean isUserAuthEnabled;
    public boolean pfs;
    public boolean mobikeEnabled;
    public int splitTunnelType;
    public List<String> forwardRoutes;
    public byte[] caCertificate;
    public byte[] userCertificate;

    public EnterprisePremiumVpnConnection() {
    }
}
