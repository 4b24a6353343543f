/*
 * Builds the read-only text shown on the prioritisation wizard's summary step from the user's
 * choices in the other steps plus extra strings supplied by the server. beforeDisplay asks the
 * server command for summary strings, passing this step as the handler, then blocks on this
 * object's monitor. The reply arrives through handleServerEvent, which passes it to
 * beforeDisplayContinue. That method reads wizard steps 7, 8 and 9, assembles the text into the
 * display area and calls notify to release the waiting call. Both methods are synchronized, so a
 * reply on another thread can only enter once wait has released the monitor, and its notify then
 * reaches the waiting call.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetSummaryStringsEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The step for summarising the user's choices for prioritisation.
 */
public class SummaryStep extends PrioritisationWizardStep implements LayoutConstantsIfc, PrioritisationEventHandler {
    /**
     * Used only for DEBUG traces of each partial string. Every call is guarded by isEnabledFor, so
     * the string concatenation is skipped when debug logging is off.
     */
    private static Logger s_logger = Logger.getLogger(SummaryStep.class.getName());

    /**
     * This is a bundle key, not the topic itself; getHelpTopicName resolves it through the step's
     * bundle.
     */
    private static final String HELP_TOPIC_ID = "IDS_HLP_SummaryStep";

    //info
    JPanel m_panel;
    /**
     * Wraps the summary text area so that a long summary scrolls rather than growing the panel.
     */
    private JScrollPane m_scrollPane;
    private DisplayOnlyTextArea m_summaryText;
    private DisplayOnlyTextArea m_finalInstruction;

    //not really info
    PrioritisationWizard m_wizard;

    //************************************************************
    //               Constructor and Initialisation
    //************************************************************

    public SummaryStep(PrioritisationWizard wizard, ResourceBundle bundle, String name, String displayName, ImageIcon icon) {
        super(bundle, name, displayName, icon, 1);
        m_wizard = wizard;
        // Components are built in the constructor, so getPanel and the action panel are set before
        // the wizard first shows the step.
        setupPanel();
    }

    public String getHelpTopicName() {
        // Looked up on every call; a key missing from the bundle throws MissingResourceException.
        return m_bundle.getString(HELP_TOPIC_ID);
    }

    private void setupPanel() {
        m_panel = new JPanel(new GridBagLayout());
        m_summaryText = new DisplayOnlyTextArea("");
        // The tab width is read from the bundle as an integer, so a non-numeric value fails
        // construction with NumberFormatException. The width controls how the tab-prefix strings
        // used before each entry line up.
        m_summaryText.setTabSize(Integer.parseInt(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryTabSize")));
        m_summaryText.setBorder(BorderFactory.createEmptyBorder(1, 3, 0, 0));
        String finalInstruction = m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryInstruction");
        // The instruction is formatted once here, so it stays fixed for the life of the step
        // rather than being rebuilt on each display.
        finalInstruction = SISystemInfo.getSystemInfo().formatAppName(0, finalInstruction);
        m_finalInstruction = new DisplayOnlyTextArea(finalInstruction);

        //add the panel for the list itself
        m_scrollPane = new JScrollPane(m_summaryText);
        m_scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        // The scroll pane has weight 1.0 in both directions and fill BOTH, so it absorbs all spare
        // space. The instruction below has vertical weight 0.0 and keeps its preferred height.
        LayoutUtil.constrain(m_panel, m_scrollPane, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                             1.0, 1.0, 10, 0, 0, 0);
        //we don't need a glue here, as the summary should fill the entire panel
        LayoutUtil.constrain(m_panel, m_finalInstruction, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                             1.0, 0.0, 10, 0, 5, 0);

        // Hands the panel to the base step class as the content it displays.
        setActionPanel(m_panel);
    }

    /**
     * Returns the panel (used for child classes, as the panel for another class shouldn't be used).
     */
    public JPanel getPanel() {
        return m_panel;
    }

    //************************************************************
    //                      Processing Methods
    //************************************************************

    public synchronized void beforeDisplay() {
        // The request is answered asynchronously: the reply comes back through handleServerEvent
        // on this handler, which eventually calls notify.
        PriorityAnalysisSrvCommand.getCommand().getSummaryStrings(this);
        try {
            // wait releases the monitor so beforeDisplayContinue can run, and returns after its
            // notify. An interrupt ends the wait silently, and the step then shows whatever text
            // the area already holds.
            this.wait();
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Rebuilds the full summary on each call. The server's summaries go after the device sections
     * and before the CLI login section, and null or empty entries are skipped.
     */
    public synchronized void beforeDisplayContinue(String summaries[]) {
        StringBuffer applicationsString = new StringBuffer();
        StringBuffer blockedApplicationsString = new StringBuffer();
        StringBuffer serversString = new StringBuffer();
        StringBuffer blockedServersString = new StringBuffer();
        StringBuffer pathBuilders = new StringBuffer();
        StringBuffer cliLoginString = new StringBuffer();
        StringBuffer wholeString = new StringBuffer();

        //get the other steps that we're working with
        ApplicationsStep applicationsStep = (ApplicationsStep) m_wizard.getStep(7);
        // Steps are fetched by fixed index: applications at 7, servers at 8 and CLI login at 9.
        // Reordering the wizard's steps makes these casts throw ClassCastException.
        ServersStep serversStep = (ServersStep) m_wizard.getStep(8);
        CLILoginPasswordStep cliLoginPasswordStep = (CLILoginPasswordStep) m_wizard.getStep(9);

        //first get the applications information
        //and stored for future display
        Vector applicationDetails = applicationsStep.getApplications();
        // Each application goes to the prioritised list, the blocked list (DROP), or neither. For
        // example, A PRIORITISED, B DROP and C at any other level gives one line for A, one
        // blocked line for B, and no line for C.
        for (int i = 0; i < applicationDetails.size(); i++) {
            ApplicationInfo appInfo = (ApplicationInfo) applicationDetails.elementAt(i);

            if (appInfo.getPriorityLevel() == PriorityLevelIfc.PRIORITISED) {
                // The newline is added only before the second and later entries, so neither list
                // ends with a trailing newline.
                if (applicationsString.length() > 0) {
                    applicationsString.append('\n');
                }
                applicationsString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryTab"));
                applicationsString.append(appInfo.getName());
            } else if (appInfo.getPriorityLevel() == PriorityLevelIfc.DROP) {
                if (blockedApplicationsString.length() > 0) {
                    blockedApplicationsString.append('\n');
                }
                blockedApplicationsString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryTab"));
                blockedApplicationsString.append(appInfo.getName());
            }

        }
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "applicationsString = " + applicationsString);
        }

        //get the devices' information and store in there
        Hashtable importantDevices = serversStep.getImportantDevices();
        // Hashtable enumeration order is unspecified, so device lines may appear in any order
        // between runs. The key's toString is what gets displayed.
        Enumeration keys = importantDevices.keys();
        while (keys.hasMoreElements()) {
            Object thisKey = keys.nextElement();
            ServerInfo thisDevice = (ServerInfo) importantDevices.get(thisKey);

            // The same two-way split as for applications: any priority level other than
            // PRIORITISED or DROP leaves the device out of the summary.
            if (thisDevice.getPriorityLevel() == PriorityLevelIfc.PRIORITISED) {
                if (serversString.length() > 0) {
                    serversString.append('\n');
                }
                serversString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryTab"));
                serversString.append(thisKey.toString());
            } else if (thisDevice.getPriorityLevel() == PriorityLevelIfc.DROP) {
                if (blockedServersString.length() > 0) {
                    blockedServersString.append('\n');
                }
                blockedServersString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryTab"));
                blockedServersString.append(thisKey.toString());
            }

        }
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "serversString = " + serversString);
        }

        //get the cli login/password information
        if (m_wizard.arePathBuildersSelected()) {
            // A one-element argument array, so the {0} placeholder in the MessageFormat pattern
            // receives the device types string.
            String[] devices = new String[1];
            devices[0] = cliLoginPasswordStep.getDeviceTypes();

            // In custom mode the text shows the username and a masked password; otherwise only the
            // single default-password sentence is shown.
            if (cliLoginPasswordStep.isCustomPassword()) {
                String hiddenPassword = "";
                //fill the password with *s
                char[] visiblePassword = cliLoginPasswordStep.getPassword();
                // The mask has one asterisk per password character, so a 6-character password
                // shows "******". A null password gives an empty mask.
                if (visiblePassword != null) {
                    for (int i = 0; i < visiblePassword.length; i++) {
                        hiddenPassword = hiddenPassword + "*";
                    }
                }

                //build the string using the language information
                cliLoginString.append(MessageFormat.format(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryPathBuilderCustomPassword"), devices));
                cliLoginString.append('\n');
                cliLoginString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryTab"));
                cliLoginString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryUsername"));
                cliLoginString.append(cliLoginPasswordStep.getUsername());
                cliLoginString.append('\n');
                cliLoginString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryTab"));
                cliLoginString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryPassword"));
                cliLoginString.append(hiddenPassword);
            } else {
                cliLoginString.append(MessageFormat.format(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryPathBuilderDefaultPassword"), devices));
            }
        }
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "cliLoginString = " + cliLoginString);
        }

        //put the entire text string together
        if (!applicationsString.toString().equals("")) {
            // Sections are added in a fixed order: prioritised applications, blocked applications,
            // prioritised devices, blocked devices, the "nothing" text, the server summaries, then
            // CLI login. Each section is added only if it is non-empty.
            wholeString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryApplicationLabel"));
            wholeString.append('\n');
            wholeString.append(applicationsString);
        }
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "wholeString + applications = " + wholeString);
        }
        if (!blockedApplicationsString.toString().equals("")) {
            // The blank-line separator is added only when something precedes it, so the text never
            // starts with blank lines.
            if (wholeString.length() > 0) {
                wholeString.append("\n\n");
            }
            wholeString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryBlockedApplicationLabel"));
            wholeString.append('\n');
            wholeString.append(blockedApplicationsString);
        }
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "wholeString + blockedApplications = " + wholeString);
        }
        if (!serversString.toString().equals("")) {
            if (wholeString.length() > 0) {
                wholeString.append("\n\n");
            }
            wholeString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryImportantDeviceLabel"));
            wholeString.append('\n');
            wholeString.append(serversString);
        }
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "wholeString + servers = " + wholeString);
        }
        if (!blockedServersString.toString().equals("")) {
            if (wholeString.length() > 0) {
                wholeString.append("\n\n");
            }
            wholeString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryBlockedImportantDeviceLabel"));
            wholeString.append('\n');
            wholeString.append(blockedServersString);
        }
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "wholeString + blockedServers = " + wholeString);
        }
        //if nothing has been added yet, then say so
        if (wholeString.length() == 0 && !m_wizard.areNBXDevicesPresent()) {
            // The "nothing" message appears only when all four selection sections are empty and
            // the wizard reports no NBX devices. Server summaries and CLI text may still follow
            // it.
            wholeString.append(m_bundle.getString("IDS_LABEL_PRIOWIZARD_SummaryNothing"));
        }
        for (int i = 0; i < summaries.length; i++) {
            // Skips null and empty server strings so they do not leave stray blank lines.
            if (summaries[i] != null && summaries[i].length() > 0) {
                if (wholeString.length() > 0) {
                    wholeString.append("\n\n");
                }
                wholeString.append(summaries[i]);
            }
        }
        // Text is added here only when path builders were selected, because cliLoginString is
        // filled only in that case.
        if (!cliLoginString.toString().equals("")) {
            if (wholeString.length() > 0) {
                wholeString.append("\n\n");
            }
            wholeString.append(cliLoginString);
        }
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "wholeString + pathBuilders = " + wholeString);
        }
        // Replaces the whole text on each display, and the caret is then reset to 0 so the scroll
        // pane starts at the top.
        m_summaryText.setText(wholeString.toString());
        //make sure the text is at the beginning
        m_summaryText.setCaretPosition(0);

        // Wakes the thread blocked in beforeDisplay. notify is legal here only because this method
        // is synchronized on the same object.
        notify();
    }

    //************************************************************
    //                    PrioritisationWizardStep Methods
    //************************************************************

    /**
     * Do any actions defined by this step, after the basic processing has been done.
     */
    public void startActions() {
    }

    /**
     * Returns whether or not this step wants to be the focus when an OK button for the wizard
     * appears. In other words, "what do you want the mouse pointer to rest on?". Generally this is
     * true, but can be overridden to return false for information steps.
     */
    public boolean finishWantsFocus() {
        // The summary step always accepts the focus when the wizard's finish button appears.
        return true;
    }

    /**
     * Returns true if the current step has justifiably completed all information that it must
     * complete so that it is correct.
     * Generally, subclass can try to call this method before allowing the user to go to the next
     * step in the wizard.
     */
    public boolean nextValid() {
        //this is the last step, so this doesn't mean anything
        return false;
    }

    //************************************************************
    //                PrioritisationEventHandler Methods
    //************************************************************

    public void handleServerEvent(ServerEvent ev) {
        // Any other server event type is ignored, so the waiting beforeDisplay is released only by
        // this event.
        if (ev instanceof PriorityAnalysisGetSummaryStringsEvent) {
            beforeDisplayContinue(((PriorityAnalysisGetSummaryStringsEvent) ev).getSummaryStrings());
        }
    }

}
