package com.calvavex.wsd.tns.client.dialogs.bulkconfig.progress;

import com.calvavex.wsd.tns.client.commands.LaunchReportCommand;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Class: com.calvavex.wsd.tns.client.dialogs.bulkconfig.progress.ConfigurationSummaryDialog
 * 
 * Dialog that shows the configuration summary.  
 */
public class ConfigurationSummaryDialog extends BTDialog {

    /**
     * Checkbox automatically launches the report if selected
     */ 
    private JCheckBox m_launchReport;

    /**
     * OK button
     */ 
    private JButton m_okBtn;

    /**
     * Summary data
     */ 
    private ConfigurationSummaryData m_summaryData;

    /**
     * Constructor
     * @param parent
     * @param data
     * @param bundle
     */
    public ConfigurationSummaryDialog(BVCFrame parent, ConfigurationSummaryData data, String bundle) {
        super(parent, parent, bundle, false);

        m_summaryData = data;
    }

    /**
     * Override from Window class to add custom functionality.  
     * Builds the GUI and sets up and handlers.
     * 
     * @see java.awt.Window#show()
     */
    public void show() {
        // The GUI is built when the dialog is shown, not when it is constructed. The summary
        // counts and text are read from the data at that moment.
        initDialog();
        packDialog(false, false);

        super.show();
    }

    /**
     * Initialise the dialog
     */ 
    private void initDialog() {
        setTitle(getLocalString("IDS_TITLE_Dialog"));
        addWindowListener(new SummaryWindowListener(this));

        m_okBtn = new JButton(getDialogString("IDS_BTN_OK"));
        m_okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOK();
            }});

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(m_okBtn);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel mainPanel = createMainPanel();

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(mainPanel, BorderLayout.NORTH);
        cp.add(new JSeparator(), BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH);

    }

    /**
     * Constructs the main summary panel.
     * 
     * @return - The main summary JPanel
     */ 
    private JPanel createMainPanel() {
        String summaryText = null;

        Object[] args;

        if (m_summaryData.isSuccess()) {
            summaryText = getLocalString("IDS_LABEL_Success");
            // The success text is formatted with {0} as the application name and {1} as the total
            // device count.
            args = new Object[] {SISystemInfo.getSystemInfo().getAppName(0), Integer.toString(m_summaryData.getTotalDevices())};
        } else {
            summaryText = getLocalString("IDS_LABEL_Fail");
            // The failure text is formatted with {0} as the application name, {1} as the failed
            // count and {2} as the total count.
            args = new Object[] {SISystemInfo.getSystemInfo().getAppName(0), Integer.toString(m_summaryData.getFailedDevices()), Integer.toString(m_summaryData.getTotalDevices())};
        }

        // The counts are passed as strings so that MessageFormat does not apply locale number
        // formatting, such as turning 1000 into "1,000".
        summaryText = MessageFormat.format(summaryText, args);

        DisplayOnlyTextArea dialogText = new DisplayOnlyTextArea(summaryText);
        dialogText.setSize(300, 120);

        m_launchReport = new JCheckBox(getLocalString("IDS_RADIO_ShowReport"));
        // The checkbox is selected by default, so pressing OK opens the report unless the user
        // clears it.
        m_launchReport.setSelected(true);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(dialogText, BorderLayout.NORTH);
        mainPanel.add(m_launchReport, BorderLayout.SOUTH);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        return mainPanel;
    }

    /**
     * On OK handler.  Method which will be called when the user presses OK.
     * If the checkbox is selected, the specific report launcher is called
     * which opens the report in question.
     */ 
    public void onOK() {

        if (m_launchReport.isSelected()) {
            BVCFrame bvc = (BVCFrame) m_frame;
            BVCFactory factory = bvc.getFactory();

            // This launches the report that setReport() stored on the summary data.
            LaunchReportCommand cmd = new LaunchReportCommand(factory, bvc, m_summaryData.getReport());
            cmd.execute(null);
        }

        // The dialog closes after the report launch, whether or not a report was opened.
        dispose();
    }

    /**
     * Innner dialog-specific WindowAdapter so that the OK button is the
     * default component on focus
     */ 
    private static class SummaryWindowListener extends WindowAdapter {
        /**
         * This is a static nested class with an explicit dialog reference, so the listener only
         * reaches the dialog's OK button.
         */
        private final ConfigurationSummaryDialog dialog;

        private SummaryWindowListener(ConfigurationSummaryDialog dialog) {
            this.dialog = dialog;
        }

        public void windowOpened(final WindowEvent e) {
            // Focus is requested once the window has opened, because a focus request on a window
            // that is not yet shown has no effect.
            dialog.m_okBtn.requestFocus();
        }
    }
}
