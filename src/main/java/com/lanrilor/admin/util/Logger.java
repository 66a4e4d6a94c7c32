/*
 * Wraps android.util.Log with a shared tag and a minimum level, and drops any message below that
 * level. The level starts at DEBUG when this app is debuggable and at WARN otherwise.
 * setLoggerLevel and setLoggerTag change the level and tag for all later calls.
 */
package com.lanrilor.admin.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.lanrilor.admin.samsung.SamsungSvcApp;

/**
 * Logging utility that is initialized with the tag and logging level used in logging statements to
 * indicate what the message's importance (Debug, Verbose, Error etc.) was.
 */
public class Logger 
{
	private static String mTag = "LanriLor";
	/**
	 * Computed once when the class loads, which reads the application context, so the context must
	 * be available before the first log call.
	 */
	private static int mLevel = isDebug() ? Log.DEBUG : Log.WARN;
	private static final String DASHES = "-----";
	
	private static boolean isDebug() {
		return (0 != (SamsungSvcApp.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}
	
    public static String getTag() {
		return mTag;
	}

	public static void setLoggerTag(String tag) {
		mTag = tag;
	}

	public static void setLoggerLevel(int level)
    {
    	mLevel = level;
    }
    
    public static void d(String msg)
    {
    	if (shouldLog(Log.DEBUG))Log.d(mTag, msg);
    }
    
    public static void d(String msg, Throwable tr)
    {
    	if (shouldLog(Log.DEBUG))Log.d(mTag, msg, tr);
    }
    
    public static void i(String msg) 
    {
    	if (shouldLog(Log.INFO))Log.i(mTag, msg);
    }
    
    public static void i(String msg, Throwable tr) 
    {
    	if (shouldLog(Log.INFO))Log.i(mTag, msg, tr);
    }
    
    public static void v(String msg) 
    {
    	if (shouldLog(Log.VERBOSE))Log.v(mTag, msg);
    }

    public static void v(String msg, Throwable tr) 
    {
    	if (shouldLog(Log.VERBOSE))Log.v(mTag, msg, tr);
    }
    
    public static void e(String msg) 
    {
    	if (shouldLog(Log.ERROR))Log.e(mTag, msg);
    }

    public static void e(String msg, Throwable tr) 
    {
    	if (shouldLog(Log.ERROR))Log.e(mTag, msg, tr);
    }

    public static void w(String msg) 
    {
    	if (shouldLog(Log.WARN))Log.w(mTag, msg);
    }
    
    public static void w(String msg, Throwable tr) 
    {
    	if (shouldLog(Log.WARN))Log.w(mTag, msg, tr);
    }
    
    public static void entry(String classAndMethod)
    {
    	// Produces text such as "----- Foo.bar  entered." with two spaces before the last word,
    	// because the last argument starts with a space, and logs it at debug level.
    	d(String.format("%s %s %s", DASHES, classAndMethod, " entered."));
    }
    
    public static void exit(String classAndMethod)
    {
    	d(String.format("%s %s %s", DASHES, classAndMethod, " exited."));
    }
    
	/**
	 * Relies on Log's levels rising from VERBOSE to ERROR: with mLevel at WARN, d, v and i calls
	 * are dropped, while w and e calls are logged.
	 */
	private static boolean shouldLog(int logLevel) {
		return logLevel >= mLevel;
	}
}
