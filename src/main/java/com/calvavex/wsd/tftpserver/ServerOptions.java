package com.calvavex.wsd.tftpserver;

import com.calvavex.wsd.tns.shelf.registry.NativeRegistry;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps the TFTP server settings and the window layout as string properties. The constructor sets
 * the defaults, and the properties file then overrides them.
 */
public class ServerOptions { 
	private static final String PROPERTIES_FILE = "tftpserver.properties";
	// TFTP Server properties
	protected static final String RETRY_SETTING = "TFTPSET_RETRY";
	protected static final String TIMEOUT_SETTING = "TFTPSET_TIMEOUT";
	protected static final String DIRECTORY_SETTING = "TFTPSET_DIRECTORY";
	protected static final String PORT_SETTING = "TFTPSET_PORT";
	protected static final String PERMIT_WRITE_REQS = "TFTPSET_ALLOWWRITE";
	protected static final String LOG_PACKET_INFO = "TFTPSET_LOGPACKETINFO";
	protected static final String OVERWRITE_FLAG = "TFTPSET_OVERWRITE";
	/**
	 * These key strings are the names stored in the properties file. Renaming one means values
	 * already saved under the old name are no longer read.
	 */
	protected static final String MULTI_SESSION_FLAG  = "MULTI_SESSION_FLAG";
	// main window info
	protected static final String MAIN_WINDOW_SIZE_WIDTH = "WIN_MAIN_SIZE_WIDTH";
	protected static final String MAIN_WINDOW_SIZE_HEIGHT = "WIN_MAIN_SIZE_HEIGHT";
	protected static final String MAIN_WINDOW_ORIGIN_X = "WIN_MAIN_ORIGIN_X";
	protected static final String MAIN_WINDOW_ORIGIN_Y = "WIN_MAIN_ORIGIN_Y";
	protected static final String MAIN_WINDOW_COL_SESSION = "WIN_MAIN_COL_SESSION";
	protected static final String MAIN_WINDOW_COL_START = "WIN_MAIN_COL_START";
	protected static final String MAIN_WINDOW_COL_PERCENTAGE_COMPLETE = "WIN_MAIN_COL_PERCENTAGE_COMPLETE";
	protected static final String MAIN_WINDOW_COL_CLIENT = "WIN_MAIN_COL_CLIENT";
	protected static final String MAIN_WINDOW_COL_BYTES = "WIN_MAIN_COL_BYTES";
	protected static final String MAIN_WINDOW_COL_COMMAND = "WIN_MAIN_COL_COMMAND";
	protected static final String MAIN_WINDOW_COL_STATUS = "WIN_MAIN_COL_STATUS";
	protected static final String MAIN_WINDOW_TOOLBAR_VISIBILITY = "WIN_MAIN_TOOLBAR_VISIBILITY";
	// details dialog info
	protected static final String DETAILED_DLG_SIZE_WIDTH = "DETAIL_DLG_SIZE_WIDTH";
	protected static final String DETAILED_DLG_SIZE_HEIGHT = "DETAIL_DLG_SIZE_HEIGHT";
	protected static final String DETAILED_DLG_ORIGIN_X = "DETAIL_DLG_ORIGIN_X";
	protected static final String DETAILED_DLG_ORIGIN_Y = "DETAIL_DLG_ORIGIN_Y";
	//these are the corresponding column sizes
	protected static final String DETAILED_DLG_COL_SESSION = "DETAIL_DLG_COL_SESSION";
	protected static final String DETAILED_DLG_COL_DATETIME = "DETAIL_DLG_COL_DATETIME";
	protected static final String DETAILED_DLG_COL_ELAPSED = "DETAIL_DLG_COL_ELAPSED";
	protected static final String DETAILED_DLG_COL_CLIENT = "DETAIL_DLG_COL_CLIENT";
	protected static final String DETAILED_DLG_COL_DESCRIPTION = "DETAIL_DLG_COL_DESCRIPTION";

	// Windows 32 registry access details
	private static final String REG_KEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
	private static final String REG_KEY_TFTPSERVER = "Software\\3Com\\TFTP Server\\CurrentVersion";
	private static final String REG_KEY_TFTPBOOT_DIR = "TFTPBoot";
	
	//these are defaults for certain keys
	protected static final int s_defaultTimeout = 3;
	protected static final int s_defaultRetry = 5;
	protected static final boolean s_defaultUpload = false;
	protected static final boolean s_defaultOverwrite = false;
	protected static final boolean s_defaultPacketLogging = false;

	private Properties m_properties = new Properties();
	private NativeRegistry m_registry = new NativeRegistry();
    
    public ServerOptions() {
		// Every default must be set before readOptions() runs. Keys missing from the file then
		// keep these values instead of being absent.
		m_properties.setProperty(OVERWRITE_FLAG, String.valueOf(s_defaultOverwrite));
		m_properties.setProperty(RETRY_SETTING, String.valueOf(s_defaultRetry));
		m_properties.setProperty(TIMEOUT_SETTING, String.valueOf(s_defaultTimeout));
		m_properties.setProperty(PORT_SETTING, "69");
		
		// attempt to obtain a registry value for the tftp directory. if this value does not
		// exist, default it to the root of the first drive
        String bootDirectory = m_registry.getRegistryValue(REG_KEY_LOCAL_MACHINE, REG_KEY_TFTPSERVER, REG_KEY_TFTPBOOT_DIR);
        if (bootDirectory == null) {
            bootDirectory = File.listRoots()[0].getPath();
        }
        m_properties.setProperty(DIRECTORY_SETTING, bootDirectory);

		m_properties.setProperty(PERMIT_WRITE_REQS, String.valueOf(s_defaultUpload));
		m_properties.setProperty(LOG_PACKET_INFO, String.valueOf(s_defaultPacketLogging));

		// default the size and origin of the main application window
		int defaultWidth = 800;
		int defaultHeight = 600;
		// default each column widths for the main window
		m_properties.setProperty(MULTI_SESSION_FLAG, "true");
		m_properties.setProperty(MAIN_WINDOW_TOOLBAR_VISIBILITY, String.valueOf(true));
		m_properties.setProperty(MAIN_WINDOW_SIZE_WIDTH, String.valueOf(defaultWidth));
		m_properties.setProperty(MAIN_WINDOW_SIZE_HEIGHT, String.valueOf(defaultHeight));
		// Centres the default window on the screen. On a 1920x1080 screen the origin is 1920/2 -
		// 800/2 = 560 and 1080/2 - 600/2 = 240. A screen smaller than the default size gives a
		// negative origin. Without a screen (headless daemon) the origin is 0, 0.
		Dimension screen = GraphicsEnvironment.isHeadless() ? new Dimension(defaultWidth, defaultHeight) : Toolkit.getDefaultToolkit().getScreenSize();
		m_properties.setProperty(MAIN_WINDOW_ORIGIN_X, String.valueOf(( screen.width / 2 ) - ( defaultWidth / 2 )));
		m_properties.setProperty(MAIN_WINDOW_ORIGIN_Y, String.valueOf(( screen.height / 2 ) - ( defaultHeight / 2 )));
		m_properties.setProperty(MAIN_WINDOW_COL_SESSION, "100");
		m_properties.setProperty(MAIN_WINDOW_COL_START, "130");
		m_properties.setProperty(MAIN_WINDOW_COL_PERCENTAGE_COMPLETE, "100");
		m_properties.setProperty(MAIN_WINDOW_COL_CLIENT, "140");
		m_properties.setProperty(MAIN_WINDOW_COL_BYTES, "100");
		m_properties.setProperty(MAIN_WINDOW_COL_COMMAND, "180");
		m_properties.setProperty(MAIN_WINDOW_COL_STATUS, "280");

		// details dialog sizing info
		m_properties.setProperty(DETAILED_DLG_SIZE_WIDTH, "730");
		m_properties.setProperty(DETAILED_DLG_SIZE_HEIGHT, "360");
		// Unlike the main window, the details dialog gets no computed origin. Both coordinates are
		// stored as -1.
		m_properties.setProperty(DETAILED_DLG_ORIGIN_X, "-1");
		m_properties.setProperty(DETAILED_DLG_ORIGIN_Y, "-1");
		// details dialogs column sizing info
		m_properties.setProperty(DETAILED_DLG_COL_SESSION, "90");
		m_properties.setProperty(DETAILED_DLG_COL_DATETIME, "120");
		m_properties.setProperty(DETAILED_DLG_COL_ELAPSED, "100");
		m_properties.setProperty(DETAILED_DLG_COL_CLIENT, "90");
		m_properties.setProperty(DETAILED_DLG_COL_DESCRIPTION, "310");

		// read in the stored options, overriding the defaults
		readOptions();
	}

	/**
     * Loads the stored options from the properties file.
     *
     *@return   true if the file was read, false otherwise
     */
    public boolean readOptions() {
        boolean readSuccess = true;

        try {
            // The file name is relative, so it is resolved against the process working directory.
            try (FileInputStream inStream = new FileInputStream(PROPERTIES_FILE)) {
                // load() adds and replaces entries without clearing the others. Defaults for keys not
                // in the file remain.
                m_properties.load(inStream);
            }
        }
        catch (FileNotFoundException e) {
            // A missing or unreadable file only returns false. The defaults set in the constructor
            // stay in effect.
            readSuccess = false;
        }
        catch (IOException ioe) {
            readSuccess = false;
        }
        return readSuccess;
    }// end readOptions


    /**
     * Stores the options into the properties file and the boot directory into the registry.
     *
     *@return   true if the file was written, false otherwise
     */
    public boolean writeOptions() {
        boolean writeSuccess = true;

        try {
			// store the new properties into a physical file
            try (FileOutputStream outStream = new FileOutputStream(PROPERTIES_FILE)) {
                // Writes every entry, defaults included. The null comment leaves only the timestamp
                // header line.
                m_properties.store(outStream, null);
            }

			// get the tftpboot directory from the properties and attempt to write that
			// out to the windows registry. if should fail for whatever reason, do nothing
			String tftpDirectory = (String) m_properties.get(DIRECTORY_SETTING);
			// The registry call's result is not checked. The returned flag reflects only the file
			// write.
			m_registry.setRegistryStringValue(REG_KEY_LOCAL_MACHINE,REG_KEY_TFTPSERVER,REG_KEY_TFTPBOOT_DIR,tftpDirectory);
        }
        catch (FileNotFoundException e) {
            writeSuccess = false;
        }
        catch (IOException ioe) {
            writeSuccess = false;
        }

        return writeSuccess;
    }//end writeOptions

	/**
     * Gets the options attribute of the ServerOptions object
     *
     *@return   The options value
     */
    public Properties getOptions() { 
        // Returns the live Properties object. Changes made through it are what writeOptions()
        // saves.
        return m_properties;
    }//end getOptions

}// ServerOptions
