/*
 * Runs a bound Android service that offers Samsung enterprise (EDM/SAFE) email and Exchange
 * account operations over the ISamsungService AIDL interface. onCreate looks up the
 * "enterprise_policy" system service, builds the one binder and creates the SafeManager and
 * ContainerManager singletons. onBind hands that binder out only when the system service was
 * found. Each incoming transaction first goes through the caller check in onTransact and is then
 * dispatched to a binder method. Each account method packs its arguments into a command object for
 * SafeManager, or passes them straight to it.
 */
package com.lanrilor.admin.samsung;

import android.app.Service;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanrilor.admin.samsung.knox.ContainerManager;
import com.lanrilor.admin.samsung.safe.AddEmailAccountCommand;
import com.lanrilor.admin.samsung.safe.AddExchangeAccountCommand;
import com.lanrilor.admin.samsung.safe.SafeManager;
import com.lanrilor.admin.util.AppPermissionUtility;
import com.lanrilor.admin.util.Logger;

/**
 * Provides SAFE (EDM) access to the agent: email and Exchange accounts through SafeManager.
 */
public class SamsungService extends Service
{
    /**
     * Null when the device has no "enterprise_policy" service; onBind uses this to decide whether
     * to give out a binder.
     */
    private EnterpriseDeviceManager mEdm;

    /**
     * Created once per service instance, so every successful bind receives this same binder
     * object.
     */
    private SamsungServiceImpl binder;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mEdm = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
        binder = new SamsungServiceImpl();
        // Done after the binder exists so that the saved profiles are loaded before any client can
        // call in; ContainerManager reads containerProfile.dat here and drops callbacks that have
        // no manager.
        initialize();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // A null return gives the client no binder, so none of the methods below can be reached on
        // other devices.
        if (mEdm == null)
        {
            Logger.i("Bind to service revoked.  This is not a Samsung supported device.");
            return null;
        }
        return binder;
    }

    /**
     * Loads the saved SAFE and container profiles.
     */
    public static void initialize()
    {
        // Only the side effect of creating each instance is wanted; the returned objects are
        // discarded.
        SafeManager.getInstance();
        ContainerManager.getInstance();
    }

    /**
     * Returns 0 when the system service or its version is missing or the version name cannot be
     * parsed. For a constant named ENTERPRISE_SDK_VERSION_5_2, removing the prefix leaves "5_2"
     * and the text before the first underscore gives 5. A name with no further underscore, such as
     * ENTERPRISE_SDK_VERSION_5, makes substring(0, -1) throw, which is caught, so the result is 0.
     */
    public static int getApiVersion()
    {
        int apiVersion = 0;
        final String VERSION_STRING = "ENTERPRISE_SDK_VERSION_";

        // Uses the application context instead of a service instance, so this static method also
        // works when no service is running; the lookup is repeated on every call.
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) SamsungSvcApp.getAppContext().getSystemService("enterprise_policy");

        if (edm != null)
        {
            EnterpriseDeviceManager.EnterpriseSdkVersion versionEnum = edm.getVersion();

            if (versionEnum != null)
            {
                try
                {
                    String initialVersion = versionEnum.toString().trim().substring(VERSION_STRING.length());
                    apiVersion = Integer.parseInt(initialVersion.substring(0, initialVersion.indexOf("_")));
                }
                catch (Exception e)
                {
                    Logger.e("issue in fetching EDM API version ");
                }
            }
        }
        return apiVersion;
    }

    /**
     * Implementation of the SamsungService AIDL definition.
     */
    class SamsungServiceImpl extends ISamsungService.Stub
    {
        /**
         * Every AIDL call enters here, and super.onTransact dispatches it to the matching method
         * below, so the caller check runs before each of them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // A new utility object is made for each transaction and checks the caller against this
            // service's package manager.
            new AppPermissionUtility().enforceCallerPermitted(getPackageManager());
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public int getApiVersion()
        {
            return SamsungService.getApiVersion();
        }

        @Override
        public boolean addNewEmailAccount(String identifier, String emailAddress, String inComingProtocol, String inComingServerAddress,
                int inComingServerPort, String inComingServerLogin, String inComingServerPassword, String outGoingProtocol,
                String outGoingServerAddress, int outGoingServerPort, String outGoingServerLogin, String outGoingServerPassword,
                String accountName, int syncInterval, String senderName, boolean vibrateNotificationAllowed,
                boolean silentNotificationAllowed, String signature, String inComingServerPathPrefix, boolean inComingUseSSL,
                boolean inComingAcceptAllCert, String outGoingServerPathPrefix, boolean outGoingUseSSL, boolean outGoingAcceptAllCert,
                boolean emailForwardingAllowed, boolean htmlEmailAllowed, boolean smimeCertSelectAllowed,
                boolean encryptedSMIMERequired, boolean signedSMIMERequired, boolean isDefault)
        {
            // The constructor takes the arguments in this exact order; many neighbours share a
            // type, so swapping two ints or booleans would still compile but store the values in
            // the wrong fields.
            return SafeManager.getInstance().addEmailAccount(new AddEmailAccountCommand(identifier, emailAddress, inComingProtocol,
                    inComingServerAddress, inComingServerPort, inComingServerLogin, inComingServerPassword, outGoingProtocol,
                    outGoingServerAddress, outGoingServerPort, outGoingServerLogin, outGoingServerPassword, accountName,
                    syncInterval, senderName, vibrateNotificationAllowed, silentNotificationAllowed, signature,
                    inComingServerPathPrefix, inComingUseSSL, inComingAcceptAllCert, outGoingServerPathPrefix, outGoingUseSSL,
                    outGoingAcceptAllCert, emailForwardingAllowed, htmlEmailAllowed, smimeCertSelectAllowed,
                    encryptedSMIMERequired, signedSMIMERequired, isDefault));
        }

        @Override
        public boolean addLegacyExchangeAccountPolicy(String identifier, String displayName, String emailAddress, String easUser,
                String easDomain, int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion,
                String signature, boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent,
                String serverAddress, boolean useSSL, boolean useTLS, boolean acceptAllCertificates, String serverPassword,
                String serverPathPrefix)
        {
            // Uses the shorter AddExchangeAccountCommand constructor; the full and simple variants
            // below build the same command type with more or fewer fields, and all three go to the
            // same addExchangeAccount call.
            return SafeManager.getInstance().addExchangeAccount(new AddExchangeAccountCommand(identifier, displayName, emailAddress,
                    easUser, easDomain, syncLookback, syncInterval, isDefault, senderName, protocolVersion, signature,
                    emailNotificationVibrateAlways, emailNotificationVibrateWhenSilent, serverAddress, useSSL, useTLS,
                    acceptAllCertificates, serverPassword, serverPathPrefix));
        }

        @Override
        public boolean addFullExchangeAccountPolicy(String identifier, String displayName, String emailAddress, String easUser,
                String easDomain, int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion,
                String signature, boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent,
                String serverAddress, boolean useSSL, boolean useTLS, boolean acceptAllCertificates, String serverPassword,
                String serverPathPrefix, int peakStartTime, int peakEndTime, int peakDays, int peakSyncSchedule,
                int offPeakSyncSchedule, int roamingSyncSchedule, int reserved, int retrivalSize, int periodCalendar,
                boolean isNotify, int syncContacts, int syncCalendar, byte[] certificate_data, String certificate_password,
                boolean setRequireSignedSMIMEMessages, boolean setRequireEncryptedSMIMEMessages, String certSMIME,
                String passwdSMIME)
        {
            // Adds the peak and off-peak schedules, sync options, certificate data and S/MIME
            // settings to the legacy field set.
            return SafeManager.getInstance().addExchangeAccount(new AddExchangeAccountCommand(identifier, displayName, emailAddress,
                    easUser, easDomain, syncLookback, syncInterval, isDefault, senderName, protocolVersion, signature,
                    emailNotificationVibrateAlways, emailNotificationVibrateWhenSilent, serverAddress, useSSL, useTLS,
                    acceptAllCertificates, serverPassword, serverPathPrefix, peakStartTime, peakEndTime, peakDays,
                    peakSyncSchedule, offPeakSyncSchedule, roamingSyncSchedule, reserved, retrivalSize, periodCalendar,
                    isNotify, syncContacts, syncCalendar, certificate_data, certificate_password,
                    setRequireSignedSMIMEMessages, setRequireEncryptedSMIMEMessages, certSMIME, passwdSMIME));
        }

        @Override
        public boolean addSimpleExchangeAccountPolicy(String identifier, String emailAddress, String easUser, String easDomain,
                String serverAddress, String serverPassword)
        {
            // Only the identity, server and password fields are given here; every other field is
            // left to the constructor.
            return SafeManager.getInstance().addExchangeAccount(new AddExchangeAccountCommand(identifier, emailAddress, easUser,
                    easDomain, serverAddress, serverPassword));
        }

        @Override
        public long getEmailAccountId(String identifier, String user, String host, String protocol)
        {
            // The identifier is forwarded along with the account key (user, host and protocol) so
            // that SafeManager can find the account.
            return SafeManager.getInstance().getEmailAccountId(identifier, user, host, protocol);
        }

        @Override
        public boolean deleteEmailAccount(String identifier, String user, String host, String protocol)
        {
            return SafeManager.getInstance().deleteEmailAccount(identifier, user, host, protocol);
        }

        @Override
        public void removeEmailPolicy(String emailAddress, String emailIncomingProtocol, String emailIncomingServerAddress)
        {
            // Returns nothing, so the client gets no sign of whether a matching policy was found.
            SafeManager.getInstance().removeEmailPolicy(emailAddress, emailIncomingProtocol, emailIncomingServerAddress);
        }
    }
}
