package com.calvavex.wsd.tns.util.pdf;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is a class for accessing the static methods that will allow the 
 * application to use the configured PDF reader in order to display PDF files.
 */
public class PDFLauncher
{
   
   /**
    ** Display message to inform the user that the PDF file cannot be viewed
    */
   private static String s_installPDFReaderMsg;
   
   /**
    * Loads the cannot-view message once, when the class loads. Any failure is logged and leaves an
    * empty pattern, so displayValidBrowserMessage always has something to format.
    */
   static
   {
      try
      {
         ResourceHandler rb = ResourceHandler.getResourceHandler(
            "com/calvavex/wsd/tns/util/pdf/PDF");
         
         s_installPDFReaderMsg = rb.getString("IDS_LABEL_CannotViewPDF");
      }
      catch (Exception e)
      {
         Logger l = Logger.getLogger(PDFLauncher.class.getName());
         if (l.isEnabledFor(Level.DEBUG))
            l.log(Level.DEBUG, "Error getting PDF reader message: ", e);
               
         s_installPDFReaderMsg = "";
      }
   }

  /**
    * Requests the PDF reader to display the PDF file (if 
    * <code>isPDFReaderInstalled</code> returns <code>true</code>).
    *
    * @param pdfFileName absolute file name of the PDF file.
    *
    * @return True if the PDF reader was successfully invoked, false otherwise.
    */
   public static synchronized boolean displayPDF(String pdfFileName)
   {
      boolean retval = false;
      
      // If no reader is configured, nothing is run and false is returned. The PDFReader setting is
      // read again on every call.
      if (isPDFReaderInstalled())
      {
         // The configured reader command is a format pattern taking the file name
         String pattern = getPDFReader();
         String cmd = MessageFormat.format(pattern, pdfFileName);
         try
         {
            // The pattern is split on whitespace before the file name is put in, so a file name
            // with spaces stays one argument. The process is started but not waited for, so true
            // means only that it launched.
            String[] cmdArray = pattern.trim().split("\\s+");
            for (int i = 0; i < cmdArray.length; i++)
               cmdArray[i] = MessageFormat.format(cmdArray[i], pdfFileName);
            Runtime.getRuntime().exec(cmdArray);
            retval = true;
         }
         catch (Exception e)
         {
            Logger l = Logger.getLogger(PDFLauncher.class.getName());
            if (l.isEnabledFor(Level.ERROR))
                l.log(Level.ERROR,
                  "Failed to execute " + cmd + " from displayPDF", e);
                  
         }
      }
      return retval;
   }
   
  /**
    * Queries whether or not a PDF Reader has been installed.
    *
    * @return True if a PDF Reader has been installed (i.e.,
    * the PDFReader application property has been set), false otherwise.
    */
   public static boolean isPDFReaderInstalled()
   {
      // An empty PDFReader property counts as not installed.
      return(getPDFReader().length() > 0);
   }
   
   
  /**
    * Displays a message indicating that the PDF file cannot be viewed.
    * @param parentComponent the parent window.
    * @param pdfFileDescription indicates the type
    * of PDF file (e.g. "Call Report").
    */
   public static void displayValidBrowserMessage(
         final Component parentComponent, final String pdfFileDescription)
   {
      // The dialog is shown later on the event dispatch thread. This method returns at once and
      // can be called from any thread.
      SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
            // In the message pattern, {0} receives the full application name and {1} the file
            // description.
            OptionPane.showMessageDialog(parentComponent,
               MessageFormat.format(s_installPDFReaderMsg,
                  SISystemInfo.getSystemInfo().getFullAppName(), pdfFileDescription),
               2);
         }
      });
   }
   
  /**
    * Returns the PDF reader string from the application settings.
    */
   private static final String getPDFReader()
   {
      // Reads PDFReader from the Environment section of the "bt" application settings.
      return (SIAppInfo.getAppInfo("bt"))
         .getProperty("Environment", "PDFReader");
   }

}
