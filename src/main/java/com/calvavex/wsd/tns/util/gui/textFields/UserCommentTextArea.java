package com.calvavex.wsd.tns.util.gui.textFields;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import javax.swing.JLabel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * UserCommentTextArea
 * 
 * Fixed length text area for user comments.
 */
public class UserCommentTextArea extends FixedLengthTextArea {

	// static fields
	private static Logger s_logger = Logger.getLogger( classForName("com.calvavex.wsd.tns.util.gui.textFields.UserCommentTextArea").getName());
	/**
	 * All values are read once when the class loads and are shared by every instance.
	 */
	private static ResourceHandler s_bundle;
	private static int s_maxLength;
	private static int s_rows;
	private static int s_columns;	
	private static String s_errMsg;	
	
   // static initializer
   static {
   	try {
 	    	s_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.gui.textFields.textFields");
	  }
	  catch(MissingResourceException e) {
   	  // Failed to load property file. Log the failure.
   	  if(s_logger.isEnabledFor(Level.ERROR)) {
	    	s_logger.log(Level.ERROR, "Failed to load user comment resource bundle", e);
   	  }
   	  // Fall back to a fake resource handler.
   	  s_bundle = new FakeResourceHandler();
	  }
	  
	  // Load the properties from the resource bundle.
	  try {
		 // If any one number fails to parse, all three fall back to 256, 3 and 25, including
		 // values that parsed before it.
		 s_maxLength = Integer.parseInt(s_bundle.getString("IDS_UserCommentMaxChars"));
		 s_rows = Integer.parseInt(s_bundle.getString("IDS_UserCommentRows"));
		 s_columns = Integer.parseInt(s_bundle.getString("IDS_UserCommentColumns"));	
	  } 
	  catch(NumberFormatException nfe) {
	  	  // Failed to parse the number properties. Use hard coded values instead.
   	  if(s_logger.isEnabledFor(Level.ERROR)) {
	    	s_logger.log(Level.ERROR, "Failed to parse resources", nfe);   	  	  
	    }
	    s_maxLength = 256;
	    s_rows = 3;
	    s_columns = 25;
	  }
	  	  
	  // Build the error message with the max length.
	  String[] params = { Integer.toString(s_maxLength)};
	  // Built once from s_maxLength, e.g. 256 goes into the message as "256". Instances given a
	  // different maxLength still get whatever errMsg they are passed.
	  s_errMsg = MessageFormat.format(s_bundle.getString("IDS_MSG_UserCommentTooManyCharacters"), params);
   }

	/**
	 * UserCommentTextArea
	 */
	public UserCommentTextArea() {
		// Uses the limits and message loaded by the static initializer.
		this("", s_maxLength, s_rows, s_columns, s_errMsg);
	}
	
	/**
	 * UserCommentTextArea
	 */
	public UserCommentTextArea(String text, int maxLength, int rows, int columns, String errMsg) {
		super(text, maxLength, rows, columns, errMsg);
		
		this.setLineWrap(true);
		this.setWrapStyleWord(true);
				
		// make sure we are using the same font as labels
		setFont((new JLabel()).getFont());
	}
	
   /**
    * Rethrows as an Error, so it can be called in a static field initializer without handling a
    * checked exception.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }  
}
