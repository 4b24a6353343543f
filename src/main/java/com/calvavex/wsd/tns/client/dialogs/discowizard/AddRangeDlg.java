package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.textFields.SelectAllFocusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

////////////////////////////////////////////////////////
//
//	This class allows editing of a range.
//	A range is a start address and an end address.
//
////////////////////////////////////////////////////////


public class AddRangeDlg extends BTDialog
{
	//==================================================
	// 		Constants
	//==================================================

	private static final String ADD_RANGE_HELP_TOPIC_ID = "IDS_HLP_TopicAddRange";

	/**
	 * Error codes are summed into one message parameter: 1 means start, 2 means end, 3 means both.
	 * Each must stay a distinct bit.
	 */
	private static final int START_ADDRESS_ERROR = 1;
	private static final int END_ADDRESS_ERROR = 2;


	//==================================================
	// 		Member Data
	//==================================================

	private IpAddressField 	m_startAddress;
	private IpAddressField 	m_endAddress;

	private DRSubnetInfo	m_subnet;
	private List			m_existingRanges;
	private DRIpRange		m_rangeToEdit;
	private List			m_newRanges;

	private KeyListener		m_keyListener;


	//==================================================
	// 		Methods
	//==================================================
	
	//Constructor.
	// 
	//If you're editing a range, pass the DRIpRange you're editing to the constructor.
	//If you're adding a range, pass null.
	AddRangeDlg(JFrame frame, Component parent, DRSubnetInfo subnet, List existingRanges, DRIpRange rangeToEdit)
	{
		super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
		
		m_subnet = subnet;
		m_existingRanges = existingRanges;
		m_rangeToEdit = rangeToEdit;
		
		// The address fields are created in constructDialog, so they must exist before
		// initializeStartAndEndAddressFields fills them and sets focus.
		constructDialog();
		packDialog();
		initializeStartAndEndAddressFields();
	}
	
	private void constructDialog()
	{
		setTitle(getLocalString((m_rangeToEdit != null ? 
			"IDS_TITLE_ADDRANGEDLG_EditRange" : "IDS_TITLE_ADDRANGEDLG_AddRange")));
			
		// Enter maps to OK and Escape to Cancel. The listener must exist before the range and
		// button components are built, because both attach it. It goes on every byte field and
		// button because key events reach only the focused component.
		m_keyListener = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				char c = e.getKeyChar();
				if (c == '\n')
				{	e.consume();
					doOK();
				}
				
				if (c == '\033')
				{	e.consume();
					doCancel();
				}
			}
		};
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.BOTH;
		contentPane.add(constructIntroTextComponent(), constraints);
		contentPane.add(constructRangeComponent(), constraints);
		contentPane.add(new JSeparator(), constraints);
		contentPane.add(constructButtonComponent(), constraints);
	}
	
	private Component constructIntroTextComponent()
	{
		Object[] params = new Object[1];
		// 0 selects the add wording of the intro text and 1 selects the edit wording.
		params[0] = (m_rangeToEdit == null ? new Integer(0) : new Integer(1));
		DisplayOnlyTextArea text = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_ADDRANGEDLG_Intro", params));
		text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		text.setFocusable(false);
		return text;
	}
	
	private Component constructRangeComponent()
	{
		JLabel startLabel = new JLabel(getLocalString("IDS_LABEL_ADDRANGEDLG_StartAddr"));
		JLabel endLabel = new JLabel(getLocalString("IDS_LABEL_ADDRANGEDLG_EndAddr"));
		
		m_startAddress = new IpAddressField();
		m_endAddress = new IpAddressField();
		FocusListener focusListener = new SelectAllFocusListener();
		for (int i = 0; i < 4; i++)
		{
			JTextField startField = m_startAddress.getIpAddressByteTextFieldAt(i);
			JTextField endField = m_endAddress.getIpAddressByteTextFieldAt(i);
			startField.addKeyListener(m_keyListener);
			startField.addFocusListener(focusListener);
			endField.addKeyListener(m_keyListener);
			endField.addFocusListener(focusListener);
		}
		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 5, 5, 5);
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(startLabel, constraints);
		panel.add(endLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		panel.add(m_startAddress, constraints);
		constraints.gridy = 1;
		panel.add(m_endAddress, constraints);
		
		return panel;
	}
	
	private Component constructButtonComponent()
	{
		// Buttons: 0 = OK, 1 = Cancel, 2 = Help
		ButtonPanel panel = new ButtonPanel(new ButtonPanelListener() 
		{
			// Button indices: 0 is OK, 1 is Cancel, 2 is Help.
			public void buttonFired(int button)
			{
				switch (button)
				{
					case 0:     doOK();         break;
					case 1:     doCancel();     break;
					case 2:     showHelp();     break;
				}
			}
		});
		
		panel.getButtonAt(0).addKeyListener(m_keyListener);
		panel.getButtonAt(1).addKeyListener(m_keyListener);
		panel.getButtonAt(2).addKeyListener(m_keyListener);
		
		return panel;
	}
	
	private void initializeStartAndEndAddressFields()
	{
		if (m_rangeToEdit == null)
		{	
			initializeAddress(m_startAddress, convertToLongArrayStrippingUnnecessaryTail(
				m_subnet.getFirstValidIPAddressOnSubnet()));
				
			initializeAddress(m_endAddress, convertToLongArrayStrippingUnnecessaryTail(
				m_subnet.getLastValidIPAddressOnSubnet()));
		}
		else
		{
			initializeAddress(m_startAddress, m_rangeToEdit.getStartAddress().getLongArray());
			initializeAddress(m_endAddress, m_rangeToEdit.getEndAddress().getLongArray());
		}

		disableNonChangeableFields();
		
		// When adding, the fields left empty by the stripped array are where typing starts.
		if (m_rangeToEdit == null)
			m_startAddress.giveFocusToFirstEmptyByte();
		else
			m_startAddress.grabFocus();
	}

	
	private void disableNonChangeableFields()
	{
		long[] mask = m_subnet.getSubnetMask().getLongArray();
		// Element i of the mask array belongs to field 3 - i, the same mapping initializeAddress
		// uses. Only the unbroken run of 255 elements from index 0 is locked. With a mask array of
		// {255, 255, 0, 0}, fields 3 and 2 are disabled and the loop stops at element 2.
		for (int i = 0, j = 3; i < 4; i++, j--)
		{
			if (mask[i] == 255)
			{
				m_startAddress.getIpAddressByteTextFieldAt(j).setEnabled(false);
				m_endAddress.getIpAddressByteTextFieldAt(j).setEnabled(false);
			}
			else
				break;
		}
	}

	
	private long[] convertToLongArrayStrippingUnnecessaryTail(DRIpAddress ipAddress)
	{
		long[] fullArray = ipAddress.getLongArray();
		long[] subnetMaskArray = m_subnet.getSubnetMask().getLongArray();
		// Copies elements up to the first zero element among indices 0 to 2, so the fields beyond
		// it stay empty for the user to fill. With a mask array of {255, 255, 0, 0} this returns 2
		// elements. Element 3 is never copied.
		for (int i = 0; i < 3; i++)
			if (subnetMaskArray[i] == 0)
				return copyFirstNEntriesOfLongArray(fullArray, i);
		return copyFirstNEntriesOfLongArray(fullArray, 3);
	}
	
	private long[] copyFirstNEntriesOfLongArray(long[] original, int n)
	{
		long[] copy = new long[n];
		System.arraycopy(original, 0, copy, 0, n);
		return copy;
	}
	
	private void initializeAddress(IpAddressField address, long[] longArray)
	{
		// Only longArray.length fields are written, counting down from field 3, so a shortened
		// array leaves the remaining fields as they were.
		for (int i = 0, j = 3; i < longArray.length; i++, j--)
			address.setIpAddressByteAt(j, (int) longArray[i]);
	}

	//override the base show() and do some work of our own.
	public void show()
	{	
		//set up for any new ranges that might get created
		m_newRanges = null;

		//call the base show()
		super.show();
	}

	final void doOK()
	{
		DRIpAddress startAddress = getIPAddress(m_startAddress);
		DRIpAddress endAddress = getIPAddress(m_endAddress);
		
		//If we have null object anywhere from the address boxes, that means
		//one of the fields was not filled in.  We have an error.
		int errorCode = 0;
		
		// End is checked before start so that, when both are bad, the start field grabs focus last
		// and keeps it.
		if (endAddress == null)
		{
			errorCode += END_ADDRESS_ERROR;
			m_endAddress.grabFocus();
		}
		
		if (startAddress == null)
		{
			errorCode += START_ADDRESS_ERROR;
			m_startAddress.grabFocus();
		}
		
		if (errorCode != 0)
		{
			Object[] params = new Object[1];
			params[0] = new Integer(errorCode);
			OptionPane.showMessageDialog(this,
				getLocalString("IDS_LABEL_ADDRANGEDLG_ErrorBadIpAddress", params),
				OptionPane.ERROR_MESSAGE);
			return;
		}
		
		//If we get here, we have two non-null DRIpAddresses.
		
		//Check to make sure the IP address is on the subnet.  If not, we're done.
		errorCode = 0;

		// The subnet broadcast address is rejected even though it is on the subnet.
		if (!m_subnet.isOnSubnet(endAddress) || m_subnet.isSubnetBroadcastAddress(endAddress))
		{
			errorCode += END_ADDRESS_ERROR;
			m_endAddress.grabFocus();
		}
		
		if (!m_subnet.isOnSubnet(startAddress) || m_subnet.isSubnetBroadcastAddress(startAddress))
		{
			errorCode += START_ADDRESS_ERROR;
			m_startAddress.grabFocus();
		}
		
		if (errorCode != 0)
		{
			// Index 0 carries the summed error code; the rest describe the subnet for the message.
			Object[] params = new Object[5];
			params[0] = new Integer(errorCode);
			params[1] = m_subnet.getIpAddress();
			params[2] = m_subnet.getSubnetMask();
			params[3] = m_subnet.getFirstValidIPAddressOnSubnet();
			params[4] = m_subnet.getLastValidIPAddressOnSubnet();
			
			OptionPane.showMessageDialog(this, 
				getLocalString("IDS_LABEL_ADDRANGEDLG_ErrorIpAddressNotOnSubnet", params),
				OptionPane.ERROR_MESSAGE);
			return;
		}

		//If we get here, we know...
		//	The two addresses are valid IP addresses.
		//	They are on the subnet.
		//	Neither is the broadcast address for the subnet.
		//
		//Now we need to see that the start address precedes
		//the end address.

		DRIpRange range = new DRIpRange(startAddress, endAddress);
		// A length of zero or less means the end address precedes the start address.
		if (range.getLength() <= 0)
		{	
			m_endAddress.grabFocus();
			OptionPane.showMessageDialog(this, getLocalString("IDS_LABEL_ADDRANGEDLG_ErrorEndPrecedesStart"),
				OptionPane.ERROR_MESSAGE);
			return;
		}
		
		//If we get here, we know the range is valid
		//	(the two addresses do not wrap around)

		//If you get here but have a range identical to the range
		//you started with, then it's just as if the user hit Cancel.
		if (range.equals(m_rangeToEdit))
		{
			//Nothing to change; hideDialog() is called below.
		}
		else
		{
			//Since we've made it here, we have a valid range,
			//and it is different from the range we started with.
			//This means the range list is being changed, and hence
			//the subnet object's DRDiscoRange is being modified.
			
			//First remove the DRDiscoRange (setting it to null
			//in the DRSubnetInfo (since when it gets changed a new 
			//DRDiscoRange gets created).  Then add all the new ranges,
			//minus the one we're editing.
			m_subnet.setDiscoRange(null);
			// The edited range is left out of the rebuilt list so it is not reported as
			// overlapping its own replacement.
			Iterator iterator = m_existingRanges.iterator();
			while (iterator.hasNext())
			{
				DRIpRange nextRange = (DRIpRange) iterator.next();
				if (!nextRange.equals(m_rangeToEdit))
					m_subnet.addDiscoRange(nextRange);
			}

			// Null here skips the overlap check; the new range is still added below.
			DRDiscoRange discoRange = m_subnet.getDiscoRange();
			
			//Now see if our new range overlaps any other range.
			//If it does, ask the user whether to merge the overlapping ranges
			//or go back to editing.
			if (discoRange != null)
			{
				Collection overlappingRanges = discoRange.getOverlappingRanges(range);
				if (overlappingRanges.size() > 0)
				{
					Object[] params = new Object[1];
					params[0] = new Integer(overlappingRanges.size());
					int confirm = OptionPane.showConfirmDialog(this, 
						getLocalString("IDS_LABEL_ADDRANGEDLG_ConfirmOverlappingRangeMerge", params),
						OptionPane.YES_NO_OPTION);
	
					//If they declined, then they're back to editing mode again!
					if (confirm == OptionPane.NO_OPTION)
					{
						// A confirm result of 1 means the user declined the merge, so the dialog
						// stays open for editing.
						m_startAddress.grabFocus();
						return;
					}
				}
			}
			
			//If we get here, we're ready to add the new range and return!.
			//First add the range to the DRSubnetInfo.  Then copy out the
			//list of ranges from the DRSubnetInfo.

			m_subnet.addDiscoRange(range);
			// A non-null list is what isClosedUsingOK reports as OK. The list is copied from the
			// subnet after the new range is added, so it holds the ranges as the subnet now keeps
			// them.
			m_newRanges = new ArrayList();
			Enumeration enumeration = m_subnet.getDiscoRange().ranges();
			while (enumeration.hasMoreElements())
				m_newRanges.add(enumeration.nextElement());
		}
		
		// An unchanged range leaves m_newRanges null, so the caller sees the same result as
		// Cancel.
		hideDialog();
	}
	
	//Returns NULL if the IpAddress in the given field is not valid.
	private DRIpAddress getIPAddress(IpAddressField address)
	{
		try
		{
			DRIpAddress subnetAddress = new DRIpAddress();
			// A false result from setValue, or any exception, means an incomplete or invalid
			// address and yields null.
			if (!subnetAddress.setValue(address.toString()))
				return null;
			else
				return subnetAddress;
		}
		catch (Exception e)
		{
			return null;
		}
	}


	final void doCancel() 
	{ 
		hideDialog();
	} 


	//-------------------------------------------
	//	Methods to support help
	//-------------------------------------------

	// Returns the help topic ID to be put into the Help button by the base class
	public String getHelpTopicId()	{ return ADD_RANGE_HELP_TOPIC_ID; }


	//-------------------------------------------
	//	Methods to support return info
	//-------------------------------------------

	public boolean isClosedUsingOK()
	{
		// m_newRanges is reset to null in show() and set only on a changed, accepted range.
		return (m_newRanges != null);
	}
	
	public List getNewRanges() 	{ return m_newRanges; } 


	//-------------------------------------------
	//	Utility methods
	//-------------------------------------------

	private void hideDialog()
	{
		setVisible(false);
		dispose();
	}

}
