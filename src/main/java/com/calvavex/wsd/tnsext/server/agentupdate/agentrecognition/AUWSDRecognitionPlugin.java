package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * AURecognitionPlugin adalah perekam hasil identifikasi software image WSD 
 * <p>
 * AUWSDRecognition plugin mencari paritcular record dengan ID P dan I yang berisi informasi Part Number dari
 * sebuah software image, dan juga versi sw nya. 
 * 
 */
public class AUWSDRecognitionPlugin extends AURecognitionPlugin {

	/**
	 * logging info
	 */
	private static Logger s_logger = Logger.getLogger((AUWSDRecognitionPlugin.pluginClass == null ? (pluginClass = loadClass("com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition.AUWSDRecognitionPlugin")) : AUWSDRecognitionPlugin.pluginClass).getName());

    /**
	 * Start the plugin recognition.
	 * Parse the software image file for its part number and version.
	 * Send events through events mechanism.
	 */
	public void start() {
		if (s_logger.isEnabledFor(Level.DEBUG)) {
	    	s_logger.log(Level.DEBUG, "\nStarted " + getClass().getName() + "...");
	    	s_logger.log(Level.DEBUG, "File : " + m_file + "\n");	
	    }
		
		try {
			parseBinaryFile(m_file);
	    } catch (Exception e) {
	    	if (s_logger.isEnabledFor(Level.DEBUG)) {
		    	s_logger.log(Level.DEBUG, "AUWSDRecognitionPlugin.start(): " + e);
		    }
	    	return;
	    }
	    finally {
	    	AURecognitionEvent event = new AURecognitionEvent(getStatusCode());
	        event.setSwVersion(m_swVersion);
	        event.set3cPartNumber(m_3cPartNumber);
	        sendEvent(event);
	    }
	}

	/**
	 * Return the status code of this agent recognition plugin
	 * 
	 * @return the plugin status code
	 */
	public int getStatusCode() {
		return m_statusCode;
	}

	/**
	 * Parse binary file.
	 */
	private void parseBinaryFile(File file) {
		// buka file yang PSF, PSH, atau DSH (di-file parameter)
		 InputStream in = null;
		 DataInputStream dataIn = null;
		 try {
		 	in = new BufferedInputStream (new FileInputStream(file));
		 	dataIn = new DataInputStream (in);
		} catch (FileNotFoundException fnfe) {
	   		if (s_logger.isEnabledFor(Level.DEBUG)) {
			    s_logger.log(Level.DEBUG, "AURecognitionPlugin.parseBinaryFile: File not found " + file.getName(), fnfe);
			}
	        setStatusCode(AURecognitionEvent.AU_R_FAILURE_FILE_NOT_FOUND_EVENT);
	    	dataIn = null;
	    }
		if (dataIn != null) {
			try {
				// cek record dan update informasi software version,
				// 3C part number dan hardware version
				// iterasi checkRecord()
				boolean cont = true;
				while (cont) {
					cont = checkRecord(dataIn);					
				}
			} catch (IOException ioe) {
				// informasikan bahwa sebuah invalid file error occurred
				if (s_logger.isEnabledFor(Level.DEBUG)) {
			    	s_logger.log(Level.DEBUG, "AURecognitionPlugin.parseBinaryFile: IO Exception ", ioe);
		    	}
	        	setStatusCode(AURecognitionEvent.AU_R_FAILURE_FILE_IO_ERROR_EVENT);
	    		dataIn = null;
			} finally {
				try {
					in.close();
				} catch (IOException e) { }
			}
		}
	}

 	/**
 	 * Search through the file for the Part Number (P record) and Version (I Record) of the software image.
 	 */
	private boolean checkRecord(DataInputStream dataIn) throws IOException {
		char	recType;
		boolean valid;
		try {
			recType = (char) dataIn.readByte();
			valid = true;
		} catch (EOFException e) {
			recType = 0;
			valid = false;
		}
		
		if (!valid) {
			// bila kondisi selesai mengiterasi record dan m_3cPartNumber dan m_swVersion telah keluar,
			// dan binary file tersebut memang valid, maka set status code OK,
			// bila tidak set status code error
			if (m_swVersion != null && m_swVersion.length() > 0  && m_3cPartNumber.size() > 0) {
				setStatusCode(AURecognitionEvent.AU_R_SUCCESS_EVENT);
			} else {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
				    s_logger.log(Level.DEBUG, "WSD Plugin: No sw version or 3C number, invalid file");
				}
				setStatusCode(AURecognitionEvent.AU_R_FAILURE_EVENT);
			}
		} else {
			int recLen = dataIn.readUnsignedByte();
			if (recLen > 1) {
				byte data[] = new byte [recLen - 1];
				dataIn.read(data, 0, recLen - 1);
				byte checkSum = (byte) recLen;
				for (int i = 0; i < data.length; i++) {
					checkSum += data[i];
				}
				checkSum = (byte) (~checkSum);
				if (checkSum == dataIn.readByte()) {
					// parse data dan dapatkan informasi yang diperlukan 
					// bila ada lagi 3C number yang ditemukan, put ke dalam
					// array
					if (recType == 'P') {
						StringTokenizer st = new StringTokenizer(new String(data), "\u0000");
 						if (st.hasMoreTokens()) {
							String pn = st.nextToken().toUpperCase();
							if (pn.startsWith("3C")) {
								if (!m_3cPartNumber.contains(pn))
									m_3cPartNumber.add(pn);
							 	while (st.hasMoreTokens()) {
									m_hwVersion.add(st.nextToken());
								}
							 } else {
							 	if (s_logger.isEnabledFor(Level.DEBUG)) {
		    						s_logger.log(Level.DEBUG, "WSD Plugin: P Record holds invalid 3C Number: " + pn);
		    					}
							 }
						}
					} else if (recType == 'I') {
						m_swVersion = getVersionFromFile(m_file.getName());
						if (m_swVersion == null) {
							int i = 3;
							while ((char) data[i++] != '\u0000') {
							// cari terminator null
							}
							m_swVersion = new String(data, 3, i - 4);
						}
					}
				} else {
					if (s_logger.isEnabledFor(Level.DEBUG)) {
		    			s_logger.log(Level.DEBUG, "WSD Plugin: Invalid checksum!");
		    		}
					setStatusCode(AURecognitionEvent.AU_R_FAILURE_EVENT);
					valid = false;
				} 
			} else {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
	    			s_logger.log(Level.DEBUG, "WSD Plugin: Invalid record length " + recLen);
	    		}
				setStatusCode(AURecognitionEvent.AU_R_FAILURE_EVENT);
				valid = false;
			}
		}		
		return valid;
	}
	
	/**
	 * Set status code.
	 */
	private void setStatusCode(int statusCode) {
		m_statusCode = statusCode;
	}
	
	/**
	 * Get the swVersion string from the filename.
	 * @param pString filename string 
	 * @return the version number string 
	 */
	private String getVersionFromFile(String pString) {
		
		String ret = null;
		pString = pString.toLowerCase();
		
		String[] pattern = {"psf{0}_{1}.bin", "psh{0}_{1}.bin", "dsh{0}_{1}.bin"};
	
		for (int i = 0; i < pattern.length && ret == null; i++) {
			try {
				MessageFormat mf = new MessageFormat(pattern[i]);
				Object[] obj = mf.parse(pString);
			
				// for example psf60810_01.bin --> ret = "60810.01"
				ret = new Integer(Integer.parseInt(obj[0].toString())) + "." + obj[1];
			} catch (Exception e) { }
		}
			
		return ret;
	}

	// Cached class reference used for the logger name
	private static Class pluginClass;
	
	// Resolves a class by its name
	static Class loadClass(String className) {
		try { 
			return Class.forName(className); 
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
