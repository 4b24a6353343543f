/*
 * Provides a Courier-font text field for registration keys. Its document keeps only letters and
 * digits, turns each letter O into zero, and caps the total length at the limit given to the
 * constructor. When an insertion reaches that cap, the optional error message is shown once in an
 * information dialog owned by the field.
 */
package com.calvavex.wsd.tns.util.gui.textFields;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RegistrationKeyFieldSingle extends JTextField
{
	public static final Font REGISTRATION_FIELD_FONT = new Font("Courier", Font.PLAIN, 12);

	//***** BEGIN Internal Document class **********

	private static class RegistrationFieldDocument extends PlainDocument
	{
		private String m_errMsg;
		private Component m_parent;
		private final RegistrationKeyFieldSingle keyField;

		public RegistrationFieldDocument(
			RegistrationKeyFieldSingle keyField1,
			String errMsg,
			Component parent)
		{
			super();
			keyField = keyField1;
			m_errMsg = errMsg;
			m_parent = parent;
		}

		public void insertString(int offs, String input, AttributeSet attributes)
			throws BadLocationException
		{
			// Null input goes straight to the base document unfiltered.
			if (input != null)
			{
				StringBuffer sb = new StringBuffer();
				final int charLimit = keyField.m_charLimit;
				boolean limitReached = false;
				for (int i = 0; i < input.length(); i++)
				{
					// The cap is tested before each input character, counting the document plus
					// the characters accepted so far. With limit 5 and three characters present,
					// pasting "a-bcd" inserts "ab" and shows the message.
					if ((getLength() + sb.length()) >= charLimit)
					{
						limitReached = true;
						break;
					}
					char c = input.charAt(i);
					if (Character.isLetterOrDigit(c))
					{
						if ((c == 'O') || (c == 'o'))
							c = '0';
						sb.append(c);
					}
				}
				super.insertString(offs, sb.toString(), attributes);
				if (limitReached && m_errMsg != null && m_errMsg.length() > 0)
                    OptionPane.showMessageDialog(m_parent, m_errMsg, JOptionPane.INFORMATION_MESSAGE);
			}
			else
				super.insertString(offs, input, attributes);
		}
	}

	// end RegistrationFieldDocument

	private int m_charLimit;
	private String m_errMsg;

	public RegistrationKeyFieldSingle(int cols, int characterLimit)
	{
		this(cols, characterLimit, null);
	}

	public RegistrationKeyFieldSingle(int cols, int characterLimit, String errMsg)
	{
		super(cols);
		setFont(REGISTRATION_FIELD_FONT);
		m_charLimit = characterLimit;
		m_errMsg = errMsg;
		setDocument(new RegistrationFieldDocument(this, m_errMsg, this));
	}
}
