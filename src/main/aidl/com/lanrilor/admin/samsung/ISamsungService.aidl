package com.lanrilor.admin.samsung;

/** Calls a device-management agent makes on a SAFE (EDM) device; served by SamsungService. */
interface ISamsungService {
    int getApiVersion();
    boolean addNewEmailAccount(String identifier, String emailAddress, String inComingProtocol, String inComingServerAddress,
            int inComingServerPort, String inComingServerLogin, String inComingServerPassword, String outGoingProtocol,
            String outGoingServerAddress, int outGoingServerPort, String outGoingServerLogin, String outGoingServerPassword,
            String accountName, int syncInterval, String senderName, boolean vibrateNotificationAllowed,
            boolean silentNotificationAllowed, String signature, String inComingServerPathPrefix, boolean inComingUseSSL,
            boolean inComingAcceptAllCert, String outGoingServerPathPrefix, boolean outGoingUseSSL, boolean outGoingAcceptAllCert,
            boolean emailForwardingAllowed, boolean htmlEmailAllowed, boolean smimeCertSelectAllowed,
            boolean encryptedSMIMERequired, boolean signedSMIMERequired, boolean isDefault);
    boolean addLegacyExchangeAccountPolicy(String identifier, String displayName, String emailAddress, String easUser,
            String easDomain, int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion,
            String signature, boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent,
            String serverAddress, boolean useSSL, boolean useTLS, boolean acceptAllCertificates, String serverPassword,
            String serverPathPrefix);
    boolean addFullExchangeAccountPolicy(String identifier, String displayName, String emailAddress, String easUser,
            String easDomain, int syncLookback, int syncInterval, boolean isDefault, String senderName, String protocolVersion,
            String signature, boolean emailNotificationVibrateAlways, boolean emailNotificationVibrateWhenSilent,
            String serverAddress, boolean useSSL, boolean useTLS, boolean acceptAllCertificates, String serverPassword,
            String serverPathPrefix, int peakStartTime, int peakEndTime, int peakDays, int peakSyncSchedule,
            int offPeakSyncSchedule, int roamingSyncSchedule, int reserved, int retrivalSize, int periodCalendar,
            boolean isNotify, int syncContacts, int syncCalendar, in byte[] certificate_data, String certificate_password,
            boolean setRequireSignedSMIMEMessages, boolean setRequireEncryptedSMIMEMessages, String certSMIME,
            String passwdSMIME);
    boolean addSimpleExchangeAccountPolicy(String identifier, String emailAddress, String easUser, String easDomain,
            String serverAddress, String serverPassword);
    long getEmailAccountId(String identifier, String user, String host, String protocol);
    boolean deleteEmailAccount(String identifier, String user, String host, String protocol);
    void removeEmailPolicy(String emailAddress, String emailIncomingProtocol, String emailIncomingServerAddress);
}
