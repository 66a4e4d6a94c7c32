/*
 * Adds an Exchange ActiveSync account through the device's ExchangeAccountPolicy, in one of three
 * forms chosen by which constructor built the command. Each constructor records a PolicyVersion,
 * and applyCommand switches on it to applySimple, applyLegacy or applyFull. Simple and Legacy each
 * make a single addNewAccount call. Full works in two stages: it adds the account with the
 * schedule and certificate data, then looks the account up by domain, user and server to set sync
 * schedules and S/MIME options. firstStageComplete remembers between calls that the add already
 * succeeded.
 */
package com.lanrilor.admin.samsung.safe;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.ExchangeAccountPolicy;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.lanrilor.admin.samsung.SamsungSvcApp;
import com.lanrilor.admin.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class AddExchangeAccountCommand extends SafeCommand 
{
	private static final long serialVersionUID = 1L;
	public static final String TYPE = "AddSafeExchangeAccountCommand";
	
	/**
	 * Passed to addNewAccount only on the Full path and set only by the Full constructor, so it
	 * stays null otherwise.
	 */
	private byte [] certificate_data = null;
	private boolean isNotify = false;
	private boolean isDefault = false;
	private boolean emailNotificationVibrateAlways = false;
	private boolean emailNotificationVibrateWhenSilent = false;
	private boolean useSSL = false;
	private boolean useTLS = false;
	private boolean acceptAllCertificates = false;
	private int syncLookback = 0;
	private int syncInterval = 0;
	//sync schedule
	private int peakStartTime = 0;
    private int peakEndTime = 0;
    private int peakDays = 0;
    /**
     * Unlike the other schedule values, this one is not passed to addNewAccount; it reaches the
     * device only through setSyncSchedules in the second stage.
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
	
	//default - do not require the signed S/MIME messages
	boolean setRequireSignedSMIMEMessages = false;
	//default - do not require the encrypted S/MIME messages
	boolean setRequireEncryptedSMIMEMessages = false;
	/**
	 * Set only by the Full constructor. certSMIME holds Base64 text, and the second stage writes a
	 * certificate file only when both this and certSMIME are non-null.
	 */
	String passwdSMIME = null;
	String certSMIME = null;
	
	public AddExchangeAccountCommand(String identifier, String displayName, 
			String emailAddress, String easUser, String easDomain, int syncLookback, int syncInterval, 
			boolean isDefault, String senderName, String protocolVersion, String signature, 
		boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent,
		String serverAddress, boolean useSSL, boolean useTLS, boolean acceptAllCertificates, 
		String serverPassword, String serverPathPrefix) {
		
		super(TYPE);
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
		// The schedule, certificate and S/MIME fields keep their defaults, which applyLegacy never
		// reads anyway.
		version = PolicyVersion.Legacy;
	}	
	
	@SuppressWarnings({ "deprecation",  "unchecked" })
	public AddExchangeAccountCommand(
			String identifier, 
			String displayName, 
			String emailAddress, 
			String easUser, 
			String easDomain, 
			int syncLookback, 
			int syncInterval, 
			boolean isDefault, 
			String senderName, 
			String protocolVersion, 
			String signature, 
			boolean emailNotificationVibrateAlways, 
			boolean emailNotificationVibrateWhenSilent, 
			String serverAddress, 
			boolean useSSL, 
			boolean useTLS, 
			boolean acceptAllCertificates, 
			String serverPassword, 
			String serverPathPrefix, 
			int peakStartTime, 
			int peakEndTime, 
			int peakDays, 
			int peakSyncSchedule, 
			int offPeakSyncSchedule, 
			int roamingSyncSchedule, 
			int reserved, 
			int retrivalSize, 
			int periodCalendar,
			boolean isNotify, 
			int syncContacts, 
			int syncCalendar, 
			byte[] certificate_data, 
			String certificate_password,
			boolean setRequireSignedSMIMEMessages,
			boolean setRequireEncryptedSMIMEMessages,
			String certSMIME,
			String passwdSMIME											
			) 
	{
		super(TYPE);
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
		//sync schedule
		this.peakStartTime = peakStartTime; 
		this.peakEndTime = peakEndTime;
		this.peakDays = peakDays;
		this.peakSyncSchedule = peakSyncSchedule;
		this.offPeakSyncSchedule = offPeakSyncSchedule;
		this.roamingSyncSchedule = roamingSyncSchedule;
		this.reserved  = reserved;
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
		
		//S/MIME settings
		this.setRequireSignedSMIMEMessages = setRequireSignedSMIMEMessages;
		this.setRequireEncryptedSMIMEMessages = setRequireEncryptedSMIMEMessages;
		this.certSMIME = certSMIME;
		this.passwdSMIME = passwdSMIME;
					
		// Routes applyCommand to the two-stage applyFull.
		version = PolicyVersion.Full;
	}
	
	public AddExchangeAccountCommand(String identifier, String emailAddress, 
			String easUser, String easDomain, String serverAddress, String serverPassword) {
		super(TYPE);
		this.emailAddress = emailAddress;
		this.easUser = easUser;
		this.easDomain = easDomain;
		this.serverAddress = serverAddress;
		this.serverPassword = serverPassword;
		// Only the five values set here reach addNewAccount, through applySimple.
		version = PolicyVersion.Simple;
		
	}
	
	private enum PolicyVersion {
		Undefined(-1),
		Legacy(0),
		Simple(1),
		Full(2);
		
		private PolicyVersion(int a) { }
	}
	
	/**
	 * Field initializers run before a constructor body, so every constructor's assignment replaces
	 * Undefined.
	 */
	private PolicyVersion version = PolicyVersion.Undefined;
	@Override
	public boolean applyCommand(EnterpriseDeviceManager edm) {
		boolean applied = false;
		// A null manager or a null policy gives false without any call on the policy.
		if(edm != null) {
			ExchangeAccountPolicy eap = edm.getExchangeAccountPolicy();
			if(eap == null) {
				applied = false;
			} else {
				// No case matches Undefined, so applied would stay false.
				switch(version) {
				case Legacy:
					applied = applyLegacy(eap);
					break;
				case Simple:
					applied = applySimple(eap);
					break;
				case Full:
					applied = applyFull(eap);
					break;
				}	
			}
		}

		return applied;
	}

	private boolean applySimple(ExchangeAccountPolicy eap) {
    	long accountId = eap.addNewAccount(emailAddress, easUser, easDomain, serverAddress, serverPassword);
		// Any id of 0 or more counts as success; for example, 0 passes and -1 fails.
		return accountId > -1;
	}

	private boolean applyLegacy(ExchangeAccountPolicy eap) {
		long accountId=eap.addNewAccount(displayName, emailAddress, easUser, easDomain, syncLookback, syncInterval, isDefault, senderName, protocolVersion, signature, emailNotificationVibrateAlways, emailNotificationVibrateWhenSilent, serverAddress, useSSL, useTLS, acceptAllCertificates, serverPassword, serverPathPrefix);
		return accountId > -1;
	}
	
	//first stage adds the account, second stage applies the sync schedule and S/MIME settings
	private boolean firstStageComplete = false;
	
	@SuppressWarnings("unchecked")
	private boolean applyFull(ExchangeAccountPolicy eap) {
		// Here an earlier call added the account but its second stage failed. Only the lookup and
		// settings are retried, and addNewAccount is not called a second time.
		if(firstStageComplete) {
			 return applySecondStage(eap);
		} else {
			long accountId = eap.addNewAccount(displayName, emailAddress, easUser, easDomain, syncLookback, syncInterval, isDefault, senderName, protocolVersion, signature, emailNotificationVibrateAlways, emailNotificationVibrateWhenSilent, serverAddress, useSSL, useTLS, acceptAllCertificates, serverPassword, serverPathPrefix, peakStartTime, peakEndTime, peakDays, offPeakSyncSchedule, roamingSyncSchedule, reserved, retrivalSize, periodCalendar, isNotify, syncContacts, syncCalendar, certificate_data, certificate_password);

			// On a negative id firstStageComplete stays false, so the next call tries the add
			// again.
			if(accountId < 0) {
			    return false;
	        } else {
			    // Set before the second stage, so that if its lookup fails the flag stays true and
			    // the next call goes straight to the retry branch.
			    firstStageComplete = true;
			    return applySecondStage(eap);
			}
		}
	}
	
	/**
	 * 
	 * apply Second Stage of adding account - in this the sync schedule and S/MIME settings are added.
	 * @param eap - ExchangeAccountPolicy
	 * @return
	 */
	
	private boolean applySecondStage(ExchangeAccountPolicy eap) {
		boolean result = false;
		// The account is found by domain, user and server, not by the id from addNewAccount. This
		// lets the same path work on a retry, where no id is held.
		long accId = eap.getAccountId(easDomain, easUser, serverAddress);
		if(accId >= 0){
			// Reset once the account is found, so a later apply of this command starts again with
			// the add.
			firstStageComplete = false;
			// invoke methods to set sync interval and SMIME related data
			
			//set sync schedule
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) 
			{
				// Called only on API level 18 or higher. On older devices the peak schedule is
				// never applied, although the off-peak and roaming values were already passed to
				// addNewAccount.
				eap.setSyncSchedules(peakSyncSchedule, offPeakSyncSchedule, roamingSyncSchedule, accId);
			}

			//setting auto sign and encryption code enabling change
			eap.setRequireEncryptedSMIMEMessages(accId, setRequireEncryptedSMIMEMessages);
			
			// The return values of both S/MIME setters are ignored and do not affect the result.
			eap.setRequireSignedSMIMEMessages(accId, setRequireSignedSMIMEMessages);
			
			//create a file from the byte array data and forced cert
			try 
			{
				// Needs both certificate and password. The decoded bytes overwrite the app-private
				// file smimecert, and its full path is passed on.
				if ( (passwdSMIME != null) && (certSMIME != null) ) 
				{
					// Malformed Base64 throws IllegalArgumentException, which the catch below
					// logs, and the file step is skipped.
					byte [] data = Base64.decode(certSMIME, Base64.DEFAULT);
					Context context = SamsungSvcApp.getAppContext();
					FileOutputStream fos = context.openFileOutput("smimecert", Context.MODE_PRIVATE);
					fos.write(data);
					fos.close();
					// The path joins the app's files directory and the name given to
					// openFileOutput, so it points at the file just written.
					boolean result1 = eap.setForceSMIMECertificate(accId, context.getFilesDir() + File.separator + "smimecert", passwdSMIME);
					Logger.d("SMIME result : " + result1);
				}
			} 
			catch (Exception e)
			{
				Logger.e("SMIME cert data Exception ");
				//fail gracefully
			}
			// True once the account is found, whether or not the S/MIME certificate step
			// succeeded.
			result = true;
		}
		return result;
	}

}
