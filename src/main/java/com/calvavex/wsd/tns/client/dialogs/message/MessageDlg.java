/*
 * Shows a modal message dialog titled with the application name from a resource bundle.
 */
package com.calvavex.wsd.tns.client.dialogs.message;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class MessageDlg
{
  /**
   * These values equal JOptionPane's information, warning and error message types, so they pass
   * straight through as the dialog's icon type.
   */
  public static final int SEVERITY_INFO = 1;
  public static final int SEVERITY_WARNING = 2;
  public static final int SEVERITY_ERROR = 0;

  protected MessageDlg()
  {
  }

  public static void ShowConfirmDialog(Component parent, int severity, String strMessage)
  {
    ResourceBundle appBundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.Dialog");
    // Throws MissingResourceException if the bundle or key is absent.
    String title = appBundle.getString("IDS_LABEL_APPNAME");

    JOptionPane.showMessageDialog(parent, strMessage, title, severity);
  }
}
