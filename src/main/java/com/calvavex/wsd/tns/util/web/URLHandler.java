package com.calvavex.wsd.tns.util.web;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SIRegistryToProperty;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * URLHandler launches the configured web browser to display a URL.
 * When running Netscape it sleeps to wait for Netscape to come up.
 * 
 **/
public class URLHandler {

	/**
	 * Read once at class load; it stays empty if the resource could not be loaded.
	 */
	private static String sm_validMsg;
	/**
	 * get the message from message catalog once.
	 */
	static {
		try {
			ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/web/Web");
			sm_validMsg=SISystemInfo.getSystemInfo().formatFullAppName(rb.getString("IDS_CannotViewHTMLTEXT"));
		} catch (Exception e) {
			Logger l = Logger.getLogger(URLHandler.class.getName());
			if(l.isEnabledFor(Level.DEBUG))
				l.log(Level.DEBUG, "Error getting browser message ", e);
			sm_validMsg="";
		} 
	}

	/**
	 * Synchronized, so a second caller waits while an earlier call is still sleeping for Netscape.
	 */
	public static synchronized boolean displayURL(String url) {
		if (isBrowserInstalled() == false)
			return false;

		boolean ret = true;
		// The browser setting is a MessageFormat pattern, and {0} is replaced by the URL. Single
		// quotes in the setting are MessageFormat quoting.
		String pattern = getBrowser();
		String cmd = MessageFormat.format(pattern, url);

		try {
			// The pattern is split on whitespace before the URL is put in, so a URL or file name
			// with spaces stays one argument.
			String[] cmdArray = pattern.trim().split("\\s+");
			for (int i = 0; i < cmdArray.length; i++)
				cmdArray[i] = MessageFormat.format(cmdArray[i], url);
			Runtime.getRuntime().exec(cmdArray);
		} catch (Exception e) {
			ret = false;
			Logger l = Logger.getLogger(URLHandler.class.getName());
			if(l.isEnabledFor(Level.ERROR))
				l.log(Level.ERROR, "Failed to execute " + cmd + " from displayURL", e);
		}

		// sleep for fifteen seconds if using netscape
		if (getBrowser().toUpperCase().indexOf("NETSCAPE") > -1) {
			try {
				Thread.sleep(15000);
			} catch (Exception e) {
			} // OK to be interruped
		}

		return ret;
	}

	public static boolean isBrowserInstalled() {
		// An empty browser setting means no browser is installed, and displayURL returns false
		// without running anything.
		return (getBrowser().length() > 0);
	}

	public static void displayValidBrowserMessage(final Component parentComponent) {
		// Queued onto the Swing event thread, so this can be called from any thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				OptionPane.showMessageDialog(parentComponent, sm_validMsg, JOptionPane.OK_CANCEL_OPTION);
			}
		});
	}

	private static final String getBrowser() {
		return SIAppInfo.getAppInfo("bt").getProperty("Environment", "WebBrowser");
	}

	public static void main(String argv[]) {
		// Called before displayURL reads the browser setting; argv[0] must be the URL.
		SIRegistryToProperty.createFile();
		displayURL(argv[0]);
	}
}
