/*
 * Small warning dialog tied to one MultiMessageFrame, showing a text with a warning icon and OK
 * and Details buttons. update fills the text with a message count and the application's full name,
 * while setLabel replaces it outright. OK clears the linked frame's messages and hides the
 * warning. Details hides the warning and shows the frame with its messages kept.
 */
package com.calvavex.wsd.tns.util.gui.dialogs;

import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MultiMessageWarning extends JDialog
    implements ButtonPanelListener
{

    private JTextArea m_label;
    private ImageIcon m_icon;
    private JLabel m_iconLabel;
    private ButtonPanel m_buttons;

	private ResourceBundle m_rb;

    /**
     * The list that OK clears and Details reveals; set once in the constructor.
     */
    private MultiMessageFrame m_msgList;


    public MultiMessageWarning(MultiMessageFrame msgList) {
        // Shares the list's owner as its parent; the cast requires that owner to be a Frame, or a
        // ClassCastException is thrown.
        super((Frame)msgList.getOwner());
        m_msgList = msgList;
        commonConstructor();

	// Placed relative to the message list rather than to the shared parent frame.
	DialogPosition.set((JDialog)this,
		msgList, 10, false, false);
    }

    private void commonConstructor() {
        openResourceBundle();

        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(20,0));
        mainPanel.setBorder
            (BorderFactory.createEmptyBorder(10,10,10,10));

        m_label = new JTextArea(3, 25);
        Labelize.TextComponent(m_label, true, true, true, false);
        m_label.setWrapStyleWord(true);
        m_label.setLineWrap(true);
        // Placeholder text, shown until update or setLabel replaces it.
        m_label.setText(ResourceFormatter.get(m_rb,
            "defaultMessage"));

        m_icon = ResourceFormatter.getImage(m_rb,
            "warningIcon");

        m_iconLabel = new JLabel(m_icon);

        String[] buttons = new String[2];
        buttons[0] = ResourceFormatter.get(m_rb, "okBtn");
        buttons[1] = ResourceFormatter.get(m_rb, "detailsBtn");

        m_buttons = new ButtonPanel(buttons, this);

        mainPanel.add(m_label, "Center");
        mainPanel.add(m_iconLabel, "West");
        mainPanel.add(m_buttons, "South");

        c.add(mainPanel, "Center");

        setTitle(SISystemInfo.getSystemInfo().getFullAppName());

        pack();

        // The dialog is built hidden, so a caller must show it.
        setVisible(false);

    }

	/**
	 * Open the resource bundle.
	 */
	private void openResourceBundle() {
		TaskResult r = new TaskResult();
		m_rb = ResourceHandler.getResourceHandler
                    ("com/calvavex/wsd/tns/util/gui/dialogs/MultiMessageWarningResources",
                     r);
	}


    public void update(int counter) {
        // The counter is passed as the first argument to the "dialogMsg" pattern and the
        // application's full name as the second.
        m_label.setText(
            ResourceFormatter.get(
                m_rb, "dialogMsg",
                new Integer(counter),
                SISystemInfo.getSystemInfo().getFullAppName()));       
    }
    public void showList() {
        m_msgList.setVisible(true);
    }
    public void buttonFired(int button) {
        switch (button) {
            case 0:
                // OK discards every message in the list, so its returnSize drops to 0.
                m_msgList.removeAllMessages();
                this.setVisible(false);
                break; // ok
            case 1:
                // The warning is hidden before the list is shown, and unlike OK the messages are
                // kept for viewing.
                this.setVisible(false);
                showList();
                break; // details
            default:
        }

    }
    public void setLabel(String lab) {
        m_label.setText(lab);
    }

	// Override show to do nothing if already Visible.
	public void show() {
		if (!isVisible())
			super.show();
	}


}
