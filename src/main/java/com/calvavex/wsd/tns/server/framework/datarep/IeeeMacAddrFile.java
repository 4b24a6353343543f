package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/** <p>This file import the IEEE oui.txt file and makes a list available to the IEEE-Mac 
 * policyItem. If there is a failure to connect to the site, a default file can be used.</p> */
public class IeeeMacAddrFile
{
   
   /**
    * Default Constructor attempts to access oui.txt on 
    * http://standards.ieee.org/regauth/oui/oui.txt. No connection throws an
    * Exception and readDefault method works with the oui.txt in current directory
    */
   public IeeeMacAddrFile()
   {
      try
      {
         System.err.println("Accessing oui.txt from "+OUI_WEB_PAGE_ADDRESS);
         m_ouiWebPageURL = new URL(OUI_WEB_PAGE_ADDRESS);
         m_ouiCon = m_ouiWebPageURL.openConnection();
         // getContentLength returns -1 when the server reports no length. That case also falls
         // back to the local file. openStream opens its own connection; m_ouiCon only supplies the
         // length.
         int len = m_ouiCon.getContentLength();
         
         m_in = new BufferedReader(new InputStreamReader(m_ouiWebPageURL.openStream()));
         
         if (len > 0)
         {
            readLine();
         }
         
         else
         {
            System.err.println("No content available online. "+
                  "Attempting to use oui.txt in local directory");
            readDefault();
         }
      }
      catch (MalformedURLException e)
      {
         System.err.println("Malformed URL exception. Searching for oui.txt in current" +
         " directory");
         readDefault();
      }
      catch (IOException e)
      {
         System.err.println("Cannot make connection to web site");
         readDefault();
      }
      
   }
   
   /**
    * Constructor with specified file
    * 
    * @param path String of target file
    */
   public IeeeMacAddrFile(String path)
   {
      
      try
      {
         m_in = new BufferedReader(new FileReader(path));
         System.err.println("Accessing file from "+path);
         readLine();
         
      }
      catch (IOException e)
      {
         System.err.println("Cannot find the file "+path+"\n"+
         "Searching for default oui.txt in current directory");
         readDefault();
         
         parseIeeeArray(m_ieeeArray);
         
      }
      
   }
   
   /**
    * read entire line of file into ieeeArray and closes the file stream
    * 
    * @throws IOException Exception thrown if file not found will be default file
    */
   private void readLine() throws IOException
   {
      String s;
      m_ieeeArray = new ArrayList();
      // Reads every line into a fresh list before closing the reader. An empty source other than
      // the default file switches to the default file, and then the list is parsed.
      while ((s = m_in.readLine()) != null)
      {
         m_ieeeArray.add(s);
      }
      m_in.close();
      
      if (m_ieeeArray.size() == 0 && !m_defaultRead)
      {
         readDefault();
      }
      
      parseIeeeArray(m_ieeeArray);
      
   }
   
   /**
    * If specified file not found, read from default directory 
    */
   private void readDefault()
   {
      try
      {
         System.err.println("Attempting to access default file "+DEFAULT_FILE_LOCATION);
         m_in = new BufferedReader(new FileReader(DEFAULT_FILE_LOCATION));
         System.err.println("Default file found");
      }
      catch (IOException e)
      {
         System.err.println("Cannot access default file "+DEFAULT_FILE_LOCATION+"\n"+
         "Please correct and restart program");
         // Exits the whole JVM when the default file cannot be opened.
         System.exit(1);
      }
      
      m_defaultRead = true;
      try
      {
         readLine();
      }
      catch (IOException e1)
      {
         e1.printStackTrace();
      }
      
   }
   
   /**
    * receive the ieeearray from readLine method, use m_ieee 
    * parsed to hash each line to the MacAddrFileRecord based on 
    * Mac address 
    * 
    * @param elements Array of all lines in file
    */
   public void parseIeeeArray(ArrayList elements)
   {
      // The first token of a line is the MAC candidate. A candidate of the form "AA-BB-CC" has its
      // dashes removed. If the second token is "(hex)", the rest of the line becomes the company
      // name.
      StringBuffer sb = new StringBuffer();
      String tempMac = "";
      
      /* The first token of each line is kept as the MAC candidate,
       * since the token loop below starts after it
       */
      
      /* While it has more Elements, each line seperated*/   
      for (m_iter = elements.iterator(); m_iter.hasNext();)
      {
         m_fname = new String();
         String element = (String)m_iter.next();
         m_st = new StringTokenizer(element,"\t ");
         
         if(m_st.hasMoreTokens())
         {
            // A line with no tokens leaves sb and tempMac holding the previous line's values.
            sb = new StringBuffer(m_st.nextToken());
            tempMac = sb.toString();
         }
         
         while(m_st.hasMoreTokens())
         {   
            if (tempMac.indexOf('-')!=-1)
            {
               // Only an 8-character token with dashes at indexes 2 and 5 is taken as a MAC.
               // Otherwise m_mac keeps its previous value, starting at "???".
               if (tempMac.length()==MAC_LENGTH && tempMac.charAt(DASH_POSITION1)=='-' && tempMac.charAt(DASH_POSITION2)=='-')
               {    
                  // Removing index 2 shifts the second dash from 5 to 4, hence DASH_POSITION3. For
                  // example, "AA-BB-CC" becomes "AA BB-CC" without the first dash, then "AABBCC".
                  sb.deleteCharAt(DASH_POSITION1);
                  sb.deleteCharAt(DASH_POSITION3);
                  m_mac = sb.toString();
               }
            }            
            
            if (m_st.nextToken().equals(hex))
            {
               sb = new StringBuffer();
               // Runs of tabs and spaces collapse to one space in the joined name.
               while(m_st.hasMoreTokens())
               {
                  sb.append(m_st.nextToken());
                  
                  if(m_st.hasMoreTokens())
                     sb.append(" ");
               }
               
               m_fname = sb.toString();
               // m_sname is never assigned, so every record carries "???" as its short name.
               MacAddrFileRecord r = new MacAddrFileRecord(m_mac,m_sname,m_fname);
               // A MAC seen again replaces the earlier record.
               m_ieeeParsed.put(m_mac,r);

            } 
         }
      }
   }    
   
   
   /**
    * getter method for m_ieeeparsed file    
    * @return HashMap of the parsed oui.txt file
    */
   public HashMap getIeeeParsed()
   {
      // The live map is returned; callers' changes affect this object.
      return m_ieeeParsed;   

   }
   
   //*****************************************************************************************
   // Private Data Members
   //*****************************************************************************************
   public static final String DEFAULT_PLACEHOLDER = "???";
   private static final String hex = "(hex)";
   private static final int DASH_POSITION1 = 2;
   private static final int DASH_POSITION2 = 5;
   /**
    * Index of the second dash after the first has been removed.
    */
   private static final int DASH_POSITION3 = 4;
   private static final int MAC_LENGTH = 8;
   private static final String OUI_WEB_PAGE_ADDRESS = "http://standards.ieee.org/regauth/oui/oui.txt";
   private static final String DEFAULT_FILE_LOCATION = "./oui.txt";
   
   private String m_mac = DEFAULT_PLACEHOLDER;
   private String m_sname = DEFAULT_PLACEHOLDER;
   private String m_fname = "";   
   
   private StringTokenizer m_st;
   private Iterator m_iter;
   private URL m_ouiWebPageURL;
   private URLConnection m_ouiCon;
   private ArrayList m_ieeeArray = new ArrayList();
   private HashMap m_ieeeParsed = new HashMap();
   private BufferedReader m_in;
   private boolean m_defaultRead = false;
   
   
}
