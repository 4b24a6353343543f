package com.calvavex.wsd.tns.shelf.gui.dialogs;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 *  A FileDialog that shows itself on construction and can make sure that saved file names carry a given extension.
 */
public class FileChooserDialog extends FileDialog
{

   /**
    *  Stores the extension string associated with this file.
    */
   private String m_extension = null;

   /**
    *  The constructor that is called to specify the parameters for the throwing up the file chooser dialog box.
    */
   public FileChooserDialog( Frame parent, String title, int mode, String initialDirectory, String initialFile,
                             String extension )
   {
      // The constructor blocks in show until the user closes the dialog, so results can be read as
      // soon as it returns.
      super( parent, title, mode );

      // An empty extension is treated the same as none.
      if (extension != null && extension.length( ) > 0)
      {
         m_extension = extension;
      }

      // set the directory that we want to be displayed in the Dialog...
      if (initialDirectory != null)
      {
         setDirectory( initialDirectory );
      }

      // set any initial file name that we want in the Dialog...
      if (initialFile != null)
      {
         String fileName = initialFile;
         // if it's a SAVE then might have to assure that the file ends with the proper extension...
         if (getMode( ) == SAVE && m_extension != null)
         {
            // The extension is added only when the name does not already end in ".ext".
            // "data.ext.bak" still gets ".ext" appended.
            int extIndex = checkForExtension( fileName );
            // if it's already got an extension then NOP - don't add another one
            if (extIndex >= 0)
            {
               // nop
            }
            else // we need to put the extension on the end
            {
               StringBuffer fileNameBuffer = new StringBuffer( initialFile );
               fileNameBuffer.append( "." );
               fileNameBuffer.append( m_extension );
               fileName = fileNameBuffer.toString( );
            }
         }
         setFile( fileName );
      }

      show( );
   }

   /**
    *  Create the Dialog with a default File Name, directory and extension...
    */
   public FileChooserDialog( Frame parent, String title, int mode )
   {
      super( parent, title, mode );

      String fileName = null;

      show( );
   }

   /**
    *  This method returns the path and name of the file that was selected by the user, or null if no file was
    *  selected.
    */
   public String getFilePathAndName( )
   {
      String filePathAndName = null;
      String filePath = getDirectory( );
      String fileName = getFile( );

      if (fileName != null)
      {
         // When saving, make sure the file name ends with the required extension.
         if (getMode( ) == SAVE && m_extension != null)
         {
            int extIndex = checkForExtension( fileName );
            if (extIndex >= 0)
            {
               // nop
            }
            else // we need to put the extension on the end
            {
               // The extension is added only to the returned path. getFile still returns the name
               // as the user typed it.
               fileName = fileName + "." ;
               fileName = fileName + m_extension;
            }
         }

         filePathAndName = filePath + fileName;
      }
      return filePathAndName;
   }

   /**
    *  This method will return the file name (without extension) that was selected by the user.
    */
   public String getFileWithoutExtension( )
   {
      String fileName = getFile( );

      if (fileName != null)
      {
         // Only the configured extension is removed. Any other extension, or any name when no
         // extension is set, is returned unchanged.
         int index = checkForExtension( fileName );
         if (index >= 0)
         {
            fileName = fileName.substring( 0, index );
         }
      }
      return fileName;
   }

   /**
    *  This method returns -1 unless the specified fileName contains the extension specified for this FileDialog.
    */
   private int checkForExtension( String fileName )
   {
      int extensionIndex = -1;
      if (m_extension != null)
      {
         // Does the file we have come up with have the required extension?
         StringBuffer extension = new StringBuffer( "." );
         extension.append( m_extension );

         // The match must end the name. With "txt", "report.txt" gives 6, while "report.txt.bak"
         // gives 6 + 4 = 10, not 14, so it returns -1. The match is case-sensitive.
         int index = fileName.lastIndexOf( extension.toString( ) );
         if (index != -1)
         {
            // we need to make sure that that (extension + ".abc")is not an extension...

            if (index + (extension.length( )) == fileName.length( ))
            {
               extensionIndex = index;
            }
         }
      }
      return extensionIndex;
   }
}
