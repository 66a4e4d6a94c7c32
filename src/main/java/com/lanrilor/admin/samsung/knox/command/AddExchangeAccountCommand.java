/*
 * Holds the settings for one Exchange account and creates it in a Knox container through the
 * container's ExchangeAccountPolicy. Each of the three constructors fills a different subset of
 * fields and fixes the PolicyVersion, and applyCommand uses that version to pick one of three
 * addNewAccount calls. The Full path runs in two stages: it adds the account, sets the forwarding
 * and HTML email flags on the container's EmailPolicy, then looks the account up again and sets
 * its sync schedules. The firstStageComplete flag carries state between applyCommand calls, so a
 * retry after a failed second stage does not add the account again.
 */
package com.lanrilor.admin.samsung.knox.command;

import android.app.enterprise.EmailPolicy;
import android.app.enterprise.ExchangeAccountPolicy;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;

/**
 *          Adds an exchange account for the container via Knox APIs.
 */
public class AddExchangeAccountCommand extends ContainerCommand
{
    /**
     * Chooses the addNewAccount overload used by applyCommand. Every constructor replaces
     * Undefined, and Undefined has no case in the switch, so an object left at it makes
     * applyCommand return false.
     */
    private enum PolicyVersion
    {
        Undefined (-1),
        Legacy (0),
        Simple (1),
        Full (2);

        PolicyVersion(int val){}
    }

    /**
     * Passed to the superclass constructor as the command type by all three constructors.
     */
    public static final String TYPE = "AddExchangeAccountCommand";
    private static final long serialVersionUID = 1L;

    /**
     * Certificate bytes and password reach addNewAccount only on the Full path; the other
     * constructors leave them null and empty.
     */
    private byte[] certificate_data = null;
    private boolean isNotify = false;
    private boolean isDefault = false;
    private boolean emailNotificationVibrateAlways = false;
    private boolean emailNotificationVibrateWhenSilent = false;
    private boolean useSSL = false;
    private boolean useTLS = false;
    private boolean acceptAllCertificates = false;
    private int syncLookback = 0;
    private int syncInterval = 0;
    private int peakStartTime = 0;
    private int peakEndTime = 0;
    private int peakDays = 0;
    /**
     * Not part of the addNewAccount call; it is used only by applySecondStage, together with the
     * off-peak and roaming schedules, in setSyncSchedules.
     */
    private int peakSyncSchedule = 0;
    private int offPeakSyncSchedule = 0;
    private int roamingSyncSchedule = 0;
    private int reserved = 0;
    private int retrivalSize = 0;
    private int periodCalendar = 0;
    private int syncContacts = 0;
    private int syncCalendar = 0;
    private String displayName = "";
    private String emailAddress = "";
    private String easUser = "";
    private String easDomain = "";
    private String senderName = "";
    private String protocolVersion = "";
    private String signature = "";
    private String serverAddress = "";
    private String serverPassword = "";
    private String serverPathPrefix = "";
    private String certificate_password = "";
    private PolicyVersion version = PolicyVersion.Undefined;
    /**
     * Set true once addNewAccount returns a non-negative id, and stays true if applySecondStage
     * cannot find the account, so the next Full apply goes straight to the lookup.
     */
    private boolean firstStageComplete = false;// this flag is reset in applySecondStage
    /**
     * Both email flags default to true and are sent to EmailPolicy only on the Full path, keyed by
     * emailAddress.
     */
    private boolean emailForwardingAllowed = true;
    private boolean htmlEmailAllowed = true;

    /**
     * Legacy form: fields not taken here keep their initial values, such as zero schedules, null
     * certificate data and true email flags, and applyLegacy reads none of them.
     */
    public AddExchangeAccountCommand(String id, String displayName, String emailAddress, String easUser, String easDomain,
            int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion, String signature,
            boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent, String serverAddress,
            boolean useSSL, boolean useTLS, boolean acceptAllCertificates, String serverPassword, String serverPathPrefix)
    {
        super(id, TYPE);

        this.isDefault = isDefault;
        this.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
        this.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
        this.useSSL = useSSL;
        this.useTLS = useTLS;
        this.acceptAllCertificates = acceptAllCertificates;
        this.syncLookback = syncLookback;
        this.syncInterval = syncInterval;
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.easUser = easUser;
        this.easDomain = easDomain;
        this.senderName = senderName;
        this.protocolVersion = protocolVersion;
        this.signature = signature;
        this.serverAddress = serverAddress;
        this.serverPassword = serverPassword;
        this.serverPathPrefix = serverPathPrefix;
        version = PolicyVersion.Legacy;
    }

    /**
     * Full form: takes every field, including the peak and sync schedules, the certificate and the
     * email flags that applyFull uses.
     */
    public AddExchangeAccountCommand(String id, String displayName, String emailAddress, String easUser, String easDomain,
            int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion, String signature,
            boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent, String serverAddress,
            boolean useSSL, boolean useTLS, boolean acceptAllCertificates, String serverPassword, String serverPathPrefix,
            int peakStartTime, int peakEndTime, int peakDays, int peakSyncSchedule, int offPeakSyncSchedule,
            int roamingSyncSchedule, int reserved, int retrivalSize, int periodCalendar, boolean isNotify,
            int syncContacts, int syncCalendar, byte[] certificate_data, String certificate_password,
            boolean emailForwardingAllowed, boolean htmlEmailAllowed)
    {
        super(id, TYPE);
        this.certificate_data = certificate_data;
        this.isNotify = isNotify;
        this.isDefault = isDefault;
        this.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
        this.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
        this.useSSL = useSSL;
        this.useTLS = useTLS;
        this.acceptAllCertificates = acceptAllCertificates;
        this.syncLookback = syncLookback;
        this.syncInterval = syncInterval;
        this.peakStartTime = peakStartTime;
        this.peakEndTime = peakEndTime;
        this.peakDays = peakDays;
        this.peakSyncSchedule = peakSyncSchedule;
        this.offPeakSyncSchedule = offPeakSyncSchedule;
        this.roamingSyncSchedule = roamingSyncSchedule;
        this.reserved = reserved;
        this.retrivalSize = retrivalSize;
        this.periodCalendar = periodCalendar;
        this.syncContacts = syncContacts;
        this.syncCalendar = syncCalendar;
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.easUser = easUser;
        this.easDomain = easDomain;
        this.senderName = senderName;
        this.protocolVersion = protocolVersion;
        this.signature = signature;
        this.serverAddress = serverAddress;
        this.serverPassword = serverPassword;
        this.serverPathPrefix = serverPathPrefix;
        this.certificate_password = certificate_password;
        this.emailForwardingAllowed = emailForwardingAllowed;
        this.htmlEmailAllowed = htmlEmailAllowed;
        version = PolicyVersion.Full;
    }

    /**
     * Simple form: only the five values sent by applySimple are set; display name, signature and
     * the rest stay empty strings or zero.
     */
    public AddExchangeAccountCommand(String id, String emailAddress, String easUser, String easDomain,
            String serverAddress, String serverPassword)
    {
        super(id, TYPE);

        this.emailAddress = emailAddress;
        this.easUser = easUser;
        this.easDomain = easDomain;
        this.serverAddress = serverAddress;
        this.serverPassword = serverPassword;
        version = PolicyVersion.Simple;
    }

    @Override
    public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc)
    {
        // Stays false when ecm or cc is null, when the container has no ExchangeAccountPolicy, or
        // when version is Undefined; cc is only checked for null.
        boolean retval = false;

        if (ecm != null && cc != null)
        {
            ExchangeAccountPolicy eap = ecm.getExchangeAccountPolicy();

            if (eap == null)
            {
                return retval;
            }

            switch(version)
            {
                case Full:
                    retval = applyFull(eap, ecm);
                    break;
                case Legacy:
                    retval = applyLegacy(eap);
                    break;
                case Simple:
                    retval = applySimple(eap);
                    break;
            }
        }

        return retval;
    }

    private boolean applySimple(ExchangeAccountPolicy eap)
    {
        // addNewAccount returns an account id; any value of 0 or more counts as success, and -1 or
        // lower as failure.
        return eap.addNewAccount(emailAddress, easUser, easDomain, serverAddress, serverPassword) > -1;
    }

    private boolean applyLegacy(ExchangeAccountPolicy eap)
    {
        return eap.addNewAccount(displayName, emailAddress, easUser, easDomain, syncLookback, syncInterval,
                isDefault, senderName, protocolVersion, signature, emailNotificationVibrateAlways,
                emailNotificationVibrateWhenSilent, serverAddress, useSSL, useTLS, acceptAllCertificates, serverPassword,
                serverPathPrefix) > -1;
    }

    private boolean applyFull(ExchangeAccountPolicy eap, EnterpriseContainerManager ecm)
    {
        // A previous call already added the account, so the add is skipped and only the lookup and
        // schedules are retried.
        if(firstStageComplete)
        {
            return applySecondStage(eap);
        }
        else
        {
            long accountId = eap.addNewAccount(displayName, emailAddress, easUser, easDomain, syncLookback, syncInterval,
                    isDefault, senderName, protocolVersion, signature, emailNotificationVibrateAlways,
                    emailNotificationVibrateWhenSilent, serverAddress, useSSL, useTLS, acceptAllCertificates, serverPassword,
                    serverPathPrefix, peakStartTime, peakEndTime, peakDays,
                    offPeakSyncSchedule, roamingSyncSchedule, reserved, retrivalSize,
                    periodCalendar, isNotify, syncContacts, syncCalendar, certificate_data, certificate_password);

            // On failure firstStageComplete stays false, so the next call tries the add again.
            if(accountId < 0)
            {
                return false;
            }
            else
            {
                // Set before the email policy and lookup steps so that a failed lookup does not
                // cause a second add on retry.
                firstStageComplete = true;
                // If the container returns no EmailPolicy the flags are skipped and the result
                // does not change; the results of both setters are ignored.
                EmailPolicy ep = ecm.getEmailPolicy();
                if(ep != null)
                {
                    ep.setAllowEmailForwarding(emailAddress,emailForwardingAllowed);
                    ep.setAllowHtmlEmail(emailAddress, htmlEmailAllowed);
                }
                return applySecondStage(eap);
            }
        }
    }

    private boolean applySecondStage(ExchangeAccountPolicy eap)
    {
        boolean result = false;
        // The id returned by addNewAccount is not passed in; the account is found again by domain,
        // user and server address, and a negative id means it was not found.
        long accId = eap.getAccountId(easDomain,easUser,serverAddress);

        if(accId >= 0)
        {
            // Cleared only on a successful lookup, so the next Full apply starts with a fresh add;
            // the return value of setSyncSchedules does not affect the result.
            firstStageComplete = false;
            eap.setSyncSchedules(peakSyncSchedule, offPeakSyncSchedule, roamingSyncSchedule, accId);
            result = true;
        }
        return result;
    }
}
