package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import com.calvavex.wsd.tnsext.server.agentupdate.pluginloader.AUAbstractPlugin;

import java.io.File;
import java.util.Vector;

/**
 * AURecognitionPlugin is the base class for all recognition plugins.
 * Implementing classes provide the start method and the status code.
 *
 */
public abstract class AURecognitionPlugin extends AUAbstractPlugin {
    /**
     * File associated with the plugin.
     * The file is sent to be
     * parsed for 3Com product and version information.
     */
    protected File m_file;

    /**
     * Vector 3Com part number.
     * Stores all 3COM part numbers associated with the file type.
     */
    protected Vector m_3cPartNumber = new Vector(1);

    /**
     * Software Version.
     * The version of the software, returned in x.y format.
     */
    protected String m_swVersion = "";

    /**
     * Vector of hardware version.
     * Stores all hardware version associated with the file type.
     */
    protected Vector m_hwVersion = new Vector();

    /**
     * SysOid.
     * Optional parameter - Stores system Oid associated with the file type.
     * This value should be used if m_hwVersion is not enough to distinguish
     * products.  It is to be returned as a string in x.y format.
     */
    protected String m_sysOID = "";

    /**
     * Status code for recognition.
     * The status code for this plugin. This value is set while the plugin
     * is running and should reflect the status of this plugin.
     */
    protected int m_statusCode = AURecognitionEvent.AU_R_FAILURE_EVENT;

    /**
     * m_found3cPartNum is used to determine if the plugin found
     * version infomation or not when our driver using each plugin
     * to try to find version infomation.
     */
    protected boolean m_found3cPartNum = false;

    /**
     * Set this local variable - gets referenced by plugin.
     *
     * @param file - as per parameters.
     */
    public void setFile(File file) {
        // Must be set before start, since the plugins read m_file there. Subclasses fill
        // m_swVersion, m_3cPartNumber and m_statusCode and send one event; the status starts as
        // failure, so a plugin that recognises nothing reports failure without setting it.
        m_file = file;
    }

    /**
     * Initialize the plugin.
     * Nothing to do here for the base class.
     */
    public void init() {
    }

    /**
     * Returns the status code of this plugin.
     * @return the status code.
     */
    public abstract int getStatusCode();

}
