package com.calvavex.wsd.tns.server.tools.rmon.help;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.tools.rmon.RMONServicingComponentInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Handles one client request kind: the payload is a help section and topic joined by '_', and the
 * request opens that help page.
 */
public class RMONHelpLauncher implements RMONServicingComponentInterface {
  
  private static Logger s_logger = Logger.getLogger(RMONHelpLauncher.class);
  private static final int MAXIMUM_REQUEST_SIZE = 100;
  private static final byte CLIENT_REQUEST_IDENTIFIER = 2;
  private static final char HELP_STRING_DELIMITER = '_';
  
  private String m_helpSection;
  private String m_helpTopic;

  /**
   * Returns the MAXIMUM size of a single request sent by a client.
   * @return - the maximum size of a client request
   */
  public int getMaximumClientRequestSize() {

    return MAXIMUM_REQUEST_SIZE;
  }

  /**
   * Returns the identifier used by clients when sending a request (to uniquely identify 
   * the object which should process the request).
   * @return - the identifier the client uses to identify this object
   */
  public byte getClientRequestIdentifier() {

    return CLIENT_REQUEST_IDENTIFIER;
  }

  /**
   * Returns the bytes which should be returned to the client once the client request 
   * has been processed.  It is valid to implement this method 
   * to return null if no response is required.
   * @param b_requestdata - the data sent by the client (the data sent AFTER the index  
   *        has been used to identify the object to process.
   * @return - the message to send back to the client.
   */
  public byte[] processClientRequest(byte[] b_requestdata) {

    StringBuffer helpStringBuffer = new StringBuffer();
    for (int i = 0; i < b_requestdata.length; i++) {
      // Each byte becomes one char with no character decoding, so only bytes 0-127 keep their
      // usual character.
      helpStringBuffer.append((char) b_requestdata[i]);
    }
    retrieveHelpSectionAndTopic(helpStringBuffer.toString());
    
    // Help opens only when both parts are non-empty, so "_topic" and "section_" do nothing.
    if (!"".equals(m_helpSection) && !"".equals(m_helpTopic)) {
      
      HelpUtil.callHelp(m_helpSection, m_helpTopic);
    }
    // Always null, so the client never gets a reply.
    return null;
  }

  /**
   * Extracts the Help Section and Help Topic from the string of data received from
   * LSM and stores each separately for use calling the help.
   *    Parameter : the string of data from LSM received by this object
   */
  private void retrieveHelpSectionAndTopic(String helpString) {
    
    // build both strings as empty then set them.  Once they are set as > "" then try calling
    // the help file
    m_helpSection = "";
    m_helpTopic = "";
    
    // The last '_' splits the string, so the section may hold underscores: "a_b_c" gives section
    // "a_b" and topic "c".
    int lastDelimiterIndex = helpString.lastIndexOf(HELP_STRING_DELIMITER);
    if (lastDelimiterIndex != -1) {
    
      m_helpSection = helpString.substring(0, lastDelimiterIndex);
      m_helpTopic = helpString.substring(lastDelimiterIndex + 1);
    } else if (s_logger.isEnabledFor(Level.ERROR)) {
      
      s_logger.log(Level.ERROR, "Invalid help string from LSM");
    }
  }
}
