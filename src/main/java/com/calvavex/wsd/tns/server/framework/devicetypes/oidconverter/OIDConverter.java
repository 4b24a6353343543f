/*
 * Command-line entry point. It reads the symbol file first to build the node list. With -M it
 * writes regex suggestions and exits; otherwise it applies the types, register and optional custom
 * files in that order and serializes the result. With -D it also prints every node.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

public class OIDConverter
{
	public static void main(String[] args)
	{
		boolean suggestions = false;
		boolean display = false;
		String registerFile = null;
		String outputFile = null;
		String symbolFile = null;
		String customFile = null;
		String typesFile = null;
		char[] temp;
		char argSwitch;
		int argCount = 0;

		if (args.length == 0)
			BadCmdLine("ERROR: Specifiy at least the Symbol File and the Output File.\n");

		for (;argCount < args.length;argCount++)
		{
			// Only arguments that start with '-' are switches, and only their second character
			// counts, so a following value is skipped unless it starts with '-' itself.
			if (args[argCount].indexOf('-') == 0)
			{
				temp = args[argCount].toCharArray();

				// A lone "-" is rejected.
				if (temp.length <= 1)	BadCmdLine(null);

				argSwitch = temp[1];
				switch(argSwitch)
				{
				case 'C':
					// When the value is missing, the file stays null and the check after the loop
					// reports it.
					if ((argCount+1) < args.length)
						customFile = args[argCount+1];
					break;
				case 'D':
					display = true;
				break;
				case 'M':
					suggestions = true;
					break;
				case 'O':
					if ((argCount+1) < args.length)
					outputFile = args[argCount+1];
					break;
				case 'R':
					if ((argCount+1) < args.length)
						registerFile = args[argCount+1];
					break;
				case 'S':
					if ((argCount+1) < args.length)
						symbolFile = args[argCount+1];
					break;
				case 'T':
					if ((argCount+1) < args.length)
						typesFile = args[argCount+1];
					break;
				default:
					BadCmdLine("ERROR: Unknown command line option, " + new String(temp) + ".\n");

				}
			}
		}

		if (symbolFile == null || outputFile == null)
			BadCmdLine("ERROR: Specifiy at least the Symbol File and the Output File.\n");

		if (!suggestions && (typesFile==null || registerFile==null))
			BadCmdLine("ERROR: Unless asking for Regular Expressions Suggestions (Use -M), the Types file and the Register files must be specified.\n");

		OCDeviceType info = new OCDeviceType();

		OCSymbolFileParser sfp = new OCSymbolFileParser(symbolFile, info);
		parseFile(symbolFile, sfp);

		if (suggestions)
		{
			System.out.println("   Starting to condense list...");
			info.condenseUsingOIDRange(outputFile);
			// Suggestion mode stops here, so the types and register files are never read.
			Runtime.getRuntime().exit(0);
		}

		// Both constructors open their files before either is parsed, and either one exits the
		// process if its file cannot be opened.
		OCTypesFileParser tfp = new OCTypesFileParser(typesFile, info);
		OCRegFileParser rfp = new OCRegFileParser(registerFile, info);

		parseFile(typesFile, tfp);
		parseFile(registerFile, rfp);

		if (customFile != null)
		{
			OCCustomFileParser cfp = new OCCustomFileParser(customFile, info);
			parseFile(customFile, cfp);
		}

		info.fileDump(outputFile);

		if (display)
			info.display(0, -1);
	}

	/**
	 * A read error is reported and the run carries on with whatever was loaded, and the file is
	 * closed in every case.
	 */
	private static void parseFile(String filename, OCFileParser file)
	{
		System.out.println("   Parsing File : " + filename + "...");
		try
		{
			try
			{
				file.fileRead();
			}
			finally
			{
				file.close();
			}
		}
		catch (Exception e)
		{
			System.out.println("ERROR  : File " + filename + " could not be completely read.");
			System.out.println("Message: " + e.getMessage());
		}
	}


	/**
	 * Ends the process with status 1, so callers never continue past a bad command line.
	 */
	private static void BadCmdLine(String s)
	{
		if (s != null)
			System.out.println(s);

		System.out.println("USAGE : OIDConverter -S [symbol_filename] -T [types_filename] -R [register_filename] -O [output_filename] -C [custom_filename] [-M].");
		System.out.println("  E.G.: OIDConverter -S oid_to_sym.common -T oid_to_type.3com -R symbols.3com -O bottletop.output -C bt.custom");
		System.out.println("  E.G.: OIDConverter -S oid_to_sym.common -O suggest.out -M");
		System.out.println("\nNOTE  : use -M to offer suggestions of the possible regular expressions.");
		Runtime.getRuntime().exit(1);
	}
}
