/*
 * Keeps one shared registry of registration providers and expiry listeners per package, and
 * answers trial questions by asking the server's time bomb command for data. isEvalVersion,
 * hasExpired and launchRegistrationDialog each record the package of interest, request time bomb
 * info with this handler as the receiver, then wait on the handler's monitor. handleServerEvent
 * fills the eval flag, the expired flag and the expired-package list, then wakes those waiters.
 * notifyExpired and notifyRegistered call the listeners added for a package, and notifyExpired
 * also records that package.
 */
package com.calvavex.wsd.tns.baseapiprivate.registration;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerException;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationInformationInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationInformationV2Interface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationListenerInterface;
import com.calvavex.wsd.tns.client.commands.AboutCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.controller.CRController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BaseApi_RegistrationHandler
    implements BaseApi_RegistrationHandlerInterface, ServerEventHandler
{
	
	/******* Constants **********/
	private static final int VALID_ID_LENGTH = 3;
	
	/******* Static Fields *********/
	private static BaseApi_RegistrationHandler s_instance;
	
	/******* Fields ********/
	private Hashtable m_hListeners;
	/**
	 * Maps package ID to a V2 provider; V1 providers are stored wrapped, so every value is the V2
	 * interface.
	 */
	private Hashtable m_hProviders;
	
	/**
	 * Package IDs passed to notifyExpired, each kept once, in first-notified order.
	 */
	private Vector m_notified;
	
	/**
	 * Package whose eval and expired state the next TimeBombEvent writes into the two flags below;
	 * it is set just before each time bomb request.
	 */
	private String m_serverOpPackageID;
	
	/**
	 * Results of the last TimeBombEvent, read by the waiting caller after wait returns.
	 */
	private volatile boolean m_bServerOpEval;
	private volatile boolean m_bServerOpExpired;
	/**
	 * Eval-version packages found expired by the last event; null until the first event arrives,
	 * and replaced rather than cleared each time.
	 */
	private Vector m_expiredPackages;
	
	/******* Constructors *********/
	private BaseApi_RegistrationHandler()
	{
		m_hListeners = new Hashtable();
		m_hProviders = new Hashtable();	
		m_notified = new Vector();
	}
	
	/******* Getters *******/
	public static BaseApi_RegistrationHandler getRegistrationHandler()
	{
		// Created on the first call and returned by every later call.
		if (s_instance == null)
		{
			s_instance = new BaseApi_RegistrationHandler();
		}
		
		return s_instance;
	}
	
	/******* Public Methods *******/
	public void addRegistrationListener( String packageID, 
			BaseApi_RegistrationListenerInterface listener, Object cbData )
	{
		// Listeners are kept per package in the order added; adding the same listener twice makes
		// it called twice.
		Vector v = (Vector) m_hListeners.get(packageID);
		if (v == null)
		{
			v = new Vector();
			v.addElement( new ListenerInfo( listener, cbData ));
			m_hListeners.put(packageID, v);
		}
		else
		{
			v.addElement( new ListenerInfo( listener, cbData ));
		}
	}

	public void addRegistrationInformation( 
		String packageID, BaseApi_RegistrationInformationV2Interface provider )
	{
		// IDs must be exactly three characters, so a two-character ID is rejected; a null ID fails
		// inside length().
		if (packageID.length() != VALID_ID_LENGTH)
			throw new IllegalArgumentException( 
				 "Invalid package ID: " + packageID );
	
	    // The first provider registered for an ID is kept and later ones are ignored without
	    // error.
	    if (!m_hProviders.containsKey(packageID))
	    {
	        m_hProviders.put(packageID, provider);
	    }
	}

    
    
    public void addRegistrationInformation( 
        String packageID, BaseApi_RegistrationInformationInterface provider )
    {
        if (packageID.length() != VALID_ID_LENGTH)
            throw new IllegalArgumentException( 
                 "Invalid package ID: " + packageID );
    
        if (!m_hProviders.containsKey(packageID))
        {
            // Wrapping lets getRegistrationInformation always return the V2 interface.
            m_hProviders.put(packageID, 
            		new BaseApi_RegistrationInformationV2Adapter(provider));
        }
    }
    
	public Vector getPackageIds()
	{
		// Copies the keys into a new Vector the caller may change; the order comes from the
		// Hashtable and is unspecified.
		Enumeration e = m_hProviders.keys();
		Vector ids = new Vector();
		while (e.hasMoreElements())
		{
			ids.addElement( e.nextElement());
		}
		return ids;
	}

	public BaseApi_RegistrationInformationV2Interface 
			getRegistrationInformation( String packageID )
	{
		// Yields null for an ID that has no provider.
		BaseApi_RegistrationInformationV2Interface regInfo = 
			(BaseApi_RegistrationInformationV2Interface) 
			m_hProviders.get(packageID);
		return regInfo;
	}

	
	public synchronized boolean isEvalVersion( String packageID )
		throws BaseApi_RegistrationHandlerException
	{
		// Set before the request so that handleServerEvent computes the flags for this package.
		m_serverOpPackageID = packageID;
        try
        {
        	synchronized (this)
        	{
	            CRController cr = CRController.getController();
                TimeBombInterface tb = (TimeBombInterface) 
                    cr.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
	            // Passes this handler as the event receiver; wait() then releases the monitor so
	            // the synchronized handleServerEvent can run and call notifyAll, and the flag is
	            // read after waking.
	            tb.getTimeBombInfo(this);
	            wait();      
	        }
	    } 
        	catch (ServerException e){throw new BaseApi_RegistrationHandlerException();}    
        	catch (InterruptedException iex){throw new BaseApi_RegistrationHandlerException();}
		
		return m_bServerOpEval;    	
	}

	public synchronized boolean hasExpired( String packageID )
		throws BaseApi_RegistrationHandlerException
	{
	    // Same request-and-wait steps as isEvalVersion, returning the expired flag set by the same
	    // event.
	    m_serverOpPackageID = packageID;
	    
        try
        {
        	synchronized (this)
        	{
	            CRController cr = CRController.getController();
                TimeBombInterface tb = (TimeBombInterface) 
                    cr.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
	            tb.getTimeBombInfo(this);
	            wait();      
	        }
	    } 
        	catch (ServerException e){throw new BaseApi_RegistrationHandlerException();}    
        	catch (InterruptedException e){throw new BaseApi_RegistrationHandlerException();}
		
		return m_bServerOpExpired;
	}
		
	

	/******* Public ServerEventHandler Methods *******/
	public synchronized void handleServerEvent(ServerEvent ev) 
	{
	    // Only time bomb events are handled; any other event returns without waking waiters.
	    if (ev instanceof TimeBombEvent)
	    {
	        TimeBombEvent e = (TimeBombEvent ) ev;
	        
	        // calculate local expired and eval fields
	        int evalDays = e.getEvalDays(m_serverOpPackageID);
	        int currDays = e.getCurrentDays(m_serverOpPackageID);
	        // A package counts as expired when its day count is past the eval period or below 1:
	        // with 30 eval days, day 31 or day 0 expire while day 15 does not. This flag does not
	        // check whether the package is an eval version.
	        if (currDays > evalDays || currDays < 1)
	            m_bServerOpExpired = true;
            else
                m_bServerOpExpired = false;            
	        m_bServerOpEval = e.isEvalVersion(m_serverOpPackageID);
	        
	        // calculate local expired packages list
	        m_expiredPackages = new Vector();
	        String[] packageIDs = e.getPackageIDs();
	        // Unlike the flag above, the list takes only eval-version packages, so a non-eval
	        // package never appears even when its day counts are out of range.
	        for (int i=0; i<packageIDs.length; i++)
	        {
	            String currID = packageIDs[i];
	            if (e.isEvalVersion(currID))
	            {
    	            currDays = e.getCurrentDays(currID);
    	            evalDays = e.getEvalDays(currID);
    	            if (currDays > evalDays || currDays < 1)
                        m_expiredPackages.addElement(currID);
	            }
	        }
	        
	        // done, notify everyone waiting
	        notifyAll();
	    }   
	    else
	    {
	        return;
	    }
	}

	public void notifyExpired(String packageID) 
	{
		// notify listeners and mark package as notified
		Vector v = (Vector) m_hListeners.get(packageID);
		if (v != null)
		{
			Enumeration e = v.elements();
			while (e.hasMoreElements())
			{
				ListenerInfo li = (ListenerInfo) e.nextElement();
				BaseApi_RegistrationListenerInterface listener = 
					li.getListener();
				Object cbData = li.getCbData();
				listener.packageExpired(cbData);
			}
		}
		
		// Recorded even when the package has no listeners, and only once per ID.
		if (!m_notified.contains(packageID))
			m_notified.addElement(packageID);
	}

	public Vector getNotifiedOfExpiry()
	{
		// Returns a copy so callers cannot change the recorded list.
		return (Vector) m_notified.clone();
	}
	
	/**
	 * Same listener walk as notifyExpired, but calls packageRegistered and records nothing.
	 */
	public void notifyRegistered( String packageID )
	{
		Vector v = (Vector) m_hListeners.get(packageID);
		if (v != null)
		{
			Enumeration e = v.elements();
			while (e.hasMoreElements())
			{
				ListenerInfo li = (ListenerInfo) e.nextElement();
				BaseApi_RegistrationListenerInterface listener = 
					li.getListener();
				Object cbData = li.getCbData();
				listener.packageRegistered(cbData);
			}
		}		
	}	
	
	/**
	 * Holds the handler's monitor for the whole method, including while the dialog blocks, so
	 * other synchronized calls wait until it returns.
	 */
	public synchronized void launchRegistrationDialog( 
	    BaseApi_BVCFrameInterface frame, String packageID )
		throws BaseApi_RegistrationHandlerException
	{
	    BVCFrame parentFrame = (BVCFrame) frame.getJFrame();
	    CRController cr = CRController.getController();
	    
	    // launch registration dialog
	    m_serverOpPackageID = packageID;
	    AboutCommand aboutCmd = 
	        new AboutCommand(parentFrame.getFactory(), parentFrame);
	    aboutCmd.setType(1);
	    // Blocks until the dialog closes, so the time bomb info below is fetched only afterward.
	    aboutCmd.blockingExecute(null);
	    
	    // notify all those packages that expired
	    TimeBombInterface tb;
        try
        {
        	synchronized (this)
        	{
	            tb = (TimeBombInterface) 
                    cr.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
	            // Refreshes m_expiredPackages through handleServerEvent before the loop below
	            // reads it.
	            tb.getTimeBombInfo(this);
	            wait();      
	        }
	    } 
        	catch (Exception tbiEx){throw new BaseApi_RegistrationHandlerException();}   
	    
	    // Reports each expired package to the time bomb command; if the base package is among
	    // them, the frame's commands are also deactivated.
	    for (int i=0; i<m_expiredPackages.size(); i++)
	    {
	        String currID = (String) m_expiredPackages.elementAt(i);
	        try
	        {
	            TimeBombInterface tbi = (TimeBombInterface) 
	                cr.getServerCmdObj(
	                    "com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
	            // A failure here throws at once, leaving later packages in the list unreported.
	            tbi.notifyExpired(currID);
	        }
	            catch (Exception tbiEx){throw new BaseApi_RegistrationHandlerException();}   
	        
	        // check if base api has expired
	        if (currID.equals(TimeBombInterface.BASE_PACKAGE_ID))
	            parentFrame.timeBombDeactivateCommands();
	    }
	}
}
