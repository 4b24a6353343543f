/*
 * Shows a Yes/No dialog with a picture on the left, a heading, description, bold feature text and
 * a closing question in the centre, and a "show again" checkbox with the two buttons along the
 * bottom. Button clicks reach onYes or onNo through ButtonActionListener, and Enter or Escape
 * reach them through keyPressed. Either one stores its answer in m_result and disposes the dialog.
 * Unless onYes runs, m_result stays NO. The checkbox is only built here and left for the caller to
 * read.
 */
package com.calvavex.wsd.tns.client.dialogs.apinfo;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class APInfoDlg extends BTDialog implements KeyListener
{
    private static Logger s_logger = Logger.getLogger(APInfoDlg.class.getName());

    public APInfoDlg(JFrame frame, Component comp)
    {
        super(frame, comp, "com.calvavex.wsd.tns.client.dialogs.apinfo.APInfoDlg");

        setTitle(getLocalString("IDS_TITLE"));

        getContentPane().setLayout(new BorderLayout());

        initSouth();
        initWest();
        initCenter();
        // Packing comes after all three init methods so the computed size covers every panel that
        // was added.
        packDialog();
    }

    //
    // INIT GUI
    //
    protected void initSouth()
    {
        // The 5-pixel empty border keeps the checkbox and buttons off the dialog edges; the
        // checkbox goes WEST and the buttons EAST.
        JPanel jpsouth = new JPanel(new BorderLayout());
        jpsouth.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel jpyes = null;

        JPanel jpcheck = new JPanel();
        m_showAgain = new JCheckBox(getLocalString("IDS_LABEL_SHOW_AGAIN"));
        // The key listener is attached to the checkbox and to both buttons, so Enter or Escape
        // works on whichever of them has focus.
        m_showAgain.addKeyListener(this);
        jpcheck.add(m_showAgain);

        // create buttons
        JPanel jp = new JPanel(new GridLayout(1, 3, 10, 0));
        String sYes = getDialogString("IDS_BTN_Yes");
        String sNo = getDialogString("IDS_BTN_No");
        JButton jbyes = new JButton(sYes);
        JButton jbno = new JButton(sNo);

        // One shared listener serves both buttons and tells them apart by action command, which
        // for a JButton defaults to its label text.
        ButtonActionListener buttonAction = new ButtonActionListener();
        jbyes.addActionListener(buttonAction);
        jbno.addActionListener(buttonAction);
        jbyes.addKeyListener(this);
        jbno.addKeyListener(this);

        jp.add(jbyes);
        jp.add(jbno);

        jpyes = new JPanel();
        jpyes.add(jp);

        jpsouth.add(jpyes, BorderLayout.EAST);
        jpsouth.add(jpcheck, BorderLayout.WEST);

        getContentPane().add(jpsouth, BorderLayout.SOUTH);
    }

    protected void initWest()
    {
        JPanel jpc = new JPanel();

        m_pic = new JLabel(getImageIcon("IDS_IMG"));
        m_pic.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3,3,3,3),
            BorderFactory.createRaisedBevelBorder()));
        jpc.add(m_pic);
        getContentPane().add(jpc, BorderLayout.WEST);
    }

    protected void initCenter()
    {
        JPanel jpc = new JPanel();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        jpc.setLayout(gbl);
        jpc.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));

        JLabel apName = new JLabel(getLocalString("IDS_AP_NAME"));
        // Keeps the dialog font's name and style and only raises the size to 18 so the heading
        // stands out.
        apName.setFont(new Font(getFont().getName(), getFont().getStyle(), 18));

        // The 35 columns set the preferred width; with word wrap on, extra text grows the area
        // downward instead of widening the dialog.
        JTextArea apDescription = new JTextArea(getLocalString("IDS_AP_MAIN_TEXT"), 1, 35);
        apDescription.setFont(App.GetInstance().getDefaultFont());
        apDescription.setLineWrap(true);
        apDescription.setWrapStyleWord(true);
        apDescription.setOpaque(false);
        apDescription.setEditable(false);
        // Using the plain foreground and background as selection colours makes a selection
        // invisible, so the read-only area reads like a label.
        apDescription.setSelectedTextColor(this.getForeground());
        apDescription.setSelectionColor(this.getBackground());

        JTextArea features = new JTextArea(getLocalString("IDS_FEATURE_TEXT"), 1, 30);
        features.setLineWrap(true);
        features.setWrapStyleWord(true);
        features.setOpaque(false);
        features.setEditable(false);
        features.setFont(App.GetInstance().getDefaultFont().deriveFont(Font.BOLD));
        features.setSelectedTextColor(this.getForeground());
        features.setSelectionColor(this.getBackground());

        JLabel question = new JLabel(getLocalString("IDS_QUESTION"));
        question.setFont(App.GetInstance().getDefaultFont());

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 0, 0, 0);

        // One constraints object is reused for every row because GridBagLayout copies the
        // constraints on each setConstraints call. Each later row changes only the fields that
        // differ.
        gbl.setConstraints(apName, gbc);
        jpc.add(apName);

        gbc.gridy = 1;

        gbc.insets = new Insets(0, 0, 0, 0);
        gbl.setConstraints(apDescription, gbc);
        jpc.add(apDescription);

        gbc.gridy = 2;

        // Only the feature text gets insets: 10 pixels on the top and left, which indents it under
        // the description.
        gbc.insets = new Insets(10, 10, 0, 0);
        gbl.setConstraints(features, gbc);
        jpc.add(features);

        JPanel jpadd = new JPanel();

        gbc.gridy = 3;

        gbc.insets = new Insets(0, 0, 0, 0);
        // This empty row is the only one with weighty 1, so it takes up all spare height and
        // pushes the question down to the bottom.
        gbc.weighty = 1;
        gbl.setConstraints(jpadd, gbc);
        jpc.add(jpadd);

        gbc.gridy = 4;
        gbc.weighty = 0;
        gbc.insets = new Insets(0, 0, 0, 0);

        gbl.setConstraints(question, gbc);
        jpc.add(question);

        getContentPane().add(jpc, BorderLayout.CENTER);
    }

    // KeyListener
    public void keyPressed(KeyEvent e)
    {
        char chr;

        chr = e.getKeyChar();
        // Compares the typed character with the key codes; for Enter and Escape the two values
        // match (10 and 27). The event is consumed so nothing else handles the same key.
        if (chr == KeyEvent.VK_ENTER)
            {
                e.consume();
                onYes();
            }
        if (chr == KeyEvent.VK_ESCAPE)
            {
                e.consume();
                onNo();
            }
        return;
    }

    public void keyReleased(KeyEvent e)
    {
        return;
    }

    public void keyTyped(KeyEvent e)
    {

        return;
    }

    protected void onYes()
    {
        // Hiding and then disposing closes the dialog and frees its window resources. m_result
        // keeps the answer for the caller to read afterwards.
        m_result = YES;
        this.setVisible(false);
        dispose();
    }

    protected void onNo()
    {
        m_result = NO;
        this.setVisible(false);
        dispose();
    }

    //
    // instance fields
    //
    public JCheckBox m_showAgain;

    public JLabel m_pic;

    //
    // constants
    //
    public static final int YES = 1;
    public static final int NO = 0;

    /**
     * Starts as NO, so closing the dialog without running onYes is read as a No.
     */
    public int m_result = NO;


    /**
     * Listens for the Yes and No button actions.
     */
    protected class ButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            String str = e.getActionCommand();

            // The command is compared against the same localized strings used for the button
            // labels in initSouth, so these keys must stay in step.
            if (str.equals(getDialogString("IDS_BTN_Yes")))
                {
                    ((JButton)e.getSource()).setEnabled(false);
                    onYes();
                    ((JButton)e.getSource()).setEnabled(true);
                }

            if (str.equals(getDialogString("IDS_BTN_No")))
                {
                    ((JButton)e.getSource()).setEnabled(false);
                    onNo();
                    ((JButton)e.getSource()).setEnabled(true);
                }
        }
    }

    public static void main(String[] args)
    {
        try
        {
            // Any failure to set the Windows look and feel is ignored, and the default look and
            // feel is used instead.
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        }
        catch (Exception e)
        {
        }

        LoggingConfigurator.getInstance().initialiseLogging();
        JFrame f = new JFrame("Test Frame");
        f.setSize(640, 480);
        f.show();

        APInfoDlg dlg = new APInfoDlg(f, f);

        dlg.show();

        // Reads the result right after show to log which button ended the dialog.
        if (dlg.m_result == YES)
            {
                s_logger.log(Level.DEBUG, "Pressed YES");
            }
        else
            {
                s_logger.log(Level.DEBUG, "Pressed NO");
            }

        // Ends the JVM, which the still-open test frame would otherwise keep running.
        System.exit(0);
    }
}
