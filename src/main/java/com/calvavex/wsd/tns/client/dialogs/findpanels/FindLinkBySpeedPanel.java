package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkBySpeedRange;
import com.calvavex.wsd.tns.server.commands.findnode.FindLinkBySpeedRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * the panel class to find links with particular speeds.
 */
public class FindLinkBySpeedPanel
		extends FindByPanel
		implements KeyListener
{
	/**
	 * the conversion factor from bits per second to itself.
	 */
	private static final int			BPS_SPEED			= 1;

	/**
	 * the conversion factor from kilobits per second to bits per second.
	 */
	private static final int			KBPS_SPEED			= 1000 * BPS_SPEED;

	/**
	 * the conversion factor from megabits per second to bits per second.
	 */
	private static final int			MBPS_SPEED			= 1000 * KBPS_SPEED;

	/**
	 * the conversion factor from gigabits per second to bits per second.
	 */
	private static final int			GBPS_SPEED			= 1000 * MBPS_SPEED;

	/**
	 * the width of the text fields in this panel, in columns.
	 */
	private static final int			SPEED_FIELD_WIDTH	= 7;

	/**
	 * Shared by every instance. It is built once, on first use.
	 */
	private static NodeTableColumn[]	s_columns			= null;
	/**
	 * Shared by every instance. Labels are read from resources the first time any speed panel is
	 * built. The largest factor, 1,000,000,000 for Gbps, still fits in an int.
	 */
	private static UnitsComboBoxItem[]	s_units				= null;
	/**
	 * These stay null until constructPanel runs. resetPanel and getRequest test m_units to find
	 * out whether the controls exist.
	 */
	private JComboBox					m_range				= null;
	private JTextField					m_speed				= null;
	private JComboBox					m_units				= null;

	/**
	 * Key presses and releases from the three controls are forwarded here. Typed keys are filtered
	 * locally and not forwarded.
	 */
	private KeyListener					m_listener;

	/**
	 * returns a String that provides a descriptive name for the find by method.
	 * 
	 * @return a String naming the find by method.
	 */
	public String toString()
	{
		try
		{
			return (getResourceHandler().getString("IDS_LABEL_FINDBY_Speed")); //$NON-NLS-1$
		}// end of try
		catch (MissingResourceException mrex)
		{
			return ("Speed"); //$NON-NLS-1$
		}// end of catch
	}// end of ()

	/**
	 * constructs the panel that is used to display the controls for this find by method. This method is called the
	 * first time the panel is needed by the FindByDialog.
	 * 
	 * @param server
	 *            the ServerSession that a panel is created for.
	 * @param listener
	 *            the KeyListener that listens for key events in the panel.
	 * 
	 * @return the newly constructed panel.
	 */
	protected JPanel constructPanel(ServerSession server, KeyListener listener)
	{
		// Stored before this panel registers as a key listener on the controls, so forwarded
		// events always have a target.
		m_listener = listener;

		// create the controls for the panel and add them to the panel.
		m_range = new JComboBox();
		// Index 0, EXACTLY, is the range that resetPanel selects.
		populateRangeComboBox();
		m_range.setBorder(BorderFactory.createLoweredBevelBorder());
		m_range.addKeyListener(this);
		// The width sets the preferred size in columns. It does not limit how many digits can be
		// typed.
		m_speed = new JTextField(SPEED_FIELD_WIDTH);
		m_speed.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		m_speed.addKeyListener(this);
		// Must run before m_units is created from s_units.
		initializeUnitsList();
		m_units = new JComboBox(s_units);
		m_units.setBorder(BorderFactory.createLoweredBevelBorder());
		m_units.addKeyListener(this);

		// set the "next" components so that the "next" ordering is range, speed, units.
		m_range.setNextFocusableComponent(m_speed);
		m_speed.setNextFocusableComponent(m_units);

		// now construct the resulting panel.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(m_range);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(m_speed);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(m_units);
		// resetPanel does nothing while m_units is null, so this call must follow creation of all
		// three controls.
		resetPanel();

		return (panel);
	}// end of (ServerSession)

	/**
	 * populates the range combo boxes with appropriate combo items for speed ranges.
	 */
	private void populateRangeComboBox()
	{
		m_range.addItem(FindLinkBySpeedRange.EXACTLY);
		m_range.addItem(FindLinkBySpeedRange.ATLEAST);
		m_range.addItem(FindLinkBySpeedRange.ATMOST);
	}// end of ()

	/**
	 * initializes the s_units array if not already built.
	 */
	private void initializeUnitsList()
	{
		if (s_units == null)
		{
			s_units = new UnitsComboBoxItem[4];
			s_units[0] = new UnitsComboBoxItem(getResourceHandler().getString("IDS_SPEED_UNITS_BPS"), BPS_SPEED); //$NON-NLS-1$
			s_units[1] = new UnitsComboBoxItem(getResourceHandler().getString("IDS_SPEED_UNITS_KBPS"), KBPS_SPEED); //$NON-NLS-1$
			s_units[2] = new UnitsComboBoxItem(getResourceHandler().getString("IDS_SPEED_UNITS_MBPS"), MBPS_SPEED); //$NON-NLS-1$
			s_units[3] = new UnitsComboBoxItem(getResourceHandler().getString("IDS_SPEED_UNITS_GBPS"), GBPS_SPEED); //$NON-NLS-1$
		}// end of if (s_units == null)
	}// end of ()

	/**
	 * gets the first component in the panel that should get the focus when the panel is displayed.
	 * 
	 * @return the first JComponent that should get focus.
	 */
	public JComponent getFirstFocusableComponentInPanel()
	{
		return (m_range);
	}// end of ()

	/**
	 * gets the last component in the panel that should get the focus when the panel is displayed.
	 * 
	 * @return the last JComponent that should get focus.
	 */
	public JComponent getLastFocusableComponentInPanel()
	{
		return (m_units);
	}// end of ()

	/**
	 * resets any controls in the panel to their default states.
	 */
	public void resetPanel()
	{
		// m_units is created after m_range and m_speed, so when it is non-null all three controls
		// exist.
		if (m_units != null)
		{
			// default to the first range and to megabits per second.
			m_range.setSelectedIndex(0);
			m_speed.setText(""); //$NON-NLS-1$
			// Index 2 in s_units is megabits per second.
			m_units.setSelectedIndex(2);
		}// end of if (m_units != null)
	}// end of ()

	/**
	 * returns the columns which need to be shown in the NodeTable to display the results of the find operation.
	 * 
	 * @return the columns which should be shown in the NodeTable.
	 */
	public NodeTableColumn[] getColumns()
	{
		if (s_columns == null)
			s_columns = getNameTypeSpeedDuplexColumns();
		return (s_columns);
	}// end of ()

	/**
	 * returns the column in the NodeTable that should be searched for the result of the find operation.
	 * 
	 * @return the column in the NodeTable to search for the result.
	 */
	public int getSearchResultsColumn()
	{
		// the speed column.
		return (2);
	}// end of ()

	/**
	 * returns a FindRequest derived class that corresponds to the range, speed and units selected and typed in the
	 * controls.
	 * 
	 * @return the FindRequest derived class to use to perform the find. May be null if there is no valid FindRequest
	 *         yet.
	 */
	public FindRequest getRequest()
	{
		if (m_units == null)
			return (null);

		// Stays -1 if the text is empty or fails to parse. That includes digit strings too large
		// for an int. The request is then built with -1.
		int speed = -1;
		try
		{
			speed = Integer.parseInt(m_speed.getText());
		}// end of try
		catch (NumberFormatException nfex)
		{
		}// end of catch
		if (speed != -1)
		{
			// ascertain what the number of bits per second is, and whether that number of bps is larger than the max
			// int.
			// if it is, set the number of bps to the max value for an int.
			UnitsComboBoxItem units = (UnitsComboBoxItem) m_units.getSelectedItem();
			// Dividing first keeps this check from overflowing. Example: 3 Gbps gives MAX_VALUE /
			// 1,000,000,000 = 2, and 3 > 2, so speed becomes 2,147,483,647. 2 Gbps gives
			// 2,000,000,000.
			if (speed > (Integer.MAX_VALUE / units.getSpeedInBps()))
			{
				speed = Integer.MAX_VALUE;
			}// end of if (speed > (Integer.MAX_VALUE/units.getSpeedInBps()))
			else
			{
				speed *= units.getSpeedInBps();
			}// end of else
		}// end of if (speed != -1)
		// The selected range is sent as it stands, alongside the speed in bits per second.
		return (new FindLinkBySpeedRequest((FindLinkBySpeedRange)m_range.getSelectedItem(), speed));
	}// end of ()

	/**
	 * called when the FindByDialog wants to ensure that all the data in the panel is in a form capable of generating a
	 * FindRequest and performing the find.
	 * 
	 * @param errorDialogParent
	 *            the Component whose parent frame should be the parent of any error dialogs displayed due to problems
	 *            in the panel.
	 * 
	 * @return true if the data is acceptable and a find can be performed, and false otherwise.
	 */
	public boolean canDoFind(Component errorDialogParent)
	{
		// check if a valid speed.
		// if it is not valid and some text has been entered, then it cannot be valid.
		try
		{
			// An empty field is accepted and gives speed -1 in getRequest. Non-empty text that
			// does not parse is rejected, and so are digit strings beyond Integer.MAX_VALUE.
			Integer.parseInt(m_speed.getText());
		}// end of try
		catch (NumberFormatException nfex)
		{
			if (m_speed.getText().length() > 0)
				return (false);
		}// end of catch
		return (true);
	}// end of (Component)

	/**
	 * called when a key is typed in the component, and causes a KEY_TYPED event to be generated and sent by this
	 * method.
	 * 
	 * @param event
	 *            the KeyEvent generated by the KEY_TYPED event.
	 */
	public void keyTyped(KeyEvent event)
	{
		// if the event comes from the m_speed control, it must be an integer between 0 and MAX_INT.
		// therefore, it should consist entirely of digits.
		// if it does not, eat the event.
		if (event.getSource() == m_speed)
		{
			char character = event.getKeyChar();
			// Control characters such as backspace and delete pass through so the field can still
			// be edited. Minus signs and other non-digits are dropped, so negative values cannot
			// be typed.
			if (!Character.isDigit(character) && !Character.isISOControl(character))
			{
				event.consume();
			}// end of if (!Character.isDigit(character) && !Character.isISOControl(character))
		}// end of if (event.getSource() == m_speed)
	}// end of (KeyEvent)

	/**
	 * called when a key is depressed in the component, and causes a KEY_PRESSED event to be generated and sent by this
	 * method.
	 * 
	 * @param event
	 *            the KeyEvent generated by the KEY_PRESSED event.
	 */
	public void keyPressed(KeyEvent event)
	{
		// Passes presses from all three controls on to the dialog's listener. m_listener is set
		// only in constructPanel.
		m_listener.keyPressed(event);
	}// end of (KeyEvent)

	/**
	 * called when a key is released in the component, and causes a KEY_RELEASED event to be generated and sent by this
	 * method.
	 * 
	 * @param event
	 *            the KeyEvent generated by the KEY_RELEASED event.
	 */
	public void keyReleased(KeyEvent event)
	{
		m_listener.keyReleased(event);
	}// end of (KeyEvent)

	/**
	 * a units combo box item.
	 */
	private class UnitsComboBoxItem
	{
		/**
		 * The name is the combo label. The speed is the factor that converts the typed value to
		 * bits per second.
		 */
		private String	m_unitsName;
		private int		m_speedInBps;

		private UnitsComboBoxItem(String unitsName, int speedInBps)
		{
			m_unitsName = unitsName;
			m_speedInBps = speedInBps;
		}// end of (String, int)

		public int getSpeedInBps()
		{
			return (m_speedInBps);
		}// end of ()

		public String toString()
		{
			return (m_unitsName);
		}// end of ()
	}// end of class UnitsComboBoxItem
}// end of class FindLinkBySpeedPanel
