package com.calvavex.wsd.tns.client.fetch.download;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
* A <code>FileRetriever</code> object is used to download a file from the 
* reference location specified by the calling object. The download is synchronous;
* the thread invoking this method to return a File may hang until the download
* is complete. 
*/
public class FileRetriever
{
	/**
	 * Downloads fileName from fileLocation, or from the default location when fileLocation is null
	 * or empty, into the default update directory. A file of the same name is overwritten. Returns
	 * null for a null or empty name and on any failure.
	 */
	public File retrieveFile(String fileLocation, String fileName)
	{
		File retrievedFile = null;

		if ((fileName != null) && (fileName.length() > 0))
		{
			OsHTTPConnection connection = null;

			try 
			{
				if ((fileLocation != null) && (fileLocation.length() > 0))
				{
					connection = new OsHTTPConnection(fileLocation, fileName);
				}
				else
				{
					connection = new OsHTTPConnection(fileName);
				}

				connection.openConnection();

				byte[] data = new byte[2048];
				BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());

				String liveUpdateDirectory = SISystemInfo.getSystemInfo().getDefaultLiveUpdateDirectory();
				StringBuffer liveUpdateStoredFileName = new StringBuffer(liveUpdateDirectory);

				liveUpdateStoredFileName.append(File.separatorChar);
				liveUpdateStoredFileName.append(fileName);

				File liveUpdateFile = new File(liveUpdateStoredFileName.toString());

				// Checked before the output file is created, so a name such as "../x" that
				// resolves outside the update directory never gets written.
				if (!isInsideDirectory(liveUpdateDirectory, liveUpdateFile))
				{
					throw new IOException("File name resolves outside the update directory: " + fileName);
				}

				FileOutputStream liveUpdateFileStream = new FileOutputStream(liveUpdateFile);

				try
				{
					if (liveUpdateFile != null)
					{
						// read in from the network and write out to the local file
						int len = 0;
			
						// Copies in 2048-byte chunks until read returns -1 at the end of the stream.
						while ((len = inputStream.read(data)) > 0)
						{
							liveUpdateFileStream.write(data, 0, len);
						}
					}
				}
				finally
				{
					liveUpdateFileStream.close();
				}

				retrievedFile = liveUpdateFile;
			}

			catch(Exception e)
			{
				// Any failure, a rejected path included, yields null. A partly written file is not
				// deleted.
				retrievedFile = null;
			}
		            
			finally
			{
				if (connection != null)
				{
					connection.closeConnection();
				}
			}
		        
		}

		return retrievedFile;
	}

	/**
	* Retrieves the file indicated by <code>fileName</code> using an
	* HTTP connection opened to the default location.  
	*
	* @param fileName the name of the file to be retrieved
	* @return a File reference to the retrieved file. The file will be located in the default 
	* update directory
	*/
	public File retrieveFile(String fileName)
	{
		return retrieveFile(null, fileName);
	}

	private static boolean isInsideDirectory(String directory, File file) throws IOException
	{
		// The canonical paths resolve "..", "." and symbolic links before the prefix test.
		String base = new File(directory + File.separatorChar).getCanonicalPath();
		// getCanonicalPath drops a trailing separator except for a root such as "/", so it is
		// added back once. With a base of /lu/, /lu/a passes and /lu2/a is rejected.
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
