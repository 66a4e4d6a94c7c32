package com.lanrilor.admin.samsung.deviceadmin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.lanrilor.admin.samsung.R;
import com.lanrilor.admin.samsung.SamsungSvcApp;

public class DeviceAdminManager
{
	private static int REQUEST_DEVICE_ADMIN_ACTIVITY = 2;
	
	private DevicePolicyManager mDevicePolicyManager;
	private ComponentName mAWSamSvcAdmin;
	
	/**
	 * Constructor which sets the basics for what is required.
	 * 
	 * @param manager the device policy manager used for admin checks
	 */
	public DeviceAdminManager(DevicePolicyManager manager)
	{
		mDevicePolicyManager = manager;
		mAWSamSvcAdmin = new ComponentName(SamsungSvcApp.getAppContext(), DeviceAdministratorReceiver.class);
	}
	
	public ComponentName getAdminName()
	{
		return mAWSamSvcAdmin;
	}
	
	/**
	 * Will be called in response to an OnResume invocation of main activity,
	 * so that activation of the device administrator can be re-tried in order to force this to take.
	 */
	public void enableDeviceAdministration(Activity activity) 
	{
       	Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
    	intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAWSamSvcAdmin);
    	intent.putExtra(	DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getResources().getString(R.string.samsung_admin_explanation));
    	activity.startActivityForResult(intent, REQUEST_DEVICE_ADMIN_ACTIVITY);
	}
	
	public boolean isEnabled()
	{
		return mDevicePolicyManager.isAdminActive(mAWSamSvcAdmin);
	}
	
	public void disableDeviceAdministration()
	{
		mDevicePolicyManager.removeActiveAdmin(mAWSamSvcAdmin);
	}
	
	/**
	 * @return true if the component is the admin of the device, else false
	 */
	public Boolean isAdminActive(ComponentName who)
	{	
		return mDevicePolicyManager.isAdminActive(who);
	}

}
