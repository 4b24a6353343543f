/*
 * Menu command that passes a user-chosen agent file to AgentUpdateClient.importAgent and reports
 * the outcome in dialogs. execute runs importAgent, or opens the registration dialog when the
 * package is not active. importAgent first calls the client with the map's device types; on return
 * code 5 it asks for confirmation and retries without them, then maps the final code to a message.
 * The resource handler and the browse directory are static, so every instance shares them, and the
 * first constructor initializes them.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceType;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandHelperInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerException;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tnsext.client.startup.EPStartup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AUImportClientCommand implements BaseApi_ClientCommandInterface {
	private static Logger s_logger =
		Logger.getLogger(AUImportClientCommand.class.getName());

	private static BaseApi_ResourceHandlerInterface s_rb;
	private static String s_importDir;

	public AUImportClientCommand() {
		// Lazy, so only the first construction loads the bundle; if that fails, s_rb stays null
		// and getString returns empty strings.
		if (s_rb == null) {
			try {
				s_rb = BaseApi_ResourceHandlerFactory.getResourceHandler(
																		 "com/calvavex/wsd/tnsext/client/agentupdate/AUBundle");
			}
			catch (Exception e) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, 
								 "Import agent: Missing resources ", e);
				}
			}
		}

		if (s_importDir == null) {
			// start browsing at the root of the TFTP bin path
			File dir = new File(Pathnames.getTFTPBinPath());
			// Climbs until getParent returns null, so browsing starts at the top of the bin path;
			// for /x/y/bin the loop passes /x/y and /x and stops at /.
			while (dir.getParent() != null) {
				dir = new File(dir.getParent());
			}
			s_importDir = dir.getAbsolutePath();
		}
	}

	//////////////////////////////////////////////////
	// BaseApi_ClientCommand interface implementation
	//////////////////////////////////////////////////
	public boolean isToggle()	{ 
		return false;
	}
	
	public boolean isToggleOn() {
		return false;
	}

	public void execute(BaseApi_ClientCommandHelperInterface helper) {
		if (EPStartup.isPackageActive()) {
			final JFrame parent = helper.getParentFrame().getJFrame();
			AgentUpdateClient client = 
				new AgentUpdateClient(helper.getParentFrame());

			importAgent(parent, client);
		} else {
			try {
				BaseApi_RegistrationHandlerInterface regHandler = 	
					BaseApi_RegistrationHandlerFactory.getRegistrationHandler();
				regHandler.launchRegistrationDialog(helper.getParentFrame(), 
					"ADV");
			} catch (BaseApi_RegistrationHandlerException e) {
				// Hands the registration failure to the thread group's uncaught-exception handler
				// instead of throwing it out of execute.
				Thread.currentThread().getThreadGroup().uncaughtException(Thread.currentThread(), e);
			}
			
		}	
	}

    public void importAgent(final JFrame parent, AgentUpdateClient client) {

        FileChooserDialog dlg = new FileChooserDialog(
			parent, getString("IDS_Agent_Import"), JFileChooser.OPEN_DIALOG, 
			s_importDir, null, null);

        // A null file means the dialog was cancelled, so nothing is imported. Otherwise the chosen
        // directory is stored statically and becomes the start directory for the next import from
        // any instance.
        if (dlg.getFile() != null) { 
            s_importDir = dlg.getDirectory();

            try {
                BaseApi_DBDeviceType[] mapDeviceTypes = 					
                    BaseApi_DBFactory.getDatabaseAccess().getDeviceTypes();

                AUAgentData agent = new AUAgentData();

                int ret = client.importAgent(dlg.getFile(), s_importDir, 
                                             mapDeviceTypes, agent);
                // the agent supports no device type in the map; ask before importing anyway
                if (ret == 5) {
                    int response = OptionPane.showConfirmDialog (parent, 
                                                                 getString ("IDS_Not_In_MapERR"), 
                                                                 JOptionPane.YES_NO_OPTION);
                    // Swing's OK_OPTION equals YES_OPTION, so only a Yes answer goes on to the
                    // second import call, whose return code then passes through the same error
                    // mapping.
                    if (response != JOptionPane.OK_OPTION) {
                        return;
                    }
                    ret = client.importAgent(
											 dlg.getFile(), s_importDir, agent);
                }

                String errMessage = null;
                // Zero is success; codes with no case of their own, such as 6, get the general
                // error message.
                if (ret != 0) {
                    switch (ret) {
                    case 1:			
                        errMessage = getString("IDS_File_Not_FoundERR");
                        break;
                        
                    case 2:
                        errMessage = getString("IDS_Invalid_FileERR");
                        break;
                        
                    case 3:
                        errMessage = getString("IDS_ChecksumERR");
                        break;
                        
                    case 4:					
                        errMessage = getString("IDS_Not_SupportedERR");
                        break;
                        
                    case 7:
                        errMessage = getString("IDS_Already_ExistsERR");
                        break;
                        
                    default:
                        errMessage = getString("IDS_GeneralERR");
                    }
                }
                if (errMessage != null) {
                    OptionPane.showMessageDialog (
												  parent, errMessage, JOptionPane.WARNING_MESSAGE);
                    return;
                }

                // Part numbers are indented by four spaces and comma separated, with a line break
                // after every fifth one when more follow; seven numbers give five on the first
                // line and two on the second.
                StringBuffer products = new StringBuffer("    ");
                Iterator it = agent.get3CPartNumbers().iterator();
                int i = 0;
                while (it.hasNext()) {
                    products.append((String)it.next());
                    if (it.hasNext()) {
                        products.append(", ");
                        if (((i + 1) % 5) == 0) {
                            products.append("\n    ");
                        }
                    }
                    ++i;
                }
                
                // The whole list is the single {0} argument of the success pattern.
                String successMessage = MessageFormat.format(getString(
																	   "IDS_Agent_Import_Success"), products.toString());
                OptionPane.showMessageDialog(
											 parent, successMessage, JOptionPane.INFORMATION_MESSAGE);
            }
            catch (DBException e) {
                handleDBException(parent, e);
            }
        }
    }


    /**
     * Connection failures get a different message key from all other database operations; either
     * pattern receives the exception message as {0}.
     */
    public void handleDBException(Component parent, DBException e) {
		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, "ImportAgent: DB Exception code " + 
						 e.getSQLState(), e);
		}

		String errType;
		switch (e.getOperation()) {
		case DBException.CONNECT :
			errType = "IDS_DBConnectionERROR";
			break;
		default :
			errType = "IDS_DBGeneralERROR";
		}
		String msg = 
			MessageFormat.format (s_rb.getString (errType), e.getMessage ());
		OptionPane.showMessageDialog(parent, msg, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Any failure, including a null bundle, yields an empty string rather than an exception, so
	 * dialogs may show blank text.
	 */
	public String getString(String key) {
		String s = "";
		try {
			s = s_rb.getString(key);
		}
		catch (Exception e) {}
		return s;
	}

	public boolean isEnabled(BaseApi_ClientCommandHelperInterface helper) {
        // Refreshes the package status each time the enabled state is queried; the command itself
        // is enabled only while a document is open.
        EPStartup.checkPackageStatus( helper.getParentFrame());

		return helper.isOpenDocument();
	}
	
	public boolean participateInPullRight(
		BaseApi_ClientCommandHelperInterface helper, boolean bNotInCommonSubset)
	{
		return false;	
	}
}
