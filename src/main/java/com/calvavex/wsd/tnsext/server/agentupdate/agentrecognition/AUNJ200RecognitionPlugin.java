package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * AUNJ200RecognitionPlugin is an implementation of a certain 3Com AU Acclaim recognition plugin.
 * It reads the header of the provided binary image and
 * determines the version info & 3Com part numbers from it.
 */
public class AUNJ200RecognitionPlugin extends AURecognitionPlugin {

    private static Logger s_logger = Logger.getLogger(AUNJ200RecognitionPlugin.class.getName());

    /**
     * Constructor.
     *
     */
    public AUNJ200RecognitionPlugin() {
    }

    /**
     * Starts the plugin.
     */
    public void start() {
        try {
            parseBinaryFile(m_file); //attempts to parse file as binary
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Error parsing binary file", e);
            }
            return;
        } finally { // send the event
            AURecognitionEvent event = new AURecognitionEvent(getStatusCode());
            event.setSwVersion(m_swVersion);
            event.set3cPartNumber(m_3cPartNumber);
            sendEvent(event);
        }
    }

    /**
     * Method to return the status code of this plugin.
     * @return the status code.
     */
    public int getStatusCode() {
        return m_statusCode;
    }

    /**
     * Method to parse the binary file that is provided.
     * Sets a failure status if file is not a 3Com NJ-200 image
     * @param file the image file (must be byte format)
     */
     private void parseBinaryFile(File file) {
     	DataInputStream dataIn = null;
		/**
		 * The file is read through a DataInputStream (dataIn) on top of a BufferedInputStream.
		 * A FileNotFoundException is thrown if the file is not found.
		 */

		try {
			InputStream bufIn = new BufferedInputStream(new FileInputStream(file));
			dataIn = new DataInputStream(bufIn);
		} catch (FileNotFoundException fnfe) {
	    	setStatusCode(AURecognitionEvent.AU_R_FAILURE_FILE_NOT_FOUND_EVENT);
	    	// Done with file
	    	dataIn = null;
		};

        // dataIn is null only when the file was not found; the status is already set.
        if (dataIn != null) {
        	boolean cont = true;

            try {
            	cont = checkRecord(dataIn);
 /**
  **checkRecord will look for "NJ" in the header, the firmware version, and will set the SWVersion and 3cPartNumbers
  */
        	} catch(IOException ioe) {
            	setStatusCode(AURecognitionEvent.AU_R_FAILURE_FILE_IO_ERROR_EVENT);
       		} finally {
       			closeStream(dataIn);
       		}
        }
    }

	/**
	 * Layout read: 7 bytes of header ID, then 7 bytes whose entries 4, 3 and 2 give the MM, mm and
	 * ii parts of the version.
	 */
	private boolean checkRecord (DataInputStream dataIn) throws IOException {
		boolean valid = true;
		int length = 8;

		try {
						byte[] headerId = new byte[length - 1];
						dataIn.read(headerId,0,length - 1);	// strip off Header ID

						// Decoded with the platform default charset; only the "NJ" prefix is
						// checked.
						String njackId=new String(headerId);	//convert to a string

						// catch wrong Header codes
						if (njackId==null || (njackId.length()==0) || !njackId.startsWith("NJ") ){
							setStatusCode(AURecognitionEvent.AU_R_FAILURE_EVENT);
						} else {

						valid = true; //just in case
							if(njackId.startsWith("NJ200")) {
								m_3cPartNumber.add("3CNJ200");
								m_3cPartNumber.add("3CNJ205");
								m_3cPartNumber.add("3CNJ220-BLK");
								m_3cPartNumber.add("3CNJ220-CRM");
								m_3cPartNumber.add("3CNJ225");
								valid = true;
							} else {
							// Any other NJ id still gets its version parsed; the placeholder part
							// number then lets the check below report success.
							m_3cPartNumber.add("3CNJ???");
							valid = false;
							}
							// buffer to store Version Number
							
						length = 8;
						byte[] swVersion = new byte[length - 1];
						dataIn.read(swVersion,0,length - 1);
						
						String MMVersion = "";	//MM
						String mmVersion = "";	//mm
						String iiVersion = "";	//ii
						byte tenValue = 10;
						
						// Each part is zero-padded to two digits, e.g. bytes 3, 12, 5 at entries
						// 4, 3, 2 give "03.12.05".
						if (swVersion[4] < tenValue)
							MMVersion = "0" + swVersion[4];
						else
							MMVersion = "" + swVersion[4];

						if (swVersion[3] < tenValue)
							mmVersion = "0" + swVersion[3];
						else
							mmVersion = "" + swVersion[3];
							
						if (swVersion[2] < tenValue)
							iiVersion = "0" + swVersion[2];
						else
							iiVersion = "" + swVersion[2];

						
						m_swVersion = new String(
						    new StringBuffer().
							append(MMVersion).
							append(".").
							append(mmVersion).
							append(".").
							append(iiVersion).
							toString());
						m_statusCode = AURecognitionEvent.AU_R_SUCCESS_EVENT;
						
						}
						
					}

		catch (EOFException e) {
			valid = false;
		}

		// When not valid, success needs both a non-empty version and at least one part number.
		if (!valid) {

                // if there is a version and a part number
            if ((m_swVersion != null) && (m_swVersion.length()>0) && (m_3cPartNumber.size()>0)) {
                setStatusCode(AURecognitionEvent.AU_R_SUCCESS_EVENT);
            } else { // handle all other cases
                setStatusCode(AURecognitionEvent.AU_R_FAILURE_EVENT);
            }

		}
	return(valid);
	}
	
    private void setStatusCode(int code) {
        m_statusCode = code;
    }

    private void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more can be done with the stream
            }
        }
    }
}
