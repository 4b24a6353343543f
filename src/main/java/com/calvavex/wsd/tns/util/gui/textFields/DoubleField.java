/*
 * Provides a Swing text field for decimal numbers that filters every insertion through its own
 * document and reports each edit to an optional DoubleFieldListener. DecimalNumberDocument keeps
 * only digits and one decimal separator, and while typing it checks only the upper bound, warning
 * and trimming when that bound is exceeded. getValue and setValue clamp to both bounds. The
 * document reads the field's text and bounds directly and calls back getValue to notify the
 * listener.
 */
package com.calvavex.wsd.tns.util.gui.textFields;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionObjectIfc;
import com.calvavex.wsd.tns.util.format.Formatter;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DoubleField extends JTextField
    implements WizardOptionObjectIfc
{

    private static char s_decimalSeparator = '.';

    private DecimalNumberDocument d = new DecimalNumberDocument(this);
    private DoubleFieldListener m_listener;
    private double m_max;
    private double m_min;
    private boolean m_checkBounds;

    static
    {
        // Taken from the default locale, replacing the '.' initial value, so the filter accepts
        // the separator that locale uses, such as ',' in many European locales.
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        s_decimalSeparator = sym.getDecimalSeparator();
    }


    public DoubleField(double value, int columns, DoubleFieldListener listener, double min, double max )
    {
        super(columns);
        m_listener = listener;
        setDocument(d);

        // setValue runs before the bounds are stored, while m_checkBounds is still false, so the
        // initial value is shown unclamped. Its text also passes through the document filter,
        // which drops any minus sign.
        setValue(value);
        m_min = min;
        m_max = max;
        m_checkBounds = true;
    }

    public DoubleField(double value, int columns, DoubleFieldListener listener)
    {
        // Chains with placeholder bounds 0 and 0, then turns bound checking off so those bounds
        // never apply.
        this(value, columns, listener, 0.0, 0.0);
        m_checkBounds = false;
    }

    public DoubleField(double value, int columns)
    {
        this(value, columns, null);
        m_checkBounds = false;
    }

    /**
     * Only the upper limit is checked here, so a value still being typed below m_min is not
     * rejected, such as "1" on the way to "15" with min 10.
     */
    private double checkMaxBound(double d)
    {
	    final double value = d;
		if(value > m_max)
		    d = m_max;
		return d;

    }
    private double checkBounds(double d)
    {
        final double value = d;
        if(value > m_max)
            d = m_max;
        else if(value < m_min)
            d = m_min;
        return d;
    }

    public double getValue()
    {
        double retVal = 0.0;
        try
        {
            // Parses with the default-locale NumberFormat, which reads the leading numeric part.
            // Any failure, such as empty text, returns 0.0 without clamping, even when 0.0 is
            // below m_min.
            retVal = NumberFormat.getInstance().parse(getText()).doubleValue();
            if (m_checkBounds)
                retVal = checkBounds(retVal);
        }
        catch (Exception exception)
        {
        }
        return retVal;
    }

    private String getString()
    {
        return getText();
    }

    public void setValue(double value)
    {
        double inVal = value;
        if (m_checkBounds)
            inVal = checkBounds(inVal);
        setText(Formatter.format(inVal));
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

    private static class DecimalNumberDocument extends PlainDocument
    {

        private boolean decimalPoint;
        private final DoubleField doubleField;

        private DecimalNumberDocument(DoubleField doubleField1)
        {
            super();
            doubleField = doubleField1;
            decimalPoint = false;
        }

        public void insertString(int offs, String input, AttributeSet attributes)
            throws BadLocationException
        {
            char aac[] = input.toCharArray();
            char ac[] = new char[aac.length];
            int j = 0;
            // Keeps digits and only the first decimal separator, and decimalPoint records that the
            // text already holds one so later separators are dropped. Signs, grouping marks and
            // letters never pass.
            for(int i = 0; i < ac.length; i++)
            {
                if(Character.isDigit(aac[i]))
                    ac[j++] = aac[i];
                if(aac[i] == DoubleField.s_decimalSeparator  && !decimalPoint)
                {
                    decimalPoint = true;
                    ac[j++] = aac[i];
                }
            }
            // Builds the text as it would read after the insertion, so it can be tested against
            // the upper bound before anything is committed.
            String origStr = doubleField.getString();
            String s1 = origStr.substring(0, offs);
            s1 = s1 + new String(ac, 0, j);
            s1 = s1 + origStr.substring(offs, origStr.length());

	        // If the prospective text does not parse, the exception is swallowed and the filtered
	        // characters are inserted without a bound check.
	        if (doubleField.m_checkBounds)
	        {
	            try
	            {
		           double value = NumberFormat.getInstance().parse(s1).doubleValue();
		           double newNum = doubleField.checkMaxBound(value);
		           if (newNum != value)
		           {
		        	   // inform user here that value is out of range
                     OptionPane.showMessageDialog(doubleField, "This field will only accept values in the range " +
                                                                     Formatter.format(doubleField.m_min) +
                                                                     " to " +
                                                                     Formatter.format(doubleField.m_max));
		        	   // Drops accepted characters from the end until the value fits. With max 100,
		        	   // pasting "2500" into an empty field inserts "25", and typing "5" after "10"
		        	   // inserts nothing. A dropped separator can be typed again.
		        	   while (j > 0 && value > doubleField.m_max)
		        	   {
		        	       if (ac[--j] == DoubleField.s_decimalSeparator)
		        	           decimalPoint = false;
		        	       value = NumberFormat.getInstance().parse(origStr.substring(0, offs) + new String(ac, 0, j) + origStr.substring(offs)).doubleValue();
		        	   }
		           }
	            }
	            catch(Exception e)
	            {
	            }
	        }
            super.insertString(offs, new String(ac, 0, j), attributes);
            // The listener receives getValue, which clamps to both bounds, so with min 10 the
            // partial text "5" reports 10.
            informListener();
        }

        public void remove(int offs, int len)
        {
            // If the base document rejects the removal, the method returns without notifying the
            // listener.
            try
            {
                super.remove(offs, len);
            }
            catch(Exception exception)
            {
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
            // Clears decimalPoint once no separator remains, so a new one can be typed.
            if(s.indexOf(DoubleField.s_decimalSeparator) == -1)
                decimalPoint = false;
            informListener();
        }

        private void informListener()
        {
            if (doubleField.m_listener != null)
                doubleField.m_listener.valueChanged(doubleField.getValue());
        }

    }  // end DecimalNumberDocument

}  // end DoubleField
