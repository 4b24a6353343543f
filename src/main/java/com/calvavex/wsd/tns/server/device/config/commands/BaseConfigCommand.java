/*
 * Holds the qualifiers, value, command name and type that each concrete command passes up through
 * its constructor. Supplies the shared accessors, a no-op applyToHealthObject and a readable
 * toString. Subclasses provide checkSyntax, getUniqueName, modifyStructure, copy and newInstance.
 * isSameCommand compares commands only through getUniqueName, so each subclass's naming decides
 * what counts as a duplicate.
 */
package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Vector;

public abstract class BaseConfigCommand implements ConfigCommandIfc {
	private KeyValuePair[] m_qualifiers;
	private String m_value;
	private String m_name;
	private int m_type;

	public BaseConfigCommand(KeyValuePair[] qualifiers, String value,
							 String name, int type) {
		// The array is stored as passed, not copied, so later changes by the caller show through
		// getQualifiers and getQualifier.
		m_qualifiers = qualifiers;
		m_value = value;
		m_name = name;
		m_type = type;
	}

	public void applyToHealthObject(HealthObjectIfc ho,
									TaskResult result,
									Vector vParams) {
		// Override in classes if needed
	}

	/**
	 * Values are ignored. Two SET commands with NAME=x and different values are the same command
	 * here.
	 */
	public boolean isSameCommand(ConfigCommandIfc cmd) {
		return cmd.getUniqueName().equals(this.getUniqueName());
	}

	public String getName() {
		return m_name;
	}

	public int getType() {
		return m_type;
	}

	public KeyValuePair[] getQualifiers() {
		return m_qualifiers;
	}

	public KeyValuePair getQualifier(int index) {
		// There is no bounds check. An index past the array throws ArrayIndexOutOfBoundsException.
		return m_qualifiers[index];
	}

	public String getValue() {
		return m_value;
	}

	public String toString() {
		String str = "Command '" + getName() + "(";
		// Qualifiers are joined with ", " and nothing follows the last one. An empty array gives
		// "Command 'NAME() value = ...".
		for (int i = 0; i < getQualifiers().length; i++) {
			str += getQualifier(i).toString();
			if (i < getQualifiers().length - 1) str += ", ";
		}
		str += ") value = " + getValue();
		return str;
	}
}
