/*
 * Computes MD5 digests with the Md5 class and renders them as lowercase hex text. The static main
 * method is a command-line entry that takes exactly one argument: "-t" for a fixed set of test
 * strings, "-s" followed by a string, or a file name. It logs each result at DEBUG level. Instance
 * use takes a file name in the constructor, then compute reads that file and returns its hex
 * digest, or null on failure. Both paths share stringify for formatting.
 */
package com.calvavex.wsd.tnsext.shelf.md5.util;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.tools.crypt.Md5;

/**
 * Computes MD5 checksums of strings and files.
 */
public class MD5Checksum {
	
	private static Logger s_logger = Logger.getLogger(MD5Checksum.class.getName());
	
	/**
	 * Set once by the constructor and read by compute on each call.
	 */
	private String m_filename = null;
	
	public static void main(String[] argv)
    {
		// Configure Logging
		LoggingConfigurator configurator = LoggingConfigurator.getInstance();
		configurator.initialiseLogging();
		
        String[] testStrings = {
            "",
            "a",
            "abc",
            "message digest",
            "abcdefghijklmnopqrstuvwxyz",
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
            "12345678901234567890123456789012345678901234567890123456789012345678901234567890",
            "01234567890123456789012345678901234567890123456789012345"
        };

        // Zero arguments or more than one both log the usage line and return before any digest is
        // made.
        if (argv.length == 0) {
        	s_logger.log(Level.DEBUG, "Usage: MD5Checksum -t|-s<string>|<filename>");
            return;
        } else
        if (argv.length > 1) {
        	s_logger.log(Level.DEBUG, "Usage: MD5Checksum -t|-s<string>|<filename>");
            return;
        }
        
        Md5 md5;
        byte[] digest;
        
        if (argv[0].equals("-t")) {
            for (int i = 0; i < testStrings.length; i++) {
                md5 = new Md5(testStrings[i]);
                digest = md5.processString();
                s_logger.log(Level.DEBUG, "md5(\""+testStrings[i]+"\") = "+stringify(digest));
            }
        } else
        if (argv[0].startsWith("-s")) {
            // Takes everything after the "-s" prefix, so "-sabc" hashes "abc" and a bare "-s"
            // hashes the empty string.
            String extract = argv[0].substring(2, argv[0].length());
            md5 = new Md5(extract);
            digest = md5.processString();
            s_logger.log(Level.DEBUG, "md5(\""+extract+"\") = "+stringify(digest));
        } else
        {
            try {
                if (argv.length == 1) {
                    md5 = new Md5(new FileInputStream(new File(argv[0])));

                    try
                    {
                        digest = md5.getDigest();
                    }
                    catch (IOException ex)
                    {
                    	s_logger.log(Level.DEBUG, "i/o error", ex);
                        return;
                    }

                    s_logger.log(Level.DEBUG, "md5("+argv[0]+") = "+stringify(digest));
                } else {
                	s_logger.log(Level.DEBUG, "Usage: md -t|-s<string>|<filename>");
                }
            }
            catch(FileNotFoundException ex)
            {
            	s_logger.log(Level.DEBUG, "File not found: "+argv[0], ex);
                return;
            }
        }
        
    } // public static void main(String[] argv)

    /**
     * Splits each byte into its high and low four bits, mapping 0 to 9 onto '0' to '9' and 10 to
     * 15 onto 'a' to 'f', so each byte gives two characters. Masking with 0xf0 before the shift
     * keeps the sign of negative bytes out of h. For byte 0xA5, h is 10 giving 'a' and l is 5
     * giving '5', so the output is "a5".
     */
    private static String stringify(byte[] buf) {  
        StringBuffer sb = new StringBuffer(2 * buf.length);
        for(int i = 0; i < buf.length; i++) {
            int h = (buf[i] & 0xf0) >> 4;
            int l = buf[i] & 0xf;
            sb.append(new Character((char)(h > 9 ? 'a' + h - 10 : '0' + h)));
            sb.append(new Character((char)(l > 9 ? 'a' + l - 10 : '0' + l)));
        }

        return sb.toString();
    } // private static String stringify(byte[] buf)
    
    
    public MD5Checksum(String filename){
    	m_filename = filename;
    } // public MD5Checksum(String filename)
    
    /**
     * Returns the hex digest of the file named in the constructor, or null when the file cannot be
     * opened or reading fails. A failure to close is only logged and leaves an already computed
     * result in place.
     */
    public String compute(){
    	String result = null;
    	
    	try {
			FileInputStream in = new FileInputStream(m_filename);
			Md5 md5 = new Md5(in);
            
			try
			{
			    byte[] digest = md5.getDigest();
			    result = stringify(digest);
			}
			catch (IOException ex)
			{
			    s_logger.log(Level.DEBUG, "i/o error", ex);
			    result = null;
			}
			finally
			{
			    try
			    {
			        in.close();
			    }
			    catch (IOException ex)
			    {
			        s_logger.log(Level.DEBUG, "i/o error", ex);
			    }
			}
    	}
    	catch(FileNotFoundException ex)
    	{
    		s_logger.log(Level.DEBUG, "File not found: ", ex);
    	    result = null;
    	}
    	
    	return result;
    } // public String compute()
} // public class MD5Checksum
