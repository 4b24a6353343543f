/*
 * Wraps Swing's JOptionPane so dialog titles are built from a shared application name, a separator
 * and a localized word for the message kind, and adds a CONFIRMATION_MESSAGE kind that Swing does
 * not know. Each constructor and static show method hands Swing INFORMATION_MESSAGE in place of
 * CONFIRMATION_MESSAGE. In some paths the titling code still sees the original value. A title
 * comes from getTitle when the caller gives none, or from appendToStandardTitle, which puts the
 * application name in front of the caller's title. Titles read the static name when they are
 * built, so setApplicationName should run before dialogs are created.
 */
package com.calvavex.wsd.tns.shelf.gui.dialogs;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public class OptionPane extends JOptionPane
{
	/**
	 * Custom message kind outside Swing's set; JOptionPane rejects message types it does not
	 * define, so this value is swapped for INFORMATION_MESSAGE before it reaches Swing and is
	 * otherwise used to pick the confirmation title text.
	 */
	public static final int CONFIRMATION_MESSAGE = 500;

	/**
	 * Application name placed in front of titles; null means titles carry no prefix. It is static,
	 * so instances and static calls all share it.
	 */
	protected static String s_appName = null;
	/**
	 * Loaded once at class initialization; the title words and separator are looked up here by
	 * key, and a key the bundle lacks makes getString throw MissingResourceException.
	 */
	protected static ResourceBundle s_resources = ResourceBundle.getBundle("com/calvavex/wsd/tns/shelf/gui/dialogs/MessageBoxResource");

	/**
	 * Message type as the caller passed it, CONFIRMATION_MESSAGE included, kept so createDialog
	 * and createInternalFrame can title the dialog for it; the superclass holds only the mapped
	 * value.
	 */
	protected int m_messageType;
	
	public OptionPane()
	{
		super();
		// Records the superclass default, PLAIN_MESSAGE; getTitle has no case for it, so the
		// default title is just the application name, or null when none is set.
		m_messageType = getMessageType();
	}

	public OptionPane(Object message)
	{
		super(message);
		m_messageType = getMessageType();
	}

	public OptionPane(Object message, int messageType)
	{
		// The mapping is inline because the super call must come first; m_messageType still
		// receives the unmapped value.
		super(message, (messageType == CONFIRMATION_MESSAGE) ? INFORMATION_MESSAGE : messageType);
		m_messageType = messageType;
	}

	public OptionPane(Object message, int messageType, int optionType)
	{
		super(message, (messageType == CONFIRMATION_MESSAGE) ? INFORMATION_MESSAGE : messageType, optionType);
		m_messageType = messageType;
	}

	public OptionPane(Object message, int messageType, int optionType, Icon icon)
	{
		super(message, (messageType == CONFIRMATION_MESSAGE) ? INFORMATION_MESSAGE : messageType, optionType, icon);
		m_messageType = messageType;
	}

	public OptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options)
	{
		super(message, (messageType == CONFIRMATION_MESSAGE) ? INFORMATION_MESSAGE : messageType, optionType, icon, options);
		m_messageType = messageType;
	}

	public OptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue)
	{
		super(message, (messageType == CONFIRMATION_MESSAGE) ? INFORMATION_MESSAGE : messageType, optionType, icon, options, initialValue);
		m_messageType = messageType;
	}

	public JDialog createDialog(Component parentComponent)
	{
		return(createDialog(parentComponent, null));
	}

	/**
	 * A null title gets the standard title for the stored message type; any other title gets the
	 * application-name prefix. Example: name Shelf, WARNING_MESSAGE, null title gives Shelf, the
	 * separator and the warning word, joined by single spaces.
	 */
	public JDialog createDialog(Component parentComponent, String title)
	{
		if (title == null)
		{
			title = getTitle(m_messageType);
		}
		else
		{
			title = appendToStandardTitle(title);
		}
		return(super.createDialog(parentComponent, title));
	}

	public JInternalFrame createInternalFrame(Component parentComponent)
	{
		return(createInternalFrame(parentComponent, null));
	}

	public JInternalFrame createInternalFrame(Component parentComponent, String title)
	{
		if (title == null)
		{
			title = getTitle(m_messageType);
		}
		else
		{
			title = appendToStandardTitle(title);
		}
		return(super.createInternalFrame(parentComponent, title));
	}

	/**
	 * Changes the prefix for every title built after this call; dialogs already created keep the
	 * title they were given.
	 */
	public static void setApplicationName(String appName)
	{
		s_appName = appName;
	}

	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showOptionDialog(parentComponent, message, appendToStandardTitle(title), optionType, messageType, icon, options, initialValue));
	}

	/**
	 * With no title argument the title is derived from the type after mapping, so
	 * CONFIRMATION_MESSAGE is titled as information here.
	 */
	public static int showOptionDialog(Component parentComponent, Object message, int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showOptionDialog(parentComponent, message, getTitle(messageType), optionType, messageType, icon, options, initialValue));
	}

	public static void showMessageDialog(Component parentComponent, Object message)
	{
		JOptionPane.showMessageDialog(parentComponent, message, getTitle(INFORMATION_MESSAGE), INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parentComponent, Object message, int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		JOptionPane.showMessageDialog(parentComponent, message, getTitle(messageType), messageType);
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		JOptionPane.showMessageDialog(parentComponent, message, appendToStandardTitle(title), messageType);
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		JOptionPane.showMessageDialog(parentComponent, message, appendToStandardTitle(title), messageType, icon);
	}

	/**
	 * Unlike most overloads, the title uses the unmapped type, so CONFIRMATION_MESSAGE gets the
	 * confirmation title while Swing shows the information icon.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, int optionType, int messageType)
	{
		int optionMessageType = messageType;
		if (messageType == CONFIRMATION_MESSAGE)
		{
			optionMessageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showConfirmDialog(parentComponent, message, getTitle(messageType), optionType, optionMessageType));
	}

	/**
	 * Titled as a confirmation with the information icon whatever optionType is.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, int optionType)
	{
		return(JOptionPane.showConfirmDialog(parentComponent, message, getTitle(CONFIRMATION_MESSAGE), optionType, INFORMATION_MESSAGE));
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType)
	{
		return(JOptionPane.showConfirmDialog(parentComponent, message, appendToStandardTitle(title), optionType, INFORMATION_MESSAGE));
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showConfirmDialog(parentComponent, message, appendToStandardTitle(title), optionType, messageType));
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showConfirmDialog(parentComponent, message, appendToStandardTitle(title), optionType, messageType, icon));
	}

	/**
	 * Defaults to yes, no and cancel buttons with the confirmation title and information icon.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message)
	{
		return(JOptionPane.showConfirmDialog(parentComponent, message, getTitle(CONFIRMATION_MESSAGE), YES_NO_CANCEL_OPTION, INFORMATION_MESSAGE));
	}

	/**
	 * Title comes from QUESTION_MESSAGE while Swing receives INFORMATION_MESSAGE for the icon.
	 */
	public static String showInputDialog(Component parentComponent, Object message)
	{
		return(JOptionPane.showInputDialog(parentComponent, message, getTitle(QUESTION_MESSAGE), INFORMATION_MESSAGE));
	}

	public static String showInputDialog(Component parentComponent, Object message, int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showInputDialog(parentComponent, message, getTitle(messageType), messageType));
	}

	public static String showInputDialog(Component parentComponent, Object message, String title, int messageType)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showInputDialog(parentComponent, message, appendToStandardTitle(title), messageType));
	}

	public static Object showInputDialog(Component parentComponent, Object message, int messageType, Object[] selectionValues, Object initialSelectionValue)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showInputDialog(parentComponent, message, getTitle(messageType), messageType, null, selectionValues, initialSelectionValue));
	}

	public static Object showInputDialog(Component parentComponent, Object message, String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue)
	{
		if (messageType == CONFIRMATION_MESSAGE)
		{
			messageType = INFORMATION_MESSAGE;
		}
		return(JOptionPane.showInputDialog(parentComponent, message, appendToStandardTitle(title), messageType, icon, selectionValues, initialSelectionValue));
	}

	/**
	 * Builds the standard title: application name, separator, then the localized word for the
	 * type. With no name only the word is returned; for a type with no case, such as
	 * PLAIN_MESSAGE, only the name is returned, which may be null.
	 */
	public static String getTitle(int messageType)
	{
		String title = null;
		String titleAddition = null;

		title = getTitlePrefix();
		switch(messageType)
		{
			case INFORMATION_MESSAGE:
				titleAddition = s_resources.getString("InformationTitleText");
				break;
			case QUESTION_MESSAGE:
				titleAddition = s_resources.getString("QuestionTitleText");
				break;
			case WARNING_MESSAGE:
				titleAddition = s_resources.getString("WarningTitleText");
				break;
			case ERROR_MESSAGE:
				titleAddition = s_resources.getString("ErrorTitleText");
				break;
			case OptionPane.CONFIRMATION_MESSAGE:
				titleAddition = s_resources.getString("ConfirmationTitleText");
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
				// Spaces surround the separator resource, which is fetched again on each call.
				title = title +" "+s_resources.getString("TitleSeparator") + " "+titleAddition;
			}
		}
		return(title);
	}

	private static String getTitlePrefix()
	{
		return(s_appName);
		
	}

	/**
	 * Prefixes a caller's title with the application name and separator; when no name is set the
	 * title passes through unchanged.
	 */
	private static String appendToStandardTitle(String title)
	{
		String fullTitle;

		if (getTitlePrefix() == null)
		{
			fullTitle = title;
		}
		else
		{
			// 200 is only the starting capacity; StringBuffer grows for longer titles.
			StringBuffer titleBuffer = new StringBuffer(200);
			titleBuffer.append(getTitlePrefix());
			titleBuffer.append(" ");
			titleBuffer.append(s_resources.getString("TitleSeparator"));
			titleBuffer.append(" ");
			titleBuffer.append(title);
			fullTitle = titleBuffer.toString();
		}
		return(fullTitle);
	}
}
