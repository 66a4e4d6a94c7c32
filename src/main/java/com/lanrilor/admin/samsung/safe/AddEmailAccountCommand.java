package com.lanrilor.admin.samsung.safe;

import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.text.TextUtils;

import com.lanrilor.admin.util.Guard;
import com.lanrilor.admin.util.Logger;

/**
 * 
 * Class Responsible For Adding Email Account
 * To Native Email App.
 * 
 *
 */
public class AddEmailAccountCommand extends SafeCommand 
{
    private static final long serialVersionUID = 1L;
	public static final String TYPE = "AddEmailAccountCommand";
	/**
	 * Stage flags persist across repeated applyCommand calls and through serialization, so a
	 * retried command skips stages already done.
	 */
	private boolean firstStageComplete = false;
	private boolean secondStageComplete = false;
	private boolean defaultAccount = false;
	//checks if the notification is allowed to be vibrated always
	private boolean vibrateNotificationAllowed; 
	/* checks if the notification is allowed to be vibrated when the phone is silent */
	private boolean silentNotificationAllowed; 
	private boolean inComingUseSsl;
	private boolean inComingServerAcceptAllCertificates;
	private boolean outGoingUseSsl;
	private boolean outGoingServerAcceptAllCertificates;
	private boolean emailForwardingAllowed;
	private boolean htmlEmailAllowed;
	private boolean smimeCertSelectAllowed;
	//checks Encryptption is compulsory for emails
	@SuppressWarnings("unused")
	private boolean encryptedSMIMERequired; 
	//checks signature is compulsory for emails
	@SuppressWarnings("unused")
	private boolean signedSMIMERequired; 
	private int inComingServerPort;
	private int outGoingServerPort;
	private int syncInterval; 
	private String emailAddress;
	//imap or pop
	private String inComingProtocol; 
	private String inComingServerAddress;
	private String inComingServerLogin;
	private String inComingServerPassword;
	private String outGoingProtocol;
	private String outGoingServerAddress;
	private String outGoingServerLogin;
	private String outGoingServerPassword;
	private String accountName;
	private String senderName;
	private String signature;
	private String inComingServerPathPrefix;
	private String outGoingServerPathPrefix;

	/**
	 * 
	 * Constructor for the class AddEmailAccountCommand.
	 * This is invoked at the time of creation of the profile.
	 * 
	 * @param identifier
	 * @param emailAddress
	 * @param inComingProtocol
	 * @param inComingServerAddress
	 * @param inComingServerPort
	 * @param inComingServerLogin
	 * @param inComingServerPassword
	 * @param outGoingProtocol
	 * @param outGoingServerAddress
	 * @param outGoingServerPort
	 * @param outGoingServerLogin
	 * @param outGoingServerPassword
	 * @param accountName
	 * @param syncInterval
	 * @param senderName
	 * @param vibrateNotificationAllowed
	 * @param silentNotificationAllowed
	 * @param signature
	 * @param inComingServerPathPrefix
	 * @param inComingUseSSL
	 * @param inComingAcceptAllCert
	 * @param outGoingServerPathPrefix
	 * @param outGoingUseSSL
	 * @param outGoingAcceptAllCert
	 * @param emailForwardingAllowed
	 * @param htmlEmailAllowed
	 * @param smimeCertSelectAllowed
	 * @param encryptedSMIMERequired
	 * @param signedSMIMERequired
	 * @param isDefault
	 */
    public AddEmailAccountCommand(String identifier, String emailAddress, String inComingProtocol, 
			    		String inComingServerAddress, int inComingServerPort, String inComingServerLogin, 
			    		String inComingServerPassword, String outGoingProtocol, String outGoingServerAddress, 
			    		int outGoingServerPort, String outGoingServerLogin, String outGoingServerPassword, 
			    		String accountName, int syncInterval, String senderName, boolean vibrateNotificationAllowed, 
			    		boolean silentNotificationAllowed, String signature, String inComingServerPathPrefix, 
			    		boolean inComingUseSSL, boolean inComingAcceptAllCert, String outGoingServerPathPrefix, 
			    		boolean outGoingUseSSL, boolean outGoingAcceptAllCert, boolean emailForwardingAllowed, 
			    		boolean htmlEmailAllowed, boolean smimeCertSelectAllowed, boolean encryptedSMIMERequired, 
			    		boolean signedSMIMERequired, boolean isDefault) 
	{
		super(TYPE);
		this.vibrateNotificationAllowed = vibrateNotificationAllowed;
		this.silentNotificationAllowed = silentNotificationAllowed;
		this.inComingUseSsl = inComingUseSSL;
		this.inComingServerAcceptAllCertificates = inComingAcceptAllCert;
		this.outGoingUseSsl = outGoingUseSSL;
		this.outGoingServerAcceptAllCertificates = outGoingAcceptAllCert;
		this.emailForwardingAllowed = emailForwardingAllowed;
		this.htmlEmailAllowed = htmlEmailAllowed;
		this.smimeCertSelectAllowed = smimeCertSelectAllowed;
		this.encryptedSMIMERequired = encryptedSMIMERequired;
		this.signedSMIMERequired = signedSMIMERequired;
		this.inComingServerPort = inComingServerPort;
		this.outGoingServerPort = outGoingServerPort;
		this.syncInterval = syncInterval;
		this.emailAddress = emailAddress;
		this.inComingProtocol = inComingProtocol;
		this.inComingServerAddress = inComingServerAddress;
		this.inComingServerLogin = inComingServerLogin;
		this.inComingServerPassword = inComingServerPassword;
		this.outGoingProtocol = outGoingProtocol;
		this.outGoingServerAddress = outGoingServerAddress;
		this.outGoingServerLogin = outGoingServerLogin;
		this.outGoingServerPassword = outGoingServerPassword;
		this.accountName = accountName;
		this.senderName = senderName;
		this.signature = signature;
		this.inComingServerPathPrefix = inComingServerPathPrefix;
		this.outGoingServerPathPrefix = outGoingServerPathPrefix;
		this.defaultAccount = isDefault;
	}

    /**
     * Overrides the applyCommand from the abstract class SafeCommand.
     * Responsible for the master application of adding the email account in
     * the Android Native Email App.
     * 
     * @param edm EDM Instance.
     */
    @Override
	public boolean applyCommand(EnterpriseDeviceManager edm) 
	{
		boolean applied = false;
		// Returns false without touching the device unless the manager and both policy objects are
		// present.
		if(edm != null && !Guard.areNull(edm, edm.getEmailAccountPolicy(), edm.getEmailPolicy())) 
		{
			EmailAccountPolicy eap = edm.getEmailAccountPolicy();

    		// Short-circuit: the second stage runs only if the first reports true, and the first
    		// always does.
    		if(    applyFirstStage(edm)
    			&& applySecondStage(eap)
    			)
    			applied = true; 
		}
    	return applied;
	}

    
    /**
     * Only obtains the email policy and marks the stage done; it returns true on every call, first
     * or repeat.
     */
    private boolean applyFirstStage(EnterpriseDeviceManager edm) 
    {
        boolean result = true;
        if(!firstStageComplete) 
        {
            edm.getEmailPolicy();
            firstStageComplete = true;
            result = firstStageComplete;
        }
        return result;
    }

    /**
     * apply the second stage of email account creation - wherein the data collected is added 
     * @param eap
     * @return
     */
    private boolean applySecondStage(EmailAccountPolicy eap) 
    {

    	boolean result = false;
    	// Looks up an existing account by address, incoming server and protocol, so a retry does
    	// not add a duplicate.
    	long accId = eap.getAccountId(emailAddress, inComingServerAddress, inComingProtocol);
    	
		// An id above zero, or an earlier successful add, skips creation. If the flag is set but
		// the lookup gives zero or less, that id goes to the third stage, which returns false.
		boolean ifAlreadyAdded = ((accId > 0) || secondStageComplete);
		if(!ifAlreadyAdded) 
		{
	    	/* Adding the new Account to store information into email database
	    	 */
			accId = eap.addNewAccount(emailAddress, 
									inComingProtocol, 
									inComingServerAddress, 
									inComingServerPort, 
									inComingServerLogin, 
									inComingServerPassword, 
									outGoingProtocol, 
									outGoingServerAddress, 
									outGoingServerPort, 
									outGoingServerLogin, 
									outGoingServerPassword, 
									outGoingUseSsl, 
									false, 
									outGoingServerAcceptAllCertificates, 
									inComingUseSsl, 
									false, 
									inComingServerAcceptAllCertificates, 
									signature, 
									false
									);

			// Only an id of 1 or more counts as created, as the third stage requires.
			boolean accountCreated = accId > 0; 
			if (!accountCreated) 
			{
				Logger.d("Add New Email Account failed.");
				secondStageComplete = false;
				result = false;
			} 
			else 
			{
				// Announce the new account before configuring it; the third stage broadcasts again
				// after its settings.
				eap.sendAccountsChangedBroadcast();
				secondStageComplete = true;
				result = (secondStageComplete && applyThirdStage(eap,accId));
			}
        }
		else
		{
			secondStageComplete = true;
			result = (secondStageComplete && applyThirdStage(eap,accId));
		}
        
    	return result;
    }
    
    /**
     * apply the third stage of email account creation - wherein the account name etc are set 
     * @param eap
     * @param accountId
     * @return
     */
    private boolean applyThirdStage(EmailAccountPolicy eap, long accountId) 
    {    	
    	boolean result = false;
    	// Ids below 1 are rejected before any setter is called.
    	if (accountId < 1) 
    	{
    		result = false;
    	}
    	else
    	{
    		// Optional strings are set only when non-null and non-empty; otherwise the account
    		// keeps its current value.
    		if(!Guard.isNullOrEmpty(accountName)) 
    		{
    			result = eap.setAccountName(accountName, accountId);
    			Logger.d("Native email : Set Account name " + result);
    		}
    		
			if(!Guard.isNullOrEmpty(senderName)) 
			{
				result = eap.setSenderName(senderName, accountId);
				Logger.d("Native email : Set Sender name " + result);
			}				

			if(!Guard.isNullOrEmpty(signature)) 
			{
				result = eap.setSignature(signature, accountId);
				Logger.d("Native email : Set Signature " + result);
			}
			
			//Incoming server PathPrefix
			if(!Guard.isNullOrEmpty(inComingServerPathPrefix)) 
			{
				result = eap.setInComingServerPathPrefix(inComingServerPathPrefix, accountId);
				Logger.d("Native email : Set IncomingServerPathPrefix " + result);
			}
				
			//Outgoing server PathPrefix
			if(!Guard.isNullOrEmpty(outGoingServerPathPrefix)) 
			{
				result = eap.setOutGoingServerPathPrefix(outGoingServerPathPrefix, accountId);
				Logger.d("Native email : Set OutgoingServerPathPrefix " + result);
			}
			
			
			// Synchronization schedule
			result = eap.setSyncInterval(syncInterval, accountId);
			Logger.d("Native email : Set syncInterval " + result);
				
			
			// Notification settings
			result = eap.setAlwaysVibrateOnEmailNotification(vibrateNotificationAllowed, accountId);
			Logger.d("Native email : Set AlwaysVibrate " + result);

			result = eap.setSilentVibrateOnEmailNotification(silentNotificationAllowed, accountId);
			Logger.d("Native email : Set SilentVibrate " + result);

			
			// Server settings
			result = eap.setInComingServerSSL(inComingUseSsl, accountId);
			Logger.d("Native email : Set IncomingServerSSL " + result);
			
			result = eap.setInComingServerAcceptAllCertificates(inComingServerAcceptAllCertificates, accountId);
			Logger.d("Native email : Set IncomingServerAcceptAllCert " + result);
			
			result = eap.setOutGoingServerSSL(outGoingUseSsl, accountId);
			Logger.d("Native email : Set OutgoingServerSSL " + result);
			
			result = eap.setOutGoingServerAcceptAllCertificates(outGoingServerAcceptAllCertificates, accountId);
			Logger.d("Native email : Set OutgoingServerAcceptAllCert " + result);
			
			//Set as default
			if (defaultAccount)
			{
				// The return value is ignored, so a failure here does not change the result.
				eap.setAsDefaultAccount(accountId);
				Logger.d("Native email : Set AsDefaultAccount " + defaultAccount);
			}

	    	/* send the broadcast to the store indicating that the accounts have been changed
	    	 */
			eap.sendAccountsChangedBroadcast();
	    	
	    	// Each setter result above is only logged and then overwritten; the stage reports
	    	// success whenever the id is at least 1.
	    	result = true;
    	}
    	
    	return result;
    }
    
	
    /**
     * Two commands are equal when their email address, server addresses,
     * logins and passwords match.
     */
    @Override
	@SuppressWarnings("PMD.OverrideBothEqualsAndHashcode")
	public boolean equals(Object obj) 
	{
    	boolean result;
    	if ( (obj == null) || (obj.getClass() != this.getClass()) ) 
    	{
    		result = false;
    	}
		else 
		{
    		if (obj == this) 
    		{
    			result = true;
            }
    		else 
    		{
            	// A null field matches only null. Every comparison runs; &= does not short-circuit.
            	AddEmailAccountCommand in = (AddEmailAccountCommand)obj;
            	result = true;
            	result &= TextUtils.equals(emailAddress, in.emailAddress);
            	result &= TextUtils.equals(inComingServerAddress, in.inComingServerAddress);
            	result &= TextUtils.equals(inComingServerLogin, in.inComingServerLogin);
            	result &= TextUtils.equals(inComingServerPassword, in.inComingServerPassword);
            	result &= TextUtils.equals(outGoingServerAddress, in.outGoingServerAddress);
            	result &= TextUtils.equals(outGoingServerLogin, in.outGoingServerLogin);
            	result &= TextUtils.equals(outGoingServerPassword, in.outGoingServerPassword);
    		}
    	}
    	return result;
	}
    
	@Override
	public int hashCode() 
	{
        // Sums the hashes of the same seven fields that equals compares, so equal commands hash
        // alike. A null field adds 0, and int overflow wraps. Example: with all seven fields null
        // the hash is 2227.
        int hash = 2227;
        hash += emailAddress != null ? emailAddress.hashCode() : 0;
        hash += inComingServerAddress != null ? inComingServerAddress.hashCode() : 0;
        hash += inComingServerLogin != null ? inComingServerLogin.hashCode() : 0;
        hash += inComingServerPassword != null ? inComingServerPassword.hashCode() : 0;
        hash += outGoingServerAddress != null ? outGoingServerAddress.hashCode() : 0;
        hash += outGoingServerLogin != null ? outGoingServerLogin.hashCode() : 0;
        hash += outGoingServerPassword != null ? outGoingServerPassword.hashCode() : 0;
		return hash;
	}
	
    /**
     *Checks whether this command matches the account given for removal.
     *If the value for the incoming protocol is null or empty, the protocol is not compared. 
     */
    public boolean removalCheck(String emailAddress, String emailIncomingProtocol, String serverAddress)
    {
    	boolean result = false;
		// Without both an address and a server nothing can match, so the result is false.
		if ( (emailAddress!= null) && (serverAddress != null) )
		{ 
			result = true;
			// A null address, protocol or server of this command never matches.
			result &= TextUtils.equals(this.emailAddress, emailAddress);
			if ( (emailIncomingProtocol != null) && (emailIncomingProtocol.length() != 0) )
			{
				result &= TextUtils.equals(this.inComingProtocol, emailIncomingProtocol);
			}
			result &= TextUtils.equals(this.inComingServerAddress, serverAddress);
		}
		return result;
    }

    /*
     * This method is responsible for removing the email account in a pending state. 
     */
    public void removePendingAccount(EnterpriseDeviceManager edm)
    {
    	// Every Exception and Error is logged and dropped, so the caller never learns whether
    	// removal happened.
    	try
    	{
    		if (edm != null)
    		{
        		final EmailAccountPolicy eap = edm.getEmailAccountPolicy();
        		if (eap != null)
        		{
        			// Matches the pending account by the same three values the second stage uses
        			// for its lookup.
        			eap.removePendingAccount(emailAddress, inComingProtocol, inComingServerAddress);
        		}
    		}
		} 
    	catch (Exception e)
    	{
			Logger.e("Samsung :  Exception while removing pending account");
		}
    	catch (Error e)
    	{
    		Logger.e("Samsung :  Error while removing pending account");
    	}
    }
}
