/*
 * Immutable record of a closed dialog: its id, whether "don't show again" was chosen, and an
 * integer result.
 */
package com.calvavex.wsd.tns.util.gui.dialogs;

public class DontShowMeAgainEvent
{
	private boolean m_dontShowMeAgain;
	private int m_result;
	private String m_id;

	public DontShowMeAgainEvent(String id, boolean dontShowMeAgain, int result)
	{
		m_id = id;
		m_dontShowMeAgain = dontShowMeAgain;
		m_result = result;
	}

	public String getId()
	{
		return m_id;
	}

	public boolean dontShowMeAgain()
	{
		return m_dontShowMeAgain;
	}

	public int result()
	{
		return m_result;
	}
}
