/*
 * Exposes enterprise device and container management to other apps as a bound Android service,
 * through an inner AIDL stub whose methods mostly forward to a shared ContainerManager. onCreate
 * looks up the device policy and Knox enterprise system services, creates the binder and
 * initialises SamsungService. If any lookup throws, the failure is only logged, and onBind later
 * refuses to bind when the Knox manager was never obtained. Incoming binder calls pass through
 * onTransact, which runs a caller-permission check before the generated Stub dispatch reaches any
 * method here. Setters either call ContainerManager directly or wrap their arguments in command
 * objects handed to its addCommand, and getters turn a missing policy into false, -1 or an empty
 * list.
 */
package com.lanrilor.admin.samsung;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.BrowserPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.lanrilor.admin.samsung.deviceadmin.DeviceAdminManager;
import com.lanrilor.admin.samsung.deviceadmin.DeviceAdministratorReceiver;
import com.lanrilor.admin.samsung.knox.ContainerManager;
import com.lanrilor.admin.samsung.knox.command.AddEmailAccountCommand;
import com.lanrilor.admin.samsung.knox.command.AddExchangeAccountCommand;
import com.lanrilor.admin.samsung.knox.command.AddFirewallAllowCommand;
import com.lanrilor.admin.samsung.knox.command.AddFirewallDenyCommand;
import com.lanrilor.admin.samsung.knox.command.AddFirewallRedirectExCommand;
import com.lanrilor.admin.samsung.knox.command.AddFirewallRerouteCommand;
import com.lanrilor.admin.samsung.knox.command.AddSSOCommand;
import com.lanrilor.admin.samsung.knox.command.AddVPNProfile;
import com.lanrilor.admin.samsung.knox.command.CameraStateCommand;
import com.lanrilor.admin.samsung.knox.command.ContactInfoToNonKnoxCommand;
import com.lanrilor.admin.samsung.knox.command.DisableContainerAppCommand;
import com.lanrilor.admin.samsung.knox.command.EmailAccountAdditionCommand;
import com.lanrilor.admin.samsung.knox.command.EnableContainerAppCommand;
import com.lanrilor.admin.samsung.knox.command.PasswordPolicyCommand;
import com.lanrilor.admin.samsung.knox.command.RemoveFirewallAllowRuleCommand;
import com.lanrilor.admin.samsung.knox.command.RemoveFirewallDenyRuleCommand;
import com.lanrilor.admin.samsung.knox.command.RemoveFirewallRedirectExCommand;
import com.lanrilor.admin.samsung.knox.command.RemoveFirewallRerouteCommand;
import com.lanrilor.admin.samsung.knox.command.SEAndroidAppContextsCommand;
import com.lanrilor.admin.samsung.knox.command.SEAndroidFileContextsCommand;
import com.lanrilor.admin.samsung.knox.command.SEAndroidLinuxPolicyCommand;
import com.lanrilor.admin.samsung.knox.command.SEAndroidMacPermCommand;
import com.lanrilor.admin.samsung.knox.command.SEAndroidPropContextsCommand;
import com.lanrilor.admin.samsung.knox.command.SEAndroidRevokeCommand;
import com.lanrilor.admin.samsung.knox.command.SecureKeypadCommand;
import com.lanrilor.admin.samsung.knox.command.ShareListCommand;
import com.lanrilor.admin.samsung.knox.command.SmartCardBrowserAuthCommand;
import com.lanrilor.admin.samsung.knox.command.SmartCardEmailAuthCommand;
import com.lanrilor.admin.samsung.knox.command.URLFilterListCommand;
import com.lanrilor.admin.samsung.knox.command.UninstallContainerAppCommand;
import com.lanrilor.admin.util.AppPermissionUtility;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.ContainerPasswordPolicy;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provide EKM Service access to the Application.
 * (i.e. make the EKM API call)
 */
public class SamsungKnoxService extends Service
{

    /**
     * Device policy manager, set at most once in onCreate and used only to build the
     * DeviceAdminManager for isDeviceAdministrator.
     */
    private DevicePolicyManager mDpm;
    /**
     * Knox manager from the "knox_enterprise_policy" system service; besides serving version
     * queries, whether it is null is the only test onBind uses to decide if this device is
     * supported.
     */
    private EnterpriseKnoxManager mEkm;
    /**
     * Shared ContainerManager singleton that nearly every binder method forwards to; it is null if
     * onCreate failed before obtaining it.
     */
    private ContainerManager mCm;

    /**
     * The one stub instance returned to every client from onBind; it stays null if onCreate threw
     * before creating it.
     */
    private SamsungKnoxImpl binder;

    /**
     * Sentinel returned by the int getters when no container password policy is available and by
     * getDeviceKnoxified when the Knox call fails, so callers cannot tell these cases from a real
     * policy value of -1.
     */
    private static final int FAILED_INT_RET_VAL = -1;
    
    /**
     * Set to the service itself in onCreate and passed to the command objects that need a Context,
     * so those binder methods depend on onCreate having run first.
     */
    private Context mContext;

    /**
     * Setup runs in a fixed order: system services first, then the ContainerManager, the binder
     * and SamsungService initialisation. Any Error or Exception, such as a missing Knox class on
     * other devices, skips the remaining steps and the success log, leaving later fields null.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext = this;
        try
        {
            // The guard keeps an already assigned device policy manager rather than fetching it
            // again.
            if (mDpm == null)
            {
                mDpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            }

            // Unlike mDpm this lookup is not guarded, so it runs on every onCreate; if it returns
            // null without throwing, setup still continues and logs success, but onBind will
            // refuse clients.
            mEkm = (EnterpriseKnoxManager) getSystemService("knox_enterprise_policy");
            mCm = ContainerManager.getInstance();
            // Instantiate the binder object
            binder = new SamsungKnoxImpl();
            // initialize service
            SamsungService.initialize();
            Logger.i("Samsung EKM is available on device!");
            // Returning here is what separates the success path from the "not available" log
            // below, which is reached only through one of the catch blocks.
            return;
        }
        catch (Error e)
        {
            // Do Nothing
        }
        catch (Exception ex)
        {
            // Do Nothing
        }

        // Must not be a Samsung device with EKM
        Logger.i("Samsung EKM is not available on the device!");

    }

    /**
     * Binding is allowed only when mEkm was obtained; the returned binder is the single instance
     * built in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        if (mEkm == null)
        {
            // This is not a Samsung supported device.
            Logger.i("Bind to service revoked.  This is not a Samsung supported device.");
            // A null binder tells the framework this service cannot be bound, so clients get no
            // interface on devices without the Knox manager.
            return null;
        }
        else
            return binder;
    }

    /**
     * Static variant that looks the Knox manager up again through the application context, so it
     * works without a running service instance; it returns 0 when the manager, its version value
     * or the parse is missing.
     */
    public static int getApiVersion()
    {
        int apiVersion = 0;
        final String VERSION_STRING = "KNOX_ENTERPRISE_SDK_VERSION_";

        EnterpriseKnoxManager ekm = (EnterpriseKnoxManager) SamsungSvcApp.getAppContext().getSystemService("knox_enterprise_policy");

        if (ekm != null)
        {
            EnterpriseKnoxManager.EnterpriseKnoxSdkVersion versionEnum = ekm.getVersion();

            if (versionEnum != null)
            {
                try
                {
                    // The version name is expected to begin with the fixed prefix, which is 28
                    // characters long; for a name such as KNOX_ENTERPRISE_SDK_VERSION_2_3 this
                    // leaves "2_3".
                    String initialVersion = versionEnum.toString().substring(VERSION_STRING.length());
                    // Only the text before the next underscore is parsed, so "2_3" gives 2; a
                    // remainder with no underscore makes indexOf return -1, substring throws, and
                    // the catch leaves the result at 0.
                    apiVersion = Integer.parseInt(initialVersion.substring(0, initialVersion.indexOf("_")));
                }
                catch (Exception e)
                {
                    Logger.e("issue in fetching Knox API version ");
                }
            }
        }
        // 0 means unknown, never a real version, since every failure path leaves the initial value
        // untouched.
        return apiVersion;
    }

    /**
     * Implementation of the Samsung Service AIDL definition.
     */
    class SamsungKnoxImpl extends ISamsungKnoxService.Stub
    {
        /**
         * Every incoming transaction passes through here, so the permission check runs before the
         * generated Stub dispatch reaches any method of this class.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            new AppPermissionUtility().enforceCallerPermitted(getPackageManager());
            return super.onTransact(code, data, reply, flags);
        }

    	/**
    	 * Same parsing as the static getApiVersion, for example "2_3" giving 2, but it uses the
    	 * service's own mEkm and trims the enum text before cutting off the prefix.
    	 */
    	@Override
        public int getApiVersion() throws RemoteException
        {
            int apiVersion = 0;
            final String VERSION_STRING = "KNOX_ENTERPRISE_SDK_VERSION_";

            if (mEkm != null)
            {
                EnterpriseKnoxManager.EnterpriseKnoxSdkVersion versionEnum = mEkm.getVersion();

                if (versionEnum != null)
                {
                    try
                    {
                        // Trimming first keeps stray surrounding whitespace from shifting the
                        // fixed-length prefix cut.
                        String initialVersion = versionEnum.toString().trim().substring(VERSION_STRING.length());
                        apiVersion = Integer.parseInt(initialVersion.substring(0, initialVersion.indexOf("_")));
                    }
                    catch (Exception e)
                    {
                        Logger.e("issue in fetching Knox API version ");
                    }
                }
            }
            return apiVersion;
        }

        /**
         * A new DeviceAdminManager wraps mDpm on each call, so the answer reflects the current
         * admin state rather than a cached value.
         */
        public boolean isDeviceAdministrator() throws RemoteException
        {
            return new DeviceAdminManager(mDpm).isEnabled();
        }

        /**
         * This method and the container calls that follow up to isContainerLocked pass their
         * arguments to ContainerManager unchanged and return its result unmodified.
         */
        public boolean changePassword(String awContainerId) throws RemoteException
        {
            return mCm.changePassword(awContainerId);
        }

        public String[] getPackages(String awContainerId) throws RemoteException
        {
            return mCm.getPackages(awContainerId);
        }

        public boolean installPackage(String packagePath, String awContainerId) throws RemoteException
        {
            return mCm.installPackage(packagePath, awContainerId);
        }

        public boolean uninstallPackage(String packageName, String awContainerId) throws RemoteException
        {
            return mCm.uninstallPackage(packageName, awContainerId);
        }

        public boolean lock(String awContainerId) throws RemoteException
        {
            return mCm.lock(awContainerId);
        }

        public boolean createContainer(String awContainerId) throws RemoteException
        {
            return mCm.createContainer(awContainerId);
        }

        public boolean removeContainer(String awContainerId) throws RemoteException
        {
        	// The container id is logged before removal so a failed removal can be traced to its
        	// target.
        	Logger.d("Attempting to remove container: " + awContainerId);
            return mCm.removeContainer(awContainerId);
        }

        public boolean unlock(String awContainerId) throws RemoteException
        {
            return mCm.unlock(awContainerId);
        }

        public int getStatus(String awContainerId) throws RemoteException
        {
            return mCm.getStatus(awContainerId);
        }

        public boolean isContainerLocked(String awContainerId) throws RemoteException
        {
            return mCm.isContainerLocked(awContainerId);
        }

        /**
         * All five browser switches are sent in one call, so a caller changing one setting must
         * supply the current values of the other four.
         */
        public boolean setBrowserPolicy(String awContainerId, boolean enableAutoFill, boolean enableCookies, boolean forceFraudWarning, boolean enableJavaScript, boolean enablePopups)
        {
            return mCm.setBrowserPolicy(awContainerId, enableAutoFill, enableCookies, forceFraudWarning, enableJavaScript, enablePopups);
        }

        public boolean removeBrowserPolicy(String awContainerId)
        {
        	return mCm.removeBrowserPolicy(awContainerId); 
        }
        
        /**
         * Each browser getter fetches the container's BrowserPolicy afresh and returns false when
         * there is none, so "no policy" and "setting disabled" look the same to the caller.
         */
        public boolean getAutoFillSetting(String awContainerId)
        {
        	BrowserPolicy bp =  mCm.getBrowserPolicy(awContainerId);
        	return bp == null ? false : bp.getAutoFillSetting();
        }
        
        public boolean getCookiesSetting(String awContainerId)
        {
        	BrowserPolicy bp =  mCm.getBrowserPolicy(awContainerId);
        	return bp == null ? false : bp.getCookiesSetting();
        }
        
        public boolean getForceFraudWarningSetting(String awContainerId)
        {
        	BrowserPolicy bp =  mCm.getBrowserPolicy(awContainerId);
        	return bp == null ? false : bp.getForceFraudWarningSetting();
        }
        
        public boolean getJavaScriptSetting(String awContainerId)
        {
        	BrowserPolicy bp =  mCm.getBrowserPolicy(awContainerId);
        	return bp == null ? false : bp.getJavaScriptSetting();
        }
        
        public boolean getPopupsSetting(String awContainerId)
        {
        	BrowserPolicy bp =  mCm.getBrowserPolicy(awContainerId);
        	return bp == null ? false : bp.getPopupsSetting();
        }

        /**
         * The fifteen values are packed into one PasswordPolicyCommand in the same order as the
         * parameters, and ContainerManager applies them as a single policy.
         */
        public boolean setPasswordPolicy(String awContainerId,int MaxCharOccurrences, int MaxFailedPassForDisable, int MaxCharSequenceLength, 
        		                         int MaxNumSequenceLength, int MinPassComplexChars, int MinCharChangeLength, int PassChangeTimeout,
        		                         int PassExpires, int PassLockDelay, int PassHistory, List<String> ForbiddenStrings, boolean PassVisibilityEnabled, 
        		                         int quality, int minLength) throws RemoteException
        {
            return mCm.setPasswordPolicy(new PasswordPolicyCommand(awContainerId, MaxCharOccurrences, MaxFailedPassForDisable, MaxCharSequenceLength, 
            		                                               MaxNumSequenceLength, MinPassComplexChars, MinCharChangeLength, PassChangeTimeout,
            		                                               PassExpires, PassLockDelay, PassHistory, ForbiddenStrings, PassVisibilityEnabled, 
            		                                               quality, minLength));
        }
        
        public boolean removePasswordPolicy(String awContainerId)
        {
        	return mCm.removePasswordPolicy(awContainerId);     	
        }

        /**
         * With no password policy an empty, new list is returned instead of null, so callers can
         * iterate without a null check.
         */
        public List<String> getForbiddenStrings(String awContainerId) throws RemoteException
        {
        	ContainerPasswordPolicy cpp = mCm.getPasswordPolicy(awContainerId);
        	return cpp == null ? new ArrayList<String>() : cpp.getForbiddenStrings(true);
        }
        
        /**
         * The int getters from here to getPasswordLockDelay each fetch the password policy again
         * and return FAILED_INT_RET_VAL (-1) when it is null.
         */
        public int getMaximumCharacterOccurrences(String awContainerId) throws RemoteException
        {
        	ContainerPasswordPolicy cpp = mCm.getPasswordPolicy(awContainerId);
        	return cpp == null ? FAILED_INT_RET_VAL : cpp.getMaximumCharacterOccurences();
        }
        
        public int getMaximumCharacterSequenceLength(String awContainerId) throws RemoteException
        {
        	ContainerPasswordPolicy cpp = mCm.getPasswordPolicy(awContainerId);
        	return cpp == null ? FAILED_INT_RET_VAL : cpp.getMaximumCharacterSequenceLength();
        }
        
        public int getMaximumNumericSequenceLength(String awContainerId) throws RemoteException
        {
        	ContainerPasswordPolicy cpp = mCm.getPasswordPolicy(awContainerId);
        	return cpp == null ? FAILED_INT_RET_VAL : cpp.getMaximumNumericSequenceLength();
        }
        
        public int getMinimumCharacterChangeLength(String awContainerId) throws RemoteException
        {
        	ContainerPasswordPolicy cpp = mCm.getPasswordPolicy(awContainerId);
        	return cpp == null ? FAILED_INT_RET_VAL : cpp.getMinimumCharacterChangeLength();
        }
        
        public int getMaximumFailedPasswordsForDeviceDisable(String awContainerId) throws RemoteException
        {
        	ContainerPasswordPolicy cpp = mCm.getPasswordPolicy(awContainerId);
        	// The two admin-scoped queries identify this app's device administrator through a
        	// ComponentName for DeviceAdministratorReceiver built from the application context.
        	return cpp == null ? FAILED_INT_RET_VAL : cpp.getMaximumFailedPasswordsForDeviceDisable(new ComponentName(SamsungSvcApp.getAppContext(), DeviceAdministratorReceiver.class));
        }
        
        public int getPasswordLockDelay(String awContainerId) throws RemoteException
        {
        	ContainerPasswordPolicy cpp = mCm.getPasswordPolicy(awContainerId);
        	return cpp == null ? FAILED_INT_RET_VAL : cpp.getMaximumTimeToLock(new ComponentName(SamsungSvcApp.getAppContext(), DeviceAdministratorReceiver.class));
        } 
        
        /**
         * Missing policy is reported as visibility disabled.
         */
        public boolean getPasswordVisibility(String awContainerId) throws RemoteException
        {
        	ContainerPasswordPolicy cpp = mCm.getPasswordPolicy(awContainerId);
        	return cpp == null ? false : cpp.isPasswordVisibilityEnabled();
        }
        
        /**
         * Delegates directly to ContainerManager; like the other container calls it adds no checks
         * of its own.
         */
        public boolean resetPassword(String awContainerId)
        {
            return mCm.resetPassword(awContainerId);
        }

        //email account policy.
        public boolean addNewEmailAccount(String awContainerId, String emailAddress, String inComingProtocol, String inComingServerAddress, int inComingServerPort,
                                          String inComingServerLogin, String inComingServerPassword, String outGoingProtocol, String outGoingServerAddress,
                                          int        outGoingServerPort, String outGoingServerLogin, String outGoingServerPassword,
                                          String        accountName, int syncInterval, String senderName,
                                          boolean        vibrateNotificationAllowed, boolean silentNotificationAllowed,
                                          String        signature, String inComingServerPathPrefix, boolean inCommingUseSsl,
                                          boolean inComingServerAcceptAllCertificates, String outGoingServerPathPrefix,
                                          boolean outGoingUseSsl, boolean outGoingServerAcceptAllCertificates,
                                          boolean emailForwardingAllowed, boolean htmlEmailAllowed, boolean smimeCertSelectAllowed,
                                          boolean encryptedSMIMERequired, boolean signedSMIMERequired, boolean defaultAccount) throws RemoteException
        { 

            // All thirty email account values travel in one AddEmailAccountCommand in parameter
            // order, so a change to the binder signature must keep this argument order matching
            // the command constructor.
            return mCm.addEmailAccount(new AddEmailAccountCommand(awContainerId, emailAddress, inComingProtocol, inComingServerAddress, inComingServerPort,
                                                                        inComingServerLogin, inComingServerPassword, outGoingProtocol, outGoingServerAddress,
                                                                        outGoingServerPort, outGoingServerLogin, outGoingServerPassword,
                                                                        accountName, syncInterval, senderName,
                                                                        vibrateNotificationAllowed, silentNotificationAllowed,
                                                                        signature, inComingServerPathPrefix, inCommingUseSsl,
                                                                        inComingServerAcceptAllCertificates, outGoingServerPathPrefix,
                                                                        outGoingUseSsl, outGoingServerAcceptAllCertificates,
                                                                        emailForwardingAllowed, htmlEmailAllowed, smimeCertSelectAllowed,
                                                                        encryptedSMIMERequired, signedSMIMERequired, defaultAccount));
            
        }

        /**
         * The account is identified by user, host and protocol together, the same triple
         * deleteEmailAccount uses.
         */
        public long getEmailAccountId(String awContainerId, String user, String host, String protocol) throws RemoteException
        {
        	return mCm.getEmailAccountId(awContainerId, user, host, protocol);
        }
        
        public boolean deleteEmailAccount(String awContainerId, String user, String host, String protocol) throws RemoteException
        {
            return mCm.deleteEmailAccount(awContainerId, user, host, protocol); 
        }

        /**
         * The full variant forwards the peak and off-peak sync schedules, calendar and contact
         * sync, certificate and forwarding options through the longer AddExchangeAccountCommand
         * constructor.
         */
        public boolean addFullExchangeAccountPolicy(String identifier, String displayName, String emailAddress, String easUser, String easDomain, int syncLookback, int syncInterval, boolean isDefault,
                                                    String senderName, String protocolVersion, String signature, boolean emailNotificationVibrateAlways,
                                                    boolean emailNotificationVibrateWhenSilent, String serverAddress, boolean useSSL, boolean useTLS,
                                                    boolean acceptAllCertificates, String serverPassword, String serverPathPrefix, int peakStartTime,
                                                    int peakEndTime, int peakDays, int peakSyncSchedule, int offPeakSyncSchedule,
                                                    int roamingSyncSchedule, int reserved, int retrivalSize, int periodCalendar,
                                                    boolean isNotify, int syncContacts, int syncCalendar, byte[] certificate_data, String certificate_password,
                                                    boolean emailAllowForwarding, boolean htmlEmailAllowed) throws RemoteException
        {
            return mCm.addExchangeAccountPolicy(new AddExchangeAccountCommand(identifier, displayName, emailAddress, easUser, easDomain, syncLookback, syncInterval, isDefault, senderName,
                        protocolVersion, signature,  emailNotificationVibrateAlways, emailNotificationVibrateWhenSilent, serverAddress, useSSL, useTLS,
                        acceptAllCertificates, serverPassword, serverPathPrefix, 
                        peakStartTime, peakEndTime, peakDays, peakSyncSchedule, offPeakSyncSchedule, roamingSyncSchedule, reserved, retrivalSize,
                        periodCalendar, isNotify, syncContacts, syncCalendar, certificate_data, certificate_password, emailAllowForwarding, htmlEmailAllowed));
        }

        /**
         * The legacy variant takes only the basic account and server fields and uses the shorter
         * AddExchangeAccountCommand constructor; both variants go to the same
         * addExchangeAccountPolicy call.
         */
        public boolean addLegacyExchangeAccountPolicy(String identifier, String displayName, String emailAddress, String easUser, String easDomain, int syncLookback, int syncInterval, boolean isDefault,
                                                      String senderName, String protocolVersion, String signature, boolean emailNotificationVibrateAlways,
                                                      boolean emailNotificationVibrateWhenSilent, String serverAddress, boolean useSSL, boolean useTLS,
                                                      boolean acceptAllCertificates, String serverPassword, String serverPathPrefix) throws RemoteException
        {
            return mCm.addExchangeAccountPolicy(new AddExchangeAccountCommand(identifier, displayName, emailAddress, easUser, easDomain, syncLookback, syncInterval, isDefault, senderName,
                        protocolVersion, signature,  emailNotificationVibrateAlways, emailNotificationVibrateWhenSilent, serverAddress, useSSL, useTLS,
                        acceptAllCertificates, serverPassword, serverPathPrefix));
        }

        /**
         * The account is matched by domain, user and ActiveSync host within the given container
         * identifier.
         */
        public boolean deleteExchangeAccount(String identifier, String easDomain, String easUser, String activeSyncHost)
        {
            return mCm.deleteExchangeAccount(identifier, easDomain, easUser, activeSyncHost); 
        }

        /**
         * Returns ContainerManager's map for the container as is.
         */
        public Map<String, CharSequence> getAllExchangeAccount(String identifier)
        {
            return mCm.getAllExchangeAccount(identifier);
        }
        
        /**
         * Older entry point kept for callers without CA certificate support; it routes through
         * addVPNProfileV1 so both signatures share one construction path.
         */
        public boolean addVPNProfile(String identifier, String name, int authMethod, 
        					         boolean backupServerEnabled, String backupVPNServer, boolean deadPeerDetect, 
        					         List<String> forwardRoutes, String groupname, int iPSecIDType, 
        					         int ikeVersion, boolean isDefaultrouteEnabled, boolean isUserAuthEnabled, 
        					         boolean mobikeEnabled, int p1dhGroup, int p1Mode, String password,
        					         boolean pfs, String psk, int splitTunnelType, int suiteBType, String username, 
        					         String host, String type2, boolean enableFIPS, String applicationList, 
        					         String certificateData, String certificatePassword, byte[] certificateBytes) throws RemoteException
        {
        	// The two trailing nulls fill the CA certificate data and password slots that only
        	// addVPNProfileV1 callers can supply.
        	return addVPNProfileV1(identifier, name, authMethod, backupServerEnabled, backupVPNServer, deadPeerDetect, forwardRoutes, groupname,
   iPSecIDType, ikeVersion, isDefaultrouteEnabled, isUserAuthEnabled, mobikeEnabled, p1dhGroup, p1Mode, password, pfs, psk, 
   splitTunnelType, suiteBType, username, host, type2, enableFIPS, applicationList, certificateData, certificatePassword, null, null);
        }
        
        /**
         * Builds one AddVPNProfile from all twenty-nine values in parameter order and passes it
         * with the container id to ContainerManager.
         */
        public boolean addVPNProfileV1(String identifier, String name, int authMethod, 
		         boolean backupServerEnabled, String backupVPNServer, boolean deadPeerDetect, 
		         List<String> forwardRoutes, String groupname, int iPSecIDType, 
		         int ikeVersion, boolean isDefaultrouteEnabled, boolean isUserAuthEnabled, 
		         boolean mobikeEnabled, int p1dhGroup, int p1Mode, String password,
		         boolean pfs, String psk, int splitTunnelType, int suiteBType, String username, 
		         String host, String type2, boolean enableFIPS, String applicationList, 
		         String certificateData, String certificatePassword, String CACertificateData, String CACertificatePassword) throws RemoteException

        {
        	return mCm.addVPNProfile(identifier, new AddVPNProfile(identifier, name, authMethod, backupServerEnabled, backupVPNServer, deadPeerDetect, forwardRoutes, groupname, iPSecIDType, ikeVersion, isDefaultrouteEnabled, isUserAuthEnabled, mobikeEnabled, p1dhGroup, p1Mode, password, pfs, psk, splitTunnelType, suiteBType, username, host, type2, enableFIPS, applicationList, certificateData, certificatePassword, CACertificateData, CACertificatePassword));
        }
        
        public boolean removeVPNProfile(String awContainerId, String name) throws RemoteException
        {
        	return mCm.removeVPNProfile(awContainerId, name);
        }
        
        /**
         * Company, logo, customer id and whitelist are sent together in one AddSSOCommand for the
         * given container and SSO type.
         */
        public boolean addSSOPolicy(String awContainerId, String type, String companyName, String logo, String customerId, List<String> ssoWhitelist)
        {
        	return mCm.addSSOPolicy(new AddSSOCommand(awContainerId, type, companyName, logo, customerId, ssoWhitelist));
        }

        /**
         * This SSO method and those down to unenroll forward unchanged to ContainerManager,
         * returning its int or boolean status as is.
         */
        public int deleteSSOWhitelist(String awContainerId, String type, String customerId, List<String> packageNames) throws RemoteException
        {
        	return mCm.deleteSSOWhitelist(awContainerId, type, customerId, packageNames);
        }
                
        /**
         * Like the other SSO calls, the reauthentication request is keyed by both container id and
         * SSO type.
         */
        @Override
		public int forceReauthenticate(String awContainerId, String type) throws RemoteException {
			return mCm.forceReauthenticate(awContainerId, type);
		}

		public boolean getAppAllowedState(String awContainerId, String type, String packageName) throws RemoteException
        {
        	return mCm.getAppAllowedState(awContainerId, type, packageName);
        }
        
        public String getSSOConsumerId(String awContainerId, String type) throws RemoteException
        {
        	return mCm.getSSOConsumerId(awContainerId, type);
        }
        
        public int setCustomerInfo(String awContainerId, String type, String companyName, String logo) throws RemoteException
        {
            return mCm.setCustomerInfo(awContainerId, type, companyName, logo);
        }
        
        public int setSSOCustomerId(String awContainerId, String type, String customerId) throws RemoteException
        {
        	return mCm.setSSOCustomerId(awContainerId, type, customerId);
        }
        
        public int setSSOWhitelist(String awContainerId, String type, String customerId, List<String> packageNames) throws RemoteException
        {
        	return mCm.setSSOWhitelist(awContainerId, type, customerId, packageNames);
        }
        
        public int unenroll(String awContainerId, String type) throws RemoteException
        {
        	return mCm.unenroll(awContainerId, type);
        }
        
        /**
         * Activates the enterprise license through EnterpriseLicenseManager; unlike the Knox
         * variant below, any exception here is not caught and propagates to the binder caller.
         */
        @Override
        public void activateEnterpriseLicense(String licenseKey)
        {
            EnterpriseLicenseManager elm = EnterpriseLicenseManager.getInstance(getApplicationContext());
            elm.activateLicense(licenseKey);
        }
        
        //To activate Samsung Knox API KLM license
        @Override
        public void activateKnoxEnterpriseLicense(String licenseKey)
        {
            // Both Exception and Error are swallowed, so on devices lacking these license classes
            // the call silently does nothing and the caller gets no signal.
            try
            {
                KnoxEnterpriseLicenseManager mLicenseMgr = KnoxEnterpriseLicenseManager.getInstance(SamsungSvcApp.getAppContext());
                mLicenseMgr.activateLicense(licenseKey);
            }
            catch (Exception e)
            {
                /* catch exception */ 
            }
            catch (Error e)
            {
                /* catch class not found */
            }
        }

        /**
         * Reads the stored "success" flag from default shared preferences, defaulting to false
         * when nothing has been stored.
         */
        @Override
        public boolean getLicenseStatus()
        {
            return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("success", false);
        }
        
        /**
         * Queries the static Knox state; a missing class or any exception is logged and reported
         * as FAILED_INT_RET_VAL rather than thrown.
         */
        @Override
        public int getDeviceKnoxified() throws RemoteException
        {
            try
            {
                return EnterpriseKnoxManager.getDeviceKnoxifiedState();
            }
            catch (Exception e)
            {
                /* catch exception */ 
                Logger.e("getDeviceKnoxified Exception");
            }
            catch (Error e)
            {
                /* catch class not found */
                Logger.e("getDeviceKnoxified not supported");
            }
            // Reached only through one of the catch blocks, since the try block returns directly
            // on success.
            return FAILED_INT_RET_VAL;
        }
        
        /**
         * The id comes from ContainerManager for the given container.
         */
        public String getDeviceId(String awContainerId) throws RemoteException
        {
            return mCm.getDeviceId(awContainerId);
        }
        
        /**
         * Same pattern as getLicenseStatus but reads the separate "knox_success" key, defaulting
         * to false.
         */
        @Override
        public boolean getKnoxLicenseStatus() {
        	
            return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("knox_success", false);
        }
        
        /**
         * Lets clients probe for a binder method by name before calling it. A null, empty or blank
         * name returns false; otherwise the name is trimmed and compared case-insensitively, so "
         * getapiversion " matches getApiVersion.
         */
        public boolean isMethodAvailable(String methodName) throws RemoteException
        {
        	if(methodName != null)
        	{
        		try
        		{
        			// Blank input is rejected before reflection so that it cannot match anything.
        			if(methodName.trim().equals(""))
        				return false;
        			
        			String methodNameTrimmed = methodName.trim();
        			
        			Method[] serviceMethods = null;
        			
        			try
        			{
        				// Reflection over the AIDL interface lists the methods clients can call;
        				// any failure here just leaves the array null.
        				serviceMethods = ISamsungKnoxService.class.getDeclaredMethods();
        			}catch(Exception e){ }
        			
        			// Falls back to this class's own declared methods when the interface yields
        			// none, which also includes non-AIDL helpers.
        			if(serviceMethods == null || serviceMethods.length == 0)
        				serviceMethods = SamsungKnoxImpl.class.getDeclaredMethods();
        			
        			for (Method method : serviceMethods) 
        			{
        				// Any single match ends the search with true; overloads are not
        				// distinguished because only names are compared.
        				if(method.getName().trim().equalsIgnoreCase(methodNameTrimmed))
        					return true;
        			}
        		}
        		catch(Exception ex)
        		{
        			Logger.d("Samsung : Exception while searching Method " + methodName, ex);
        		}
        		
        		// Logged both after a full search without a match and after an exception, so both
        		// cases end in false.
        		Logger.d("Samsung : Method " + methodName + " not available");
        	}
        	
        	return false;
        }
        
        /**
         * Forwards to ContainerManager with no return value, so the caller cannot learn whether
         * clearing succeeded.
         */
        public void clearAllContainers()
        {
        	mCm.clearAllContainers();
        }

		/**
		 * From here on most setters wrap their arguments in a command object and hand it to
		 * ContainerManager.addCommand, returning its boolean result.
		 */
		@Override
		public boolean allowAccountAddition(String awContainerId, boolean allowed) {
			
			// This command also gets a fresh EnterpriseDeviceManager built from the service
			// context, which relies on onCreate having set mContext.
			return mCm.addCommand(new EmailAccountAdditionCommand(awContainerId,  new EnterpriseDeviceManager(mContext), allowed));
		}

		@Override
		public boolean allowShareList(String awContainerId, boolean allow) {
			
			return mCm.addCommand(new ShareListCommand(awContainerId, allow));
		}

		@Override
		public boolean setUseSecureKeypad(String awContainerId, boolean enable) {
			
			return mCm.addCommand(new SecureKeypadCommand(awContainerId, enable));
		}

		@Override
		public boolean setCameraState(String awContainerId, boolean enable) {
			
			return mCm.addCommand(new CameraStateCommand(awContainerId, enable));
		}

		/**
		 * The four add-firewall methods differ only in the command type, one each for allow, deny,
		 * reroute and redirect-exception rule lists.
		 */
		@Override
		public boolean addIptablesAllowRules(String awContainerId, List<String> rulesList) {
			
			return mCm.addCommand(new AddFirewallAllowCommand(awContainerId, rulesList));
		}

		@Override
		public boolean addIptablesDenyRules(String awContainerId, List<String> rulesList) {
			
			return mCm.addCommand(new AddFirewallDenyCommand(awContainerId, rulesList));
		}

		@Override
		public boolean addIptablesRerouteRules(String awContainerId, List<String> rulesList) {
			
			return mCm.addCommand(new AddFirewallRerouteCommand(awContainerId, rulesList));
		}

		@Override
		public boolean addIptablesRedirectExceptionsRules(String awContainerId, List<String> rulesList) {
			
			return mCm.addCommand(new AddFirewallRedirectExCommand(awContainerId, rulesList));
		}

		@Override
		public boolean removeIptablesAllowRules(String awContainerId, List<String> rulesList) {
			
			// Unlike the other three removal commands, removing allow rules also gets a fresh
			// EnterpriseDeviceManager built from mContext.
			return mCm.addCommand(new RemoveFirewallAllowRuleCommand(awContainerId, new EnterpriseDeviceManager(mContext), rulesList));
		}

		@Override
		public boolean removeIptablesDenyRules(String awContainerId, List<String> rulesList) {
			
			return mCm.addCommand(new RemoveFirewallDenyRuleCommand(awContainerId, rulesList));
		}

		@Override
		public boolean removeIptablesRerouteRules(String awContainerId, List<String> rulesList) {
			
			return mCm.addCommand(new RemoveFirewallRerouteCommand(awContainerId, rulesList));
		}

		@Override
		public boolean removeIptablesRedirectExceptionsRules(String awContainerId, List<String> rulesList) {
			
			return mCm.addCommand(new RemoveFirewallRedirectExCommand(awContainerId, rulesList));
		}

		/**
		 * The URL list goes into one URLFilterListCommand for the container.
		 */
		@Override
		public boolean setURLFilterList(String awContainerId, List<String> urls) {
			
			return mCm.addCommand(new URLFilterListCommand(awContainerId, urls));
		}

		/**
		 * Both smart card commands get the service context; the email variant also names the
		 * account address it applies to.
		 */
		@Override
		public boolean enableSmartCardBrowserAuth(String awContainerId, boolean enable) {
			
			return mCm.addCommand(new SmartCardBrowserAuthCommand(awContainerId, mContext, enable));
		}

		@Override
		public boolean enableSmartCardEmailAuth(String awContainerId, String email, boolean enable) {
			
			return mCm.addCommand(new SmartCardEmailAuthCommand(awContainerId, mContext, email, enable));
		}
		
		 /**
		  * The SEAndroid setters pass raw policy bytes with the service context into one command
		  * each; addCommand's boolean is the only result reported.
		  */
		 public boolean setMacPermission(String awContainerId, byte[] macPerm) throws RemoteException
		 {
			 
			 return mCm.addCommand(new SEAndroidMacPermCommand(awContainerId,  mContext, macPerm));
		 }

		@Override
		public boolean setFileContexts(String awContainerId, byte[] fileContexts) throws RemoteException {
			
			return mCm.addCommand(new SEAndroidFileContextsCommand(awContainerId, mContext, fileContexts));
		}

		@Override
		public boolean setPropertyContexts(String awContainerId, byte[] propertyContexts) throws RemoteException {
			
			return mCm.addCommand(new SEAndroidPropContextsCommand(awContainerId, mContext, propertyContexts));
		}

		@Override
		public boolean setSELinuxPolicy(String awContainerId, byte[] sePolicy) throws RemoteException {
			
			return mCm.addCommand(new SEAndroidLinuxPolicyCommand(awContainerId, mContext, sePolicy));
		}

		@Override
		public boolean setSEAppContexts(String awContainerId, byte[] seAppContexts) throws RemoteException {
			
			return mCm.addCommand(new SEAndroidAppContextsCommand(awContainerId, mContext, seAppContexts));
		}

		/**
		 * Revocation needs only the container id and context; no policy bytes are involved.
		 */
		@Override
		public boolean revokeSELinuxPolicy(String awContainerId) throws RemoteException {
			
			return mCm.addCommand(new SEAndroidRevokeCommand(awContainerId, mContext));
		}

		/**
		 * Enable, disable and uninstall each queue a command keyed by container and package id.
		 */
		@Override
		public boolean setEnableApplication(String awContainerId, String packageId) throws RemoteException {
			
			return mCm.addCommand(new EnableContainerAppCommand(awContainerId, packageId));
		}

		@Override
		public boolean setDisableApplication(String awContainerId, String packageId) throws RemoteException {
			
			return mCm.addCommand(new DisableContainerAppCommand(awContainerId, packageId));
		}

		@Override
		public boolean uninstallContainerApp(String awContainerId, String packageId) throws RemoteException {
			
			return mCm.addCommand(new UninstallContainerAppCommand(awContainerId, packageId));
		}

		/**
		 * Uses getInstalledPackages, a different ContainerManager call from the one behind
		 * getPackages, although both take only the container id.
		 */
		@Override
		public String[] getContainerPackages(String awContainerId) throws RemoteException {
			
			return mCm.getInstalledPackages(awContainerId);
		}
		
		/**
		 * Last command wrapper; the allow flag is passed through unchanged in a
		 * ContactInfoToNonKnoxCommand.
		 */
		@Override
		public boolean allowContactInfoToNonKnox(String awContainerId, boolean allow) throws RemoteException {
			
			return mCm.addCommand(new ContactInfoToNonKnoxCommand(awContainerId, allow));
		}
    }
}
