package com.calvavex.wsd.tns.client.fetch.command;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelectionIfc;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnection;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.OsHTTPConnectionManager;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.client.fetch.download.FileGroupRetrievalException;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.classloader.CustomClassLoader;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * FetchClassLoader is a repository for all the client classes that deal 
 * with live update files.
 */
public class FetchClassLoader {
	private static Logger	s_logger	=	Logger.getLogger (FetchClassLoader.class);

	private ResourceHandler m_bundle;

	private static final char TOKEN_COMMENT = '#';

	private static final String RESOURCE_BUNDLE = "com.calvavex.wsd.tns.client.fetch.command.FetchClassLoaderResource";
	private static final String FILE_SELECTOR_CLASS_DIRECTORY = "IDS_FETCHCLASSLOADER_Dir";
	private final static String JAR_FILE_EXTENSION = ".jar";
	private final static String CLASS_FILE_EXTENSION = ".class";

	private static final String ERROR_Redir = "redirect";
	private static final String ERROR_AuthReq = "407";
	
	private static final String CLASSPATH_PREFIX = "data";

	private Vector m_classList = new Vector(10,2);
	private OsHTTPConnectionManager m_connectionManager = null;
    
    

	/**
	 * Creates a FetchClassLoader object and regenerates the list of classes
	 * for all the client apps.
	 */
	public FetchClassLoader(OsHTTPConnectionManager connectionManager
							) throws FileGroupRetrievalException {
		m_connectionManager = connectionManager;


	    m_bundle = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE);

		//	Check to see whether the resource bundler was properly read
	    if (m_bundle == null) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "FetchClassLoader: Failed to get the Resource Bundle");
			}
			return;
	    }
	    // Get the name of the Directory where the selector clients class name will be in.
		String updateDir = m_bundle.getString(FILE_SELECTOR_CLASS_DIRECTORY);
		
	

		// Get a list of patch files..
		String[] fList = null;
		Vector listFiles = new Vector();
        
		// Use the FileFind class to look for files.
		String[] listPaths = FileFind.findFileNames(updateDir);

		for (int i = 0; i < listPaths.length && (listPaths[i] != null); i++) {
			String path = listPaths[i];
			if (path != null) {
				File dir = new File(path);

				if (dir != null && dir.isDirectory()) {

					//	Instantiate file filter
					Filter filter = new Filter();

					//	Get the list of files in the current directory of interest
					fList = dir.list(filter);

					//	Add the retrieved list of files of interest to the list
					for (int j = 0; j < fList.length; j++) {
						listFiles.add(fList[j]);
						if (s_logger.isEnabledFor(Level.DEBUG)) {
							s_logger.log(Level.DEBUG, "FetchClassLoader: Found " + fList[j] + " in path " + path);
						}
					}
				}
			}
		}

		if (listFiles.size()> 0) {
			// Need to remove duplicates...
			listFiles = removeDuplicates(listFiles);
		}else {
			// no files found.  Throw an error...
			throw new FileGroupRetrievalException(FileGroupRetrievalException.NO_UPDATE_DIRECTORY_FOUND);
		}

		String currLine = null;

		int classListSize = 0;

		//	Create an input stream for the list of class names file
		for (int x= 0; x < listFiles.size() && !m_connectionManager.wasLastSuccessfulOperationCloseAllConnections(); x++ ) {
			String filePath = new String(updateDir + (String)listFiles.elementAt(x));

			InputStream inStream =
					FileFind.findInputStream(filePath);

			if (inStream != null) {
				BufferedReader inReader = new BufferedReader(new InputStreamReader(inStream));

				//	Check to see the input reader was properly created
				if (inReader == null) {
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "FetchClassLoader: Failed to create BufferedReader object");
					}
					return;
				}

				//	Read in the class name
				try {
					while ( (currLine = inReader.readLine()) != null) {
						//	      remove leading and trailing whitespace and continue.
						currLine = currLine.trim();
						if (currLine.length() == 0)
							continue;

						//	if the first non-whitespace character of the line is a
						//	comment character then continue
						if (currLine.charAt(0) == TOKEN_COMMENT)
							continue;
							
						updateClassFiles(currLine);
						
						if (m_connectionManager.wasLastSuccessfulOperationCloseAllConnections()) 
						{
								break;
						}
						
						//	Create the class, map it to the FileSelectionIfc
						//	interface, and then add it to the vector.
						Class myClass = null;
						try
						{
							myClass = new CustomClassLoader().reloadClass(currLine, true);
						
						}
						
						catch (ClassNotFoundException cnfe) {
							if (s_logger.isEnabledFor(Level.DEBUG)) {
								s_logger.log(Level.DEBUG, "FetchClassLoader: unable to find class" + currLine + ".");
							}
							continue;
						}
						catch (NullPointerException ne) {
							if (s_logger.isEnabledFor(Level.DEBUG)) {
								s_logger.log(Level.DEBUG, "FetchClassLoader: unable to locate update class" + currLine + ".");
							}
							continue;
						}

						Object stub = null;
						try {
							stub = myClass.newInstance();
						} catch (InstantiationException ie) {
							if (s_logger.isEnabledFor(Level.DEBUG)) {
								s_logger.log(Level.DEBUG, "FetchClassLoader: unable to instantiate update class" + currLine + ".");
							}
							continue;
						} catch (IllegalAccessException iae) {
							if (s_logger.isEnabledFor(Level.DEBUG)) {
								s_logger.log(Level.DEBUG, "FetchClassLoader: unable to access update class" + currLine + ".");
							}
							continue;
						}

                        if (stub instanceof FileSelectionIfc) {
                            m_classList.add(classListSize++,stub);
                        }

					}//	END while
				}//	END try   	
				catch (IOException ioe) {
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "FetchClassLoader: error reading " + filePath + ".", ioe);
					}
				}
				finally {
					try {
						inReader.close();
					} catch (IOException e) {
					}
				}
			}//	END if (inStream != null)
		}//	END for (int x= 0; x < listFiles.size(); x++ )
	}
	
	/*
	 * Get JAR file of the class if it is newer than the existing class file
	 * on disk, save it and extract its class files.
	 * 
	 */
	public boolean updateClassFiles(String className) throws FileGroupRetrievalException {
		boolean bFileLoaded = true;
		
		// Convert the passed in class string name into the OS specific path
		String classNameFS = className;
		classNameFS = classNameFS.replace('.',File.separatorChar);
		classNameFS = classNameFS.replace('/',File.separatorChar);
		
		// extract the directory path from th class path
		int lastSepIdx = classNameFS.lastIndexOf(File.separatorChar);
		String classNameOnly = classNameFS.substring(lastSepIdx + 1, classNameFS.length());
		String classDir = classNameFS.substring(0, lastSepIdx);
		
		// get the absolute path name...
		String absDir = FileFind.findFileName(classDir);
		
		// if the directory does not exist, try to create it.
		if (absDir == null) {
			String dir = null;

			dir = BaseApi_SystemFactory.getSystemInterface().getInstallDir();

			if (dir != null && dir.trim().length() != 0) {
				dir += File.separatorChar + "data";
			} else {
				dir = System.getProperty("user.dir") ;
			}

			absDir = dir + File.separatorChar + classDir;
		
		
			File dirFile = new File(absDir);
			boolean bDirCreated = dirFile.mkdirs();
			
			// if the directory cannot be created, then this client app is lost.
			if (!bDirCreated) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "FetchClassLoader.updateClassFiles(): unable to create directory " + absDir + ".");
				}
				return false;
			}
		}
		
		// does a .class file currently exist?
		String absClass = absDir + File.separatorChar + classNameOnly + CLASS_FILE_EXTENSION;
		File diskFile = new File(absClass);
		
		boolean diskFileFound = false;
		try {
			diskFileFound = diskFile.exists();
		}
		catch (SecurityException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, 
					"FetchClassLoader.updateClassFiles(): security exception thrown checking " +
					"for existence of " + absClass + ".");
			}

			diskFileFound = false;
		}
		
		
		
		// assume if the file does not exist that it can't be current.
		Date localTime = null;

		if (diskFileFound) {	
			localTime = new Date(diskFile.lastModified());
		} else {
			localTime = new Date(0);	
		}
		
		FileOutputStream jarFileOutputStream = null;
	
		try { 
			String jarFile = classNameOnly + JAR_FILE_EXTENSION;
		
			// Try to get the jar...
			if (s_logger.isEnabledFor(Level.DEBUG)) {
			    s_logger.log(Level.DEBUG, "FetchClassLoader.updateClassFiles(): looking for jar file on server: " + jarFile + ".");
			}

			
			OsHTTPConnection con = null;
			synchronized (m_connectionManager) {
				if (!m_connectionManager.wasLastSuccessfulOperationCloseAllConnections()) {
					con = m_connectionManager.createOsHTTPConnection(1, jarFile);
					con.openConnection();
				}
			}
			byte[] data = null;
			Date serverDate = null;
			try {
				data = con.getContents();
		
				// get time on server
				GregorianCalendar serverTime = new GregorianCalendar();
				serverTime.clear(); 

				serverDate = new Date(con.getLastModifiedTime());
			} finally {
				con.closeConnection();
			}
		
			// see if jar file is current file relative to local copy of client apps.
			if (serverDate.before(localTime)) {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, "FetchClassLoader.updateClassFiles(): Version of " + jarFile + " on server is older.  Exiting.");
				}
		
				return true; // this isn't an error!
			} else {
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, "FetchClassLoader.updateClassFiles(): Version of " + jarFile + " on server is newer.  Extracting.");
				}
			}
			
			// save the jar file
			StringBuffer savePathBuffer = new StringBuffer(absDir);
			savePathBuffer.append(File.separatorChar);
			savePathBuffer.append(jarFile);
			String savedJarPath = savePathBuffer.toString();
		
			jarFileOutputStream = new FileOutputStream(savedJarPath);
			jarFileOutputStream.write(data);
			jarFileOutputStream.close();
			
			// extract the jar files
			ExtractJarClassFiles(jarFile,absDir);
		
		} catch (FileNotFoundException fnfe) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, "JAR file not found on server.");
			}
			bFileLoaded = false;
		} catch (IOException ioe) { 
			
			if(!m_connectionManager.wasLastSuccessfulOperationCloseAllConnections()) 
			{
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, ioe.getMessage(), ioe);
				}
			}
			bFileLoaded = false;
            // Need to check if username, password will be required
            
			String errorText = ioe.getMessage();
	
			if (errorText == null) 
			   throw new FileGroupRetrievalException(FileGroupRetrievalException.NO_INTERNET_CONNECTION);
			
          
			if ((errorText.indexOf(ERROR_Redir) == -1) && (errorText.indexOf(ERROR_AuthReq) == -1)) 
				throw new FileGroupRetrievalException(FileGroupRetrievalException.NO_INTERNET_CONNECTION);
			else 
				throw new FileGroupRetrievalException(FileGroupRetrievalException.AUTHENTICATION_REQUESTED, "Authentication failed - need username/password: " + errorText);

		} catch (Exception e) {
			if(!m_connectionManager.wasLastSuccessfulOperationCloseAllConnections()) 
			{
				if (s_logger.isEnabledFor(Level.DEBUG)) {
					s_logger.log(Level.DEBUG, e.getMessage(), e);
				}
			}
			bFileLoaded = false;
			throw new FileGroupRetrievalException(FileGroupRetrievalException.NO_INTERNET_CONNECTION);
		} finally {
			try {
				if (jarFileOutputStream != null) {
					jarFileOutputStream.close();
				}
			}
			catch (Exception ex) {
				
			}
		}
		return bFileLoaded;
	}

	public Vector getClientApps() {
		return m_classList;
	}



	private Vector removeDuplicates(Vector listFiles) {
		// Need to remove duplicates...
		Vector newList = new Vector();
		for (int i = 0; i < listFiles.size(); i++) {
			if (!newList.contains(listFiles.elementAt(i))) {
				newList.add(listFiles.elementAt(i));
			}
		}

		return newList;
	}

	/*
	 * Main - just unit test..
	 */
	public static void main(String args[]) {
		// initialize logging
		LoggingConfigurator.getInstance().initialiseLogging();

		try {
			FetchClassLoader fcl = new FetchClassLoader(new OsHTTPConnectionManager());
			fcl.getClientApps();
		} catch (FileGroupRetrievalException e) {
            s_logger.log(Level.DEBUG, "" + e.getErrorCode(), e);
		}
	}
	
	
	private boolean ExtractJarClassFiles(String filePath, String dirPath) {

		JarInputStream in = null;
		OutputStream out = null;
		try {
		 in = new JarInputStream(new FileInputStream(dirPath + File.separatorChar + filePath));
	// Create a buffer to read the file
	byte [] buf = new byte[1000];

		JarEntry nextJarEntry;
	// Read all entries in the JAR file.
	while((nextJarEntry = in.getNextJarEntry()) != null) {
	   // Create a file out of the next JarEntry.
	   filePath = dirPath + File.separatorChar + nextJarEntry.getName();

	   // Only write entries that stay within the target directory.
	   if (!isWithinDirectory(new File(filePath), new File(dirPath))) {
		   if (s_logger.isEnabledFor(Level.ERROR)) {
			   s_logger.log(Level.ERROR, "FetchClassLoader.ExtractJarClassFiles(): skipping entry " + nextJarEntry.getName() + " outside of " + dirPath + ".");
		   }
		   continue;
	   }

	   // Create an output stream to the new file.
	   out = new FileOutputStream(filePath);

	   // Read from the JAR stream and write to the new file.
	   int read;
	   while((read = in.read(buf)) > 0) {
		   out.write(buf, 0, read);
	   }

	   // Close the new file for the next JarEntry.
	   out.close();
	   out = null;
	}

	// Close the JarInputStream.
	in.close();
		} catch (IOException e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, e.getMessage(), e);
			}
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		 return true;
		}

	private static boolean isWithinDirectory(File file, File dir) throws IOException {
		String basePath = dir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
