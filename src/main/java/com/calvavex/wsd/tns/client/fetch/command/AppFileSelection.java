package com.calvavex.wsd.tns.client.fetch.command;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileGroup;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectionIfc;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.LUData;
import com.calvavex.wsd.tns.client.fetch.download.FileGroupRetrievalException;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Builds available file selections for user. 
 * Holds an ArrayList of 0 or more non-empty FileGroups. 
 *
 */
public class AppFileSelection
{
	private ArrayList m_fileDownloadList;

	/**
	 * Entries that are not FileSelectionIfc, or lack a title or description, are skipped, and
	 * groups with no files are dropped. A selector returning a null list aborts the whole build
	 * with an exception, discarding groups already built.
	 */
	public AppFileSelection (Vector fileSelectorClasses, LUData fd, OsHTTPConnectionManager connectionManager) throws FileGroupRetrievalException
	{
		m_fileDownloadList = new ArrayList();

		for (int x = 0; x < fileSelectorClasses.size(); x++)
		{
			FileGroup fileGroup = buildFileGroup( fileSelectorClasses.get(x), connectionManager );
			if ( fileGroup != null && fileGroup.size() > 0 )
	  	 	{
				m_fileDownloadList.add(fileGroup);
	  	 	}
		}
		

	}
	
	/**
	 * Returns the list of file groups available for this application.
	 */
	public ArrayList getFileDownloadList()
	{
		// Returns the internal list itself, so changes made by the caller are seen here.
		return m_fileDownloadList;
	}
    
	/**
	 * Build File Group with all files in group. 
	 * Returns null if the instance is not a FileSelectionIfc or has no group title or description. 
	 * @param inst FileSelectionIfc implementing class instance
	 * @return fileGroup
	 */
	private FileGroup buildFileGroup( Object inst,OsHTTPConnectionManager connectionManager) throws FileGroupRetrievalException
	{
		FileGroup fileGroup = null;
		
		if (inst instanceof FileSelectionIfc)
		{
			FileSelectionIfc fileSelector = (FileSelectionIfc) inst;
			ArrayList fileList = null;
			
			Vector list = fileSelector.getFileList( connectionManager ); 
	    	if ( list == null )
	    	{
	    		// Thrown rather than skipped, so a failed retrieval is told apart from an empty
	    		// list, which only yields an empty group that is dropped.
	    		throw new FileGroupRetrievalException( FileGroupRetrievalException.FILE_ACCESS_ERROR );
	    	}
	    	//store our string list in an array list of file beans
	    	fileList = new ArrayList( list );

			if ( fileList != null ) 
			{
				
				
				String groupName = fileSelector.getGroupTitle();
				String groupDescription = fileSelector.getGroupDescription();

				// Both title and description are required; if either is null the method returns
				// null and the files are ignored.
				if ( groupName != null && groupDescription != null )
				{
					fileGroup = new FileGroup( groupName, groupDescription );
					fileGroup.addAll(fileList);
				}
			}
		}

		return fileGroup;
	}
	
}
