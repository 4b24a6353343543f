/*
 * Shows the final summary of a backup: a leadin, the table of devices to back up and a
 * description. Finish is allowed only when at least one supported device is selected.
 * beforeDisplay rebuilds the whole panel from the shared wizard data each time the step is shown,
 * so it reflects choices from earlier steps, then refreshes the description. createPanel sets
 * m_status to one of three values; finishValid reads it, and nextValid always refuses.
 */
package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Step 6 of the Backup Wizard.
 */
public class BWStepSummary extends WCWizardStep
{
  private BWBackupWizardData m_backupData;

  private BWDeviceListModel m_model;
  private JTable m_table;

  private DisplayOnlyTextArea m_descr;
  private boolean m_bFinishOK;

  private int m_lastVisitPath = 0;
  private ArrayList m_lastVisitDevs = null;

  /**
   * Outcome of the last createPanel call: OK when a supported device is selected,
   * NO_SUPPORTED_TYPES when the data lists no supported types, NO_SUPPORTED_DEVS otherwise.
   */
  private static final int STATUS_OK = 1;
  private static final int STATUS_NO_SUPPORTED_TYPES = 2;
  private static final int STATUS_NO_SUPPORTED_DEVS = 3;

  private int m_status;
  
  /**
   * Construct Step6 of the BWBackupWizard.
   *
   * @param wizard The master wizard controller.
   * @param wizardData The object holding data shared by the various wizard steps.
   */
  public BWStepSummary(BWBackupWizard wizard, BWBackupWizardData wizardData)
  {
    super(wizard, wizardData, "IDS_HLP_STEP6");
    m_backupData = wizardData;
    setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
    setTitle(m_wizard.getString("IDS_SUMMARY_TITLE"));
  }

  private void createPanel()
  {
    m_bFinishOK = false;

    if (m_backupData.getSupportedTypes().length != 0)
    {
      // Starts as no supported devices and is raised to OK only when at least one selected device
      // is supported.
      m_status = STATUS_NO_SUPPORTED_DEVS;

      ArrayList devs = m_backupData.getDevices();


      if(m_backupData.getNumSupportedSelDevs() > 0)
      {
        m_status = STATUS_OK;
        m_bFinishOK = true;
      }


      String appName = BaseApi_SystemFactory.getSystemInterface().getAppName(false);

      // Set our leadin and preferred table height.
      int tableHeight;
      
      if(m_status == STATUS_OK)
      {
        if(m_backupData.isScheduled())
        {
          Date scheduledDate = m_backupData.getScheduledDate();
      
          SimpleDateFormat dateTimeFormatter = new SimpleDateFormat();
          DateFormatSymbols symbols = new DateFormatSymbols();
          String[] amPm = symbols.getAmPmStrings();
          
          // The AM/PM markers are lowercased so that pattern h:mma renders 15:05 as 3:05pm rather
          // than 3:05PM in an English locale.
          for (int i=0; i< amPm.length; i++)
            amPm[i] = amPm[i].toLowerCase();
          
          symbols.setAmPmStrings(amPm);
          dateTimeFormatter.setDateFormatSymbols(symbols);
          
          // One formatter serves two patterns; this one gives, for example, Tuesday, 4 Mar.
          dateTimeFormatter.applyPattern("EEEE, d MMM");
          String dateString = dateTimeFormatter.format(scheduledDate);
      
          dateTimeFormatter.applyPattern("h:mma");
          String timeString = dateTimeFormatter.format(scheduledDate);
      
      
          String leadin = m_wizard.getString("IDS_SUMMARY_TEXT_SCHEDULED_OK");
          String[] params = {appName, dateString, timeString};
          // The leadin string receives the app name, date and time as arguments 0, 1 and 2.
          leadin = MessageFormat.format(leadin, params);

          setLeadin(leadin);
          // The table's preferred height depends on the case: 130 when scheduled, 150 when run
          // now, 90 when no supported device is selected.
          tableHeight = 130;
        }
        else
        {
          setLeadin(MessageFormat.format(m_wizard.getString("IDS_SUMMARY_TEXT_OK"), appName));
          tableHeight = 150;
        }
      }
      else
      {
        setLeadin(MessageFormat.format(m_wizard.getString("IDS_SUMMARY_NO_SUPPORTED_DEVS"), appName));
        tableHeight = 90;
      }

      JPanel mainPanel = new JPanel(new BorderLayout());

      // Put the device list in the north.
      JPanel northPanel = new JPanel(new BorderLayout());
      northPanel.setBorder(BorderFactory.createEmptyBorder(10,15,0,0));

      // createTable creates m_model, so it must run before the loop below adds rows to it.
      m_table = createTable();
      JScrollPane scrollPane = new JScrollPane();
      scrollPane.setPreferredSize(new Dimension(300, tableHeight));
      scrollPane.getViewport().add(m_table);
      scrollPane.getViewport().setBackground(m_table.getBackground());
      northPanel.add(scrollPane, BorderLayout.NORTH);


      // Add the devices to the table; for selection type 3 only the fully
      // supported ones.
      for (int i=0; i<devs.size(); i++)
      {
        WCDeviceInfo devInfo = (WCDeviceInfo) devs.get(i); 
      
        if((m_backupData.getSelType() != BWBackupWizardData.SEL_TYPE_CUSTOM) || devInfo.isFullySupported())
        {
          m_model.add(devInfo);
        }
      }

      // Create description panel

      String descr = null;

      if (m_status == STATUS_OK)
      {
        if(m_backupData.isScheduled())
        {
          descr = m_wizard.getString("IDS_SUMMARY_EXPL_SCHEDULED_OK");
        }
        else
        {
          descr = m_wizard.getString("IDS_SUMMARY_EXPL_OK");
        }

        String[] params = new String[1];
        params[0] = m_backupData.getBackupLabel();

        // The backup label fills argument 0 of either description string.
        descr = MessageFormat.format(descr, params);
      }
      else
      {
        descr = m_wizard.getString("IDS_SUMMARY_EXPL_NO_DEVS");
      }

      JPanel southPanel = new JPanel(new BorderLayout());
      m_descr = new DisplayOnlyTextArea(descr);

      southPanel.add(m_descr, BorderLayout.CENTER);

      mainPanel.add(northPanel, BorderLayout.NORTH);
      mainPanel.add(southPanel, BorderLayout.SOUTH);

      setActionPanel(mainPanel);
    } 
    else
    {
      // In this branch the step shows only the leadin and an empty panel, and no table, model or
      // description area is created.
      m_status = STATUS_NO_SUPPORTED_TYPES;
      setLeadin(m_wizard.getString("IDS_SUMMARY_NO_SUPPORTED_TYPES"));
      setActionPanel(new JPanel());
    }
  }

    private JTable createTable()
  {
    int[] columns = {1, 2, 3};
                     
    m_model = new BWDeviceListModel(m_wizard, this, columns);
    JTable table = new JTable(m_model);
    // Cells and rows cannot be selected, columns cannot be reordered, and every cell uses the text
    // renderer.
    table.setCellSelectionEnabled(false);
    table.setRowSelectionAllowed(false);
    table.setAutoCreateColumnsFromModel(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setOpaque(false);
    table.setShowGrid(false);
    table.getTableHeader().setReorderingAllowed(false);
    table.setDefaultRenderer(Object.class, new TextCellRenderer());
    
    return table;
  }
  
  public void beforeDisplay()
  {
    // Rebuilding on every display replaces the previous table and model, so devices added on an
    // earlier visit are not listed twice.
    createPanel();

    // m_descr exists here because STATUS_OK is set only in the branch of createPanel that creates
    // it.
    if(m_status == STATUS_OK)
    {
      String descr;
      if(m_backupData.isScheduled())
      {
        descr = m_wizard.getString("IDS_SUMMARY_EXPL_SCHEDULED_OK");
      }
      else
      {
        descr = m_wizard.getString("IDS_SUMMARY_EXPL_OK");
      }
      String[] params = new String[1];
      params[0] = m_backupData.getBackupLabel();

      descr = MessageFormat.format(descr, params);
      m_descr.setText(descr);
    }
  }

  public boolean nextValid()
  {
    // Next is never allowed from this step.
    return false;
  }

  public boolean finishValid()
  {
    // Finish is allowed only when the last createPanel call ended with STATUS_OK.
    return m_status == STATUS_OK;
  }
}
