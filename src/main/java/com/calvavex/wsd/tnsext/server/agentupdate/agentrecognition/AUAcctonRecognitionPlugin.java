package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.NumberFormat;

/**
 * AUAcctonRecognitionPlugin is an implementation of a 3Com AU Acclaim recognition plugin.
 * It checks that the provided file is an Accton firmware file
 * and attempts to parse the firmware version and
 * part number from the file name.
 * It then sends an AURecognitionEvent with the results.
 */
public class AUAcctonRecognitionPlugin extends AURecognitionPlugin {

    // constant representing 3com firmware magic word.
    private static final int MAGIC_WORD = 439041101;

    /**
     * Constructor.
     *
     */
    public AUAcctonRecognitionPlugin() {
    }

    /**
     * Starts the plugin.
     */
    public void start() {
        parseFile(m_file);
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
     * Method to parse the bin file that is provided.
     * We determine that the file is 3Com image by checking the magic word
     * in the header.
     * If the file is a 3Com image, it attempts to extract the information
     * about part number and software version number from the filename.
     * @param file the image file
     */
    private void parseFile(File file) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // readInt takes the first four bytes as a big-endian int; a file shorter than four
            // bytes throws EOFException and is reported as an IO error below. Only a header
            // matching MAGIC_WORD goes on to the filename check.
            if (in.readInt() == MAGIC_WORD) {
                // If no filename pattern matches, the status keeps the failure value it started
                // with.
                parseFilename(file.getName());
            } else {
                m_statusCode = AURecognitionEvent.AU_R_FAILURE_EVENT;
            }
        } catch (FileNotFoundException e) {
            m_statusCode = AURecognitionEvent.AU_R_FAILURE_FILE_NOT_FOUND_EVENT;
        } catch (IOException e) {
            m_statusCode = AURecognitionEvent.AU_R_FAILURE_FILE_IO_ERROR_EVENT;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore close errors
                }
            }
        }
    }

    private void parseFilename(String filename) {
    	// the first pattern that parses the filename determines
    	// the version and the part numbers
    	filename = filename.toLowerCase();
        // Order matters: the first pattern that parses wins, and the index of the pattern selects
        // how the version is built below, so inserting a pattern shifts which branch later ones
        // use.
        String[] pattern = {
            "s43{0}_{1}.bin",
            "3com-g2p-850r-v{0}.{1}",  //webcache 3.0
            "swd{0}_{1}.bin",

			// {0} = version 1, {1} = version 2 and so on.

			// example; swd{0}_{1}.bin with the
			// string: swd1080_0006.bin parses to:
			// obj[0] = 1080
			// obj[1] = 0006
			// m_swVersion is then set to 1080.0006

			"es4524c-32-v{0}-{1}.bix", 
			"sw4005v{0}.bix",
			"4005v{0}.bix",
			"mc2_ram{0}.bix",
		};

		int i;
      for (i = 0; i < pattern.length; i++) {
        try {
          MessageFormat mf = new MessageFormat(pattern[i]);
          Object[] obj = mf.parse(filename);

 			// Two-field patterns: the first field loses leading zeros, e.g. s430108_0006.bin gives
 			// "108.0006".
 			if (i < 2) {
		    	m_swVersion = new StringBuffer().append(Integer.parseInt(obj[0].toString())).append(".").append(obj[1]).toString();
		        m_3cPartNumber.add("3C17100");
 			} else if (i == 2 || i == 3) {
        		m_swVersion = new StringBuffer().append(Integer.parseInt(obj[0].toString())).append(".").append(obj[1]).toString();
        		// Dashes left inside the second field become dots, e.g. es4524c-32-v2-1-5.bix
        		// gives "2.1.5".
        		m_swVersion = m_swVersion.replace('-','.');
				
				m_3cPartNumber.add("3C17401");
				m_3cPartNumber.add("3C17400");
				
			} else {
          // One-field patterns: the field must be numeric or the pattern is skipped.
          int ver = (new Integer(obj[0].toString())).intValue();
          if (filename.indexOf("mc2") != -1) {
            // Cut to at most three digits and keep the last two, unpadded: 1234 gives "00.12.00",
            // 5 gives "00.5.00".
            while (ver > 100) {
              ver = ver / 10;
            }
            	m_swVersion = new StringBuffer().append("00.").append(String.valueOf(ver % 100)).append(".00").toString();
          } else {
            // Minor part is padded to two digits: 312 gives "3.12", 305 gives "3.05".
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumIntegerDigits(2);
            	m_swVersion = new StringBuffer().append(String.valueOf(ver / 100)).append(".").append(nf.format(new Integer(ver % 100))).toString();
          }
          m_3cPartNumber.add("3C16820");
        }
        m_found3cPartNum = true;
        m_statusCode = AURecognitionEvent.AU_R_SUCCESS_EVENT;
        // Stops at the first match; any exception from parsing or number conversion falls to the
        // catch and the next pattern is tried.
        break;
      } catch (Exception e) {
        // Parse error, try the next pattern
      }
    }
  }
}
