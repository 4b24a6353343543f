/*
 * Builds an hour:minute entry control from two IntegerTextField inputs joined by a display-only
 * ":" field, plus an am/pm combo box when FORMAT_12HOUR is chosen. Callers always set and read the
 * hour in 24-hour terms: setHour splits it into a 12-hour number and an am/pm choice, and getHour
 * joins them back. Whether m_amPm is null is the switch that the layout, getHour, setHour and
 * setEnabled use to tell the two modes apart. Arrow-key listeners move focus between the hour and
 * minute fields when the caret reaches their inner edges.
 */
package com.calvavex.wsd.tns.shelf.gui.textFields;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultCaret;

/**
 * A simple time field component which allows the entry of hours and
 * minutes.  Optionally, also allows for 12-hour formats.
 *
 */
public class TimeField extends JComponent
{
    /**
     * A 24-hour time format
     */
    public static final int FORMAT_24HOUR = 1;

    /**
     * A 12-hour time format
     */
    public static final int FORMAT_12HOUR = 2;

    /**
     * Used to separate the hours from the minutes
     */
    public static final String TIME_SEPARATOR = ":";

    IntegerTextField m_hour;
    IntegerTextField m_minutes;
    private DisplayOnlyTextField m_separator;
    /**
     * Created only for FORMAT_12HOUR; null means no am/pm handling, and getAmPmCombo then returns
     * null.
     */
    private JComboBox m_amPm;

    /**
     * Creates a new instance of TimeField defaulted to 12:00, and
     * allowing entry of the 24-hour format (e.g. 13:15)
     */
    public TimeField()
    {
        this(FORMAT_24HOUR,
             12,
             0);
    }


    /**
     * Creates a new instance of TimeField defaulted to the specified time.
     *
     * @param format the format to allow, FORMAT_24HOUR or FORMAT_12HOUR
     * @param hour the starting hour
     * @param minutes the starting minute
     */
    public TimeField(int format,
                     int hour,
                     int minutes)
    {
        if (FORMAT_12HOUR == format)
        {
            DateFormatSymbols sym = new DateFormatSymbols();
            String[] amPm = sym.getAmPmStrings();
            Vector amPmList = new Vector(2);
            for (int i = 0; i < amPm.length; ++i)
            {
                // Items are lowercased for display, so getHour and setHour compare them to the
                // locale strings ignoring case.
                amPmList.addElement(amPm[i].toLowerCase());
            }

            m_amPm = new JComboBox(amPmList);

            // make combo box same height as text fields
            Dimension textDim = new JTextField().getPreferredSize();
            Dimension amPmDim = m_amPm.getPreferredSize();
            amPmDim.height = textDim.height;
            m_amPm.setPreferredSize(amPmDim);
        }

        // The hour field's bounds are 0 to 24 for FORMAT_24HOUR and 1 to 12 for any other format
        // value.
        int minHour = FORMAT_24HOUR == format ? 0 : 1;
        int maxHour = FORMAT_24HOUR == format ? 24 : 12;
        boolean padHour = FORMAT_24HOUR == format;
        m_hour = new IntegerTextField(2,
                                      padHour,
                                      minHour,
                                      maxHour);
        m_hour.setHorizontalAlignment(SwingConstants.RIGHT);
        m_hour.setBorder(new CompoundFieldBorder(true,
                                                 true,
                                                 true,
                                                 false));
        
        m_separator = new DisplayOnlyTextField(TIME_SEPARATOR);
        // The separator copies a plain text field's background and is opaque so it blends in
        // between the two inputs.
        m_separator.setBackground(new JTextField().getBackground());
        m_separator.setOpaque(true);
        m_separator.setHorizontalAlignment(SwingConstants.CENTER);
        m_separator.setMargin(new Insets(0,
                                         2,
                                         0,
                                         2));

        // This caret never shows itself or a selection, so the separator never displays a cursor
        // or a highlight.
        m_separator.setCaret(new DefaultCaret()
        {
            public void setVisible(boolean b)
            {
            }

            public void setSelectionVisible(boolean b)
            {
            }

            public boolean isVisible()
            {
                return false;
            }

            public boolean isSelectionVisible()
            {
                return false;
            }
        });

        m_separator.setBorder(new CompoundFieldBorder(true,
                                                      false,
                                                      true,
                                                      false));

        m_minutes = new IntegerTextField(2,
                                         true,
                                         0,
                                         59);
        m_minutes.setHorizontalAlignment(SwingConstants.LEFT);
        m_minutes.setBorder(new CompoundFieldBorder(true,
                                                    false,
                                                    true,
                                                    true));

        // Runs after m_amPm is built, so setHour can choose am or pm.
        setHour(hour);
        setMinutes(minutes);
            
        m_hour.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // Only an unmodified right arrow with the caret at or past the end of the hour
                // text moves focus to minutes; consuming it keeps the hour field from handling the
                // key as well.
                if (e.getKeyCode() == KeyEvent.VK_RIGHT && e.getModifiers() == 0)
                {
                    int pos = m_hour.getCaretPosition();
                    if (pos >= m_hour.getText().length())
                    {
                        m_minutes.requestFocus();
                        e.consume();
                    }
                }
            }
        });

        m_minutes.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // Mirrors the hour listener: an unmodified left arrow at position 0 sends focus
                // back to the hour field.
                if (e.getKeyCode() == KeyEvent.VK_LEFT && e.getModifiers() == 0)
                {
                    int pos = m_minutes.getCaretPosition();
                    if (pos <= 0)
                    {
                        m_hour.requestFocus();
                        e.consume();
                    }
                }
            }
        });

        // Layout runs last because it needs every field, and whether m_amPm is null, to be
        // settled.
        setup();
    }

    private void setup()
    {
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        setLayout(g);
        gc.gridx = 0;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.anchor = GridBagConstraints.WEST;
        add(m_hour,
            gc);
        gc.gridx++;
        add(m_separator,
            gc);
        gc.gridx++;
        // Extra horizontal weight goes to the last column (minutes in 24-hour mode, the combo box
        // otherwise), so the fields stay packed to the west.
        if (m_amPm == null)
        {
            gc.weightx = 1.0;
        }
        add(m_minutes,
            gc);
        if (m_amPm != null)
        {
            gc.gridx++;
            gc.weightx = 1.0;
            // Leaves a 4-pixel gap between the minutes field and the combo box.
            gc.insets = new Insets(0,
                                   4,
                                   0,
                                   0);
            add(m_amPm,
                gc);
        }
    }

    /**
     * Get the currently-set hour
     *
     * @return the currently-set hour
     */
    public int getHour()
    {
        int hour = 0;
        String strHour = m_hour.getText();
        // Text that is not an integer, such as an empty field, leaves hour at 0 and skips the
        // am/pm step.
        try
        {
            hour = Integer.parseInt(strHour);
            if (m_amPm != null)
            {
                DateFormatSymbols sym = new DateFormatSymbols();
                String[] amPmStrings = sym.getAmPmStrings();
                String val = (String) m_amPm.getSelectedItem();
                String pm = amPmStrings[1];
                // Turns a 12-hour value into 24-hour: pm adds 12 except for 12, and am 12 becomes
                // 0; e.g. 3 pm gives 15 and 12 am gives 0.
                if (val.equalsIgnoreCase(pm))
                {
                    if (hour != 12)
                    {
                        hour += 12;
                    }
                }
                else
                {
                    if (hour == 12)
                    {
                        hour = 0;
                    }
                }
            }
        }
        catch (NumberFormatException e)
        {
        }
        return hour;
    }

    /**
     * Set the current hour.
     *
     * @param hour the hour to set
     */
    public void setHour(int hour)
    {
        // Turns a 24-hour value into 12-hour: 0 becomes 12 am, 12 stays 12 pm, 13 to 23 lose 12
        // and become pm (e.g. 15 gives 3 pm), and 1 to 11 stay am.
        if (m_amPm != null)
        {
            boolean bPm = false;
            if (hour == 0)
            {
                hour = 12;
            }
            else if (hour == 12)
            {
                bPm = true;
            }
            else if (hour > 12)
            {
                bPm = true;
                hour -= 12;
            }
            DateFormatSymbols sym = new DateFormatSymbols();
            String[] amPmStrings = sym.getAmPmStrings();
            String am = amPmStrings[0];
            String pm = amPmStrings[1];

            int numItems = m_amPm.getItemCount();
            // Selects the first item that matches the wanted locale string ignoring case; if none
            // matches, the selection stays as it was.
            for (int i = 0;i < numItems; ++i)
            {
                String curItem = (String)m_amPm.getItemAt(i);
                if (bPm && curItem.equalsIgnoreCase(pm))
                {
                    m_amPm.setSelectedIndex(i);
                    break;
                }
                else if (!bPm && curItem.equalsIgnoreCase(am))
                {
                    m_amPm.setSelectedIndex(i);
                    break;
                }
            }
        }
        // No range check happens here; the value is written as plain decimal text with no padding.
        String strHour = Integer.toString(hour);
        m_hour.setText(strHour);
    }

    /**
     * Get the current minutes
     *
     * @return the current minutes
     */
    public int getMinutes()
    {
        int minutes = 0;
        String strMinutes = m_minutes.getText();

        try
        {
            // A non-integer text returns 0, so a blank minutes field reads as 0.
            minutes = Integer.parseInt(strMinutes);
        }
        catch (NumberFormatException e)
        {
        }
        return minutes;
    }

    /**
     * Set the current minutes
     *
     * @param minutes the minutes to set
     */
    public void setMinutes(int minutes)
    {
        // Written as plain decimal text with no range check, e.g. 5 gives "5".
        String strMinutes = Integer.toString(minutes);
        m_minutes.setText(strMinutes);
    }

    /**
     * Get the minutes text field
     *
     * @return the minutes text field
     */
    public JTextField getMinutesTextField()
    {
        return m_minutes;
    }

    /**
     * Get the hour text field
     *
     * @return the hour text field
     */
    public JTextField getHourTextField()
    {
        return m_hour;
    }

    /**
     * Get the AM/PM combo box
     *
     * @return the AM/PM combo box
     */
    public JComboBox getAmPmCombo()
    {
        return m_amPm;
    }

    /**
     * Pass the call to setEnabled to the text fields
     *
     * @param bEnabled true to enable the fields, false otherwise
     */
    public void setEnabled(boolean bEnabled)
    {
        m_hour.setEnabled(bEnabled);
        // Opacity follows the enabled state, so disabled fields let the background show through;
        // the combo box is only enabled or disabled.
        m_hour.setOpaque(bEnabled);
        m_separator.setEnabled(bEnabled);
        m_separator.setOpaque(bEnabled);
        m_minutes.setEnabled(bEnabled);
        m_minutes.setOpaque(bEnabled);

        if (m_amPm != null)
        {
            m_amPm.setEnabled(bEnabled);
        }
    }
}
