/*
 * Shows a modal-style summary dialog after an agent update and then optionally launches the
 * "ausummary" report. The constructor stores the counts and the summary list, then builds the UI.
 * It picks either an error message (error count, total devices, app name) or an all-success
 * message (success count, app name), plus a "show report" checkbox that starts out selected.
 * Pressing OK starts a background thread that runs generateReport and disposes the dialog. Closing
 * the window disposes it with no report.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorFactory;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

// This dialog class is used to display a summary of the agent update
// and lets the user choose whether to view the summary report.
public class UpdateSummary
    extends JDialog {

  private static Logger s_logger = Logger.getLogger(UpdateSummary.class.getName());

  /**
   * Set in jbInit. generateReport also uses it for its failure message, so jbInit must have run
   * before then.
   */
  private BaseApi_ResourceHandlerInterface m_aubundle;

  /**
   * Read from the report thread that onOK starts.
   */
  protected JCheckBox m_showReport;

  private BaseApi_BVCFrameInterface m_bvcFrame;

  /**
   * jbInit reads these, so the constructor assigns them before calling it.
   */
  private int m_successfulCompletions = 0;
  private int m_errors = 0;
  private int m_warnings = 0;
  private int m_totalDeviceCount = 0;

  private Vector m_summaryList;

  public UpdateSummary(BaseApi_BVCFrameInterface bvcFrame, int errors, int warnings, int successfulCompletions, int totalDeviceCount, Vector summaryList) {
    super(bvcFrame.getJFrame());
    m_bvcFrame = bvcFrame;
    m_errors = errors;
    m_warnings = warnings;
    m_successfulCompletions = successfulCompletions;
    m_totalDeviceCount = totalDeviceCount;
    m_summaryList = summaryList;
    try {
      // If building fails, the exception is only logged at DEBUG and the dialog is still
      // positioned.
      jbInit();
      pack();
    }
    catch (Exception ex) {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG, ex.getMessage(), ex);
      }
    }
    DialogPosition.set(this, m_bvcFrame.getJFrame(), 10, false, false);
  }

  //Component initialization
  private void jbInit() {
    m_aubundle = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/client/agentupdate/AUBundle");
    setTitle(m_aubundle.getString("IDS_SUMMARY_TITLE"));
    getContentPane().setLayout(new BorderLayout());

    JPanel panel1 = new JPanel();
    panel1.setLayout(new BorderLayout());
    panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JTextArea textArea = new JTextArea(m_aubundle.getString("IDS_SUMMARY_TEXT"), 1, 25);
    textArea.setFont(new JLabel().getFont());
    textArea.setOpaque(false);
    textArea.setEditable(false);
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    panel1.add(textArea, BorderLayout.NORTH);

    JPanel panel2 = new JPanel();
    panel2.setLayout(new BorderLayout());
    String text;
    // Any error picks the error text. For example, errors=2 and total=10 fill {0}=2, {1}=10 and
    // {2}=app name.
    if (m_errors > 0) {
      text = m_aubundle.getString("IDS_SUMMARY_ERRORS");
      Object[] vals = new Object[3];
      vals[0] = new Integer(m_errors);
      vals[1] = new Integer(m_totalDeviceCount);
      vals[2] = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
      text = MessageFormat.format(text, vals);
    }
    else {
      // With no errors, the warning count plays no part in the message.
      text = m_aubundle.getString("IDS_SUMMARY_ALLSUCCESS");
      Object[] vals = new Object[2];
      vals[0] = new Integer(m_successfulCompletions);
      vals[1] = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
      text = MessageFormat.format(text, vals);
    }
    JTextArea textArea2 = new JTextArea(text, 4, 20);
    textArea2.setFont(new JLabel().getFont());
    textArea2.setOpaque(false);
    // so user cannot edit the message
    textArea2.setEditable(false);
    textArea2.setWrapStyleWord(true);
    textArea2.setLineWrap(true);
    panel2.add(textArea2, BorderLayout.NORTH);
    m_showReport = new JCheckBox();
    m_showReport.setText(m_aubundle.getString("IDS_SUMMARY_REPORT"));
    // Selected by default, so the report is shown unless the user unchecks it.
    m_showReport.setSelected(true);
    panel2.add(m_showReport, BorderLayout.SOUTH);
    panel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    getContentPane().add(panel1, BorderLayout.NORTH);
    getContentPane().add(panel2, BorderLayout.CENTER);

    //Panel for buttons
    JPanel panel3 = new JPanel();
    panel3.setLayout(new BorderLayout());
    panel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    //Separator panel
    JPanel panel4 = new JPanel();
    // Four grid rows hold a single separator, which leaves blank space above the OK button.
    panel4.setLayout(new GridLayout(4, 1));
    panel4.add(new JSeparator(), null);
    panel3.add(panel4, BorderLayout.NORTH);

    //Ok button panel
    JPanel panel5 = new JPanel();
    panel5.setLayout(new FlowLayout());
    JButton okButton = new JButton("OK");
    panel5.add(okButton, null);
    panel3.add(panel5, BorderLayout.SOUTH);
    getContentPane().add(panel3, BorderLayout.SOUTH);

    //Add ActionListeners to Listen for Button Presses
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOK();
      }
    });

  }

  /**
   * Failures are logged at DEBUG. Besides the HTML-viewing popup in case 3, the user is told
   * when the report was to be shown but could not be produced.
   */
  final void generateReport(boolean showReport) {
    try {
      AUSummaryReporterClient reporterClient = new AUSummaryReporterClient();
      // Turns the summary list into the vector array that the report generator takes.
      Vector[] updates = reporterClient.getReportData(m_summaryList);

      BaseApi_ReportGeneratorInterface generator = BaseApi_ReportGeneratorFactory.getReportGenerator(m_bvcFrame);

      // Only outcomes 2 and 3 are acted on. Any other value is ignored.
      int outcome = generator.generateReport("ausummary", updates, showReport);

      switch (outcome) {
        case 2: // bad report id
          if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "AUClient: Bad report id specified when launching report");
          }
          break;
        case 3: // report cannot be viewed as HTML
          // show a popup describing where the report can be found

          try{
            // A failure here is only logged and does not reach the outer catch.
            BaseApi_ResourceHandlerInterface rb = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/client/agentupdate/AUBundle");
            String msg = MessageFormat.format(rb.getString("IDS_CannotViewHTMLTEXT"), BaseApi_SystemFactory.getSystemInterface().getAppName(true));
            OptionPane.showMessageDialog(m_bvcFrame.getJFrame(), msg, OptionPane.WARNING_MESSAGE);
          } catch(Exception e){
            if (s_logger.isEnabledFor(Level.DEBUG)){
              s_logger.log(Level.DEBUG, "AgentUpdateClient: error showing no browser popup ", e);
            }
          }

        default:
          break;
      }
    }
    catch (Exception e) {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG, "AUClient: LAUNCH_REPORTS_FAILED: ", e);
      }
      // The user is warned only when the report was meant to be shown. Otherwise the failure stays
      // silent apart from the log.
      if (showReport) {
        OptionPane.showMessageDialog(m_bvcFrame.getJFrame(), m_aubundle.getString("IDS_SUMMARY_REPORTFAIL"), OptionPane.WARNING_MESSAGE);
      }
    }
  }

  protected void onOK() {
    // Generate the report on a separate thread, outside the event thread,
    // while the dialog is closed.
    Thread t = new Thread() {
      public void run() {
            // The report is generated whether or not the box is checked. The checkbox only sets
            // the showReport flag passed to the generator.
            generateReport(m_showReport.isSelected());
      }
    };
    t.start();
    // The dialog closes at once, without waiting for the report thread. That thread still uses
    // m_bvcFrame and m_aubundle after dispose.
    setVisible(false);
    dispose();
  }

  protected void onCancel() {
    setVisible(false);
    dispose();
  }

  protected void processWindowEvent(WindowEvent e) {
    switch (e.getID()) {
      case WindowEvent.WINDOW_CLOSING:
        // Handled without calling super, so the default close behaviour is not applied. onCancel
        // hides and disposes the dialog without generating a report.
        onCancel();
        break;
      default:
        super.processWindowEvent(e);
    };
  }
}
