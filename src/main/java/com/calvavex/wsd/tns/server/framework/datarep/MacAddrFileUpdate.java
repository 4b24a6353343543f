/*
 * Reads the command-line flags, loads the IEEE data and the MAC file, merges them with compare,
 * then writes the merged records to a file or to standard out. The flags -i, -u and -o each take
 * the next argument as a path. The flags -r and -m select how compare handles existing records, -l
 * also prints legacy records, and -h shows help. The steps run in a fixed order: build both
 * sources, compare, output, then list the legacy records.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

/**
* 	Provides a command line interface to the MAC address updating mechanism
*/

public class MacAddrFileUpdate {
	
	/**
	*	Prints help info and exits 
	*/
	public static void error() {
		// Prints the usage text to standard error and then exits with status 1, so no code after a
		// call to it runs.
		System.err.println("\n\nHelp\n----------------------------------\n"+
			"The program takes data from a text file (default retrieval from web) \n" +
			"provided by the IEEE and updates it against data held in a mac file (default \n "+
			"MAC_Addr.txt). It can then either output the updated data to standard \n" +
			"output or to file\n\n"+
			"No arguments \t Uses defaults which collect oui.txt from web \n" +
			"\t\t http://standards.ieee.org/regauth/oui/oui.txt \n" +
			"\t\t MAC file (MAC_Addr.txt) from current directory\n" +
			"\t\t Output to standard out\n" +
			"-i <path> \t Defines the input IEEE file\n" +
			"-u <path> \t Defines the MAC file to be updated\n" +
			"-o <path> \t Defines a file to write to\n"+
			"-m \t\t Compare only on mac addresses\n" +
			"-r \t\t Replace updated record's short name with marker\n"+
			"-l \t\t Display to standard out any legacy MAC records"+
			"Examples\n" +
			"\nMacAddrFileUpdate -o MAC_Update_Jan.txt\n" +
			"Uses the defaults of collecting IEEE file from web and MAC_Addr.txt from current dir "+
			"and writes results to MAC_Update_jan.txt\n" +
			"\nMacAddrFileUpdate -i c:\\ieee\\oui.txt -u c:\\MacFiles\\MAC_Update_Jan.txt\n" +
			"Uses file paths to locate files and writes to standard output\n" +
			"\nMacAddrFileUpdate -i c:\\ieee\\oui.txt -u c:\\MacFiles\\MAC_Update_Jan.txt -l\n" +
			"Same as above with discontinued MAC addresses, whilst remaining in the updated \n" +
			"file, also being sent to standard out.");			
		System.exit(1);
	}
	
	/**
	*	Parses the command line options, compares the IEEE data with the MAC file and outputs the result
	*/
  	public static void main(String[] args) {
		
		// holds values for arguments
		boolean iFound = false, uFound = false, oFound = false, rFound = false, 
			mFound = false, lFound = false, error = false;
		
		// Each of these holds the index just after its flag, which is where that flag's path
		// should be. If a flag is given twice, the later one wins.
		int argI = 0, argU = 0, argO = 0;
		
		// search for options
		for(int i = 0; i < args.length; i++) {
			if(args[i].equals("-i")) {
				iFound = true;		// option found
				argI = i+1;		// next argument is the path
			}
			else if(args[i].equals("-u")) {
				uFound = true;
				argU = i+1;
			}
			else if(args[i].equals("-o")) {
				oFound = true;
				argO = i+1;
			}
			else if(args[i].equals("-r"))
				rFound = true;
			else if(args[i].equals("-h"))
				error = true;
			else if(args[i].equals("-m"))
				mFound = true;
			else if(args[i].equals("-l"))
				lFound = true;
		}
		
		// an option that expects a path but is the last argument shows the usage help
		if((iFound && argI >= args.length) || (uFound && argU >= args.length) || (oFound && argO >= args.length))
			error = true;
		
		// A help request or a missing path stops the run here, because error() exits.
		if(error)
			error();
		else {
			// Rejects -r combined with -m before any file is read, because error() exits.
			if( rFound && mFound ) {
				System.err.println("Cannnot check only by mac address and also replace full names\n");
				error();
			}
			
			IeeeMacAddrFile ieee;
			MacAddrFile mf ;
			
			// Without -i or -u, the no-argument constructors read their default sources. The
			// MacAddrFile one exits if ./MAC_Addr.txt is missing.
			if( iFound )
				ieee = new IeeeMacAddrFile(args[argI]);
			else
				ieee = new IeeeMacAddrFile();
			if( uFound )
				mf = new MacAddrFile(args[argU]);
			else 
				mf = new MacAddrFile();
			
			// This call must come before any output, because it fills both the write map and the
			// legacy map.
			mf.compare(ieee.getIeeeParsed(), rFound, mFound);
			if(oFound)			
				mf.writeToFile(args[argO]);
			else
				mf.toStandardOut();
			
			// Lists only the records that compare found in the MAC file but not in the IEEE data
			// and whose full name is known.
			if(lFound)
				mf.legacyStandardOut();
		}
	}
}
