/*
 * Extracts every entry of a zip archive into an output directory, run from main with the archive
 * path and target directory as its two arguments. decompress reads entries in order, rejects any
 * name with a ".." segment, creates folders as needed and streams each file's bytes to disk. Any
 * IOException ends the run and returns false, leaving files already written in place.
 */
package com.calvavex.wsd.tnsext.shelf.util;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class UnzipTool 
{
	// Logger Settings ---------------------------------------
	private static Logger s_logger = Logger.getLogger(UnzipTool.class.getName());
	//--------------------------------------------------------


	String inputZipFile;
	String outputDir;
	
	public UnzipTool(String zipFile, String outputDirectory)
	{
		inputZipFile = zipFile;
		outputDir = outputDirectory;
	}
	
	public boolean decompress()
	{
		String filename="";
		try
		{
			
			ZipInputStream in = new ZipInputStream(new FileInputStream(inputZipFile));
			try
			{
			byte[] buf = new byte[1024];
			ZipEntry  nextEntry;
			while ((nextEntry=in.getNextEntry()) != null) 
			{
				 // A rejected name throws, so extraction stops at that entry rather than skipping
				 // it.
				 if (isUnsafeEntryName(nextEntry.getName()))
				 {
					throw new IOException("Unsafe zip entry name: " + nextEntry.getName());
				 }
				 // Entry names are joined to outputDir with the platform's separator.
				 filename = outputDir+File.separator+nextEntry.getName();
				 // A folder entry only makes its folder.
				 if (nextEntry.isDirectory())
				 {
					new File(filename).mkdirs();
					continue;
				 }
				 // dirOfFile looks for "/" first and falls back to "\\" only when there is none,
				 // so "out\\a/b.txt" gives "out\\a".
				 String dir = dirOfFile(filename);
				 if (dir!=null)
				 {
					File f = new File(dir);
				
					if (!f.exists())
						f.mkdirs();
				 }
					
					
					OutputStream out = new FileOutputStream(filename);
				 try
				 {

				 int read;
				 // in.read returns only the current entry's bytes and -1 at its end, so this loop
				 // stops per entry and getNextEntry moves on.
				 while ((read=in.read(buf))>0)
				 {
				 	out.write(buf, 0, read);
				 }
				 }
				 finally
				 {
				 out.close();
				 }
			}
			}
			finally
			{
			in.close(); 
			}
		}
		catch(IOException e)
		{
			s_logger.log(Level.DEBUG,e.getMessage(),e);
			return false;
		}

		return true;
	}

	// Rejects entry names containing a ".." segment, which could escape the output directory
	private boolean isUnsafeEntryName(String entryName)
	{
		// The split accepts both slash kinds, so "a\\..\\b" and "a/../b" are both rejected, while
		// a name like "..x" passes.
		String[] parts = entryName.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].equals(".."))
			{
				return true;
			}
		}
		return false;
	}

	private String dirOfFile(String filename)
	{
		int lastIndex = filename.lastIndexOf("/");
		if (lastIndex < 0)
		{
			lastIndex = filename.lastIndexOf("\\");
		}
		if (lastIndex < 0)
		{
			return null;
		}
		String dir = filename.substring(0,lastIndex);
		
		return dir;
	}
	/**
	 * With fewer than two arguments the array access throws before any work is done.
	 */
	public static void main(String[] argv)
	{
		LoggingConfigurator.getInstance().initialiseLogging();
		

		
		
		UnzipTool u = new UnzipTool(argv[0], argv[1]);
		if (u.decompress())
		{
			s_logger.log(Level.DEBUG,"succeed");
		}
		else 
		{
			s_logger.log(Level.DEBUG,"Failed");
		}
	}
}
