/*
 * Implements the REPLACE_HEALTH_CALCULATOR property command. modifyStructure registers the command
 * on the ConfigObject. applyToHealthObject then sets a health-calculator override from the first
 * qualifier's value and the command value.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.ConfigConstants;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Vector;

public class ReplaceHealthCalculatorCommand extends BaseConfigCommand
	implements ConfigCommandIfc, ConfigConstants {

	public ReplaceHealthCalculatorCommand(KeyValuePair[] qualifiers, String value) {
		// The type is passed as the literal 1, whereas the other commands use a ConfigConstants
		// name.
		super(qualifiers, value,
			"REPLACE_HEALTH_CALCULATOR", 1);
	}

	/**
	 * Tests the given qualifiers. It passes only when there is exactly one.
	 */
	public boolean checkSyntax(KeyValuePair[] qualifiers, String value) {
		// The qualifier's key is not checked, so any single qualifier passes.
		return qualifiers.length == 1;
	}

	/**
	 * The unique name is the command name alone. Every REPLACE_HEALTH_CALCULATOR command is
	 * therefore the same command to isSameCommand, whatever its qualifier or value.
	 */
	public String getUniqueName() {
		return this.getName();
	}

	public void modifyStructure(ConfigObject co,
								ConfigFileIfc file,
								TaskResult result,
								Vector vParams) {
		// Only registers the command, and file and vParams are ignored. The override happens in
		// applyToHealthObject.
		co.addCommand(this);
	}

	public void applyToHealthObject(HealthObjectIfc ho,
									TaskResult result,
									Vector vParams) {
		// The qualifier's value is passed whatever its key, since checkSyntax checks only the
		// count.
		ho.setHealthCalculatorOverride(
			this.getQualifier(0).getValue(),
			this.getValue());
	}

	public ConfigCommandIfc copy() {
		return new ReplaceHealthCalculatorCommand(this.getQualifiers(),
													 this.getValue());
	}

	public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers,
										String value) {
		return new ReplaceHealthCalculatorCommand(qualifiers, value);
	}
}
