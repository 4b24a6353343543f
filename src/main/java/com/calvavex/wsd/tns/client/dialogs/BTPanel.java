package com.calvavex.wsd.tns.client.dialogs;

import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is the base class of all Bottletop panels. This should be derived from
 * when creating panels for a dialog. <BR>The derived class must implement the
 * pure-virtual member functions. The owning dailog will call
 * <I>handleOK</I> when appropriate.
 */
public abstract class BTPanel extends JPanel {
    /**
     * The logger is named after this class; the Class object is looked up once and cached in
     * btPanelClass for later reads.
     */
    private static Logger s_logger =
        Logger.getLogger((BTPanel.btPanelClass == null ? (btPanelClass = loadClass(
            "com.calvavex.wsd.tns.client.dialogs.BTPanel")) : BTPanel.btPanelClass)
            .getName());

    protected ResourceHandler m_bundle;
    private ResourceHandler m_dialogBundle;

    /**
     * This function is called when the user has pressed OK. The panel should do
     * all reading of data from UI components etc at this time, and then return.
     * The owning dialog will then take the next step.
     * 
     * @param dlg
     *            parent dialog
     * @see com.calvavex.wsd.tns.client.dialogs.BTDialog
     */
    public abstract void handleOK(BTDialog dlg);

    /**
     * This function is called when the user has pressed Cancel.
     * 
     * @param dlg
     *            parent dialog
     * @see com.calvavex.wsd.tns.client.dialogs.BTDialog
     */
    public abstract void handleCancel(BTDialog dlg);

    /**
     * This function is called when the user has pressed OK, but <I>before</I>
     * the panel's <I>handleOK</I> member function is called. It should perform
     * any data validation, and if the data is valid, it should return true. If
     * the data is <I>not</I> valid, it can post the appropriate messages to the
     * user (or not) and then return false. If not implemented, this base class
     * returns true.
     * 
     * @param dlg
     *            parent dialog
     * @see com.calvavex.wsd.tns.client.dialogs.BTDialog
     */
    public boolean preHandleOK(BTDialog dlg) {
        // By default every panel accepts OK without validation; subclasses override this to veto
        // handleOK.
        return true;
    }

    /**
     * Constructor - takes a string that specifies the name of the resource
     * bundle used for this panel. It will load this bundle and thus any code
     * should be able to access any resources straight away. <BR>The base class
     * implementation loads the main dialog bundle, some of which may be used,
     * and creates an entry member variable <I>m_dialogBundle</I> giving a
     * pointer to it. Additionally, the panel-specific resource bundle is
     * pointed to by the member variable <I>m_bundle</I>. The
     * <I>getLocalString</I> and <I>getDialogString</I> member functions
     * abstract access to the bundles.
     * 
     * @param bundle
     *            name of resource bundle
     */
    public BTPanel(String bundle) {
        TaskResult result = new TaskResult();

        // get main dialog resource bundle
        m_dialogBundle =
            ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.dialogs.Dialog", result);
        // On failure a FakeResourceHandler stands in for the dialog bundle, so each
        // getDialogString lookup goes to its MissingResourceException branch and yields a
        // placeholder rather than using the failed handler.
        if (!result.isSuccessful()) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                    "Failed to load main dialog resource bundle");
            }

            m_dialogBundle = new FakeResourceHandler();
        }

        // now get dialog's bundle
        m_bundle = ResourceHandler.getResourceHandler(bundle, result);
        // The same fallback applies to the panel's own bundle, so getLocalString always has a
        // handler to query.
        if (!result.isSuccessful()) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                    "Failed to load specific dialog resource bundle \""
                    + bundle + "\"");
            }

            m_bundle = new FakeResourceHandler();
        }
    }

    /**
     * Returns the local string denoted by the provided name from the panel's
     * resource bundle. If the resource can't be located, ERROR will be logged.
     * If the logging level is set to DEBUG, "ERROR" is returned as the
     * resource. otherwise "" is returned.
     * 
     * @param name
     *            resource ID
     * @return named string
     */
    public String getLocalString(String name) {
        // This never returns null from the missing-resource path; callers get either the resource,
        // "ERROR" or "".
        String s = null;

        // get localized string from resource bundle
        try {
            s = m_bundle.getString(name);
        } catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                    "Failed to get string for resource named \"" + name
                            + "\" in local bundle - ", e);
            }

            // With DEBUG enabled, the visible "ERROR" text marks missing keys in the UI; otherwise
            // the empty string hides them.
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s = "ERROR";
            } else {
                s = "";
            }

        }

        return s;

    }

    /**
     * Returns string local to main bottle top dialog bundle. This bundle
     * contains strings used by all dialogs. If the resource can't be located,
     * ERROR will be logged. If the logging level is set to DEBUG, "ERROR" is
     * returned as the resource. otherwise "" is returned.
     * 
     * @param name
     *            resource ID
     * @returns named string
     */
    public String getDialogString(String name) {
        String s = null;

        // get localized string from resource bundle
        try {
            s = m_dialogBundle.getString(name);
        } catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                    "Failed to get string for resource named \"" + name
                            + "\" in main dialog bundle - ", e);
            }

            // The same placeholder rule as getLocalString applies, but against the shared dialog
            // bundle.
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s = "ERROR";
            } else {
                s = "";
            }
        }

        return s;
    }

    /**
     * This function should be implemented in all derived classes if they
     * require help. This should return the tag ID found in the resource file
     * for the appropriate page of the help file.
     * 
     * @return string representing the corresponding help ID in the help file
     */
    public String getHelpID() {
        // Null means the panel has no help page.
        return null;
    }

    /**
     * Disables a panel, presenting a suitable message.
     * 
     * @param featureName
     *            feature to disable
     */
    public void disablePanel(String featureName, boolean isPlural) {
        // This sets the layout and adds the message at the top; components already on the panel
        // are not removed.
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        String mes =
            SISystemInfo.getSystemInfo().getFeatureDisabledMessage(featureName,
                isPlural);

        DisplayOnlyTextArea label = new DisplayOnlyTextArea(mes);
        add(label, BorderLayout.NORTH);
    }

    // cached class reference used to name the logger
    static Class btPanelClass;

    /**
     * ClassNotFoundException is rethrown as an unchecked Error so the static logger initializer
     * can call this without a try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
