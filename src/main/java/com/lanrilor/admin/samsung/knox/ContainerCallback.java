/*
 * Tracks the lifecycle of one Knox container and a queue of commands to run inside it once it
 * exists. Each status update stores the code and bundle, reacts to the code (draining the queue,
 * changing download state, or asking ContainerManager to drop this callback), then reads the
 * container ID and APK count from the bundle and persists through ContainerManager on change.
 * Commands that fail to apply stay queued for the next drain. The manager and bundle are
 * transient, so after deserialization getManager rebuilds the manager on demand. Once removal is
 * pending, new commands and manager lookups are refused.
 */
package com.lanrilor.admin.samsung.knox;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.samsung.knox.command.ContainerCommand;
import com.lanrilor.admin.util.Guard;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.EnterpriseContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseKnoxManager;

import java.io.Serializable;
import java.util.LinkedList;

public class ContainerCallback extends EnterpriseContainerCallback implements
		Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Last status code passed to updateStatus; checkErrorCode switches on it.
	 */
	private int mErrorCode;
	/**
	 * After a successful install, mData's bundle should change to accommodate
	 * the container ID
	 */
	private int mContainerID;
	/**
	 * Last "apksCount" read from a bundle; callbacks are persisted only when it changes.
	 */
	private int mApkCount;
	/**
	 * Commands still to apply. consumeQueuedCommands replaces the list rather than editing it, so
	 * references from getCommands can go stale.
	 */
	private LinkedList<ContainerCommand> mCommands;
	private boolean pendingRemoval;

	/**
	 * Not serialized, so it is null after deserialization until getManager runs again.
	 */
	private transient EnterpriseContainerManager mEcm;
	private transient Bundle mData;

	public static enum ContainerDownloadState {
		NOT_DOWNLOADED, DOWNLOADING, DOWNLOADED
	}

	private ContainerDownloadState download_state;

	/**
	 * Key this callback is removed under when the container fails setup or is removed.
	 */
	private final String mAwId;

	public ContainerCallback(String awId) {
		super();
		this.mApkCount = 0;
		this.mErrorCode = 0;
		this.mContainerID = -1;
		this.pendingRemoval = false;
		this.mEcm = null;
		this.mData = null;
		this.download_state = ContainerDownloadState.NOT_DOWNLOADED;
		this.mCommands = new LinkedList<ContainerCommand>();
		this.mAwId = awId;
	}

	/**
	 * @return the download_state
	 */
	public ContainerDownloadState getContainerDownloadState() {
		return download_state;
	}

	/**
	 * @param download_state
	 *            the download_state to set
	 */
	public void setContainerDownloadState(
			ContainerDownloadState download_state) {
		this.download_state = download_state;
	}

	/**
	 * @return the mContainerID
	 */
	public int getContainerID() {
		return mContainerID;
	}

	/**
	 * @param id the mContainerID to set
	 */
	public void setContainerID(int id) {
		this.mContainerID = id;
	}

	/**
	 * @return the mAwId
	 */
	public String getAwId() {
		return mAwId;
	}

	/**
	 * returns the command list
	 * 
	 * @return LinkedList<ContainerCommand>
	 */
	public LinkedList<ContainerCommand> getCommands() {
		return mCommands;
	}

	public void setPendingRemoval() {
		this.pendingRemoval = true;
	}

	public EnterpriseContainerManager getManager() {
		// The manager is looked up only once the ID is known and removal is not pending. With the
		// ID still -1 this returns null, and a later call retries.
		if (mEcm == null && this.mContainerID > -1 && !this.pendingRemoval) {
			Context c = SamsungSvcApp.getAppContext();
			EnterpriseKnoxManager ekm = (EnterpriseKnoxManager) c.getSystemService("knox_enterprise_policy");
			mEcm = ekm.getEnterpriseContainerManager(this.mContainerID);
		}

		return mEcm;
	}

	@Override
	public void updateStatus(int errorCode, Bundle data) {
		mErrorCode = errorCode;
		mData = data;

		checkErrorCode();
		checkBundle();
	}

	/**
	 * The message is discarded; only the code and bundle are handled.
	 */
	public void updateStatus(int errorCode, String msg, Bundle data) {
		this.updateStatus(errorCode, data);
	}

	/**
	 * Add commands to the queue for processing.
	 */
	public synchronized boolean addCommand(ContainerCommand cc) {
		// Null commands and callbacks awaiting removal are rejected.
		boolean success = (cc != null && !this.pendingRemoval);
		if (success) {
			if (mCommands == null)
				mCommands = new LinkedList<ContainerCommand>();

			// filter duplicate commands
			if (!mCommands.contains(cc))
				success = mCommands.add(cc);

			// A duplicate leaves success true, so it is still logged as added and the queue is
			// still drained.
			if (success) {
				Logger.d("Command added! New " + cc.getType()
						+ " for container: " + cc.getAWContainerId());
				consumeQueuedCommands();
			} else
				Logger.d("Command failed to be added! " + cc.getType()
						+ " for container: " + cc.getAWContainerId());
		}
		return success;
	}

	/**
	 * Remove command from the queue by type. True only when a command was removed.
	 */
	public synchronized boolean removeCommand(String type) {
		boolean result = false;

		if (!Guard.isNullOrEmpty(type)) {
			if (!Guard.areNull(mCommands) && !mCommands.isEmpty()) {
                // Matches are gathered first because removing during the for-each would throw
                // ConcurrentModificationException.
                LinkedList<ContainerCommand> toRemove = new LinkedList<ContainerCommand>();
				for (ContainerCommand cc : mCommands) {
					if (cc.getType().equals(type))
						toRemove.add(cc);
				}
                result = mCommands.removeAll(toRemove);
				// Callbacks are persisted even when nothing matched.
				ContainerManager.getInstance().persistCallbacks();
			}
		}

		return result;
	}

	/**
	 * Apply all the "queued' container commands
	 */
	public void applyCommands() {
		if (!pendingRemoval) {
			Logger.d("Applying Queued Commands for container " + mContainerID);
			consumeQueuedCommands();
		}
	}

	private void checkErrorCode() {
		switch (mErrorCode) {
		case 1001:
			// The queue is drained before the state becomes DOWNLOADED. The drain does nothing
			// until the bundle has supplied a non-negative ID.
			consumeQueuedCommands();
			this.setContainerDownloadState(ContainerDownloadState.DOWNLOADED);
			Logger.d("Container setup successful");
			break;

		case 1002:
			// Drops this callback from ContainerManager; the object itself keeps its state.
			ContainerManager.getInstance().removeCallback(mAwId);
			Logger.d("Container setup failed");
			break;

		case 1003:
			ContainerManager.getInstance().removeCallback(mAwId);
			Logger.d("Container removed");
			break;
		case 1008:
			Logger.d("Container package uninstall successful");
			break;
		case 1009:
			Logger.d("Container package uninstall failed");
			break;
		case 1011:
			Logger.d("Container package installation initiated.");
			break;
		case 1006:
			Logger.d("Container package install successful. ");
			break;
		case 1007:
			Logger.d("Container package install failed. ");
			break;
		case 1016:
			Logger.d("Container installation was cancelled.");
			setContainerDownloadState(ContainerDownloadState.NOT_DOWNLOADED);
			break;
		case 1010:
			Logger.d("Container successfully mounted");
			break;
		case 1005:
			Logger.d("Container remove unmount failed");
			break;
		default:
			break;
		}
	}

	private synchronized void consumeQueuedCommands() {

		// All four checks must pass. The static existence check keeps commands from running
		// against a container the ID no longer names.
		if (mContainerID >= 0 && mCommands != null && !mCommands.isEmpty()
				&& EnterpriseContainerManager.doesContainerExists(mContainerID)) {
			LinkedList<ContainerCommand> failedCommands = new LinkedList<ContainerCommand>();
			for (ContainerCommand cc : mCommands) {
				// getManager is cached after the first successful lookup, so every command in one
				// drain shares the same manager.
				if (cc.applyCommand(getManager(), this))
					Logger.d(cc.getType() + " Successfully applied!");
				else {
					Logger.d(cc.getType() + " Unsuccessfully applied!");
					failedCommands.add(cc);
				}
			}
			// Only failures are kept, so a successful command is applied once and a failing one is
			// retried on the next drain.
			mCommands = failedCommands;
		}
	}

	private void checkBundle() {
		if (mData != null) {
			// The ID is read first so that the drain inside it can use the new ID.
			updateContainerIDFromBundle();
			updateApkCountFromBundle();
		}
	}

	private void updateApkCountFromBundle() {

		int count = mData
				.getInt("apksCount", 0);
		if (count != mApkCount) {
			mApkCount = count;
			ContainerManager.getInstance().persistCallbacks();
		}
	}

	private void updateContainerIDFromBundle() {
		// A missing key yields -1, which leaves the current ID untouched.
		int id = mData.getInt("containerid",
				-1);
		if (id != -1) {
			Logger.d("Container ID updated - " + id);
			// For example, a bundle with containerid 5 sets the ID to 5. That lets the drain below
			// and getManager proceed where both were blocked at -1.
			mContainerID = id;
			/** Apply queued up commands */
			consumeQueuedCommands();

			/** saving this context due to updated contInfo **/
			ContainerManager manager = ContainerManager.getInstance();
			manager.persistCallbacks();
			
			// if were supposed to reapply container profiles, then reset
			// the flag and send out a container status
			if (manager.isReapplyProfileFlagSet()) {
				// The flag is cleared before notifying, so a later ID update does not send the
				// status a second time.
				manager.setReapplyProfileFlag(false);
				manager.notifyContainerStatus();
			}
		}
	}
}
