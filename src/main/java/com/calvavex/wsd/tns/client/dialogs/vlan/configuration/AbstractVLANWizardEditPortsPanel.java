/*
 * A VLAN wizard page where the user picks the switches and ports to configure. It shows a
 * single-selection switch list above a ports table, with a button bar below. The switch list is
 * filled from the model's devices to be configured, and choosing a switch loads it into a table
 * model that the subclass supplies. The edit button collects the current selection on a
 * SwingWorker, then opens a port selection dialog. Unless the dialog is cancelled, the result is
 * written back to the model on a second worker, after which initialiseFromModel rebuilds both
 * models.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportDescription;
import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportGuide;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDlg;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractVLANWizardEditPortsPanel extends AbstractVLANConfigurationPanel
{
   /**
    * Package-visible and shared with subclasses. The background workers read it and write to it,
    * as well as the display code.
    */
   VLANConfigurationModel m_model;

   /**
    * Table and list are built once in the constructor. Their models stay unset until
    * initialiseFromModel creates them, so both views show nothing until then.
    */
   private JTable                        m_editPortsTable;
   private PortsTableModel               m_editPortsTableModel;
   private JList                         m_editPortsSwitchList;
   private EditPortsSwitchListModel      m_editPortsSwitchListModel;

   /**
    * Builds every component straight away. A subclass override of
    * createAdditionalButtonPanelComponents runs inside this call, before the subclass's own field
    * initialisers have run.
    */
   public   AbstractVLANWizardEditPortsPanel (VLANConfigurationModel model, ResourceBundle resources)
   {
      super (resources);
      m_model = model;
      layoutComponents();
   }


   /**
    * Called on every initialiseFromModel, so the table gets a new model each time.
    * setTableColumnWidths runs right after, because JTable rebuilds its columns when its model is
    * replaced.
    */
   protected abstract PortsTableModel   createTableModel ();
   protected abstract void              setTableColumnWidths();

   /**
    * Called to create the port selection dialog.
    */
   protected abstract PortSelectionDlg  createPortSelectionDialog (Selection s, DeviceSupportGuide supportGuide);

   protected VLANConfigurationModel     getModel ()
   {
      return m_model;
   }

   protected JTable                     getEditPortsTable ()
   {
      return m_editPortsTable;
   }


   ////////////////////////////////////////////////////////////////////////////
   //
   // Panel layout.
   //
   ////////////////////////////////////////////////////////////////////////////

   private void layoutComponents()
   {
      // The table panel spans rows 0 to 9 and takes all extra space. The button panel sits in row
      // 10 with zero weight, so it keeps its preferred height.
      setLayout(new GridBagLayout());

      GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx      = 0;
		constraints.gridy      = 0;
		constraints.gridheight = 10;
      constraints.weightx    = 1.0;
      constraints.weighty    = 1.0;
      constraints.fill       = GridBagConstraints.BOTH;
      constraints.anchor     = GridBagConstraints.CENTER;
      constraints.insets     = new Insets(10, 0, 0, 0);
		add (createTablePanel(), constraints);

		constraints.gridx      = 0;
		constraints.gridy      = 10;
		constraints.gridheight = 1;
      constraints.weightx    = 0.0;
      constraints.weighty    = 0.0;
      // The same constraints object is reused, so fill is still BOTH from the table panel and the
      // button panel stretches to the column width.
      constraints.anchor     = GridBagConstraints.NORTH;
      constraints.insets     = new Insets(0, 0, 0, 0);

		add (createButtonPanel(), constraints);
   }


   // The panel containing the table of ports.

   private JPanel  createTablePanel ()
   {
      JPanel tablePanel = new JPanel ();
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      tablePanel.setLayout (gridbag);

      // the selected switch label
      constraints.gridx      = 0;
      constraints.gridy      = 0;
      constraints.fill       = GridBagConstraints.HORIZONTAL;
      constraints.anchor     = GridBagConstraints.WEST;
      constraints.insets     = new Insets(0, 0, 5, 0);
      // Resource strings give all labels and sizes. Each numeric resource below throws
      // NumberFormatException if it does not parse as an integer.
      tablePanel.add (new JLabel (getResourceString ("IDS_EDIT_PORTS_SWITCH_LIST_LABEL")), constraints);

      // the switch list
      constraints.gridx      = 0;
      constraints.gridy++;
		constraints.weighty    = 0.1;
      constraints.fill       = GridBagConstraints.BOTH;
      constraints.insets     = new Insets(0, 0, 10, 0);
		constraints.gridwidth  = 1;
      m_editPortsSwitchList  = new JList();
      m_editPortsSwitchList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
      m_editPortsSwitchList.setVisibleRowCount (Integer.parseInt(getResourceString("ID_SWITCH_LIST_ROW_COUNT")));
      // Fires on every selection change, including clearing the selection. Each one reloads or
      // clears the ports table.
      m_editPortsSwitchList.addListSelectionListener(new ListSelectionListener()
         {
         public void   valueChanged (ListSelectionEvent e)
         {
            switchListSelectionChanged();
         }
         }
      );
      JScrollPane listScrollPane = new JScrollPane (m_editPortsSwitchList);
      Dimension size = new Dimension(Integer.parseInt(getResourceString("ID_SWITCH_LIST_WIDTH")),
                                     Integer.parseInt(getResourceString("ID_SWITCH_LIST_HEIGHT")));
      // The minimum size stops GridBagLayout from shrinking the list below the configured width
      // and height when space is tight.
      listScrollPane.setMinimumSize (size);
      tablePanel.add (listScrollPane, constraints);

      // weightx is still 0 for the list's column. This empty label in column 1 takes all the extra
      // width, so the list keeps its own width at the left.
      constraints.gridx++;
      constraints.weightx = 1.0;
      tablePanel.add (new JLabel (), constraints);

      // the ports table
      constraints.gridx      = 0;
      constraints.gridy++;
      constraints.fill       = GridBagConstraints.BOTH;
      constraints.weightx    = 1.0;
      constraints.weighty    = 1.0;
		// The table spans both columns of the row above, so it runs under the list and the filler
		// label.
		constraints.gridwidth  = 2;
		constraints.gridheight = 4;
      tablePanel.add (createPortsTable(), constraints);

      return tablePanel;
   }


   // The bottom panel containing the "edit ports" button.

   private JPanel  createButtonPanel ()
   {
      JPanel buttonPanel = new JPanel ();
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      buttonPanel.setLayout (gridbag);
      // Column 0 is left empty. The description label and the button both have weightx 1.0, so
      // they share any extra width.
      constraints.gridx      = 1;
      constraints.gridy      = 0;
      constraints.fill       = GridBagConstraints.NONE;
      constraints.weightx    = 1.0;
      constraints.weighty    = 0.0;
		constraints.gridwidth  = 1;
      constraints.insets     = new Insets(0, 0, 5, 0);
      constraints.anchor     = GridBagConstraints.WEST;
      buttonPanel.add (new JLabel (getResourceString("IDS_EDIT_PORTS_BUTTON_DESCR")), constraints);

      constraints.gridx      = 2;
      constraints.gridy      = 0;
      constraints.fill       = GridBagConstraints.HORIZONTAL;
      constraints.weightx    = 1.0;
		constraints.gridwidth  = 1;
      constraints.insets     = new Insets(0, 0, 5, 0);
      constraints.anchor     = GridBagConstraints.CENTER;
      JButton portsButton    = new JButton (getResourceString("IDS_EDIT_PORTS_BUTTON_LABEL"));
      portsButton.addActionListener(new ActionListener()
         {
         public void actionPerformed (ActionEvent e)
            {
            portsButtonPressed();
            }
         }
      );
      buttonPanel.add (portsButton, constraints);

      // The hook receives the constraints as last set for the button, at gridx 2 and gridy 0. An
      // override must move them before adding components, or it will overlap the button.
      createAdditionalButtonPanelComponents (buttonPanel, constraints);

      return buttonPanel;
   }


   /**
    * Default adds nothing. Subclasses override it to put extra controls in the button bar.
    */
   protected void createAdditionalButtonPanelComponents (JPanel buttonPanel, GridBagConstraints constraints)
   {
      // do nothing
   }

   ////////////////////////////////////////////////////////////////////////////
   //
   // Event handling.
   //
   ////////////////////////////////////////////////////////////////////////////


   // Called when the switch selection changes.

   private void   switchListSelectionChanged ()
   {
      // -1 means nothing is selected, for example when the list model has no entries. The table is
      // then emptied instead of loaded.
      int selection = m_editPortsSwitchList.getSelectedIndex();
      if (selection != -1)
      {
         // List indices match the order in which EditPortsSwitchListModel added entries, so index
         // i gives the i-th device to be configured.
         DRNodeID    switchID = m_editPortsSwitchListModel.getSwitchID (selection);
         m_editPortsTableModel.setDevice (switchID);
      }
      else
      {
         m_editPortsTableModel.clear ();
      }
   }


   // Creates the ports table.

   private Component   createPortsTable ()
   {
      m_editPortsTable = new JTable ();
      // One text renderer covers every column whose class is Object or a subclass of it. Cell and
      // row selection are off, so the table is for display only.
      m_editPortsTable.setDefaultRenderer(Object.class, new TextCellRenderer());
		m_editPortsTable.setCellSelectionEnabled(false);
		m_editPortsTable.setRowSelectionAllowed(false);
		m_editPortsTable.setShowGrid(false);
		m_editPortsTable.setOpaque(false);
      m_editPortsTable.setPreferredScrollableViewportSize(new Dimension(200, 200));
		m_editPortsTable.getTableHeader().setReorderingAllowed(false);
      return new JScrollPane (m_editPortsTable);
   }


   // Called when the ports button is pressed.

   private void   portsButtonPressed ()
   {
      // Perform the processing on a different thread - we must not
      // perform time-consuming operations on the display thread.
      SwingWorker worker = new SwingWorker()
         {
         // These fields carry the data gathered in construct over to finished, where the dialog is
         // built.
         private Selection             selection;
         private DeviceSupportGuide    deviceSupportGuide;

         public Object construct ()
         {
            // Gather the current selection and support guide on the worker thread.
            selection         = m_model.getUserSelectedDevicesAndPorts().getSelection();
            deviceSupportGuide= getDeviceSupportGuideForPortSelectionDialog ();
            return null;
         }

         public void finished ()
         {
            // Runs after construct has set both fields. The dialog starts from the selection that
            // was in the model when the button was pressed.
            PortSelectionDlg dlg = createPortSelectionDialog (selection, deviceSupportGuide);

            dlg.initDialog();
            dlg.show();
            // A cancelled dialog leaves the model and the panel unchanged.
            if (!dlg.isCancelled())
            {
               selection = dlg.getSelection();

               // Manually remove the selection items that the dialog has identified.
               selection.removeItems (dlg.getMissingSelectionItems());
               // Missing items and unsupported-device items are both removed before the selection
               // is wrapped, so the model receives only what remains.
               selection.removeItems (dlg.getUnsupportedDeviceItems());

               updateModelFromPortSelection (new NodePortSelection(selection));
            }
         }
      };

      worker.startWorking();
   }


   protected void updateModelFromPortSelection (final NodePortSelection selection)
   {
      // Update the user selected devices and ports using a background thread.
      setBusy (true);
      SwingWorker worker = new SwingWorker()
         {
         public Object construct ()
            {
            m_model.setUserSelectedDevicesAndPorts (selection);
            return null;
            }

         public void finished ()
            {
            // Rebuilding both models resets the list selection to the first switch and reloads its
            // ports.
            initialiseFromModel();
            setBusy (false);
            }
         };
      worker.startWorking();
   }


   // Returns the device support guide to use with the port selection dialog.

   protected DeviceSupportGuide  getDeviceSupportGuideForPortSelectionDialog ()
   {
      // Create the support guide object.
      DeviceSupportGuide deviceSupport = new DeviceSupportGuide()
         {
         public DeviceSupportDescription  []  getDeviceSupport  (DRNodeID [] deviceIDs)
            {
            // One flag per device ID. The loop below reads it by the same index, so it relies on
            // the model returning an array at least as long as deviceIDs.
            final boolean  []  supportVLANs = m_model.canVLANsBeConfiguredOnDevices (deviceIDs);
            DeviceSupportDescription  []  support = new DeviceSupportDescription [deviceIDs.length];
            for (int i=0; i<deviceIDs.length; i++)
            {
               // Copied into a final local so that each anonymous description captures its own
               // device's flag rather than the array.
               final boolean supportsVLANs = supportVLANs[i];
               support[i] = new DeviceSupportDescription ()
                  {
                  // Hardware support follows the model's per-device VLAN answer. Software support
                  // is reported as true for every device.
                  public boolean isHardwareSupported ()
                  {
                  return supportsVLANs;
                  }

                  public boolean isSoftwareSupported ()
                  {
                  return true;
                  }

                  };
            }
            return support;
            }
         };

      return deviceSupport;
   }


   ////////////////////////////////////////////////////////////////////////////
   //
   // AbstractVLANConfigurationPanel overrides.
   //
   ////////////////////////////////////////////////////////////////////////////


   public void initialiseFromModel ()
   {
      // New models replace the old ones on each call, so any earlier switch selection and table
      // contents are discarded.
      m_editPortsSwitchListModel = new EditPortsSwitchListModel(getModel());
      m_editPortsSwitchList.setModel (m_editPortsSwitchListModel);
      m_editPortsTableModel      = createTableModel ();
      m_editPortsTable.setModel (m_editPortsTableModel);
      setTableColumnWidths ();

		// Select the first item
		if (m_editPortsSwitchListModel.getSize() > 0)
         m_editPortsSwitchList.setSelectedIndex (0);
   }


   // Returns true/false depending on whether the current field contents can be
   // programmatically validated. If the fields have problems then this method is
   // expected to deal with notifying the user of the problems.

   public boolean    checkAndApplyFields ()
   {
      // Do we have at least one device to be automatically configured?
      DRNodeInfo []  detailedSwitches  = getModel().getUserSelectedDevicesToBeAutomaticallyConfigured();
      // At least one device must be automatically configured. This list comes from a different
      // model query than the one that fills the switch list.
      if (detailedSwitches != null  &&  detailedSwitches.length != 0)
      {
         return true;
      }
      else
      {
         // On a null or empty result the user sees a message and false is returned, so the wizard
         // does not move past this page.
         String  errMessage = SISystemInfo.getSystemInfo().formatAppName(0, getResourceString("IDS_EDIT_NO_SUPPORTED_DEVICES_SELECTED"));
         WrappingOptionPane.showMessageDialog (this,
                                               errMessage,
                                               0);
         return false;
      }
   }


   ////////////////////////////////////////////////////////////////////////////
   //
   // Supporting classes.
   //
   ////////////////////////////////////////////////////////////////////////////


   // A list model for the switch selection list.

   private static class    EditPortsSwitchListModel extends DefaultListModel
   {
   EditPortsSwitchListModel (VLANConfigurationModel model)
      {
      // A null device array is treated as empty, giving a list with no entries.
      DRNodeInfo [] switchList = model.getUserSelectedDevicesToBeConfigured();
      int len = (switchList != null) ? switchList.length : 0;
      for (int i=0; i<len; i++)
      {
         addElement (new EditPortsSwitchListModelEntry (switchList[i]));
      }
      }

   DRNodeInfo    getSwitch (int index)
      {
      // The index must be within 0..getSize()-1. Every element is an EditPortsSwitchListModelEntry
      // because the constructor adds nothing else.
      return ((EditPortsSwitchListModelEntry)getElementAt(index)).getSwitchInfo ();
      }

   DRNodeID    getSwitchID (int index)
      {
      // The node's ID is cast to DRNodeID, which is the type the table model's setDevice takes.
      return (DRNodeID)getSwitch (index).getId();
      }
   }


   private static class    EditPortsSwitchListModelEntry
   {
   private DRNodeInfo          m_nodeInfo;

   EditPortsSwitchListModelEntry (DRNodeInfo nodeInfo)
      {
      m_nodeInfo = nodeInfo;
      }

   /**
    * JList's default renderer shows this text, so each entry appears under the device's display
    * name.
    */
   public String  toString ()
      {
      return m_nodeInfo.getDisplayName ();
      }

   DRNodeInfo    getSwitchInfo ()
      {
      return m_nodeInfo;
      }

   }

}
