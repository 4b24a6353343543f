/*
 * Defines the contract every configuration command follows. Each command is built from a qualifier
 * array and a value. Structural commands change the ConfigObject tree in modifyStructure. Property
 * commands register themselves there and act later in applyToHealthObject. getUniqueName feeds
 * isSameCommand, and copy and newInstance create fresh commands of the same class.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Vector;

public interface ConfigCommandIfc {
	public boolean checkSyntax(KeyValuePair[] qualifiers, String value);
	public String getName();
	public String getUniqueName();
	public int getType();
	public void modifyStructure(ConfigObject co,
								ConfigFileIfc file,
								TaskResult result,
								Vector vParams);
	public void applyToHealthObject(HealthObjectIfc ho,
									TaskResult result,
									Vector vParams);
	
	public boolean isSameCommand(ConfigCommandIfc cmd);
	public ConfigCommandIfc copy();
	/**
	 * Lets an existing command serve as a prototype for building another of its class from new
	 * qualifiers and a value.
	 */
	public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers,
										String value);
	public KeyValuePair[] getQualifiers();
	public KeyValuePair getQualifier(int index);
	public String getValue();


}
