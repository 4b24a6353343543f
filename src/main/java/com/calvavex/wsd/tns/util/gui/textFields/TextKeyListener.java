/*
 * Limits the text of a JTextField or JTextArea to a maximum length and can turn typed-in newlines
 * into spaces, all from keyTyped. For each typed key it reads the source's text and selection,
 * consumes the key when the text is already full and nothing is selected, and rewrites the text
 * with newlines replaced while keeping the selection. It then cuts any text longer than the limit,
 * judged by the length read before those changes. The pressed and released callbacks do nothing.
 */
package com.calvavex.wsd.tns.util.gui.textFields;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TextKeyListener implements KeyListener
{

	/**
	 * Maximum number of characters allowed in the field or area.
	 */
	int		m_maxLength;
	boolean	m_stripLineSeparators = false;


public TextKeyListener(int maxLength, boolean stripLineSeparators)
{
	super();
	m_maxLength = maxLength;
	m_stripLineSeparators = stripLineSeparators;
}
  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {

	Object o = e.getSource();
	int length = -1;
	String selectedText = "";
	StringBuffer newString = null;

	JTextField  source = null;
	JTextArea   sourceArea = null;

	if (o instanceof JTextField) {
		source = (JTextField) o;
		length = source.getText().length();
		selectedText = source.getSelectedText();
		newString = new StringBuffer(source.getText());
	}
	else if (o instanceof JTextArea) {
		sourceArea = (JTextArea) o;
		length = sourceArea.getText().length();
		selectedText = sourceArea.getSelectedText();
		newString = new StringBuffer(sourceArea.getText());
	}

//eat any extra keys they type
//because they can't type them while highlighting text
	if (length > -1) {
		int selectedLength = 0;
		if (selectedText != null)
			selectedLength = selectedText.length();
		// A selection lets the key through because typing replaces the selected text, so with a
		// limit of 10, text of length 10 and nothing selected the key is consumed and never
		// inserted, while with 3 characters selected the key is allowed.
		if (length >= m_maxLength && selectedLength == 0)
		{
			e.consume();
		}
	}

//eat any linefeeds
	if(m_stripLineSeparators)
	{
		for (int i=0; i<newString.length(); i++) {
			if (newString.charAt(i) == '\n')
			{
				newString.setCharAt(i, ' ');
			}
		}
	}

	if (o instanceof JTextField) {
		// Rewrites the text only when it changed, keeping the caret and selection.
		if (!newString.toString().equals(source.getText())) {
			int selStart = source.getSelectionStart();
			int selEnd = source.getSelectionEnd();
			source.setText(newString.toString());
			// The selection is reapplied because setText moves the caret, which would otherwise
			// jump while the user types.
			source.select(selStart, selEnd);
		}
	}
	else if (o instanceof JTextArea) {
		if (!newString.toString().equals(sourceArea.getText())) {
			int selStart = sourceArea.getSelectionStart();
			int selEnd = sourceArea.getSelectionEnd();
			sourceArea.setText(newString.toString());
			sourceArea.select(selStart, selEnd);
		}
	}


//truncate

	if (length > m_maxLength)
	{
		// For example, a length of 12 with a limit of 10 keeps only the first 10 characters via
		// substring(0, 10).
		if (o instanceof JTextField) {
			source.setText(source.getText().substring(0, m_maxLength));
		}
		if (o instanceof JTextArea) {
			sourceArea.setText(sourceArea.getText().substring(0, m_maxLength));
		}
	}
  }
}
