package com.calvavex.wsd.tns.client.fetch.command;

import java.io.File;
import java.io.FilenameFilter;

/**
* The Filter class is a file name filter that determines which files
* in a directory are file group files.
*/
class Filter implements FilenameFilter
{
	private static final String UPDATE_FILE_EXTENSION = ".update";

	/**
	 * Matches by suffix only and is case-sensitive, so "a.UPDATE" is rejected. The directory is
	 * not checked.
	 */
	public boolean accept(File dir, String fileName)
	{
		return fileName.endsWith(UPDATE_FILE_EXTENSION);
	}
}
