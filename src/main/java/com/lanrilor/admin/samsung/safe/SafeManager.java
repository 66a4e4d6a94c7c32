/*
 * Keeps a map from identifier to SafeDeviceCallback, loaded from the app-private file
 * safeDeviceProfile.dat when the single instance is built and rewritten after each change. Email
 * and Exchange account commands are queued on the callback stored under SAFE_IDENTIFIER, where
 * addCommand tries to apply them at once and keeps those that fail. The applyPending methods retry
 * the kept commands, and removeEmailPolicy drops a matching email command along with its pending
 * account. Account lookup and deletion go through the EmailAccountPolicy of the callback's
 * EnterpriseDeviceManager, and the private constructor means all access goes through getInstance.
 */
package com.lanrilor.admin.samsung.safe;

import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.util.Guard;
import com.lanrilor.admin.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class SafeManager {


    private static final long NO_EMAIL_ACCOUNT = -1;
    private static SafeManager sInstance = null;
    public static String SAFE_IDENTIFIER="COM.LANRILOR.SAFE";
    /**
     * Field initializers run before the constructor body, so the map read from file is already in
     * place when the constructor prunes it.
     */
    HashMap<String, SafeDeviceCallback> mSafeDevice = getSafeDevicesFromFile();

    /**
     * Builds the instance lazily on the first call; later calls return the same object and the
     * same loaded map.
     */
    public static SafeManager getInstance() {
        if (sInstance == null) {
            sInstance = new SafeManager();
        }
        return sInstance;
    }
    /**
     * The command is queued under SAFE_IDENTIFIER, creating that callback if it is absent, and the
     * whole map is saved even when addCommand returns false.
     */
    public boolean addEmailAccount(AddEmailAccountCommand aeac){
        boolean added = false;
        if(!Guard.areNull(aeac)){
            added = getSafeDevices(SAFE_IDENTIFIER).addCommand(aeac);
            persistCallbacks();
        }
        return added;
    }

    public boolean addExchangeAccount(AddExchangeAccountCommand aeac){
        boolean added = false;
        if(!Guard.areNull(aeac)){
            added = getSafeDevices(SAFE_IDENTIFIER).addCommand(aeac);
            persistCallbacks();
        }
        return added;
    }

    /**
     * When getEmailAccountId finds a null or empty user, host or protocol, it passes
     * NO_EMAIL_ACCOUNT (-1) on to deleteAccount.
     */
    public boolean deleteEmailAccount(String identifier,String user, String host, String protocol){
        return getEmailAccountPolicy(identifier).deleteAccount(getEmailAccountId(identifier,user, host, protocol));
    }

    /**
     * Within each callback only the first matching email command is taken. Its pending account is
     * removed through that callback's manager before the command leaves the queue, and the list is
     * changed only after the inner loop has ended. Exceptions and errors are logged, not thrown.
     */
    public void removeEmailPolicy(String emailAddress, String emailIncomingProtocol, String emailIncomingServerAddress) {
        try {
            AddEmailAccountCommand needToRemove = null;
            for (SafeDeviceCallback cc : mSafeDevice.values()) {
                if (cc.getCommands() != null) {
                    for (SafeCommand coc : cc.getCommands()) {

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

    public long getEmailAccountId(String identifier,String user, String host, String protocol){
        // -1 is returned when a field is null or empty or the policy is null. Otherwise the policy
        // lookup runs.
        return (Guard.areNullOrEmpty(user,host,protocol) || Guard.areNull(getEmailAccountPolicy(identifier))) ? NO_EMAIL_ACCOUNT : getEmailAccountPolicy(identifier).getAccountId(user, host, protocol);
    }

    /**
     * getSafeDevices creates a callback for an unknown identifier, so this lookup can add an entry
     * to the map, which is saved at the next persistCallbacks.
     */
    private EmailAccountPolicy getEmailAccountPolicy(String identifier){
        return Guard.areNull(getSafeDevices(identifier)) ? null : getSafeDevices(identifier).getManager().getEmailAccountPolicy();
    }


    /**
     * A callback is retried if its queue holds at least one email command, and applyCommands then
     * runs that callback's whole queue, including commands of other types. The break follows at
     * once because applyCommands replaces the list being iterated. Returns true if any callback
     * was retried.
     */
    public boolean applyPendingEmailPolicies() {
        boolean retVal = false;

        for (SafeDeviceCallback sc : mSafeDevice.values()) {
            if (sc.getCommands() != null) {
                for (SafeCommand coc : sc.getCommands()) {

                    if(!coc.getType().contentEquals(AddEmailAccountCommand.TYPE)){
                        continue;
                    }

                    sc.applyCommands();
                    retVal = true;
                    break;
                }
            }
        }
        persistCallbacks();
        return retVal;
    }
    /**
     * Works like applyPendingEmailPolicies, except the retry is triggered by an Exchange command
     * in the queue; the whole queue still runs.
     */
    public boolean applyPendingExchangePolicies() {
        boolean retVal = false;

        for (SafeDeviceCallback sc : mSafeDevice.values()) {
            if (sc.getCommands() != null) {
                for (SafeCommand coc : sc.getCommands()) {

                    if(!coc.getType().contentEquals(AddExchangeAccountCommand.TYPE)){
                        continue;
                    }

                    sc.applyCommands();
                    retVal = true;
                    break;
                }
            }
        }
        persistCallbacks();
        return retVal;
    }
    public EmailPolicy getEmailPolicy(String identifier){
        return Guard.areNull(getSafeDevices(identifier)) ? null : getSafeDevices(identifier).getManager().getEmailPolicy();
    }

    /**
     * mEdm is transient, so after loading from file each callback's getManager builds a fresh
     * manager. It returns null only for a callback marked for removal, and such callbacks are
     * dropped here and the file rewritten.
     */
    private SafeManager() {
        boolean callbackRemoved = false;
        Iterator<SafeDeviceCallback> iterator = mSafeDevice.values().iterator();
        while (iterator.hasNext()) {
            SafeDeviceCallback cc = iterator.next();
            EnterpriseDeviceManager manager = cc.getManager();
            if (manager == null) {
                iterator.remove();
                callbackRemoved = true;
            }
        }
        if (callbackRemoved) {
            persistCallbacks();
        }
    }


    /**
     * Any failure, such as the file not existing on first run, leaves an empty map, so the manager
     * starts with no callbacks.
     */
    private HashMap<String, SafeDeviceCallback> getSafeDevicesFromFile() {
        HashMap<String, SafeDeviceCallback> retVal = new HashMap<String, SafeDeviceCallback>();
        try (FileInputStream fis = SamsungSvcApp.getAppContext().openFileInput("safeDeviceProfile.dat");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            retVal = (HashMap<String, SafeDeviceCallback>) ois.readObject();
            Logger.d("Containers loaded from persistence");
        } catch (Exception e) {
            Logger.e("We could not reinitialize the Containers.");
        }
        return retVal;
    }

    /**
     * Serializes the whole map over the file's previous content; transient fields of each callback
     * are not written. Failures are only logged.
     */
    protected synchronized void persistCallbacks() {
        try (FileOutputStream fos = SamsungSvcApp.getAppContext().openFileOutput("safeDeviceProfile.dat", Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(mSafeDevice);
            oos.flush();
        } catch (FileNotFoundException e) {
            Logger.e("There has been a problem saving the mSafeDevice. The file was not found.", e);
        } catch (IOException e) {
            Logger.e("There has been a problem saving the mSafeDevice. IO Exception.", e);
        }

    }
    /**
     * Returns the stored callback for the identifier, or creates and stores a new one, so the
     * result is never null.
     */
    private SafeDeviceCallback getSafeDevices(String identifier) {
        SafeDeviceCallback callback;
        if (mSafeDevice == null) {
            mSafeDevice = new HashMap<String, SafeDeviceCallback>();
        }
        if (!mSafeDevice.containsKey(identifier)) {
            callback = new SafeDeviceCallback(identifier);
            mSafeDevice.put(identifier, callback);
        } else {
            Logger.d("Container exists! Returning container: " + identifier);
            callback = mSafeDevice.get(identifier);
        }
        return callback;
    }
  
}
