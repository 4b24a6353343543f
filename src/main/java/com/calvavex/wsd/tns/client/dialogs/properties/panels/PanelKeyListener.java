/*
 * Key listener for property panels. Enter and Escape call the owning PropertiesDlg's onOK and
 * onCancel. Characters typed into a text field or text area are dropped once its text length
 * reaches m_maxLength.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDlg;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class PanelKeyListener implements KeyListener
{
	int m_maxLength;
	PropertiesDlg m_parent;

	public PanelKeyListener(PropertiesDlg parent, int max)
	{
		m_parent = parent;
		m_maxLength = max;
	}

	public void keyPressed(KeyEvent ke)
	{
		char keyCode = ke.getKeyChar();
		if (keyCode == KeyEvent.VK_ENTER)
		{
			ke.consume();
			m_parent.onOK();
		}
		if (keyCode == KeyEvent.VK_ESCAPE)
		{
			ke.consume();
			m_parent.onCancel();
		}
	}

	public void keyReleased(KeyEvent ke)
	{
	}

	public void keyTyped(KeyEvent ke)
	{
		Object src = ke.getSource();
		// -1 marks a source that is neither a text field nor a text area; no limit applies to it.
		int textLength = -1;
		String selectedText = "";

		if (src instanceof JTextField)
		{
			JTextComponent tf = (JTextField)src;
			textLength = tf.getText().length();
			selectedText = tf.getSelectedText();
		}
		else if (src instanceof JTextArea)
		{
			JTextComponent ta = (JTextArea)src;
			textLength = ta.getText().length();
			selectedText = ta.getSelectedText();
		}

		// For example, with m_maxLength 8, a key typed at length 8 with no selection is consumed,
		// while a key typed at length 7 is allowed.
		if (textLength > -1)
		{
			int selectedLength = 0;
			if (selectedText != null)
				selectedLength = selectedText.length();
			// A keystroke is blocked only once the text has reached m_maxLength and nothing is
			// selected. With a selection the typing replaces it, so it is allowed.
			if ((textLength >= m_maxLength) && selectedLength == 0)
			{
				ke.consume();
				return;
			}
		}
	}
}
