package com.lanrilor.admin.samsung.safe;

import android.app.enterprise.EnterpriseDeviceManager;
import android.os.Bundle;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.util.Guard;
import com.lanrilor.admin.util.Logger;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Serializable so SafeManager can store it in its file. The manager and bundle are transient, so
 * after loading mEdm is null until getManager rebuilds it.
 */
public class SafeDeviceCallback implements Serializable {

    private static final long serialVersionUID = 1L;
    private int mErrorCode = 0;
    private int mApkCount = 0;
    private boolean pendingRemoval = false;
    //Current or queued commands.
    private LinkedList<SafeCommand> mCommands = null;
    //Non-persisted objects
    private transient EnterpriseDeviceManager mEdm = null;
    private transient Bundle mData = null;

    private final String mAwId;

    public String getAwId() {
        return mAwId;
    }

    public LinkedList<SafeCommand> getCommands() {
        return mCommands;
    }

    public SafeDeviceCallback(String awId) {
        mCommands = new LinkedList<SafeCommand>();
        mAwId = awId;
    }

    public void setPendingRemoval() {
        pendingRemoval = true;
    }

    public EnterpriseDeviceManager getManager() {
        // Once removal is pending, no new manager is created. A callback loaded from the file with
        // this flag set returns null here, and the SafeManager constructor drops it.
        if ((mEdm == null) && (!pendingRemoval)) {
            mEdm = new EnterpriseDeviceManager(SamsungSvcApp.getAppContext());
        }
        return mEdm;
    }

    /**
     * Adds the command to the command queue. If the command already exists in the queue a second one is
     * not added and true is returned.
     *
     * @param sc {@link SafeCommand}
     * @return {@code boolean} if the command was added
     */
    public synchronized boolean addCommand(SafeCommand sc) {
        boolean success = false;

        // Nothing is queued after removal is pending; the result is false.
        if (sc == null || pendingRemoval) {
            return success;
        }

        if (mCommands == null) {
            mCommands = new LinkedList<SafeCommand>();
        }

        success = true;
        // Duplicates are detected with equals. A duplicate counts as success and still triggers a
        // pass over the queue.
        if (!mCommands.contains(sc)) {
            success = mCommands.add(sc);
        }

        if (success) {
            Logger.d("Command added! New " + sc.getType() + " for container: ");
            // Runs every queued command, not just this one. Commands that apply are removed from
            // the queue.
            consumeQueuedCommands();
        } else {
            Logger.d("Command failed to be added! " + sc.getType() + " for container: ");
        }
        return success;
    }

    /**
     * Removes the commands of the given type from the queue.
     *
     * @param type {@link String}
     * @return {@code boolean} true only if a command was removed.
     */
    public synchronized boolean removeCommand(String type) {
        boolean result = false;

        if (Guard.isNullOrEmpty(type)) {
            return result;
        }

        // A null or empty queue has nothing to remove.
        if (Guard.areNull(mCommands) || mCommands.isEmpty()) {
            return false;
        }

        // Matches are collected first and removed afterwards, so the list is not modified while it
        // is being iterated.
        LinkedList<SafeCommand> toRemove = new LinkedList<SafeCommand>();
        for (SafeCommand cc : mCommands) {
            if (cc.getType().equals(type)) {
                toRemove.add(cc);
            }
        }
        result = mCommands.removeAll(toRemove);
        return result;
    }

    public void applyCommands() {
        if (!pendingRemoval) {
            Logger.d("Applying Queued Commands for container ");
            consumeQueuedCommands();
        }
    }

    // Applies the queued commands and keeps only the ones that failed.
    private synchronized void consumeQueuedCommands() {
        if (mCommands != null && !mCommands.isEmpty()) {
            LinkedList<SafeCommand> failedCommands = new LinkedList<SafeCommand>();
            for (SafeCommand cc : mCommands) {
                if (cc.applyCommand(getManager())) {
                    Logger.d(cc.getType() + " Successfully applied!");
                } else {
                    Logger.d(cc.getType() + " Unsuccessfully applied!");
                    failedCommands.add(cc);
                }
            }
            // The list is replaced, not edited in place. Failed commands stay in their original
            // order for the next attempt.
            mCommands = failedCommands;
        }
    }
}
