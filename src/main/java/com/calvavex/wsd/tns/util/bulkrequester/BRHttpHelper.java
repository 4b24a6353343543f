package com.calvavex.wsd.tns.util.bulkrequester;

import com.calvavex.wsd.tns.server.network.NWHttpEvent;

/**
 * Class to assist in extracting information from HTTP responses
 */
public class BRHttpHelper {
   /** the http response being processed */
   private NWHttpEvent m_event;

   /** the data part of the http response */
   private String m_data;

   /** the component for splitting the data into lines */
   private LineSplitter m_currSplitter;

   /** used to ensure parsing the data only occurs once regardless of how many times it is used */
   private boolean m_isParsed;

   /** the sysObjectID obtained from the http response */
   private String m_sysObjectID = null;
   /** the partNumber obtained from the http response */
   private String m_partNumber = null;
   /** the serialNumber obtained from the http response */
   private String m_serialNumber = null;

   /** part of a string to look for in http response */
   public static final String META = new String("<META");
   /** part of a string to look for in http response */
   public static final String HTTP_EQUIV = new String("HTTP-EQUIV");
   /** part of a string to look for in http response */
   public static final String CONTENT = new String("CONTENT");

   /** part of a string to look for in http response */
   public static final String DEVICE_TYPE = "Device-type: ";

   /** part of a string to look for in http response */
   public static final String SYSOID = "sysObjectID";
   /** part of a string to look for in http response */
   public static final String PART_NUMBER = "3Cnumber";
   /** part of a string to look for in http response */
   public static final String SERIAL_NUMBER = "SerialNumber";

   /**
    * Constructs a HTTP helper to help process the given HTTP event
    */
   public BRHttpHelper(NWHttpEvent event) {
      m_event = event;

      // get the data part of the response
      m_data = m_event.getResponseData();

      m_isParsed = false;
   }

   /**
    * Removes any HTTP header information - returns the header if it was present
    */
   public String removeHttpHeader() {
      String header = null;
      
      if(m_data != null) {
         LineSplitter splitter = new LineSplitter(m_data);
         String line = splitter.getFirstLine();

         while(line != null) {
            // when an empty line is located, the rest is the data part
            if(line.length() == 0) {
               // After this, m_data holds only the body. For "A: b\r\n\r\nbody" the header is "A:
               // b\r\n\r\n" and the data is "body". With no empty line, m_data is unchanged and
               // null is returned.
               m_data = splitter.getRemaining();
               header = splitter.getPreRemaining();
               break;
            }

            line = splitter.getNextLine();
         }
      }
      return(header);
   }
   
   /**
    * Returns the first line of the HTTP response data - multiple lines can be obtained by 
    * repeated call to <code>getNextLine</code>
    */
   public String getFirstLine() {
      String ret = null;

      if(m_data != null) {
         m_currSplitter = new LineSplitter(m_data);
         ret = m_currSplitter.getFirstLine();
      }
      
      return(ret);
   }

   /**
    * Gets the next line in the HTTP response data
    */
   public String getNextLine() {
      String ret = null;

      // This returns null until getFirstLine has created a splitter.
      if(m_currSplitter != null) {
         ret = m_currSplitter.getNextLine();
      }
      return(ret);
   }

   public String getSysObjectID() {
      // All three getters share one flag, so a value not found on the first parse stays null.
      if(m_isParsed == false) {
         parseData();
         m_isParsed = true;
      }
      return(m_sysObjectID);
   }

   public String getPartNumber() {
      if(m_isParsed == false) {
         parseData();
         m_isParsed = true;
      }
      return(m_partNumber);
   }

   public String getSerialNumber() {
      if(m_isParsed == false) {
         parseData();
         m_isParsed = true;
      }
      return(m_serialNumber);
   }

   /**
    * Gets the device-type information from the http header
    */
   protected String getDeviceType() {
      String header = removeHttpHeader();
      if(header != null) {
         LineSplitter splitter = new LineSplitter(header);
         
         String line = splitter.getFirstLine();
         while(line != null) {
            line = line.trim();
            // The result is the rest of the trimmed line, e.g. "Device-type: abc" gives "abc".
            int deviceTypeIndex = line.indexOf(DEVICE_TYPE);
            if(deviceTypeIndex > -1) {
               return(line.substring(deviceTypeIndex + DEVICE_TYPE.length()));
            }
            line = splitter.getNextLine();
         }
         return(null);
      }
      else {
         return(null);
      }
   }
   
   /**
    * Parses the data looking for information required for processing - obtain 
    * information using the get functions on this helper class
    */
   protected void parseData() {
      String line;

      // try and find sysObjectID from the header
      if(m_sysObjectID == null) {
         // getDeviceType strips the header from m_data as a side effect. It must run before
         // getFirstLine so that the META scan below covers only the body.
         m_sysObjectID = getDeviceType();
      }

      // retrieve all the lines in the data
      line = getFirstLine();
      while(line != null) {
         // The scan stops once all three values are known.
         if((m_sysObjectID == null) || (m_partNumber == null) || (m_serialNumber == null)) {
            // Only need to parse until all the info that we are looking for has been found

            line = line.trim();

            // look for the <META ... tags
            if(line.regionMatches(true, 0, META, 0, META.length())) {
               parseMetaLine(line);
            }

            line = getNextLine();
         }
         else {
            break;
         }
      }
   }

   /**
    * Parses the "<META ..." lines of the HTTP response data looking for the desired
    * commands and values - only considering sysObjectID, 3Cnumber, and SerialNumber
    * @param line    the line containing the META tag information
    * The data in this line will be used to fill the class values for use when calling
    * the get functions
    */
   protected void parseMetaLine(String line) {
      // strip off the meta tag
      line = line.substring(META.length(), line.length());
      line = line.trim();

      // The one-element array lets getQuotedTag hand back the end offset.
      int newpos[] = new int[1];
      String tag=null;
      String value=null;

      // get names of the two primary tags on the line, remove them and create a value
      tag = getQuotedTag(line, HTTP_EQUIV, newpos);
      if(tag != null) {
         line = line.substring(newpos[0], line.length());
         line = line.trim();

         value = getQuotedTag(line, CONTENT, newpos);
      }
      else {
         value = getQuotedTag(line, CONTENT, newpos);
         if(value != null) {
            line = line.substring(newpos[0], line.length());
            line = line.trim();

            tag = getQuotedTag(line, HTTP_EQUIV, newpos);
         }
      }

      if((value != null) && (tag != null)) {
         // got something that might be useful
         if(tag.equalsIgnoreCase(SYSOID) ==  true) {
            // Only the first value found for each name is kept. Names are compared ignoring case.
            if(m_sysObjectID == null) {
               m_sysObjectID = value;
            }
         }
         else if(tag.equalsIgnoreCase(PART_NUMBER) == true) {
            if(m_partNumber == null) {
               m_partNumber = value;
            }
         }
         else if(tag.equalsIgnoreCase(SERIAL_NUMBER) == true) {
            if(m_serialNumber == null) {
               m_serialNumber = value;
            }
         }
      }
   }

   /**
    * Looks for a quoted value for the given tag in the given string
    */
   String getQuotedTag(String line, String tag, int []endpos) {
      String oldLine = line;
      String ret = null;
      // No space is allowed between the name and '='. Spaces after '=' are trimmed away.
      String compareStr = new StringBuffer().append(tag).append("=").toString();

      /* If we are located at the correct tag... */
      if(line.regionMatches(true, 0, compareStr, 0, compareStr.length())){
         /* Strip off tag name... */
         line = line.substring(tag.length() + 1, line.length());
         line = line.trim();
      
         // The value must start with a quote and have more than one character after it. Otherwise,
         // or with no closing quote, null is returned and endpos is left unchanged.
         if ( (line.length() > 2) && (line.startsWith ("\""))){
            /* Attribute should be in the next series of bytes... */
            int pos = line.indexOf ("\"", 1);
            if(pos > 0) {
               /* We have found the tag value... */
               ret = line.substring(1, pos);
               // This is the offset just past the closing quote in the caller's line. For oldLine
               // `CONTENT= "abc" X` (16 chars) the trimmed rest is `"abc" X` (7), pos is 4, so
               // 16-7+4+1 = 14. It assumes no trailing whitespace, which callers remove by
               // trimming first.
               endpos[0] = oldLine.length() - line.length() + pos + 1;
            }
         }
      }
      return(ret);
   }

   /** Class to split a given string into its component lines - terminates on linefeed */
   class LineSplitter {
      /** the string to split */
      String m_string;
      /** the current position in the string */
      int    m_currPos;

      /**
       * Constructs a splitter for the given string
       * @param s the string to split into its component lines
       */
      LineSplitter(String s) {
         m_string = s;
      }

      /**
       * Gets the first line in the given string
       */
      String getFirstLine() {
         m_currPos = 0;
         return(getNextLine());
      }

      /**
       * Gets the next line in the given string
       */
      String getNextLine() {
         String ret = null;

         // The result is null once the end is reached, so a string ending in a line break yields
         // no trailing empty line.
         if(m_currPos < m_string.length()) {
            int pos;
            int pos2;
            int inc=2;
            pos  = m_string.indexOf("\r\n", m_currPos);
            pos2 = m_string.indexOf("\n", m_currPos);

            // whichever one is lower, except if pos is "\r\n" - the number will be the same
            // as the one for "\n" (just one character further on)
            if(((pos<0)&&(pos2>=0)) || ((pos>=0)&&(pos2!=(pos+1)))) {
               pos = pos2;
               inc = 1;
            }
            
            // With no line break left, the rest of the string is the last line.
            if(pos < 0) {
               ret = m_string.substring(m_currPos, m_string.length());
               m_currPos = m_string.length();
            }
            else {
               ret = m_string.substring(m_currPos, pos);
               m_currPos = pos + inc;
            }
         }
         return(ret);
      }

      /**
       * Gets the rest of the string that has not been split out through calling <code>getFirstLine</code> and <code>getNextLine</code>
       */
      String getRemaining() {
         return(m_string.substring(m_currPos, m_string.length()));
      }

      /**
       * Gets the part of the string that <b>has been</b> split
       */
      String getPreRemaining() {
         return(m_string.substring(0, m_currPos));
      }
   }
}
