/*
 * Carries out device-registration requests for a client and reports each outcome to the client's
 * ServerEventHandler as an event. Every public request method records its arguments and a command
 * code in instance fields, then calls execute(). runCommand switches on that code and either
 * answers from the "bt" application settings (contact details, dialog flag) or hands the work to
 * the registration controller with this object as listener. The controller's callbacks, the
 * methods ending in CB, wrap results in RegisteredDevicesEvent or DeviceRegistrationEvent objects
 * and send them to the stored handler.
 */
package com.calvavex.wsd.tns.server.commands.deviceregistration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface;
import com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationEvent;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.util.Vector;

public class DeviceRegistrationSrvCommand extends ServerCommand implements DeviceRegistrationInterface, DeviceRegistrationListener {

	/**
	 * Command codes stored in m_commandType by the request methods and matched in runCommand; any
	 * other value reaches the default branch, which reports a ServerCmdResult of 1.
	 */
	private static final int UPDATE_REGISTRATION_LIST = 1;

    private static final int GET_CONTACT_INFORMATION = 2;

    private static final int SET_CONTACT_INFORMATION = 3;

    private static final int GET_DEVICES_THAT_HAVE_BEEN_REGISTERED = 4;

    private static final int GET_DEVICES_THAT_HAVE_NOT_BEEN_REGISTERED = 5;

    private static final int SEND_REGISTRATION_DATA = 6;

    private static final int GET_SHOW_NEW_DEVICES_FOUND_DIALOG = 7;

    private static final int SET_SHOW_NEW_DEVICES_FOUND_DIALOG = 8;

    private static final int CANCEL_SEND_REGISTRATION_DATA = 9;

    private static final int CONNECT_TO_SERVER = 10;

    private static final int GET_RESPONSE_FROM_SERVER = 11;

    private static final int ADD_NEW_DEVICES_TO_REGISTRATION_LIST = 12;

    /**
     * Stored forms of boolean settings; getShowNewDevicesFound lower-cases what it reads before
     * comparing, so only these lowercase strings count as valid.
     */
    private static final String TRUE = "true";

    private static final String FALSE = "false";

    /**
     * Set by each request method just before execute(); runCommand reads it to choose the work.
     */
    private int m_commandType;

    /**
     * Argument for the pending command: a Vector of devices, a DRContactInformation, a Boolean or
     * null. runCommand casts it to the type that matches m_commandType, so the two must always be
     * set together.
     */
    private Object m_info;

	/**
	 * Only ADD_NEW_DEVICES_TO_REGISTRATION_LIST uses this; every other request resets it to false.
	 */
	boolean m_registerNow;

    private DeviceRegistrationControllerInterface m_drcInterface;
	
    /**
     * Static, so every instance of this command shares the one queue named DeviceRegistration; the
     * constructor installs it as the inherited m_queue.
     */
    protected static final CMCommandQueue m_devRegQueue = new CMCommandQueue("DeviceRegistration");

    public DeviceRegistrationSrvCommand() 
	{
		m_queue = m_devRegQueue;
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Looked up from the component factory by the controller's class name when the command is
        // created; eight of the twelve commands are forwarded to it and the other four are served
        // from the settings.
        m_drcInterface = (DeviceRegistrationControllerInterface) cf.getComponent( "com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationController", false);
	}
    
    /**
     * Keeps the device Vector as m_info, which makes runCommand pick the controller overload that
     * takes a device list. The returned result is always 0; outcomes reach cbObj only as events.
     */
    public ServerCmdResult updateDeviceRegistrationList(Vector data, ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = data;
        m_registerNow = false;
        m_commandType = UPDATE_REGISTRATION_LIST;
		execute();
		return new ServerCmdResult(0);
	}

    /**
     * Same command with m_info null, which makes runCommand call the controller overload without a
     * device list.
     */
    public ServerCmdResult updateDeviceRegistrationList(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = UPDATE_REGISTRATION_LIST;
		execute();
		return new ServerCmdResult(0);
	}

    /**
     * registerNow is the only request flag carried through m_registerNow; the controller receives
     * it together with the device Vector.
     */
    public ServerCmdResult addNewDevicesToDeviceRegistrationList(Vector data, boolean registerNow, ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = data;
        m_registerNow = registerNow;
        m_commandType = ADD_NEW_DEVICES_TO_REGISTRATION_LIST;
		execute();
		return new ServerCmdResult(0);
	}
    
    public ServerCmdResult getContactInformation(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = GET_CONTACT_INFORMATION;
		execute();
		return new ServerCmdResult(0);
	}
    
    /**
     * runCommand writes these details to the settings and then sends the same object back in a
     * ContactInformationEvent.
     */
    public ServerCmdResult setContactInformation(DRContactInformation contactInfo, ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = contactInfo;
        m_registerNow = false;
        m_commandType = SET_CONTACT_INFORMATION;
		execute();
		return new ServerCmdResult(0);        
    }
    
    public ServerCmdResult getDevicesThatHaveBeenRegistered(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = GET_DEVICES_THAT_HAVE_BEEN_REGISTERED;
		execute();
		return new ServerCmdResult(0);        
    }
    
    public ServerCmdResult getDevicesThatHaveNotBeenRegistered(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = GET_DEVICES_THAT_HAVE_NOT_BEEN_REGISTERED;
		execute();
		return new ServerCmdResult(0);        
    }
    
    public ServerCmdResult connectTo3ComServer(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = CONNECT_TO_SERVER;
		execute();
		return new ServerCmdResult(0);        
    }    
    
    public ServerCmdResult sendRegistrationData(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = SEND_REGISTRATION_DATA;
		execute();
		return new ServerCmdResult(0);        
    }
    
    public ServerCmdResult getResponseFromServer(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = GET_RESPONSE_FROM_SERVER;
		execute();
		return new ServerCmdResult(0);                	    	
	}
    
    public ServerCmdResult getShowNewDevicesFoundDialog(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = GET_SHOW_NEW_DEVICES_FOUND_DIALOG;
		execute();
		return new ServerCmdResult(0);        
    }
     
    /**
     * The Boolean is unboxed in runCommand; this request sends no event back.
     */
    public ServerCmdResult setShowNewDevicesFoundDialog(Boolean showDialog, ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = showDialog;
        m_registerNow = false;
        m_commandType = SET_SHOW_NEW_DEVICES_FOUND_DIALOG;
		execute();
		return new ServerCmdResult(0);        
    }
         
    /**
     * runCommand calls the controller's cancel with no listener argument, so this class sends no
     * event for a cancel.
     */
    public ServerCmdResult cancelSendRegistrationData(ServerEventHandler cbObj) throws ServerException {
		m_cbObj = cbObj;
        m_info = null;
        m_registerNow = false;
        m_commandType = CANCEL_SEND_REGISTRATION_DATA;
		execute();
		return new ServerCmdResult(0);        
    }
    

	/**
	 * Runs the command recorded by the last request method, so those fields must be set before it
	 * is reached. A ServerException thrown by the handler is caught and dropped at each handler
	 * call, so it never leaves this method.
	 */
	public void runCommand() 
	{
      switch( m_commandType ) 
      {
          case UPDATE_REGISTRATION_LIST:
          {
              // Contact details are read from the settings first and passed to whichever
              // controller overload runs.
              DRContactInformation contactInfo = getContactInfo();
              // m_info is null whenever no device Vector was given, including a null Vector passed
              // to the list overload, and then the call without a list is used.
              if( m_info == null ) 
                m_drcInterface.updateDeviceRegistrationList( contactInfo, this, null );
              else
              {
                m_drcInterface.updateDeviceRegistrationList( contactInfo, (Vector)m_info, this, null );
              }
            break;
          }
          case ADD_NEW_DEVICES_TO_REGISTRATION_LIST:
          {
		      m_drcInterface.addNewDevicesToRegistrationList( (Vector)m_info, m_registerNow, this, null );
            break;
          }
          case GET_CONTACT_INFORMATION:
          {
            try {
                // Answered locally: the details are rebuilt from the settings on each request
                // rather than asked from the controller.
                m_cbObj.handleServerEvent( new ContactInformationEvent( getContactInfo() ) );
            } catch (ServerException se) {
            }
              break;
          }
          case SET_CONTACT_INFORMATION:
          {
            try {
                // The settings are written before the event is sent, and the event carries the
                // caller's own object, not one read back from the settings.
                setContactInfo((DRContactInformation) m_info);
                m_cbObj.handleServerEvent( new ContactInformationEvent( (DRContactInformation)m_info ) );
            } catch (ServerException se) {
            }
              break;
          }

          case GET_DEVICES_THAT_HAVE_BEEN_REGISTERED:
          {
              m_drcInterface.getDevicesThatHaveBeenRegistered(this, null);
              break;
          }
          case GET_DEVICES_THAT_HAVE_NOT_BEEN_REGISTERED:
          {
              m_drcInterface.getDevicesThatHaveNotBeenRegistered(this, null);
              break;
          }
          case CONNECT_TO_SERVER:
          {
              m_drcInterface.connectTo3ComServer(this,null);
              break;
          }         
          case  SEND_REGISTRATION_DATA:
          {
              m_drcInterface.sendRegistrationData(this,null);
              break;
          }         
          case GET_RESPONSE_FROM_SERVER:
          {
              // Each response request gives the controller a freshly created queue instead of the
              // shared DeviceRegistration queue.
              m_drcInterface.getResponseFromServer(this, new CMCommandQueue("Device Registration Server Queue"));
              break;
          }
          case GET_SHOW_NEW_DEVICES_FOUND_DIALOG:
          {
            try {
                // The flag is read from the settings, and that read may first rewrite an invalid
                // stored value to true before the event is sent.
                m_cbObj.handleServerEvent( new RegistrationDialogInfoEvent( getShowNewDevicesFound() ) );
            } catch (ServerException e) {
            }
              break;
          }
          case SET_SHOW_NEW_DEVICES_FOUND_DIALOG:
          {
            setShowNewDevicesFound( ((Boolean)m_info).booleanValue() );
            // This does not need to call back at present
             break;
          }
          case CANCEL_SEND_REGISTRATION_DATA:
          {
              m_drcInterface.cancelSendRegistrationData();
              break;
          }
	      // Unknown command codes are answered with a plain ServerEvent whose result is 1 instead
	      // of the 0 every request method returns.
	      default:
            try {
          	    m_cbObj.handleServerEvent( new ServerEvent( new ServerCmdResult( 1 ) ) );
            } catch (ServerException e) {
            }
      }
    }
    
	/**
	 * Listener callbacks wrap what the controller reports in an event for the client handler. The
	 * first argument of RegisteredDevicesEvent tells the cases apart: 0 registered devices, 1
	 * devices not yet registered, 2 list updated, 3 newly added devices.
	 */
	public void getDevicesThatHaveBeenRegisteredCB(Vector devices) 
    {
        try {
            m_cbObj.handleServerEvent( new RegisteredDevicesEvent( 0 , devices) );
        } catch (ServerException e) {
        }
    }

    public void getDevicesThatHaveNotBeenRegisteredCB(Vector devices) 
    {        
        try {
            m_cbObj.handleServerEvent( new RegisteredDevicesEvent( 1 , devices) );
        } catch (ServerException e) {
        }
    }
    
    /**
     * The three remote-server callbacks share one event class and differ only in the subtype:
     * connect, data sent or response.
     */
    public void connectToServerCB(RegistrationEvent info)
    {
        try {
            m_cbObj.handleServerEvent( new DeviceRegistrationEvent( info, 
                                      DeviceRegistrationEvent.REMOTE_SERVER_CONNECT ) );
       } catch (ServerException e) {
       }
    }
 
    public void sendRegistrationDataCB(RegistrationEvent info)
    {
        try {
            m_cbObj.handleServerEvent( new DeviceRegistrationEvent( info, 
                                      DeviceRegistrationEvent.REMOTE_SERVER_DATA_SENT ) );
       } catch (ServerException e) {
       }
    }
    
    public void responseFromServerCB(RegistrationEvent info)
    {
        try {
            m_cbObj.handleServerEvent( new DeviceRegistrationEvent( info, 
                                      DeviceRegistrationEvent.REMOTE_SERVER_RESPONSE ) );
       } catch (ServerException e) {
       }
    }
    
    public void isDeviceRegisteredCB(Vector devices) {
        // Clients don't care about this tell
    }
    
    /**
     * No device list accompanies code 2, so the event carries null.
     */
    public void updateDeviceRegistrationListCB() {
        try {
            m_cbObj.handleServerEvent( new RegisteredDevicesEvent( 2 , null) );
        } catch (ServerException e) {
        }
    }   
    
    public void addNewDevicesToRegistrationListCB(Vector newlyAddedDevices) {
        try {
            m_cbObj.handleServerEvent( new RegisteredDevicesEvent( 3 , newlyAddedDevices) );
        } catch (ServerException e) {
        }
    }   
    
    private Boolean getShowNewDevicesFound() {
        //  Retrieve our configuration file
        SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );
        
        //  Read whether the new-devices dialog should be shown; invalid or missing values reset to true
        String showDialog = appInfo.getProperty( "deviceregistration.dialog", "ShowNewDevicesFound" );
        if( showDialog != null ) 
        {
            // Normalising first means a stored " False " becomes "false" and yields false.
            showDialog = showDialog.trim().toLowerCase();
            
            // Anything else, such as "yes", is overwritten with "true" so the next read finds a
            // valid value.
            if( showDialog.equals( "" ) || ( !showDialog.equals( TRUE ) && !showDialog.equals( FALSE ) ) ) 
            {
		appInfo.setProperty("deviceregistration.dialog", "ShowNewDevicesFound", TRUE);
                return( new Boolean( true ) );
            } 
            return( new Boolean( showDialog.equals( TRUE ) ) );
        }   
      
        appInfo.setProperty( "deviceregistration.dialog", "ShowNewDevicesFound", TRUE );
        return( new Boolean( true ) );    
    }    

    
    /**
     *  Set the state of the device registration
     *
     *@param  showDialog  Value to set ShowNewDevicesFound property to
     */
    private void setShowNewDevicesFound( boolean showDialog )
    {
        //  Retrieve our configuration file
        SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );
        
        // Writes the same lowercase strings that getShowNewDevicesFound accepts, so a value set
        // here is read back unchanged.
        if( showDialog )
            appInfo.setProperty( "deviceregistration.dialog", "ShowNewDevicesFound", TRUE );
        else
            appInfo.setProperty( "deviceregistration.dialog", "ShowNewDevicesFound", FALSE );
    }    
    


    /**
     * Stores all twenty text fields under the deviceregistration.customerInfo and
     * deviceregistration.resellerInfo sections; the keys must match those read in getContactInfo,
     * or saved values would not load again. The user address goes to AddressLineOne and the second
     * address line to AddressLineTwo.
     */
    private void setContactInfo( DRContactInformation info )
    {
        //  Retrieve our configuration file
        SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );
 
	      appInfo.setProperty( "deviceregistration.customerInfo", "FirstName", info.getUserFirstName() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "LastName", info.getUserLastName() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "Company", info.getUserCompany() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "AddressLineOne", info.getUserAddress() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "AddressLineTwo", info.getUserAddress2() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "Town", info.getUserTown() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "State", info.getUserState() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "ZipCode", info.getUserZipCode() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "Country", info.getUserCountry() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "Email", info.getUserEmail() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "PhoneCountry", info.getUserPhoneCountry() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "PhoneArea", info.getUserPhoneArea() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "PhoneNumber", info.getUserPhoneNumber() );
	      appInfo.setProperty( "deviceregistration.customerInfo", "PhoneExtension", info.getUserPhoneExtension() );
        
	      appInfo.setProperty( "deviceregistration.resellerInfo", "Name", info.getResellerName() );
	      appInfo.setProperty( "deviceregistration.resellerInfo", "Email", info.getResellerEmail() );
	      appInfo.setProperty( "deviceregistration.resellerInfo", "PhoneCountry", info.getResellerPhoneCountry() );
	      appInfo.setProperty( "deviceregistration.resellerInfo", "PhoneArea", info.getResellerPhoneArea() );
	      appInfo.setProperty( "deviceregistration.resellerInfo", "PhoneNumber", info.getResellerPhoneNumber() );
	      appInfo.setProperty( "deviceregistration.resellerInfo", "PhoneExtension", info.getResellerPhoneExtension() );

        // The three flags are saved as "true" or "false", which getContactInfo reads back without
        // regard to case.
        if ( info.getUserSpecified() )
        {
           appInfo.setProperty( "deviceregistration.customerInfo", "specified", "true");
        }
        else
        {
           appInfo.setProperty( "deviceregistration.customerInfo", "specified", "false");
        } 

        if ( info.getUserConsent() )
        {
           appInfo.setProperty( "deviceregistration.customerInfo", "consent", "true");
        }
        else
        {
           appInfo.setProperty( "deviceregistration.customerInfo", "consent", "false");
        } 

        if ( info.getResellerInformationEntered() )
        {
           appInfo.setProperty( "deviceregistration.resellerInfo", "infoEntered", "true");
        }
        else
        {
           appInfo.setProperty( "deviceregistration.resellerInfo", "infoEntered", "false");
        } 
    }

    /**
     * Builds a new DRContactInformation from the settings and writes nothing back, unlike
     * getShowNewDevicesFound. Text fields are set only when their key exists, so a missing key
     * leaves whatever value the new object starts with.
     */
    private DRContactInformation getContactInfo()
    {
      SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );

	DRContactInformation details = new DRContactInformation();

	String customerFirstName = appInfo.getProperty( "deviceregistration.customerInfo", "FirstName" );
	String customerLastName = appInfo.getProperty( "deviceregistration.customerInfo", "LastName" );
	String customerCompany = appInfo.getProperty( "deviceregistration.customerInfo", "Company" );
	String customerAddressLineOne = appInfo.getProperty( "deviceregistration.customerInfo", "AddressLineOne" );
	String customerAddressLineTwo = appInfo.getProperty( "deviceregistration.customerInfo", "AddressLineTwo" );
	String customerTown = appInfo.getProperty( "deviceregistration.customerInfo", "Town" );
	String customerState = appInfo.getProperty( "deviceregistration.customerInfo", "State" );
	String customerZipCode = appInfo.getProperty( "deviceregistration.customerInfo", "ZipCode" );
	String customerCountry = appInfo.getProperty( "deviceregistration.customerInfo", "Country" );
	String customerEmail = appInfo.getProperty( "deviceregistration.customerInfo", "Email" );
	String customerPhoneCountry = appInfo.getProperty( "deviceregistration.customerInfo", "PhoneCountry" );
	String customerPhoneArea = appInfo.getProperty( "deviceregistration.customerInfo", "PhoneArea" );
	String customerPhoneNumber = appInfo.getProperty( "deviceregistration.customerInfo", "PhoneNumber" );
	String customerPhoneExtension = appInfo.getProperty( "deviceregistration.customerInfo", "PhoneExtension" );

	String resellerName = appInfo.getProperty( "deviceregistration.resellerInfo", "Name" );
	String resellerEmail = appInfo.getProperty( "deviceregistration.resellerInfo", "Email" );
	String resellerPhoneCountry = appInfo.getProperty( "deviceregistration.resellerInfo", "PhoneCountry" );
	String resellerPhoneArea = appInfo.getProperty( "deviceregistration.resellerInfo", "PhoneArea" );
	String resellerPhoneNumber = appInfo.getProperty( "deviceregistration.resellerInfo", "PhoneNumber" );
	String resellerPhoneExtension = appInfo.getProperty( "deviceregistration.resellerInfo", "PhoneExtension" );

        // Each flag is true when its key is absent; when present, only "true" in any case gives
        // true, so "TRUE" gives true while "yes" or an empty value gives false.
        String specified = appInfo.getProperty( "deviceregistration.customerInfo", "specified");
        if( specified != null ) { 
           if ( specified.equalsIgnoreCase( "true" ) )
           {
              details.setUserSpecified(true);
           }
           else
           {
              details.setUserSpecified(false);
           }
        }
        else {
            details.setUserSpecified(true);
        }
        String consent = appInfo.getProperty( "deviceregistration.customerInfo", "consent");
	if( consent != null )
	{
            if ( consent.equalsIgnoreCase( "true" ) )
            {
              details.setUserConsent(true);
            }
            else
            {
              details.setUserConsent(false);
            }
        } 
	else
	{
            details.setUserConsent(true);
        } 
        
        String infoEntered = appInfo.getProperty( "deviceregistration.resellerInfo", "infoEntered");
	if( infoEntered != null )
	{
            if ( infoEntered.equalsIgnoreCase( "true" ) )
            {
              details.setResellerInformationEntered(true);
            }
            else
            {
              details.setResellerInformationEntered(false);
            }
        }
	else
	{
            details.setResellerInformationEntered(true);
        }
        
	if( customerFirstName != null ) 
	  	details.setUserFirstName( customerFirstName );
	if( customerLastName != null ) 
	  	details.setUserLastName( customerLastName );
	if( customerCompany != null ) 
	  	details.setUserCompany( customerCompany );
	if( customerAddressLineOne != null ) 
	  	details.setUserAddress( customerAddressLineOne );
	if( customerAddressLineTwo != null ) 
		 details.setUserAddress2( customerAddressLineTwo );
	if( customerTown != null ) 
		 details.setUserTown( customerTown );
	if( customerState != null ) 
		 details.setUserState( customerState );
	if( customerZipCode != null ) 
		 details.setUserZipCode( customerZipCode );
	if( customerCountry != null ) 
		 details.setUserCountry( customerCountry );
	if( customerEmail != null ) 
		 details.setUserEmail( customerEmail );
	if( customerPhoneCountry != null ) 
		 details.setUserPhoneCountry( customerPhoneCountry );
	if( customerPhoneArea != null ) 
		 details.setUserPhoneArea( customerPhoneArea );
	if( customerPhoneNumber != null ) 
		 details.setUserPhoneNumber( customerPhoneNumber );
	if( customerPhoneExtension != null ) 
		 details.setUserPhoneExtension( customerPhoneExtension );
	if( resellerName != null ) 
		 details.setResellerName( resellerName );
	if( resellerEmail != null ) 
		 details.setResellerEmail( resellerEmail );
	if( resellerPhoneCountry != null ) 
		 details.setResellerPhoneCountry( resellerPhoneCountry );
	if( resellerPhoneArea != null ) 
		 details.setResellerPhoneArea( resellerPhoneArea );
	if( resellerPhoneNumber != null ) 
		 details.setResellerPhoneNumber( resellerPhoneNumber );
	if( resellerPhoneExtension != null ) 
		details.setResellerPhoneExtension( resellerPhoneExtension );

	return details;
    }

}
