package com.calvavex.wsd.tns.server.commands.deviceimporter;

import java.util.ArrayList;

/**
  * This class provides the facility for the DeviceImport subsystem to convey status returned from
  * the import process. This class provides methods for storing errors generated from the server command.
  */
public class ImportStatusInfo implements java.io.Serializable
{

	public static final int OV_MULTIPLE_INSTANCES = 1;
	public static final int OV_NO_3COM_DEVS       = 2;
	public static final int OV_NOT_RUNNING		  = 3;
	public static final int OV_CONTAINS_HIDDEN_DEVS = 4;
	public static final int CSV_MISSING_IP_ADDR   = 5;
    public static final int CSV_INVALID_NAME_FIELD = 6;
    public static final int CSV_INVALID_COMM_STR = 7;
	public static final int IMPORTED_DEVICES		  = 8;
	public static final int MAX_ERROR_CODE		  = 8;
	
	/**
	 * Codes are 1-based and stored at errNum - 1, so only 1 to MAX_ERROR_CODE are valid. A code
	 * above 8 needs MAX_ERROR_CODE raised first.
	 */
	private ArrayList[] m_errors = new ArrayList[MAX_ERROR_CODE];
	private int m_numImportedDevs = 0;
	private int m_numProblems = 0;
	
	/**
	  * Default constructor, no parameters
	  */
	public ImportStatusInfo() {}
	
	public void addError( int errNum, Object errorData ) {
		
		ArrayList errorList;

		// Retrive the list of errors associated with the specified error number, creating a
		// new list if one has not been allocated yet.
		errorList = m_errors[errNum - 1];

		// Lists are created on first use, so getErrors returns null for a code that was never
		// added.
		if(errorList == null) {
		
			errorList = new ArrayList();
			m_errors[errNum - 1] = errorList;
		}
			
		errorList.add( errorData );

        // IMPORTED_DEVICES counts successes; every other code counts as a problem.
        if(errNum == IMPORTED_DEVICES) {
            m_numImportedDevs++;
        }
        else {
            m_numProblems++;
        }
	}
	
	public ArrayList getErrors( int errNum ) {
		
		return m_errors[errNum - 1];
	}
	
	public int getNumImportedDevs() {
	    return m_numImportedDevs;
	}
	
	public int getNumProblems() {
	    return m_numProblems;
	}
}
