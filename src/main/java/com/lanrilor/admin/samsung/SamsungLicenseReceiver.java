/*
 * Handles status broadcasts for two licenses, a plain one and a KNOX one, each stored under its
 * own preference key. For either one, it reads the status extra and saves whether it equals
 * "success" as a boolean in the default shared preferences. It then sends its own broadcast with
 * no extras, so listeners must read that preference, and finally logs the error-code extra.
 */
package com.lanrilor.admin.samsung;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lanrilor.admin.util.Logger;

public class SamsungLicenseReceiver extends BroadcastReceiver
{
	private static final String LICENSE_ACTION = "com.lanrilor.enterprise.LICENSE_UPDATE";
	private static final String KNOX_LICENSE_ACTION = "com.lanrilor.enterprise.KNOX_LICENSE_UPDATE";
	
	public static final String KNOX_LICENSE_SUCCESS = "knox_success";
	public static final String LICENSE_SUCCESS = "success";

	@Override
	public void onReceive(Context ctx, Intent data)
	{
		// Stays false when the status extra is absent or is not exactly "success", so a missing
		// status is still stored as unlicensed.
		boolean licensed = false;
		
		if (data.getAction() == "edm.intent.action.license.status")
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				String status = bundle.getString("edm.intent.extra.license.status");
				if (status != null)
				{
					licensed = status.contentEquals("success");
				}
				
				// The preference is written before the broadcast, so a listener that reads the key
				// when the broadcast arrives sees the new value.
				updatePreference(LICENSE_SUCCESS, licensed);
				notifyLicenseStatus(LICENSE_ACTION, ctx);
				
				// A missing error-code extra yields -1, which falls through to the default
				// message.
				parseErrorCode(bundle.getInt("edm.intent.extra.license.errorcode", -1));
			}
		}
		else if (data.getAction() == "edm.intent.action.knox_license.status")
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				String status = bundle.getString("edm.intent.extra.knox_license.status");
				if (status != null)
				{
					licensed = status.contentEquals("success");
				}
				
				updatePreference(KNOX_LICENSE_SUCCESS, licensed);
				notifyLicenseStatus(KNOX_LICENSE_ACTION, ctx);
				
				parseErrorCode(bundle.getInt("edm.intent.extra.knox_license.errorcode", -1));
			}
		}
	}
	
	private void updatePreference(String key, boolean status)
	{
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(SamsungSvcApp.getAppContext());
		SharedPreferences.Editor ed = sPrefs.edit();
		ed.putBoolean(key, status);
		// commit writes synchronously, so the value is stored before onReceive sends its
		// broadcast.
		ed.commit();
	}
	
	private void notifyLicenseStatus(String msd, Context ctx)
	{
		Intent i = new Intent(msd);
		ctx.sendBroadcast(i);
	}
	
	/**
	 * Maps an error code to text, logs it at debug level and returns it. For example, 203 gives
	 * "ELM - License terminated", and any unlisted code, such as -1, gives the default text.
	 */
	private String parseErrorCode(int errorCode)
	{
		String message = "";
		switch(errorCode){
        case 0:
            message = "ELM - No Error";
            break;
        case 101:
            message = "ELM - Null Params";
            break;
        case 102:
            message = "ELM - Unknown Error";
            break;
        case 201:
        	message = "ELM - Invalid License";
            break;
        case 202:
        	message = "ELM - No more registration";
            break;
        case 203:
        	message = "ELM - License terminated";
            break;
        case 301:
        	message = "ELM - Internal error";
            break;
        case 401:
            message = "ELM - Server error";
            break;
        case 501:
            message = "ELM - Network disconnected";
            break;
        case 502:
            message = "ELM - Unknown network error";
            break;
        default:
           	message = "We did not recognize the ELM error code.";
        	break;
		};
		Logger.d(message);
		return message;
	}
}
