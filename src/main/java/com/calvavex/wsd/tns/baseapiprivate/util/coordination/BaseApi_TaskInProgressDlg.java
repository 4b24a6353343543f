/*
 * Adapts the shared task-in-progress dialog for this package. The constructor fills in the
 * application name from the system interface and keeps the help settings. The help action uses the
 * caller's help utility when one was given, and otherwise the global help lookup.
 */
package com.calvavex.wsd.tns.baseapiprivate.util.coordination;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.TaskInProgressDialog;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;

import javax.swing.JFrame;

public class BaseApi_TaskInProgressDlg extends TaskInProgressDialog {

    private HelpUtility m_helpUtil;
    private String m_helpSection;
    private String m_helpTopic;

    public BaseApi_TaskInProgressDlg(JFrame parent, String title, String executingTaskName, 
                                     String operationName, boolean bSchedulingAllowed, 
                                     HelpUtility helpUtil, String helpSection, String helpTopic) {
        super(parent, title, BaseApi_SystemFactory.getSystemInterface().getAppName(false), executingTaskName, operationName, bSchedulingAllowed);
        m_helpUtil = helpUtil;
        m_helpSection = helpSection;
        m_helpTopic = helpTopic;
    }
    
    /**
     * @see com.calvavex.wsd.tns.shelf.gui.dialogs.TaskInProgressDialog#showHelp()
     */
    protected void showHelp() {
        // A null helper is allowed; either way the section and topic are passed on unchanged.
        if ( m_helpUtil != null ) {
            m_helpUtil.callHelp(m_helpSection,m_helpTopic,-1);
        } else {
            HelpUtil.callHelp(m_helpSection, m_helpTopic);
        }
    }
}
