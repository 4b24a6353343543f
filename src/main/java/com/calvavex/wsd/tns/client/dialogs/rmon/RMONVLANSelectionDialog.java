/*
 * Shows a dialog that asks the user to pick one VLAN from a list, for a named device and RMON
 * group. The constructor stores a copy of the VLAN list, and launch() builds the widgets, shows
 * the dialog and returns the stored choice. Each combo entry is created in the same order as the
 * copied list, so the selected index in the combo is also the index of that VLAN in the list. onOk
 * stores the chosen VLAN and onCancel stores null, so launch() returns null whenever the user does
 * not confirm.
 */
package com.calvavex.wsd.tns.client.dialogs.rmon;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RMONVLANSelectionDialog
    extends BTDialog
    implements LayoutConstantsIfc
{

    private static Logger s_logger = 
                                Logger.getLogger(RMONVLANSelectionDialog.class.getName());


    private JComboBox m_vlanCombo;
    private JButton   m_okButton;
    private JButton   m_cancelButton;
    /**
     * Copy of the caller's vector, cloned in the constructor, so changes to the caller's list
     * after construction cannot shift the indexes that onOk reads.
     */
    private Vector    m_vlans;
    private String    m_deviceName;
    private int       m_RMONGroup;
    
    /**
     * Result handed back by launch(): null until onOk runs, and reset to null by onCancel.
     */
    private DRVLANConfiguration m_selectedVLAN;

    public RMONVLANSelectionDialog(JFrame frame, Component parent, Vector vlans, 
                                 String deviceName, int RMONGroup)
    {
        super (frame,
               parent,
               "com.calvavex.wsd.tns.client.dialogs.rmon.vlanselection",
               true);
        m_selectedVLAN = null;

        // Copy the vector...
        m_vlans = (Vector)vlans.clone();
        m_deviceName = deviceName;
        m_RMONGroup =  RMONGroup;
    }
    
    public DRVLANConfiguration launch()
    {
        setupDialog();
        // The result is read right after show() returns, so it is whatever onOk or onCancel last
        // stored.
        show();
        return m_selectedVLAN;

    }
    
    private void setupDialog()
    {
        setTitle(getLocalString("IDS_TITLE_DIALOG"));

        // Convert the vector into a object array...
        Object[] vlans = new Object[m_vlans.size()];
        for (int i = 0; i < m_vlans.size(); i++)
        {
            // Make sure we don't look beyond the end of the list of vlans
            if(i < m_vlans.size())
            {
                DRVLANConfiguration avlan = (DRVLANConfiguration)m_vlans.elementAt(i);
                // Only the name string goes into the combo, at the same position i as the VLAN in
                // m_vlans. This keeps the index mapping that onOk relies on.
                vlans[i] = makeObject(avlan.getVLANName().toString());
            }
        }

        // Create the combo box...
        m_vlanCombo = new JComboBox(vlans);
        
        // Create the buttons...
        m_okButton = new JButton(getDialogString("IDS_BTN_OK"));
        m_okButton.addActionListener(
        new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                onOk();
            }
        });

        m_cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
        m_cancelButton.addActionListener(
        new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                onCancel();
            }
        });

        // add a window listener to catch window closings (especially the [x])
        addWindowListener(
            new WindowAdapter()
            {
                // windowClosed also clears the selection, so a close event that arrives after OK
                // sets the result back to null.
                public void windowClosed(WindowEvent e)
                {
                    onCancel();         
                }
            });
        
        // Create the panel...
        JPanel dialogMainPanel = new JPanel(new GridBagLayout());
        
        // Add the querying device name and MIB group
        Object[] formatArgs = new Object[2];
        formatArgs[0] = m_deviceName;
        formatArgs[1] = getGroupName(m_RMONGroup);
        // The localized message gets the device name as argument 0 and the group label as argument
        // 1.
        String formattedText = MessageFormat.format(getLocalString("IDS_MSG_SELECT_VLAN"), formatArgs);
        DisplayOnlyTextArea textArea = new DisplayOnlyTextArea(formattedText);
        LayoutUtil.constrain(dialogMainPanel,
                             textArea,
                             0,0,1,1,2,
                             14,0.0,0.0,20,10,10,10);
        
        // Add the list of VLANs
        LayoutUtil.constrain(dialogMainPanel,
                             m_vlanCombo,
                             0,1,1,1,2,
                             14,0.0,0.0,20,10,10,10);

        // Add the OK / Cancel buttons
        JPanel buttonPanel = new JPanel( new GridLayout( 1, 2, 5, 0 ));
        buttonPanel.add( m_okButton );
        buttonPanel.add( m_cancelButton );
        
        LayoutUtil.constrain( dialogMainPanel, buttonPanel,
                              0, 2, 1, 1,
                              0,
                              14,
                              0.0, 0.0,
                              0, 5, 5, 5 );

        // Make sure the dialog is big enough...
        Component filler = Box.createHorizontalStrut( 400 );
        // The 400-pixel horizontal strut keeps the panel from packing narrower than that width.
        LayoutUtil.constrain(dialogMainPanel, 
                             filler, 
                             0, 0, 1, 0, 2, 
                             14, 0.0, 0.0, 0, 0, 0, 0);

        // Makes the Enter key trigger OK.
        getRootPane().setDefaultButton(m_okButton);
        
        getContentPane().add(dialogMainPanel);

        packDialog(true, false);
    }
    
    
    // PRIVATE UTILITIES
    
    /**
     *  a little wrapper to convert a string to an array element
     */
    
    private Object makeObject(final String name)
    {
     // Each call returns a new object whose toString gives the VLAN name, which the combo then
     // displays. Because equality is by identity, two VLANs with the same name stay separate
     // entries.
     return new Object()
     {
      public String toString() {return name;}
     };
    }
    
    // ACTION HANDLERS
    
    public void onOk()
    {
        // The combo index maps directly to m_vlans. For example, picking the third name reads
        // elementAt(2).
        m_selectedVLAN = (DRVLANConfiguration)m_vlans.elementAt(m_vlanCombo.getSelectedIndex());

        setVisible(false);
    }
    
    public void onCancel()
    {
        m_selectedVLAN = null;
        setVisible(false);
    }
    
    /**
     * Maps the RMON group number to a localized label. For example, a group of 2 yields the
     * history label. Any number outside 1 to 4 is logged as an error and yields an empty string,
     * so the prompt is still formatted with a blank group.
     */
    private String getGroupName(int rmonGroup)
    {
        String ret = "";
        
        switch (rmonGroup)
        {
            case 1:
                ret = getLocalString("IDS_LABEL_STATISTICS");
                break;
            case 2:
                ret = getLocalString("IDS_LABEL_HISTORY");
                break;
            case 3:
                ret = getLocalString("IDS_LABEL_HOST");
                break;
            case 4:
                ret = getLocalString("IDS_LABEL_MATRIX");
                break;
            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Unrecognised RMON group");
                break;
         }
         return ret;
    }
}
