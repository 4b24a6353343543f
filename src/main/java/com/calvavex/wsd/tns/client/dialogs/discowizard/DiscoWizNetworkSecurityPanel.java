/*
 * Builds the network security page of the discovery wizard. The user picks default or custom SNMP
 * settings and keeps two lists of community strings, one for read and one for write. The
 * constructor lays out the radio buttons and both list panels, then attaches the same add, delete
 * and selection handlers to each list through one helper. Selecting the default radio at the end
 * fires the item listener, so both list panels start disabled. Callers seed the lists with the set
 * methods and read them back as arrays; the two list models are the only store of the strings.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class always displays a panel that allows the user to select or
 * enter SNMP security values.
 * The methods supplied allow manipulation of arrays of read and write
 * community strings.
 */
 
public class DiscoWizNetworkSecurityPanel extends JPanel
{
    ResourceHandler m_bundle;               // for I18N

    /**
     * Exclusive pair held in one ButtonGroup; whichever is selected decides whether the read and
     * write list panels are enabled.
     */
    JRadioButton m_defaultRadio;
    JRadioButton m_customRadio;
        
    /**
     * Text fields built and disabled in initCenter; nothing else in this class reads or changes
     * them.
     */
    FixedLengthTextField m_read;
    FixedLengthTextField m_write;
    
    /**
     * Containers that enableComponents walks recursively to switch a whole list, its scroll pane
     * and its buttons on or off together.
     */
    JPanel m_readPanel;
    JPanel m_writePanel;
    
    JList m_readCommunityListBox;
    JList m_writeCommunityListBox;
    
    /**
     * The list models hold the community strings themselves; the getters copy from them and the
     * setters append to them.
     */
    DefaultListModel m_readCommunityListModel;
    DefaultListModel m_writeCommunityListModel;
    
    JButton m_addReadCommunityButton;
    JButton m_addWriteCommunityButton;
    
    JButton m_deleteReadCommunityButton;
    JButton m_deleteWriteCommunityButton;
    
    /**
     * Passed to each add-community dialog when it is created.
     */
    BVCFrame m_frame;

    JLabel   m_readLabel;
    JLabel   m_writeLabel;

    /**
     * Construct the network security panel
     * 
     * @param frame The base frame.
     */
    public DiscoWizNetworkSecurityPanel(BVCFrame frame)
    {
        super();
        m_frame = frame;
        m_bundle = ResourceHandler.getResourceHandler
        (
            "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard"
        );
        // initCenter must run before setTabOrder, because setTabOrder links components that
        // initCenter creates and would otherwise see null fields.
        setLayout(new BorderLayout());
        initCenter();
        setTabOrder();
    }

    /**
     * Chains keyboard focus from the radio buttons through the read list and its buttons, then the
     * write list and its buttons; the write delete button is the end of the chain and sets no
     * successor.
     */
    protected void setTabOrder()
    {
        m_defaultRadio.setNextFocusableComponent (m_customRadio);
        m_customRadio.setNextFocusableComponent (m_readCommunityListBox);
        m_readCommunityListBox.setNextFocusableComponent (m_addReadCommunityButton);
        m_addReadCommunityButton.setNextFocusableComponent (m_deleteReadCommunityButton);
        m_deleteReadCommunityButton.setNextFocusableComponent (m_writeCommunityListBox);
        m_writeCommunityListBox.setNextFocusableComponent (m_addWriteCommunityButton);
        m_addWriteCommunityButton.setNextFocusableComponent (m_deleteWriteCommunityButton);
    }

    protected void initCenter()
    {
        //
        // Create center panel
        //
        JPanel center = new JPanel();
        // One constraints object is reused for both rows, so fill, anchor and weightx set for the
        // first row carry over to the second.
        GridBagConstraints cons = new GridBagConstraints();
        GridBagLayout gridBag = new GridBagLayout();
        center.setLayout(gridBag);
        center.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        //
        // Buttons for Default/Custom, etc.
        //
        JPanel radioButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        radioButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        // A single-column grid with any number of rows; it holds only the side-by-side list panel.
        JPanel custom = new JPanel(new GridLayout(0,1));
               
        m_defaultRadio = new JRadioButton(m_bundle.getString
                ("IDS_BTN_DISCOWIZ_NetworkSecurity_Default"));
        m_customRadio = new JRadioButton(m_bundle.getString
                ("IDS_BTN_DISCOWIZ_NetworkSecurity_Custom"));
        // The group makes the two radios exclusive, so selecting one deselects the other and both
        // fire item events.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_defaultRadio);
        bg.add(m_customRadio);

        m_read = new FixedLengthTextField(m_bundle.getString(
            "IDS_LABEL_DISCOWIZ_NetworkSecurity_ReadValue"), 20, 20);
        m_write = new FixedLengthTextField(m_bundle.getString(
            "IDS_LABEL_DISCOWIZ_NetworkSecurity_WriteValue"), 20, 20);
        m_read.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR)); 
        m_write.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR)); 
        m_read.setMargin(new Insets(2, 2, 2, 2));
        m_write.setMargin(new Insets(2, 2, 2, 2));

        JPanel textPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel textPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        m_readLabel = new JLabel(new StringBuffer().
                                 append(m_bundle.getString("IDS_LABEL_DISCOWIZ_NetworkSecurity_Read")).
                                 append("  ").toString());
        m_writeLabel = new JLabel(new StringBuffer().
                                  append(m_bundle.getString("IDS_LABEL_DISCOWIZ_NetworkSecurity_Write")).
                                  append("  ").toString());
        // The labels and value fields start disabled, and no other method in this class enables
        // them again.
        m_readLabel.setEnabled(false);
        m_writeLabel.setEnabled(false);
        m_read.setEnabled(false);
        m_write.setEnabled(false);
        textPanel1.add(m_readLabel);
        textPanel1.add(m_read);
        textPanel2.add(m_writeLabel);
        textPanel2.add(m_write);
        
        //
        // Contains two panels - one for displaying the Read Community Strings
        // and one for displaying the Write Community Strings.
        //
        JPanel listPanel = new JPanel ();
        listPanel.setBorder (BorderFactory.createEmptyBorder(5, 20, 0, 20));
        // One row with two equal columns and a 20 pixel gap, so the read list sits on the left and
        // the write list on the right.
        listPanel.setLayout (new GridLayout(1, 2, 20, 0));

        //
        // Create the Read panel which contains a panel displaying
        // a list of Read Community Strings, and a button which
        // allows addition of a string.
        //
        m_readPanel = new JPanel();
        m_readPanel.setLayout(new BorderLayout());
        m_readPanel.setBorder(BorderFactory.createTitledBorder
                                (BorderFactory.createEmptyBorder
                                (5, 5, 0, 5), 
                                "Read"));
        
        m_readCommunityListModel = new DefaultListModel<>();
        m_readCommunityListBox = new JList<>(m_readCommunityListModel);
        
        m_addReadCommunityButton = new JButton(m_bundle.getString (
                "IDS_BTN_DISCOWIZ_NetworkSecurity_AddCommunityString"));
        m_deleteReadCommunityButton = new JButton(m_bundle.getString (
                "IDS_BTN_DISCOWIZ_NetworkSecurity_DeleteCommunityString"));
        
        // Delete starts disabled because a new list has no selection; the selection listener added
        // in addListeners turns it on.
        m_deleteReadCommunityButton.setEnabled (false);
        
        JPanel readButtonPanel = new JPanel();
        readButtonPanel.setBorder (BorderFactory.createEmptyBorder (10, 0, 0, 0));
        readButtonPanel.setLayout (new GridLayout(1, 2, 10, 0));
        readButtonPanel.add (m_addReadCommunityButton);
        readButtonPanel.add (m_deleteReadCommunityButton);
        // The list is wrapped in a scroll pane, so enableComponents also reaches the scroll pane,
        // its viewport and the list inside.
        m_readPanel.add (new JScrollPane(m_readCommunityListBox), "Center");
        m_readPanel.add (readButtonPanel, "South");

        // The final argument tells the add dialog which list it serves: 1 for read here, 2 for
        // write below.
        addListeners (m_addReadCommunityButton, m_deleteReadCommunityButton,
                    m_readCommunityListBox, m_readCommunityListModel,
                    1);

        //
        // Create the Write panel which contains a panel displaying
        // a list of Write Community Strings, and a button which
        // allows addition of a string.
        //
        m_writePanel = new JPanel();
        m_writePanel.setLayout(new BorderLayout());
        m_writePanel.setBorder(BorderFactory.createTitledBorder
                                (BorderFactory.createEmptyBorder
                                 (5, 5, 0, 5), 
                                 "Write"));
        
        m_writeCommunityListModel = new DefaultListModel<>();
        m_writeCommunityListBox = new JList<>(m_writeCommunityListModel);
        
        m_addWriteCommunityButton = new JButton(m_bundle.getString 
                    ("IDS_BTN_DISCOWIZ_NetworkSecurity_AddCommunityString"));
        m_deleteWriteCommunityButton = new JButton(m_bundle.getString 
                ("IDS_BTN_DISCOWIZ_NetworkSecurity_DeleteCommunityString"));
        
        m_deleteWriteCommunityButton.setEnabled (false);
        
        JPanel writeButtonPanel = new JPanel();
        writeButtonPanel.setBorder (BorderFactory.createEmptyBorder (10, 0, 0, 0));
        writeButtonPanel.setLayout (new GridLayout(1, 2, 10, 0));
        writeButtonPanel.add (m_addWriteCommunityButton);
        writeButtonPanel.add (m_deleteWriteCommunityButton);

        m_writePanel.add (new JScrollPane(m_writeCommunityListBox), "Center");
        m_writePanel.add (writeButtonPanel, "South");

        addListeners (m_addWriteCommunityButton, m_deleteWriteCommunityButton,
                      m_writeCommunityListBox, m_writeCommunityListModel,
                      2);

        listPanel.add (m_readPanel);
        listPanel.add (m_writePanel);

        // Each radio gets its own listener instance; each instance checks which radio the event
        // names, so either instance would handle both radios the same way.
        m_defaultRadio.addItemListener(new RadioActionListener());
        m_customRadio.addItemListener(new RadioActionListener());
        
        radioButtonPanel.add (m_defaultRadio);
        radioButtonPanel.add (m_customRadio);
        custom.add (listPanel);
 
        //
        // A - Button choice panel
        //
        cons.fill = GridBagConstraints.BOTH;
        // Row 0 holds the radio buttons with weighty 0, so it keeps its preferred height; row 1
        // below sets weighty 1 and takes all extra vertical space.
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.weightx = 1;
        cons.weighty = 0;
        gridBag.setConstraints(radioButtonPanel, cons);
        center.add(radioButtonPanel);


        //
        // B - Custom panel
        //
        cons.weighty = 1;
        cons.gridx = 0;
        cons.gridy = 1;
        gridBag.setConstraints(custom, cons);
        center.add(custom);
    
        //
        // The combined panel
        //
        add(center, BorderLayout.CENTER);
        // The listeners are attached first, so this selection fires itemStateChanged and disables
        // both list panels; without it neither radio is selected and the lists stay enabled.
        m_defaultRadio.setSelected(true);
    }

    /**
     * Wires the add, delete and selection behaviour for one list. The read and write lists reuse
     * it by passing their own button, list, model and code (1 or 2), which the handlers capture as
     * final locals.
     */
    private void addListeners(JButton addCommunityButton,
                              final JButton deleteCommunityButton,
                              final JList communityListBox,
                              final DefaultListModel communityListModel,
                              final int community)
    {
        addCommunityButton.addActionListener (new ActionListener ()
                                              {
                                                  public void actionPerformed (ActionEvent e)
                                                  {
                                                      //
                                                      // Put up the add community string dialog
                                                      //
                                                      AddCommunityStringDlg addDlg =
                                                      new AddCommunityStringDlg (m_frame,
                                                                             DiscoWizNetworkSecurityPanel.this,
                                                                             community);
                                                      // The dialog's result is read as soon as show()
                                                      // returns. The entry is added only if OK was pressed
                                                      // and an equal string is not already in the model,
                                                      // so duplicates are dropped silently.
                                                      addDlg.show();
                                                      
                                                      //
                                                      // If the add dialog wasn't cancelled, and the new community 
                                                      // string isn't already in the list, add it.
                                                      //
                                                      if (addDlg.okPressed() && !communityListModel.contains (addDlg.getCommunityString()))
                                                      {
                                                          communityListModel.addElement (addDlg.getCommunityString());
                                                      }
                                                  }
                                              }
                                              );

        deleteCommunityButton.addActionListener (new ActionListener ()
                                                 {
                                                     public void actionPerformed (ActionEvent e)
                                                     {
                                                         // The handler reads selected[0] without a length
                                                         // check, so it depends on this button being enabled
                                                         // only while the list has a selection.
                                                         int[] selected = communityListBox.getSelectedIndices();
                                                         int first = selected[0];
                                                         
                                                         // Indices are removed from highest to lowest so that
                                                         // each removal leaves the lower indices still valid.
                                                         // For example, with five items and {1, 3} selected,
                                                         // index 3 goes first, then index 1, leaving three
                                                         // items.
                                                         for (int i = selected.length-1; i >= 0; i--)
                                                         {                    
                                                             communityListModel.remove(selected[i]);
                                                         }

                                                         //
                                                         // Make sure to set the new selected index in the list.
                                                         // If we deleted the last item in the list, then no one will be 
                                                         // selected.  Otherwise make sure the next item is selected.
                                                         //
                                                         if (communityListBox.getModel().getSize() == 0)
                                                         {
                                                             // disable the delete
                                                             deleteCommunityButton.setEnabled (false);
                                                         }
                                                         else
                                                         {
                                                             // The selection is moved to the position of the
                                                             // first removed item, clamped to the new last index.
                                                             // From the example above, first is 1 and the size is
                                                             // 3, so index 1 is selected. With three items and
                                                             // {2} selected, the size drops to 2, first is
                                                             // clamped from 2 to 1, and the new last item is
                                                             // selected.
                                                             if (first > communityListBox.getModel().getSize() - 1)
                                                             {
                                                                 first = communityListBox.getModel().getSize() - 1;
                                                             }
                                                             communityListBox.setSelectedIndex (first);
                                                             
                                                             // enable the delete
                                                             deleteCommunityButton.setEnabled (true);
                                                         }
                                                     }
                                                 }
                                                 );

        // Keeps the delete button in step with the selection; any change, including the
        // clearSelection calls made when switching to default, disables it when nothing is
        // selected.
        communityListBox.addListSelectionListener (new ListSelectionListener () 
                                                   {
                                                       public void valueChanged (ListSelectionEvent e)
                                                       {
                                                           deleteCommunityButton.setEnabled (communityListBox.getSelectedIndex() != -1);
                                                       }
                                                   }
                                                   );
        
    }
    
    /**
     * Get the Read Community Strings for this device
     *
     * @return String[]
     */
    public String[] getReadCommunityStrings()
    {
        // The array is sized exactly to the model, which copyInto needs; an empty list yields a
        // zero-length array.
        int numStrings = m_readCommunityListModel.size();
        String[] strings = new String[numStrings];
        m_readCommunityListModel.copyInto (strings);
        return strings;
    }

    /**
     * Get the Number of Read Community Strings
     *
     * @return int
     */
    public int getNumberOfReadCommunityStrings()
    {
        // Returns 0 instead of failing while the model has not been created.
        return (m_readCommunityListModel==null) ? 0 : m_readCommunityListModel.size();
    }
    
    /**
     * Add the given Read Community Strings for this device,
     * skipping any that are already in the list.
     *
     * @param cStrings An array of community strings
     * @param number the number of entries of <code>cStrings</code> to add
     */
    public void setReadCommunityStrings(String cStrings[], int number)
    {
        // Appends rather than replaces, and reads only the first number entries of cStrings.
        // Duplicates are skipped by equality, both against the list and within the array: {"a",
        // "b", "a"} with number 3 into an empty list gives a, b.
        for (int i = 0; i < number; i++)
            if (!m_readCommunityListModel.contains (cStrings[i]))
                m_readCommunityListModel.addElement (cStrings[i]);
    }

    /**
     * Add the given Write Community Strings for this device,
     * skipping any that are already in the list.
     *
     * @param cStrings An array of community strings
     * @param number the number of entries of <code>cStrings</code> to add
     */
    public void setWriteCommunityStrings(String cStrings[], int number)
    {
        // Same append-and-skip rule as the read setter, applied to the write model.
        for (int i = 0; i < number; i++)
            if (!m_writeCommunityListModel.contains (cStrings[i]))
                m_writeCommunityListModel.addElement (cStrings[i]);
    }

    /**
     * Get the Write Community Strings for this device
     *
     * @return String[]
     */
    public String[] getWriteCommunityStrings()
    {
        // Copies the write model into a new array of exactly its size; an empty list gives an
        // empty array.
        int numStrings = m_writeCommunityListModel.size();
        String[] strings = new String[numStrings];
        m_writeCommunityListModel.copyInto (strings);
        return strings;
    }
    
    /**
     * Get the Number of Write Community Strings
     *
     * @return int
     */
    public int getNumberOfWriteCommunityStrings()
    {
        // Returns 0 while the write model does not exist yet.
        return (m_writeCommunityListModel==null) ? 0 : m_writeCommunityListModel.size();
    }
    
    /**
     * Set whether extra community strings are to be used.
     *
     * @param useExtraCommunityStrings Whether extra community
     * strings should be used.
     */
    public void setUseExtraCommunityStrings(boolean useExtraCommunityStrings)
    {
        (useExtraCommunityStrings ? m_customRadio : m_defaultRadio).setSelected(true);
        // The radio change above fires the item listener only when the selection actually changes.
        // This block applies the same enabling directly, so the panels match the flag even when
        // the radio was already selected.
        if (useExtraCommunityStrings)
        {
            enableComponents(true, m_readPanel);
            enableComponents(true, m_writePanel);
            // Re-enabling the whole panel also enables the delete buttons, so each is then reset
            // to reflect whether its list has a selection.
            m_deleteReadCommunityButton.setEnabled (m_readCommunityListBox.getSelectedIndex()!=-1);
            m_deleteWriteCommunityButton.setEnabled (m_writeCommunityListBox.getSelectedIndex()!=-1);
        }
        else
        {
            // Selections are cleared first so that the selection listeners disable the delete
            // buttons before the panels are disabled.
            m_readCommunityListBox.clearSelection();
            m_writeCommunityListBox.clearSelection();
            enableComponents(false, m_readPanel);
            enableComponents(false, m_writePanel);
        }
    }
    
    /**
     * Applies the enabled state to parent and then recursively to every descendant. Every Swing
     * component is itself a Container, so the recursion reaches nested scroll panes and lists, and
     * the direct setEnabled branch is taken only for components that are not Containers.
     */
    private static void enableComponents(boolean b, Container parent)
    {
         parent.setEnabled(b);

         // The null check only guards the loop; a Container with no children returns an empty
         // array, and then only the parent is changed.
         Component[] children = parent.getComponents();
         if (children != null)
         {
             for (int i = 0; i < children.length; i++)
             {
                 if (children[i] instanceof Container)
                     enableComponents(b, (Container)children[i]);
                 else
                     children[i].setEnabled(b);
             }
         }
     }

    //******************************************************************************
    //
    // Inner DiscoWizNetworkSecurityPanel::RadioActionListener Class
    //
    //************************************************************


    //******************************************************************************
    // Member Class: RadioActionListener
    //******************************************************************************
    protected class RadioActionListener implements ItemListener
    {
            /**
             * The handler does not check whether the event is a selection or a deselection. A
             * switch between radios therefore runs one branch for the button losing selection and
             * one for the button gaining it, and the panels end in the state set by the last event
             * delivered.
             */
            public void itemStateChanged(ItemEvent e)
            {
                Object item = e.getItem();
                // Default mode clears both selections before disabling, so no stale selection is
                // left and both delete buttons are switched off.
                if (item.equals (m_defaultRadio))
                {
                    m_readCommunityListBox.clearSelection();
                    m_writeCommunityListBox.clearSelection();
                    enableComponents(false, m_readPanel);
                    enableComponents(false, m_writePanel);
                }
                // Custom mode enables both panels, then sets each delete button from its list's
                // selection, because enabling the whole panel would otherwise enable delete with
                // nothing selected.
                if (item.equals (m_customRadio))
                {
                    enableComponents(true, m_readPanel);
                    enableComponents(true, m_writePanel);
                    m_deleteReadCommunityButton.setEnabled (m_readCommunityListBox.getSelectedIndex()!=-1);
                    m_deleteWriteCommunityButton.setEnabled (m_writeCommunityListBox.getSelectedIndex()!=-1);
                }
            }
    }
}
