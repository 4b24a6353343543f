package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The AlertUtil provides an easy way for the rest of the module to access shared resources.
 * It also provides the tokenize method to break a string into tokens separated by the given delimiters.
 */
public class AlertUtil {
	/**
	 * Default constructor.  Hidden in order to prevent user from creating this class manually.
	 */
	protected AlertUtil () {}
	/**
	 * The location of the file containing all the alert types.
	 */
	public static String TYPEFILE = "/com/calvavex/wsd/tns/util/alerts/alertTypes" + ".properties";
	/**
	 * Filename of the system information application properties file
	 */
	public static String SIAPPINFO = "/com/calvavex/wsd/tns/util/systeminfo/" + "SIAppInf" + ".properties";

	/**
	 * The location of the system alerts file, which contains the list of the system alerts.
	 */
	public static String SYSALERTFILE = "/com/calvavex/wsd/tns/util/alerts/" + "sysalerts" + ".properties";

	/**
	 * Path/name of the resource file.
	 */
	public static String RESOURCEFILE = "com/calvavex/wsd/tns/util/alerts/alerts";

	/**
	 * The resource bundle containing formatted text for the entire module.
	 */
	private static ResourceBundle resBundle = null;
	/**
	 * The location of the user alerts file.
	 */
	private static String userFile = null;
	/**
	 * tokenize returns an array of strings from the input string separated by the given delimiters.
	 * The first token in the string will be returned as element 0; the last as element n-1.
	 * If input is null, an empty String[] is returned.
	 *
	 * @param input		the input String to split up
	 * @param delim		the delimeters to use
	 * @return String[]	the split up Strings
	 */
	public static String[] tokenize(String input, String delim) {
		if (input == null)
			return new String[0];

		Vector v = new Vector();
		StringTokenizer t = new StringTokenizer(input, delim);
		while (t.hasMoreTokens())
			v.addElement(t.nextToken());
		String[] tokens = new String[v.size()];
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = (String) v.elementAt(i);
		return tokens;
	}

	/**
	 * makeOneLine will remove the newlines of a string and convert them to "\n"s.
	 */
	public static String makeOneLine(String input) {
		if (input.length() == 0)
			return input;
		StringBuffer output = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) == '\n')
				output.append("\\n");
			else
				output.append(input.charAt(i));
		}
		return output.toString();
	}

	/**
	 * Gets the resource bundle for this module.
	 * @return the bundle
	 */
	public static ResourceBundle getResBundle() {
		if (resBundle == null) {
			TaskResult result = new TaskResult(); // blank result
			resBundle = ResourceHandler.getResourceHandler(RESOURCEFILE, result);
		}
		return resBundle;
	}

	/**
	 * Gets the location of the user alert file.
	 * @return the path to the file
	 */
	public static String getUserFile() {
		if (userFile == null)
			userFile = PropertyManager.getProperty(SIAPPINFO, "UserAlertFile");
		return userFile;
	}

	/**
	 * expandAllVariables will expand all the variables in the alert text.  It sets
	 * values for all the given variables from the given variable provider.
	 */
	public static String expandAllVariables(String alertText, VariableProvider varProvider) {
		StringBuffer expandedAlertText = new StringBuffer();
		StringBuffer currentVariable = new StringBuffer();

		int delimCount = 0;
		// This allows us to tokenize based on the $'s while also returning the $'s as tokens
		// which makes the parsing easier.
		StringTokenizer alertTokenizer = new StringTokenizer(alertText, "$", true);
		while (alertTokenizer.hasMoreTokens()) {
			String token = alertTokenizer.nextToken();
			if (token.equals("$")) {
				delimCount++;
				currentVariable.append(token);
				if (delimCount == 2) {
					String expandedVariable = varProvider.expandVariable(currentVariable.toString());
					if (expandedVariable.length() > 0) {
						expandedAlertText.append(expandedVariable);
						delimCount = 0;
						currentVariable.delete(0, currentVariable.length());
					}
					else {
						currentVariable.delete(currentVariable.length()-token.length(),
												currentVariable.length());
						expandedAlertText.append(currentVariable.toString());
						delimCount--;
						currentVariable.delete(0, currentVariable.length());
						currentVariable.append(token);
					}
				}
			}
			else {
				if (delimCount == 1)
					currentVariable.append(token);
				else
					expandedAlertText.append(token);
			}
		}
		if (delimCount == 1)
			expandedAlertText.append(currentVariable.toString());
		return expandedAlertText.toString();
	}

	/**
	 * Doubles any backslash characters in the string.
	 * This is used to ensure double-backslashes show up in the alerts file.
	 * This is needed for specifying paths and such.
	 */
	public static String doubleSlash(String orig) {
		char[] charArray = orig.toCharArray();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] == '\\')
				buf.append('\\');
			buf.append(charArray[i]);
		}
		return buf.toString();
	}

	/**
	 * helpClicked calls the main Help for the module, but will be differentiated depending on the alert type.
	 */
	public static void helpClicked(String topic) {
		HelpUtil.callHelp("com/calvavex/wsd/tns/util/alerts", PropertyManager.getProperty(com.calvavex.wsd.tns.util.alerts.AlertUtil.TYPEFILE, topic));
	}
}
