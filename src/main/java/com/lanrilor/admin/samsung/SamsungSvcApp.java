/*
 * Stores the application context in a static field during onCreate, so code without a Context can
 * get it through getAppContext.
 */
package com.lanrilor.admin.samsung;

import android.app.Application;
import android.content.Context;

public final class SamsungSvcApp extends Application
{
	private static Context aContext;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		aContext = getApplicationContext();
	}
	
	public static Context getAppContext() 
	{
		return aContext;
	}

}
