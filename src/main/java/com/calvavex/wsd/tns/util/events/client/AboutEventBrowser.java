package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A simple panel that displays "About Event Browser"
 */
public class AboutEventBrowser extends JDialog implements ButtonPanelListener {
    private JLabel m_heading;
    private JLabel m_mainPicture;
    private JLabel m_copyrightMessage;
    private JPanel m_displayPanel;
    private ImageIcon m_picture;
    /**
     * One slot, holding the localized OK label that ButtonPanel turns into the dialog's only
     * button.
     */
    private String m_buttonNames[] = new String[1];
    private ButtonPanel m_okPanel;
	/**
	 * Shared by every instance and loaded once when the class initializes.
	 */
	private static ResourceBundle s_rb = EventBrowser.getResBundle();
    
    public AboutEventBrowser(Component parent) 
    {
        // button names
        m_buttonNames[0] = ResourceFormatter.get(s_rb, "OK");
        
        // Set up content pane.
        getContentPane().setLayout(new BorderLayout());
        
        // Create text and image display area.
        m_displayPanel = new JPanel(); 

        m_displayPanel.setLayout(new BorderLayout(10, 10));
        
        m_heading = new JLabel(ResourceFormatter.get(s_rb, "aboutDlgTitle"));
        
        m_picture = ResourceFormatter.getImage(s_rb, "aboutDlgImage");
        
        m_mainPicture = new JLabel(m_picture);
        
        m_copyrightMessage = new JLabel(ResourceFormatter.get(s_rb, 
                                        "aboutDlgCopyrightMessage"), 
                                        SwingConstants.CENTER);
        m_displayPanel.add(m_heading, BorderLayout.NORTH);
        m_displayPanel.add(m_mainPicture, BorderLayout.CENTER);
        m_displayPanel.add(m_copyrightMessage, BorderLayout.SOUTH);
        
        // Create the ok button panel
        m_okPanel = new ButtonPanel(m_buttonNames, this);
        
        // Add text area panel and button panel to content pane
        getContentPane().add(m_displayPanel, BorderLayout.CENTER);
        getContentPane().add(m_okPanel, BorderLayout.SOUTH);
        // Packing first gives the dialog its preferred size before it is positioned and shown.
        pack();
        
        DialogPosition.set(this, parent, 10, true, false);
        setVisible(true);
    }

    public void buttonFired(int button) 
    {
        // Hides the dialog for any button index without disposing it, so the same instance can be
        // shown again.
        setVisible(false);
    }
}
