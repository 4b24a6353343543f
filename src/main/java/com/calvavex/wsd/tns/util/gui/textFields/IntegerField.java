/*
 * Provides a Swing text field for whole numbers. Its private IntegerNumberDocument filters every
 * insertion and notifies an optional IntegerFieldListener with the field's clamped value after
 * each insert or removal. The document reads the field's text, bounds and dialog owner directly,
 * and it warns with a message dialog when an insertion would exceed the maximum. The field can
 * also be handed to a wizard as an option component.
 */
package com.calvavex.wsd.tns.util.gui.textFields;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionObjectIfc;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts only digits. An optional upper bound is checked on each insertion, and
 * both bounds are applied in getValue and setValue.
 */
public class IntegerField extends JTextField
    implements WizardOptionObjectIfc
{

    private IntegerNumberDocument d = new IntegerNumberDocument(this);
    private IntegerFieldListener m_listener;
    private int m_max;
    private int m_min;
    private boolean m_checkBounds;
    /**
     * Owner of the out-of-range dialog: the component passed in, or the field itself when the
     * constructor without a parent is used.
     */
    private Component m_parentFrame;

    public IntegerField(Component parentFrame, int value, int columns, IntegerFieldListener listener, int min, int max )
    {
        super(columns);
        m_listener = listener;
        setDocument(d);

        // setValue runs before the bounds and the flag are stored, so the initial value is neither
        // clamped nor checked when it is inserted.
        setValue(value);
        m_min = min;
        m_max = max;
        m_checkBounds = true;
        m_parentFrame = parentFrame;
    }

    public IntegerField(int value, int columns, IntegerFieldListener listener, int min, int max )
    {
        super(columns);
        m_listener = listener;
        setDocument(d);

        setValue(value);
        m_min = min;
        m_max = max;
        m_checkBounds = true;
        m_parentFrame = this;
    }

    public IntegerField(int value, int columns, IntegerFieldListener listener)
    {
        // Chains with placeholder bounds 0 and 0 and then disables checking, so those bounds never
        // take effect.
        this(value, columns, listener, 0, 0);
        m_checkBounds = false;
    }

    public IntegerField(int value, int columns)
    {
        this(value, columns, null);
        m_checkBounds = false;
    }

    private int checkBounds(int value)
    {
        int retVal = value;
        if(value > m_max)
            retVal = m_max;
        else if(value < m_min)
            retVal = m_min;
        return retVal;
    }

    public int getValue()
    {
        int retVal = 0;
        try
        {
            // Integer.valueOf rejects empty text and values outside the int range. Any failure
            // yields 0, unclamped, even if 0 lies below m_min.
            Integer iv = Integer.valueOf(getText());
            retVal = iv.intValue();
            if (m_checkBounds)
                retVal = checkBounds(retVal);
        }
        catch (Throwable tw)
        {
        }
        return retVal;
    }

    private String getString()
    {
        return getText();
    }

    public void setValue(int value)
    {
        int inVal = value;
        if (m_checkBounds)
            inVal = checkBounds(inVal);
        // Integer.toString gives a leading '-' for negative values, and the document filter drops
        // it, so -5 is shown as 5.
        setText(Integer.toString(inVal));
    }


    //******* WizardOptionObjectIfc implementation **********

    public boolean objectAvailable()
    {
        return true;
    }

    public JComponent getJComponent()
    {
        return this;
    }

    //******* Internal Document class **********

    private static class IntegerNumberDocument extends PlainDocument
    {

        private final IntegerField integerField;

        private IntegerNumberDocument(IntegerField integerField1)
        {
            super();
            integerField = integerField1;
        }

        public void insertString(int offs, String input, AttributeSet attributes)
            throws BadLocationException
        {
            char aac[] = input.toCharArray();
            char ac[] = new char[aac.length];
            int j = 0;
            // Keeps digits only, so neither signs nor separators can be typed or pasted.
            for(int i = 0; i < ac.length; i++)
            {
                if(Character.isDigit(aac[i]))
                    ac[j++] = aac[i];
            }
            // Builds the text as it would read after the insertion, so the upper bound can be
            // tested before anything is committed.
            String origStr = integerField.getString();
            String s1 = origStr.substring(0, offs);
            s1 = s1 + new String(ac, 0, j);
            s1 = s1 + origStr.substring(offs, origStr.length());

	        if (integerField.m_checkBounds)
	        {
	            try
	            {
                    // If this text does not parse as an int, for example when it is empty or
                    // beyond the int range, the exception is swallowed and the digits are inserted
                    // without a bound check.
                    Integer i = Integer.valueOf(s1);
	                int value = i.intValue();
	                // Only the upper bound applies on each keystroke. With min 10 and max 99, typing
	                // "5" into an empty field inserts it as the start of a value; getValue clamps.
	                if (value > integerField.m_max)
	                {
	                	// inform user here that value is out of range
                        OptionPane.showMessageDialog(integerField.m_parentFrame, "This field will only accept values in the range " +
                                                                         integerField.m_min +
                                                                         " to " +
                                                                         integerField.m_max);
	                	// Removes filtered characters from the end of this insertion until the value fits.
	                	while (j > 0 && value > integerField.m_max)
	                	{
	                	    // With max 99, pasting "123" into an empty field first drops "3". That
	                	    // leaves "12", which fits, so "12" is inserted.
	                	    j--;
	                	    value = Integer.parseInt(origStr.substring(0, offs) + new String(ac, 0, j) + origStr.substring(offs));
	                	}
	                }
	            }
	            catch(Exception e)
	            {
	            }
	        }
            super.insertString(offs, new String(ac, 0, j), attributes);
            // The listener receives getValue, which clamps to both bounds, so with min 10 the text
            // "5" reports 10.
            informListener();
        }

        public void remove(int offs, int len)
        {
            try
            {
                super.remove(offs, len);
            }
            catch(Exception exception)
            {
                // If the removal fails, the listener is not notified.
                return;
            }
            String s = new String();
            try
            {
                s = super.getText(0, super.getLength());
            }
            catch(Exception exception1)
            {
                return;
            }
            informListener();
        }

        private void informListener()
        {
            if (integerField.m_listener != null)
                integerField.m_listener.valueChanged(integerField.getValue());
        }

    }  // end IntegerNumberDocument

}  // end IntegerField
