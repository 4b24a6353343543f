package com.calvavex.wsd.tns.shelf.thread;

import com.calvavex.wsd.tns.shelf.gui.dialogs.DetailedMessageDialog;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logs an uncaught throwable at FATAL and reports it in a DetailedMessageDialog. One dialog object
 * is reused for every report.
 */
public class ExceptionHandler 
{
  /** Class logger object.*/
  private static Logger s_logger = Logger.getLogger(ExceptionHandler.class.getName());
  
  /** Detailed message dialog, none without a screen.*/
  private DetailedMessageDialog m_messageDialog = GraphicsEnvironment.isHeadless() ? null : new DetailedMessageDialog(); 
  
  /** Resource bundle used to localise text messages.*/
  private ResourceBundle m_resources = ResourceBundle.getBundle("com/calvavex/wsd/tns/shelf/thread/ThreadResources");
  
  /** The name of the Application. This will be used on the Dialog to display a more meaningful
  * message in the uncaughtException handling method.*/
  private static String s_appName = "";
  
  /** The name of the Application Icon. This will be used on the Dialog.*/
  private static ImageIcon s_appIcon = null;
  
  /** Set the application name.
  * @param appName The name of the application.*/
  public static void setApplicationName(String appName)
  {
    // A null name is stored as "", so the format argument and the dialog never receive null.
    s_appName = appName == null ? "" : appName;  
  }
  
  /** Set the application icon.
  * @param appIcon The name of the icon.*/
  public static void setApplicationIcon(ImageIcon appIcon)
  {
    s_appIcon = appIcon;
  }
    
  /** Handle the Exception that occurred at any point within the code. This method just delegates to
  * the main handle() method, it assumes Thread.currentThread as the Thread.
  * @param e The Exception to handle.*/
  public void handle(Throwable e)
  {
    handle(Thread.currentThread(), e);
  }
  
  /** Handle the Exception that occurred at any point within the code.
  * @param t The thread where the exception occurred.
  * @param e The Exception to handle.*/
  public void handle(final Thread t, final Throwable e) 
  {
    if (s_logger.isEnabledFor(Level.FATAL)) 
      s_logger.log(Level.FATAL,"exception caught in thread: "+t.getName(), e);
        
    // Without a screen the log above is the only report.
    if (m_messageDialog == null)
    {
      if (e instanceof OutOfMemoryError)
        System.exit(1);
      return;
    }

    // Name and icon are read on every call, so setters used after construction still take effect.
    m_messageDialog.setApplicationName(s_appName); 
    m_messageDialog.setApplicationIcon(s_appIcon);

    
    if (e instanceof OutOfMemoryError) 
	{
      m_messageDialog.setShortText(MessageFormat.format(m_resources.getString("IDS_MSG_OutOfMemory"), new Object[] {s_appName}));
	  
      /* queue show() on the event thread; the system exits once the user closes the dialog*/
	  SwingUtilities.invokeLater(new Runnable()
	  {
		public void run()
		{
		  m_messageDialog.show();
		  // For OutOfMemoryError the process exits with status 1. The other branches leave it running.
		  System.exit(1); 
		}
	  });
    } 
	else if (e instanceof ThreadDeath)
	{	
	  /* The thread has been terminated, take no further action*/
	} 
	else 
	{
      // Text building and show() run on the Swing event thread, where Swing components are meant
      // to be used. t and e are final so the Runnable can read them.
      SwingUtilities.invokeLater(new Runnable()
	  {
		public void run()
		{
          /* put e's stack trace into a StringBuffer and show that to the user*/
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          e.printStackTrace(pw);
          StringBuffer detailedText = new StringBuffer();
    
		  detailedText.append("Exception caught by Thread named \"");
		  detailedText.append(t.getName());
		  detailedText.append("\" - ");
		  detailedText.append(e);
          detailedText.append("\nStack trace follows:-\n");
          detailedText.append(sw);
    
          m_messageDialog.setShortText(MessageFormat.format(m_resources.getString("IDS_MSG_STD_ERROR_MESSAGE"), new Object[] {s_appName}));
          m_messageDialog.setDetailedText(detailedText.toString());    
          m_messageDialog.show();
		}
	  });
	}
  }  
}
