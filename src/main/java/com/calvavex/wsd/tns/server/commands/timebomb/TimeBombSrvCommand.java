package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.baseapiprivate.registration.BaseApi_RegistrationHandler;
import com.calvavex.wsd.tns.baseapiprivate.registration.BaseApi_Version;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_LicenseKeyValidatorInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationInformationV2Interface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.factory.AbstractServerFactory;
import com.calvavex.wsd.tns.shelf.registry.Registry;
import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TimeBombSrvCommand extends ServerCommand implements TimeBombInterface
{
  private static Logger                s_logger    = null;
  static
  {
    s_logger = Logger.getLogger(TimeBombSrvCommand.class.getName());
  }

  //instance data
  int                                m_type;
  String                             m_packageID;
  String                             m_licenseKey;
  final BaseRegistrationInformation  m_baseRegInfo = AbstractServerFactory.getInstance().getBaseRegistrationInformation();

  //types of calls to timebomb
  public static final int GET                 = 1;
  public static final int SET_REGISTERED      = 2;
  public static final int SET_LICENSE_KEY     = 3;
  public static final int NOTIFY_EXPIRED      = 4;
  public static final int GET_NOTIFIED        = 5;
  public static final int CHECK_LICENSE_KEY   = 6;
  public static final int AUTO_ACTIVATE       = 7;

  //registry keys
  private static final String LAST_INVOKED_DATE                 = "";
  private static final String INSTALL_DATE                      = "ISD";
  private static final String SERIAL_NUMBER                     = "";
  private static final String LICENSE_KEY                       = "LCS";
  private static final String ACTIVATION_KEY                    = "ACK";
  private static final String CLASSES_ROOT                      = "SOFTWARE\\Classes";
  private static final String NETMAN_CLASSES                    = "coms.netman.1\\Extensions";
  private static final RegistryKey ROOT_KEY               = Registry.LOCAL_MACHINE;
  private static final String TNS_REGISTRY                      = "TNS";
  private static final String TNS_ACTIVATION_KEY                = "KEY";
  private static final String TNS_SERIAL_NUMBER                 = "SERIAL";
  private static final int CURRENT_DAYS_EXPIRED                 = -1;


  /**
   * Returns time bomb information.
   * @exception ServerException couldn't construct or execute command
   */
  public ServerCmdResult getTimeBombInfo(ServerEventHandler cbObj) throws ServerException
  {
    //set the type of command and callback object
    m_type      = GET;
    m_cbObj     = cbObj;

    //get base package ID
    m_packageID = m_baseRegInfo.getPackagePrefix();

    //execute the command
    execute();
    return new ServerCmdResult(0, null);
  }


  /**
   * Tells install app that package has been registered.
   *
   * param packageID Package ID of product to set as registered
   * @return ServerCmdResult  Results of command
   * @exception ServerException couldn't construct or execute command
   */
  public ServerCmdResult setRegistered(String packageID) throws ServerException
  {
    m_type = SET_REGISTERED;
    m_packageID = packageID;
    execute();
    return new ServerCmdResult(0, null);
  }


  /**
   * Sets license key for a product.
   *
   * param packageID Prefix of product to set license key for
   * param licenseKey License key to set
   * @return ServerCmdResult  Results of command
   * @exception ServerException couldn't construct or execute command
   */
  public ServerCmdResult setLicenseKey(ServerEventHandler cbObj, String packageID, String licenseKey) throws ServerException
  {
    //set the type of command and callback object
    m_type = SET_LICENSE_KEY;
    m_cbObj = cbObj;
    m_packageID = packageID;
    m_licenseKey = licenseKey;
    execute();
    return new ServerCmdResult(0, null);
  }


  /**
   * Returns if the product's license key is valid.
   *
   * param packageID Prefix of product's license key to check
   * param licenseKey License key to check
   * @return ServerCmdResult  Results of command
   * @exception ServerException couldn't construct or execute command
   */
  public ServerCmdResult isValidLicenseKey(ServerEventHandler cbObj, String packageID, String licenseKey) throws ServerException
  {
    //set the type of command and callback object
    m_type          = CHECK_LICENSE_KEY;
    m_cbObj         = cbObj;
    m_packageID     = packageID;
    m_licenseKey    = licenseKey;
    execute();
    return new ServerCmdResult(0, null);
  }


  /**
   * Notify that the following packages are expired.
   *
   * param packageID Package ID of product expired
   * @return ServerCmdResult  Results of command
   * @exception ServerException couldn't construct or execute command
   */
  public ServerCmdResult notifyExpired(String packageID) throws ServerException
  {
    m_type = NOTIFY_EXPIRED;
    m_packageID = packageID;
    execute();
    return new ServerCmdResult(0, null);
  }


  /**
   * Returns the packages whose end user has been notified of expiry.
   *
   * @return ServerCmdResult    Results of command
   * @exception ServerException couldn't construct or execute command
   */
  public ServerCmdResult getNotified(ServerEventHandler cbObj) throws ServerException
  {
    m_type = GET_NOTIFIED;
    m_cbObj = cbObj;
    execute();
    return new ServerCmdResult(0, null);
  }


  /**
   * Does auto-activation.
   *
   * @return ServerCmdResult    Results of command
   * @exception ServerException couldn't construct or execute command
   */
  public ServerCmdResult autoActivate(ServerEventHandler cbObj) throws ServerException
  {
    m_type = AUTO_ACTIVATE;
    m_cbObj = cbObj;
    execute();
    return new ServerCmdResult(0, null);
  }


  /**
   * Runs the command.
   *
   */
  public void runCommand()
  {
    switch (m_type)
    {
      case GET:
        doGet();
        break;

      case SET_REGISTERED:
        doSetRegistered();
        break;

      case SET_LICENSE_KEY:
        doSetLicenseKey();
        break;

      case NOTIFY_EXPIRED:
        doNotifyExpired();
        break;

      case GET_NOTIFIED:
        doGetNotified();
        break;

      case CHECK_LICENSE_KEY:
        doCheckLicenseKey();
        break;

      case AUTO_ACTIVATE:
        doAutoActivate();
        break;

    }
  }


  //*************************************************************************************************
  //"Do" methods
  //*************************************************************************************************

  /**
   * Returns time bomb information.
   */
  private void doGet()
  {
    TimeBombEvent event = getTimeBombEvent();
    try { m_cbObj.handleServerEvent(event); }
      catch (Exception e)
    {
      if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send timebomb event to client. - ", e);
    }
  }


  /**
   * Tells install app that package has been registered.
   */
  private void doSetRegistered()
  {
    //get the registration handler
    BaseApi_RegistrationHandler   regHndlr = BaseApi_RegistrationHandler.getRegistrationHandler();

    //set activation key
    setActivationKey(m_baseRegInfo);

    //notify install app
    regHndlr.notifyRegistered(m_packageID);
  }


  /**
   * Sets license key for a product.
   *
   */
  private void doSetLicenseKey()
  {
    //check "check" method to see if license key is valid
    boolean isLicenseKeyValid = (getLicenseKeyValidCode(m_licenseKey) == 0);

    //the set license key event to send back to java client
    ServerEvent result;

    if (isLicenseKeyValid)
    {
      //set the license key
      setLicenseKey(createLicenseKey());
      
      //if product does not use web-based registration then the
      //license key means its registered
      if (!m_baseRegInfo.usesWebRegistration())
        doSetRegistered();

      //set valid or not. command result true if valid.
      result = new TimeBombLicenseKeyEvent(new ServerCmdResult(0));
    }
    else
      //set valid or not. command result false if invalid
      result = new TimeBombLicenseKeyEvent(new ServerCmdResult(1));

    //send results back to java client
    try { m_cbObj.handleServerEvent(result); }
      catch (Exception e)
    {
      if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send set license key result to client. - ", e);
    }
  }


  /**
   * Returns if the product's license key is valid.
   *
   */
  private void doCheckLicenseKey()
  {
    //get if checked license key is valid
    ServerEvent result = getLicenseKeyValidCodeEvent(m_licenseKey);

    //send back to java client
    try { m_cbObj.handleServerEvent(result); }
      catch (Exception e)
    {
      if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send check license key result to client. - ", e);
    }
  }


  /**
   * Notify that the following packages are expired.
   *
   */
  private void doNotifyExpired()
  {
    BaseApi_RegistrationHandler regHndlr = BaseApi_RegistrationHandler.getRegistrationHandler();
    regHndlr.notifyExpired(m_packageID);
  }


  /**
   * Returns the packages whose end user has been notified of expiry.
   *
   */
  private void doGetNotified()
  {
    BaseApi_RegistrationHandler regHndlr = BaseApi_RegistrationHandler.getRegistrationHandler();

    Vector notifiedPackages = regHndlr.getNotifiedOfExpiry();

    TimeBombGetNotifiedEvent event = new TimeBombGetNotifiedEvent(new ServerCmdResult(0), notifiedPackages);

    try { m_cbObj.handleServerEvent(event); }
      catch (Exception e)
    {
      if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send timebomb get notified event to client. - ", e);
    }
  }

  /**
   * Does auto-activation.
   *
   */
  private void doAutoActivate()
  {
    AutoActivateInformation [] autoActivateInfo = m_baseRegInfo.getAutoActivateInformation();

    if (autoActivateInfo != null)
    {
      for (int i = 0; i < autoActivateInfo.length; i++)
      {
        //set fake activation information (if not eval)
        if (!isEval(autoActivateInfo[i].getFromProduct()))
          setFakeActivationInformation(autoActivateInfo[i].getToProduct());
      }
    }

    //send back to java client
    TimeBombAutoActivateEvent event = new TimeBombAutoActivateEvent(new ServerCmdResult(0));

    try { m_cbObj.handleServerEvent(event); }
      catch (ServerException e)
    {
      if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send auto-activate event to client", e);
    }
  }

  private void setFakeActivationInformation(FakeBaseRegistrationInformation fakeInfo)
  {
    if (isEval(fakeInfo))
    {
      //fake prerequisite registration info hasn't been set yet so set it
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "Fake registration info not set - create it");

      //set serial number
      setSerialNumberInRegistry(fakeInfo.getPackagePrefix(), fakeInfo.getVersion(),
                                fakeInfo.getSerialNumber());

      //set activation key
      setActivationKey(fakeInfo);
    }
    else
    {
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "Fake registration info has already been set");
    }

  }

  //*************************************************************************************************
  //Calculation methods
  //*************************************************************************************************


  /**
   * Returns if the product's license key is valid.
   *
   * param licenseKeyStr  License key string in base 36
   * return int  The validation code
   */
  private int getLicenseKeyValidCode(String licenseKeyStr)
  {
    return getLicenseKeyValidCodeEvent(licenseKeyStr).getResultCode();
  }


  /**
   * Returns if the product's license key is valid.
   *
   * param licenseKeyStr  License key string in base 36
   * return TimeBombCheckLicenseKeyEvent  The validation code and presentable license key information
   */
  private TimeBombCheckLicenseKeyEvent getLicenseKeyValidCodeEvent(String licenseKeyStr)
  {
    TimeBombCheckLicenseKeyEvent event = new TimeBombCheckLicenseKeyEvent();
    int resultCode = 3;

    //verify license key starts with prefix
    long licenseKey = 0;
    if (licenseKeyStr.startsWith(m_packageID))
    {
      try
      {
        //create raw base 10 license key from base 36 string
        licenseKey = TimeBombUtils.getRawId(licenseKeyStr, m_packageID);

        //retrieve all the pertinent information from the license key
        BaseApi_LicenseKeyValidatorInterface validator = m_baseRegInfo.getLicenseKeyValidator();
        long licenseKeyBitmask = m_baseRegInfo.getLicenseKeyEncodingBitmask();
        Date licenseKeyDate = null;
        try         
        {
        	licenseKeyDate = TimeBombUtils.getDateFromId(licenseKey, licenseKeyBitmask).getTime();
        } catch (DateFormatException dfe) {
        	//date is invalid so we will tell license key validator this and it can decide to go on or not
        }        
        Version licenseKeyCurVer = TimeBombUtils.getCurrentVersionFromId(licenseKey, licenseKeyBitmask);
        Version licenseKeyLastRegVer = TimeBombUtils.getLastRegisteredVersionFromId(licenseKey, licenseKeyBitmask);
        Version lastRegVer = getLastRegisteredVersion();

        //call subclass validator to see if license key is valid
        int licenseKeyValidCode = validator.isValidLicenseKey(licenseKey, licenseKeyDate,
                                                              new BaseApi_Version(m_baseRegInfo.getVersion()),
                                                              new BaseApi_Version(licenseKeyCurVer),
                                                              new BaseApi_Version(lastRegVer),
                                                              new BaseApi_Version(licenseKeyLastRegVer));

        //return codes
        switch (licenseKeyValidCode)
        {
          case 0:
            //set result
            resultCode = 0;
            break;

          case 1:
            //set result
            resultCode = 1;
            break;

          case 2:
            {
              //set result and extra info
              resultCode = 2;
              
              //get package description of version required for upgrade
              BaseApi_RegistrationInformationV2Interface regInfo = null;
              Version reqVersion = new Version(licenseKeyLastRegVer);
              boolean needs3ComBit = false;
              if (new Version(licenseKeyLastRegVer).compareTo(new Version("1.0")) < 0)
              {
                regInfo = AutoActivateInformation.getFromProductForFakeVersion(m_baseRegInfo.getAutoActivateInformation(),
                                                                               reqVersion);
              }
              else
              {
                regInfo = getRegistrationInfoForPreviousVersion(reqVersion);
                needs3ComBit = true;
              }

              String details = null;
              if (regInfo != null)
              {
                if (needs3ComBit)
                  details = SISystemInfo.getSystemInfo().formatAppName(1, regInfo.getPackageDescription(false));
                else
                  details = regInfo.getPackageDescription(false);
              }
              else
              {
                if (s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR, "Failed to find registration info for required version: "
                               + licenseKeyLastRegVer);
              }
              event.setExtraInfo(details);              
            }
            break;

          default:
            resultCode = 3;
            break;
        }

      }
      catch (IdFormatException ife)
      {
        if (s_logger.isEnabledFor(Level.WARN)) s_logger.log(Level.WARN, "Wrong license key format", ife);
          resultCode = 3;
      }
    }
    else
      resultCode = 4;

    event.setResultCode(resultCode);
    return event;
  }


  /**
   * Returns current days.
   * 
   */
  private int getCurrentDays()
  {
    //current days to return to java (way to expire product by default)
    int currentDays = CURRENT_DAYS_EXPIRED;

    //set install date
    Calendar installDate = null;
    boolean installDateExists = false;
    boolean isInstallDateValid = false;
    try
    {
      installDate = getInstallDate();
      installDateExists = true;
      isInstallDateValid = true;
    }
    catch (MissingIDException mide)
    {
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "No install date in registry");
      installDateExists = false;
    }
    catch (InvalidIDException iide)
    {
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "Invalid install date in registry");
      isInstallDateValid = false;
    }
    
    //set last invoked date
    Calendar lastInvokedDate = null;
    boolean lastInvokedDateExists = false;
    boolean isLastInvokedDateValid = false;
    try
    {
      lastInvokedDate = getLastInvokedDate();
      lastInvokedDateExists = true;
      isLastInvokedDateValid = true;
    }
    catch (MissingIDException mide)
    {
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "No last invoked date in registry");
      lastInvokedDateExists = false;
    }
    catch (InvalidIDException iide)
    {
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "Invalid last invoked date in registry");
      isLastInvokedDateValid = false;
    }

    boolean isFirstTimeRun = (!installDateExists && !lastInvokedDateExists);
    boolean datesValid = isInstallDateValid && isLastInvokedDateValid;
    boolean clocked = false;
    if (isFirstTimeRun || datesValid)
    {
      //either this is the first time run or both dates were found and both dates are valid
      //so now we need to see if one of the dates is invalid via future clock changes
      
      //only need to set dates on first time run...
      if (isFirstTimeRun)
      {
        if (s_logger.isEnabledFor(Level.DEBUG))
          s_logger.log(Level.DEBUG, "First time run - set install date and last time run in the registry");

        //on first time run, create date and actually set it in the registry
        installDate = setInstallDate();
        lastInvokedDate = setLastInvokedDate();
      }

      //check that dates created successfully
      if ((lastInvokedDate != null) && (installDate != null))
      {
        //analyze dates for future clock changes
        clocked = TimeBombUtils.isClocked(lastInvokedDate) || TimeBombUtils.isClocked(installDate);
        if (clocked && s_logger.isEnabledFor(Level.DEBUG))
          s_logger.log(Level.DEBUG, "One of the dates is in the future - set to clocked");
      }
      else
      {
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "Failed to create one of the dates - set to clocked");
        clocked = true;
      }
    }
    else
    {
      //if here, one of the dates is missing or invalid
      if (s_logger.isEnabledFor(Level.DEBUG))
          s_logger.log(Level.DEBUG, "Registry keys were modified or deleted - set to clocked");
      clocked = true;
    }

    //detect expiry
    if (clocked)
    {
      //if one of the dates is in the future, then break the program (set days = -1)
      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, "Machine was clocked - expire the application");
      currentDays = CURRENT_DAYS_EXPIRED;
    }
    else
    {
      //change current days to current day
      currentDays = TimeBombUtils.getCurrentDay(installDate);

      //set last invoked date if we didn't already (we know the date is valid at this point)
      if (!isFirstTimeRun)
        lastInvokedDate = setLastInvokedDate();
    }

    return currentDays;
  }


  /**
   * Returns time bomb event.
   * 
   */
  private TimeBombEvent getTimeBombEvent()
  {
    //create a vector to store the info about timebomb packages
    Vector timebombInfos = new Vector();

    //current days (will be set to expired by default and if wrong time clock change has occurred)
    int currentDays = getCurrentDays();

    //set install date
    Calendar installDate = null;
    try         
    {
    	installDate = getInstallDate();
    } catch (MissingIDException mide) {
    	if (s_logger.isEnabledFor(Level.DEBUG))
    		s_logger.log(Level.DEBUG, "No install date in registry", mide);
    } catch (InvalidIDException iide) {
    	if (s_logger.isEnabledFor(Level.DEBUG))
    		s_logger.log(Level.DEBUG, "Invalid install date in registry", iide);
    }

    long baseSerialNumber = 0;
    try       
    {
    	//try get base package serial number
    	baseSerialNumber = getSerialNumber(m_baseRegInfo);
    } catch (MissingIDException mide)  {
    	//doesn't exist yet so set it
    	if (s_logger.isEnabledFor(Level.DEBUG))
    		s_logger.log(Level.DEBUG, "No serial number in the registry - create a new one");
    	baseSerialNumber = setSerialNumber();
    } catch (InvalidIDException iide)  {
    	//invalid so re-set it
    	if (s_logger.isEnabledFor(Level.DEBUG))
    		s_logger.log(Level.DEBUG, "Invalid serial number in the registry - create a new one");
    	baseSerialNumber = setSerialNumber();
    }

    //fill in the information we will return

    //before getting data pertaining to base package, check auto-unlock and reuse stuff
    checkReuseLicenseKey();
    checkAutoUnlock();

    TimeBombPackageInfo info = new TimeBombPackageInfo();
    long activationKey = TimeBombUtils.makeKey(baseSerialNumber, m_baseRegInfo.getRegistrationBitmask());
    info.setPackageID(m_baseRegInfo.getPackagePrefix());
    info.setCurrDays(currentDays);
    info.setDescription(m_baseRegInfo.getPackageDescription(false));
    info.setVersion(m_baseRegInfo.getVersion());
    info.setEvalDays(m_baseRegInfo.getEvalPeriod());
    info.setInstallDate(installDate);
    info.setIsEvalVersion(isEval(m_baseRegInfo));
    
    info.setSerialNumber(TimeBombUtils.formatId(baseSerialNumber, BASE_PACKAGE_ID));
    info.setActivationKey(TimeBombUtils.formatId(activationKey, m_baseRegInfo.getPackagePrefix(), true));
    
    info.setProductCode(m_baseRegInfo.getProductCode());
    info.setURL(m_baseRegInfo.getRegistrationURL());
    info.setUsesWebRegistration(m_baseRegInfo.usesWebRegistration());
    info.setUsesLicenseKeyValidation(m_baseRegInfo.usesLicenseKeyValidation());

    if (info.usesLicenseKeyValidation())
    {
      info.setAllowsLicenseKeyEntry(m_baseRegInfo.allowsLicenseKeyEntry());

      try
      {
        long licenseKey = getLicenseKey(new Version(m_baseRegInfo.getVersion()));
        
        String licenseKeyStr = TimeBombUtils.formatId(licenseKey, m_baseRegInfo.getPackagePrefix());
        info.setLicenseKey(licenseKeyStr);
  
        //validate the license key too
        int licenseKeyValidCode = getLicenseKeyValidCode(licenseKeyStr);
        info.setLicenseKeyValidCode(licenseKeyValidCode);
      }
      catch (MissingIDException mide)
      {
        info.setLicenseKeyValidCode(3);
      }
      catch (InvalidIDException iide)
      {
        info.setLicenseKeyValidCode(3);
      }
    }
    
    String[] allURLParams = getURLParams(info.getSerialNumber(), info.getLicenseKey());
    info.setURLParams(allURLParams);

    //add info about package to the vector
    timebombInfos.addElement(info);

    //set object to be returned
    TimeBombEvent event = new TimeBombEvent(new ServerCmdResult(0), timebombInfos);

    return event;
  }

  private String[] getURLParams(String serialNumber, String licenseKey)
  {
    String baseUpgrade = (isUpgrade() ? "yes" : "no");
    String osVersion = SISystemInfo.getSystemInfo().getOSVersion();

    String[] basicURLParams = new String[6];
    basicURLParams[0] = TimeBombUtils.getResourceString("IDS_URL_PARAM_Serial") + "=" + serialNumber;
    basicURLParams[1] = TimeBombUtils.getResourceString("IDS_URL_PARAM_Version") + "=" + m_baseRegInfo.getVersion();
    basicURLParams[2] = TimeBombUtils.getResourceString("IDS_URL_PARAM_BasePartNum") + "=" + m_baseRegInfo.getProductCode();
    basicURLParams[3] = TimeBombUtils.getResourceString("IDS_URL_PARAM_Upgrade") + "=" + baseUpgrade;
    basicURLParams[4] = TimeBombUtils.getResourceString("IDS_URL_PARAM_OSVersion") + "=" + osVersion;
    basicURLParams[5] = TimeBombUtils.getResourceString("IDS_URL_PARAM_Category") + "=" + m_baseRegInfo.getCategory();                        

    String [] addURLParams = m_baseRegInfo.getRegistrationURLParams();
    
    String [] allURLParams = new String[basicURLParams.length + addURLParams.length];
    System.arraycopy(basicURLParams, 0, allURLParams, 0, basicURLParams.length);
    System.arraycopy(addURLParams, 0, allURLParams, basicURLParams.length, addURLParams.length);
    
    return allURLParams;
  }
  
  //*************************************************************************************************
  //Registry methods
  //*************************************************************************************************

  /**
   * Returns the serial number for a particular package and version stored the old way (base 10).
   *
   * param     packageID Package ID of package to get serial number for
   * param     version Version of package to get serial number for
   * return    long  Serial number in base 10 format
   */
  private long getOldSerialNumber(String packageID, Version version) throws MissingIDException
  {
    //now get the serial number that corresponds to current package
    boolean serialOk  = false;
    long serialNumber = 0;

    RegistryKey rootKey = Registry.LOCAL_MACHINE;
    RegistryKey regKey = rootKey.createSubKey(CLASSES_ROOT + "\\TNS\\" + packageID + "\\" + version.toString());

    Object objValue = regKey.getValue("SERIAL");
    if (objValue != null && !objValue.equals(""))
    {
      try
      {
        String sSerialNumber = objValue.toString();
        serialNumber = Long.valueOf(sSerialNumber).longValue();
        serialOk = true;
      }
      catch (Exception e)
      {
        if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Error reading serial number from registry for package: " + packageID);
      }
    }

    if (!serialOk)
      throw new MissingIDException(this, packageID);

    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Old serial number: " + serialNumber);
    return serialNumber;
  }

  private long getSerialNumber(BaseApi_RegistrationInformationV2Interface regInfo) throws MissingIDException, InvalidIDException
  {
    String prefix = regInfo.getPackagePrefix();
    Version version = new Version(regInfo.getVersion());

    if (!(regInfo instanceof BaseRegistrationInformation))
    {
      //return old serial number stored in the registry under Classes\TNS
      return getOldSerialNumber(prefix, version);
    }

    long serialNumber = 0;
    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(NETMAN_CLASSES);
    subKey.append("\\");
    subKey.append(TimeBombUtils.simpleASCIIEncrypt(prefix));
    subKey.append("\\");
    subKey.append(TimeBombUtils.simpleASCIIEncrypt(version.toString()));

    final RegistryKey serialRegistry = ROOT_KEY.createSubKey(subKey.toString());
    Object data = serialRegistry.getValue(SERIAL_NUMBER);

    if (data != null)
    {
      try
      {
        String sSerialNumber = data.toString();
        serialNumber = Long.valueOf(sSerialNumber).longValue();
      }
      catch (NumberFormatException nfe)
      {
        throw new InvalidIDException(this, prefix);
      }
    }
    else
    {
      //throw the prefix of the package for which the serial number was requested
      throw new MissingIDException(this, prefix);
    }

    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Serial number for " + prefix +  "v" + version.toString() + ": " + serialNumber);
    return serialNumber;
  }


  /**
   * Creates a new serial number for the base package and stores it in the registry.
   *
   * return    long  Serial number in base 10 format (0 if it could not be stored)
   */
  private long setSerialNumber()
  {
    Version lastRegisteredVersion = getLastRegisteredVersion();

    long serialNumber = TimeBombUtils.makeId(m_baseRegInfo.getSerialEncodingBitmask(),
                                             GregorianCalendar.getInstance(),
                                             lastRegisteredVersion,
                                             new Version(m_baseRegInfo.getVersion()));

    return setSerialNumberInRegistry(m_baseRegInfo.getPackagePrefix(), m_baseRegInfo.getVersion(), serialNumber);
  }

  private long setSerialNumberInRegistry(String prefix, String version, long serialNumber)
  {
    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(NETMAN_CLASSES);
    subKey.append("\\");
    subKey.append(TimeBombUtils.simpleASCIIEncrypt(prefix));
    subKey.append("\\");
    subKey.append(TimeBombUtils.simpleASCIIEncrypt(version));

    //set key and return result
    final RegistryKey serialRegistry = ROOT_KEY.createSubKey(subKey.toString());
    if (s_logger.isEnabledFor(Level.DEBUG))
      s_logger.log(Level.DEBUG, "Set serial number in registry for " + prefix +  " v" + version + ": " + serialNumber);
    if (serialRegistry.setValue(SERIAL_NUMBER, Long.toString(serialNumber)))
      return serialNumber;
    if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Could not set serial number in the registry");
    return 0;
  }


  /**
   * Returns license key for product.
   *
   */
  private long getLicenseKey(Version version) throws MissingIDException, InvalidIDException
  {
    long licenseKey = 0;

    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
            subKey.append("\\");
            subKey.append(m_baseRegInfo.getPackagePrefix());
            subKey.append("\\");
            subKey.append(version.toString());

    //try to get the license key from the registry
    final RegistryKey licenseRegistry = ROOT_KEY.createSubKey(subKey.toString());
    Object data = licenseRegistry.getValue(LICENSE_KEY);

    if (data != null)
    {
      try
      {
        String sLicenseKey = data.toString();
        licenseKey = Long.valueOf(sLicenseKey).longValue();
      }
      catch (NumberFormatException nfe)
      {
        throw new InvalidIDException(this, m_baseRegInfo.getPackagePrefix());
      }
    }
    else
    {
      throw new MissingIDException(this, m_baseRegInfo.getPackagePrefix());
    }

    return licenseKey;
  }


  /**
   * Creates a license key - creates base 10 from base 36 string.
   * 
   */
  private long createLicenseKey()
  {
    //create raw base 10 license key from base 36 string
    long licenseKey = 0;
    try
    {
      licenseKey = TimeBombUtils.getRawId(m_licenseKey, m_packageID);
    }
    catch (IdFormatException ife)
    {
      if (s_logger.isEnabledFor(Level.WARN)) s_logger.log(Level.WARN, "License Key format is wrong", ife);
      licenseKey = 0;
    }

    return licenseKey;
  }


  private long setLicenseKey(long key)
  {
    //create the key
    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(BASE_PACKAGE_ID);
    subKey.append("\\");
    subKey.append(m_baseRegInfo.getVersion());

    //set key and return result
    final RegistryKey licenseRegistry = ROOT_KEY.createSubKey(subKey.toString());
    if (licenseRegistry.setValue(LICENSE_KEY, Long.toString(key)))
      return key;
    if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Could not set license key in the registry");
    return 0;
  }


  /**
   * Returns the (activation) key that corresponds to an application from the registry (after decoding).
   *
   * param     regInfo Registration information of package to get activation key for
   * return    long  Activation key in base 10 format
   */
  private long getActivationKey(BaseApi_RegistrationInformationV2Interface regInfo) throws MissingIDException, InvalidIDException
  {
    Version version = new Version(regInfo.getVersion());
    String prefix = regInfo.getPackagePrefix();

    if (!(regInfo instanceof BaseRegistrationInformation))
    {
      //not a BaseRegistrationInformation product so read the activation key stored the old way
      return getOldActivationKey(prefix, version);
    }

    long activationKey = 0;

    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(prefix);
    subKey.append("\\");
    subKey.append(version);

    //try to get the activation key from the registry
    final RegistryKey activationRegistry = ROOT_KEY.createSubKey(subKey.toString());
    Object data = activationRegistry.getValue(ACTIVATION_KEY);

    if (data != null)
    {
      try
      {
        String sActivationKey = data.toString();
        sActivationKey = TimeBombUtils.encodeDecodeId(sActivationKey);
        activationKey = Long.valueOf(sActivationKey).longValue();
      }
      catch (NumberFormatException nfe)
      {
        throw new InvalidIDException(this, prefix);
      }
    }
    else
    {
      throw new MissingIDException(this, prefix);
    }

    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Activation key read for " +
                                                         prefix + "v" + version.toString());
    return activationKey;
  }

  private long getOldActivationKey(String packageID, Version version) throws MissingIDException
  {
    boolean activationKeyOk = false;
    long activationKey = 0;

    RegistryKey rootKey = Registry.LOCAL_MACHINE;
    RegistryKey regKey = rootKey.createSubKey(CLASSES_ROOT + "\\" + TNS_REGISTRY + "\\" + packageID + "\\" + version.toString());

    Object objValue = regKey.getValue(TNS_ACTIVATION_KEY);
    if (objValue != null && !objValue.equals(""))
    {
      try
      {
        String sActivationKey = objValue.toString();
        activationKey = Long.valueOf(sActivationKey).longValue();
        activationKeyOk = true;
      }
      catch (NumberFormatException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Error reading activation key from registry for package: " + packageID);
      }
    }

    if (!activationKeyOk)
      throw new MissingIDException(this, packageID);

    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Activation key read for " + packageID + "v" + version.toString());
    return activationKey;
  }


  /**
   * Sets the activation key for a particular package and version.
   *
   * param     baseRegInfo Registration information of package to set activation key for
   * return    long  Activation key in base 10 format (0 if it could not be stored)
   */
  private long setActivationKey(BaseRegistrationInformation baseRegInfo)
  {
    Version baseVersion = new Version(baseRegInfo.getVersion());

    long serialNumber = 0;
    try
    {
      //get serial number to base on
      serialNumber = getSerialNumber(baseRegInfo);
    }
    catch (MissingIDException mide)
    {
      serialNumber = setSerialNumber();
    }
    catch (InvalidIDException iide)
    {
      serialNumber = setSerialNumber();
    }

    long activationKey = TimeBombUtils.makeKey(serialNumber, baseRegInfo.getRegistrationBitmask());
    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Set activation key for " +
                                                         baseRegInfo.getPackagePrefix()+ "v" + baseRegInfo.getVersion());

    //encode the activation key before storing into registry!!
    String sActivationKey = Long.toString(activationKey);
    sActivationKey = TimeBombUtils.encodeDecodeId(sActivationKey);

    //create subkey
    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(baseRegInfo.getPackagePrefix());
    subKey.append("\\");
    subKey.append(baseVersion.toString());

    // set key and return result
    final RegistryKey activationRegistry = ROOT_KEY.createSubKey(subKey.toString());
    if (activationRegistry.setValue(ACTIVATION_KEY, sActivationKey))
      return activationKey;
    if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Could not set activation key in the registry");
    return 0;
  }


  /**
   * Returns last registered version of the base package.
   *
   * return    version Version of last registered package (Version(0.0) if not registered)
   */
  private Version getLastRegisteredVersion()
  {
    Version lastRegisteredVersion = null;

    //get sub keys of product id
    StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(m_baseRegInfo.getPackagePrefix());

    RegistryKey regKey = ROOT_KEY.createSubKey(subKey.toString());
    Vector sVers = regKey.getEnumKeys();
    int numVersions = sVers.size();
    if (numVersions > 1)
    {
      //of all the versions of the product, get potential versions that were previously registered
      Vector previousRegisteredVersions = new Vector();
      for (int i = 0; i < numVersions; i++)
      {
        String sVer = (String)sVers.elementAt(i);

        Version version = new Version(sVer);

        //only versions below this program's version are considered
        if (version.compareTo(new Version(m_baseRegInfo.getVersion())) < 0)
        {
          //check if this version was registered as a non-eval
          BaseRegistrationInformation regInfo = getRegistrationInfoForPreviousVersion(version);

          if (regInfo != null && !isEval(regInfo))
            previousRegisteredVersions.addElement(version);
        }
      }

      //sort all registered versions in ascending order and get the last one
      //which will be the highest numbered version
      int numPreviousRegisteredVersions = previousRegisteredVersions.size();
      if (numPreviousRegisteredVersions > 0)
      {
        Collections.sort(previousRegisteredVersions);

        //last registered version is the last one in list
        lastRegisteredVersion = (Version)previousRegisteredVersions.elementAt(numPreviousRegisteredVersions - 1);
      }
    }

    //if no registered versions found below this version, then set latest version to 0.0
    if (lastRegisteredVersion == null)
      lastRegisteredVersion = new Version("0.0");

    return lastRegisteredVersion;
  }


  /**
   * Returns the base registration information for a version prior to the current version,
   * taken from the auto-activation information.
   *
   */
  private BaseRegistrationInformation getRegistrationInfoForPreviousVersion(Version version)
  {
    //get the auto-activation information for the product based on version
    BaseRegistrationInformation retInfo = AutoActivateInformation.getToProductForVersion(m_baseRegInfo.getAutoActivateInformation(), version);

    if (retInfo == null)
    {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Failed to find registration information for version: " + version.toString());
    }
    return retInfo;
  }


  /**
   * Returns if the product is the evaluation version based on the serial number (base 10)
   * and activation key (base 10) of the product.
   *
   * param regInfo Registration information of product
   * return bool True if product is eval version, false if not
   */
  private boolean isEval(BaseApi_RegistrationInformationV2Interface regInfo)
  {
    boolean isEval = true;
    try
    {
      long activationKey = getActivationKey(regInfo);
      try
      {
        long serialNumber  = getSerialNumber(regInfo);
        long trueKey = TimeBombUtils.makeKey(serialNumber, regInfo.getRegistrationBitmask());
        if (activationKey == trueKey)
          isEval = false;
      }
      catch (MissingIDException missingSerialNumber) { /* consider eval */ }
      catch (InvalidIDException invalidSerialNumber) { /* consider eval */ }
    }
    catch (MissingIDException missingActivationKey) { /* consider eval */ }
    catch (InvalidIDException invalidActivationKey) { /* consider eval */ }

    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Is " + regInfo.getPackagePrefix() +
                                                         " v" + regInfo.getVersion() + " registered? " + !isEval);
    return isEval;
  }


  /**
   * Returns true if the current prefix/version is an upgrade from a previous version.
   *
   */
  private boolean isUpgrade()
  {
    boolean bIsUpgrade = false;

    //get sub keys of product id
    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(m_baseRegInfo.getPackagePrefix());

    final RegistryKey regKey = ROOT_KEY.createSubKey(subKey.toString());
    Vector sVers = regKey.getEnumKeys();
    int numVersions = sVers.size();
    if (numVersions > 1)
    {
      for (int i = 0; i < numVersions; i++)
      {
        String sVer = (String)sVers.elementAt(i);
        Version otherVersion = new Version(sVer);
        if (otherVersion.compareTo(new Version(m_baseRegInfo.getVersion())) < 0)
        {
          bIsUpgrade = true;
          break;
        }
      }
    }

    return bIsUpgrade;
  }


  /**
   * Returns the install date (in base 10).
   *
   */
  private Calendar getInstallDate() throws MissingIDException, InvalidIDException
  {
    Calendar date = null;

    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(NETMAN_CLASSES);
    subKey.append("\\");
    subKey.append(TimeBombUtils.simpleASCIIEncrypt(m_baseRegInfo.getPackagePrefix()));
    subKey.append("\\");
    subKey.append(TimeBombUtils.simpleASCIIEncrypt(m_baseRegInfo.getVersion()));

    //try to get the install date from the registry
    final RegistryKey installRegistry = ROOT_KEY.createSubKey(subKey.toString());
    final Object data = installRegistry.getValue(INSTALL_DATE);

    if (data != null)
    {
      try
      {
        long longEncodedDate = Long.valueOf(data.toString()).longValue();

        date = TimeBombUtils.decodeDate(longEncodedDate);
      }
      catch (DateFormatException dfe)
      {
        if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Number is not a date", dfe);
        throw new InvalidIDException(this, m_baseRegInfo.getPackagePrefix());
      }
      catch (NumberFormatException nfe)
      {
        if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "String is not a number", nfe);
        throw new InvalidIDException(this, m_baseRegInfo.getPackagePrefix());
      }
    }
    else
    {
      throw new MissingIDException(this, m_baseRegInfo.getPackagePrefix());
    }

    return date;
  }


  /**
   * Sets the install date (in base 10).
   *
   */
  private Calendar setInstallDate()
  {
    //create the key
    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(NETMAN_CLASSES);
    subKey.append("\\");
    subKey.append(TimeBombUtils.simpleASCIIEncrypt(m_baseRegInfo.getPackagePrefix()));
    subKey.append("\\");
    subKey.append(TimeBombUtils.simpleASCIIEncrypt(m_baseRegInfo.getVersion()));

    //fill in the install date key with the encoded date of this installation
    long date = TimeBombUtils.encodeDate(GregorianCalendar.getInstance());

    //set key and return result
    final RegistryKey installKey = ROOT_KEY.createSubKey(subKey.toString());
    if (installKey.setValue(INSTALL_DATE, String.valueOf(date)))
      return GregorianCalendar.getInstance();
    return null;
  }


  /**
   * Returns the last time the application's time bomb was invoked (in base 10).
   *
   */
  private Calendar getLastInvokedDate() throws MissingIDException, InvalidIDException
  {
    Calendar date = null;

    //create the key
    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(m_baseRegInfo.getPackagePrefix());
    subKey.append("\\");
    subKey.append(m_baseRegInfo.getVersion());

    //try to get the last invoked date from the registry
    final RegistryKey lastInvokedRegistry = ROOT_KEY.createSubKey(subKey.toString());
    Object data = lastInvokedRegistry.getValue(LAST_INVOKED_DATE);

    if (data != null)
    {
      try
      {
        long longEncodedDate = Long.valueOf(data.toString()).longValue();

        date = TimeBombUtils.decodeDate(longEncodedDate);
      }
      catch (DateFormatException dfe)
      {
        if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Number is not a date", dfe);
        throw new InvalidIDException(this, m_baseRegInfo.getPackagePrefix());
      }
      catch (NumberFormatException nfe)
      {
        if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "String is not a number", nfe);
        throw new InvalidIDException(this, m_baseRegInfo.getPackagePrefix());
      }
    }
    else
    {
      throw new MissingIDException(this, m_baseRegInfo.getPackagePrefix());
    }

    return date;
  }


  /**
   * Sets the last time the application's time bomb was invoked (in base 10).
   *
   */
  private Calendar setLastInvokedDate()
  {
    //create the key
    final long date = TimeBombUtils.encodeDate(GregorianCalendar.getInstance());
    final StringBuffer subKey = new StringBuffer(CLASSES_ROOT);
    subKey.append("\\");
    subKey.append(m_baseRegInfo.getPackagePrefix());
    subKey.append("\\");
    subKey.append(m_baseRegInfo.getVersion());

    // set key and return result
    final RegistryKey lastInvokedRegistry = ROOT_KEY.createSubKey(subKey.toString());
    if (lastInvokedRegistry.setValue(LAST_INVOKED_DATE, String.valueOf(date)))
      return GregorianCalendar.getInstance();
    return null;
  }


  /**
   * Does auto-unlock of a product based on certain criteria for version.
   *
   */
  private void checkAutoUnlock()
  {
    //get start version
    Version autoUnlockFromVersion = new Version(m_baseRegInfo.getAutoUnlockFromVersion());

    //don't auto-unlock if version that auto-unlocking starts from is not set
    Version lastRegisteredVersion = getLastRegisteredVersion();
    if (!autoUnlockFromVersion.toString().equals("") &&
        lastRegisteredVersion.compareTo(autoUnlockFromVersion) >= 0)
    {
      //set activation key
      setActivationKey(m_baseRegInfo);
    }
  }


  /**
   * Reuses product license key if requirements are met.
   *
   */
  private void checkReuseLicenseKey()
  {
    if (m_baseRegInfo.usesLicenseKeyValidation())
    {
      //get start version for reusing license keys
      Version reuseLicenseKeyFromVersion = new Version(m_baseRegInfo.getReuseLicenseKeyFromVersion());

      //get the last registered version of the product
      Version lastRegisteredVersion = new Version(getLastRegisteredVersion());

      //don't set license key if we haven't hit the minimum version to reuse a license key
      if (lastRegisteredVersion.compareTo(reuseLicenseKeyFromVersion) >= 0)
      {
        try
        {
          //get last registered version of the product's license key
          long licenseKey = getLicenseKey(lastRegisteredVersion);

          //store it as the license key of the current version
          setLicenseKey(licenseKey);
        }
        catch (MissingIDException mide) { /* nothing to reuse */ }
        catch (InvalidIDException iide) { /* nothing to reuse */ }
      }
    }
  }

  //*************************************************************************************************
  //Nested class definitions
  //*************************************************************************************************

  /**
   * Invalid ID Exception for elements of Time Bomb.
   *
   */
  static public class InvalidIDException extends Exception
  {
    private final TimeBombSrvCommand owner;

    public InvalidIDException(TimeBombSrvCommand owner, String packageID)
    {
      super(packageID);
      this.owner = owner;
    }
  }


  /**
   * Missing ID Exception for elements of Time Bomb.
   * 
   */
  static public class MissingIDException extends Exception
  {
    private final TimeBombSrvCommand owner;

    public MissingIDException(TimeBombSrvCommand owner, String packageID)
    {
      super(packageID);
      this.owner = owner;
    }
  }

}
