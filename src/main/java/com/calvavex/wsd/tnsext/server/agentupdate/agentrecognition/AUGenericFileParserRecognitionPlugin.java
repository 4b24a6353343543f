package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * AUGenericFileParserRecognitionPlugin parses the filename and extracts
 * the filename version and 3Com part number embedded within the filename.
 * Sends an AURecognitionEvent upon success or failure.
 * The MessageFormat patterns, that determine each filename format,
 * and their associated 3Com part number(s) are stored in the resource bundle
 * associated with this plugin class.
 * There are pre-determined keys that are used to identify the filename
 * format vs. 3Com part number relationship within the properties.
 * The format for naming the keys is:
 *   KEY_PATTERNS + index
 *   KEY_3CNUMBERS + index
 * where index is a sequence of increasing integer. ie. 1, 2, 3, ...
 *   and KEY_PATTERNS is a key whose value is the filename format.
 *   and KEY_3CNUMBERS is a key whose value is the 3Com part number(s)
 *     that are associated with the filename format
 *     identified by KEY_PATTERNS + index.
 * A missing key ends the search.
 */
public class AUGenericFileParserRecognitionPlugin extends AURecognitionPlugin {
    /**
     * Name of the properties file.
     */
     public static final String PROPERTIES_FILENAME =
        "com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition.AUGenericFileParserRecognitionPlugin";

    /**
     * The delimiter that separates multiple 3Com part numbers
     *   for a given filename version.
     */
    public static final String DELIMITER = ",";

    /**
     * Constant representing the key prefix within the properties file
     * that contain the pattern of the filename.
     */
    public static final String KEY_PATTERNS = "KEY_PATTERNS";

    /**
     * Constant representing the key prefix within the properties file
     * that contain the 3Com part number(s) for said filename version.
     */
    public static final String KEY_3CNUMBERS = "KEY_3CNUMBERS";

    /**
     * The pattern that will be used to parse the filename of the binary file.
     */
    private String m_keyPatterns;

    /**
     * The pattern that will be used to determine the 3Com part number(s)
     * of the agent code.
     */
    private String m_key3CNumbers;

    /**
     * The resource bundle containing the values of the masks
     * that enable 3Com part numbers to be determined from a filename.
     */
    private ResourceBundle m_rb = null;

    /**
     * Constructor.
     * The associated resource bundle is stored away.
     */
    public AUGenericFileParserRecognitionPlugin() {
        // The values of the two base keys are the prefixes to which the index is appended. If the
        // bundle or either key is missing, the fields stay null and parseFilename reports failure.
        try {
            m_rb =
                ResourceBundle.getBundle(PROPERTIES_FILENAME);
            m_keyPatterns = m_rb.getString(KEY_PATTERNS);
            m_key3CNumbers = m_rb.getString(KEY_3CNUMBERS);
        } catch (MissingResourceException mre) {
        }
    }

    /**
     * Starts the plugin.
     */
    public void start() {
        parseFilename(m_file.getName());
        // send the event
        AURecognitionEvent event = new
            AURecognitionEvent(getStatusCode());
        event.setSwVersion(m_swVersion);
        event.set3cPartNumber(m_3cPartNumber);
        // hardware version not supported yet.
        sendEvent(event);
    }

    /**
     * Method to return the status code of this plugin.
     * @return the status code.
     */
    public int getStatusCode() {
        return m_statusCode;
    }

    /**
     * Iterates through each key 1, 2 , 3, ...,  last.
     * If the filename format matches one of the keys
     *   (key starts with KEY_PATTERNS), then store version number
     *   store the provided 3Com part number (s),
     *   and set status code to AURecognitionEvent.AU_R_SUCCESS_EVENT.
     * Sets AURecognitionEvent.AU_R_FAILURE_EVENT if the resource bundle
     * or its base keys are missing.
     * @param filename of the file.
     */
    private void parseFilename(String filename) {
        if (m_rb == null || m_keyPatterns == null || m_key3CNumbers == null) {
            m_statusCode = AURecognitionEvent.AU_R_FAILURE_EVENT;
            return;
        }

        // Indexes start at 1 and must run without gaps: the first missing pattern key ends the
        // search, hiding any later entries. Matching is against the filename exactly as given, so
        // it is case-sensitive.
        int index = 1; // first index
        while (index > 0) {
            try {
                // get pattern
                String patterns = m_rb.getString(m_keyPatterns + index);

                // check the filename against all patterns
                StringTokenizer stringTokenizer = new StringTokenizer(patterns, DELIMITER);
                // One key may list several patterns separated by commas, so a pattern itself
                // cannot contain a comma, which rules out format types such as {0,number}.
                while (stringTokenizer.hasMoreElements()) {
                    String pattern = (String) stringTokenizer.nextElement();
                    pattern = pattern.trim();
                    if (matchPattern(pattern, filename))  {
                        // found a pattern that match
                        // store 3C number and exit
                        String partNumbers = m_rb.getString(m_key3CNumbers + index);
                        addPartNumbers(partNumbers);
                        // -1 ends the outer loop and also skips the increment below.
                        index = -1;
                        break;
                    }
                }

                // proceed to next key
                if (index > 0) {
                    index += 1;
                }

            } catch (MissingResourceException mre) {
                // we've come to the end
                // should get out of while loop now
                index = -1;
            }
        }
    }

    /**
     * Add the part numbers that is provided
     * to the list of valid 3Com part numbers and set
     * success code for AURecognitionEvent.
     */
    private void addPartNumbers(String partNumbers) {
        // An empty value or one with only commas adds nothing and leaves the status at failure.
        StringTokenizer st = new StringTokenizer(partNumbers, DELIMITER);
        while (st.hasMoreTokens()) {
            String partNumber = st.nextToken();
            partNumber = partNumber.trim();
            m_3cPartNumber.add(partNumber);
            m_found3cPartNum = true;
            m_statusCode = AURecognitionEvent.AU_R_SUCCESS_EVENT;
        }
    }

    /**
     * Match the filename with the pattern provided.
     * If it matches, return true.
     * Otherwise, return false.
     * @param pattern the expected pattern for the filename.
     * @param filename actual filename to parse.
     * @return true if pattern matches the filename.
     */
    private boolean matchPattern(String pattern, String filename) {
        MessageFormat mf = null;
        try {
            // A malformed pattern counts as no match, so the next one is tried.
            mf = new MessageFormat(pattern);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Object[] obj = mf.parse(filename);
            // A usable pattern defines both {0} and {1}; null means that field was not filled.
            if ((obj == null) || (obj[0] == null) || (obj[1] == null)) {
                return false;
            } else {
                // Written only on a match; the first field loses leading zeros, e.g. "0103" and
                // "02" give "103.02".
                m_swVersion = new String(new StringBuffer()
                    .append(Integer.parseInt(obj[0].toString())).append(".")
                    .append(obj[1]).toString());
            }
        } catch (ParseException e) {
            // Parse error
            return false;
        } catch (NumberFormatException e) {
            // A non-numeric first field means no match.
            return false;
        }
        return true;
    }

    // simple test
    // Does NOT go through the entire AU driver and sending the
    // AURecognitionEvent to the listeners, but
    // it does invoke the plugin and gets the results.
    public static void main(String[] args) {
        AUGenericFileParserRecognitionPlugin plugin = new
            AUGenericFileParserRecognitionPlugin();
        boolean stop = false;
        String filename = "";
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        while (!stop) {
            // The same plugin is reused for every entry, and addPartNumbers appends, so the list
            // and flag are cleared each round.
            plugin.m_found3cPartNum = false;
            plugin.m_3cPartNumber.clear();
            System.out.print("Enter filename:");
            try {
                filename = br.readLine();
            } catch (IOException ie) {

            }
            // End of input (null) or an empty line ends the loop.
            if (filename != null && filename.length() > 0) {
                // Only the name is parsed, so the file need not exist; getName drops directory
                // parts.
                File file = new File(filename);
                plugin.setFile(file);
                plugin.start();
                if (plugin.m_found3cPartNum) {
                    System.out.print("Found match for " + filename + ", software version = " +
                        plugin.m_swVersion + ", part number(s) = ");
                    Vector v = plugin.m_3cPartNumber;
                    for (Iterator iterator = v.iterator();iterator.hasNext();) {
                        String s = (String) iterator.next();
                        System.out.print(s);
                        if (iterator.hasNext()) {
                            System.out.print(", ");
                        }
                    }
                    System.out.println();
                } else {
                    System.out.println("No match found.");
                }
            } else {
                System.out.println("Finished");
                stop = true;
            }
            System.out.println("*************************************");
        }
    }

}
