/*
 * A text field that holds a non-negative whole number: its document keeps only the digits of any
 * inserted text, so signs, spaces and separators are dropped. When bounds are on, an insertion
 * that would push the value above the maximum shows a message dialog and is trimmed. In the same
 * mode getValue clamps the parsed text into the range, and setValue clamps before writing. After
 * every insertion or removal the document passes the current getValue result to the optional
 * listener.
 */
package com.calvavex.wsd.tns.shelf.gui.textFields;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionObjectIfc;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class is a 'JTextField' for integer data which protects the user from typing
 * something other than integer data. Allows callers to listen for changes to the value.
 *
 */
public class IntegerField extends JTextField implements WizardOptionObjectIfc
{
    private IntegerNumberDocument d = new IntegerNumberDocument(this);
    private IntegerFieldListener m_listener;
    private int m_max;
    private int m_min;
    /**
     * This is still false when the constructors call setValue, since it is set afterwards, so the
     * initial value is never clamped. The constructors without bounds turn it back off after
     * delegating.
     */
    private boolean m_checkBounds;
    private Component m_parentFrame;

    public IntegerField(Component frame, int value, int columns, IntegerFieldListener listener, int min, int max)
    {
        super(columns);
        m_listener = listener;
        setDocument(d);
        setValue(value);
        m_min = min;
        m_max = max;
        m_checkBounds = true;
        m_parentFrame = frame;
    }

    public IntegerField(int value, int columns, IntegerFieldListener listener, int min, int max)
    {
        super(columns);
        m_listener = listener;
        setDocument(d);
        setValue(value);
        m_min = min;
        m_max = max;
        m_checkBounds = true;
        // Without a given frame, the field itself is the parent of the out-of-range dialog.
        m_parentFrame = this;
    }

    public IntegerField(int value, int columns, IntegerFieldListener listener)
    {
        // The 0 to 0 bounds stay stored but have no effect once bound checks are switched off
        // below.
        this(value, columns, listener, 0, 0);
        m_checkBounds = false;
    }

    public IntegerField(int value, int columns)
    {
        this(value, columns, null);
        m_checkBounds = false;
    }

    public IntegerField(int value, int min, int max)
    {
        // Passing zero columns leaves the preferred width to be worked out from the text.
        this(value, 0, null, min, max);
    }

    private int checkBounds(int value)
    {
        // The maximum is tested first, so with min 5 and max 10, 12 becomes 10 and 3 becomes 5.
        if(value > m_max) return m_max;
        else if(value < m_min) return m_min;
        return value;
    }

    public int getValue()
    {
        int retVal = 0;
        try
        {
            // Empty text, or a number too large for int, throws. The method then returns 0 without
            // clamping, even when 0 lies below the minimum.
            Integer iv = Integer.valueOf(getText());
            retVal = iv.intValue();
            if(m_checkBounds) retVal = checkBounds(retVal);
        }
        catch(Throwable e) { }

        return retVal;
    }

    private String getString()
    {
       return getText();
    }

    public void setValue(int value)
    {
    	int inVal = value;
        if(m_checkBounds) inVal = checkBounds(inVal);
        setText(Integer.toString(inVal));
    }

    public boolean objectAvailable() { return true;}
    public JComponent getJComponent() { return this; }

    private static class IntegerNumberDocument extends PlainDocument
    {
        private final IntegerField field;

        private IntegerNumberDocument(IntegerField field)
        {
            this.field = field;
        }

        @Override
		public void insertString(int offs, String string, AttributeSet attributes) throws BadLocationException
        {
            char[] source = string.toCharArray();
            char[] result = new char[source.length];
            // only digits are kept from the inserted text
            int j = 0;
            for (int i = 0; i < result.length; i++)
            {
                if (Character.isDigit(source[i]))
                {
                    result[j++] = source[i];
                }
            }

            // Builds the text as it would read after the insert, so it can be tested against the
            // maximum before anything is changed.
            String text = field.getString();
            String s = new StringBuffer().append(text.substring(0, offs)).append(new String(result, 0, j))
                       .append(text.substring(offs, text.length())).toString();

            if(field.m_checkBounds)
            {
                try
                {
                    Integer i = Integer.valueOf(s);
                    int value = i.intValue();
                    // Above the maximum, a dialog is shown and inserted digits are dropped from the end
                    // until the value fits. With max 100, typing "5" after "10" inserts nothing, and
                    // pasting "250" into an empty field inserts "25". A value below the minimum may be
                    // a partial entry and is accepted. A candidate that fails to parse skips this check.
                    if(value > field.m_max)
                    {
                        OptionPane.showMessageDialog(field.m_parentFrame, (new StringBuffer()).append("This field will only accept values in the range ").append(field.m_min).append(" to ").append(field.m_max).toString());
                        while(j > 0 && value > field.m_max)
                        {
        	                j--;
                            value = Integer.parseInt(text.substring(0, offs) + new String(result, 0, j) + text.substring(offs));
                        }
                    }
                }
                catch(Exception ie)
                {
                }
            }
            // When every digit was filtered or trimmed away, j is 0 and an empty string is
            // inserted, which leaves the text unchanged. The listener is still notified.
            super.insertString(offs, new String(result, 0, j), attributes);
            informListener();
    	}

        @Override
		public void remove(int offs, int len)
        {
            try
            {
                // A removal rejected by the document returns here without notifying the listener.
                super.remove(offs, len);
            }
            catch(Exception e) { return; }

            String s = new String();
            try
            {
                s = super.getText(0, super.getLength());
            }
            catch(Exception e) { return; }

            informListener();
        }

        private void informListener()
        {
            if(field.m_listener != null)
            {
                // The listener gets the clamped value, and 0 when the text is empty, for example
                // after the last digit is deleted.
                field.m_listener.valueChanged(field.getValue());
            }
        }
    }




}
