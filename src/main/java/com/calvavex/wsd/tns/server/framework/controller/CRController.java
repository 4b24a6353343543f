package com.calvavex.wsd.tns.server.framework.controller;

import com.calvavex.wsd.tns.baseapiprivate.startup.BaseApi_ExtendedPackageLoader;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.dobjutil.DObjException;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SIIniToProperty;
import com.calvavex.wsd.tns.util.systeminfo.SIRegistryToProperty;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Acts as the controller of the application. Implemented as a singleton, only
 * one instance can be created. Provides a set of api functions to control the
 * application and to provide external access to components. The external api
 * functionality is supported by passing in a valid context object which must be
 * requested by the client when initially connecting to the controller.
 *
 * Controllers are also responsible for loading up external application specific
 * class definitions that can be served up by the base components via
 * implementation of the Servant Broker pattern. To this end they must provide a
 * standard ServerCmdInterface load method that accepts a String name of a class
 * implementing that interface and which return an instantiated object of that
 * class, or null if an error recovering the class or construction the object
 * from it occurs.
 */
public class CRController implements CRExternalControllerIf {

	/** cached class object used to name the logger */
	static Class controllerClass;

	private static Logger s_logger = Logger.getLogger((controllerClass == null ? (controllerClass = loadClass("com.calvavex.wsd.tns.server.framework.controller.CRController")): controllerClass).getName());

	/** holds the singleton instance */
	static CRController s_controller;
	/** has startup been successful or not */
	static boolean s_started = false;

	/** holds the component factory object */
	CFComponentFactory m_cf;
	/** holds the network access object */
	NWNetworkAccessInterface m_nw;
	/** holds the database access object */
	DBDatabaseAccessInterface m_db;
	/**
	 * holds the details of clients who are currently registered with the
	 * controller. The key is the user login name
	 */
	Hashtable m_contextInfo;

	CMCommandQueue m_queue;

	CFComponent[] m_componentList;

	/*=====================================================================
   * Class Methods 
   *	- getController()   [static]
   *===================================================================== */

	/**
	 * Constructor. Use the getController static class method to obtain the
	 * singleton controller.
	 */
	private CRController() {
	}

	/**
	 * connect a client. The client must connect to get a context object which
	 * must then be passed into all subsequent api calls that it makes.
	 * 
	 * @param user
	 *            The user's login name.
	 * @return A CRContextInfo object representing the clients context or null
	 *         if the client is not authorized to connect or an error occurs.
	 * @exception ServerException
	 */
	public CRContextInfo connect(String user) throws ServerException {
		// check to see if we are started
		if (s_started == false) {
			return null;
		}

		// check to see if we are already connected
		if (m_contextInfo.get(user) != null) {
			// yep - just return the previous context info obj
			return (CRContextInfo) m_contextInfo.get(user);
		}

		// get the user's access level - for now temp hard code as
		// level 1 - lowest access level
		int level = 1;

		// create the CRContextInfo obj
		CRContextInfo id = new CRContextInfo(user, level);

		// save it to the hashtable so the caller is connected
		m_contextInfo.put(user, id);

		// return the context info obj to the caller
		return id;
	}

	/**
	 * Disconnect a client.
	 * 
	 * @param userInfo
	 *            The clients context info.
	 * @exception ServerException
	 */
	public void disconnect(CRContextInfo userInfo) throws ServerException {
		// check to see if we are started
		if (s_started == false) {
			return;
		}

		// remove it
		m_contextInfo.remove(userInfo.m_user);
	}

	/**
	 * Startup the controller. Perform any application specific initialisation
	 * and prepearation that is required before the controller can be used.
	 * This call should be made immediately after the controller is created and
	 * before any attempts to use the controller are made.
	 * @return True if all tests passed, or false if not.
	 */
	public boolean startup() {
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
        boolean loggingInfo = s_logger.isEnabledFor(Level.INFO);
        boolean loggingError = s_logger.isEnabledFor(Level.ERROR);

	    
		// check to see if we've already been called
		if (s_started) 
		{
		    if (loggingDebug) s_logger.log(Level.DEBUG, "Controller already started, request ignored");
			
		    // we have - ignore this latest call
			return true;
		}
		
		App appObj = App.Instance(Toolkit.getDefaultToolkit());
		if (appObj.getUseWFC())
		{
            // update the system properties to the registry
            SIRegistryToProperty.createFile();
            // update the properties to the system properties table
            SIIniToProperty.updateSystemProperties();
		}
		
		// get the component factory object
		m_cf = CFComponentFactory.getComponentFactory();

		if (m_cf == null) 
		{
		    if (loggingDebug) s_logger.log(Level.DEBUG, "Failed to get CF - Fatal Error in startup");
			return false;
		}

		// get the system queue
		m_queue = new CMCommandQueue("BT System Queue");
        
		// get list of required components
		String path = new String("/com/calvavex/wsd/tns/server/framework/controller/components.txt");
		InputStream stream = this.getClass().getResourceAsStream(path);
        Vector names = new Vector();
        String s,line;
        
        if(stream!=null)
        {
            InputStreamReader reader = new InputStreamReader(stream);
            LineNumberReader lr = new LineNumberReader(reader);
            try
            {
                while((s=lr.readLine())!=null)
                {
                    line = s.trim();
                    if ((line.length()>0)&&(!line.startsWith("#")))
                    {
                        names.addElement(line);
                    }
                }
            }
            catch (IOException ioe)
            {
            }
            finally
            {
                try
                {
                    lr.close();
                }
                catch (IOException ioe)
                {
                }
            }
            m_componentList = new CFComponent[names.size()];
            for (int i=0; i<m_componentList.length; i++)
            {
                m_componentList[i] = m_cf.getComponent((String)names.elementAt(i),false);
                if ((m_componentList[i]==null)&&(loggingError)) s_logger.log(Level.ERROR, "Error loading component: "+names.elementAt(i));
            }
        }
        
        if (loggingInfo)
        {
            int num;
            if (m_componentList == null) num = 0; else num = m_componentList.length;
            s_logger.log(Level.INFO, "Pre loaded "+num+" components");
        }
		
		// get the network access object 
		m_nw = (NWNetworkAccessInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);

		if (m_nw == null) 
		{
		    if (loggingError) s_logger.log(Level.ERROR, "Failed to init NW");
			return false;
		}

		// get the DB access object 
		m_db = (DBDatabaseAccessInterface)m_cf. getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

		if (m_db == null) {
            if (loggingError) s_logger.log(Level.ERROR, "Failed to init DB");
			return false;
		}
        m_db.startItemChangeSinks(false);
        m_db.startChangeSinks();
        
        // load any extended packages
        BaseApi_ExtendedPackageLoader.loadExternalClasses();
	    
		// if permitted, export this controller for remote use
		if (appObj.remoteServerOpEnabled())
		{
            try 
            {
                DObjUtils.exportRemoteObject(this) ;
            } catch (DObjException edo) 
            {
                if (loggingError) s_logger.log(Level.ERROR, "SrvEventTargetCommand (DO Exception): unable to export object for remote use.", edo);
                return false;
            }
		}
        
        
		// create the context info hashtable
		m_contextInfo = new Hashtable();

		// we've started ok
		s_started = true;
		return true;
	}

	public CMCommandQueue getSystemQueue() {
		return m_queue;
	}

	/**
	 * Shutdown the controller. Perform any application specific shutting down
	 * and cleanup which is needed. Called just before the controller is shut
	 * down.
	 * 
	 * @param id
	 *            The clients context info.
	 * @return True if all shutdown ok, false if not.
	 */
	public boolean shutdown(CRContextInfo id) {
		// save the application info
		SIAppInfo.getAppInfo("bt").save();
		
		m_cf.shutdown();

		return true;
	}
	
	/**
	 * Returns a reference to the singleton controller object. Remember to
	 * <b>always </b> test that the returned object is not null. Since this
	 * controller is a singleton it can only be created once. If it has already
	 * been created and started then this call will still return a reference to
	 * it.
	 * 
	 * @return The controller object, or null if an error occurs.
	 */
	public static CRController getController() {
		if (s_controller == null) 
		{
			s_controller = new CRController();
		}

		// return the controller object
		return s_controller;
	}

	/**
	 * Get a component object. This call can be used to return a handle to any
	 * currently registered component that whose class implements the
	 * CFComponent interface and which is under the control of the component
	 * factory or which can be loaded by it.
	 * 
	 * @param id
	 *            The client context info.
	 * @param comp
	 *            The name of the component who's class should be loaded.
	 * @param newInst
	 *            If true then force the factory to create a new instance of the
	 *            component specified by 'comp'. The created instance is <b>not
	 *            </b> stored in the factory, thus it is up to the caller to
	 *            hold onto the returned reference if they want the component to
	 *            persist. If false then the factory will return a reference to
	 *            the currently registered component. If the component is not
	 *            currently registered then it will be dynamically loaded if
	 *            possible and added to the factory.
	 * @return The component object or null if the component is not registered
	 *         and cannot be loaded, the classes service() method returns false,
	 *         or the class does not implement the CFComponent interface.
	 */
	public CFComponent getComponent(CRContextInfo id, String comp, boolean newInst) {
		// check to see if we are started
		if (s_started == false) {
			return null;
		}

		// check the connection details
		if (m_contextInfo.get(id.m_user) == null) {
			return null;
		}

		// if we get here then just pass to component factory object
		return m_cf.getComponent(comp, newInst);
	}

	/**
	 * Obtain a new ServerCmd object of the type specified. This call is made on
	 * behalf of the client when the client asks the server to perform a serial
	 * mode command for them. The class of the object to be instantiated will be
	 * a sub class of the ServerCmd class.
	 * 
	 * @param cmdImplClassName
	 *            The full package name of the class to create.
	 * @return A reference to the created object, or null if an error occurs.
	 * @exception ServerException.
	 */
	public ServerCmdInterface getServerCmdObj(String cmdImplClassName) throws ServerException {
		// cant check connection status as we are called from getElement before
		// the login command is sent so our connection is not registered yet but
		// will be as soon as the login call is initiated

		// load the class for the create command
		Class cmdClass = null;
		try {
			cmdClass = Class.forName(cmdImplClassName, false, CRController.class.getClassLoader());
		} catch (ClassNotFoundException e) {
		    if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "getServerCmdObj: Unable to load class " + cmdImplClassName + ".", e);
			return null;
		}

		// only classes implementing the command interface may be created
		if (!ServerCmdInterface.class.isAssignableFrom(cmdClass)) {
		    if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "getServerCmdObj: Class " + cmdImplClassName + " does not implement ServerCmdInterface.");
			return null;
		}

		// instantiate an object of this class
		ServerCmdInterface cmdObj = null;
		try {
			cmdObj = (ServerCmdInterface) cmdClass.newInstance();
		} catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "loadElement: Unable to instantiate object of class " + cmdImplClassName + ".", e);
			return null;
		}

		return cmdObj;
	}

	/*====================== INTERNAL CLASS METHODS ======================*/

	/**
	 * Loads the named class.
	 * 
	 * @param className
	 *            The class name requested.
	 * @return The loaded class.
	 * @exception NoClassDefFoundError if the class cannot be found.
	 */
	static Class loadClass(String className) 
	{
		try 
		{
		    return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	} 
}
