package com.calvavex.wsd.tns.shelf.gui.textFields;

import java.awt.FontMetrics;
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
 * Single-line field holding one long in [minValue, maxValue]. The column count also caps how many
 * characters the text may have.
 */
public class LongTextField extends JTextField
{
	//Instance Data Members
	private long m_minValue;
	private long m_maxValue;
	/**
	 * Shown by setText in place of invalid text. It starts at minValue.
	 */
	private long m_lastGoodValue;
	private boolean m_bPad;
	boolean m_selectWhenFocusGained;
	
	//Constructor
	public LongTextField(final int numChars, final boolean pad, final long minValue, final long maxValue)
	{
		// createDefaultModel runs inside this call, before the range fields are assigned. The
		// document must not validate anything until this constructor returns.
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
					long val = Long.parseLong(getText());

					// Up wraps past the top: with range 1..99, 99 becomes 1. Empty or unparsable
					// text is left unchanged but still selected.
					val = (val+1 <= maxValue) ? (val+1) : minValue;					

					setText(Long.toString(val));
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
					long val = Long.parseLong(getText());

					// Down wraps past the bottom: with range 1..99, 1 becomes 99.
					val = (val-1 >= minValue) ? (val-1) : maxValue;					

					setText(Long.toString(val));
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

	//Create a document that will filter Non-numeric characters
	protected Document createDefaultModel()
	{
		return new LongTextFieldDocument(this);
	}

	/**
	 * Columns are measured by the width of '0' rather than JTextField's default 'm', so the
	 * preferred width fits numChars digits.
	 */
	protected int getColumnWidth()
	{
		FontMetrics metrics = getFontMetrics(getFont());

		return metrics.charWidth('0');
	}

	protected void lostFocus()
	{
		//Hook for subclasses; does nothing by default
	}

	/**
	 * Empty text skips validation and padding so the field can be cleared. Otherwise invalid text
	 * is swapped for the last accepted value.
	 */
	public void setText(String content)
	{
		//Filter for validity and padding
		if (content.length() > 0)
		{
			if (!validateContent(content))
				content = Long.toString(m_lastGoodValue);
			else
			{
				try
				{
					m_lastGoodValue = Long.parseLong(content);
				}
				catch(NumberFormatException e)
				{
				}
			}

			// With pad on and 4 columns, "42" becomes "0042". That length equals the column count,
			// so the insert still validates.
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
	public long getValue()
	{
		long value = m_minValue;

		try
		{
			value = Long.parseLong(getText());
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
				long number = Long.parseLong(content.toString());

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
			// A lone "-" starts a negative number when the range allows one.
			long prefix = (content.equals("-") && m_minValue < 0) ? 0 : Long.parseLong(content);
			boolean negative = content.startsWith("-");
			long span = 1;
			for (int extra = 0; extra <= getColumns() - content.length(); extra++)
			{
				// The numbers with extra more digits run from low to high, cut at the ends of long.
				long low = !negative ? prefix : (prefix < Long.MIN_VALUE + span - 1 ? Long.MIN_VALUE : prefix - span + 1);
				long high = negative ? prefix : (prefix > Long.MAX_VALUE - span + 1 ? Long.MAX_VALUE : prefix + span - 1);
				if (low <= m_maxValue && high >= m_minValue)
					return true;
				if (span > Long.MAX_VALUE / 10 || prefix > Long.MAX_VALUE / 10 || prefix < Long.MIN_VALUE / 10)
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
	static class LongTextFieldDocument extends PlainDocument
	{
		private final LongTextField textField;
		
		//Constructor
		LongTextFieldDocument(final LongTextField textField)
		{
			this.textField = textField;
		}

		//Insert a valid text string
		public void insertString(int offs,String str,AttributeSet a) throws BadLocationException
		{
			//Verify arguments
			if (str != null && str.length() > 0)
			{
				// The last content character is PlainDocument's implicit newline, so valid offsets
				// run from 0 to contentLength-1. Removals are not filtered here; deleting can
				// leave the text empty.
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
