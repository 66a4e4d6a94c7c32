package com.lanrilor.admin.samsung.knox;

import android.app.enterprise.BrowserPolicy;
import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.content.Context;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.samsung.knox.command.AddEmailAccountCommand;
import com.lanrilor.admin.samsung.knox.command.AddExchangeAccountCommand;
import com.lanrilor.admin.samsung.knox.command.AddSSOCommand;
import com.lanrilor.admin.samsung.knox.command.AddVPNProfile;
import com.lanrilor.admin.samsung.knox.command.BrowserPolicyCommand;
import com.lanrilor.admin.samsung.knox.command.ContainerCommand;
import com.lanrilor.admin.samsung.knox.command.ContainerSetupReceiver;
import com.lanrilor.admin.samsung.knox.command.PackageInstallCommand;
import com.lanrilor.admin.samsung.knox.command.PasswordPolicyCommand;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.ContainerApplicationPolicy;
import com.sec.enterprise.knox.ContainerPasswordPolicy;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseSSOPolicy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Single instance that keeps one ContainerCallback per container identifier (awContainerId) and
 * saves the whole map to "containerProfile.dat" with Java serialization. Lookups for an unknown or
 * not yet created container fail with false, -1, null or an empty result.
 */
public class ContainerManager {

    private static final String PROFILE_FILE = "containerProfile.dat";
    private static final long NO_ACCOUNT = -1;
    private static final int FAILED_INT_RET_VAL = -1;
    private static ContainerManager sInstance = null;

    /**
     * Field initializers run before the constructor body, so the constructor already sees the
     * loaded map.
     */
    HashMap<String, ContainerCallback> mContainers = getContainersFromFile();

    /**
     * In memory only: set when a saved profile is reused for a new container, and reset by
     * ContainerCallback once the new container ID arrives.
     */
    private boolean mReapplyProfile = false;

    public static ContainerManager getInstance() {
        if (sInstance == null) {
            // The file is read when the first call creates the instance.
            sInstance = new ContainerManager();
        }
        return sInstance;
    }

    private ContainerManager() {
        boolean callbackRemoved = false;
        Iterator<ContainerCallback> iterator = mContainers.values().iterator();
        while (iterator.hasNext()) {
            ContainerCallback cc = iterator.next();
            // Callbacks marked for removal before saving, and containers that never got an ID,
            // come back without a manager. The file is rewritten only when one was dropped.
            if (cc.getManager() == null) {
                // Removing through the iterator avoids a ConcurrentModificationException.
                iterator.remove();
                callbackRemoved = true;
            }
        }
        if (callbackRemoved) {
            persistCallbacks();
        }
    }

    /**
     * Returns true at once when the container already exists; otherwise the result of asking Knox
     * to create it, reusing a saved profile for awId if there is one.
     */
    public boolean createContainer(String awId) {
        ContainerCallback callback = mContainers.get(awId);
        if (callback != null && callback.getManager() != null) {
            Logger.d("Container exists! Returning container: " + awId);
            return true;
        }
        if (callback != null) {
            // The saved profile is applied again to the new container.
            setReapplyProfileFlag(true);
        } else {
            callback = new ContainerCallback(awId);
            mContainers.put(awId, callback);
        }
        persistCallbacks();
        return EnterpriseContainerManager.createContainer(callback);
    }

    /**
     * Returns true whenever awId was known; its callback is forgotten and the container, if created,
     * is removed.
     */
    public boolean removeContainer(String awId) {
        ContainerCallback callback = mContainers.get(awId);
        if (callback == null) {
            Logger.d("Unknown container: " + awId);
            return false;
        }
        // The manager is taken before setPendingRemoval, after which getManager returns null.
        EnterpriseContainerManager ecm = callback.getManager();
        callback.setPendingRemoval();
        persistCallbacks();
        boolean removed = ecm != null && ecm.removeContainer();
        Logger.d("Container " + awId + " removal requested: " + removed);
        removeCallback(awId);
        return true;
    }

    public void clearAllContainers() {
        // A copy of the keys, since each removal edits the map.
        for (String awId : new ArrayList<String>(mContainers.keySet())) {
            removeContainer(awId);
        }
    }

    public void removeCallback(String awId) {
        mContainers.remove(awId);
        persistCallbacks();
    }

    public boolean lock(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm != null && ecm.lockContainer();
    }

    public boolean unlock(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm != null && ecm.unlockContainer();
    }

    public boolean isContainerLocked(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm != null && ecm.getStatus() == EnterpriseContainerManager.STATUS_LOCKED;
    }

    /**
     * Returns -1 when the container is unknown or not created.
     */
    public int getStatus(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm == null ? FAILED_INT_RET_VAL : ecm.getStatus();
    }

    public boolean changePassword(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm != null && ecm.changePassword();
    }

    public boolean resetPassword(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm != null && ecm.resetPassword();
    }

    /**
     * Applied at once when the container exists, otherwise queued until it does. False for a null
     * command or an unknown container.
     */
    public boolean addCommand(ContainerCommand cc) {
        ContainerCallback callback = (cc == null) ? null : mContainers.get(cc.getAWContainerId());
        if (callback == null) {
            Logger.d("Command not added: no command or unknown container.");
            return false;
        }
        boolean added = callback.addCommand(cc);
        persistCallbacks();
        return added;
    }

    public boolean installPackage(String packagePath, String awId) {
        return addCommand(new PackageInstallCommand(awId, packagePath));
    }

    public boolean setBrowserPolicy(String awId, boolean enableAutoFill, boolean enableCookies,
                                    boolean forceFraudWarning, boolean enableJavaScript, boolean enablePopups) {
        return addCommand(new BrowserPolicyCommand(awId, enableAutoFill, enableCookies, forceFraudWarning,
                enableJavaScript, enablePopups));
    }

    /**
     * Drops the queued browser policy commands and queues the default browser settings.
     */
    public boolean removeBrowserPolicy(String awId) {
        return replaceQueuedPolicy(awId, BrowserPolicyCommand.TYPE, new BrowserPolicyCommand(awId));
    }

    public BrowserPolicy getBrowserPolicy(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm == null ? null : ecm.getBrowserPolicy();
    }

    public boolean setPasswordPolicy(PasswordPolicyCommand ppc) {
        return addCommand(ppc);
    }

    /**
     * Drops the queued password policy commands and queues the default password policy.
     */
    public boolean removePasswordPolicy(String awId) {
        return replaceQueuedPolicy(awId, PasswordPolicyCommand.TYPE, new PasswordPolicyCommand(awId));
    }

    public ContainerPasswordPolicy getPasswordPolicy(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm == null ? null : ecm.getPasswordPolicy();
    }

    public String[] getPackages(String awId) {
        ContainerApplicationPolicy cap = getApplicationPolicy(awId);
        return cap == null ? null : cap.getPackages();
    }

    /**
     * Same as getPackages.
     */
    public String[] getInstalledPackages(String awId) {
        return getPackages(awId);
    }

    public boolean uninstallPackage(String packageName, String awId) {
        ContainerApplicationPolicy cap = getApplicationPolicy(awId);
        // A policy is found only for a known container, so the callback is not null here.
        return cap != null && cap.uninstallPackage(packageName, mContainers.get(awId));
    }

    public boolean addEmailAccount(AddEmailAccountCommand aeac) {
        return addCommand(aeac);
    }

    /**
     * Returns -1 when there is no such account or the container is unknown or not created.
     */
    public long getEmailAccountId(String awId, String user, String host, String protocol) {
        EmailAccountPolicy eap = getEmailAccountPolicy(awId);
        return eap == null ? NO_ACCOUNT : eap.getAccountId(user, host, protocol);
    }

    public boolean deleteEmailAccount(String awId, String user, String host, String protocol) {
        EmailAccountPolicy eap = getEmailAccountPolicy(awId);
        if (eap == null) {
            return false;
        }
        long accountId = eap.getAccountId(user, host, protocol);
        return accountId != NO_ACCOUNT && eap.deleteAccount(accountId);
    }

    /**
     * Drops the first matching pending email account command of each container, cancels its pending
     * account and saves the profile. Failures are only logged.
     */
    public void removeEmailPolicy(String emailAddress, String emailIncomingProtocol, String emailIncomingServerAddress) {
        // Any Exception or Error is only logged; the caller gets no signal.
        try {
            AddEmailAccountCommand needToRemove = null;
            for (ContainerCallback cc : mContainers.values()) {
                if (cc.getCommands() != null) {
                    for (ContainerCommand coc : cc.getCommands()) {

                        if (!coc.getType().contentEquals(AddEmailAccountCommand.TYPE)) {
                            continue;
                        }
                        AddEmailAccountCommand emailCommand = (AddEmailAccountCommand) coc;
                        // Every AddEmailAccountCommand in each callback is checked until one matches.
                        if (emailCommand.removalCheck(emailAddress, emailIncomingProtocol, emailIncomingServerAddress)) {
                            needToRemove = emailCommand;
                            break;
                        }
                    }
                    // Removal waits until the inner loop has exited, so the list being iterated is
                    // not modified.
                    if (needToRemove != null) {
                        needToRemove.removePendingAccount(cc.getManager());
                        cc.getCommands().remove(needToRemove);
                        needToRemove = null;
                    }
                }
            }
            persistCallbacks();
        } catch (Exception e) {
            Logger.e("removeEmailPolicy Exception " + e);
        } catch (Error e) {
            Logger.e("removeEmailPolicy Error ");
        }
    }

    public boolean addExchangeAccountPolicy(AddExchangeAccountCommand aeac) {
        return addCommand(aeac);
    }

    public boolean deleteExchangeAccount(String awId, String easDomain, String easUser, String activeSyncHost) {
        ExchangeAccountPolicy eap = getExchangeAccountPolicy(awId);
        if (eap == null) {
            return false;
        }
        long accountId = eap.getAccountId(easDomain, easUser, activeSyncHost);
        return accountId != NO_ACCOUNT && eap.deleteAccount(accountId);
    }

    /**
     * Maps each Exchange account ID, as a string, to its email address; empty when the container
     * is unknown or not created.
     */
    public Map<String, CharSequence> getAllExchangeAccount(String awId) {
        Map<String, CharSequence> accounts = new HashMap<String, CharSequence>();
        ExchangeAccountPolicy eap = getExchangeAccountPolicy(awId);
        if (eap != null) {
            for (ExchangeAccountPolicy.Account account : eap.getAllAccounts()) {
                accounts.put(String.valueOf(account.id), account.emailAddress);
            }
        }
        return accounts;
    }

    /**
     * Queues the profile for the container of the command; awId is not used.
     */
    public boolean addVPNProfile(String awId, AddVPNProfile profile) {
        return addCommand(profile);
    }

    public boolean removeVPNProfile(String awId, String name) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm != null && ecm.getContainerVpnPolicy().removeVpnProfile(name);
    }

    public boolean addSSOPolicy(AddSSOCommand asc) {
        return addCommand(asc);
    }

    public int setCustomerInfo(String awId, String type, String companyName, String logo) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp == null ? FAILED_INT_RET_VAL : esp.setCustomerInfo(type, companyName, logo);
    }

    public int setSSOCustomerId(String awId, String type, String customerId) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp == null ? FAILED_INT_RET_VAL : esp.setSSOCustomerId(type, customerId);
    }

    public int setSSOWhitelist(String awId, String type, String customerId, List<String> packageNames) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp == null ? FAILED_INT_RET_VAL : esp.setSSOWhiteList(type, customerId, packageNames);
    }

    public int deleteSSOWhitelist(String awId, String type, String customerId, List<String> packageNames) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp == null ? FAILED_INT_RET_VAL : esp.deleteSSOWhiteList(type, customerId, packageNames);
    }

    public boolean getAppAllowedState(String awId, String type, String packageName) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp != null && esp.getAppAllowedState(type, packageName);
    }

    /**
     * Returns the SSO customer ID of the container.
     */
    public String getSSOConsumerId(String awId, String type) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp == null ? null : esp.getSSOCustomerId(type);
    }

    public int forceReauthenticate(String awId, String type) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp == null ? FAILED_INT_RET_VAL : esp.forceReauthenticate(type);
    }

    public int unenroll(String awId, String type) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp == null ? FAILED_INT_RET_VAL : esp.unenroll(type);
    }

    public String getDeviceId(String awId) {
        EnterpriseSSOPolicy esp = getSSOPolicy(awId);
        return esp == null ? null : esp.getDeviceId();
    }

    /**
     * Applies the whole queue of each container holding a pending email account command.
     */
    public boolean applyPendingEmailPolicies() {
        return applyPendingPolicies(AddEmailAccountCommand.TYPE);
    }

    /**
     * Applies the whole queue of each container holding a pending Exchange account command.
     */
    public boolean applyPendingExchangePolicies() {
        return applyPendingPolicies(AddExchangeAccountCommand.TYPE);
    }

    /**
     * Applies the whole queue of each container holding a pending SSO command.
     */
    public boolean applyPendingSSOPolicies() {
        return applyPendingPolicies(AddSSOCommand.TYPE);
    }

    public boolean isReapplyProfileFlagSet() {
        return mReapplyProfile;
    }

    public void setReapplyProfileFlag(boolean reapply) {
        mReapplyProfile = reapply;
    }

    /**
     * Broadcasts ContainerSetupReceiver.CONTAINER_SETUP_RECEIVER.
     */
    public void notifyContainerStatus() {
        ContainerSetupReceiver.notifyContainerStatus(SamsungSvcApp.getAppContext());
    }

    /**
     * Overwrites the file with the whole map on every call. Failures are only logged.
     */
    public synchronized void persistCallbacks() {
        try (FileOutputStream fos = SamsungSvcApp.getAppContext().openFileOutput(PROFILE_FILE, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(mContainers);
            oos.flush();
        } catch (FileNotFoundException e) {
            Logger.e("There has been a problem saving the mContainers. The file was not found.", e);
        } catch (IOException e) {
            Logger.e("There has been a problem saving the mContainers. IO Exception.", e);
        }
    }

    /**
     * Any read or cast failure, including a missing file on first run, yields an empty map.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, ContainerCallback> getContainersFromFile() {
        HashMap<String, ContainerCallback> retVal = new HashMap<String, ContainerCallback>();
        try (FileInputStream fis = SamsungSvcApp.getAppContext().openFileInput(PROFILE_FILE);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            retVal = (HashMap<String, ContainerCallback>) ois.readObject();
            Logger.d("Containers loaded from persistence");
        } catch (Exception e) {
            Logger.e("We could not reinitialize the Containers.");
        }
        return retVal;
    }

    private boolean applyPendingPolicies(String type) {
        boolean retVal = false;

        for (ContainerCallback cc : mContainers.values()) {
            if (cc.getCommands() != null) {
                for (ContainerCommand coc : cc.getCommands()) {

                    if (!coc.getType().contentEquals(type)) {
                        continue;
                    }

                    // Applies every queued command of this callback, whatever its type. The break
                    // makes this happen once per callback.
                    cc.applyCommands();
                    retVal = true;
                    break;
                }
            }
        }
        // Saved even when nothing was applied.
        persistCallbacks();
        return retVal;
    }

    private boolean replaceQueuedPolicy(String awId, String type, ContainerCommand defaults) {
        ContainerCallback callback = mContainers.get(awId);
        if (callback == null) {
            return false;
        }
        callback.removeCommand(type);
        return addCommand(defaults);
    }

    /**
     * Null when the container is unknown, not created yet or being removed.
     */
    private EnterpriseContainerManager getManager(String awId) {
        ContainerCallback callback = mContainers.get(awId);
        return callback == null ? null : callback.getManager();
    }

    private ContainerApplicationPolicy getApplicationPolicy(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm == null ? null : ecm.getContainerApplicationPolicy();
    }

    private EmailAccountPolicy getEmailAccountPolicy(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm == null ? null : ecm.getEmailAccountPolicy();
    }

    private ExchangeAccountPolicy getExchangeAccountPolicy(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm == null ? null : ecm.getExchangeAccountPolicy();
    }

    private EnterpriseSSOPolicy getSSOPolicy(String awId) {
        EnterpriseContainerManager ecm = getManager(awId);
        return ecm == null ? null : ecm.getEnterpriseSSOPolicy();
    }
}
