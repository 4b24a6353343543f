/*
 * Checked exception that carries one of the error codes below together with the response text that
 * came with the failure. parseHttpResult in PrioritisationTNSInterface maps transport error codes
 * 1 to 5, and HTTP 401 or 406 status lines, onto these constants.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation;

public class PrioritisationHTTPException extends Exception {
  //
  //  Static Constants
  //
  public static final int ERROR_UNKNOWN =              1;
  public static final int ERROR_FILE_NOT_FOUND =       2;
  public static final int ERROR_CONNECTION_REFUSED =   3;
  public static final int ERROR_TIMEOUT =              4;
  public static final int ERROR_INCOMPLETE_PAGE =      5;
  /**
   * These two equal the HTTP status numbers and are chosen when the first response line contains
   * that number.
   */
  public static final int ERROR_HTTP_UNAUTHORIZED =    401;
  public static final int ERROR_HTTP_NOT_ACCEPTABLE =  406;
  
  //
  //  Data Members
  //
  protected int m_error;
  protected String m_response;
  
  //
  //  Constructors
  //
  public PrioritisationHTTPException(int error, String response) {
    super("HTTP error");
    
    m_error = error;
    m_response = response;
  }
  
  //
  //  Public Member Methods
  //
  public int getError() {
    return m_error;
  }
  
  public String getResponse() {
    return m_response;
  }
}
