package com.lanrilor.admin.samsung;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrilor.admin.samsung.deviceadmin.DeviceAdminManager;
import com.lanrilor.admin.util.Logger;

/**
 * Main Startup Activity for the Samsung Enterprise Service app
 * 
 */
public class SamsungActivity extends Activity 
{
	
	private static final String HIDE_MDM_SUPPORT_MESSAGE = "HIDE_ERROR";
    private static final String ACTION_NOTIFY_ENROLLMENT_COMPLETE = "notifyEnrollComplete";
    private static final String EXTRA_SERVICE_NOT_SUPPORTED = "serviceNotSupported";
    private boolean mIsSupportedDevice = false;
    private boolean mIsKnoxDevice = false;
    private boolean mHideSupportedText = false;
    private DevicePolicyManager mDpm = null;
    private int mApiVersion = 0;
    private int mKnoxVersion = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
              
        setContentView(R.layout.main);     
        
        // Setup the version text view
        try 
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            String textDisplay = getString(R.string.version_prefix) + " " + versionName;

            TextView versionText = findViewById(R.id.versionText);
            versionText.setText(textDisplay);
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
        	Logger.e("Unable to get package version name. " + e.getMessage());
        }
        
        try {
        
            if (!mIsSupportedDevice)
            {
            	mDpm = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
               
                // Probe for the Samsung enterprise SDK; any failure is caught below.
                new EnterpriseDeviceManager(SamsungSvcApp.getAppContext());
                mApiVersion = SamsungService.getApiVersion();
                if ( mApiVersion > 0 )
                {
                	Logger.i("Samsung EDM is available on device!");
                	mIsSupportedDevice = true;
                }
                else if (SamsungKnoxService.getApiVersion() > 0)
                {
                    Logger.i("Samsung KNOX is available on device!");
                    mIsKnoxDevice = true;
                }
            }
            
		} catch (Error | Exception e) {
			// ignore all errors and exceptions at this point
		}
        
        // If the API Version is invalid then we don't support the device then we need to show the user that
        if (!mIsSupportedDevice && !mIsKnoxDevice) 
        {
        	Logger.i("Samsung EDM is not available on the device!");

        	// Change text to reflect support is not on the device.
            TextView infoText = findViewById(R.id.infoText);
            
            Intent intent = getIntent();
            mHideSupportedText = intent.getBooleanExtra(HIDE_MDM_SUPPORT_MESSAGE, false);
            if (!mHideSupportedText)
            {
            	infoText.setText(getString(R.string.device_not_supported));
            }
            
            notifyNoServiceEnrollmentComplete();
        }
        else
        {
            TextView infoText = findViewById(R.id.infoText);
            infoText.setText(getEnterpriseVersionInfo() + "\n" + getKnoxVersionInfo());
        }
    }
    
    public void notifyNoServiceEnrollmentComplete()
	{
		Intent notifyServiceDeco = new Intent(ACTION_NOTIFY_ENROLLMENT_COMPLETE);
		notifyServiceDeco.putExtra(EXTRA_SERVICE_NOT_SUPPORTED, true);
		notifyServiceDeco.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(notifyServiceDeco);
	}
    
    /*
     * Requests device administration if it is not active yet, and starts the service once it is.
     */
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// On a supported device, attempt to enable device administration and start our service
		if ( (mIsSupportedDevice || mIsKnoxDevice) && mDpm != null )
		{
			DeviceAdminManager dmgr = new DeviceAdminManager(mDpm);
			if (!dmgr.isEnabled())
			{
				dmgr.enableDeviceAdministration(this);
			}

			// Start the service only when device administration is active
			if (dmgr.isEnabled())
			{
				startService(new Intent(this, SamsungService.class));
			}
		}
	}
	
	private String getEnterpriseVersionInfo()
	{
		if (mApiVersion < 1) {
			return "";
		}

    	String ver = SamsungSvcApp.getAppContext().getString(R.string.samsung_enterprise_version);
    	if ( ver == null || ver.length() == 0 )
    	{
    		ver = "Samsung Version";
    	}
    	
		return ver + " " + mApiVersion;
	}
	
	private String getKnoxVersionInfo()
	{
    	String ver = SamsungSvcApp.getAppContext().getString(R.string.samsung_knox_version);
    	if ( ver == null || ver.length() == 0 )
    	{
    		ver = "KNOX Version";
    	}
    	
		int knoxVersion = SamsungKnoxService.getApiVersion();
		return (knoxVersion == 0 ? "" :ver + " " + knoxVersion);
	}
}
