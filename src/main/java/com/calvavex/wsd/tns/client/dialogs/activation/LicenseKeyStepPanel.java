/*
 * Collects a license key typed into a sectioned field and validates it in two stages: local checks
 * on section lengths, then a request to a server command object whose answer comes back through a
 * callback. validateLicenseKey sends the request while holding the panel's monitor and waits,
 * while handleServerEvent stores the incoming check event in m_event and notifies under the same
 * monitor, so the two methods share that field and lock. The event's result code picks an error
 * message, which is shown later on the Swing event thread with focus moved to the offending
 * section.
 */
package com.calvavex.wsd.tns.client.dialogs.activation;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombCheckLicenseKeyEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.gui.textFields.RegistrationKeyFieldSplit;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Panel prompting for the license key - can validate that the license
 * key entered is correct or not.
 */
public class LicenseKeyStepPanel extends JPanel implements ServerEventHandler {

    //------------------------------------------------------------------------
    // LOG4J
    //------------------------------------------------------------------------
    private static Logger s_logger = Logger
            .getLogger(LicenseKeyStepPanel.class.getName());

    //------------------------------------------------------------------------
    // DATA MEMBERS
    //------------------------------------------------------------------------
    private ResourceHandler m_bundle = ResourceHandler
            .getResourceHandler("com.calvavex.wsd.tns.client.dialogs.activation.activationwizard");

    private BVCFrame m_parentFrame;
    private RegistrationKeyFieldSplit m_licenseKeyField;
    /**
     * Last license-check event received from the server, written in handleServerEvent and read
     * after wait() returns; null until the first event arrives, which validateLicenseKey treats as
     * result code 3.
     */
    private TimeBombCheckLicenseKeyEvent m_event;

    //------------------------------------------------------------------------
    // PUBLIC METHODS
    //------------------------------------------------------------------------
    /**
     * Constructor for Registration Key Step
     *
     * @param parentFrame
     */
    public LicenseKeyStepPanel(final BVCFrame parentFrame) {
        // GridBagLayout is needed because LayoutUtil.constrain below places each child by grid
        // cell, span, weight and insets.
        super(new GridBagLayout());

        m_parentFrame = parentFrame;

        // The application's full name fills the {0} placeholder of the explanation text.
        String[] sArray = { SISystemInfo.getSystemInfo().getFullAppName() };
        String sText = MessageFormat.format(m_bundle
                .getString("IDS_LABEL_LICENSEKEYSTEP_Explanation"), sArray);
        DisplayOnlyTextArea textArea = new DisplayOnlyTextArea(sText);

        JLabel label = new JLabel(m_bundle
                .getString("IDS_LABEL_LICENSEKEYSTEP_LicenseKeyLabel"));

        //--- The key field is fixed to the base package
        m_licenseKeyField = new RegistrationKeyFieldSplit(
                TimeBombInterface.BASE_PACKAGE_ID);
        m_licenseKeyField.setMinimumSize();

        //---------------------------------------------------
        // LAYOUT
        //---------------------------------------------------
        LayoutUtil.constrain(this, textArea, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 5, 5, 5);
        // The text area spans both columns of row 0; in row 1 the label is anchored northeast in
        // column 0 so it sits against the key field anchored northwest in column 1.
        LayoutUtil.constrain(this, label, 0, 1, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHEAST, 1.0, 1.0, 10, 20, 5, 5);
        LayoutUtil.constrain(this, m_licenseKeyField, 1, 1, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 5, 5, 20);
    }

    /**
     * Returns the value of the license key field.
     *
     * @return String license key
     */
    public String getLicenseKeyFieldValue() {
        return m_licenseKeyField.getRegistrationKey(false);
    }

    /**
     * Validates that the license key is correct by sending a message to the server.
     *
     * @return boolean <code>true</code> if the license key is valid, <code>false</code> otherwise
     */
    public boolean validateLicenseKey() {
        boolean isValid = false;
        String errMsg = null;
        JComponent errComp = null;

        // When the full key has the same length as section 0 alone, the later sections add no
        // characters, so the key counts as not entered and focus goes to section 1.
        if (m_licenseKeyField.getRegistrationKey(false).length()
                == m_licenseKeyField.getSectionAt(0).length()) {
            String[] sArray = { SISystemInfo.getSystemInfo().getFullAppName() };
            errMsg = MessageFormat.format(m_bundle
                    .getString("IDS_MSG_LICENSEKEYSTEP_NoKey"), sArray);
            errComp = m_licenseKeyField.getSectionTextFieldAt(1);
        } else if (!m_licenseKeyField.isKeyLengthCorrect()) {
            errMsg = m_bundle.getString("IDS_MSG_LICENSEKEYSTEP_CharMissing");
            // Sections 1 to 4 are each expected to hold 4 characters; focus goes to the first that
            // does not, e.g. 3 characters in section 2 selects section 2. If all four match,
            // errComp stays null and no focus is set.
            for (int i = 1; i < 5; ++i) {
                if (m_licenseKeyField.getSectionAt(i).length() != 4) {
                    errComp = m_licenseKeyField.getSectionTextFieldAt(i);
                    break;
                }
            }
        } else {
            // handleServerEvent synchronizes on the same object, so when it runs on another thread
            // it can only store m_event and notify after wait() has released the monitor.
            synchronized (this) {
                try {
                    TimeBombInterface tbi = (TimeBombInterface)m_parentFrame.getServer().
                            getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                    tbi.isValidLicenseKey(this, TimeBombInterface.BASE_PACKAGE_ID,
                            m_licenseKeyField.getRegistrationKey(false));
                    // No timeout: the calling thread blocks until notify() or an interruption.
                    wait();
                } catch (InterruptedException ie) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted: couldn't check the license key", ie);
                    }
                } catch (ServerException se) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Unable to test license key", se);
                    }
                }
            }
            // A missing event, for example after a ServerException or an interruption, becomes
            // code 3, which no case handles, so the default message is used.
            int resultCode = (m_event != null) ? m_event.getResultCode() : 3;
            switch (resultCode) {
            // Result code 0 is the only case that sets isValid; it leaves errMsg null, so no
            // dialog appears.
            case 0:
                isValid = true;
                break;

            case 1:
                Object[] sArray = { SISystemInfo.getSystemInfo().getFullAppName() };
                errMsg = MessageFormat.format(m_bundle
                        .getString("IDS_MSG_LICENSEKEYSTEP_INVALID_CURRENT_VERSION"), sArray);
                break;

            case 2:
                // Extra info from the event fills the message placeholder when present; otherwise
                // a separate default message uses the application name.
                if (m_event.getExtraInfo() != null) {
                    sArray = new Object[] { m_event.getExtraInfo() };
                    errMsg = MessageFormat.format(m_bundle
                            .getString("IDS_MSG_LICENSEKEYSTEP_INVALID_LAST_REGISTERED_VERSION"), sArray);
                } else {
                    sArray = new Object[] { SISystemInfo.getSystemInfo().getFullAppName() };
                    errMsg = MessageFormat.format(m_bundle
                            .getString("IDS_MSG_LICENSEKEYSTEP_INVALID_LAST_REGISTERED_VERSION_DEFAULT"), sArray);
                }
                break;

            // Code 4 is logged as a warning and then falls through to share the default message.
            case 4:
                if (s_logger.isEnabledFor(Level.WARN)) {
                    s_logger.log(Level.WARN, "Prefix is invalid - this shouldn't happen");
                }
                //--- Fall through to the default in this case

            default:
                errMsg = m_bundle.getString("IDS_MSG_LICENSEKEYSTEP_INVALID_DEFAULT");
                break;
            }
            // Every server-checked outcome focuses section 1, but this only takes effect when
            // errMsg was set.
            errComp = m_licenseKeyField.getSectionTextFieldAt(1);
        }

        // A null errMsg means either success or no error found, so no dialog is queued and isValid
        // is returned as is.
        if (errMsg != null) {
            showErrorMessageAndSetFocus(errMsg, errComp);
        }
        return isValid;
    }

    //------------------------------------------------------------------------

    /**
     * Display an error message to the user and put focus on the component
     * 
     * @param msg Error message
     * @param errComp Component that should receive focus - if <code>null</code>
     *      then focus will not be set on a component.
     */
    private void showErrorMessageAndSetFocus(final String msg, final Component errComp) {
        // invokeLater shows the dialog on the event thread after validateLicenseKey has already
        // returned its result, so callers must not expect the message to be visible when the
        // method returns.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                OptionPane.showMessageDialog(m_parentFrame, msg, 2);
                if (errComp != null) {
                    // Focus is requested only after the dialog call returns, so it lands on the
                    // field section rather than on the dialog.
                    errComp.requestFocus();
                }
            }
        });
    }

    /**
     * Server callback: events of any other type are ignored, and a license-check event replaces
     * any earlier one in m_event.
     */
    public void handleServerEvent(final ServerEvent e) {
        if (e instanceof TimeBombCheckLicenseKeyEvent) {
            synchronized (this) {
                m_event = (TimeBombCheckLicenseKeyEvent)e;
                // notify() wakes a single thread waiting on this panel, which is the thread
                // blocked in validateLicenseKey.
                notify();
            }
        }
    }

    //------------------------------------------------------------------------
}
