package com.calvavex.wsd.tnsext.shelf.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FileHelper
{
	private static Logger s_logger = Logger.getLogger(FileHelper.class.getName());

	/**
	 * Copies file src to file dst. Returns true if src and dst are the same
	 * file or the copy succeeded; false if dst already exists or the copy failed.
	 */
	public static boolean copyFile(File src, File dst)
	{
		boolean retval = false;

		// File.equals compares abstract paths, so the same file reached by two different paths is
		// still copied.
		if (!src.equals(dst))
		{
			// An existing destination is never overwritten. A failed copy can leave a partial dst,
			// and a retry then returns false.
			if (dst.exists())
			{
				retval = false;
			}
			else
			{
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					s_logger.log(Level.DEBUG, "FileHelper copyFile: Copying " + src.getName() + " to " + dst.getName() + ".");
				}
				BufferedInputStream bis = null;
				BufferedOutputStream bos = null;
				try
				{
					byte buf[] = new byte[512];
					bis = new BufferedInputStream(new FileInputStream(src));
					bos = new BufferedOutputStream(new FileOutputStream(dst));
					int size = 0;
					while ((size = bis.read(buf)) > -1)
					{
						bos.write(buf, 0, size);
					}
					bos.flush();
					retval = true;
				}
				catch (Exception e)
				{
					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Exception during filecopy " + e.getMessage(), e);
					}
					retval = false;
				}
				finally
				{
					// Close errors are ignored, so retval reflects only the read and write loop and the final flush.
					try
					{
						if (bis != null)
						{
							bis.close();
						}
						if (bos != null)
						{
							bos.close();
						}
					}
					catch (IOException ioe)
					{
					}
				}
			}
		}
		else
		{
			retval = true;
		}

		return retval;

	}
}
