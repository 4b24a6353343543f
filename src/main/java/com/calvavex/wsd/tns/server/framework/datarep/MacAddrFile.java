package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
*	Holds the records of a MAC address file, each made of a MAC address with its associated short and full names.
*	The object can build itself from a known file of records and compare them with the data parsed from the IEEE text file.
*	Records stored within this class can be dumped to file or standard out. Also legacy MAC addresses can be displayed.
*/
public class MacAddrFile {

	/** String used to replace the short name of a record whose full name has changed */
	private static final String DEFAULT_REPLACE = "***";
	/** Holds a default file location */
	private static final String DEFAULT_FILE_LOCATION = "./MAC_Addr.txt";
	/** Holds a default write file location */
	private static final String DEFAULT_OUT_FILE_LOCATION = "./Mac_Addr.txt.new";
	/** File holding the default header */
	private static final File DEFAULT_HEADER = new File("./MacFileHeader.txt"); 
	/** Holds an integer value for the position of the hash character in the file */
	private static final int HASH_POSITION = 0;
	/** Holds an integer value for the minimum length of a line */
	private static final int MIN_LENGTH = 1;
	/** Holds an integer value for the length of MAC addresses */
	private static final int MAC_LENGTH = 6;
	/** Used as switch when verifying lines as comments  */
	private boolean m_endOfHeader = false;

	
	/** Number of lines in read file */
	private int m_lineNum = 0;
	/** Number of records added from the IEEE data */
	private int m_numUpdates = 0;
	/** Number of records in written file */
	private int m_numTotalRecord = 0;
	/** Number of records whose full name has changed */
	private int m_numFullNameChanges = 0;
	
	/** ArrayList used for storage of originally read MAC address file lines */
	private ArrayList m_threeComArray = new ArrayList();
	/** ArrayList holding comment header of input file or defaulted header */
	private ArrayList m_commentArray = new ArrayList();
	
	/** Contains the known records held on file stored as a MacAddrFileRecord with the MAC address as the key */
	private HashMap m_threeComParsed = new HashMap();
	/** Records to be written, keyed by MAC address */
	private TreeMap m_writeMap = new TreeMap();	
	/** Records no longer in the IEEE data which are carried over into the new file */
	private TreeMap m_obsoleteMACValues = new TreeMap();
	
	/** BufferedReader used to read in a file to an ArrayList of lines */
	private BufferedReader m_in; 
	/** Contains PrintWriter used to output information to file or standard out */
	private PrintWriter m_fout;
	/** Holds an appropriate message relating to a strange mac address during a read operation */
	private String m_macErrorMessage;
	
	/**
  	*	Creates an empty object without reading any file
  	*/
	public MacAddrFile(boolean test) { }
	
	/**
  	*	Reads and parses the MAC address file from the default location
  	*/
	public MacAddrFile() {
		// The constructor exits the process with status 1 if the default file is missing, so
		// callers never get an object without lines to parse.
		try {
			System.err.println("Accessing mac file from "+DEFAULT_FILE_LOCATION);
			m_in = new BufferedReader(new FileReader(DEFAULT_FILE_LOCATION));
		} catch (FileNotFoundException f) { 
			System.err.println("Cannot find default file "+DEFAULT_FILE_LOCATION+" Please correct and restart");
			System.exit(1);
		}
		
		//read all lines of a file into a ArrayList
		try {
			// readLine closes the reader. If a read fails, the lines gathered so far are still
			// parsed below.
			readLine(m_threeComArray);
		} catch (IOException e) { System.err.println(e.getStackTrace()); }
		parseThreeCom(m_threeComArray);
	}
	
	/**
  	*	Reads and parses the MAC address file, falling back to the default location if it cannot be found
  	*	@param threeComMacFileName path of MAC address file used for updates
  	*/
	public MacAddrFile(String threeComMacFileName) {
		try {
				System.err.println("Accessing mac file from "+threeComMacFileName);
				m_in = new BufferedReader(new FileReader(threeComMacFileName));
		} catch (FileNotFoundException f) { 
			// Only a path other than the default falls back to the default file. A missing default
			// ends the process either way.
			if(threeComMacFileName.equals(DEFAULT_FILE_LOCATION)) {
				System.err.println("Cannot find default file "+threeComMacFileName+" Please correct and restart");
				System.exit(1);
			} else {
				System.err.println("Incorrect file name");
				try {
					System.err.println("Searching current directory for "+DEFAULT_FILE_LOCATION+" as could not find "+threeComMacFileName);
					m_in = new BufferedReader(new FileReader(DEFAULT_FILE_LOCATION));
				} catch(FileNotFoundException g) {System.err.println("Cannot find default file. Please correct error and restart program");System.exit(1);}
			}
		}
		
		//read all lines of a file into a ArrayList
		try {
			readLine(m_threeComArray);
		} catch (IOException e) { System.err.println(e.getStackTrace()); }
		parseThreeCom(m_threeComArray);	
	} 
	
	/**
	*	Reads the default header file into the comment array 
	*/
	public void addHeader() {
		try {
			// If the header file is missing, m_in still holds the previous reader, so readLine
			// below works on that closed reader.
			m_in = new BufferedReader(new FileReader(DEFAULT_HEADER));
		} catch (FileNotFoundException e) { e.printStackTrace(); }
		try {
			readLine(m_commentArray);
		} catch (IOException e) { e.printStackTrace(); }
	}
	
	/**
	*	Reads lines of a file into an ArrayList
	*/
	private void readLine(ArrayList lines) throws IOException {
		
		String line;
		
		// reads all lines of a file to an array list
		while((line = m_in.readLine()) != null)
			lines.add(line);				
		// The reader is closed only after every line has been read. Callers must open a fresh
		// reader before each call.
		m_in.close();
	}
	
	/**
  	*	Checks if short name is actually a short name. Checks if the first entry is used more than once within the string; if so, it's not the short name.
  	*	@param shortName String holding the words following the mac address.
  	*	@return valid value returning true if short name is valid, false if not.
  	*/
	public boolean validShortName(String shortName) {
		// The name is split on whitespace and compared case-insensitively, so "Acme ACME" is
		// treated as a repeat and rejected.
		StringTokenizer st = new StringTokenizer(shortName);
		ArrayList words = new ArrayList();
		int numWordRepitions = 0;
		
		//add each word to arraylist that seperated by spaces
		while(st.hasMoreTokens())
			words.add(st.nextToken().toLowerCase());
		
		//checks the number of repitions 
		Iterator itr = words.iterator();
		while(itr.hasNext())
			if(itr.next().equals(words.get(0)))
				numWordRepitions++;
			
		//if word is used more the once it is not likely to be a valid name
		if(numWordRepitions > 1) 
			return false;
			
		return true;
	}
	
	/**
	*	Validates the mac address. Checks if number of characters and if chars are <a-f><A-F><0-9>
	*	@param mac mac address to check
	*	@return Validity
	*/
	public boolean validMacAddress(String mac) {
		
		boolean macCheck = true; //valid returns true and false is not valid
		mac = mac.toUpperCase();
		char charArray[];
		
		// The check runs on the upper-cased copy, so lower-case hex digits are accepted.
		charArray = mac.toCharArray();
		
		// checks that string contains six characters
		if(mac.length() == MAC_LENGTH) { 
			for(int i=0; i < charArray.length; i++) {
				// getNumericValue gives 10 to 35 for letters and -1 for other symbols. Only 0 to 9
				// pass the range check, and A to F are allowed explicitly. "00A0C9" passes;
				// "00A0G9" fails because G gives 16.
				int num = Character.getNumericValue(charArray[i]);
				if(charArray[i] != 'A' && charArray[i] != 'B' && charArray[i] != 'C' && charArray[i] != 'D' &&
					charArray[i] != 'E' && charArray[i] != 'F' && (num < 0 || num > 9)) {
					// Every bad character overwrites the same message. The caller reads it through
					// getMacErrorMessage or on the error output.
					m_macErrorMessage = "Invalid record \""+mac+"\"";
					macCheck = false;
				}
			}
		} else { 
			// A lone carriage return or newline does not count as a wrong length, so it returns
			// true without setting a message.
			if(!mac.equals("\r") && !mac.equals("\n")) {
				//places error string in member variable for later checking
				m_macErrorMessage = "MAC address \""+mac+"\" is invalid as it contains an incorrect"+" number of characters";
				macCheck = false;
			}
		}
		return macCheck;
	}
	
	/** Parses the MACFile
  	*	@param dataArray stores a variable length array containing comments at top and records at bottom
	*/
	public void parseThreeCom(ArrayList dataArray) {
		Date date = new Date();
		String mac = new String(), sname = new String(), fname = new String(), temp;
		Iterator itr = dataArray.iterator();
		while(itr.hasNext()) {
			String element;
			m_lineNum++;
			element = (String)itr.next();
			fname = "";
			// Blank lines are skipped before the header check, so they neither end the header nor
			// get parsed.
			if(!element.equals("\r") && !element.equals("\n") && element.length() > 0) {
				// Lines starting with '#' count as header only until the first record line. After
				// m_endOfHeader is set, a '#' line is parsed as a record.
				if(element.length() > 0 && element.charAt(HASH_POSITION) == '#' && !m_endOfHeader)
					m_commentArray.add(element);
				else if(element.length() >= MIN_LENGTH && element.charAt(HASH_POSITION) == '#' && !m_endOfHeader) 		// marks the hash character
					m_commentArray.add(element);	// adds the comment to the comment array
				else {
					//defines a tokenizer to split the string by one of the following delimiters
					StringTokenizer st = new StringTokenizer(element, "\t ", true);
					
					if(st.hasMoreTokens()) {
						temp = st.nextToken();
						// A line starting with a space or tab leaves mac holding the previous
						// line's value.
						if(!temp.equals(" ") && !temp.equals("\t")) {
							m_endOfHeader = true;
							mac = temp;
						}
					}
					String snameFirstWord = "";
					if(validMacAddress(mac)) {
						/*
						*	Parse and place elements in variables
						*/
						if(st.hasMoreTokens()) {
							temp = st.nextToken();
							snameFirstWord = temp;
							// Leading delimiters after the MAC are skipped. The first word found
							// starts the short name.
							while((temp.equals(" ") || temp.equals("\t")) && st.hasMoreTokens())
								temp = st.nextToken();
							if(!temp.equals(" ") && !temp.equals("\t")) { sname = temp; snameFirstWord = temp; } else sname = "???";
							
							if(st.hasMoreTokens()) {
								temp = st.nextToken();
								boolean check = true;
								// Words separated by a single space are joined into the short
								// name. A tab, or a space followed by another space, stops it. For
								// "00A0C9 Intel Corp   Intel Corporation" the short name is "Intel Corp".
								while(check) {
									if(temp.equals(" ")) {
										if(st.hasMoreTokens()) {
											temp = st.nextToken();
										}
									}
									if(!temp.equals(" ") && !temp.equals("\t")) {
										sname = sname+" "+temp;
										check = true;
										if(st.hasMoreTokens())
											temp = st.nextToken();
										else
											check = false;
									} else check = false;
								}
							}
						} else sname = "???";
						
						if(st.hasMoreTokens()) {
							StringBuffer sb = new StringBuffer();
							// The remaining words are joined with single spaces into the full
							// name, so runs of spaces and tabs inside it collapse to one.
							while(st.hasMoreTokens()) {
								temp = st.nextToken();
								if(!temp.equals(" ") && !temp.equals("\t")) {
									sb.append(temp);
									if(st.hasMoreTokens())
										sb.append(" ");
								}
							}
							fname = sb.toString();
						} else if(!validShortName(sname)) {
							System.err.println("Possible error with short name "+sname+" on line "+m_lineNum+
								".\nThe record has been loaded but please manually correct file if short name is found to be "+
								"incorrect.");
							sname = snameFirstWord;
							fname = "???";
						}

						/* 
						* 	Places parsed entries in a record keyed by the mac address
						*/   
						MacAddrFileRecord r = new MacAddrFileRecord(mac, sname, fname);
						// A repeated MAC replaces the earlier record, so the last line for a MAC
						// wins.
						m_threeComParsed.put(mac, r);
					} else 
						System.err.println(m_macErrorMessage+" on line "+m_lineNum);
				}
			} else System.err.println("Skipping blank line");
		}	
		// This rewrites the header in place. Line 1 becomes the update date, and the
		// second-to-last line becomes the short-name rule. With fewer than two header lines,
		// remove(1) throws before anything changes, and the default header lines are appended
		// instead.
		try {
			m_commentArray.remove(1);
			m_commentArray.add(1, "# Last updated on "+date);
			m_commentArray.remove(m_commentArray.size()-2);
			m_commentArray.add(m_commentArray.size()-1, "# Short names can be multiple words split by single spaces."+
				"More than one space will be taken to signify the beginning of the full name");
			// println adds its own line break after this, so the header ends with a blank line.
			m_commentArray.add("\n");
		} catch(Exception e) {
			System.err.println("The header cannot be found in the MAC file. Default header shall be added");
			addHeader();
		}
	}
	/**
  	*	Compares the parsed IEEE data to the records of the MAC file and fills the map of records to write
  	*/
	public void compare(HashMap parsedIEEEData, boolean replaceShortName, boolean macOnly) {
		
		System.err.println("Comparing data on each file");
		
		
		Iterator threeComIter = getThreeComParsed().keySet().iterator();
		Iterator ieeeIter = parsedIEEEData.keySet().iterator();
		
		Set threeComKeys = getThreeComParsed().keySet();
		Set ieeeKeys = parsedIEEEData.keySet();
		// Records found only in the MAC file are kept unless their full name is "???". They are
		// also listed as legacy, but they are not counted in m_numTotalRecord.
		while(threeComIter.hasNext()) {
			String macAddr = (String)threeComIter.next();
			MacAddrFileRecord temp = (MacAddrFileRecord)getThreeComParsed().get(macAddr);
			
			if(!ieeeKeys.contains(macAddr)) {
				if (! temp.getFullName().equals("???")) {
					// The full name is prefixed with padding here, once per record, because
					// toString joins short and full names with no separator. Calling compare again
					// would pad the names twice.
					temp.setFullName(temp.getFullNameTabbing()+temp.getFullName());
					m_writeMap.put(macAddr, temp);
					m_obsoleteMACValues.put(macAddr,getThreeComParsed().get(macAddr));
				}
			}
		}
		while(ieeeIter.hasNext()) {
			
			String macAddr = (String)ieeeIter.next();
			MacAddrFileRecord record = (MacAddrFileRecord)getThreeComParsed().get(macAddr);
			MacAddrFileRecord ieeeRecord = (MacAddrFileRecord)parsedIEEEData.get(macAddr);
			// A MAC found only in the IEEE data is written with the IEEE record as it stands and
			// counts as an addition.
			if(!threeComKeys.contains(macAddr)) {
				ieeeRecord.setFullName(ieeeRecord.getFullNameTabbing()+ieeeRecord.getFullName());
				m_writeMap.put(macAddr, ieeeRecord);	
				// Increment global counters
				m_numUpdates++;
				m_numTotalRecord++;
			} else {
				if(replaceShortName) {
					String mac = ieeeRecord.getMAC();	
					
					if( !ieeeRecord.getFullName().equals(record.getFullName())) {
						// The short name must be set before the padding is computed, so the full
						// name aligns after "***" (22 spaces) and not after the old short name.
						record.setShortName(DEFAULT_REPLACE);
						record.setFullName(record.getFullNameTabbing()+ieeeRecord.getFullName());
						// increment global counter
						m_numFullNameChanges++;
					} else
						record.setFullName(record.getFullNameTabbing()+record.getFullName());
					
					m_writeMap.put(mac,record);
					m_numTotalRecord++;
				} else {
						String temp = record.getMAC();
					
					// With macOnly, the file's full name is kept even when the IEEE name differs,
					// and no change is counted.
					if( ! macOnly ) {
						if(ieeeRecord.getFullName().equals(record.getFullName()) ) {
							record.setFullName(record.getFullNameTabbing()+record.getFullName());
							m_writeMap.put(temp,record);
							m_numTotalRecord++;
						} else {
							record.setFullName(record.getFullNameTabbing()+ieeeRecord.getFullName());
							if(replaceShortName)
								record.setShortName(DEFAULT_REPLACE);
							m_writeMap.put(temp,record);	
							m_numTotalRecord++;
							m_numFullNameChanges++;
						}
					} else {
						record.setFullName(record.getFullNameTabbing()+record.getFullName());
						m_writeMap.put(temp,record);
						m_numTotalRecord++;
						
					}
				}
				
				
			}
		}
		System.err.println("Number of mac address added:"+m_numUpdates);
		System.err.println("Total number of mac addresses held on file:"+m_numTotalRecord);
		System.err.println("Number of full name changes:"+m_numFullNameChanges);
	}

		/**
  	*	Writes a formatted list of Mac Address information to the required place
  	*/
	public void writeToFile(String fileName) {
		
		try {
			m_fout = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
			System.err.println("File update complete to "+fileName);
		} catch(IOException e) { // catches any other random errors in writing to a file
			System.err.println("Cannot write to file.\n"+e+"\nWriting to "+DEFAULT_OUT_FILE_LOCATION+" in current directory");
			
			try { // tries writing to a default location
				m_fout = new PrintWriter(new BufferedWriter(new FileWriter(DEFAULT_OUT_FILE_LOCATION)));
				System.err.println("File update complete to "+DEFAULT_OUT_FILE_LOCATION);
			} catch(IOException ex) { ex.printStackTrace(); return; }
		}
		Iterator i = m_commentArray.iterator();
		while(i.hasNext())
			m_fout.println(i.next());
		
		// m_writeMap is a TreeMap, so records come out sorted by MAC string after the header.
		Set set = m_writeMap.entrySet();
		Iterator itr = set.iterator();
		while(itr.hasNext()) {
			Map.Entry me = (Map.Entry)itr.next();
			m_fout.println(me.getValue());
		}
		m_fout.close();
	}
	
		/**
  	*	Writes a formatted list of Mac Address information to the standard out
  	*/
	public void toStandardOut() {
		// Closing this writer also closes System.out.
		m_fout = new PrintWriter(System.out);
		
		Iterator i = m_commentArray.iterator();
		while(i.hasNext())
			m_fout.println(i.next());
		
		Set set = m_writeMap.entrySet();
		Iterator itr = set.iterator();
		while(itr.hasNext()) {
			Map.Entry me = (Map.Entry)itr.next();
			m_fout.println(me.getValue());
		}
		m_fout.close();
	}
			
	
		/**
  	*	Writes a formatted list of Mac Address information that is no longer in the IEEE data but remains in the updated MAC address file
  	*/
	public void legacyStandardOut() {
		m_fout = new PrintWriter(System.out);
		
		Set set = m_obsoleteMACValues.entrySet();
		Iterator itr = set.iterator();
		// The heading goes to the error stream and the records go to standard out, so redirecting
		// standard out captures only the records.
		System.err.println("Legacy MAC address carried over from 3Com MAC file that no longer exist "+
			"in the file supplied by the IEEE\n");
		while(itr.hasNext()) {
			Map.Entry me = (Map.Entry)itr.next();
			m_fout.println(me.getValue());
		}
		m_fout.close();
	}
	
	/*
	*	Gets the records as extracted from the MAC file
	*/
	public HashMap getThreeComParsed() { return m_threeComParsed; }
	/**
	*	Gets the updated TreeMap for writing to file
	*/
	public TreeMap getWriteMap() { return m_writeMap; }
	/*
	*	Gets a message relating to an invalid MAC address
	*/
	public String getMacErrorMessage() { return m_macErrorMessage; }
}
