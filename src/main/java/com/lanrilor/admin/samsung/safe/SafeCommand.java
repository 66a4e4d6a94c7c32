/*
 * Base for serializable device-policy commands: each subclass passes a type string, read back
 * through getType, and applies itself through applyCommand.
 */
package com.lanrilor.admin.samsung.safe;

import android.app.enterprise.EnterpriseDeviceManager;

import java.io.Serializable;

public abstract class SafeCommand implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public abstract boolean applyCommand(EnterpriseDeviceManager edm);
	
	private final String TYPE;
	
	protected SafeCommand(String type)
	{
		this.TYPE = type;
	}
	
	public String getType()
	{
		return TYPE;
	}
}
