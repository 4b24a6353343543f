// Stand-in for the Microsoft J++ WFC class com.ms.wfc.win32.Windows (Win32 calls of the Microsoft
// JVM, not to be had here): a plain stand-in for the two calls the project makes. There are no
// native window handles; the message box is a Swing message dialog, or a line on standard error
// when there is no display.
package com.ms.wfc.win32;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * The Win32 window calls the debugger's pop-up uses.
 */
public class Windows {

	/**
	 * Finds a native window by class and title. There are none here, so the answer is always 0,
	 * "no window", which MessageBox takes as "no parent".
	 */
	public static int FindWindow(String className, String windowName) {
		return 0;
	}

	/**
	 * Shows a message with an OK button and waits until it is closed. The parent handle and the
	 * style flags are not used.
	 *
	 * @return 1, IDOK: the box was closed with its OK button
	 */
	public static int MessageBox(int hWnd, String text, String caption, int type) {
		if (GraphicsEnvironment.isHeadless())
			System.err.println(caption + ": " + text);
		else
			JOptionPane.showMessageDialog(null, text, caption, JOptionPane.INFORMATION_MESSAGE);
		return 1;
	}
}
