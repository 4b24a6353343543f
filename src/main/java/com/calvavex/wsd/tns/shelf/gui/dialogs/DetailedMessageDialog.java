package com.calvavex.wsd.tns.shelf.gui.dialogs;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *  This class is used as the base definition for several dialogs. This dialog can be used to display short messages
 *  and also has the capability to display additional detail. It also provides the capability to display different
 *  icons based on the type of message being displayed.
 */
public class DetailedMessageDialog extends JDialog
{
   /**
    *  Internal Constants: This constant is used to identify that a warning message should be displayed. The default
    *  icon will be the one normally displayed for warning messages.
    */
   public static final int WARNING_MESSAGE = 0;

   /**
    *  This constant is used to identify that an informational message should be displayed. The default icon will be
    *  the one normally used for informational type messages.
    */
   public static final int INFORMATION_MESSAGE = 1;

   /**
    *  This constant is used to identity the fact that an error message should be displayed. The default icon will be
    *  the one that is normally used for errors. This is the default message type.
    */
   public static final int ERROR_MESSAGE = 2;

   /**
    *  The width at which we are willing to allow the short message text to wrap.
    */
   private static final int SHORT_TEXT_WIDTH = 370;

   /**
    *  The amount of vertical space to reserve for the short message text area.
    */
   private static final int SHORT_TEXT_HEIGHT = 40;

   /**
    *  The width used for the details text area.
    */
   private static final int DETAIL_TEXT_WIDTH = 370;

   /**
    *  The height used for the details text area when there is no detail text.
    */
   private static final int DETAIL_TEXT_HEIGHT = 300;

   /**
    *  Internal Variables: The maximum height that the details text area is allowed to have.
    */
   private static final int MAX_HEIGHT = 500;

   /**
    *  The resource bundle associated with this dialog. It is used as the lookup for the text information displayed
    *  inside of the dialog. As well as the title bar and default icons associated with the dialog.
    */
   private static ResourceBundle s_resourceBundle =
         ResourceBundle.getBundle( "com/calvavex/wsd/tns/shelf/gui/dialogs/DialogResource" );

   /**
    *  An internal frame that is used to display the icon when it is minimized.
    */
   private static JFrame s_iconFrame = new JFrame( );

   /**
    *  The text area that contains the short text message that will be displayed to the user.
    */
   private JTextArea m_shortMessageArea = new JTextArea( );

   /**
    *  The text area that contains the detailed text message that will be displayed to the user.
    */
   private JTextArea m_detailedTextArea = new JTextArea( );

   /**
    *  The scroll pane that is used for the text area that contains the detailed error message if it is necessary.
    */
   private JScrollPane m_detailedTextAreaScrollPane = null;

   /**
    *  The action that will be used to toggle the state of the detail text. It gets set here so that we can disable it
    *  at a later time. We don't want to allow the user to push the detail button if nothing is there to display.
    */
   private AbstractAction m_detailAction;

   /**
    *  Keeps track of the message type associated with this dialog. By default this variable stores the ERROR_MESSAGE
    *  value. And can be used to keep track of the type of message that is being displayed in the message dialog.
    */
   private int m_messageType = ERROR_MESSAGE;

   /**
    *  The name of the application to which the dialog belongs.  The details will be set out as follows:<br>
    *    &nbsp;&nbsp;&nbsp;{applicaion name} Information<br>
    *    &nbsp;&nbsp;&nbsp;{applicaion name} Warning<br>
    *    &nbsp;&nbsp;&nbsp;{applicaion name} Error<br>
    */
   private String m_appName;

   /**
    *  Constructs an empty error type detailed message dialog. The icon for this dialog will be the one that is
    *  normally used to represent errors for this dialog.
    */
   public DetailedMessageDialog( )
   {
      // Every dialog is owned by the one shared hidden frame, which is why setApplicationIcon
      // affects all of them.
      super( s_iconFrame, true ); // shared icon frame as parent, modal
      buildComponents( );
   }

   /**
    *  Constructs an empty detailed message dialog that is of the specified type. The icon for this dialog will be
    *  based on the type of message that the user is trying to display.
    */
   public DetailedMessageDialog( int messageType )
   {
      super( s_iconFrame, true );
      // An unknown type is ignored and the dialog stays an ERROR_MESSAGE. That means m_messageType
      // only ever holds one of the three constants.
      switch (messageType)
      {
         case WARNING_MESSAGE:
         case INFORMATION_MESSAGE:
         case ERROR_MESSAGE:
            m_messageType = messageType;
            break;
         default:
      }
      buildComponents( );
   }

   /**
    *  Constructs the detailed message dialog with the given short and detailed text areas. The type is not specified
    *  so the dialog will use the default message type which will be that of an error message.
    */
   public DetailedMessageDialog( String shortText, String detailedText )
   {
      super( s_iconFrame, true );
      // The text must be set before buildComponents, because that method enables the Details
      // action and sizes the scroll pane from the text already present.
      m_shortMessageArea.setText( shortText );
      m_detailedTextArea.setText( detailedText );
      buildComponents( );
   }

   /**
    *  Constructs the detailed message dialog with the given short and detailed text areas. The type of message that
    *  is to be displayed will be specified by the messageType parameter. Valid message types are WARNING_MESSAGE,
    *  INFORMATION_MESSAGE, and ERROR_MESSAGE. These are found as constants in this class.
    */
   public DetailedMessageDialog( String shortText, String detailedText, int messageType )
   {
      super( s_iconFrame, true );
      switch (messageType)
      {
         case WARNING_MESSAGE:
         case INFORMATION_MESSAGE:
         case ERROR_MESSAGE:
            m_messageType = messageType;
            break;
         default:
      }
      m_shortMessageArea.setText( shortText );
      m_detailedTextArea.setText( detailedText );
      buildComponents( );
   }

   /**
    *  This method is used to set what text will be placed in the short message area text field. It allows the text
    *  that is initially given to the dialog to be modified.
    */
   public void setShortText( String shortText )
   {
      m_shortMessageArea.setText( shortText );
      // The dialog is repacked so its size follows the new short text.
      pack( );
   }

   /**
    *  This method is used to set what text will be placed in the detailed message area for the dialog.
    */
   public void setDetailedText( String detailedText )
   {
      m_detailedTextArea.setText( detailedText );
      // The scroll pane height is recomputed from the new text. For example, 10 lines plus 2 at a
      // font height of 15 gives 180 pixels.
      m_detailedTextAreaScrollPane.setPreferredSize( new Dimension( DETAIL_TEXT_WIDTH, getTextAreaHeight( m_detailedTextArea, DETAIL_TEXT_HEIGHT, DETAIL_TEXT_WIDTH, true ) ) );

      // If there is no detailed information available to the user, then the detailed button should be disabled.

      if (m_detailedTextArea.getText( ).length( ) == 0)
      {
         m_detailAction.setEnabled( false );
      }
      else
      {
         m_detailAction.setEnabled( true );
      }
      // Repacking applies the new preferred height of the scroll pane.
      pack( );
   }

   /**
    *  This method is used to set the application icon that will be shown when the detailed message dialog is
    *  minimized. This affects all of the detailed message dialogs in the instance of the JVM in which the call is
    *  made.
    */
   static public void setApplicationIcon( ImageIcon icon )
   {
      // The icon must not be null, since getImage is called on it.
      s_iconFrame.setIconImage( icon.getImage( ) );
   }

   /**
    *  This method should be called to set the name of the application to which this detailed message dialog belongs.  The details will be set out as follows:<br>
    *    &nbsp;&nbsp;&nbsp;{applicaion name} Information<br>
    *    &nbsp;&nbsp;&nbsp;{applicaion name} Warning<br>
    *    &nbsp;&nbsp;&nbsp;{applicaion name} Error<br>
    */
   public void setApplicationName( String appName )
   {
      // The title depends on the type chosen at construction and stays unset until this is called.
      // Each resource string is a MessageFormat pattern, and appName fills {0}.
      switch (m_messageType)
      {
         case WARNING_MESSAGE:
            setTitle( MessageFormat.format ( s_resourceBundle.getString( "IDS_STD_DIALOG_TITLE_WARNING" ), appName ) );
            break;

         case INFORMATION_MESSAGE:
            setTitle( MessageFormat.format ( s_resourceBundle.getString( "IDS_STD_DIALOG_TITLE_INFORMATION" ), appName ) );
            break;

         case ERROR_MESSAGE:
            setTitle( MessageFormat.format ( s_resourceBundle.getString( "IDS_STD_DIALOG_TITLE_ERROR" ), appName ) );
            break;

         default:
      }
   }

   /**
    *  This method is used to construct and setup all of the components that are required for this detailed message
    *  dialog.
    */
   private void buildComponents( )
   {
      GridBagLayout layout = new GridBagLayout( );
      GridBagConstraints cons = new GridBagConstraints( );
      Container contentPane = getContentPane( );

      contentPane.setLayout( layout );

      // Initialize all of the constraints that are common to all components

      cons.insets = new Insets( 5, 5, 5, 5 );
      // All components fill their cells. The weights are zero until a component sets its own.
      cons.fill = GridBagConstraints.BOTH;
      cons.weightx = 0.0;
      cons.weighty = 0.0;

      // Items are anchored to the right hand side of their cells.

      cons.anchor = GridBagConstraints.EAST;

      // Lets determine which icon we are going to show for this dialog.

      String iconName = null;

      switch (m_messageType)
      {
         case WARNING_MESSAGE:
            iconName = s_resourceBundle.getString( "IDS_WARNING_ICON" );
            break;
         case INFORMATION_MESSAGE:
            iconName = s_resourceBundle.getString( "IDS_INFO_ICON" );
            break;
         case ERROR_MESSAGE:
            iconName = s_resourceBundle.getString( "IDS_ERROR_ICON" );
            break;
         default:
      }

      // This image is the one that is going to be used for the given dialog box.

      ImageIcon dialogIcon = null;
      URL url = FileFind.getURL( iconName );
      if (url != null)
      {
         try
         {
            dialogIcon = new ImageIcon( url );
         }
         catch (Exception e)
         {
            // If there was a problem getting the icon, the label is shown without one
         }
      }

      // If no icon was found, the label has no image but still takes column 0 of row 0.
      JLabel iconLabel = new JLabel( dialogIcon );
      cons.gridx = 0;
      cons.gridy = 0;
      layout.setConstraints( iconLabel, cons );
      contentPane.add( iconLabel );

      // The short message area is a read-only, word-wrapping text area that blends into the dialog.

      m_shortMessageArea.setOpaque( false );
      // The short text uses the label's font so it reads like ordinary label text.
      m_shortMessageArea.setFont( iconLabel.getFont( ) );
      m_shortMessageArea.setEditable( false );
      m_shortMessageArea.getCaret( ).setVisible( false );
      m_shortMessageArea.setLineWrap( true );
      m_shortMessageArea.setWrapStyleWord( true );
      // The initial size gives the wrapping text area a width of 370 to wrap against when the
      // dialog is first packed.
      m_shortMessageArea.setSize( new Dimension( SHORT_TEXT_WIDTH, SHORT_TEXT_HEIGHT ) );
      cons.gridx = 1;
      cons.gridy = 0;
      // Row 0 holds the icon in column 0 and the short text across columns 1 to 3.
      cons.gridwidth = 3;
      cons.weightx = 1.0;
      // Weight 0.1 here against 0.9 on the details pane gives most extra vertical space to the
      // details.
      cons.weighty = 0.1;
      layout.setConstraints( m_shortMessageArea, cons );
      contentPane.add( m_shortMessageArea );

      // This strut spans columns 0 and 1 with weightx 1.0, taking the spare width so the buttons
      // in columns 2 and 3 stay at the right.
      Component compFiller = Box.createHorizontalStrut( 2 );
      cons.gridx = 0;
      cons.gridy = 1;
      cons.weightx = 1.0;
      cons.weighty = 0.0;
      cons.gridwidth = 2;
      layout.setConstraints( compFiller, cons );
      contentPane.add( compFiller );

      // Construct and initialize the buttons that will be displayed in this dialog box

      AbstractAction okAction = new AbstractAction( s_resourceBundle.getString( "IDS_BUTTON_OK" ) )
      {

         public void actionPerformed( ActionEvent e )
         {
            okActionPerformed( );
         }
      };

      JButton okButton = new JButton( okAction );
      cons.gridx = 2;
      cons.gridy = 1;
      cons.gridwidth = 1;
      // weightx 0 keeps the buttons at their preferred width. weighty is still 0.0 from the strut.
      cons.weightx = 0.0;
      layout.setConstraints( okButton, cons );
      contentPane.add( okButton );

      m_detailAction = new AbstractAction( s_resourceBundle.getString( "IDS_BUTTON_DETAIL" ) )
      {

         public void actionPerformed( ActionEvent e )
         {
            detailActionPerformed( );
         }
      };

      // When the dialog is being constructed, lets look to see if there is no detail text. If this is the
      // case then we won't enable the action for the details button.

      if (m_detailedTextArea.getText( ).length( ) == 0)
      {
         m_detailAction.setEnabled( false );
      }

      // The Details button reuses gridwidth 1 and weightx 0 left over from the OK button.
      JButton detailButton = new JButton( m_detailAction );
      cons.gridx = 3;
      cons.gridy = 1;
      layout.setConstraints( detailButton, cons );
      contentPane.add( detailButton );

      /*
       *  Lets add in the code for the scroll pane content. We will put the message area inside of here.
       */

      m_detailedTextArea.setFont( iconLabel.getFont( ) );
      m_detailedTextArea.setEditable( false );
      // Detail lines are not wrapped, so the line count is the number of text lines. A horizontal
      // scroll bar may appear, which is what the two extra lines in getTextAreaHeight reserve room
      // for.
      m_detailedTextArea.setLineWrap( false );
      m_detailedTextAreaScrollPane = new JScrollPane( m_detailedTextArea );
      m_detailedTextAreaScrollPane.setBorder( BorderFactory.createLoweredBevelBorder( ) );

      // The preferred size of the scroll pane is a fixed width and a height based on the detail text.

      m_detailedTextAreaScrollPane.setPreferredSize( new Dimension( DETAIL_TEXT_WIDTH, getTextAreaHeight( m_detailedTextArea, DETAIL_TEXT_HEIGHT, DETAIL_TEXT_WIDTH, true ) ) );

      // The detailed text is to be placed inside of the scroll pane. If this pane doesn't expand, we want it to
      // stay small.

      cons.gridx = 0;
      cons.gridy = 2;
      cons.gridwidth = 4;
      cons.weightx = 1.0;
      cons.weighty = 0.9;
      layout.setConstraints( m_detailedTextAreaScrollPane, cons );
      contentPane.add( m_detailedTextAreaScrollPane );

      // We don't want to show this pane initially. We want to see the detailed button and the ok button

      m_detailedTextAreaScrollPane.setVisible( false );

      // Lets position the dialog on the screen. This should be called before the dialog has been painted to
      // the screen.

      DialogPosition.set( this, null, DialogPosition.CENTERED, true, true );
   }

   /**
    *  The behavior that we do when the ok button is pressed.
    */
   final void okActionPerformed( )
   {
      dispose( );
   }

   /**
    *  The behavior that we do when the details button is pressed.
    */
   final void detailActionPerformed( )
   {

      // The user pushed the detailed data button. We need to either expand out or hide the scroll pane that is
      // used to display the detailed information.

      m_detailedTextAreaScrollPane.setVisible( !m_detailedTextAreaScrollPane.isVisible( ) );

      // Repack the dialog to fit its new content.

      pack( );
   }

   /**
    *  This method is used to determine how high the text area needs to be in order to display all of the lines it
    *  contains. When adjustForScrollBar is set, two extra lines are reserved for the scroll bar. The default height
    *  is used when the text area is empty. The default width does not contribute to the height computed in any way.
    *  The result is never larger than MAX_HEIGHT.
    */
   private int getTextAreaHeight( JTextArea textArea, int defaultHeight, int defaultWidth, boolean adjustForScrollBar )
   {
      // Empty text keeps defaultHeight, which is 300 for the details area. defaultWidth is never
      // used.
      int preferredHeight = defaultHeight;

      // Obtain the font metrics information for the text area.

      if (textArea.getText( ).length( ) > 0)
      {
         FontMetrics fontMetrics = textArea.getFontMetrics( textArea.getFont( ) );
         int numberOfLines = 0;
         // With wrapping off, this is one more than the number of line breaks.
         numberOfLines = textArea.getLineCount( );

         // Take into account the scroll bar.

         if (adjustForScrollBar)
         {
            numberOfLines = numberOfLines + 2;
         }
         // For example, 40 lines plus 2 at a font height of 15 gives 630, which the next step caps
         // at 500.
         preferredHeight = numberOfLines * fontMetrics.getHeight( );
      }

      // Limit the height to be no larger than the maximum height.

      preferredHeight = Math.min( preferredHeight, MAX_HEIGHT );

      // return the preferred height that the text are would need.

      return preferredHeight;
   }
}
