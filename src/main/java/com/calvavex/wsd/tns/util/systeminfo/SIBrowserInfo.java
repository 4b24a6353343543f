/*
 * Reads the Windows registry through NativeRegistry to find which browser opens .html files, then
 * fills in the HTTP proxy host and port from that browser's own settings. load() drives it:
 * findDefaultBrowser classifies the open command, then the IE path reads the ProxyEnable and
 * ProxyServer registry values, while the Netscape path locates prefs.js through the registry and
 * scans it line by line. Results are kept in instance fields that the getters return, so the
 * getters report the initial defaults until load() has run. When the chosen path fails,
 * getProxySettings puts the proxy flag, server and port back to their "no proxy" values.
 */
package com.calvavex.wsd.tns.util.systeminfo;

import com.calvavex.wsd.tns.shelf.registry.NativeRegistry;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
*   A class for gathering/storing internet explorer/netscape settings.
**/
public class SIBrowserInfo {


    // Logging functionality
    private static Logger s_logger = Logger.getLogger(SIBrowserInfo.class.getName());

    // Browser type enumeration
    public static final int BROWSER_NOT_SUPPORTED = 0;
    /**
     * Codes returned by getDefaultBrowser; findDefaultBrowser picks one from the shell open
     * command, and BROWSER_NOT_SUPPORTED also covers a missing registry entry.
     */
    public static final int BROWSER_NETSCAPE = 1;
    public static final int BROWSER_IE = 2;

    // String constants
    public static final String STRING_IE = "iexplore";
    /**
     * Matched as a substring of the lower-cased open command, so any path containing these letters
     * counts.
     */
    public static final String STRING_NETSCAPE = "netscape";

    // Windows REGISTRY strings for locating Internet Explorer and Netscape
    public static final String REG_ROOT_KEY_CLASSES = "HKEY_CLASSES_ROOT";
    public static final String REG_ROOT_KEY_USER = "HKEY_CURRENT_USER";
    public static final String REG_ROOT_KEY_MACHINE = "HKEY_LOCAL_MACHINE";

    // HTML support
    public static final String REG_SUBKEY_HTML = ".html";

    /**
     * Appended to the file type found under .html to reach the key whose default value is the
     * browser's command line.
     */
    public static final String REG_SUBKEY_SHELL = "\\shell\\open\\command";

    /**
     * Registry value naming the installed Netscape version; only read when no per-user directory
     * is recorded.
     */
    public static final String REG_CURRENT_VERSION = "CurrentVersion";

    // Proxy support - IE
    public static final String REG_SUB_KEY_IE = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
    public static final String REG_PROXYENABLE_VALUE_IE = "ProxyEnable";
    public static final String REG_PROXYSERVER_VALUE_IE = "ProxyServer";
    /**
     * Prefix of the HTTP entry when ProxyServer holds a per-protocol list such as
     * "http=host:port;ftp=...".
     */
    public static final String REG_HTTP_STRING = "http=";
    /**
     * Compared with ProxyEnable only after any ":..." suffix has been cut off by getUseProxyIE.
     */
    public static final String REG_PROXYENABLE_TRUE = "1";
    // Proxy support - Netscape
    public static final String REG_ROOT_KEY_NETSCAPE = "Software\\Netscape\\Netscape Navigator";
    public static final String REG_USERS = "Users";
    public static final String REG_CURRENT_USER = "CurrentUser";
    public static final String REG_DIR_ROOT = "DirRoot";
    /**
     * Used after the install directory prefix when no alternate Netscape user is registered.
     */
    public static final String USER_DEFAULT_DIR = REG_USERS + "\\default\\";
    public static final String PREFS_FILE = "\\prefs.js";

    /**
     * Key names include their double quotes so a line only matches the exact quoted key as written
     * in prefs.js.
     */
    public static final String NETSCAPE_PROXY_SERVER = "\"network.proxy.http\"";
    public static final String NETSCAPE_PROXY_PORT = "\"network.proxy.http_port\"";
    public static final String NETSCAPE_PROXY_TYPE = "\"network.proxy.type\"";
    /**
     * Searched in the upper-cased install directory; everything before it is kept as the Netscape
     * base directory.
     */
    public static final String NETSCAPE_COMMUNICATOR = "COMMUN";
    public static final String NETSCAPE_MAIN = "\\Main";
    public static final String NETSCAPE_INSTALL_DIR = "Install Directory";

    /**
     * Sentinel values meaning "not known"; getProxySettings restores the server and port to these
     * on failure.
     */
    public static final int INVALID_PROXY_PORT = -1;
    public static final String INVALID_PROXY_STRING = "";

    // Class Members
    private String m_proxyServer = INVALID_PROXY_STRING;
    private int m_proxyPort = INVALID_PROXY_PORT;
    private String m_proxyUsername = INVALID_PROXY_STRING;
    private String m_proxyPassword = INVALID_PROXY_STRING;
    private boolean m_useProxy = false;
    private boolean m_useAuthentication = false;
    private int m_defaultBrowser = SIBrowserInfo.BROWSER_NOT_SUPPORTED;

    /**
     *  Loads the object from the system
     */
    public boolean load() {
        // Returns true both when a proxy was found and when the browser is set to use none; false
        // means the settings could not be read.
        return getProxySettings();
    }

    /**
     *  Returns default browser
     */
    public int getDefaultBrowser() {
        // Set on every load, even when reading the proxy itself fails.
        return m_defaultBrowser;
    }

    /**
     *  Returns true if to use proxy
     */
    public boolean getUseProxy() {
        return m_useProxy;
    }

    /**
    *  Returns Proxy Server address
    */
    public String getProxyServer() {
        return m_proxyServer;
    }

    /**
    *  Returns Proxy Server port
    */
    public int getProxyPort() {
        return m_proxyPort;
    }

    /**
    *  Returns Proxy Authentication Flag
    */
    public boolean getUseAuthentication() {
        return m_useAuthentication;
    }

    /**
    *  Returns Proxy Server username for Authentication
    */
    public String getProxyUsername() {
        return m_proxyUsername;
    }

    /**
    *  Returns Proxy Server password for Authentication
    */
    public String getProxyPassword() {
        return m_proxyPassword;
    }

    /**
    *  Get proxy settings.  Different method of fetching the proxy depending
    *  on whether browser in Netscape or IE.  Correct settings are only known
    *  if Netscape or IE have default browser configured.  Nothing else is supported
    *
    *  @return boolean true if successful, else false
    */
    private boolean getProxySettings() {
        boolean success = false;
        // Browser detection runs first and its result is stored, so getDefaultBrowser reflects the
        // last load whatever the outcome.
        m_defaultBrowser = findDefaultBrowser();
        switch (m_defaultBrowser) {
        case BROWSER_NETSCAPE:
            success = getProxySettingsNetscape();
            break;
        case BROWSER_IE:
            success = getProxySettingsIE();
            break;
        case BROWSER_NOT_SUPPORTED:
        default:
            success = false;
            break;
        }

        // A path can fail after setting some fields, such as a server read before a bad port, so
        // these are reset to avoid exposing half-read values.
        if (!success) {
            m_useProxy = false;
            m_proxyServer = INVALID_PROXY_STRING;
            m_proxyPort = INVALID_PROXY_PORT;
        }

        return success;
    }

    /**
    *  Check if IE uses proxy settings
    *
    *  @return boolean true if successful, else false
    */
    private boolean getUseProxyIE() {
        // Returns false only when ProxyEnable is missing or malformed; otherwise it records in
        // m_useProxy whether the proxy is on and returns true.
        NativeRegistry regObj = new NativeRegistry();
        String proxyEnable = regObj.getRegistryValue(

                                 REG_ROOT_KEY_USER,
                                 REG_SUB_KEY_IE,
                                 REG_PROXYENABLE_VALUE_IE
                             );

        // A missing value is read as "settings not available" rather than "proxy off".
        if (proxyEnable == null) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,
                             "Coudn't retrieve proxy settings" 
                            );
            }

            // for ex. thin client's
            return false;
        }

        // A value longer than one character must carry a ':'; for example "1:23910921902" has
        // firstIndex 1, is cut to "1", and sets the flag. A plain "0" or "1" skips this step.
        if (proxyEnable.length() > 1) {
            int firstIndex = proxyEnable.indexOf(":");

            // A missing colon, or one at index 0, leaves no flag before it, so the value counts as
            // unreadable.
            if (firstIndex <= 0) {
                // couldn't retrieve
                return false;    // then use no proxy
            }

            // e.g. format = 1:23910921902
            proxyEnable = proxyEnable.substring(0, firstIndex);
        }

        m_useProxy = proxyEnable.equals(REG_PROXYENABLE_TRUE);
        return true;
    }

    /**
    * Built path to java script file.
    */
    private String getPrefsFileLocationNetscape() {
        // Builds the full prefs.js path, or returns null. It first tries the per-user directory
        // recorded under HKEY_LOCAL_MACHINE (Users, CurrentUser, DirRoot), and falls back to a
        // path derived from the install directory when either value is missing.
        NativeRegistry regObj = new NativeRegistry();
        boolean userDefined = true;
        String dirRoot = new String();
        boolean loggingDebug =
            s_logger.isEnabledFor(Level.DEBUG);

        boolean loggingError =
            s_logger.isEnabledFor(Level.ERROR);

        // if netscape saved user account info, then HKEY_LOCAL_MACHINE
        // would have root path info.
        String subKey = REG_ROOT_KEY_NETSCAPE + "\\" + REG_USERS;

        // Reads CurrentUser under "Software\Netscape\Netscape Navigator\Users"; its value names
        // the subkey that holds DirRoot.
        String currentUser = regObj.getRegistryValue(REG_ROOT_KEY_MACHINE,
                                                     subKey,
                                                     REG_CURRENT_USER
                                                    );

        if (currentUser == null) {
            if (loggingDebug)
                s_logger.log(Level.DEBUG,
                             "Coudn't retrieve current Netscape user" 
                            );

            userDefined = false;
        }
        else {
            // prepare to get the root dir value
            subKey = subKey + "\\" + currentUser;

            dirRoot = regObj.getRegistryValue(REG_ROOT_KEY_MACHINE,
                                              subKey,
                                              REG_DIR_ROOT
                                             );

            if (dirRoot == null) {
                if (loggingDebug)
                    s_logger.log(Level.DEBUG,
                                 "Coudn't retrieve Netscape root dir" 
                                );

                userDefined = false;
            }
            else {
                if (loggingDebug) {
                    s_logger.log(Level.DEBUG,
                                 "User dir: "  + dirRoot
                                );
                }
            }
        }

        // Fallback path: version, then install directory, then an optional alternate user; any
        // missing step returns null.
        if (!userDefined) {
            // try default location
            subKey = REG_ROOT_KEY_NETSCAPE;
            String versionStr = regObj.getRegistryValue(REG_ROOT_KEY_MACHINE,
                                subKey,
                                REG_CURRENT_VERSION);

            if (versionStr == null) {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR,
                                 "Failed to retrieve Netscape version, can't find location" 
                                );

                return null;
            }

            // For example, a CurrentVersion of "4.7" gives the key "Software\Netscape\Netscape
            // Navigator\4.7\Main".
            subKey = REG_ROOT_KEY_NETSCAPE + "\\" + versionStr + NETSCAPE_MAIN;
            String cmd = regObj.getRegistryValue(REG_ROOT_KEY_MACHINE,
                                                 subKey,
                                                 NETSCAPE_INSTALL_DIR);

            if (cmd == null) {
                if (loggingError) {
                    s_logger.log(Level.ERROR,
                                 "Can't get Netscape install dir from registry" 
                                );
                }

                return null;
            }

            // Upper-casing makes the COMMUN search case-insensitive; the derived directory is
            // upper-case as well.
            cmd = cmd.toUpperCase();
            int index = cmd.indexOf(NETSCAPE_COMMUNICATOR);

            if (index == -1) {
                if (loggingError)
                    s_logger.log(Level.ERROR,
                                 "Can't find Netscape executable in command line" 
                                );

                return null;
            }

            // For example, "C:\PROGRAM FILES\NETSCAPE\COMMUNICATOR\PROGRAM" is cut at COMMUN to
            // give "C:\PROGRAM FILES\NETSCAPE\".
            String subCmd = cmd.substring(0, index);
            // if an Alternate Default Currently Active User exists
            String alternateUserDir = regObj.getRegistryValue(REG_ROOT_KEY_USER,
                                      REG_ROOT_KEY_NETSCAPE + "\\biff",
                                      REG_CURRENT_USER);

            // With an alternate user named U the result is base + "Users\U"; otherwise it is base
            // + "Users\default\".
            dirRoot = subCmd + (alternateUserDir != null ?
                                (REG_USERS + "\\" + alternateUserDir) :
                                USER_DEFAULT_DIR);

            if (loggingDebug) {
                s_logger.log(Level.DEBUG,
                             "Default user dir: "  + dirRoot
                            );
            }
        }

        // Both paths end here, so prefs.js is always looked up directly under the chosen user
        // directory.
        return dirRoot + PREFS_FILE;
    }

    /**
    *  Retrieve default browser
    */
    private int findDefaultBrowser() {
        // Two-step lookup in HKEY_CLASSES_ROOT: the default value of .html names the file type,
        // and that type's shell\open\command default value gives the command line to inspect.
        NativeRegistry regObj = new NativeRegistry();
        int ret = SIBrowserInfo.BROWSER_NOT_SUPPORTED;
        String fileType, cmd;

        // get default html type
        fileType = regObj.getRegistryValue(

                       REG_ROOT_KEY_CLASSES,
                       REG_SUBKEY_HTML,
                       ""
                   );

        // A missing or empty file type means no association, so BROWSER_NOT_SUPPORTED is returned.
        if ((fileType == null) || fileType.equals(""))
            return ret;

        // check if default browser is Netscape or IE
        cmd = regObj.getRegistryValue(

                  REG_ROOT_KEY_CLASSES,
                  fileType + REG_SUBKEY_SHELL,
                  ""
              );

        if ((cmd == null) || cmd.equals(""))
            return ret;

        // Lower-casing makes the name match case-insensitive.
        cmd = cmd.toLowerCase();

        // IE is tested first, so a command containing both names is classed as IE; a command
        // matching neither stays unsupported.
        if (cmd.indexOf(STRING_IE) != -1)
            ret = SIBrowserInfo.BROWSER_IE;
        else if (cmd.indexOf(STRING_NETSCAPE) != -1) {
            ret = SIBrowserInfo.BROWSER_NETSCAPE;
        }

        return ret;
    }

    /**
    *  Get proxy settings for Netscape by reading the Netscape prefs.js file
    *  for proxy info.
    */
    private boolean getProxySettingsNetscape() {
        // A null location means the registry gave no usable path, so the proxy cannot be read.
        String location = getPrefsFileLocationNetscape();
        boolean loggingDebug =
            s_logger.isEnabledFor(Level.DEBUG);

        if (location == null)
            return false;

        BufferedReader bufferReader;

        // A missing prefs.js counts as failure; there is nothing to close yet, which is why this
        // open sits outside the try/finally below.
        try {
            bufferReader = new BufferedReader(new FileReader(location));
        }
        catch (FileNotFoundException fe) {
            if (loggingDebug) {
                s_logger.log(Level.DEBUG,
                             "File not found: "  + fe.toString(),
                             fe
                            );
            }

            return false;
        }

        // The finally block closes the reader on every return below, including the early failures
        // inside the loop.
        try {
        String line;

        try {
            line = bufferReader.readLine();
        }
        catch (IOException ioe) {
            if (loggingDebug) {
                s_logger.log(Level.DEBUG,
                             "IO exception: "  + ioe.toString(),
                             ioe
                            );
            }

            return false;
        }

        int beginIndex;
        int endIndex;

        // Every line is checked for all three keys; a later matching line overwrites a value set
        // by an earlier one.
        while (line != null) {
            // When using proxy, netscape creates a field in prefs.js char *string NETSCAPE_PROXY_TYPE, 1.
            if (line.indexOf(NETSCAPE_PROXY_TYPE) != -1)
                m_useProxy = true;

            // When not using proxy, netscape does not create this field in prefs.js at all.

            if (line.indexOf(NETSCAPE_PROXY_SERVER) != -1) {
                // For a line such as user_pref("network.proxy.http", "host"); the value starts 3
                // characters past the comma (comma, space, quote) and ends 1 character before ')'
                // to drop the closing quote.
                beginIndex = line.indexOf(",");
                endIndex = line.indexOf(")");

                // A ')' no further than 3 characters past the comma leaves no host text, so the
                // file is treated as unreadable.
                if ((beginIndex == -1) || (endIndex <= (beginIndex + 3)))
                    return false;

                // Only the host is taken here; the port comes from its own key.
                m_proxyServer = line.substring(beginIndex + 3, endIndex - 1);
            }

            if (line.indexOf(NETSCAPE_PROXY_PORT) != -1) {
                // For user_pref("network.proxy.http_port", 8080); the text from 2 past the comma
                // up to ')' is " 8080"-style text, trimmed to "8080".
                beginIndex = line.indexOf(",");
                endIndex = line.indexOf(")");

                // If ')' sits exactly 2 past the comma the text is empty and parseInt fails below,
                // which also returns false.
                if ((beginIndex == -1) || (endIndex <= (beginIndex + 1)))
                    return false;

                String portStr = line.substring(beginIndex + 2, endIndex);
                portStr = portStr.trim();

                try {
                    // Any parse error, not only a bad number format, ends the read with failure.
                    m_proxyPort = Integer.parseInt(portStr);
                }
                catch (Exception e) {
                    if (loggingDebug) {
                        s_logger.log(Level.DEBUG,
                                     "could not convert port number : "  + e.toString(),
                                     e
                                    );
                    }

                    return false;
                }
            }

            try {
                line = bufferReader.readLine();
            }
            catch (IOException ioe) {
                if (loggingDebug) {
                    s_logger.log(Level.DEBUG,
                                 "IO exception: "  + ioe.toString(),
                                 ioe
                                );
                }

                return false;
            }
        }

        // Succeeds when no proxy-type line was seen, or when a non-empty server was read; a port
        // is not required. A proxy-type line without a server line gives false, and
        // getProxySettings then resets the fields.
        return (!m_useProxy || (m_proxyServer != null &&
                                !m_proxyServer.equals(INVALID_PROXY_STRING)));
        }
        finally {
            try {
                // Close errors are ignored because the result has already been decided.
                bufferReader.close();
            }
            catch (IOException ioe) {
            }
        }
    }

    /**
    *  Looks through the ProxyServer string for an "http=<http>", and returns <http>.
    */
    private String getHttpProxySettingsIE() {
        // Handles three ProxyServer formats: a list with an http= entry, a list without one, and a
        // bare host:port. Returns the host:port text or null.
        NativeRegistry regObj = new NativeRegistry();
        String proxySettings = regObj.getRegistryValue(

                                   REG_ROOT_KEY_USER,
                                   REG_SUB_KEY_IE,
                                   REG_PROXYSERVER_VALUE_IE
                               );

        if (proxySettings == null) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG,
                             "Couldn't retrieve proxy settings from registry" 
                            );
            }

            return null;
        }

        String httpProxy;

        int beginIndex = proxySettings.indexOf(REG_HTTP_STRING);

        if (beginIndex != -1) {
            // format http=<ip>:<port>; ftp=....;
            httpProxy = proxySettings.substring(beginIndex);
            int endIndex = httpProxy.indexOf(";");

            // With no ';' the http entry runs to the end of the string.
            if (endIndex == -1)
                endIndex = httpProxy.length();     // non;

            // return <ip>:<port>
            httpProxy = httpProxy.substring(REG_HTTP_STRING.length(), endIndex);
        }
        else if (proxySettings.indexOf("=") != -1) {
            // format <key>=<value>;
            m_useProxy = false;
            // A per-protocol list without an http entry turns the proxy flag off, so
            // getProxySettingsIE treats the null result as success with no proxy.
            return null;
        }
        else {
            // format  <ip>:<port>
            httpProxy = proxySettings;
        }

        return httpProxy;
    }

    /**
    *  Check if IE uses a proxy and then the registry
    *  settings for the hub & port
    *
    *  @return boolean true if successful, else false
    */
    private boolean getProxySettingsIE() {
        // ProxyEnable must be read first; its m_useProxy result decides whether ProxyServer is
        // looked at at all.
        if (!getUseProxyIE()) {
            // couldn't retrieve
            return false;
        }
        else if (!m_useProxy) {
            // OK, but no proxy
            return true;
        }

        String httpProxy = getHttpProxySettingsIE();

        // Null or empty here, while the proxy is still on, means ProxyServer is missing or empty
        // (for example "http=;"), so it is a failure.
        if ((httpProxy == null) || httpProxy.equals("")) {
            if (m_useProxy)
                return false;    // if use proxy should be there
            else
                return true;    // no http proxy configured
        }

        int lastIndex = httpProxy.lastIndexOf(":");

        // A host without a port still counts as success, with the port left at INVALID_PROXY_PORT.
        if (lastIndex == -1) {
            // proxy is <ip> but no port
            m_proxyServer = httpProxy;
            m_proxyPort = INVALID_PROXY_PORT;
            return true;
        }

        m_proxyServer = httpProxy.substring(0, lastIndex);

        String portStr = httpProxy.substring(lastIndex + 1);

        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG,
                         "Proxy server: " + m_proxyServer + "\nProxy port: " + portStr);
        }

        try {
            // A non-numeric or empty port, such as "host:", fails here after the server was set;
            // getProxySettings then clears the server again.
            m_proxyPort = Integer.parseInt(portStr);
        }
        catch (java.lang.NumberFormatException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                             "Failed to retrieve proxy port for IE",
                             e
                            );
            }

            return false;
        }

        return true;
    }
}
