/*
 * Shows standard Swing message, confirmation, option and input dialogs after word-wrapping their
 * String text to a pixel width, and builds each dialog title from the application-name prefix plus
 * resource strings. Each static show method first replaces the confirmation type with the
 * information type, because the dialog icon needs a Swing icon type. It then passes the message
 * through wrapMessage, which uses wrapString for any String, and calls the matching JOptionPane
 * static method with a title from getTitle or appendToStandardTitle. The default wrap width
 * s_maxStringLen is read once when the class loads, and the maxWidth overloads use their own width
 * instead. The constructors map the type the same way for the superclass but store the caller's
 * type in m_messageType.
 */
package com.calvavex.wsd.tns.shelf.gui.dialogs;

import com.calvavex.wsd.tns.client.map.common.App;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * The <b>WrappingOptionPane</b> class derives from the <b>OptionPane</b>
 * class, providing a set of functional interfaces to 
 * Pop-up dialogs.
 * 
 * String messages are word wrapped to a maximum pixel width before the
 * dialog is shown; overloads taking a <code>maxWidth</code> use that width
 * instead of the configured default.
 * The message type 500 (confirmation) is shown with the information
 * message type (1) but keeps its own title text.
 */
public class WrappingOptionPane extends OptionPane
{
	/**
	 * The maximum message string size before word wrapping occurs.
	 */
	protected static int s_maxStringLen = 300;
	
	/**
	 * Font metrics for word wrapping; not set by this class.
	 */
	protected static FontMetrics s_fontmetrics = null;

	/**
	 * Runs once at class load, so s_maxStringLen is settled before any show method reads it. If
	 * the "WrappingTextLength" value is null or not numeric, parseInt throws NumberFormatException
	 * and the 300 default stays.
	 */
	static
	{
		String maxSizeStr = s_resources.getString("WrappingTextLength");
		try
		{
			s_maxStringLen = Integer.parseInt(maxSizeStr);
		}
		catch (NumberFormatException nfEx)
		{
			// Just continue on with the default value
		}
	}
	
	public WrappingOptionPane()
	{
		super();
		
		// No type is passed in, so the type recorded is whatever the superclass reports after its
		// own setup.
		m_messageType = getMessageType();
	}

	public WrappingOptionPane(Object message)
	{
		super(message);
		
		m_messageType = getMessageType();
	}

	public WrappingOptionPane(Object message, int messageType)
	{
		// The superclass gets only a Swing icon type, so the confirmation type is swapped for
		// information there. m_messageType still keeps the caller's original value, so a
		// confirmation request stays distinguishable. The overloads below follow the same rule.
		super(message, messageType == CONFIRMATION_MESSAGE ? INFORMATION_MESSAGE : messageType);
		
		m_messageType = messageType;
	}

	public WrappingOptionPane(Object message, int messageType, int optionType)
	{
		super(message, messageType == CONFIRMATION_MESSAGE ? INFORMATION_MESSAGE : messageType,
			  optionType);
		
		m_messageType = messageType;
	}

	public WrappingOptionPane(Object message, int messageType, int optionType, 
							  Icon icon)
	{
		super(message, messageType == CONFIRMATION_MESSAGE ? INFORMATION_MESSAGE : messageType,
			  optionType, icon);
		
		m_messageType = messageType;
	}

	public WrappingOptionPane(Object message, int messageType, int optionType, 
							  Icon icon, Object[] options)
	{
		super(message, messageType == CONFIRMATION_MESSAGE ? INFORMATION_MESSAGE : messageType,
			  optionType, icon, options);
		
		m_messageType = messageType;
	}

	public WrappingOptionPane(Object message, int messageType, int optionType, 
							  Icon icon, Object[] options, Object initialValue)
	{
		super(message, messageType == CONFIRMATION_MESSAGE ? INFORMATION_MESSAGE : messageType,
			  optionType, icon, options, initialValue);
		
		m_messageType = messageType;
	}

	public static int showOptionDialog(Component parentComponent, Object message,
									   int optionType,
									   int messageType, Icon icon,
									   Object options[], Object initialValue)
	{
		// The swap happens before getTitle, so a confirmation request made through this method
		// gets the information title text, not the confirmation text.
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		message = wrapMessage(message, s_maxStringLen, parentComponent);
		
		return JOptionPane.showOptionDialog(parentComponent, message, 
										   getTitle(messageType), optionType, 
										   messageType, icon, options,
										   initialValue);
	}

	/**
	 * The caller's title is not chosen by type; it is only prefixed by appendToStandardTitle. The
	 * message type affects only the icon.
	 */
	public static int showOptionDialog(Component parentComponent, Object message,
      							  	   String title, 
									   int optionType, int messageType,
									   Icon icon, 
									   Object[] options, Object initialValue)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		message = wrapMessage(message, s_maxStringLen, parentComponent);
		
		return JOptionPane.showOptionDialog(parentComponent, message, 
										   appendToStandardTitle(title), 
										   optionType, 
									       messageType, icon, options, 
										   initialValue);
	}

	public static int showOptionDialog(Component parentComponent, Object message,
      							  	   String title, 
									   int optionType, int messageType,
									   Icon icon, 
									   Object[] options, Object initialValue,
									   int maxWidth)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		// Identical to the previous overload except that wrapping uses the caller's maxWidth in
		// pixels instead of s_maxStringLen.
		message = wrapMessage(message, maxWidth, parentComponent);
		
		return JOptionPane.showOptionDialog(parentComponent, message, 
										   appendToStandardTitle(title), 
										   optionType, 
									       messageType, icon, options, 
										   initialValue);
	}

	/**
	 * No type is given, so both the title text and the icon are those of the information type.
	 */
	public static void showMessageDialog(Component parentComponent, Object message)
	{
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		JOptionPane.showMessageDialog(parentComponent, message, getTitle(INFORMATION_MESSAGE), INFORMATION_MESSAGE);
	}
	
	public static void showMessageDialog(Component parentComponent, Object message,
	                                     int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		message = wrapMessage(message, s_maxStringLen, parentComponent);
		
		JOptionPane.showMessageDialog(parentComponent, message, getTitle(messageType), messageType);
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title,
	                              int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		JOptionPane.showMessageDialog(parentComponent, message, appendToStandardTitle(title), messageType);
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title,
	                              int messageType,
								  int maxWidth)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		message = wrapMessage(message, maxWidth, parentComponent);

		JOptionPane.showMessageDialog(parentComponent, message, appendToStandardTitle(title), messageType);
	}
	
	public static void showMessageDialog(Component parentComponent, Object message, String title,
	                              int messageType, Icon icon)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		JOptionPane.showMessageDialog(parentComponent, message, appendToStandardTitle(title), messageType, icon);
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title,
	                              int messageType, Icon icon,
								  int maxWidth)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		message = wrapMessage(message, maxWidth, parentComponent);

		JOptionPane.showMessageDialog(parentComponent, message, appendToStandardTitle(title), messageType, icon);
	}
	
	public static int showConfirmDialog(Component parentComponent,
			              						Object message)
	{
		// This overload always offers yes, no and cancel buttons. Its title uses the confirmation
		// text, while the icon type passed to Swing is information.
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		return JOptionPane.showConfirmDialog(parentComponent, message, 
											getTitle(CONFIRMATION_MESSAGE), 
										    YES_NO_CANCEL_OPTION, INFORMATION_MESSAGE);
	}

	public static int showConfirmDialog(Component parentComponent,
			              			Object message, int optionType)
	{
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		return JOptionPane.showConfirmDialog(parentComponent, message, 
										    getTitle(CONFIRMATION_MESSAGE), optionType, 
										    INFORMATION_MESSAGE);
	}

	public static int showConfirmDialog(Component parentComponent,
			              				Object message, int optionType,
										int messageType)
	{
		// A separate variable keeps the caller's type for getTitle. So unlike the other overloads,
		// a confirmation request here shows the confirmation title, while Swing still receives the
		// information icon type.
		int optionMessageType = messageType;
		if (messageType == CONFIRMATION_MESSAGE)
		{
			optionMessageType = INFORMATION_MESSAGE;
		}

		message = wrapMessage(message, s_maxStringLen, parentComponent);
		
		return JOptionPane.showConfirmDialog(parentComponent, message, 
										    getTitle(messageType), optionType, 
										    optionMessageType);
	}

	public static int showConfirmDialog(Component parentComponent,
			              				Object message, 
										String title, int optionType)
	{
		// No message type is accepted, so the icon type is always information and only the custom
		// title varies.
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		return JOptionPane.showConfirmDialog(parentComponent, message, 
											appendToStandardTitle(title), 
										    optionType, 
										    INFORMATION_MESSAGE);
	}
	
	public static int showConfirmDialog(Component parentComponent,
			              				Object message, 
										String title, int optionType,
										int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		return JOptionPane.showConfirmDialog(parentComponent, message, 
											appendToStandardTitle(title), 
										    optionType, 
										    messageType);
	}

	public static int showConfirmDialog(Component parentComponent,
			              				Object message, 
										String title, int optionType,
										int messageType, int maxWidth)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		
		message = wrapMessage(message, maxWidth, parentComponent);

		return JOptionPane.showConfirmDialog(parentComponent, message, 
											appendToStandardTitle(title), 
										    optionType, 
										    messageType);
	}
	
	public static int showConfirmDialog(Component parentComponent,
								 		 Object message, String title, 
										 int optionType, 
										 int messageType, Icon icon)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		return JOptionPane.showConfirmDialog(parentComponent, message, 
											appendToStandardTitle(title), 
										    optionType, 
										    messageType, icon);
	}

	public static int showConfirmDialog(Component parentComponent,
								 		 Object message, String title, 
										 int optionType, 
										 int messageType, Icon icon,
										 int maxWidth)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}

		message = wrapMessage(message, maxWidth, parentComponent);
		
		return JOptionPane.showConfirmDialog(parentComponent, message, 
											appendToStandardTitle(title), 
										    optionType, 
										    messageType, icon);
	}

	public static String showInputDialog(Component parentComponent, 
										 Object message)
	{
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		// The title uses the question text, but the type passed to Swing is information, so the
		// icon does not match the title.
		return JOptionPane.showInputDialog(parentComponent, message, getTitle(QUESTION_MESSAGE), INFORMATION_MESSAGE);
	}
		
	public static String showInputDialog(Component parentComponent, 
															   Object message, 
													 		   int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		return JOptionPane.showInputDialog(parentComponent, message, 
													  getTitle(messageType), messageType);
	}

	public static String showInputDialog(Component parentComponent, 
									     Object message, 
								 		 String title, int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		return JOptionPane.showInputDialog(parentComponent, message, appendToStandardTitle(title), messageType);
	}
	
	public static String showInputDialog(Component parentComponent, 
								 		 Object message, 
								 		 String title, int messageType,
										 int maxWidth)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}

		message = wrapMessage(message, maxWidth, parentComponent);
		
		return JOptionPane.showInputDialog(parentComponent, message, appendToStandardTitle(title), messageType);
	}

	public static Object showInputDialog(Component parentComponent, 
								 		 Object message, 
								 		 int messageType, Object[] selectionValues, 
										 Object initialSelectionValue)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		
		message = wrapMessage(message, s_maxStringLen, parentComponent);

		// A null icon is passed, so Swing chooses its default icon for messageType.
		return JOptionPane.showInputDialog(parentComponent, message, 
										  getTitle(messageType), messageType, 
										  null, selectionValues, initialSelectionValue);
	}

	public static Object showInputDialog(Component parentComponent, 
								 		 Object message, 
								 		 String title, int messageType, 
										 Icon icon, 
								 		 Object[] selectionValues,
										 Object initialSelectionValue)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		
		message = wrapMessage(message, s_maxStringLen, parentComponent);
		
		return JOptionPane.showInputDialog(parentComponent, message, 
										  appendToStandardTitle(title), 
										  messageType, icon, selectionValues, 
										  initialSelectionValue);
	}

	public static Object showInputDialog(Component parentComponent, 
								 		 Object message, 
								 		 String title, int messageType, 
										 Icon icon, 
								 		 Object[] selectionValues,
										 Object initialSelectionValue,
										 int maxWidth)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		
		message = wrapMessage(message, maxWidth, parentComponent);
		
		return JOptionPane.showInputDialog(parentComponent, message, 
										  appendToStandardTitle(title), 
										  messageType, icon, selectionValues, 
										  initialSelectionValue);
	}

	/**
	 * Builds a type-specific title from the prefix and a resource text. Any type not listed leaves
	 * titleAddition null, so the result is the prefix alone, which is null when there is no
	 * application name.
	 */
	public static String getTitle(int messageType)
	{
		String title = null;
		String titleAddition = null;
		
		title = getTitlePrefix();
		
		switch (messageType)
		{
			case INFORMATION_MESSAGE:
				titleAddition = s_resources.getString("InformationTitleText");
				break;
			
			case ERROR_MESSAGE:
				titleAddition = s_resources.getString("ErrorTitleText");
				break;
			
			case WARNING_MESSAGE:
				titleAddition = s_resources.getString("WarningTitleText");
				break;
			
			case QUESTION_MESSAGE:
				titleAddition = s_resources.getString("QuestionTitleText");
				break;
			
			case CONFIRMATION_MESSAGE:
				titleAddition = s_resources.getString("ConfirmationTitleText");
				break;
				
			default:
				break;
		}
		
		if (titleAddition != null)
		{
			if (title == null)
			{
				title = titleAddition;
			}
			else
			{
				// With prefix P, separator S and addition A, the result is "P S A", with single
				// spaces around the separator.
				title = title + " " + 
						s_resources.getString("TitleSeparator") + " " + 
						titleAddition;
			}
		}
		
		return (title);
	}

	private static String getTitlePrefix()
	{
		return s_appName;
	}

	private static String appendToStandardTitle(String title)
	{
		String fullTitle;
		
		// When there is no application name, the caller's title is returned untouched. Otherwise
		// string concatenation turns a null title into the text "null".
		if (getTitlePrefix() == null)
		{
			fullTitle = title;
		}
		else
		{
			fullTitle = getTitlePrefix() + " " + 
							   			  s_resources.getString("TitleSeparator") 
							   			  + " " + title;
		}
		
		return fullTitle;
	}

	/**
	 * Returns the value that should go to Swing in place of message. The message must not be null:
	 * a null value fails the String test and reaches getClass(), which throws
	 * NullPointerException.
	 */
	private static Object wrapMessage(Object message, int length,
									  Component parent)
	{
		Object retVal = null;
		
		if (message instanceof String)
		{
			String str = (String) message;
			
			retVal = wrapString(str, length, parent);
		}
		
		else if (message.getClass().isArray())
		{
			if (message instanceof Object[])
			{
				Object[] array = (Object[]) message;
				
				// Elements are replaced in the caller's own array, so after the call that array
				// holds the wrapped strings.
				for (int i = 0; i < array.length; i++)
				{
					Object o = array[i];
					
					if (o instanceof String)
					{
						String str = (String) o;
						
						// Only String elements are wrapped. Nested arrays and components inside
						// the array are left as they are.
						array[i] = wrapMessage(str, length, parent);
					}
				}
			}
			// Primitive arrays fail the Object[] test and are returned unchanged.
			retVal = message;
		}
		else // Must be a swing component or something...
		{
			retVal = message;
		}
		return retVal;
	}

	/**
	 * Words are split on single spaces only, so runs of spaces collapse to one. Each word keeps a
	 * trailing space, so every output line ends with a space. Widths use the application default
	 * font through parent's metrics, or the shared root frame's metrics when parent is null.
	 */
	private static String wrapString(String message, int length,
									 Component parent)
	{
		// Splitting on spaces alone means embedded newlines stay inside tokens. The else branch
		// below relies on that to keep the caller's explicit line breaks.
		StringTokenizer tokenizer = new StringTokenizer(message, " ");
		StringBuffer outputStr = new StringBuffer();
		StringBuffer currentLine = new StringBuffer();
		int stringLen = 0;
		App theApp = App.GetInstance();
		Font defFont = theApp.getDefaultFont();
		FontMetrics metrics = (parent != null ? parent : JOptionPane.getRootFrame()).getFontMetrics(defFont);
		
		while (tokenizer.hasMoreTokens())
		{
			String nextWord;
			
			nextWord = tokenizer.nextToken();
			
			if (nextWord.indexOf("\n") == -1)
			{
				// The width being measured includes the trailing space already on currentLine. For
				// example, with a limit of 300, a line "a b " that is 280 pixels wide plus a
				// 40-pixel word gives 320, so the line is closed before that word.
				stringLen = metrics.stringWidth(currentLine.toString() + nextWord);
				
				// A word wider than the limit is never split; it becomes a line on its own. If the
				// very first word is too wide, currentLine is still empty, so the output starts
				// with an empty line.
				if (stringLen > length)
				{
					outputStr.append(currentLine);
					outputStr.append("\n");
					currentLine = new StringBuffer(nextWord);
					currentLine.append(" ");
				}
				else
				{
					currentLine.append(nextWord);
					currentLine.append(" ");
				}
			}
			else
			{
				// A token containing a newline is appended without any width check and flushed
				// with no added newline of its own. Any text after its "\n" therefore starts a
				// fresh line, which later words are measured against from empty.
				currentLine.append(nextWord);
				currentLine.append(" ");
				outputStr.append(currentLine);
				currentLine = new StringBuffer();
			}
		}
		// The last partial line is flushed here. An empty or all-space message yields an empty
		// string.
		outputStr.append(currentLine);
		
		return outputStr.toString();
	}			
}
