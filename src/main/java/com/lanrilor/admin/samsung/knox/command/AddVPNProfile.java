/*
 * Creates a Knox premium VPN connection from the stored settings and then binds it inside a
 * container. applyCommand first calls addEnterpriseConnection, which fills an
 * EnterprisePremiumVpnConnection, registers it with the enterprise VPN policy and installs any
 * certificates; only if that returns true does it wait six seconds and bind the profile, either to
 * the whole container or to each listed package. The settings are public fields read at apply
 * time, so changes made after construction are what gets sent.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.util.Base64;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.ContainerVpnPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.EnterprisePremiumVpnConnection;
import com.sec.enterprise.knox.EnterprisePremiumVpnPolicy;

import java.util.List;

public class AddVPNProfile extends ContainerCommand {
    private static final long serialVersionUID = 1L;
    public static final String TYPE = "AddVPNCommand";

    /**
     * Used as the connection name, as the key for the existing-connection lookup and the
     * certificate calls, and as the profile name bound in the container.
     */
    public String name;
    public int authMethod;
    public boolean backupServerEnabled;
    public String backupVPNServer;
    public boolean deadPeerDetect;
    public List<String> forwardRoutes;
    public String groupname;
    public int iPSecIDType;
    public int ikeVersion;
    public boolean isDefaultrouteEnabled;
    public boolean isUserAuthEnabled;
    public boolean mobikeEnabled;
    public int p1DHGroup;
    public int p1Mode;
    public String password;
    public boolean pfs;
    public String psk;
    public int splitTunnelType;
    public int suiteBType;
    public String username;
    public String host;
    public String type;
    public boolean enableFIPS;
    /**
     * Null or blank binds the profile to the whole container; otherwise it is a
     * semicolon-separated list of package names.
     */
    public String applicationList;
    /**
     * Base64 text, decoded with Base64.DEFAULT before being passed on; the CA certificate uses the
     * same encoding.
     */
    public String certificateData;
    public String certificatePassword;
    public String CACertificateData;
    public String CACertificatePassword;
    

    public AddVPNProfile(String id, String name, int authMethod, boolean backupServerEnabled, String backupVPNServer,
    		boolean deadPeerDetect, List<String> forwardRoutes, String groupname, int iPSecIDType, int ikeVersion,
    		boolean isDefaultrouteEnabled, boolean isUserAuthEnabled, boolean mobikeEnabled, int p1dhGroup, int p1Mode,
    		String password, boolean pfs, String psk, int splitTunnelType, int suiteBType, String username, String host,
    		String type, boolean enableFIPS, String applicationList, String certificateData,
    		String certificatePassword,String CACertificateData, String CACertificatePassword) {    	
        super(id, TYPE);
        this.name = name;
        this.authMethod = authMethod;
        this.backupServerEnabled = backupServerEnabled;
        this.backupVPNServer = backupVPNServer;
        this.deadPeerDetect = deadPeerDetect;
        this.forwardRoutes = forwardRoutes;
        this.groupname = groupname;
        this.iPSecIDType = iPSecIDType;
        this.ikeVersion = ikeVersion;
        this.isDefaultrouteEnabled = isDefaultrouteEnabled;
        this.isUserAuthEnabled = isUserAuthEnabled;
        this.mobikeEnabled = mobikeEnabled;
        this.p1DHGroup = p1dhGroup;
        this.p1Mode = p1Mode;
        this.password = password;
        this.pfs = pfs;
        this.psk = psk;
        this.splitTunnelType = splitTunnelType;
        this.suiteBType = suiteBType;
        this.username = username;
        this.host = host;
        this.type = type;
        this.enableFIPS = enableFIPS;
        this.applicationList = applicationList;
        this.certificateData = certificateData;
        this.certificatePassword = certificatePassword;
        this.CACertificateData =CACertificateData;
        this.CACertificatePassword = CACertificatePassword;
    }
    
    @Override
	public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback callback) {
    	boolean success= false;
    	// Nothing is bound when the connection could not be set up.
    	if (!addEnterpriseConnection()) {
    		return false;
    	}
    	
    	try{
    		// Pauses six seconds between setting up the connection and binding it; if the sleep is
    		// interrupted the exception is dropped and binding starts at once.
    		Thread.sleep(6000);
    	}
    	catch(Exception e){    		
    	}

    	// The container VPN policy comes from ecm, while the connection itself goes through
    	// EnterpriseKnoxManager.
    	ContainerVpnPolicy cvp = ecm.getContainerVpnPolicy();
    	if(applicationList == null ||applicationList.trim().length() == 0){
    		 // With no package list the single container-wide call decides the result.
    		 success= cvp.addVpnProfile(name);	
    	}
    	else{
    		// The list is split on semicolons, so "a.b; c.d;" gives two packages; spaces around
    		// the separators are dropped.
    		String[] apps = applicationList.trim().split("\\s*;\\s*");
    		// Starts true so the loop result is true only if every call returns true; the &= form
    		// still calls the remaining packages after one fails.
    		success = true;
    		for(String appPackageName : apps){
    			// Every package must be bound for the command to succeed.
    			success&= cvp.addVpnProfileToApp(appPackageName,name);
    		}
    	}
    	return success;
	}
    
    /**
     * Returns the result of setEnterpriseVpnConnection; any exception thrown while building or
     * registering the connection is logged and gives false.
     */
    private boolean addEnterpriseConnection() {
    	try {
    		EnterpriseKnoxManager ekm = EnterpriseKnoxManager.getInstance();
			EnterprisePremiumVpnConnection entVpn = new EnterprisePremiumVpnConnection();
			boolean success;
			// Null string fields are not copied, so the connection keeps the value it was created
			// with.
			if (null != name) {
					entVpn.name = name;
			}
			if (null != host) {
					entVpn.host = host;
			}
			entVpn.authMethod = authMethod;
			entVpn.backupServerEnabled = backupServerEnabled;
			// The backup server address is copied only when the backup flag is set.
			if (backupServerEnabled) {
				entVpn.backupVPNServer = backupVPNServer;
			}
			entVpn.deadPeerDetect = deadPeerDetect;
			if (null != groupname) {
					entVpn.groupname = groupname;
			}
			entVpn.ikeVersion = ikeVersion;
			entVpn.iPSecIDType = iPSecIDType;
			entVpn.isDefaultrouteEnabled = isDefaultrouteEnabled;
			entVpn.isUserAuthEnabled = isUserAuthEnabled;
			entVpn.p1DHGroup = p1DHGroup;
			entVpn.p1Mode = p1Mode;
			if (null != password) {
					entVpn.password = password;
			}
			if (null != psk) {
					entVpn.psk = psk;
			}
			entVpn.pfs = pfs;
			entVpn.suiteBType = suiteBType;
			entVpn.mobikeEnabled = mobikeEnabled;
			entVpn.splitTunnelType = splitTunnelType;
			entVpn.forwardRoutes = forwardRoutes;
			// Fixed connection type, also used for the existing-connection lookup below and for
			// both certificate calls.
			entVpn.type = "key_vpn";
			if (null != username) {
					entVpn.username = username;
			}
			EnterprisePremiumVpnPolicy enterpriseVpnPolicy = ekm
			.getEnterpriseVpnPolicy();
			// When a connection with this name already exists, the name is passed as the second
			// argument; otherwise null is passed.
			if (enterpriseVpnPolicy.getEnterprisePremiumVpnConnection("key_vpn",name) != null) {
				success = enterpriseVpnPolicy.setEnterpriseVpnConnection(entVpn,name);
			} else {
				success = enterpriseVpnPolicy.setEnterpriseVpnConnection(entVpn, null);
			}
			// The CA certificate is set before the user certificate, and both results are ignored.
			// Base64 that does not decode throws IllegalArgumentException, which the generic catch
			// logs, so the later steps are skipped and the setup counts as failed.
			if ( null != CACertificateData) {
				enterpriseVpnPolicy.setCACertificate(entVpn.type,name, Base64.decode(CACertificateData,Base64.DEFAULT), CACertificatePassword);
			}
			if ( null != certificateData) {
				enterpriseVpnPolicy.setUserCertificate(entVpn.type,name, Base64.decode(certificateData,Base64.DEFAULT), certificatePassword);
			}
			// Only the result of setEnterpriseVpnConnection is logged and returned; the
			// certificate calls do not change it.
			if (success) {
					Logger.d("Set EnterprisePremiumVpnConnection is Success");
			} else {
					Logger.d("Set EnterprisePremiumVpnConnection is Failure");
			}
			return success;
    	} catch (SecurityException e) {
			Logger.d("SecurityException: " + e);
		} catch (Exception e) {
			Logger.d("UnsupportedOperationException: " + e);
		}
		return false;
    }
	
}
