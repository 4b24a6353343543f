package com.calvavex.wsd.tns.server.commands.findnode;

/**
 * FindRequest that has 1 string parameter per find.
 * 
 * Derived classes will set the parameter and the interface for the 
 * command to request these find types can accept a string.
 * 
 * The string represents a single find criteria. The object can either 
 * be matched correctly or incorrectly. E.G a mac address, IP address, login 
 * name or some other type of object matching a character based address
 * 
 */
public abstract class FindRequestWithSingleStringParameter extends FindRequest {
  private String m_value;

  // The following helps us have a valid object for handling errors
  FindRequestWithSingleStringParameter(String value) {
    this(value, null);
  }

  /**
   * m_value is never null: null becomes "", and anything else is trimmed. So " abc " searches for
   * "abc", and "   " counts as blank.
   */
  FindRequestWithSingleStringParameter(String value, FindOptions options) {
    super(options);
    
    // If a value is null we just make it easily handleable so we don't need
    // constant null checks during tests.
    if(value == null) {
      m_value = "";
    }
    else {
      m_value = value.trim();
    }
  }

  // Checks if the string is empty once trimmed
  boolean isBlank() {
    // True for null, empty or whitespace-only input, since all of these are stored as "".
    return m_value.length() == 0;
  }

  String getParameter() {
    return m_value;
  }
}
