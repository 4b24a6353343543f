/*
 * Sends device registration details to a web server as one ampersand-separated name=value request
 * and turns the server's text reply into a status code. A caller sets the registration data, then
 * calls connectToServer(), which starts a CMThread running CMRun(); that worker packs the data,
 * fetches proxy options, opens the connection and publishes a status through the shared
 * ConnectionResult. Once connectToServer() returns DEVICE_REG_OK, sendData() and then
 * getResponseFromServer() write the bytes and read the reply, while cancelSend() may be called at
 * any point. The application ID and the proxy options arrive asynchronously through
 * handleServerEvent(), which wakes the thread waiting on this object's monitor. Cancellation works
 * by nulling m_connectionThread, so a worker that finds it is no longer current quits without
 * touching shared state.
 */
package com.calvavex.wsd.tns.server.deviceregistration;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeviceRegistrationWebCommunication
   implements DeviceRegistrationWebCommunicationInterface, CMRunnable, ServerEventHandler
{
   private static Logger s_logger = Logger.getLogger(DeviceRegistrationWebCommunication.class.getName());

   /**
    * Set by cancelSend() and cleared by connectToServer(); sendData() checks it under the monitor
    * between chunks and stops writing once it is true.
    */
   private boolean m_cancelled;
   /**
    * Vector of RegistrationData; the first element supplies the contact and reseller fields and
    * every element supplies one 3C/serial/MAC group.
    */
   private Vector m_registrationData;
   /**
    * Created by the worker in CMRun() and set to null by cancelSend(); getResponseFromServer()
    * reports a null here as a cancellation.
    */
   private OsHTTPConnection m_urlConnection;
   private InputStream m_inputStream;
   private OutputStream m_outputStream;
   /**
    * Request body built once per CMRun() from packageData(); sendData() writes exactly these
    * bytes.
    */
   private byte[] m_bytes;
   /**
    * Proxy settings delivered by an OptionsEvent; while it is null the proxy is switched off.
    */
   private OptionsLiveUpdateHandler m_oh;
   
   /**
    * Monitor and value that connectToServer() waits on; written either by the worker at its end or
    * by cancelSend().
    */
   private ConnectionResult m_connectionResult;
   
   private static final String DEVICE_WARRANTY_CONNECTION_THREAD = "Device Warranty Connection Thread";
   /**
    * The worker that currently owns the request, or null when none is running or it was cancelled;
    * workers compare it with Thread.currentThread() to learn whether their results still count.
    */
   private CMThread m_connectionThread;
   
   /**
    * Delivered by handleServerEvent() while packageData() waits; null means no application ID was
    * obtained.
    */
   private TimeBombEvent m_timeBombEvent;
   
   public DeviceRegistrationWebCommunication()
   {
      m_cancelled = false;
      m_connectionResult = new ConnectionResult();
      m_connectionThread = null;
      
      m_urlConnection = null;
      m_inputStream = null;
      m_outputStream = null;
      m_timeBombEvent = null;
      
      m_registrationData = null;
   }
      
   public void setRegistrationData(Vector registrationData)
   {
      m_registrationData = registrationData;
   }
   
   /**
    * Builds the request body, for example
    * 3nsId=ID&userFirstName=...&resellPhoneExtension=&3C=...&serial=...&MAC=...&endOfStream=yes
    * for one device; with no registration data the result is only 3nsId=ID& and carries no
    * endOfStream pair.
    */
   private String packageData()
   {
      StringBuffer encodedStringBuf = new StringBuffer();
      
      // The monitor is held from the request until wait() releases it, so an event delivered on
      // another thread cannot set the field and notify before this thread is waiting.
      synchronized (this) {
         // Cleared first so a TimeBombEvent kept from an earlier run is never taken as this run's
         // answer.
         m_timeBombEvent = null;
         
         try {
            CRController controller = CRController.getController();
            TimeBombInterface tbi =
               (TimeBombInterface) controller.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");

            tbi.getTimeBombInfo(this);
            // A single wait() with no loop: any wakeup ends it, and if the event has not arrived
            // the null check below falls back to a blank ID.
            wait();
         } catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.error("Unable to obtain timebomb info: ",e);
         } catch (InterruptedException ie) {
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, "Interrupted - can't get TimeBombEvent", ie);
         }
      }
      
      String applicationID;
      
      // A failed or interrupted request leaves the field null, which gives an empty 3nsId value
      // instead of aborting the request.
      if (m_timeBombEvent != null) {
         applicationID = m_timeBombEvent.getSerialNumber(TimeBombInterface.BASE_PACKAGE_ID);
      } else {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "Failed to get the application ID - set to blank");
         applicationID = "";
      }
      
      encodedStringBuf.append(THREENSID).append(EQUALS_TOKEN).append(applicationID).append(NV_PAIR_SEPARATOR_TOKEN);

      if ((m_registrationData == null) || (m_registrationData.size() < 1)) {
         if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "DeviceRegistrationWebCommunication.packageData() - no device registration data to encode");
         }
      } else {
         // Contact and reseller details come only from the first element; later elements
         // contribute just their device fields.
         RegistrationData regData = (RegistrationData) m_registrationData.elementAt(0);
         DRContactInformation contactInfo = regData.getContactInformation();
         
         // encodeValue() returns null for null input and StringBuffer.append then writes the text
         // null, so only the fields checked for null below are sent empty when absent.
         encodedStringBuf.append(USER_FIRST_NAME).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserFirstName())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_LAST_NAME).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserLastName())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_COMPANY).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserCompany())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_EMAIL).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserEmail())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_PHONE_COUNTRY).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserPhoneCountry())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_PHONE_AREA).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserPhoneArea())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_PHONE_NUMBER).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserPhoneNumber())).append(NV_PAIR_SEPARATOR_TOKEN);
         if (contactInfo.getUserPhoneExtension() == null) {
            encodedStringBuf.append(USER_PHONE_EXTENSION).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
         } else {
            encodedStringBuf.append(USER_PHONE_EXTENSION).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserPhoneExtension())).append(NV_PAIR_SEPARATOR_TOKEN);
         }
         encodedStringBuf.append(USER_ADDRESS).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserAddress()));
         if ((contactInfo.getUserAddress2() != null) && (contactInfo.getUserAddress2().length() > 0)) {
            encodedStringBuf.append(NEWLINE).append(encodeValue(contactInfo.getUserAddress2()));			
         }
         encodedStringBuf.append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_TOWN).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserTown())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_STATE).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserState())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_ZIPCODE).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserZipCode())).append(NV_PAIR_SEPARATOR_TOKEN);
         encodedStringBuf.append(USER_COUNTRY).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getUserCountry())).append(NV_PAIR_SEPARATOR_TOKEN);
         if (contactInfo.getUserSpecified()) {
            encodedStringBuf.append(USER_SPECIFIED).append(EQUALS_TOKEN).append(YES).append(NV_PAIR_SEPARATOR_TOKEN);
         } else {
            encodedStringBuf.append(USER_SPECIFIED).append(EQUALS_TOKEN).append(NO).append(NV_PAIR_SEPARATOR_TOKEN);
         }
         if (contactInfo.getUserConsent()) {
            encodedStringBuf.append(USER_UPDATE).append(EQUALS_TOKEN).append(YES).append(NV_PAIR_SEPARATOR_TOKEN);
         } else  {
            encodedStringBuf.append(USER_UPDATE).append(EQUALS_TOKEN).append(NO).append(NV_PAIR_SEPARATOR_TOKEN);
         }
         // Reseller fields carry values only when the entered flag is set; otherwise each key is
         // still sent, with an empty value.
         boolean resellerInfoEntered = contactInfo.getResellerInformationEntered();
         
         if ((contactInfo.getResellerName() != null) && resellerInfoEntered) {
            encodedStringBuf.append(RESELLER_NAME).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getResellerName())).append(NV_PAIR_SEPARATOR_TOKEN);
         } else {
            encodedStringBuf.append(RESELLER_NAME).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
         }
         
         if ((contactInfo.getResellerEmail() != null) && resellerInfoEntered) {
            encodedStringBuf.append(RESELLER_MAIL).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getResellerEmail())).append(NV_PAIR_SEPARATOR_TOKEN);
         } else {
            encodedStringBuf.append(RESELLER_MAIL).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
         }
         
         if ((contactInfo.getResellerPhoneCountry() != null) && resellerInfoEntered) {
            encodedStringBuf.append(RESELLER_PHONE_COUNTRY).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getResellerPhoneCountry())).append(NV_PAIR_SEPARATOR_TOKEN);
         } else {
            encodedStringBuf.append(RESELLER_PHONE_COUNTRY).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
         }
         
         if ((contactInfo.getResellerPhoneArea() != null) && resellerInfoEntered) {
            encodedStringBuf.append(RESELLER_PHONE_AREA).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getResellerPhoneArea())).append(NV_PAIR_SEPARATOR_TOKEN);
         } else {
            encodedStringBuf.append(RESELLER_PHONE_AREA).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
         }
         
         if ((contactInfo.getResellerPhoneNumber() != null) && resellerInfoEntered) {
            encodedStringBuf.append(RESELLER_PHONE_NUMBER).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getResellerPhoneNumber())).append(NV_PAIR_SEPARATOR_TOKEN);
         } else {
            encodedStringBuf.append(RESELLER_PHONE_NUMBER).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
         }
         
         if ((contactInfo.getResellerPhoneExtension() != null) && resellerInfoEntered) {
            encodedStringBuf.append(RESELLER_PHONE_EXTENSION).append(EQUALS_TOKEN).append(encodeValue(contactInfo.getResellerPhoneExtension())).append(NV_PAIR_SEPARATOR_TOKEN);
         } else {
            encodedStringBuf.append(RESELLER_PHONE_EXTENSION).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
         }

         // One 3C, serial and MAC group is appended per element, so these keys repeat once per
         // device in list order.
         for (int i = 0; i < m_registrationData.size(); ++i) {
            RegistrationData data = (RegistrationData) m_registrationData.elementAt(i);
                          
            String threeCNumber = data.get3CNumber();
            if (threeCNumber == null) {
               encodedStringBuf.append(THREECNUM).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
            } else {
               encodedStringBuf.append(THREECNUM).append(EQUALS_TOKEN).append(encodeValue(threeCNumber)).append(NV_PAIR_SEPARATOR_TOKEN);
            }

            String serialNo = data.getSerialNumber();
            if (serialNo == null) {
               encodedStringBuf.append(SERIAL_NUM).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
            } else {
               encodedStringBuf.append(SERIAL_NUM).append(EQUALS_TOKEN).append(encodeValue(serialNo)).append(NV_PAIR_SEPARATOR_TOKEN);
            }
          
            // Only the first MAC entry of each device is sent; each device's list must hold at
            // least one entry or elementAt(0) throws.
            DRMacAddressInfo macAddressInfo = (DRMacAddressInfo) data.getMacAddresses().elementAt(0);
            
            DRMacAddress macAddress = macAddressInfo.getMacAddress();         
            if (macAddress == null) {
               encodedStringBuf.append(MAC_ADDRESS).append(EQUALS_TOKEN).append(NV_PAIR_SEPARATOR_TOKEN);
            } else {
               encodedStringBuf.append(MAC_ADDRESS).append(EQUALS_TOKEN).append(encodeValue(macAddress.toString())).append(NV_PAIR_SEPARATOR_TOKEN);
            }
         }
         
         // The closing pair has no trailing separator.
         encodedStringBuf.append(END_OF_STREAM).append(EQUALS_TOKEN).append(YES);
      }

      String encodedString = encodedStringBuf.toString();

      return encodedString;
   }
   
   /**
    * Escapes characters that clash with the body's syntax. Trace for a+b c&d=e\f: the backslash is
    * doubled, plus becomes 3NS_PLUS, space becomes +, & becomes 3NS_AND and = becomes 3NS_EQUALS,
    * giving a3NS_PLUSb+c3NS_ANDd3NS_EQUALSe\\f.
    */
   private String encodeValue(String value) 
   {
      if (value == null)
         return null;

      String result = value;

      // Must do backslashes first, otherwise they'll mess up everything else.
      result = replace(result, NS_BACKSLASH_TOKEN, ENCODED_BACKSLASH_TOKEN);   

      result = replace(result, NS_PLUS_TOKEN, ENCODED_PLUS_TOKEN);  
      // Spaces become '+' only after literal pluses have been encoded
      result = replace(result, NS_SPACE_TOKEN, ENCODED_SPACE_TOKEN);   

      result = replace(result, NS_AND_TOKEN, ENCODED_AND_TOKEN); 
      result = replace(result, NS_EQUALS_TOKEN, ENCODED_EQUALS_TOKEN);

      return result;
   }
   
   /**
    * Replaces every non-overlapping occurrence from left to right, resuming after each match so
    * inserted text is never rescanned; replace("a&&b", "&", "X") gives aXXb. fromStr must be
    * non-empty, since an empty match would not advance fromIndex and the loop would not end.
    */
   private String replace(String string,String fromStr,String toStr)
   {
      StringBuffer result = new StringBuffer();
      int fromIndex = 0;

      int matchIndex = string.indexOf(fromStr, fromIndex);;
      while (matchIndex != -1) {
         result.append(string.substring(fromIndex, matchIndex));
         result.append(toStr);
         fromIndex = matchIndex + fromStr.length();
         matchIndex = string.indexOf(fromStr, fromIndex);;
      }
      // Appends the tail after the last match, or the whole string when nothing matched.
      result.append(string.substring(fromIndex));

      return result.toString();
   }
         
   /**
    * Starts a fresh worker and blocks until it or cancelSend() stores a status other than
    * DEVICE_REG_UNKNOWN; DEVICE_REG_OK means m_urlConnection and m_outputStream are ready for
    * sendData().
    */
   public int connectToServer()
   {  
      int result = DEVICE_REG_UNKNOWN;
      
      synchronized (this) {
         // Clears a cancellation left from an earlier request so sendData() will write again.
         m_cancelled = false;
         synchronized (m_connectionResult) {
            m_connectionResult.setValue(DEVICE_REG_UNKNOWN);
         }
         
         // Replacing the field makes any older worker still running see itself as stale and quit.
         m_connectionThread = new CMThread(DEVICE_WARRANTY_CONNECTION_THREAD, this); 
         m_connectionThread.start();
      }
      
      // Only m_connectionResult is held while waiting, so the worker can still take this object's
      // monitor and then this one to publish its result.
      synchronized (m_connectionResult) {
         try {
            // The loop keeps waiting through wakeups that arrive before a real status is stored.
            while (m_connectionResult.getValue() == DEVICE_REG_UNKNOWN)
               m_connectionResult.wait();
         } catch (InterruptedException ie) {
            // do nothing
         }
         // If this thread is interrupted the loop ends early and the caller may receive
         // DEVICE_REG_UNKNOWN.
         result = m_connectionResult.getValue();   
      }
      
      return result;
   }
   
   /**
    * Worker body: prepares the connection up to the point of writing and reports DEVICE_REG_OK,
    * DEVICE_REG_ERROR for a bad URL or DEVICE_REG_ERROR_CONNECTING for an I/O failure. After each
    * step that can block it checks whether cancelSend() has replaced it, and if so returns without
    * storing a result.
    */
   public void CMRun()
   {
      int result = DEVICE_REG_OK;
      String csoURL = null;
      String parameters = packageData();

      // Encoded with the platform default charset; the array's length is the size passed to
      // prepareToWrite() and the amount sendData() writes.
      m_bytes = parameters.getBytes();

      try {
         try {
            ResourceHandler rb = ResourceHandler.getResourceHandler(DeviceRegistrationWebCommunication.class.getName());
            // The server's URL is a setting; the bundle gives its default.
            csoURL = System.getProperty("com.calvavex.wsd.tns.server.deviceregistration.url", rb.getString("Customer_Support_URL"));
         } catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, "DeviceRegistrationWebCommunication.sendData() - unable to read from properties file");
         }

         // Held through the options request and connection setup, so cancelSend() cannot close or
         // null m_urlConnection part-way through opening it.
         synchronized (this) {
            if (m_connectionThread != Thread.currentThread()) {
               // we have been cancelled - return;
               return;
            }
            
            try {
               CRController controller = CRController.getController();
               OptionsInterface oi = (OptionsInterface) controller.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
               oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler", this);
               // Releases the monitor until handleServerEvent() stores the OptionsEvent; an
               // interrupt from cancelSend() ends the wait through the InterruptedException
               // branch.
               wait();
            } catch (ServerException se) {
               if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, "Unable to get properties from server.", se);
            } catch (InterruptedException ie) {
               if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, "Interrupted.", ie);
            }
            if (m_connectionThread != Thread.currentThread()) {
               // we have been cancelled - return;
               return;
            }

            // The proxy choice is applied through static setters on OsHTTPConnection before the
            // connection object is created.
            if (m_oh != null && m_oh.m_bUseProxy) {
               OsHTTPConnection.setUseProxy(true);
               OsHTTPConnection.setProxyServer(m_oh.m_proxyServer);
               OsHTTPConnection.setProxyPort(m_oh.m_proxyPort);
               
               if (m_oh.m_bUseAuthentication) {
                  OsHTTPConnection.setUseAuthentication(true);
                  OsHTTPConnection.setProxyUsername(m_oh.m_proxyUsername);
                  OsHTTPConnection.setProxyPassword(m_oh.m_proxyPassword);
               } else {
                  OsHTTPConnection.setUseAuthentication(false);
               }
            } else {
               OsHTTPConnection.setUseProxy(false);
            }               
            m_urlConnection = new OsHTTPConnection(new URL(csoURL));
            m_urlConnection.openConnection();
            m_urlConnection.prepareToWrite(m_bytes.length);
         }
         // Taken outside the monitor; if cancelSend() nulls m_urlConnection first, the
         // NullPointerException lands in the last catch and the run ends without a result.
         OutputStream outputStream = m_urlConnection.getOutputStream();
         synchronized (this) {
            // A stale worker does not publish its stream.
            if (m_connectionThread == Thread.currentThread()) {
               m_outputStream = outputStream;
            }
         }
      } catch (MalformedURLException e) {
         // MalformedURLException is a subclass of IOException, so it has to be caught first to get
         // its own code.
         synchronized (this) {
            if (m_connectionThread == Thread.currentThread()) {
               result = DEVICE_REG_ERROR;
               if (s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR, "DeviceRegistrationWebCommunication.connectToServer() - Invalid URL");
            }
         }
      } catch (IOException e) {
         synchronized (this) {
            if (m_connectionThread == Thread.currentThread()) {
               result = DEVICE_REG_ERROR_CONNECTING;
               if (s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR, "DeviceRegistrationWebCommunication.connectToServer() - Unable to connect to site");
            }
         }
      } catch (NullPointerException npe) {
         // if m_urlConnection becomes null, just return without setting any value
         // (we've been cancelled)
      }
      
      // Only the current worker publishes; clearing m_connectionThread first means a later
      // cancelSend() finds no worker and leaves this result alone.
      synchronized (this) {
         if (m_connectionThread != Thread.currentThread())
            return;
            
         m_connectionThread = null;
         synchronized (m_connectionResult) {
            m_connectionResult.setValue(result);
            m_connectionResult.notify();
         }
      }
   }
   
   /**
    * Writes m_bytes in 500-byte chunks and then the remainder; requires DEVICE_REG_OK from
    * connectToServer(). Example: 1234 bytes gives chunks at offsets 0 and 500, the loop stops at
    * index 2 since 1500 > 1234, and the last write sends 234 bytes from offset 1000; with exactly
    * 1000 bytes the remainder write is skipped.
    */
   public int sendData()
   {
      int result = DEVICE_REG_OK;

      // Each write request sends 500 bytes at a time.
      try {                  
         int index = 0;
         while (m_bytes.length >= (index + 1) * 500) {
            synchronized (this) {
               // Checking under the monitor between chunks lets cancelSend() stop the upload at a
               // chunk boundary.
               if (m_cancelled) break;

               m_outputStream.write(m_bytes, index * 500, 500);
            }
            ++index;
         }
         synchronized (this) {
            if (!m_cancelled) {
               if (s_logger.isEnabledFor(Level.DEBUG)) {
                  s_logger.log(Level.DEBUG, "Not cancelled - sending the rest of the data");
               }
               if (m_bytes.length > index * 500) {
                  m_outputStream.write(m_bytes, index * 500, m_bytes.length - (index * 500));		
               }
            } else {
               if (s_logger.isEnabledFor(Level.DEBUG)) {
                  s_logger.log(Level.DEBUG, "Cancelled - not sending the rest of the data"); 
               }
            }
         }
			
         m_outputStream.flush();
      } catch (IOException ioE) {
         // Any IOException from the writes or the flush is reported as DEVICE_REG_ERROR_WRITING.
         result = DEVICE_REG_ERROR_WRITING;
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, "DeviceRegistrationWebCommunication.sendData() - Unable to write to server");
      }
      return result;
   }
   
   /**
    * Reads one block of the reply, maps known server messages to status codes, then closes both
    * streams and the connection.
    */
   public int getResponseFromServer()
   {
      int result = DEVICE_REG_UNKNOWN;
      try {
         m_inputStream = new BufferedInputStream(m_urlConnection.getInputStream());
         Reader inReader = new InputStreamReader(m_inputStream);
         char[] buf = new char[512];
         // A single read of at most 512 characters; unfilled slots stay as zero characters in the
         // string, which does not affect the substring checks below.
         inReader.read(buf);
         String response = new String(buf);
         
         if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, new StringBuffer().append("Response from Device Warranty server: ").append(response).toString());       
         // The error markers are tested before SUCCESS, so a reply containing both yields the
         // error code; a reply matching none stays DEVICE_REG_UNKNOWN and is logged as an error.
         if (response.indexOf(ERROR1) != -1) {
            result = DEVICE_REG_ERROR_REQ_FIELD_MISSING;
         } else if (response.indexOf(ERROR2) != -1) {
            result = DEVICE_REG_ERROR_FILENAME_GEN;
         } else if (response.indexOf(ERROR3) != -1) {
            result = DEVICE_REG_ERROR_FILE_WRITE;
         } else if (response.indexOf(ERROR4) != -1) {
            result = DEVICE_REG_ERROR_FILE_RENAME;
         } else if (response.indexOf(ERROR5) != -1) {
            result = DEVICE_REG_ERROR_FILE_CLOSE;
         } else if (response.indexOf(ERROR6) != -1) {
            result = DEVICE_REG_CANCELLED;
         } else if (response.indexOf(SUCCESS) != -1) {
            result = DEVICE_REG_OK;
         }
         if (result != DEVICE_REG_OK) {
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, new StringBuffer().append("DeviceRegistrationWebCommunication.getResponseFromServer(): ").append(response).toString());
         }
         m_inputStream.close();
         m_outputStream.close();
         m_urlConnection.closeConnection();
      } catch (IOException ioE) {
         result = DEVICE_REG_ERROR_READING;
         closeConnectionQuietly();
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, "DeviceRegistrationWebCommunication.getResponseFromServer() - Unable to read response from server");
      } catch (NullPointerException npe) {
         // A null connection, as left by cancelSend(), is reported as DEVICE_REG_CANCELLED.
         result = DEVICE_REG_CANCELLED;
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "DeviceRegistrationWebCommunication.getResponseFromServer() - Unable to access connection to server");
      }
      return result;   
   }
   
   /**
    * Closes each resource in its own step so a failure closing one does not skip the others.
    */
   private void closeConnectionQuietly()
   {
      try {
         if (m_inputStream != null)
            m_inputStream.close();
      } catch (IOException e) {
         // ignore
      }
      try {
         if (m_outputStream != null)
            m_outputStream.close();
      } catch (IOException e) {
         // ignore
      }
      if (m_urlConnection != null)
         m_urlConnection.closeConnection();
   }
   
   /**
    * If a worker is running, interrupting it ends its wait(), nulling the field makes its identity
    * checks fail, and storing DEVICE_REG_CANCELLED releases connectToServer(). The flag is set in
    * every case so an upload in sendData() stops at the next chunk; the return value is always
    * DEVICE_REG_CANCELLED.
    */
   public int cancelSend()
   {
      synchronized (this) {					
         if (m_connectionThread != null)
         {
            m_connectionThread.interrupt();
            m_connectionThread = null;
            if (m_urlConnection != null)
               m_urlConnection.closeConnection();
            // The null connection is what getResponseFromServer() and CMRun() detect, through
            // NullPointerException, as a cancellation.
            m_urlConnection = null;
            
            synchronized (m_connectionResult) {
               m_connectionResult.setValue(DEVICE_REG_CANCELLED);
               m_connectionResult.notify();
            }
         }
      }
      synchronized (this) {
         m_cancelled = true;
      }
      
      return DEVICE_REG_CANCELLED;
   }
   /**
    * Callback for the two asynchronous requests: each branch stores its event under the monitor
    * and wakes the thread waiting in packageData() or CMRun().
    */
   public void handleServerEvent(ServerEvent e)
   {
      if (e instanceof OptionsEvent) {
         OptionsEvent oe = (OptionsEvent) e;
         
         synchronized (this) {
            m_oh = (OptionsLiveUpdateHandler) oe.m_oh;
            notifyAll();
         }

      } else if (e instanceof TimeBombEvent) {
         synchronized (this) {
            m_timeBombEvent = (TimeBombEvent)e;
            notify();
         }
      } else {
         if (s_logger.isEnabledFor(Level.WARN)) {
            s_logger.log(Level.WARN, new StringBuffer().append("Unhandled event type: ").append(e.getClass().getName()).toString());
         }
      }
   }
   
   /**
    * Result slot shared between connectToServer() and whichever side finishes first; it is read
    * and written under its own monitor. The constructor sets DEVICE_REG_UNKNOWN and
    * connectToServer() resets it to that value before starting a worker.
    */
   protected class ConnectionResult
   {
      private int m_value;
      
      public ConnectionResult()
      {
         m_value = DEVICE_REG_UNKNOWN;
      }
      
      public int getValue()
      {
         return m_value;
      }
      
      public void setValue(int value)
      {
         m_value = value;
      }
   }
}
