package com.calvavex.wsd.tns.shelf.gui.textFields;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Single-line field holding one int in [minValue, maxValue]. The column count also caps how many
 * characters the text may have.
 */
public class IntegerTextField extends JTextField
{
	//Instance Data Members
	private int m_minValue;
	private int m_maxValue;
	/**
	 * Shown by setText in place of invalid text. It starts at minValue.
	 */
	private int m_lastGoodValue;
	private boolean m_bPad;
	boolean m_selectWhenFocusGained;
	
	//Constructor
	public IntegerTextField(final int numChars, final boolean pad, final int minValue, final int maxValue) 
	{
		// JTextField's constructor calls createDefaultModel here, before the range fields below
		// are set. The document must therefore not validate anything until this constructor
		// returns.
		super(numChars);

		//Assign values
		m_minValue = minValue;
		m_maxValue = maxValue;
		m_lastGoodValue = minValue;
		m_bPad = pad;
		m_selectWhenFocusGained = true;

		//Right align
		setHorizontalAlignment(JTextField.RIGHT);
		
		//Add focus behavior
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(final FocusEvent e)
			{
				if (m_selectWhenFocusGained)
					selectAll();
			}

			public void focusLost(final FocusEvent e)
			{
				if (getText().length() > 0 && !validateContent(getText()))
					setText(getText());
				lostFocus();
			}
		});

		//Add an empty ActionListener
		this.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				}
			}
		);

		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0,false),"up");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0,false),"down");

		final Action upAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					int val = Integer.parseInt(getText());

					// Up wraps past the top: with range 0..255, 255 becomes 0. Empty or unparsable
					// text is left unchanged, but it is still selected.
					val = (val+1 <= maxValue) ? (val+1) : minValue;					

					setText(Integer.toString(val));
				}
				catch(NumberFormatException ex)
				{
				}

				selectAll();
			}
		};

		final Action downAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					int val = Integer.parseInt(getText());

					// Down wraps past the bottom: with range 0..255, 0 becomes 255.
					val = (val-1 >= minValue) ? (val-1) : maxValue;					

					setText(Integer.toString(val));
				}
				catch(NumberFormatException ex)
				{
				}

				selectAll();
			}
		};

		getActionMap().put("up",upAction);
		getActionMap().put("down",downAction);
	}

	public boolean getSelectWhenFocusGained()
	{
		return m_selectWhenFocusGained;
	}

	public void setSelectWhenFocusGained(boolean selectWhenFocusGained)
	{
		m_selectWhenFocusGained = selectWhenFocusGained;
	}

	/**
	 * The field keeps the width of its columns where a layout falls back to minimum sizes
	 * because its container is too small, unless a minimum size was set.
	 */
	public Dimension getMinimumSize()
	{
		return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
	}

	//Create a document that will filter Non-numeric characters
	protected Document createDefaultModel()
	{
		return new IntegerTextFieldDocument(this);
	}

	protected void lostFocus()
	{
		//Hook for subclasses; does nothing by default
	}
	
	/**
	 * Empty text skips validation and padding, so the field can be cleared. Invalid text is not
	 * rejected; it is replaced by the last accepted value.
	 */
	public void setText(String content)
	{
		//Filter for validity and padding
		if (content.length() > 0)
		{
			if (!validateContent(content))
				content = Integer.toString(m_lastGoodValue);
			else
			{
				try
				{
					m_lastGoodValue = Integer.parseInt(content);
				}
				catch(NumberFormatException e)
				{
				}
			}

			// With pad on and 3 columns, "7" becomes "007". The padded length equals the column
			// count, so the document still accepts it.
			int numCols = getColumns();

			//Pad string with zeros if needed
			if (m_bPad && content.length() < numCols)
			{
				StringBuffer paddedString = new StringBuffer(content);

				while (paddedString.length() < numCols)
					paddedString.insert(0, "0");

				content = paddedString.toString();
			}
		}

		super.setText(content);
	}

	//Returns the minimum value if the text is not a number
	public int getValue()
	{
		int value = m_minValue;

		try
		{
			value = Integer.parseInt(getText());
		}
		catch(NumberFormatException e)
		{
		}

		return value;
	}

	/**
	 * Empty, over-long, unparsable or out-of-range text fails.
	 */
	protected boolean validateContent(final String content)
	{
		boolean retVal = false;

		if ((content.length() <= getColumns()) && (content.length() > 0))
		{
			try
			{
				int number = Integer.parseInt(content.toString());

				if (number >= m_minValue && number <= m_maxValue)
				{
					retVal = true;
				}
			}
			catch(NumberFormatException e)
			{
			}
		}

		return retVal;
	}

	//True if the content is valid or more digits typed after it could make it valid
	private boolean canBecomeValid(final String content)
	{
		if (validateContent(content))
			return true;
		if (content.length() >= getColumns())
			return false;
		try
		{
			long prefix = Long.parseLong(content);
			boolean negative = content.startsWith("-");
			long span = 1;
			for (int extra = 0; extra <= getColumns() - content.length(); extra++)
			{
				long low = negative ? prefix - span + 1 : prefix;
				long high = negative ? prefix : prefix + span - 1;
				if (low <= m_maxValue && high >= m_minValue)
					return true;
				if (span > Integer.MAX_VALUE || Math.abs(prefix) > Integer.MAX_VALUE)
					break;
				prefix *= 10;
				span *= 10;
			}
		}
		catch(NumberFormatException e)
		{
		}
		return false;
	}
	
	//A Document that filters number formats
	static class IntegerTextFieldDocument extends PlainDocument
	{
		private final IntegerTextField textField;
		
		//Constructor
		IntegerTextFieldDocument(final IntegerTextField textField)
		{
			this.textField = textField;
		}

		//Insert a valid text string
		public void insertString(int offs,String str,AttributeSet a) throws BadLocationException
		{
			//Verify arguments
			if (str != null && str.length() > 0)
			{
				// PlainDocument content ends with an implicit newline. The text is one character
				// shorter, and valid insert offsets run from 0 to contentLength-1. Only insertions
				// are checked, not removals, so deleting can still leave the text empty.
				int contentLength = getContent().length();
				String currentContent = getContent().getString(0,contentLength-1);

				if (offs < contentLength)
				{
					//Create our test string
					StringBuffer newContent = new StringBuffer(currentContent);

					//Insert our substring
					newContent.insert(offs, str);

					//Insert string iff content is valid or can still become valid
					if (textField.canBecomeValid(newContent.toString()))
						super.insertString(offs,str,a);
				}
				else
					throw new BadLocationException("Invalid range",currentContent.length());
			}
		}
	}
}
