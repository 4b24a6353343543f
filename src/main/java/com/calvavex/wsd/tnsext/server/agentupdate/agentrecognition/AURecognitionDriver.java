package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.pluginloader.AUPluginLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The purpose of the recognition driver is to integrate the pieces of Acclaim
 * that are responsible for agent recognition and give upper levels of Acclaim
 * a simple mechanism by which to query the entire AU TNSEXT for agent
 * recognition.
 */
public class AURecognitionDriver implements AURecognitionEventListenerInterface {

    private static Logger s_logger = Logger.getLogger(AURecognitionDriver.class.getName());
    
    /**
     * Plugins report back through actionAURecognitionEvent; each event overwrites the result held
     * here.
     */
    private final boolean DEBUG = true;
    /**
     * AU Recognition Drive filename.
     * Reference to the full filename of the agent to be tested.
     */
    private String m_filename = null;
    
    /**
     * AU Recognition Drive plugins variable.
     * Stores the list of plugins to be run
     */
    private Vector m_plugins = new Vector();
    
    /**
     * AU Recognition Drive m_loader variable.
     * Reference to the AUPluginLoader to execute the plugins with
     */
    private static AUPluginLoader m_loader;
    
    /**
     * AU Recognition Drive RECOGNITION_PACKAGE variable.
     * Stores the recognition package name needed to instantiate plugins
     */
    private String RECOGNITION_PACKAGE = 
        "com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition";
        
    /**
     * AU Recognition Drive m_3CPartNumber variable.
     * Vector that stores the 3Com part number of the agent to be tested for AU
     */
    private Vector m_3cPartNumber = new Vector();

    /**
     * AU Recognition Drive m_swVersion variable.
     * Reference to the software version string of the agent to be 
     * tested for AU
     */
    private String m_swVersion = null;

    /**
     * AU Recognition Drive m_statusCode variable.
     * Integer variable that denotes the status of the AU agent recognition
     */
    private int m_statusCode = AURecognitionEvent.AU_R_FAILURE_EVENT;

    /**
     * AU Recognition Drive default constructor.
     */
    public AURecognitionDriver() {}

    /**
     * AU Recognition Drive full constructor.
     */
    public AURecognitionDriver(String filename, AUPluginLoader loader) {
        m_filename = filename;
        if ((m_filename == null) &&
        	s_logger.isEnabledFor(Level.DEBUG)) 
            s_logger.log(Level.DEBUG, 
                    "AURecognitionDriver(): Can't run recognition on null file.");
        // m_loader is static, so each constructor call replaces the loader for every driver
        // instance.
        m_loader = loader;
    }

    /**
     * AU Recognition Drive start.
     * The main driver of the recognition processing
     */
    public int start() {
        // Without a filename or loader no plugin runs and the initial failure code is returned.
        if ((m_filename != null) && (m_loader != null)) {
            loadPluginNamesFromList();
            int i = 0;
            // Plugins run in list order until one leaves a success status; later plugins are then
            // not run.
            while (!isAgentFound() && (i < m_plugins.size())) {
                runRecognitionPlugin((String) m_plugins.elementAt(i++));
            }
            if (!isAgentFound() && 
            	s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, 
                        "The agent could not be automatically recognized.");
            }
        }
        return m_statusCode;
    }
    
    
    /**
     * AU Recognition Drive actionAURecognitionEvent.
     * Notified when an AU Recognition Event is received
     */
    public void actionAURecognitionEvent(AURecognitionEvent event) {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, 
                    getClass().getName() + ": Got an AURecognitionEvent.");
            s_logger.log(Level.DEBUG, event);
        }
        // The last event received decides part numbers and status.
        set3cPartNumber(event.get3cPartNumber());
        setSwVersion(event.getSwVersion());
        setStatusCode(event.getId());
    }

    /**
     * AU Recognition Drive get3cPartNumber.
     */
    public Vector get3cPartNumber() {
        return m_3cPartNumber;
    }

    /**
     * AU Recognition Drive getSwVersion.
     */
    public String getSwVersion() {
        return m_swVersion;
    }

    /**
     * AU Recognition Drive set3cPartNumber.
     */
    private void set3cPartNumber(Vector partNumber) {
        // A copy, so later changes to the event's vector do not reach the driver.
        m_3cPartNumber = (Vector) partNumber.clone();
    }

    /**
     * AU Recognition Drive setSwVersion.
     */
    private void setSwVersion(String swVersion) {
        // An empty version keeps the one already held from an earlier event.
        if (swVersion.length() > 0) {
            m_swVersion = swVersion;
        }
    }

    /**
     * AU Recognition Drive loadPluginNamesFromList.
     * Retrieves the name and stores the plugins to be invoked in the driver 
     */
    protected void loadPluginNamesFromList() {
        // Found through the class path, as the other resources are.
        String pluginsFile =
            "com/coms/wsd/tnsext/server/agentupdate/agentrecognition/" +
            "recognitionplugins.txt";
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, 
                        	"File of agent recognition plugins list: " + 
                        	pluginsFile);
        BufferedReader pluginReader = null;
        try {
            String pluginName = "";
            int i = 1;
            pluginReader = new BufferedReader(
                new InputStreamReader(FileFind.findInputStream(pluginsFile)));
            // Each line is taken as written as a simple class name; blank lines become entries
            // too.
            while ((pluginName = pluginReader.readLine()) != null) {
                m_plugins.addElement(pluginName);
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, 
                            	"Adding " + i++ + ": " + pluginName + 
                            	" to list of agent recognition plugins.");
            }
        } catch (FileNotFoundException fnfe) {
           	// Fall back to the default list of plugins.
           	m_plugins.addElement("MissingPlugin");
	          
			m_plugins.addElement("AUAcctonRecognitionPlugin");
			m_plugins.addElement("AUNJ200RecognitionPlugin");
			m_plugins.addElement("AUWSDRecognitionPlugin");
			m_plugins.addElement("AUWebCacheV3_0_RecognitionPlugin");
			m_plugins.addElement("AUGenericFileParserRecognitionPlugin");

            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, 
                            "Could not find file " + pluginsFile, fnfe);
        } catch (Exception e) {
           	// If reading fails partway, names already read stay and the default list is appended
           	// after them.
           	m_plugins.addElement("MissingPlugin");
	          
			m_plugins.addElement("AUAcctonRecognitionPlugin");
			m_plugins.addElement("AUNJ200RecognitionPlugin");
			m_plugins.addElement("AUWSDRecognitionPlugin");
			m_plugins.addElement("AUWebCacheV3_0_RecognitionPlugin");
			m_plugins.addElement("AUGenericFileParserRecognitionPlugin");

            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, 
                            "Error opening or reading file " + pluginsFile, 
                            e);
                s_logger.log(Level.DEBUG, 
                            "Caught in loadPluginNamesFromList()");
            }
        } finally {
            if (pluginReader != null) {
                try {
                    pluginReader.close();
                } catch (Exception ce) {
                }
            }
        }	
    }
    
    /**
     * AU Recognition Drive runRecognitionPlugin.
     * runs the designated AU Recognition Plugin
     */
    protected void runRecognitionPlugin(String pluginName) {
        try {
            AUEventListenerInterface listener = 
                new AURecognitionEventListenerAdapter(this);
            // The class name is this package plus the list entry, so entries must be simple names
            // of classes in this package.
            m_loader.run(RECOGNITION_PACKAGE + "." + pluginName, 
                        new File(m_filename), 
                        listener);
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) 
                s_logger.log(Level.DEBUG, 
                            "AURecognitionDriver: caught in runRecognitionPlugin: ", e);
        }
    }

    /**
     * AU Recognition Drive isAgentFound.
     * Checks to see if AU agent is found, return true if yes, false if not
     */
    protected boolean isAgentFound() {
        // Success is the only code treated as found; every failure code lets the next plugin run.
        return m_statusCode == AURecognitionEvent.AU_R_SUCCESS_EVENT;
    }

    /**
     * AU Recognition Drive getStatusCode.
     * Get the AU agent statusCode
     */
    public int getStatusCode() {
        return m_statusCode;
    }

    /**
     * AU Recognition Drive setStatusCode.
     * SEt the AU agent status code
     */
    private void setStatusCode(int code) {
        m_statusCode = code;
    }
}
