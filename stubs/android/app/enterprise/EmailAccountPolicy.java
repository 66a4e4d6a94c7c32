// Stand-in for the Samsung device's enterprise SDK (not the real SDK): POP/IMAP email accounts kept in memory.
package android.app.enterprise;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmailAccountPolicy {

    public static class Account {
        public String emailAddress;
        public String inComingProtocol;
        public String inComingServerAddress;
        public int inComingServerPort;
        public String inComingServerLogin;
        public String inComingServerPassword;
        public String outGoingProtocol;
        public String outGoingServerAddress;
        public int outGoingServerPort;
        public String outGoingServerLogin;
        public String outGoingServerPassword;
        public boolean outGoingServerUseSSL;
        public boolean outGoingServerUseTLS;
        public boolean outGoingServerAcceptAllCertificates;
        public boolean inComingServerUseSSL;
        public boolean inComingServerUseTLS;
        public boolean inComingServerAcceptAllCertificates;
        public String signature;
        public String accountName;
        public String senderName;
        public String inComingServerPathPrefix;
        public String outGoingServerPathPrefix;
        public int syncInterval;
        public boolean alwaysVibrate;
        public boolean silentVibrate;
        public boolean isDefault;
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public int accountsChangedBroadcasts;

    private final EmailPolicy emailPolicy;
    private long nextId = 1;

    public EmailAccountPolicy(EmailPolicy emailPolicy) {
        this.emailPolicy = emailPolicy;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public long addNewAccount(String emailAddress, String inComingProtocol, String inComingServerAddress,
            int inComingServerPort, String inComingServerLogin, String inComingServerPassword,
            String outGoingProtocol, String outGoingServerAddress, int outGoingServerPort,
            String outGoingServerLogin, String outGoingServerPassword, boolean outGoingServerUseSSL,
            boolean outGoingServerUseTLS, boolean outGoingServerAcceptAllCertificates,
            boolean inComingServerUseSSL, boolean inComingServerUseTLS,
            boolean inComingServerAcceptAllCertificates, String signature, boolean isDefault) {
        // Unlike the SDK, validation here checks only these three fields for being non-empty plus
        // the shared EmailPolicy's account-addition flag; nothing is created on the device, and
        // the account exists only in this map.
        if (isEmpty(emailAddress) || isEmpty(inComingProtocol) || isEmpty(inComingServerAddress)
                || (emailPolicy != null && !emailPolicy.accountAdditionAllowed)) {
            return -1;
        }
        Account a = new Account();
        a.emailAddress = emailAddress;
        a.inComingProtocol = inComingProtocol;
        a.inComingServerAddress = inComingServerAddress;
        a.inComingServerPort = inComingServerPort;
        a.inComingServerLogin = inComingServerLogin;
        a.inComingServerPassword = inComingServerPassword;
        a.outGoingProtocol = outGoingProtocol;
        a.outGoingServerAddress = outGoingServerAddress;
        a.outGoingServerPort = outGoingServerPort;
        a.outGoingServerLogin = outGoingServerLogin;
        a.outGoingServerPassword = outGoingServerPassword;
        a.outGoingServerUseSSL = outGoingServerUseSSL;
        a.outGoingServerUseTLS = outGoingServerUseTLS;
        a.outGoingServerAcceptAllCertificates = outGoingServerAcceptAllCertificates;
        a.inComingServerUseSSL = inComingServerUseSSL;
        a.inComingServerUseTLS = inComingServerUseTLS;
        a.inComingServerAcceptAllCertificates = inComingServerAcceptAllCertificates;
        a.signature = signature;
        // A repeated add with the same address, incoming server and protocol replaces the stored
        // account under its old id instead of creating a new one.
        long id = getAccountId(emailAddress, inComingServerAddress, inComingProtocol);
        if (id < 0) {
            id = nextId++;
        }
        accounts.put(id, a);
        if (isDefault) {
            setAsDefaultAccount(id);
        }
        return id;
    }

    public long getAccountId(String emailAddress, String inComingServerAddress, String inComingProtocol) {
        for (Map.Entry<Long, Account> e : accounts.entrySet()) {
            Account a = e.getValue();
            if (a.emailAddress.equals(emailAddress) && a.inComingServerAddress.equals(inComingServerAddress)
                    && a.inComingProtocol.equalsIgnoreCase(inComingProtocol == null ? "" : inComingProtocol)) {
                return e.getKey();
            }
        }
        return -1;
    }

    public boolean setAccountName(String accountName, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.accountName = accountName;
        return true;
    }

    public boolean setSenderName(String senderName, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.senderName = senderName;
        return true;
    }

    public boolean setSignature(String signature, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.signature = signature;
        return true;
    }

    public boolean setInComingServerPathPrefix(String prefix, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.inComingServerPathPrefix = prefix;
        return true;
    }

    public boolean setOutGoingServerPathPrefix(String prefix, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.outGoingServerPathPrefix = prefix;
        return true;
    }

    public boolean setSyncInterval(int syncInterval, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.syncInterval = syncInterval;
        return true;
    }

    public boolean setAlwaysVibrateOnEmailNotification(boolean enable, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.alwaysVibrate = enable;
        return true;
    }

    public boolean setSilentVibrateOnEmailNotification(boolean enable, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.silentVibrate = enable;
        return true;
    }

    public boolean setInComingServerSSL(boolean enable, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.inComingServerUseSSL = enable;
        return true;
    }

    public boolean setInComingServerAcceptAllCertificates(boolean accept, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.inComingServerAcceptAllCertificates = accept;
        return true;
    }

    public boolean setOutGoingServerSSL(boolean enable, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.outGoingServerUseSSL = enable;
        return true;
    }

    public boolean setOutGoingServerAcceptAllCertificates(boolean accept, long id) {
        Account a = accounts.get(id);
        if (a == null) {
            return false;
        }
        a.outGoingServerAcceptAllCertificates = accept;
        return true;
    }

    public boolean setAsDefaultAccount(long id) {
        if (!accounts.containsKey(id)) {
            return false;
        }
        for (Map.Entry<Long, Account> e : accounts.entrySet()) {
            e.getValue().isDefault = e.getKey() == id;
        }
        return true;
    }

    public boolean deleteAccount(long id) {
        return accounts.remove(id) != null;
    }

    public void removePendingAccount(String emailAddress, String inComingProtocol, String inComingServerAddress) {
        Iterator<Account> it = accounts.values().iterator();
        while (it.hasNext()) {
            Account a = it.next();
            if (a.emailAddress.equals(emailAddress) && a.inComingServerAddress.equals(inComingServerAddress)
                    && (isEmpty(inComingProtocol) || a.inComingProtocol.equalsIgnoreCase(inComingProtocol))) {
                it.remove();
            }
        }
    }

    /**
     * Only counts the calls; no intent is sent, while the SDK call broadcasts the change so the
     * email application picks it up.
     */
    public void sendAccountsChangedBroadcast() {
        accountsChangedBroadcasts++;
    }
}
