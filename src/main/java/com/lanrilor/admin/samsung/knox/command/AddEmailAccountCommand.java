package com.lanrilor.admin.samsung.knox.command;

import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.EmailPolicy;
import android.text.TextUtils;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.lanrilor.admin.util.Guard;
import com.lanrilor.admin.util.Logger;
import com.sec.enterprise.knox.EnterpriseContainerManager;

/**
 * Facilitates the addition of an email account to the container's native email
 * client. For each CB event addressed, manipulate fields tracking the status of
 * various settings necessary for the email to be added to the native client.
 * For further details on staged email addition to the account and other
 * email settings, see {@link #applyCommand(EnterpriseContainerManager, ContainerCallback)}
 * 
 */
public class AddEmailAccountCommand extends ContainerCommand {

	public static final String TYPE = "AddEmailAccountCommand";
	private static final long serialVersionUID = 1L;
	private String emailAddress;
	private String inComingProtocol;
	private String inComingServerAddress;
	private int inComingServerPort;
	private String inComingServerLogin;
	private String inComingServerPassword;
	private String outGoingProtocol;
	private String outGoingServerAddress;
	private int outGoingServerPort;
	private String outGoingServerLogin;
	private String outGoingServerPassword;
	private String accountName;
	private int syncInterval;
	private String senderName;
	private boolean vibrateNotificationAllowed;
	private boolean silentNotificationAllowed;
	private String signature;
	private String inComingServerPathPrefix;
	private boolean inComingUseSsl;
	private boolean inComingServerAcceptAllCertificates;
	private String outGoingServerPathPrefix;
	private boolean outGoingUseSsl;
	private boolean outGoingServerAcceptAllCertificates;
	private boolean emailForwardingAllowed;
	private boolean htmlEmailAllowed;
	private boolean smimeCertSelectAllowed;
	private boolean encryptedSMIMERequired;
	private boolean signedSMIMERequired;
	private boolean defaultAccount;
	
	/**
	 * These flags let a re-queued command skip stages that already finished on an earlier pass.
	 */
	private boolean firstStageComplete = false;
	private boolean secondStageComplete = false;

	public AddEmailAccountCommand(String awId, String emailaddress,
			String incomingProtocol, String incomingHost, int incomingPort,
			String inCominglogin, String inComingPwd, String outGoingProtocol,
			String outGoingHost, int outGoingPort, String outGoingLogin,
			String outGoingPwd, String accountName, int syncInterval,
			String sendername, boolean vibrateNotification,
			boolean silentNotification, String signature, String inComingPrefix,
			boolean inComingSSL, boolean inComingAllCerts,
			String outGoingPathPrefix, boolean outGoingSSL,
			boolean outGoingAllCerts, boolean emailforwardAllowed,
			boolean htmlAllowed, boolean smimeSelectCertAllowed,
			boolean smimeEncryptionRequired, boolean smimeSignRequired,
			boolean defaultAccount) {
		super(awId, TYPE);

		this.vibrateNotificationAllowed = vibrateNotification;
		this.silentNotificationAllowed = silentNotification;
		this.inComingUseSsl           = inComingSSL;
		this.inComingServerAcceptAllCertificates = inComingAllCerts;
		this.outGoingUseSsl                      = outGoingSSL;
		this.outGoingServerAcceptAllCertificates = outGoingAllCerts;
		this.emailForwardingAllowed = emailforwardAllowed;
		this.htmlEmailAllowed       = htmlAllowed;
		this.smimeCertSelectAllowed = smimeSelectCertAllowed;
		this.encryptedSMIMERequired = smimeEncryptionRequired;
		this.signedSMIMERequired    = smimeSignRequired;
		this.inComingServerPort     = incomingPort;
		this.outGoingServerPort     = outGoingPort;
		this.syncInterval           = syncInterval;
		this.emailAddress           = emailaddress;
		this.inComingProtocol       = incomingProtocol;
		this.inComingServerAddress  = incomingHost;
		this.inComingServerLogin    = inCominglogin;
		this.inComingServerPassword = inComingPwd;
		this.outGoingProtocol       = outGoingProtocol;
		this.outGoingServerAddress  = outGoingHost;
		this.outGoingServerLogin    = outGoingLogin;
		this.outGoingServerPassword = outGoingPwd;
		this.accountName            = accountName;
		this.senderName             = sendername;
		this.signature              = signature;
		this.inComingServerPathPrefix = inComingPrefix;
		this.outGoingServerPathPrefix = outGoingPathPrefix;
		this.defaultAccount = defaultAccount;
	}

	@Override
	public boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc) {

		// Both policies are required. Returning false leaves the command in the callback's queue
		// for a later pass.
		if (ecm == null || Guard.areNull(cc, ecm.getEmailAccountPolicy(), ecm.getEmailPolicy())) 
			return false;

		EmailAccountPolicy eap = ecm.getEmailAccountPolicy();
		boolean retValue = false;

		// Apply the first stage of settings for this email account. If the 
		// first stage is not successful there is no sense in continuing
		if (applyFirstStage(ecm)) {
			// Apply the second stage of settings for this email account.
			retValue = applySecondStage(eap);
		}

		return retValue;

	}

	/*
	 * Apply the first stage to the Email Add process. The results of the
	 * settings are only logged; the stage is marked complete regardless.
	 */
	private boolean applyFirstStage(EnterpriseContainerManager ecm) {

		// If the first stage has already been completed, do not retry
		if (firstStageComplete)
			return true;

		// These policies are keyed by the trimmed address, while getAccountId and addNewAccount
		// below use emailAddress as given. A null emailAddress throws here.
		EmailPolicy ep = ecm.getEmailPolicy();
		boolean successful = false;

		/*
		 * Set Allow Email Forwarding
		 */
		successful = ep.setAllowEmailForwarding(emailAddress.trim(),
				emailForwardingAllowed);
		Logger.d("Native email : Set AllowEmailFwding " + successful);

		// Set Allow HTML Email
		successful = ep.setAllowHtmlEmail(emailAddress.trim(), htmlEmailAllowed);
		Logger.d("Native email : Set AllowHTMLEmail " + successful);
		
		// Marked complete even if both setters returned false, so this stage never runs twice.
		this.firstStageComplete = true;
		return this.firstStageComplete;
	}

	/*
	 * Apply the second stage to the Email Add process. If the second stage is
	 * not successful, do not proceed to the third stage.
	 */
	private boolean applySecondStage(EmailAccountPolicy eap) {

		// See if the account already exists. If it does not, add it.
		long accountId = eap.getAccountId(this.emailAddress, this.inComingServerAddress, 
				this.inComingProtocol);
		
		// An existing account (ID above 0), or an add done on an earlier pass, skips the add. If a
		// later lookup returns no ID, stage three returns false and the command stays queued.
		if (accountId > 0 || secondStageComplete) {
			this.secondStageComplete = true;
			return this.secondStageComplete && applyThirdStage(eap, accountId);
		}
		
		// Outgoing settings come before incoming ones in this argument list. The three false
		// literals are always passed as shown.
		accountId = eap.addNewAccount(emailAddress, inComingProtocol, 
				inComingServerAddress, inComingServerPort, inComingServerLogin, 
				inComingServerPassword, outGoingProtocol, outGoingServerAddress, 
				outGoingServerPort, outGoingServerLogin, outGoingServerPassword, 
				outGoingUseSsl, false, outGoingServerAcceptAllCertificates, 
				inComingUseSsl, false, inComingServerAcceptAllCertificates, 
				signature, false);
		
		// IDs below 1 fail here, as stage three would reject them.
		if (accountId < 1) {
			Logger.d("Add New Email Account failed.");
			this.secondStageComplete = false;
			return false;
		}

		// Lets the native client see the new account; stage three sends a second broadcast after
		// its settings.
		eap.sendAccountsChangedBroadcast();
		
		this.secondStageComplete = true;
		
		return this.secondStageComplete && applyThirdStage(eap, accountId);
	}

	/*
	 * Apply the third stage to the Email Add process. If any of the settings
	 * below are not successfully applied, we have no way to even attempt to
	 * figure out if there was an error. Thus, the status of these settings will
	 * not be stored
	 */
	private boolean applyThirdStage(EmailAccountPolicy eap, long accountId) {
		if (accountId < 1)
			return false;
		
		// Each setter result is only logged; reaching this stage with a valid ID always returns
		// true.
		boolean successful = false;
		
		/*
		 * Set Account name
		 */
		if (!Guard.isNullOrEmpty(this.accountName)) {
			successful = eap.setAccountName(this.accountName, accountId);
			Logger.d("Native email : Set Account name " + successful);
		}
		/*
		 * Set Sender name
		 */
		if (!Guard.isNullOrEmpty(this.senderName)) {
			successful = eap.setSenderName(this.senderName, accountId);
			Logger.d("Native email : Set Sender name " + successful);
		}
		/*
		 * Set Signature
		 */
		if (!Guard.isNullOrEmpty(this.signature)) {
			successful = eap.setSignature(this.signature, accountId);
			Logger.d("Native email : Set Signature " + successful);
		}
		/*
		 * Set IncomingServerPathPrefix
		 */
		if (!Guard.isNullOrEmpty(this.inComingServerPathPrefix)) {
			successful = eap.setInComingServerPathPrefix(
					this.inComingServerPathPrefix, accountId);
			Logger.d("Native email : Set IncomingServerPathPrefix "	+ successful);
		}
		/*
		 * Set OutgoingServerPathPrefix
		 */
		if (!Guard.isNullOrEmpty(this.outGoingServerPathPrefix)) {
			successful = eap.setOutGoingServerPathPrefix(
					this.outGoingServerPathPrefix, accountId);
			Logger.d("Native email : Set OutgoingServerPathPrefix " + successful);
		}
		/*
		 * Set syncInterval
		 */
		successful = eap.setSyncInterval(this.syncInterval, accountId);
		Logger.d("Native email : Set syncInterval " + successful);
		/*
		 * Set AlwaysVibrate
		 */
		successful = eap.setAlwaysVibrateOnEmailNotification(this.vibrateNotificationAllowed, accountId);
		Logger.d("Native email : Set AlwaysVibrate " + successful);
		/*
		 * Set SilentVibrate
		 */
		successful = eap.setSilentVibrateOnEmailNotification(this.silentNotificationAllowed, accountId);
		Logger.d("Native email : Set SilentVibrate " + successful);
		/*
		 * Set IncomingServerSSL
		 */
		successful = eap.setInComingServerSSL(this.inComingUseSsl, accountId);
		Logger.d("Native email : Set IncomingServerSSL " + successful);
		/*
		 * Set IncomingServerAcceptAllCert
		 */
		successful = eap.setInComingServerAcceptAllCertificates(this.inComingServerAcceptAllCertificates, accountId);
		Logger.d("Native email : Set IncomingServerAcceptAllCert " + successful);
		/*
		 * Set OutgoingServerSSL
		 */
		successful = eap.setOutGoingServerSSL(this.outGoingUseSsl, accountId);
		Logger.d("Native email : Set OutgoingServerSSL " + successful);
		/*
		 * Set OutgoingServerAcceptAllCert
		 */
		successful = eap.setOutGoingServerAcceptAllCertificates(this.outGoingServerAcceptAllCertificates, accountId);
		Logger.d("Native email : Set OutgoingServerAcceptAllCert " + successful);
		/*
		 * Set as default account
		 */
		if (this.defaultAccount) {
			eap.setAsDefaultAccount(accountId);
			Logger.d("Native email : Set AsDefaultAccount " + this.defaultAccount);
		}
		
		// Now that we have successfully manipulated the email account, broadcast
		// that accounts have changed to let native email know of new settings
		eap.sendAccountsChangedBroadcast();
		
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		// Only addresses, logins and passwords are compared; a null field matches only null.
		// addCommand's duplicate filter therefore treats commands that differ only in protocol,
		// ports or display settings as the same.
		if (obj == null || obj.getClass() != this.getClass())
			return false;

		if (obj == this)
			return true;

		AddEmailAccountCommand in = (AddEmailAccountCommand) obj;

		boolean isEqual = true;
		isEqual &= TextUtils.equals(this.emailAddress, in.emailAddress);
		isEqual &= TextUtils.equals(this.inComingServerAddress, in.inComingServerAddress);
		isEqual &= TextUtils.equals(this.inComingServerLogin, in.inComingServerLogin);
		isEqual &= TextUtils.equals(this.inComingServerPassword, in.inComingServerPassword);
		isEqual &= TextUtils.equals(this.outGoingServerAddress, in.outGoingServerAddress);
		isEqual &= TextUtils.equals(this.outGoingServerLogin, in.outGoingServerLogin);
		isEqual &= TextUtils.equals(this.outGoingServerPassword, in.outGoingServerPassword);

		return isEqual;

	}

	@Override
	public int hashCode() {
		// Sums the same seven fields equals compares, so equal commands hash alike. Null fields
		// add 0, so a command with all seven null hashes to 2227.
		int code = 2227;

		code += (emailAddress != null ? emailAddress.hashCode() : 0);
		code += (inComingServerAddress != null ? inComingServerAddress.hashCode() : 0);
		code += (inComingServerLogin != null ? inComingServerLogin.hashCode() : 0);
		code += (inComingServerPassword != null ? inComingServerPassword.hashCode() : 0);
		code += (outGoingServerAddress != null ? outGoingServerAddress.hashCode() : 0);
		code += (outGoingServerLogin != null ? outGoingServerLogin.hashCode() : 0);
		code += (outGoingServerPassword != null ? outGoingServerPassword.hashCode() : 0);

		return code;
	}

	/**
	 * See if a pending account matches the account being removed
	 * 
	 * @param addr
	 *            email address to match
	 * @param inProtocol
	 *            incoming protocol to match, ignored if empty
	 * @param inHost
	 *            incoming email server address to match
	 * @return true if this account matches, false otherwise
	 */
	public boolean removalCheck(String addr, String inProtocol,
			String inHost) {
		// A null addr or inHost never matches. The protocol is compared only when it is non-empty.
		boolean result = false;

		if (addr != null && inHost != null) {

			boolean isEqual = true;
			isEqual &= TextUtils.equals(this.emailAddress, addr);
			if(inProtocol != null && inProtocol.length() != 0)
				isEqual &= TextUtils.equals(this.inComingProtocol, inProtocol);
			isEqual &= TextUtils.equals(this.inComingServerAddress, inHost);

			result = isEqual;
		}

		return result;
	}

	/**
	 * Remove a pending account from container addition due to a removal command
	 * 
	 * @param ecm
	 *            Container manager wrapper to check out the policy
	 */
	public void removePendingAccount(EnterpriseContainerManager ecm) {

		// Does nothing when the manager or its email account policy is null.
		if (ecm != null) {

			EmailAccountPolicy eap = ecm.getEmailAccountPolicy();

			if (eap != null) {
				eap.removePendingAccount(this.emailAddress,
						this.inComingProtocol, this.inComingServerAddress);
			}
		}

	}
}
