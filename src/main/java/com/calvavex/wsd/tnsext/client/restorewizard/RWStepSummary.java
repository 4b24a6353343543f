/*
 * Final page of the restore wizard: it reports either why no restore can happen or a summary of
 * the device and backup chosen earlier, and it asks for confirmation when the user finishes.
 * beforeDisplay reads the error status from RWRestoreWizardData, picks the lead-in text, builds
 * the action panel and records in m_bFinishValid whether Finish may be enabled. checkFields shows
 * a confirmation pane built from resource strings; if the user does not confirm, it tells the
 * wizard to ignore the finish.
 */
package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWarningPane;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JPanel;

public class RWStepSummary extends WCWizardStep
{
    /**
     * Set on each beforeDisplay: true only when the status was 1 and the summary panels were
     * built.
     */
    private boolean m_bFinishValid;

    public RWStepSummary(RWRestoreWizard wizard, RWRestoreWizardData wizardData)
    {
        super( wizard, wizardData,
               "IDS_HLP_STEP5");
        setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
        setTitle(m_wizard.getString("IDS_SUMMARY_TITLE"));
    }

    public void beforeDisplay()
    {
        RWRestoreWizardData restoreData =
                (RWRestoreWizardData)m_wizardData;
        int errorStatus = restoreData.getErrorStatus();

        // Status 1 builds the full summary, status 3 means the source device had no backups, and
        // any other status is reported as the target not being a valid replacement. Both failure
        // paths show an empty action panel and disable Finish.
        if(errorStatus != 1)
        {
            if(errorStatus == 3)
            {
                setLeadin(m_wizard.getString("IDS_SUMMARY_NO_BACKUPS"));
            }
            else
            {
                // Cannot restore to this switch
                setLeadin(m_wizard.getString("IDS_SUMMARY_NOT_REPLACEMENT"));
            }
            setActionPanel(new JPanel());
            m_bFinishValid = false;
        }
        else
        {
            // The lead-in resource is a MessageFormat pattern whose argument 0 is the application
            // name.
            setLeadin(MessageFormat.format(
                m_wizard.getString("IDS_SUMMARY_LEADIN"),
                BaseApi_SystemFactory.getSystemInterface().getAppName(false)));
            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.add(getSouth(), BorderLayout.SOUTH);
            mainPanel.add(getNorth(), BorderLayout.NORTH);
            setActionPanel(mainPanel);
            m_bFinishValid = true;
        }
    }
    /**
     *
     * @return JPanel
     */
    private JPanel getNorth()
    {
        RWRestoreWizardData restoreData =
            (RWRestoreWizardData)m_wizardData;

        JPanel north = new JPanel(new GridLayout(1, 1));
        String tokens = m_wizard.getString("IDS_SUMMARY_BODY");
        // The six values fill arguments 0 to 5 of the IDS_SUMMARY_BODY pattern: target name,
        // target description, an optional name clause, backup label, backup time and comments.
        String [] values =
        {
            restoreData.getSelectedDevice().getDisplayName(),
            restoreData.getSelectedDevice().getDescr(),
            "", // Name token, filled in for a replacement
            restoreData.getSourceBackup().getBackupLabel(),
            restoreData.getSourceBackup().getBackupTimeString(),
            restoreData.getSourceBackup().getBackupComments()
        };
        String comments = values[5];
        // Long comments are shortened for the summary. A 150-character comment shows its first 100
        // characters plus "...", and a comment of exactly 100 characters also gets the ellipsis
        // appended.
        if (comments.length() >= 100) {
            comments = comments.substring(0, 100) + "...";
        }
        values[5] = comments;
        // For a replacement, argument 2 becomes the IDS_SUMMARY_NAME_TOKEN pattern filled with the
        // device name stored in the backup. Otherwise it stays empty, so that clause contributes
        // nothing to the body text.
        if(restoreData.getIsReplacement() == true)
        {   // We want to put in the name = " " token.
            String nameToken = m_wizard.getString("IDS_SUMMARY_NAME_TOKEN");
            String nameVal[] =
            {
                restoreData.getSourceBackup().getDeviceName()
            };
            String text = MessageFormat.format(nameToken, nameVal);
            values[2] = text;
        }
        String text = MessageFormat.format(tokens, values);
        north.add(new DisplayOnlyTextArea(text));
        return north;
    }
    /**
     *
     * @return JPanel
     */
    private JPanel getSouth()
    {
        JPanel south = new JPanel(new GridLayout(1, 1));
        south.add(new DisplayOnlyTextArea(m_wizard.getString("IDS_SUMMARY_END")));
        return south;
    }

    public boolean finishValid()
    {
        return m_bFinishValid;
    }

    public boolean nextValid()
    {
        // Next is never offered from the summary; only Finish can follow, and only when
        // m_bFinishValid is true.
        return false;
    }

    public boolean checkFields() 
    {
        
        RWRestoreWizardData restoreData = (RWRestoreWizardData) m_wizardData;
        
        WCDeviceInfo[] devs = new WCDeviceInfo[] {
                              restoreData.getSelectedDevice() };
  
        // A null or empty warning selects the plain WARNING_* resource keys. A non-empty warning
        // selects the WARNING_INIT_* keys and is appended to the body after a blank line.
        String warning = m_wizard.getDeviceWarning(devs);
        String warningRoot = (warning == null || warning.equals("")) ?
                     "WARNING" : "WARNING_INIT"; 
        StringBuffer warningBody = new StringBuffer(
            m_wizard.getString(warningRoot +"_BODY"));
        if(warning != null && !warning.equals(""))
        {
            warningBody.append("\n\n");
            warningBody.append(warning);
        } 
        ActionListener helpActionListener = new ActionListener()
        {
            // The pane's help action opens the help topic named by IDS_HLP_ARE_YOU_SURE.
            public void actionPerformed(ActionEvent e)
            {
                m_wizard.showHelp(
                    m_wizard.getString("IDS_HLP_ARE_YOU_SURE"));
            }                
        };
        // The pane size comes from resources as text, for example WARNING_INIT_WIDTH and
        // WARNING_INIT_HEIGHT, and must parse as integers.
        int width = Integer.parseInt(m_wizard.getString(
            warningRoot + "_WIDTH"));
        int height = Integer.parseInt(m_wizard.getString(
            warningRoot +"_HEIGHT"));
        
        int ret = WCWarningPane.showWarningPane(m_wizard.getPanelDialog( 
            getActionPanel()), 
            m_wizard.getString(warningRoot + "_HEADING1"), 
            m_wizard.getString(warningRoot + "_HEADING2"),
            warningBody.toString(), 
            m_wizard.getString(warningRoot + "_CONFIRM"), 
            helpActionListener, width, height);

        // Any answer other than CONFIRM_OPTION calls ignoreFinished. The method returns true
        // either way, so a cancel is carried by that call rather than by the return value.
        if(ret != WCWarningPane.CONFIRM_OPTION)
        {
            // They decided against continuing.
            m_wizard.ignoreFinished();
        }
        return true;
    }


}
