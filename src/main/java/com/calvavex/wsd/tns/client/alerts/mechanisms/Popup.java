package com.calvavex.wsd.tns.client.alerts.mechanisms;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.alerts.AlertUtil;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Creates a window used for displaying alert notes. This uses
 * convenience methods to create this generic popup notification window.
 */
public class Popup implements LayoutConstantsIfc
{
  /**
   * All state is static, so at most one alert popup exists at a time. pop is the window actually
   * shown, either popFrame or popDialog.
   */
  private static Window pop = null;
  private static JFrame popFrame = null;
  private static JDialog popDialog = null;
  private static JTextArea textArea = null;
  private static JButton okButton = null;
  private static JPanel panel = null;
  private static JPanel headerPanel = null;
  private static JScrollPane scrollPane = null;
  private static JLabel label = null;
  private static JLabel imageLabel = null;
  private static ResourceBundle resBundle = null;
  
  /**
   * Creates the actual window and causes it to be displayed as the
   * frontmost window or updates one that is already displayed. This
   * method is typically executed within the windows thread.
   *
   * @param message string containing notes that are to be added
   * to the dialog.
   * @param parent is the parent component for displaying the window.
   */
  public static void go(String message, Component parent)
  {
    // The first alert builds the window; alerts arriving while it is open are appended to it
    // instead.
    if (pop == null)
    {
      // resBundle must be loaded here because getPopupTitle, called just below, reads it.
      resBundle = AlertUtil.getResBundle();
      ResourceHandler resources =
        ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/map/bvc/BTGUI");

      // Create the parent based on type
      if (!(parent instanceof Dialog) && !(parent instanceof Frame))
      {
        // There is no Dialog or Frame parent specified so use ourself.
        App.GetInstance();
        // With no parent, the popup is its own top-level frame carrying the main application icon.
        popFrame = new JFrame(getPopupTitle()); 
        popFrame.setIconImage(resources.getImage("IDS_IMG_MainApp")
                                       .getImage());
      }
      else if (parent instanceof Dialog)
      {
        App.GetInstance();
        resources.getString("IDS_IMG_MainApp");
        JFrame temp = new JFrame();
        temp.setIconImage(resources.getImage("IDS_IMG_MainApp")
                                       .getImage());
        // The dialog is modal on the given parent, so setVisible(true) below blocks the caller
        // until the popup is dismissed.
        popDialog = new JDialog((Dialog)parent, getPopupTitle(), true);
      }
      else if (parent instanceof Frame)
      {
        App.GetInstance();
        resources.getString("IDS_IMG_MainApp");
        JFrame temp = new JFrame();
        temp.setIconImage(resources.getImage("IDS_IMG_MainApp")
                                       .getImage());
        popDialog = new JDialog((Frame)parent, getPopupTitle(), true);
      }

      // We needed to create the parent then add our listener.

      if (popFrame == null)
      {
        pop = popDialog;
      }
      else
      {
        pop = popFrame;
      }

      // Closing from the title bar goes through dismiss as well, so the static references are
      // cleared and the next alert builds a fresh window.
      pop.addWindowListener(new WindowAdapter()
        {
          public void windowClosing(WindowEvent e)
          {
            dismiss();
          }
        });

      imageLabel = new JLabel();
      imageLabel.setIcon(ResourceFormatter.getImage(resBundle,
                                                    "ManagerIcon"));

      // Create the text area
      textArea = new JTextArea(message);
      textArea.setEditable(false);
      scrollPane = new JScrollPane(textArea);
      scrollPane.setHorizontalScrollBarPolicy(
                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(
                       ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      // The message area has a fixed 400 by 400 preferred size, and its vertical scroll bar is
      // always shown.
      final Dimension defaultSize = new Dimension(400, 400);
      scrollPane.setPreferredSize(defaultSize);
      
      // Some alert notice
      label =
        new JLabel(ResourceFormatter.get(resBundle, "AlertsGenerated"));

      final Container contentPane =
        (popFrame == null) ? popDialog.getContentPane() : popFrame.getContentPane();

      //
      // Lay them out
      //
      contentPane.setLayout(new GridBagLayout());
      
      // Some settings for children
      headerPanel = new JPanel();
      headerPanel.setLayout(new GridBagLayout());
      okButton =
        new JButton(ResourceFormatter.get(resBundle, "OK"));
      okButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent ev)
          {
            dismiss();
          }
        });
      panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      // Place the ok if the bottom of the kids
      LayoutUtil.constrain(contentPane, panel,
                   0, 2, 1, 1, 0, 14,
                   0.0, 0.0, 0, 0, 0, 0);
      LayoutUtil.constrain(panel, okButton,
                   0, 0, 1, 1, 0, 13,
                   0.0, 0.0, 5, 0, 10, 10);

      // Place the image on the left and the Label on the right side
      LayoutUtil.constrain(headerPanel, label,
                   1, 0, 1, 1, 1, 10,
                   1.0, 1.0, 0, 0, 0, 0);
      LayoutUtil.constrain(headerPanel, imageLabel,
                   0, 0, 1, 1, 0, 11,
                   0.0, 1.0, 10, 10, 10, 10);
      LayoutUtil.constrain(contentPane, headerPanel,
                           0, 0, 1, 1, 1, 11,
                           1.0, 0.0, 0, 0, 0, 0);
      LayoutUtil.constrain(contentPane, scrollPane,
                           0, 1, 1, 1, 1, 11,
                           1.0, 1.0, 5, 5, 5, 5);

      if (popFrame == null)
      {
        DialogPosition.set(popDialog, parent, 10, true, true);
      }
      else
      {
        DialogPosition.set(popFrame, parent, 10, true);
      }

      // For the modal dialog this call returns only after dismissal; for the frame it returns at
      // once.
      pop.setVisible(true);
    }
    else
    {
      // A later message goes below the existing text, separated by a "--" line. For example, "A"
      // then "B" gives "A\n--\nB".
      textArea.setText(textArea.getText() + "\n--\n" + message);
      // The open popup is only brought forward here, never rebuilt.
      pop.toFront();
    }
  }

  /**
   * Creates the title to use in the popup window.
   *
   * @return the popup window title.
   */
  private static String getPopupTitle()
  {     
     String title;

     // The title is built from the PopupTitle resource with the full application name.
     title = ResourceFormatter.get(resBundle, "PopupTitle",
                                   SISystemInfo.getSystemInfo().getFullAppName());

     return title;
  }

  /**
   * Distructs the Popup window, reliesing any references to it.
   */
  public static void dismiss()
  {
    // Does nothing when no popup is open, so the OK button and the window close can both call it.
    if (pop != null)
    {
      // These must be cleared because go chooses the window by testing popFrame for null. A frame
      // left over from an earlier popup would otherwise be picked instead of a new dialog.
      popDialog = null;
      popFrame= null;
      pop.setVisible(false);
      pop.dispose();
      pop = null;
    }
  }
}
