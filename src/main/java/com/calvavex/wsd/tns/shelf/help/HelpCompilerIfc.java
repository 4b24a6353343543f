package com.calvavex.wsd.tns.shelf.help;

/**
 * Interface describing functionality required to compile a help topic
 * mapping file.
 *
 */

public interface HelpCompilerIfc
{
	/**
	 * Compiles up the specified help file into properties file format.
	 * 
	 * @param destFilename Name of file to write mappings of topic
	 *		ids to topic names to.
	 *
	 * @return True if all goes successfully, false otherwise.
	 */
	public boolean compileFile(String destFilename);

	/**
	 * Returns whether the specified file is out of date, i.e. whether
	 * it has been updated since the file it is dependent upon.
	 * 
	 * @param filename Name of destination file to write the help contents
	 *	to.
	 * @return True if file modified date is older than the file it is
	 *	dependent upon.
	 */
	public boolean isOutOfDate(String filename);
}
