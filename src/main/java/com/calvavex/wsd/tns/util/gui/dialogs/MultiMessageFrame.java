/*
 * Collects header and body message pairs in a list and shows them one at a time in a dialog, with
 * Back and Next buttons to page through them and a label showing the position. addMessage appends
 * to the list. Navigation, clearing and relabeling each change m_currentMessage, call checkState
 * to set the buttons for that index, and then redraw through showCurrentMessage. Close empties the
 * list and hides the dialog, while the Help button and the F1 key open the same help topic. One
 * shared instance is handed out by getInstance.
 */
package com.calvavex.wsd.tns.util.gui.dialogs;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MultiMessageFrame extends JDialog 
    implements ButtonPanelListener
{

	private ResourceHandler m_rb;

    /**
     * Created on the first getInstance call; later calls return this same object.
     */
    private static MultiMessageFrame s_instance = null;
    	// Singleton instance!
    
    private JLabel m_leadinLabel; // A label that goes like 'Showing 1 of 6. '
    private JTextArea m_messageArea; // The message Area...
    private JTextArea m_headingArea; // The heading Area...
    private JPanel m_msgPanel;
    private JPanel m_bottomPanel;
    private String m_leadinText;
    private String m_emptyLeadinText;
    private String m_messageFrameText;

    private ButtonPanel m_navButtons;

    /**
     * Messages are kept in arrival order, and m_currentMessage selects the one on screen.
     */
    private Vector m_messages; // a vector of Message objects...
    /**
     * Zero-based index of the shown message; it stays 0 while the list is empty.
     */
    private int m_currentMessage;

    public MultiMessageFrame(Frame parent) {
        super(parent);
        CreateMultiMessageFrame();

	// Runs after the content has been packed, so the dialog is positioned using its final size.
	DialogPosition.set((JDialog)this,
		parent, 10, false, false);
    }

    private void CreateMultiMessageFrame() {

        // Must run first, since every label and the text area size below are read from m_rb.
        openResourceBundle();

        m_messages = new Vector(10);
        m_currentMessage = 0;

        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        // The message header...

        m_headingArea = new JTextArea(3, 1);
        Labelize.TextComponent(m_headingArea, true, true, true, false);
        m_headingArea.setWrapStyleWord(true);
        m_headingArea.setLineWrap(true);
        m_headingArea.setBorder(BorderFactory.createEmptyBorder
                (10, 10, 0, 10));

        // Kept in fields rather than read again each time, so customizeLabels can replace them.
        m_leadinText = m_rb.getString("leadin");

        m_emptyLeadinText = m_rb.getString("emptyLeadin");
        m_leadinLabel = new JLabel(m_emptyLeadinText);

        String[] buttons = new String[2];
        buttons[0] = m_rb.getString("backBtn");
        buttons[1] = m_rb.getString("nextBtn");

        // Back is index 0 and Next is index 1; NavButtonListener and checkState both rely on this
        // order.
        m_navButtons = new ButtonPanel(buttons, new NavButtonListener());


        // The rows and columns come from the resource bundle, so the area's preferred size is set
        // there.
        m_messageArea = new JTextArea(m_rb.getInteger("messageRows"),
                m_rb.getInteger("messageCols"));      

        Labelize.TextComponent(m_messageArea, false, true, false, false);
        m_messageArea.setWrapStyleWord(true);
        m_messageArea.setLineWrap(true);

        m_bottomPanel = new JPanel();
        m_bottomPanel.setLayout(new BorderLayout());

        m_bottomPanel.add(m_leadinLabel, "West");
        m_bottomPanel.add(m_navButtons, "East");

        m_msgPanel = new JPanel();
        m_msgPanel.setLayout(new BorderLayout());

        JScrollPane pane = new JScrollPane(m_messageArea,
                                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Horizontal scrolling is off and the area wraps by word, so long lines fold instead of
        // widening the dialog.
        m_msgPanel.add(pane, "Center");
        m_msgPanel.add(m_bottomPanel, "South");

        m_messageFrameText = m_rb.getString("msgPanelTitle");

        m_msgPanel.setBorder
            (BorderFactory.createTitledBorder
             (BorderFactory.createEtchedBorder(), m_messageFrameText));

        String[] closeHelpButtons = new String[2];

        closeHelpButtons[0] = m_rb.getString("closeBtn");
        closeHelpButtons[1] = m_rb.getString("helpBtn");

        // This dialog handles Close (index 0) and Help (index 1) itself through buttonFired.
        ButtonPanel closeHelpPanel = new ButtonPanel(closeHelpButtons, this);

        c.add(m_headingArea, "North");
        c.add(m_msgPanel, "Center");
        c.add(closeHelpPanel, "South");
	// Key listener for F1 to help
	KeyAdapter kAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			// The event is consumed so F1 is not handled again by later listeners.
			if (e.getKeyCode() == KeyEvent.VK_F1) {
				// F1 to show the help
				e.consume();
				showHelp();
			}
		}
	};
	addKeyListener(kAdapter);

        setTitle(SISystemInfo.getSystemInfo().getFullAppName());

        pack();        
    }

    public static MultiMessageFrame getInstance(Frame parent) {
        // The parent is used only when the instance is first built; on later calls it is ignored,
        // even if it differs.
        if (s_instance == null) {
        	s_instance = new MultiMessageFrame(parent);
        }
        return s_instance;
    }
    
        
    public void addMessage(String header, String message) {
        m_messages.add(new Message(header, message));
        checkState();
        // Only the first message is displayed at once. Later ones leave the current view in place
        // and just refresh the counter: viewing 1 of 2 and adding one gives 1 of 3, with Next now
        // enabled.
        if (m_messages.size() == 1) {
            showCurrentMessage();
        } else {
            updateMessagesText(); // re-show the counter.
        }
    }

    private void showCurrentMessage() {
        // With no messages the view is blanked and the empty lead-in is shown; without this
        // return, get(0) would throw on the empty Vector.
        if (m_messages.size() == 0) {
            m_leadinLabel.setText(m_emptyLeadinText);
            m_messageArea.setText("");
            m_headingArea.setText("");
            return;
        }
        Message m = (Message)(m_messages.get(m_currentMessage));

        m_messageArea.setText(m.m_body);
        // Puts the caret back at the start so the scroll pane shows the top of a long body.
        m_messageArea.setCaretPosition(0);
        m_headingArea.setText(m.m_header);

        updateMessagesText();
    }
    private void nextMessage() {
        // The index stays in range because checkState disables Next on the last message, so this
        // is only reached when a following message exists.
        m_currentMessage++;
        checkState();
        showCurrentMessage();
    }
    private void prevMessage() {
        m_currentMessage--;
        checkState();
        showCurrentMessage();
    }
    /**
     * The index is reset to 0 before showCurrentMessage, so the empty branch is taken and both
     * buttons end up disabled.
     */
    public void removeAllMessages() {
        m_messages.clear();
        m_currentMessage = 0;
        checkState();
        showCurrentMessage();
    }

    private void checkState() {
        int numMsgs = m_messages.size();
        // Back is on whenever the index is past the first message, and Next whenever a later one
        // exists. For example, 3 messages at index 2 give Back on and Next off, and an empty list
        // gives 0 < -1, so both are off.
        boolean back = !(m_currentMessage == 0);
        boolean next = m_currentMessage < numMsgs - 1;

        m_navButtons.getButtonAt(0).setEnabled(back);
        m_navButtons.getButtonAt(1).setEnabled(next);
    }
    private void updateMessagesText() {
        // The counter is formatted with the 1-based position and the total; index 0 of 6 messages
        // passes 1 and 6.
        m_leadinLabel.setText(
            m_leadinText + " " + 
			  m_rb.get("counter", 
			  		   new Integer(m_currentMessage + 1), 
					   new Integer(m_messages.size())) );
    }

    /**
     * Plain holder whose fields are read directly by showCurrentMessage.
     */
    private class Message {
        String m_header;
        String m_body;

        Message(String header, String body) {
            m_header = header;
            m_body = body;
        }
    }

    private class NavButtonListener implements ButtonPanelListener {
        /**
         * Indices follow the buttons array built in CreateMultiMessageFrame, and any other index
         * is ignored.
         */
        public void buttonFired(int button) {
            switch (button) {
                case 0:
                    prevMessage();
                    break;
                case 1:
                    nextMessage();
                    break;
                default:
            }
        }
    }

	/**
	 * Open the resource bundle.
	 */
	private void openResourceBundle() {
		m_rb = ResourceHandler.getResourceHandler
                    ("com/calvavex/wsd/tns/util/gui/dialogs/MultiMessageFrameResources");
	}

    /**
     * Number of queued messages, which is 0 after clearing.
     */
    public int returnSize() {
        return m_messages.size();
    }

    public void customizeLabels(String leadin, 
                                String emptyLeadin,
                                String frameTitle) {
        m_leadinText = leadin;
        m_emptyLeadinText = emptyLeadin;
        m_messageFrameText = frameTitle;
        // The border is rebuilt because the titled border holds the old title string, so
        // reassigning the field alone would not change it.
        m_msgPanel.setBorder
            (BorderFactory.createTitledBorder
             (BorderFactory.createEtchedBorder(), m_messageFrameText));
        // Redraws the lead-in so the replaced texts appear at once, using the empty text when
        // there are no messages.
        showCurrentMessage();
    }

    public void buttonFired(int button) {
        switch(button) {
            case 0: // Close
                // Closing discards every message, so the list is empty the next time it is shown.
                removeAllMessages();
                this.setVisible(false);
                break;
            case 1: // Help
                showHelp();
                break;
            default:
        }
    }
    public void showHelp() {
        // Shared by the Help button and the F1 handler, so both open the same topic.
        HelpUtil.callHelp("com/calvavex/wsd/tns/util/gui/dialogs",
                          "MultiMessageDialogHelp");
    }

	// Override show to do nothing if already Visible.
	public void show() {
		if (!isVisible())
			super.show();
	}

}
