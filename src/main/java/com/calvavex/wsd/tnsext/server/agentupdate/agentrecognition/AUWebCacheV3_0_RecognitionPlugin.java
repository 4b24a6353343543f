/*
 * Recognizes a software image by its file name alone. start first opens and immediately closes the
 * file to confirm that it exists and can be read. It then matches the lower-cased name against
 * s3b_{0}_{1}.bin. If both parts are numeric, it sets the version, two fixed part numbers and the
 * success status. start then sends one event carrying the inherited status, version and part
 * numbers.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;

public class AUWebCacheV3_0_RecognitionPlugin extends AURecognitionPlugin {

    public void start() {
		parseFile(m_file);
		
		AURecognitionEvent event =  new AURecognitionEvent(getStatusCode());
		event.setSwVersion(m_swVersion);
		event.set3cPartNumber(m_3cPartNumber);
		sendEvent(event);
    }

	public int getStatusCode() {
		return m_statusCode;
	}

	private void parseFile(File file) {
		try {
    	    // Opening only proves the file is readable; the stream is closed at once and no
    	    // content is parsed.
    	    new DataInputStream(new FileInputStream(file)).close();
    		//baca nama filenya...
    		parseFilename(file.getName());
    	} catch(FileNotFoundException fnfe) {
    		m_statusCode = AURecognitionEvent.AU_R_FAILURE_FILE_NOT_FOUND_EVENT;
    	} catch(IOException ioe) {
    		m_statusCode = AURecognitionEvent.AU_R_FAILURE_FILE_IO_ERROR_EVENT;
    	}
    }
    
    // Parse version from filename using java.text.MessageFormat
	private void parseFilename(String pString) {
		pString = pString.toLowerCase();
		String[] pattern = {"s3b_{0}_{1}.bin"};
	
		for (int i = 0; i < pattern.length; i++) {
			// A name that does not match, or a non-numeric part, throws and is swallowed, leaving
			// version, part numbers and status unchanged.
			try {
				MessageFormat mf = new MessageFormat(pattern[i]);
				Object[] obj = mf.parse(pString);
				
				// both parts must be numeric
				Integer.valueOf(obj[0].toString()).intValue();
				Integer.valueOf(obj[1].toString()).intValue();
			
				// For example, s3b_0300_12.bin gives 300.12: Integer drops the leading zeros of
				// the first part, while the second part is kept as text.
				m_swVersion = new Integer(Integer.parseInt(obj[0].toString())) + "." + obj[1];
				// part number yang didukung
				m_3cPartNumber.add("3C16116");
				m_3cPartNumber.add("3C16115");
				m_found3cPartNum = true;
				
				m_statusCode = AURecognitionEvent.AU_R_SUCCESS_EVENT;
				break;
			} catch (Exception e) { }
		}
	}
}
