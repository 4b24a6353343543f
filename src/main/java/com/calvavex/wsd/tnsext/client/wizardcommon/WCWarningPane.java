/*
 * Shows a modal warning made of two headings, a body and a confirmation check box, with Continue,
 * Cancel and Help buttons, and returns the option chosen. getInfoMessage builds the text as a
 * styled document: a large red bold heading, a bold sub-heading and a plain body. getLocalString
 * supplies the button labels from a bundle cached in the static s_rb. Continue stays disabled
 * until the box is ticked. Continue and Cancel close the pane by setting its value, while Help
 * only runs the caller's listener. main reads sample texts and a size from a bundle and shows the
 * pane for manual viewing.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextPane;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class WCWarningPane {
     public static int CONFIRM_OPTION = JOptionPane.YES_OPTION;
     public static int CANCEL_OPTION = JOptionPane.NO_OPTION;
    
     /**
      * This bundle is shared by all calls and loaded on the first getLocalString call.
      */
     protected static BaseApi_ResourceHandlerInterface s_rb;
 
    /**
     * Shows the warning dialog; continue is enabled only once the user confirms.
     * 
     * @param parent
     * @param heading1
     * @param heading2
     * @param body
     * @param confirm
     * @param helpAction
     * @param width
     * @param height
     * @return the selected option
     */
    public static int showWarningPane(Component parent, String heading1, String heading2, String body,
            String confirm, ActionListener helpAction, int width, int height) {
        JButton continueButton = new JButton(getLocalString("IDS_CONTINUE_BTN"));
        // Only the check box listener below changes this state, so Continue cannot be pressed
        // until the user confirms.
        continueButton.setEnabled(false);
        JButton cancelButton = new JButton(getLocalString("IDS_CANCEL_BTN"));
        JButton helpButton = new JButton(getLocalString("IDS_HELP_BTN"));
        

        
        final JCheckBox confirmCheckBox = new JCheckBox(confirm);
        confirmCheckBox.setSelected(false);
            
        // listener to handle closing the dialog
        ActionListener defaultAction = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The loop climbs from the button until it reaches the enclosing JOptionPane.
                // Setting that pane's value to the pressed button is what ends the option dialog.
                if (ev.getSource() instanceof JButton) {
                    JButton b = (JButton) ev.getSource();

                    // find the option pane.
                    Container owner = b.getParent();
                    while (!(owner instanceof JOptionPane)) {
                        owner = owner.getParent();
                    }

                    // close the dialog by setting the value
                    ((JOptionPane) owner).setValue(b);
                }
            }
        };

        continueButton.addActionListener(defaultAction);
        cancelButton.addActionListener(defaultAction);
        // Help does not get defaultAction, so pressing it runs the caller's listener and leaves
        // the dialog open.
        helpButton.addActionListener( helpAction);
        confirmCheckBox.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    // Continue follows the box in both directions, so unticking it disables
                    // Continue again.
                    if(confirmCheckBox.isSelected()){
                        continueButton.setEnabled(true);
                    }
                    else{
                        continueButton.setEnabled(false);
                    }
                }
        });

        // construct the continue verification panel
        JPanel warningPanel = new JPanel(new GridBagLayout());
        
        Document warningDoc = getInfoMessage( heading1, heading2, body );
        DisplayOnlyTextPane warningText = new DisplayOnlyTextPane();
        // width and height fix the size of the message area; the panel does not size it from the
        // text.
        warningText.setPreferredSize( new Dimension( width, height ) );
        warningText.setDocument( warningDoc );

        // place the warning message
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        // This leaves a 5-pixel gap on the right of the message only.
        gc.insets = new Insets( 0, 0, 0, 5 );
        warningPanel.add( warningText, gc );

        // place the check box the user must select to enable continue
        gc.gridx = 0;
        // Row 1 is left empty. GridBagLayout gives an empty row no height, so the check box sits
        // directly under the message.
        gc.gridy = 2;
        // With weighty 0 here, all extra vertical space goes to the message row.
        gc.weighty = 0.0;
        warningPanel.add(confirmCheckBox, gc);
        
        // show the dialog
        Object[] buttons = { continueButton, cancelButton, helpButton };
        // The three buttons replace the standard option buttons, in the order Continue, Cancel,
        // Help. Continue is given as the initial value even though it starts disabled.
        return OptionPane.showOptionDialog(parent, warningPanel, -1,
                2, null, buttons, buttons[0]);
    }
    
      
    /**
     * @param heading1
     * @param heading2
     * @param body
     * @return the styled warning message
     */
    protected static Document getInfoMessage(String heading1, String heading2, String body) {
        // construct the document to hold the message
        DefaultStyledDocument doc = new DefaultStyledDocument();
        // A Position tracks edits, so getOffset() - 1 is always just before the document's closing
        // newline and each insert appends. For example, the empty document ends at offset 1, so
        // heading1 goes in at 0. If heading1 has 7 characters, the end moves to 8 and "\n\n" goes
        // in at 7.
        Position endPosition = doc.getEndPosition();

        // font used for the message
        Font dialogFont = new Font("SansSerif", Font.PLAIN, 11);

        // create the normal font
        SimpleAttributeSet normalAttrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(normalAttrSet, dialogFont.getFamily());
        StyleConstants.setFontSize(normalAttrSet, dialogFont.getSize());

        // create the warning font
        SimpleAttributeSet warningAttrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(warningAttrSet, dialogFont.getFamily());
        // Twice the 11-point base gives a 22-point heading.
        StyleConstants.setFontSize(warningAttrSet, (int) (dialogFont.getSize() * 2.0));
        StyleConstants.setForeground(warningAttrSet, Color.red);
        StyleConstants.setBold(warningAttrSet, true);

        // create the bold font
        SimpleAttributeSet boldAttrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(boldAttrSet, dialogFont.getFamily());
        StyleConstants.setFontSize(boldAttrSet, dialogFont.getSize());
        StyleConstants.setBold(boldAttrSet, true);

        // If any insert throws BadLocationException, it is swallowed and the returned document
        // keeps the pieces inserted before the failure.
        try {
            Object[] args = new Object[] {};

            doc.insertString(endPosition.getOffset() - 1, heading1, warningAttrSet);
            doc.insertString(endPosition.getOffset() - 1, "\n\n", normalAttrSet);

            doc.insertString(endPosition.getOffset() - 1, heading2, boldAttrSet);
            doc.insertString(endPosition.getOffset() - 1, "\n\n", normalAttrSet);

            doc.insertString(endPosition.getOffset() - 1, body, normalAttrSet);
        } catch (BadLocationException e) {
           }

        return doc;
    }
    /**
     * @return the specified local resource string
     */
    protected static String getLocalString( String key ) {
        String s = "";
        
        // If the bundle cannot be loaded, s_rb stays null and loading is retried on every call.
        // Lookups then fail and return "", which gives the buttons empty labels.
        if ( s_rb == null ){
            try{
                s_rb = BaseApi_ResourceHandlerFactory.getResourceHandler( "com.calvavex.wsd.tnsext.client.wizardcommon.wizardcommon" );
            } catch( Exception e ){
            }
        }
        
        try{
            s = s_rb.getString( key );
        } catch( Exception e2 ){
        }
        return s;
      
    }

    
    /**
     * @param args
     */
    public static void main( String[] args ) {
        // Logging is set up first, before the look and feel and the bundle are touched.
        LoggingConfigurator.getInstance().initialiseLogging();
        String heading1 = null;
        String heading2 = null;
        String body = null;
        String confirm = null;
        String device = null;
        int height = 0;
        int width = 0;
        // Each key is this prefix plus a suffix, for example WARNING_HEADING1.
        String root = "WARNING";
        
        // Any failure in this block leaves the values not yet read as null or 0, and the pane is
        // still shown with them.
        try{
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            BaseApi_ResourceHandlerInterface rb = BaseApi_ResourceHandlerFactory.getResourceHandler( "com.calvavex.wsd.tnsext.client.restorewizard.restorewizard" );
            heading1 = rb.getString( root + "_HEADING1" );
            heading2 = rb.getString( root + "_HEADING2" );
            body = rb.getString( root + "_BODY" );
            confirm = rb.getString( root + "_CONFIRM" );
            device = rb.getString( "IDS_4400_WARNING");
            // Height is parsed before width, so an unparsable height leaves both sizes at 0.
            height = Integer.parseInt(rb.getString(root + "_HEIGHT"));
            width = Integer.parseInt(rb.getString(root + "_WIDTH"));


        } catch( Exception e ){
        }
          // The Help listener does nothing here, so Help has no effect in this test run.
          WCWarningPane.showWarningPane(null, heading1, heading2, body, confirm, new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                    }
                }, width, height);
    }
    
}
