/*
 * Final wizard step that summarizes the source and the targets and asks the user to confirm on
 * Finish. beforeDisplay rebuilds the whole panel on each display, based on the setup data's error
 * status. On success it builds lead-in text from the chosen live device or backup and adds a fresh
 * target table. On an error status it shows only an error lead-in over an empty panel. Finish is
 * enabled only on success, and checkFields shows a warning pane whose resource keys depend on
 * whether the targets produce a device warning.
 */
package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWarningPane;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
* This step just shows a summary of what will be done.
* Only when this step is displayed do we verify if this may be
* presented or not to the user.
*/
public class SWStepSummary extends WCWizardStep
{
  /**
   * Recreated by createTable on each successful display, so it always belongs to the current
   * table.
   */
  private SWDeviceTableModel m_model;
  private JTable m_table;
  private SWSetupWizardData m_setupData;
  
  public SWStepSummary(SWSetupWizard wizard, SWSetupWizardData wizardData)
  {
    super(wizard, wizardData, "IDS_HLP_STEP5");

    setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
    setTitle(m_wizard.getString("IDS_SUMMARY_TITLE"));
    
    m_setupData = (SWSetupWizardData)m_wizardData;
  }
  
  
  
  /**
   * Rebuilt on every display, because stepping back can change the source, the targets or the
   * error status. A status that matches no case leaves the lead-in unchanged and shows an empty
   * panel.
   */
  public void beforeDisplay()
  {
    JPanel main = new JPanel(new BorderLayout());
    switch( m_setupData.getErrorStatus())
    {
    case SWSetupWizardData.ERROR_OK:    
      {
        constructLeadin();

        // getNorth must run before m_model.setDevices, because getNorth is what creates m_model.
        main.add(getNorth(), BorderLayout.NORTH);
        main.add(getSouth(), BorderLayout.SOUTH);
    
        m_model.setDevices( m_setupData.getTargets());      
        break;
      }
    case SWSetupWizardData.ERROR_NO_LIVE_DEVS:
      {
        setLeadin( m_wizard.getString("IDS_ERROR_NO_LIVE_DEVS"));
        break;
      }
    case SWSetupWizardData.ERROR_NO_BACKKUPS:
      {
        setLeadin( m_wizard.getString("IDS_ERROR_NO_BACKKUPS"));
        break;
      }
    case SWSetupWizardData.ERROR_NO_TARGETS_FOR_LIVE:
    case SWSetupWizardData.ERROR_NO_TARGETS_FOR_BACKKUP:
      {
        // The {0} placeholder in the message is replaced with the application name, without its
        // extension.
        setLeadin( MessageFormat.format(
          m_wizard.getString("IDS_ERROR_NO_TARGETS"),
            new Object[]{
              BaseApi_SystemFactory.getSystemInterface().getAppName( /*includeExt=*/false)}));
        break;
      }
    }

    setActionPanel( main);
  }
  
  /**
   * Needs the source device (live path) or the source backup (backup path) to have been stored by
   * an earlier step's checkFields; a missing one causes a NullPointerException. The backup path
   * puts device, label and date on separate lines, each indented four spaces.
   */
  private void constructLeadin()
  {
    Object[] params = new Object[] {
      BaseApi_SystemFactory.getSystemInterface().getAppName(/*includeExt=*/false)};
    
    // 500 is only the starting capacity; the buffer grows when the text is longer.
    StringBuffer text = new StringBuffer(500);
    
    if( m_setupData.getIsLiveDevice())
    {
      text.append(MessageFormat.format(
        m_wizard.getString("IDS_SUMMARY_LEADIN1"), params));
      text.append("\n\n    ");
    
      text.append( m_wizard.getString("IDS_DEVICE_COLON"));
      text.append( "  ");
      text.append( m_setupData.getSourceDevice().getDisplayName());
      text.append( "\n\n\n\n");
      text.append( m_wizard.getString("IDS_SUMMARY_LEADIN_END"));
    }
    else
    {
      text.append(MessageFormat.format(
        m_wizard.getString("IDS_SUMMARY_LEADIN2"), params));
      text.append("\n\n    ");
    
      text.append( m_wizard.getString("IDS_DEVICE_COLON"));
      text.append( "  ");
      text.append( m_setupData.getSourceBackup().getDeviceName());
      text.append( "\n    ");
    
      text.append( m_wizard.getString("IDS_LABEL_COLON"));
      text.append( "  ");
      text.append( m_setupData.getSourceBackup().getBackupLabel());
      text.append( "\n    ");
    
      text.append( m_wizard.getString("IDS_DATE_COLON"));
      text.append( "  ");
      text.append( m_setupData.getSourceBackup().getBackupTimeString());
      text.append( "\n\n");
      text.append( m_wizard.getString("IDS_SUMMARY_LEADIN_END"));
    }
    setLeadin( text.toString());
  }
  
  private JPanel getSouth()
  {
    JPanel south = new JPanel(new GridLayout(1, 1));
    south.add(new DisplayOnlyTextArea(m_wizard.getString("IDS_SUMMARY_END")));
    south.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));

    return south;
  }

  private JPanel getNorth()
  {
    JPanel tablePanel = new JPanel(new GridLayout(1, 1));
    {
      m_table = createTable();

      JScrollPane scrollPane = new JScrollPane();
      {
        scrollPane.getViewport().add(m_table);
        scrollPane.getViewport().setBackground( m_table.getBackground());
      }
      tablePanel.add(scrollPane);
      tablePanel.setBorder( BorderFactory.createEmptyBorder(5, 20, 0, 0));
    }
    return tablePanel;
  }

  private JTable createTable()
  {
    m_model = new SWDeviceTableModel(m_wizard, this, 1);
    JTable table = new JTable(m_model);
    {
      table.setCellSelectionEnabled(false);
      table.setRowSelectionAllowed(true);
      table.setAutoCreateColumnsFromModel(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setOpaque(false);
      table.setPreferredScrollableViewportSize(new Dimension(300, 110));
      table.setShowGrid(false);
      table.getTableHeader().setReorderingAllowed(false);
    }
    return table;
  }
  
  /**
   * While any error status is set, Finish stays disabled, so checkFields is never reached in that
   * state.
   */
  public boolean finishValid()
  {
    return m_setupData.getErrorStatus() == SWSetupWizardData.ERROR_OK;
  }
  
  /**
   * Last step, so the Next button is never enabled.
   */
  public boolean nextValid()
  {
    return false;
  }
   
  public boolean checkFields()
  {
    SWSetupWizardData wizardData = (SWSetupWizardData)m_wizardData;

    // Warning text for the chosen targets; null or empty means there is nothing extra to show.
    String deviceWarning = m_wizard.getDeviceWarning(wizardData.getTargets());    
    // Picks the key prefix. For example, a non-empty warning selects WARNING_INIT_BODY,
    // WARNING_INIT_WIDTH and so on, while null or an empty string selects WARNING_BODY and related
    // keys.
    String resourceRoot = deviceWarning != null && !deviceWarning.equals("") 
      ? "WARNING_INIT"
      : "WARNING";
    
    StringBuffer warningBody = new StringBuffer(
      m_wizard.getString(resourceRoot+"_BODY"));
    
    if(deviceWarning!=null && !deviceWarning.equals(""))
    {
      warningBody.append("\n\n");
      warningBody.append(deviceWarning);
    }
      
    ActionListener helpActionListener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_wizard.showHelp( m_wizard.getString("IDS_HLP_ARE_YOU_SURE"));
        }
      };
    // The width and height resources must hold integers; any other value throws
    // NumberFormatException.
    int width = Integer.parseInt( m_wizard.getString( resourceRoot+"_WIDTH"));
    int height = Integer.parseInt( m_wizard.getString( resourceRoot+"_HEIGHT"));
    
    int ret = WCWarningPane.showWarningPane( 
      m_wizard.getPanelDialog(getActionPanel()),
      m_wizard.getString( resourceRoot+"_HEADING1"),
      m_wizard.getString( resourceRoot+"_HEADING2"),
      warningBody.toString(),
      m_wizard.getString( resourceRoot+"_CONFIRM"),
      helpActionListener,
      width, height);

    // Returns true in both cases; when the user does not confirm, the finish is cancelled through
    // ignoreFinished, not through the return value.
    if( ret != WCWarningPane.CONFIRM_OPTION)
    {
      m_wizard.ignoreFinished();
    }  
    return true;
  }
}
