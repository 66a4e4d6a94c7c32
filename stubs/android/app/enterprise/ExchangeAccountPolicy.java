// Stand-in for the Samsung device's enterprise SDK (not the real SDK): Exchange ActiveSync accounts kept in memory.
package android.app.enterprise;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ExchangeAccountPolicy {

    public static class Account {
        public long id;
        public String displayName;
        public String emailAddress;
        public String easUser;
        public String easDomain;
        public String serverAddress;
        public String serverPassword;
        public String serverPathPrefix;
        public String protocolVersion;
        public String senderName;
        public String signature;
        public int syncLookback;
        public int syncInterval;
        public boolean isDefault;
        public boolean useSSL;
        public boolean useTLS;
        public boolean acceptAllCertificates;
        public int peakSyncSchedule;
        public int offPeakSyncSchedule;
        public int roamingSyncSchedule;
        public boolean requireEncryptedSMIME;
        public boolean requireSignedSMIME;
        public String forcedSMIMECertificatePath;
        public byte[] certificateData;
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();

    private long nextId = 1;

    private final EmailPolicy emailPolicy;

    /** Accounts are refused while emailPolicy disallows account addition. */
    public ExchangeAccountPolicy(EmailPolicy emailPolicy) {
        this.emailPolicy = emailPolicy;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public long addNewAccount(String emailAddress, String easUser, String easDomain, String serverAddress,
            String serverPassword) {
        Account a = new Account();
        a.emailAddress = emailAddress;
        a.easUser = easUser;
        a.easDomain = easDomain;
        a.serverAddress = serverAddress;
        a.serverPassword = serverPassword;
        return add(a);
    }

    public long addNewAccount(String displayName, String emailAddress, String easUser, String easDomain,
            int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion,
            String signature, boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent,
            String serverAddress, boolean useSSL, boolean useTLS, boolean acceptAllCertificates,
            String serverPassword, String serverPathPrefix) {
        return add(account(displayName, emailAddress, easUser, easDomain, syncLookback, syncInterval, isDefault,
                senderName, protocolVersion, signature, serverAddress, useSSL, useTLS, acceptAllCertificates,
                serverPassword, serverPathPrefix));
    }

    /**
     * Of the scheduling, notification and certificate arguments, only offPeakSyncSchedule,
     * roamingSyncSchedule and certificateData are kept; the peak times, sync flags, vibrate flags
     * and certificatePassword are ignored here, as are the vibrate flags in the shorter overload.
     */
    public long addNewAccount(String displayName, String emailAddress, String easUser, String easDomain,
            int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion,
            String signature, boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent,
            String serverAddress, boolean useSSL, boolean useTLS, boolean acceptAllCertificates,
            String serverPassword, String serverPathPrefix, int peakStartTime, int peakEndTime, int peakDays,
            int offPeakSyncSchedule, int roamingSyncSchedule, int reserved, int retrivalSize, int periodCalendar,
            boolean isNotify, int syncContacts, int syncCalendar, byte[] certificateData,
            String certificatePassword) {
        Account a = account(displayName, emailAddress, easUser, easDomain, syncLookback, syncInterval, isDefault,
                senderName, protocolVersion, signature, serverAddress, useSSL, useTLS, acceptAllCertificates,
                serverPassword, serverPathPrefix);
        a.offPeakSyncSchedule = offPeakSyncSchedule;
        a.roamingSyncSchedule = roamingSyncSchedule;
        a.certificateData = certificateData;
        return add(a);
    }

    private static Account account(String displayName, String emailAddress, String easUser, String easDomain,
            int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion,
            String signature, String serverAddress, boolean useSSL, boolean useTLS, boolean acceptAllCertificates,
            String serverPassword, String serverPathPrefix) {
        Account a = new Account();
        a.displayName = displayName;
        a.emailAddress = emailAddress;
        a.easUser = easUser;
        a.easDomain = easDomain;
        a.syncLookback = syncLookback;
        a.syncInterval = syncInterval;
        a.isDefault = isDefault;
        a.senderName = senderName;
        a.protocolVersion = protocolVersion;
        a.signature = signature;
        a.serverAddress = serverAddress;
        a.useSSL = useSSL;
        a.useTLS = useTLS;
        a.acceptAllCertificates = acceptAllCertificates;
        a.serverPassword = serverPassword;
        a.serverPathPrefix = serverPathPrefix;
        return a;
    }

    /**
     * Every overload ends here: an empty address, user or server, or disallowed account addition,
     * gives -1, and a matching domain, user and server reuses that account's id.
     */
    private long add(Account a) {
        if (isEmpty(a.emailAddress) || isEmpty(a.easUser) || isEmpty(a.serverAddress)
                || !emailPolicy.accountAdditionAllowed) {
            return -1;
        }
        long id = getAccountId(a.easDomain, a.easUser, a.serverAddress);
        if (id < 0) {
            id = nextId++;
        }
        if (a.isDefault) {
            for (Account other : accounts.values()) {
                other.isDefault = false;
            }
        }
        a.id = id;
        accounts.put(id, a);
        return id;
    }

    public long getAccountId(String easDomain, String easUser, String serverAddress) {
        for (Map.Entry<Long, Account> e : accounts.entrySet()) {
            Account a = e.getValue();
            if (Objects.equals(a.easDomain, easDomain) && a.easUser.equals(easUser)
                    && a.serverAddress.equals(serverAddress)) {
                return e.getKey();
            }
        }
        return -1;
    }

    public boolean setSyncSchedules(int peak, int offPeak, int roaming, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.peakSyncSchedule = peak;
        a.offPeakSyncSchedule = offPeak;
        a.roamingSyncSchedule = roaming;
        return true;
    }

    public void setRequireEncryptedSMIMEMessages(long id, boolean require) {
        Account a = accounts.get(id);
        if (a != null) {
            a.requireEncryptedSMIME = require;
        }
    }

    public void setRequireSignedSMIMEMessages(long id, boolean require) {
        Account a = accounts.get(id);
        if (a != null) {
            a.requireSignedSMIME = require;
        }
    }

    /**
     * Only checks that the path names an existing file; the certificate is not read and the
     * password is ignored, whereas the SDK loads the certificate with that password.
     */
    public boolean setForceSMIMECertificate(long id, String path, String password) {
        Account a = accounts.get(id);
        if (a == null || path == null || !new File(path).exists()) {
            return false;
        }
        a.forcedSMIMECertificatePath = path;
        return true;
    }

    public boolean deleteAccount(long id) {
        return accounts.remove(id) != null;
    }

    public Account[] getAllAccounts() {
        return accounts.values().toArray(new Account[0]);
    }
}
