/*
 * Shows a summary dialog after a wizard run, with the good and bad counts, and a check box that
 * asks whether to show the report. Report generation is left to a subclass through generateReport.
 * The constructor loads the caller's bundle into m_rb2. getLocalString looks there first and then
 * in the common bundle m_rb, which it loads on first use. Pressing OK starts a background thread
 * that calls generateReport with the check box state and reacts to its return code, then hides and
 * disposes the dialog. Closing the window goes to onCancel instead, which generates the report
 * without showing it.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tnsext.server.configurator.processor.TongaThreadGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * This class presents the summary results of a wizard progress, and optionally generates
 * the report that the dialog summarizes
 */
public abstract class WCProgressSummaryDlg extends JDialog {

    /** the log appender */
    static Logger s_logger = Logger.getLogger(WCProgressSummaryDlg.class.getName()); 

    /** the resource bundle to retrieve common strings */
    protected BaseApi_ResourceHandlerInterface m_rb;

    /** the resource bundle to retrieve custom local strings */
    protected BaseApi_ResourceHandlerInterface m_rb2;

    // GUI items
    protected JCheckBox m_showReport;

    public WCProgressSummaryDlg( JFrame parent, String bundle, String summaryText, int good, int bad) {

        super(parent);

        //get the custom resource bundle
        try {
            // If loading fails, m_rb2 stays null; getLocalString then catches the resulting
            // exception and falls back to the common bundle.
            m_rb2 = BaseApi_ResourceHandlerFactory.getResourceHandler(bundle);
        } catch(Exception e) { }

        // buttons
        JPanel jpSouth = new JPanel(new BorderLayout());
        jpSouth.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // getLocalString runs during construction, so the common bundle is loaded here on the
        // first lookup. A key found in neither bundle gives an empty label.
        JButton okButton   = new JButton(getLocalString("IDS_BTN_OK"));
        JPanel  jpButtons  = new JPanel(new FlowLayout());
        jpButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        jpButtons.add(okButton);
        okButton.addActionListener( new java.awt.event.ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            onOK();
                                        }
                                    });

        jpSouth.add(jpButtons, BorderLayout.SOUTH);

        JSeparator separator = new JSeparator( );
        Dimension jpSep = separator.getPreferredSize();
        // Only the width is forced to 300, which gives the dialog a minimum width while the
        // separator keeps its own preferred height.
        jpSep.width = 300;
        separator.setPreferredSize(jpSep);

        jpSouth.add(separator, BorderLayout.NORTH);

        // check button
        JPanel  jpCenter  = new JPanel(new GridLayout( 1,1) );
        jpCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The box starts selected, so by default OK asks the subclass to show the report.
        m_showReport = new JCheckBox(getLocalString("IDS_LABEL_ShowReport"),true);
        jpCenter.add(m_showReport);

        //the message
        JPanel jpNorth= new JPanel(new BorderLayout());
        jpNorth.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        String northString = getLocalString("IDS_LABEL_North");
        String southString = getLocalString("IDS_LABEL_South");
        String centreString= getLocalString(summaryText);
        // These are the MessageFormat arguments: {0} is the application name, {1} the good count
        // and {2} the bad count. For example, with good 7 and bad 2, a pattern "{1} succeeded, {2}
        // failed" becomes "7 succeeded, 2 failed".
        String[] strValues = { BaseApi_SystemFactory.getSystemInterface().getAppName(false),
                            Integer.toString(good),
                            Integer.toString(bad)
                            };

        // summaryText is a resource key, not the text itself; the looked-up pattern is formatted
        // here. A missing key leaves the middle section empty.
        centreString     = MessageFormat.format(centreString, strValues);
        DisplayOnlyTextArea doArea = new DisplayOnlyTextArea(northString +
                                                         "\n\n" +
                                                         centreString +
                                                         "\n\n" +
                                                         southString +
                                                         "\n");

        jpNorth.add(doArea, BorderLayout.NORTH);


        //layout
        getContentPane().setLayout( new BorderLayout());
        getContentPane().add(jpSouth, BorderLayout.SOUTH);
        getContentPane().add(jpNorth, BorderLayout.NORTH);
        getContentPane().add(jpCenter,BorderLayout.CENTER);
        
        setTitle(getLocalString("IDS_TITLE_Summary"));

        // pack sizes the dialog from its preferred sizes, including the 300-pixel separator,
        // before DialogPosition places it against the parent.
        pack();

        DialogPosition.set(this, parent, 10, false, false);
        
    }


    /**
     * This is the subclass hook. onOK acts only on return codes 2 and 3; every other value is
     * ignored.
     */
    protected abstract int generateReport(boolean show);

    protected void onOK() {

        // generate the report on a separate thread
        Thread t = new Thread(TongaThreadGroup.getInstance(), "WCProgressDialog") {
            public void run() {
                int nRet = generateReport(m_showReport.isSelected());
                switch(nRet) {
                    // Code 2 is only logged, and only when debug logging is on.
                    case 2:
                            if (s_logger.isEnabledFor(Level.DEBUG)) {
                                s_logger.log(Level.DEBUG,
                                    "WCProgressSummaryDlg: Bad report id specified when launching report"
                                );
                            }
                        break;
                    // Code 3 shows a warning built from IDS_CannotViewHTMLTEXT and the application
                    // name over the dialog's parent. Any failure while showing it is logged at
                    // debug level and otherwise dropped.
                    case 3:
                        try {
                            String errStr = MessageFormat.format(getLocalString("IDS_CannotViewHTMLTEXT"),
                                BaseApi_SystemFactory.getSystemInterface().getAppName(true));
                            OptionPane.showMessageDialog( getParent(), errStr, OptionPane.WARNING_MESSAGE);

                        } catch (Exception ce) {
                            if (s_logger.isEnabledFor(Level.DEBUG)) {
                                s_logger.log(Level.DEBUG,
                                "WCProgressSummaryDlg: error showing no browser popup ",ce);
                            }
                        }
                        break;
                    default:
                        // no action
                        break;
                }
            }
        };
        t.start();

        setVisible(false);
        dispose();
    };

    /**
     * Unlike onOK, this calls generateReport on the calling thread with show set to false and
     * ignores the return code, so no warning is ever shown on this path.
     */
    protected void onCancel() {
        // generate the report without showing it
        generateReport(false);
        
        setVisible(false);
        dispose();
    }

    /**
     * WINDOW_CLOSING is not passed to the superclass, so the default close operation never runs.
     * onCancel produces the report and disposes the dialog itself.
     */
    protected void processWindowEvent(WindowEvent e) {
        switch (e.getID()) {
        case WindowEvent.WINDOW_CLOSING:
            onCancel();
            break;
        default:
            super.processWindowEvent(e);
            break;
        }
    }

    /*
    * @return the specified local resource string
    */
    protected String getLocalString(String key) {

        String s = "";

        // The common bundle is cached in m_rb. If loading fails it stays null and is tried again
        // on the next call.
        if (m_rb == null) {
            try {
                m_rb =  BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.client.wizardcommon.WCProgress");
            } catch(Exception e) { }
        }

        // The custom bundle is tried first. Any exception, including a null m_rb2 or a missing
        // key, falls through to the common bundle. If both fail, the result is the empty string.
        try {
            s = m_rb2.getString(key);
        } catch(Exception e) {
            try {
                s = m_rb.getString(key);
            } catch(Exception ce) { }
        }
        return s;
    }

}
