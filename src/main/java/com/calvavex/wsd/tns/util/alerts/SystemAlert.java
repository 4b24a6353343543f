package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.util.resource.PropertyManager;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The SystemAlert class represents the System Alert type.
 * This is one of several alert types, each of which extends <code>BaseAlert</code>.
 */

public class SystemAlert
    extends BaseAlert {


    private static Logger s_logger = Logger.getLogger(SystemAlert.class.getName());


    private SystemAlertAction systemAlertAction;
    private String sysAlertActionClassName;


    //
    // BaseAlert abstract methods (overrides)
    //   from/to file
    //   fire
    //   getType
    //   populatePanel
    //   createPanel
    //

    /**
     * Reads info for a single alert from the alerts
     * property file.
     *
     * @param filename property file name and location
     */

    public void readAlert(String filename) {

        String id = getID();

        setName(PropertyManager.getProperty(filename, id + "Name"));
        setEnabled(PropertyManager.getProperty(filename, id + "Enabled"));
        // Only the class name is stored; the class is loaded and instantiated on each firing.
        sysAlertActionClassName = PropertyManager.getProperty(filename, id + "ActionClass");

    }


    /**
     * Writes nothing; System Alerts are not saved to the alert file.
     *
     * @param out the open stream for writing
     */

    public void writeAlert(FileOutputStream out) throws IOException {

    }


    /**
     * Loads and instantiates the configured action class and fires it.
     *
     * @return the result of the action, or false if it could not be created
     */

    public boolean fireAlert(Component parent) {

        // Each firing loads and creates a fresh action. A missing or null class name, or a class
        // with no usable no-argument constructor, makes this return false.
        Class alertActionClass;
        try {
            alertActionClass = Class.forName(sysAlertActionClassName);
        }
        catch (Exception e) {
            // Failures are logged only at DEBUG; otherwise the alert just returns false.
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Alert System exception: ", e);
                s_logger.log(Level.DEBUG, "Can't find key " + sysAlertActionClassName + " in TYPEFILE");
            }
            return false;
        }

        try {
            // The cast requires the configured class to be a SystemAlertAction or a subclass of
            // it.
            systemAlertAction = (SystemAlertAction)alertActionClass.newInstance();
        }
        catch (Exception e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Alert System Instantiation error : ", e);
            }
             return false;
        }

        return systemAlertAction.fire();

    }


    /**
     * Returns the type of this alert.
     *
     * @return the alert type name
     */

    public String getType() {

        return "System";

    }


    /**
     * This populates an existing panel. This implementation does nothing.
     */

    public void populatePanel() {

    }


    /**
     * Creates a brand new, empty panel.
     */

    protected void createPanel() {

        // The panel stays empty because this type has no editable fields.
        alertConfigPanel = new JPanel();

    }


    //
    // methods specific to System (user-defined) Alerts
    //

    /**
     * This implementation always rejects the form entry.
     *
     * @return boolean false
     */

    public boolean okClicked(String name) {

        // Always false, so the form can never accept an entry for this alert type.
        return false;

    }

}
