package com.calvavex.wsd.tns.shelf.gui.textFields;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Single-line text field that holds at most a fixed number of characters. Typing or pasting past
 * the limit keeps only the characters that fit; the user is warned with a beep and, if one was
 * given, an error message.
 */
public class FixedLengthTextField extends JTextField
{
	/**
	 * @param maxLength the most characters the field holds
	 */
	public FixedLengthTextField(int maxLength)
	{
		this("", maxLength, 0, null);
	}

	/**
	 * @param maxLength the most characters the field holds
	 * @param columns the width of the field in columns
	 */
	public FixedLengthTextField(int maxLength, int columns)
	{
		this("", maxLength, columns, null);
	}

	public FixedLengthTextField(String text, int maxLength, int columns)
	{
		this(text, maxLength, columns, null);
	}

	/**
	 * @param errMsg the message shown when the user enters too many characters, or null for a
	 * beep alone
	 */
	public FixedLengthTextField(String text, int maxLength, int columns, String errMsg)
	{
		super(columns);
		setDocument(new FixedLengthDocument(this, maxLength, errMsg));
		setText(text);
	}

	/**
	 * Plain document that keeps at most a fixed number of characters. An insert that would pass
	 * the limit keeps only the characters that fit.
	 */
	static class FixedLengthDocument extends PlainDocument
	{
		private final JTextComponent m_owner;
		private final int m_maxLength;
		private final String m_errMsg;

		FixedLengthDocument(JTextComponent owner, int maxLength, String errMsg)
		{
			m_owner = owner;
			m_maxLength = maxLength;
			m_errMsg = errMsg;
		}

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str != null && getLength() + str.length() > m_maxLength)
			{
				str = str.substring(0, Math.max(0, m_maxLength - getLength()));
				warn();
			}
			super.insertString(offs, str, a);
		}

		/**
		 * Only the user's own typing or pasting is answered; text set by the program is cut
		 * silently.
		 */
		private void warn()
		{
			if (!m_owner.isFocusOwner())
				return;

			Toolkit.getDefaultToolkit().beep();
			if (m_errMsg != null)
			{
				// Shown once the edit is over, since the document stays locked while it changes.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						OptionPane.showMessageDialog(m_owner, m_errMsg, JOptionPane.WARNING_MESSAGE);
					}
				});
			}
		}
	}
}
