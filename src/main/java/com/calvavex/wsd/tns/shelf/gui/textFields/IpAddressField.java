/*
 * Builds a dotted four-part address editor from four IntegerTextField subclasses, each limited to
 * 0..255 and three characters, joined by three display-only dot fields. The byte at list index 0
 * is laid out rightmost and index 3 leftmost, so focusLeft and focusRight move to index+1 and
 * index-1, and toString reads from index 3 down to 0. Arrow keys at a field's edge, the period key
 * and a third typed digit move focus between bytes through the shared key listener and each byte's
 * document. The m_settingByte flag, raised only by setIpAddressByteAt, stops that third-digit jump
 * while text is set in code.
 */
package com.calvavex.wsd.tns.shelf.gui.textFields;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IpAddressField extends JComponent 
{
	public static final String SEPARATOR_DOT = ".";

	/**
	 * Dot fields in insertion order; init places entry i just right of byte 3-i.
	 */
	private Vector m_separators;
	/**
	 * Byte fields by index, where index 0 is the rightmost on screen.
	 */
	private Vector m_ipAddressBytes = new Vector(4);
	/**
	 * True only while setIpAddressByteAt is running, read by the byte documents to skip their
	 * focus jump.
	 */
	private boolean m_settingByte = false;

	private static final int NUMBER_OF_BYTES = 4;
	private static final int IP_ADDRESS_RANGE_START = 0;
	private static final int IP_ADDRESS_RANGE_END = 255;
	/**
	 * Also serves as the dot count and as the last dot index plus one in getSeparatorFieldAt.
	 */
	private static final int NUMBER_OF_COLUMNS = 3;

	public IpAddressField() 
	{
		IntegerTextField ipByteField = null;

		m_separators = new Vector(NUMBER_OF_COLUMNS);

		IpAddressByteKeyListener keyListener = new IpAddressByteKeyListener(this);

		addFocusListener(new IpAddressFocusListener(this));

		for (int i = 0; i < NUMBER_OF_BYTES; i++) 
		{
			// Passing false for padding keeps setText from adding leading zeros, so the text read
			// back has no padding.
			ipByteField = new IpByteField(this,NUMBER_OF_COLUMNS,false,IP_ADDRESS_RANGE_START,IP_ADDRESS_RANGE_END);
			ipByteField.setHorizontalAlignment(JTextField.CENTER);
			ipByteField.setSelectWhenFocusGained(false);
			// Negative side insets draw the digits closer to the dots.
			ipByteField.setMargin(new Insets(0, -2, 0, -2));
			m_ipAddressBytes.add(ipByteField);
			ipByteField.addKeyListener(keyListener);

			switch (i) 
			{
				case 0 : {
							ipByteField.setBorder(new CompoundFieldBorder(true, false, true, true));
							break;
				}

				case 3 : {
							ipByteField.setBorder(new CompoundFieldBorder(true, true, true, false));
							break;
				}

				default : {
							ipByteField.setBorder(new CompoundFieldBorder(true, false, true, false));
							break;
				}
			}

			if (i < NUMBER_OF_BYTES-1) 
			{
				DisplayOnlyTextField separator = new DisplayOnlyTextField(IpAddressField.SEPARATOR_DOT);
				// The dot copies a default text field's background so it blends with the byte
				// fields beside it.
				separator.setBackground(new JTextField().getBackground());
				separator.setOpaque(true);
				separator.setHorizontalAlignment(SwingConstants.CENTER);
				//Caret that is never shown
				separator.setCaret(new DefaultCaret() {

					   public void setVisible(boolean b) {}

														public void setSelectionVisible(boolean b) {}

																				public boolean isVisible() {return false;}

																				   public boolean isSelectionVisible() {return false;}});
																				   separator.setBorder(new CompoundFieldBorder(true, false, true, false));

				m_separators.add(separator);
			}
		}

		init();
	}

	private void init() 
	{
		// Layout the components as GridBagLayout
		GridBagLayout g = new GridBagLayout();
		this.setLayout(g);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.anchor = GridBagConstraints.WEST;

		IpByteField tf = null;

		for (int i = 0; i < NUMBER_OF_BYTES; i++) 
		{
			// Bytes are added from index 3 down to 0, giving the order byte3, dot0, byte2, dot1,
			// byte1, dot2, byte0.
			tf = (IpByteField) m_ipAddressBytes.get(NUMBER_OF_BYTES - (i + 1));
			this.add(tf, gc);
			gc.gridx++;
			if (i < NUMBER_OF_BYTES-1) 
			{
				this.add((Component)m_separators.get(i), gc);

				gc.gridx++;
			}
		}
	}

	/**
	 * The bytes and their dots keep their width where a layout falls back to minimum sizes
	 * because its container is too small, unless a minimum size was set.
	 */
	public Dimension getMinimumSize() 
	{
		return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
	}

	public int getIpAddressByteAt(int index) 
	{
		IpByteField tf;
		// -1 is returned when the byte text is empty or not a number.
		int value = -1;

		tf = (IpByteField) m_ipAddressBytes.get(index);

		if (tf != null) 
		{
			try 
			{
				value = Integer.parseInt(tf.getText());
			}
			catch (NumberFormatException nfe) 
			{
				value = -1;
			}
		}

		return value;
	}

	public void setIpAddressByteAt(int index, int value) 
	{
		IpByteField tf;
		String stringValue;

		tf = (IpByteField) m_ipAddressBytes.get(index);

		if (tf != null) 
		{
			stringValue = Integer.toString(value);
			// The flag is cleared in finally so a failing setText cannot leave the jump off for
			// later typing. IntegerTextField.setText swaps an out-of-range value for the last good
			// one, so setting 300 on a fresh byte shows 0.
			m_settingByte = true;
			try 
			{
				tf.setText(stringValue);
			}
			finally 
			{
				m_settingByte = false;
			}
		}
	}

	public JTextField getIpAddressByteTextFieldAt(int index) 
	{
		return (JTextField)m_ipAddressBytes.get(index);
	}

	public JTextField getSeparatorFieldAt(int index) 
	{
		JTextField jTextField = null;

		// Maps the index so the dot returned sits just left of byte index: 0 gives entry 2,
		// between byte1 and byte0. An index above 2 yields null.
		if ((NUMBER_OF_COLUMNS-1) - index >= 0) 
		{
			jTextField = (JTextField)m_separators.get((NUMBER_OF_COLUMNS-1) - index);
		}

		return jTextField;
	}

	public void setEnabled(final boolean bEnabled) 
	{
		Iterator iterator = m_ipAddressBytes.iterator();

		while (iterator.hasNext()) 
		{
			IpByteField ipByteField = (IpByteField)iterator.next();
			ipByteField.setEnabled(bEnabled);
			// Opacity follows the enabled state, so disabled fields show the container's
			// background.
			ipByteField.setOpaque(bEnabled);
		}

		iterator = m_separators.iterator();

		while (iterator.hasNext()) 
		{
			JTextField jTextField = (JTextField)iterator.next();
			jTextField.setEnabled(bEnabled);
			jTextField.setOpaque(bEnabled);
		}
	}

	private void focusLeft(final int index, final boolean selectAll) 
	{
		if (index < NUMBER_OF_BYTES-1) 
		{
			// The byte one place left on screen has the next higher index.
			IpByteField leftField = (IpByteField)m_ipAddressBytes.get(index + 1);
			leftField.requestFocus();

			if (selectAll && leftField.getText().length() > 0) 
				leftField.selectAll();

			if (!selectAll) 
				leftField.setCaretPosition(leftField.getText().length());
		}
	}

	private void focusRight(final int index, final boolean selectAll) 
	{
		if (index > 0) 
		{
			// The byte one place right on screen has the next lower index.
			IpByteField rightField = (IpByteField)m_ipAddressBytes.get(index - 1);
			rightField.requestFocus();

			if (selectAll && rightField.getText().length() > 0) 
				rightField.selectAll();

			if (!selectAll) 
				rightField.setCaretPosition(0);
		}
	}

	/**
	 * Each empty byte is grabbed in index order, so the last request goes to the highest-index
	 * empty byte, which is the leftmost empty one; with none empty, index 3, the leftmost byte, is
	 * used.
	 */
	public void giveFocusToFirstEmptyByte() 
	{
		boolean atLeastOneEmpty = false;

		if (getIpAddressByteTextFieldAt(0).getText().length() == 0) 
		{
			getIpAddressByteTextFieldAt(0).grabFocus();
			atLeastOneEmpty = true;
		}
		if (getIpAddressByteTextFieldAt(1).getText().length() == 0) 
		{
			getIpAddressByteTextFieldAt(1).grabFocus();
			atLeastOneEmpty = true;
		}
		if (getIpAddressByteTextFieldAt(2).getText().length() == 0) 
		{
			getIpAddressByteTextFieldAt(2).grabFocus();
			atLeastOneEmpty = true;
		}
		if (getIpAddressByteTextFieldAt(3).getText().length() == 0) 
		{
			getIpAddressByteTextFieldAt(3).grabFocus();
			atLeastOneEmpty = true;
		}
		if (!atLeastOneEmpty) 
		{
			getIpAddressByteTextFieldAt(3).grabFocus();
		}
	}

	/**
	 * True only when all four bytes have empty text.
	 */
	public boolean isEmpty() 
	{
		Iterator iterator = m_ipAddressBytes.iterator();

		while (iterator.hasNext()) 
		{
			IpByteField ipByteField = (IpByteField)iterator.next();
			if (!ipByteField.getText().equals("")) 
			{
				return false;
			}
		}
		return true;
	}

	public String toString() 
	{
		StringBuffer addressString = new StringBuffer();

		Iterator iterator = m_ipAddressBytes.iterator();

		while (iterator.hasNext()) 
		{
			IpByteField ipByteField = (IpByteField)iterator.next();

			if (addressString.length() != 0) 
				addressString.insert(0, SEPARATOR_DOT);

			addressString.insert(0, ipByteField.getText());
		}    

		return addressString.toString();
	}

	private static class IpAddressFocusListener extends FocusAdapter 
	{
		private final IpAddressField addressField;

		private IpAddressFocusListener(IpAddressField addressField) 
		{
			this.addressField = addressField;
		}

		public void focusGained(final FocusEvent e)  
		{
			// Enabled bytes are grabbed from index 3 down to 0, so the last request goes to the
			// lowest-index enabled byte.
			for (int i = NUMBER_OF_BYTES - 1; i >= 0; i--)  
			{
				JTextField field = addressField.getIpAddressByteTextFieldAt(i);
				if (field.isEnabled()) 
						field.grabFocus();
			}
		}
	}

	private static class IpAddressByteKeyListener extends KeyAdapter 
	{
		private final IpAddressField addressField;

		private IpAddressByteKeyListener(IpAddressField addressField) 
		{
			this.addressField = addressField;
		}

		public void keyPressed(final KeyEvent e) 
		{
			IpByteField ipByteField = (IpByteField) e.getSource();
			// Get the index this IpByteField from the vector
			int index = addressField.m_ipAddressBytes.indexOf(ipByteField);

			if (index >= 0 && ipByteField != null) 
			{
				int pos = ipByteField.getCaretPosition();

				// Handle right arrow key
				if (e.getKeyCode() == KeyEvent.VK_RIGHT && e.getModifiers() == 0) 
				{
					// Check if the cursor is at the rightmost of the field
					if (pos >= ipByteField.getText().length()) 
					{
						addressField.focusRight(index,false);
						// Consuming the key keeps it from also moving the caret in the newly
						// focused byte.
						e.consume();
					}
				}

				// Handle left arrow key
				else if (e.getKeyCode() == KeyEvent.VK_LEFT && e.getModifiers() == 0) 
				{
					
					if (pos <= 0) 
					{
						addressField.focusLeft(index,false);
						e.consume();
					}
				}

				// Handle period or decimal key
				else if ( (e.getKeyCode() == KeyEvent.VK_PERIOD || e.getKeyCode() == KeyEvent.VK_DECIMAL) && e.getModifiers() == 0) 
				{
					/*
					   Advance only if not all the text is selected,
					   the field is not empty
					   and the caret is at the end of the field
					*/
					boolean allTextSelected = false;
					String selectedText = ipByteField.getSelectedText();
					String text = ipByteField.getText();

					if (selectedText != null && text != null) 
					{
						allTextSelected = (selectedText.length() == text.length());
					}

					boolean emptyField = true;

					if (text != null) 
					{
						emptyField = (text.length() == 0);
					}

					boolean caretAtEnd = (pos == ipByteField.getText().length());

					if (!allTextSelected && !emptyField && caretAtEnd) 
					{
						addressField.focusRight(index,true);
					}

					// The period is always consumed, so a dot never reaches the byte's text
					// whether or not focus moved.
					e.consume();
				}
			}
		}
	}

	private static class IpByteField extends IntegerTextField 
	{
		private final IpAddressField addressField;

		public IpByteField(final IpAddressField addressField,
				final int numChars,
				final boolean pad,
				final int minValue,
				final int maxValue) 
		{
			super(numChars,pad,minValue,maxValue);
			this.addressField = addressField;
		}

		protected Document createDefaultModel() 
		{
			return new ipByteFieldDocument(this);
		}

		/**
		 * Only one character at a time reaches the document this way; longer strings, such as a
		 * paste, are dropped.
		 */
		public void replaceSelection(String content) 
		{
			// Null content is passed straight on
			if (content == null) 
			{
				super.replaceSelection(content);
			}

			// Otherwise only a single digit is accepted
			else if (content.length() == 1) 
			{
				char ch = content.charAt(0);

				if (Character.isDigit(ch) && ch != '.') 
				{
					super.replaceSelection(content);
				}
			}
		}

		private static class ipByteFieldDocument extends PlainDocument 
		{
			private final IpByteField byteField;

			private ipByteFieldDocument(IpByteField byteField) 
			{
				this.byteField = byteField;
			}

			//Insert a valid text string
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
			{
				// Ignore inserts while text is selected
				if (byteField.getSelectedText() != null && byteField.getSelectedText().length() > 0)
					return;

				//Verify arguments
				if (str != null && str.length() > 0) 
				{
					int contentLength = getContent().length();
					// PlainDocument content ends in an implicit newline, so the text is the
					// content minus its last character, and offs may equal the text length.
					String currentContent = getContent().getString(0, contentLength - 1);

					if (offs < contentLength) 
					{
						//Create our test string
						StringBuffer newContent = new StringBuffer(currentContent);
						//Insert our substring
						newContent.insert(offs, str);
						// Unlike IntegerTextField, only a fully valid result is accepted, so "25"
						// plus "6" (256) is refused at once.
						String newContentString = newContent.toString();
						//Insert string iff content is valid
						if (byteField.validateContent(newContentString)) 
						{
							// When the result has three characters and the caret is past the
							// inserted text, e.g. "19" plus "2", focus moves one field right with
							// that field's text selected. Text set by setIpAddressByteAt moves no
							// focus.
							super.insertString(offs, str, a);

							/*
							Three digits entered: move on to the next byte field
							*/
							if ( (newContentString.length() == 3) && (byteField.getCaretPosition() >= str.length()) && !byteField.addressField.m_settingByte) 
							{

								// Get the index of the IpByteField 
								int index = byteField.addressField.m_ipAddressBytes.indexOf(byteField);
								// Selecting the next byte's text lets the next digit typed replace
								// it.
								byteField.addressField.focusRight(index,true);
							}
						}
					}
					else
						throw new BadLocationException("Invalid range", currentContent.length());
				}
			}
		}
	}

	/**
	 * Opens a test window showing one empty address field.
	 */
	public static void main(String[] args) 
	{
		JFrame jFrame = new JFrame("Test");
		jFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		jFrame.getContentPane().add(new IpAddressField());
		jFrame.pack();
		jFrame.show();
	}
}
