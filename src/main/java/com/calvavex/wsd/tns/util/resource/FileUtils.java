package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class that provides static methods to interact with system files
 * for utility purposes.
 */
public class FileUtils
{

  /**
   * Finds the next available file name (that doesn't exist) according
   * to a numbering scheme.
   *
   * @param base The name of the file (without the sequence).
   * @param startingIndex The index to begin counting at.
   * @return The file name at the next available counter.
   */
  public static synchronized String findNextAvailableFile
      (String directory, String base, String extension, int startingIndex)
   {
      // Reserves the name by default.
      return findNextAvailableFile(directory, base, extension, startingIndex, true);
   }

  /**
    * Finds the next available file name (that doesn't exist) according
    * to a numbering scheme.
    *
    * @param base The name of the file (without the sequence).
    * @param startingIndex The index to begin counting at.
    * @return The file name at the next available counter.
    */
   public static synchronized String findNextAvailableFile
         (String directory, String base, String extension, int startingIndex, boolean reserve)
   {
      String filename;
      File file = null;
      boolean looking = true;

      // Tries directory/base+index+extension from startingIndex upward until a name does not
      // exist. For example, with base "log", extension ".txt" and index 1, if log1.txt exists the
      // result is log2.txt. The extension must include its dot.
      while (looking)
      {
         filename = new StringBuffer().append(directory).append(File.separator).
                       append(base).append(String.valueOf(startingIndex)).
                       append(extension).toString();
         file = new File(filename);
         looking = file.exists();
         startingIndex++;
      }
      // Creating the empty file marks the name as taken on disk for later searches, including
      // those from other processes. If creation fails, the error is logged and the name is still
      // returned.
      if (reserve)
      {
         // create the filename to "reserve" it
         try
         {
            file.createNewFile();
         }
         catch (IOException e)
         {
            Logger l = Logger.getLogger(FileUtils.class);
            if (l.isEnabledFor(Level.ERROR))
                l.log(Level.ERROR,
                      "Could not touch filename: " + file, e);
         }
      }
      // The path is returned as built, so it is relative if directory was relative.
      return file.getPath();
   }

  /**
    * Removes all files matching a specific base and extension. This
    * allows a group of number files of a specific root to be cleared
    * in the case of user preferences.
    *
    * @param directory where the files reside.
    * @param base, the base of this series of files (may be empty
    * but not null).
    * @param extension that the file-base will have (may be empty
    * but not null).
    */
   public static synchronized void removeAllFiles
                           (String directory, String base, String extension)
   {

      File dir = new File(directory);

      // A missing path or a path that is not a directory does nothing. Matching is by prefix and
      // suffix only, so base "pref" with ".xml" also removes "preferences.xml", and an empty base
      // and extension remove every file. Failed deletes are ignored.
      if (dir.isDirectory())
      {
         File[] file = dir.listFiles();
         for (int i = 0; i < file.length; i++)
         {
            String name = file[i].getName();
            if (name.startsWith(base) && name.endsWith(extension))
            {
               file[i].delete();
            }
         }
      }
   }

  /**
    * Locates a file in the locations appropriate for the current installation.
    * If we're running from the Install, files in the top-level Bottle Toppings
    * directory are looked for first, otherwise the resource search
    * is tried first.
    *
    * @param name the user-editable file we're looking for.
    *
    * @return the file as a InputStream or null if not found.
    */
   public static InputStream findUserEditableFile(String name)
   {
      InputStream ret = null;

      // In the install version, a top-level copy takes precedence over the resource search.
      // Otherwise the resource search is tried first.
      if (SISystemInfo.getSystemInfo().isInstallVersion())
      {
         if ((ret = findTopLevelFile(name)) == null)
         {
            ret = FileFind.findInputStream(name, false);
         }
      }
      else
      {
         if ((ret = FileFind.findInputStream(name, false)) == null)
         {
            ret = findTopLevelFile(name);
         }
      }
      return ret;
   }

  /**
    * Strips off any leading path on the parameter name and tries to find
    * the file in the top level Bottle Toppings directory, returns null if
    * the file was not found, otherwise returns an InputStream.
    *
    * @param name the full file name, path doesn't matter.
    *
    * @return an InputStream if the file was found, else null.
    */
   private static InputStream findTopLevelFile(String name)
   {
      int i = name.lastIndexOf("/");

      // Any leading path is stripped, e.g. "conf/app.properties" becomes "app.properties" in the
      // base directory. A bare name is used as is; a name ending in '/' gives null here.
      if (i < name.length() - 1)
      {
         File f = new File(SISystemInfo.getSystemInfo().getBottletopBaseDir(),
                           name.substring(i + 1));
         if (f.exists())
         {
            try
            {
               return new FileInputStream(f);
            }
            catch (FileNotFoundException e)
            {
               // A file removed between the exists check and the open gives null rather than an
               // exception.
               return null;
            }
         }
      }
      return null;
   }

}
