/*
 * Implements the SET property command. modifyStructure registers the command on the ConfigObject.
 * applyToHealthObject later sets a health-object property whose name comes from the NAME qualifier
 * and whose value is the command value.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.ConfigConstants;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Vector;

public final class SetCommand extends BaseConfigCommand
	implements ConfigCommandIfc, ConfigConstants {

	private String m_uniqueName = null;

	public SetCommand(KeyValuePair[] qualifiers, String value) {
		super(qualifiers, value, "SET", PROPERTY);
	}

	public boolean checkSyntax(KeyValuePair[] qualifiers, String value) {
		// The && chain short-circuits, so an empty array stops at the length check. The NAME key
		// is case-sensitive, and the value is not checked.
		boolean ok = (qualifiers.length == 1);
		ok = ok && qualifiers[0].getKey().equals("NAME");
		return ok;
	}

	/**
	 * The name is cached and interned on the first call. NAME=x yields "SET::x", so a later SET of
	 * the same property is the same command to isSameCommand.
	 */
	public String getUniqueName() {
		if (m_uniqueName == null) {
			StringBuffer name = new StringBuffer(getName());
			name.append("::");
			name.append(getQualifier(0).getValue());
			String uniqueName = name.toString();
			m_uniqueName = uniqueName.intern();
		}
		return m_uniqueName;
	}

	public void modifyStructure(ConfigObject co,
								ConfigFileIfc file,
								TaskResult result,
								Vector vParams) {
		// Nothing in the tree changes here. The command is stored for the later
		// applyToHealthObject step.
		co.addCommand(this);
	}

	public void applyToHealthObject(HealthObjectIfc ho,
									TaskResult result,
									Vector vParams) {
		// A property is identified by the NAME qualifier's value. For example, NAME=x with value 5
		// calls setProperty("x", "5").
		ho.setProperty(this.getQualifier(0).getValue(),
			this.getValue());
	}

	public ConfigCommandIfc copy() {
		return new SetCommand(this.getQualifiers(),
							  this.getValue());
	}

	public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers,
										String value) {
		return new SetCommand(qualifiers, value);
	}
}
