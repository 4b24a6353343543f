/*
 * Holds one CLI setting as three separate strings (setting, bang and value), filled through
 * setters after package-only construction; each stays null until set.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

public class EOSCLISingleSetting {
	
	private String m_setting;
	private String m_bang;
	private String m_value;
	
	EOSCLISingleSetting() {
	}

	public void setSetting(String setting) {
		m_setting = setting;
	}
	
	public String getSetting() {
		return m_setting;
	}
	
	public void setBang(String bang) {
		m_bang = bang;
	}
	
	public String getBang() {
		return m_bang;
	}
	
	public void setValue(String value) {
		m_value = value;
	}
	
	public String getValue() {
		return m_value;
	}
}
