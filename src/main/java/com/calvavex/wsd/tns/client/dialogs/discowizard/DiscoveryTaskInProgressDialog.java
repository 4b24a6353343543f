package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.TaskInProgressDialog;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import javax.swing.JFrame;

public class DiscoveryTaskInProgressDialog extends TaskInProgressDialog {
	/**
	 * Field initialisers run only after the superclass constructor returns, so this is still null
	 * while that constructor runs.
	 */
	protected ResourceHandler m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");

	/**
	 * @param parent the parent JFrame for the dialog
	 * @param executingTaskName the name of the task currently running
	 * @param newTaskName the name of the task about to run
	 * @param bAllowScheduling whether the new task may be scheduled to run later
	 */
	public DiscoveryTaskInProgressDialog(JFrame parent, String executingTaskName, String newTaskName, boolean bAllowScheduling) {
		// The second argument is null, and the application name is taken from index 0 of
		// getAppName. The title is then replaced with the wizard bundle's task-in-progress text.
		super(parent, null, SISystemInfo.getSystemInfo().getAppName(0), executingTaskName, newTaskName, bAllowScheduling);
		setTitle(m_bundle.getString("IDS_LABEL_taskInProgress"));
	}
	
    public String getHelpSectionName() {
        return m_bundle.getString("IDS_HLP_Section");
    }

    public String getHelpTopicName() {
        return m_bundle.getString("IDS_HLP_TaskInProgress");
    }
    
    
    /**
     * Returns silently when the help section or topic name is null or empty. Otherwise it opens
     * the task-in-progress help topic.
     */
    public void showHelp() {
        String helpSection;
        String helpTopic;
        // get section name
        helpSection = getHelpSectionName();

        if (helpSection == null || helpSection.length() == 0)
            return;

        // get topic name
        helpTopic = getHelpTopicName();
        if (helpTopic == null || helpTopic.length() == 0)
            return;

        HelpUtil.callHelp(helpSection,helpTopic);
    }
}
