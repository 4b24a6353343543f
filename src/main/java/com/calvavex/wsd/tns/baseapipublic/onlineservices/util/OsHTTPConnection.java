package com.calvavex.wsd.tns.baseapipublic.onlineservices.util;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.UnknownServiceException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class manages an HTTP connection used to download or upload
 * information.
 */
public class OsHTTPConnection {

   /** The Java Logger that will log events for this class. */
   private static Logger s_logger =
       Logger.getLogger((OsHTTPConnection.s_ownClass == null ? OsHTTPConnection.s_ownClass =
           loadClass("com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection") : OsHTTPConnection.s_ownClass)
           .getName());

   /** The field to use to look for the last modified date */
   private static final String LAST_MODIFIED_FIELD = "Last-Modified";

   private static final String CONTENT_LENGTH = "Content-length";

   private static final String HTTP_POST_REQUEST = "POST";

   public static final int VERSION_SPECIFIC_LOCATION = 1;

   public static final int GENERIC_LOCATION = 2;

   public static final int DEFAULT_PROXY_PORT = 80;

   private static String s_proxyServer = new String();

   private static int s_proxyPort = -1;

   private static boolean s_useProxy = false;

   private static boolean s_useAuthentication = false;

   private static String s_proxyUsername = new String();

   private static String s_proxyPassword = new String();

   private URL m_URL = null;

   private HttpURLConnection m_connection = null;

   private static URL s_baseURL = null;

   private static URL s_verSpecificURL = null;

   /** Resource handler for getting strings in the resource bundle. */
   private static ResourceHandler s_resources = null;

   static {
      StringBuffer baseURLString = new StringBuffer();
      s_resources = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OnlineServices");
      // The server (host or host:port) is a setting; the bundle gives its default.
      String server = System.getProperty("com.calvavex.wsd.tns.baseapipublic.onlineservices.util.server",
         s_resources.getString("CONNECTION_SETTINGS_SERVER"));
      baseURLString.append("http://");
      baseURLString.append(server);
      baseURLString.append("/");
      baseURLString.append(s_resources
         .getString("CONNECTION_SETTINGS_DIRECTORY"));

      try {
         s_baseURL = new URL(baseURLString.toString());
      }
      catch (MalformedURLException e) {
         if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "Malformed URL", e);
         }
      }

      baseURLString = new StringBuffer();
      baseURLString.append("http://");
      baseURLString.append(server);
      baseURLString.append("/");
      baseURLString.append(s_resources
         .getString("CONNECTION_SETTINGS_VERSION_SPECIFIC_DIRECTORY"));

      try {
         s_verSpecificURL = new URL(baseURLString.toString());
      }
      catch (MalformedURLException e) {
         if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "Malformed URL", e);
         }
      }
   }


   /**
    * Constructor taking a filename as an argument. The filename is turned into
    * a URL. It has to be a String
    * 
    * @param fileName
    *            The name of the file as a String
    * @throws MalformedURLException
    */
   public OsHTTPConnection(String fileName) throws MalformedURLException {
      // Make the default proxy settings if proxy is used
      updateProxySettings();

      // Make sure all the spaces in the string have been replaced
      fileName = replaceURLStringSpaces(fileName);

      // Create a new URL
      m_URL = new URL(s_baseURL, fileName);
   }


   /**
    * Constructor taking a URL as an argument.
    * 
    * @param url
    *            The URL of the server
    */
   public OsHTTPConnection(URL url) {
      // Make the default proxy settings if proxy is used
      updateProxySettings();

      m_URL = url;
   }


   /**
    * This constructor creates a final usable URL for the file name passed in
    * with respect to a URL String passed in
    * 
    * @param url
    *            The URL to include in the final URL builder
    * @param fileName
    *            The filename to append to the final URL
    * @throws MalformedURLException
    */
   public OsHTTPConnection(String url, String fileName)
      throws MalformedURLException {
      // Make the default proxy settings if proxy is used
      updateProxySettings();

      // Append the URL strings together
      StringBuffer urlString = new StringBuffer(url);
      urlString.append(fileName);

      // Create a new URL
      m_URL = new URL(replaceURLStringSpaces(urlString.toString()));
   }


   /**
    * This constructor is the General-Purpose URL constructor
    * 
    * @param location
    *            The location constant from which to determine the relative URL
    * @param fileName
    *            The name of the file to be contained in the URL
    * @throws MalformedURLException
    */
   public OsHTTPConnection(int location, String fileName)
      throws MalformedURLException {
      // Make the default proxy settings if proxy is used
      updateProxySettings();

      // Create the URL
      switch (location) {
          case VERSION_SPECIFIC_LOCATION:

         m_URL = new URL(s_verSpecificURL, replaceURLStringSpaces(fileName));
         break;

          case GENERIC_LOCATION:

         m_URL = new URL(s_baseURL, replaceURLStringSpaces(fileName));
         break;

          default:

         throw new MalformedURLException("Unknown URL location");
      }
   }


   /**
    * Prepare the connection so data may be written to it. This method MUST be
    * called before getOutputStream ()
    * 
    * @param contentLen
    *            The integer size of the file being transfered
    * @throws IOException
    */
   public void prepareToWrite ( int contentLen ) throws IOException
   {
      m_connection.setDoOutput ( true );
      m_connection.setRequestMethod ( HTTP_POST_REQUEST );
      m_connection.setRequestProperty ( CONTENT_LENGTH,
                                        String.valueOf (contentLen) );
   }


   /**
    * This method will make sure the URL connection is open and usable. Here is
    * some additional information on usage: This method should be called before
    * any of the stream transfers are done. It is advisable to call it right
    * away when the constructor is called to make sure what is being used is a
    * valid transfer
    * 
    * @throws IOException
    */
   public void openConnection () throws IOException
   {
      // Get the connection object
      //synchronized this so we can set variable properly
      synchronized ( this )
      {
         m_connection = (HttpURLConnection) m_URL.openConnection();
      }
      
      // Ask that the response not be served from a cache
      m_connection.setRequestProperty("Pragma","no-cache");
      m_connection.setRequestProperty("Cache-Control","no-cache");
   }


   /**
    * This method will close the URL connection. After this has been called, all
    * data successive calls to retrieve data from the connection will fail.
    */
   public void closeConnection ()
   {
      //synchronize closeConnection so we don't try to close our connection object at the same time
      synchronized ( this )
      {
         if ( m_connection != null )
         {
            m_connection.disconnect ();
            m_connection = null;
         }
      }
   }


   /**
    * This method will return an InputStream to the requested URL source. Data
    * transfers are done through this input stream. After the connection is no
    * longer needed, it should be closed by calling closeConnection()
    * 
    * @return The stream from which data may be read
    * @throws IOException
    */
   public InputStream getInputStream() throws IOException {
      return m_connection.getInputStream();
   }


   /**
    * This method will return an OutputStream to the requested URL source. Data
    * is written to this stream in order to be sent to the HTTP server. After
    * the connection is not longer needed, it should be closed by calling
    * closeConnection ()
    * 
    * @return The stream in which data can be written to
    * @throws IOException
    */
   public OutputStream getOutputStream() throws IOException {
      return m_connection.getOutputStream();
   }


   /**
    * This method will return a byte array of the file contents. We can re-stream
    * this.
    * 
    * @return A byte array containing the contents of the requested file
    * @throws IOException
    */
   public byte[] getContents() throws IOException {
      // Create the streams
      InputStream inStream = getInputStream();
      BufferedInputStream buffIn = new BufferedInputStream(inStream);
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

      /*
       * The following code essentially streams the data stored on the server
       * and converts it into a byte array.
       */

      // The last bytes read
      byte[] lastRead = new byte[2048];

      // Amount of bytes read
      int len = 0;

      // Loop until end of stream
      while ((len = buffIn.read(lastRead)) > 0) {
         byteOut.write(lastRead, 0, len);
      }

      // Get the data
      byte[] fileContents = byteOut.toByteArray();

      return fileContents;
   }


   /**
    * Gets the last modified date of the file being referenced by this
    * Connection. Will return 0 if no date is found. The type is long to keep in
    * line with the Date class style which uses time in milliseconds.
    * 
    * @return the last modification date of the file
    * @throws IOException
    */
   public long getLastModifiedTime() throws IOException {
      // Get the last modification date value
      return m_connection.getHeaderFieldDate(LAST_MODIFIED_FIELD, 0);
   }


   public Object getURLContents() throws IOException, UnknownServiceException {
      Object contents = m_connection.getContent();

      return contents;
   }


   /**
    * Updates the proxy settings based on whether or not the proxy is being
    * used.
    */
   private static void updateProxySettings () {
      if ( s_useProxy ) {
         Properties prop = System.getProperties();
         prop.put( "http.proxyHost", s_proxyServer );
         if ( s_proxyPort != -1 ) {
            prop.put( "http.proxyPort", String.valueOf (s_proxyPort) );
         }
         else {
            prop.put( "http.proxyPort", String.valueOf (DEFAULT_PROXY_PORT) );
         }
      }
      else {
         Properties prop = System.getProperties();
         prop.remove( "http.proxyHost" );
         prop.remove( "http.proxyPort" );
      }

      Authenticator.setDefault ( new ProxyAuthenticator() );
   }


   public static void setUseProxy ( boolean useProxy ) {
      s_useProxy = useProxy;
   }


   public static boolean getUseProxy () {
      return s_useProxy;
   }


   public static void setProxyServer ( String proxyServer ) {
      s_proxyServer = proxyServer;
   }


   public static void setProxyPort ( int proxyPort ) {
      s_proxyPort = proxyPort;
   }


   public static void setUseAuthentication ( boolean useAuthentication ) {
      s_useAuthentication = useAuthentication;
   }


   public static boolean getUseAuthentication () {
      return s_useAuthentication;
   }


   public static void setProxyUsername ( String username ) {
      s_proxyUsername = username;
   }


   public static String getProxyUsername () {
      return s_proxyUsername;
   }


   public static void setProxyPassword ( String password ) {
      s_proxyPassword = password;
   }


   public static String getProxyPassword () {
      return s_proxyPassword;
   }


   /**
    * This method checks a string for spaces and replaces them with an "%20"
    * String
    * 
    * @param urlString
    *            The String to look for spaces in
    * @return the updated String that holds the corrected version
    */
   private String replaceURLStringSpaces(String urlString) {
      // Create a buffer for updating the URL as necessary
      StringBuffer updatedURL = new StringBuffer(urlString);

      // The pointer to the space to be replaced
      int spaceIndex = urlString.indexOf(" ");

      // The value to offset each time a space is replaced
      int offset = 0;

      // Replace all occurrences of the space String
      while (spaceIndex != -1) {
         // Delete the space
         updatedURL.deleteCharAt(spaceIndex + offset);

         // Insert the new String
         updatedURL.insert(spaceIndex + offset, "%20");

         // Adjust the offset
         offset += 2;

         // Update the spaceIndex
         spaceIndex = urlString.indexOf(" ", spaceIndex + 1);
      }

      return updatedURL.toString();
   }

   /**
    * This inner static class is used as a default Authenticator for a proxy. The authentication depends on the flag
    * s_useAuthentication
    */
   protected static class ProxyAuthenticator extends Authenticator {
      protected PasswordAuthentication getPasswordAuthentication() {
         PasswordAuthentication authentication = null;
         if (s_useProxy && s_useAuthentication
             && getRequestorType() == Authenticator.RequestorType.PROXY) {

            if (s_logger.isEnabledFor(Level.DEBUG)) {
               s_logger.log(Level.INFO,
                   new StringBuffer()
                       .append(getRequestingScheme())
                       .append(" authentication requested on ")
                       .append(getRequestingSite().toString())
                       .append(":")
                       .append(getRequestingPort())
                       .append(" (realm ")
                       .append(getRequestingPrompt())
                       .append("), protocol: ")
                       .append(getRequestingProtocol())
                       .toString());
            }

            authentication =
                new PasswordAuthentication(s_proxyUsername, s_proxyPassword.toCharArray());
         }
         return authentication;
      }
   }

    /**
     *  Loads the named class, reporting a missing class as a NoClassDefFoundError.
     * 
     *  @param  className  The name of the Class to load.
     *  @return The associated java.lang.Class instance.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

   static Class s_ownClass;
}
