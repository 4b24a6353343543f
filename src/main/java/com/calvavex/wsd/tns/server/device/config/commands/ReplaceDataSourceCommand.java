/*
 * Implements REPLACE:DATASOURCE as a property command in two phases. modifyStructure only
 * registers the command on the ConfigObject. Later, applyToHealthObject sets a data-source
 * override on the health object, keyed by the NAME qualifier's value, with the command value as
 * the replacement.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.ConfigConstants;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Vector;

public class ReplaceDataSourceCommand extends BaseConfigCommand
	implements ConfigCommandIfc, ConfigConstants {

	public ReplaceDataSourceCommand(KeyValuePair[] qualifiers, String value) {
		super(qualifiers, value, "REPLACE:DATASOURCE", PROPERTY);
	}

	public boolean checkSyntax(KeyValuePair[] qualifiers, String value) {
		// NAME must match exactly, and the value is not checked.
		boolean ok = (qualifiers.length == 1);
		// && stops at the length check, so an empty qualifier array returns false.
		ok = ok && qualifiers[0].getKey().equals("NAME");
		return ok;
	}

	/**
	 * NAME=load yields "REPLACE:DATASOURCE::load". Replacements for different names stay distinct,
	 * while a second one for the same name is the same command to isSameCommand.
	 */
	public String getUniqueName() {
		StringBuffer name = new StringBuffer(getName());
		name.append("::");
		name.append(getQualifier(0).getValue());
		return name.toString();
	}

	public void modifyStructure(ConfigObject co,
								ConfigFileIfc file,
								TaskResult result,
								Vector vParams) {
		// file and vParams are not used. The command itself is stored so it can be applied to a
		// health object later.
		co.addCommand(this);
	}

	public void applyToHealthObject(HealthObjectIfc ho,
									TaskResult result,
									Vector vParams) {
		// Index 0 is valid because checkSyntax requires exactly one qualifier.
		ho.setDataSourceOverride(
			this.getQualifier(0).getValue(),
			this.getValue());
	}

	public ConfigCommandIfc copy() {
		return new ReplaceDataSourceCommand(this.getQualifiers(),
											this.getValue());
	}

	public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers,
										String value) {
		return new ReplaceDataSourceCommand(qualifiers, value);
	}
}
