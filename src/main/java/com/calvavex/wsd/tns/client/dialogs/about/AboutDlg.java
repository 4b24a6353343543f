/*
 * Shows the product's About dialog. It lists the title, product code and serial number, then
 * either the evaluation progress or the license and activation keys, with registration text, a
 * note, and OK, Help, Legal and Activate Now buttons. init builds the three panels first, then
 * asks the time-bomb server command for the package status and the list of notified packages. For
 * each request it blocks on this object's monitor until handleServerEvent stores the reply and
 * calls notify. Only after both replies does updatePackageDetails fill the panes, bar and button.
 * The creation mode picks the expiry wording and, through shouldShow, whether a launch-time dialog
 * is wanted.
 */
package com.calvavex.wsd.tns.client.dialogs.about;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.activation.ActivationWizard;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombGetNotifiedEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextPane;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AboutDlg extends BTDialog implements KeyListener,
    ServerEventHandler, LayoutConstantsIfc
{
    private static Logger s_logger = Logger.getLogger(AboutDlg.class.getName());

    Icon m_pic;

    /**
     * Shows days used out of the evaluation days; updatePackageDetails hides it for registered
     * versions.
     */
    private JProgressBar m_evalProgressBar;

    /**
     * Holds the registration text built by getInfoMessage, inside a scroll pane.
     */
    private DisplayOnlyTextPane m_infoText;

    /**
     * Holds the activation note from getNoteMessage; it is given text only for evaluation
     * versions.
     */
    private DisplayOnlyTextPane m_noteText;

    /**
     * Holds the product title and key details; it is created empty and given its document by
     * updatePackageDetails.
     */
    private JTextPane m_productInfoText;

    /**
     * Opens the activation wizard; it is visible only for evaluation versions.
     */
    private JButton m_activateNowBtn;

    private JButton m_legalBtn;

    /**
     * Shared by Legal and Activate Now. OK and Help each get their own instance, which acts the
     * same because dispatch depends only on the action command.
     */
    ButtonActionListener m_buttonListener = new ButtonActionListener();

    /**
     * The progress bar's foreground, captured before any change so a running evaluation can be
     * drawn in the default color again.
     */
    private Color m_evalDefColor;

    /**
     * Null until the TimeBombEvent reply arrives in handleServerEvent; every details method reads
     * it, so they can run only after init's first wait.
     */
    private TimeBombEvent m_packageInfo = null;

    /**
     * Package IDs from the notified reply; getInfoMessage checks BASE_ID against it to pick the
     * expiry wording.
     */
    private Vector m_notifiedPackages = null;

    private int m_type; // LAUNCH, MENU or SAVE

    /**
     * Creation modes stored in m_type.
     */
    public static final int LAUNCH = 0;

    public static final int MENU = 1;

    public static final int SAVE = 2;

    /**
     * Every status query in this dialog is made for this one base package.
     */
    private static final String BASE_ID = TimeBombInterface.BASE_PACKAGE_ID;

    protected static SimpleAttributeSet NORMAL_STYLE;

    protected static SimpleAttributeSet FAT_AND_BOLD_STYLE;

    protected static SimpleAttributeSet BOLD_STYLE;

    protected static SimpleAttributeSet SMALL_STYLE;

    protected static SimpleAttributeSet SMALL_NOTE_STYLE;

    /**
     * Marker looked for in the extra activation text; its first occurrence is drawn bold.
     */
    protected static final String NOTE_STRING = "NOTE";

    // Text styles derived from the application's default font.
    static
    {
        Font dialogFont = App.GetInstance().getDefaultFont();
        NORMAL_STYLE = new SimpleAttributeSet();
        StyleConstants.setFontFamily(NORMAL_STYLE, dialogFont.getFamily());
        StyleConstants.setFontSize(NORMAL_STYLE, dialogFont.getSize());
        FAT_AND_BOLD_STYLE = new SimpleAttributeSet();
        StyleConstants.setFontFamily(FAT_AND_BOLD_STYLE, dialogFont.getFamily());
        // The title size is 1.5 times the default, truncated: 12 gives 18, 11 gives 16.
        StyleConstants.setFontSize(FAT_AND_BOLD_STYLE, (int) (dialogFont.getSize() * 1.5));
        StyleConstants.setBold(FAT_AND_BOLD_STYLE, true);
        BOLD_STYLE = new SimpleAttributeSet();
        StyleConstants.setFontFamily(BOLD_STYLE, dialogFont.getFamily());
        StyleConstants.setFontSize(BOLD_STYLE, dialogFont.getSize());
        StyleConstants.setBold(BOLD_STYLE, true);
        SMALL_STYLE = new SimpleAttributeSet();
        StyleConstants.setFontFamily(SMALL_STYLE, dialogFont.getFamily());
        // A quarter of the default size (12 gives 3), used only for newline spacers that add a
        // thin gap between lines.
        StyleConstants.setFontSize(SMALL_STYLE, dialogFont.getSize() / 4);
        SMALL_NOTE_STYLE = new SimpleAttributeSet();
        StyleConstants.setFontFamily(SMALL_NOTE_STYLE, dialogFont.getFamily());
        // One point under the default size, used for the note text.
        StyleConstants.setFontSize(SMALL_NOTE_STYLE, dialogFont.getSize() - 1);
    }

    /**
     * Builds the dialog for the given mode; init blocks on the server replies, so the constructor
     * returns only after they arrive or a request throws.
     */
    public AboutDlg(BVCFrame frame, Component parent, int type)
    {
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.about.About");
        init(frame, type);
    }

    public AboutDlg(BVCFrame frame, Component parent)
    {
        // Defaults to MENU, for which shouldShow returns true whatever the package state.
        this(frame, parent, MENU);
    }

    public AboutDlg(JFrame frame)
    {
        // Uses the JFrame as both owner and parent and passes no BVCFrame, so init looks the frame
        // up itself.
        super(frame, frame, "com.calvavex.wsd.tns.client.dialogs.about.About");
        init(null, MENU);
    }

    private void init(BVCFrame frame, int type)
    {
        m_type = type;
        if (frame == null)
        {
            // With no BVCFrame given, the frame is obtained from this dialog; the cast at the
            // getServer call below needs m_frame to be a BVCFrame.
            m_frame = BVCFrame.getInstance(this);
        }
        String title = getLocalString("IDS_TITLE_Frame");
        String[] sArr =
        {SISystemInfo.getSystemInfo().getFullAppName()};// Product Name
        // The product's full name fills argument {0} of the localized title pattern.
        title = MessageFormat.format(title, sArr);
        setTitle(title);
        getContentPane().setLayout(new BorderLayout());
        // Panels are built before the status is known; they create the text panes, bar and button
        // that updatePackageDetails fills later.
        JPanel south = getSouthPanel();
        JPanel west = getWestPanel();
        JPanel center = getCenterPanel();
        getContentPane().add(south, BorderLayout.SOUTH);
        getContentPane().add(west, BorderLayout.WEST);
        getContentPane().add(center, BorderLayout.CENTER);

        ServerSession server = ((BVCFrame) m_frame).getServer();

        // initialize time-bomb information
        synchronized (this)
        {
            // The monitor is held from the request through wait, so a reply delivered on another
            // thread cannot call notify before this thread is waiting; wait releases the monitor
            // so handleServerEvent can enter.
            try
            {
                TimeBombInterface tbi =
                    (TimeBombInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                tbi.getTimeBombInfo(this);
                wait();
            } catch (ServerException e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Unable to get timebomb event", e);
            } catch (InterruptedException ex)
            {
                // An interrupt ends the wait early and is dropped; construction goes on with
                // whatever the fields hold.
                ;
            }
        }

        // initialize notification list
        synchronized (this)
        {
            try
            {
                TimeBombInterface tbi =
                    (TimeBombInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                // The second request fills m_notifiedPackages, which getInfoMessage needs for
                // expired evaluations.
                tbi.getNotified(this);
                wait();
            } catch (ServerException e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Unable to get timebomb notified event", e);
            } catch (InterruptedException ex)
            {
                ;
            }
        }

        // Runs only after both waits because it reads both reply fields; packDialog follows so
        // sizing sees the filled text.
        updatePackageDetails();
        packDialog();
    }

    protected JPanel getSouthPanel()
    {
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // One row with 10-pixel gaps; since the row count is nonzero, GridLayout ignores the
        // column count and splits the row between the two buttons.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        JButton ok = new JButton(getDialogString("IDS_BTN_OK"));
        JButton more = new JButton(getDialogString("IDS_BTN_Help"));

        ok.addActionListener(new ButtonActionListener());
        more.addActionListener(new ButtonActionListener());
        // The key listener on both buttons lets Enter or Escape close the dialog while either of
        // them has focus.
        ok.addKeyListener(this);
        more.addKeyListener(this);

        buttonPanel.add(ok);
        buttonPanel.add(more);

        m_legalBtn = new JButton(getLocalString("IDS_BTN_Legal"));
        // Legal sits at the west edge, apart from OK and Help at the east.
        m_legalBtn.addActionListener(m_buttonListener);
        JPanel legalPanel = new JPanel(new GridLayout(1, 1));
        legalPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        legalPanel.add(m_legalBtn);

        southPanel.add(new JSeparator(), BorderLayout.NORTH);
        southPanel.add(buttonPanel, BorderLayout.EAST);
        southPanel.add(legalPanel, BorderLayout.WEST);
        return southPanel;
    }

    protected JPanel getWestPanel()
    {
        JPanel westPanel = new JPanel();
        westPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Picture on the left, framed with a raised bevel.
        JLabel icon = new JLabel(getImageIcon("IDS_IMG_3Com"));
        icon.setBorder(BorderFactory.createRaisedBevelBorder());
        westPanel.add(icon);
        return westPanel;
    }

    protected JPanel getCenterPanel()
    {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        mainPanel.add(getProductInfoPanel(), BorderLayout.NORTH);
        mainPanel.add(getRegistrationInfoPanel(), BorderLayout.CENTER);
        DisplayOnlyTextArea copyright =
            new DisplayOnlyTextArea(getLocalString("IDS_LABEL_Copyright"));
        copyright.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        mainPanel.add(copyright, BorderLayout.SOUTH);

        return mainPanel;
    }

    /**
     * Joins the full product name with the version, service pack and build. Each part is formatted
     * as argument {0} of its own localized pattern and appended after a single space. A null part
     * is left out, so with only a build number the result is the name plus the build text.
     */
    protected String getAppTitle()
    {
        // Name, Version, SP, Build

        SISystemInfo sysInfo = SISystemInfo.getSystemInfo();

        String appName = sysInfo.getFullAppName();
        String versionStr = sysInfo.getVersion();
        String servicePackStr = sysInfo.getServicePackVersion();
        String buildStr = sysInfo.getBuildVersion();

        StringBuffer appStr = new StringBuffer(appName);

        // Append the version number, if available
        if (versionStr != null)
        {
            String vStr = getLocalString("IDS_LABEL_VERSION");
            vStr = MessageFormat.format(vStr, versionStr);
            appStr.append(" ").append(vStr);
        }

        // Append the service pack number, if available
        if (servicePackStr != null)
        {
            String vSp = getLocalString("IDS_LABEL_SP");
            vSp = MessageFormat.format(vSp, servicePackStr);
            appStr.append(" ").append(vSp);
        }

        // Append the build number, if available
        if (buildStr != null)
        {
            String vB = getLocalString("IDS_LABEL_BUILD");
            vB = MessageFormat.format(vB, buildStr);
            appStr.append(" ").append(vB);
        }

        return appStr.toString();
    }

    /**
     * Returns a pane holding only the title in the large bold style; a BadLocationException is
     * logged and leaves the pane empty.
     */
    protected DisplayOnlyTextPane getProductTitlePanel()
    {
        DisplayOnlyTextPane titlePane = new DisplayOnlyTextPane();

        Document doc = new DefaultStyledDocument();
        // The end position moves with insertions, and a DefaultStyledDocument keeps an implied
        // final newline, so end.getOffset() - 1 equals the current length and each insert appends.
        Position end = doc.getEndPosition();

        // Product title
        String title = getAppTitle();

        try
        {
            doc.insertString(end.getOffset() - 1, title, FAT_AND_BOLD_STYLE);
        } catch (BadLocationException e)
        {
            // Should not happen. if it does, the view will be
            // blank
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Error updating package registration information", e);
        }

        titlePane.setDocument(doc);
        return titlePane;
    }

    /**
     * Builds the upper details text: bold title, product code and serial number, then either an
     * evaluation status line or the license and activation keys. Every value comes from
     * m_packageInfo for BASE_ID.
     */
    private Document getProductInfoDocument()
    {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        Position end = doc.getEndPosition();

        boolean isEvalVersion = m_packageInfo.isEvalVersion(BASE_ID);
        boolean hasExpired = m_packageInfo.hasExpired(BASE_ID);

        // Rows are appended one by one; the final remove at end.getOffset() - 2 deletes the
        // newline that ended the last row, so the pane does not end on a blank line.
        try
        {
            // Product title
            String title = getAppTitle();
            doc.insertString(end.getOffset() - 1, title + "\n", FAT_AND_BOLD_STYLE);
            // A blank normal-size line separates the title from the codes.
            doc.insertString(end.getOffset() - 1, "\n", NORMAL_STYLE);

            // Product Code
            doc.insertString(end.getOffset() - 1, getLocalString("IDS_LABEL_ProdCode") + "\t\t"
                + m_packageInfo.getPackageProductCode(BASE_ID) + "\n", NORMAL_STYLE);
            // Newlines in SMALL_STYLE give small gaps between rows; the differing tab counts line
            // up values that follow labels of different lengths.
            doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);

            // Serial Number
            doc.insertString(end.getOffset() - 1, getLocalString("IDS_LABEL_SerialNumber") + "\t"
                + m_packageInfo.getSerialNumber(BASE_ID) + "\n", NORMAL_STYLE);

            if (isEvalVersion) // it is still evaluation version
            {
                int currDaysInt = m_packageInfo.getCurrentDays(BASE_ID);
                int evalDaysInt = m_packageInfo.getEvalDays(BASE_ID);
                String message;
                // An expired trial shows only the evaluation length as {0}; otherwise the pattern
                // gets days used and total days, for example 12 and 30 on day 12 of a 30-day
                // trial.
                if (hasExpired)
                {
                    Object[] args = new Object[1];
                    args[0] = new Integer(evalDaysInt);
                    message = getLocalString("IDS_LABEL_ProgressExpired");
                    message = MessageFormat.format(message, args);
                }
                else
                {
                    Object[] args = new Object[2];
                    args[0] = new Integer(currDaysInt);
                    args[1] = new Integer(evalDaysInt);
                    message = getLocalString("IDS_LABEL_ProgressEvaluationPeriod");
                    message = MessageFormat.format(message, args);
                }

                doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);
                doc.insertString(end.getOffset() - 1, message + "\n", NORMAL_STYLE);
            }
            else
            // registered version
            {
                // The license key line appears only when key validation applies and the key checks
                // out; an invalid key is logged and its line skipped, while the activation key
                // line is written either way.
                if (m_packageInfo.usesLicenseKeyValidation(BASE_ID))
                {
                    // License Key
                    if (m_packageInfo.isLicenseKeyValid(BASE_ID))
                    {
                        doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);
                        doc.insertString(end.getOffset() - 1, getLocalString("IDS_LABEL_LicenseKey")
                            + "\t\t" + m_packageInfo.getLicenseKey(BASE_ID) + "\n", NORMAL_STYLE);
                    }
                    else
                    {
                        if (s_logger.isEnabledFor(Level.WARN))
                            s_logger.log(Level.WARN, "License key is invalid for a registered version");
                    }
                }

                // Activation key
                doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);
                doc.insertString(end.getOffset() - 1, getLocalString("IDS_LABEL_ActivationKey")
                    + "\t" + m_packageInfo.getActivationKey(BASE_ID) + "\n", NORMAL_STYLE);
            }

            // Remove last newline character
            doc.remove(end.getOffset() - 2, 1);
        } catch (BadLocationException ble)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Error updating product information", ble);
        }
        return doc;
    }

    /**
     * Creates the empty details pane: transparent, read-only and in the default label font so it
     * blends with the dialog; updatePackageDetails supplies its document.
     */
    protected JPanel getProductInfoPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        m_productInfoText = new JTextPane();
        m_productInfoText.setOpaque(false);
        m_productInfoText.setEditable(false);
        m_productInfoText.setFont(new JLabel().getFont());
        panel.add(m_productInfoText, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Builds the middle area from the evaluation bar, the scrolling registration text, the
     * Activate Now button and the note pane, keeping references to each for updatePackageDetails.
     */
    protected JPanel getRegistrationInfoPanel()
    {
        JPanel center = new JPanel(new GridBagLayout());
        m_evalProgressBar = new JProgressBar();
        // Captured before any recoloring so the default can be restored.
        m_evalDefColor = m_evalProgressBar.getForeground();
        m_infoText = new DisplayOnlyTextPane();
        m_infoText.setBorder(null);
        JPanel packageInfoPanel = new JPanel(new GridLayout(1, 1));
        JScrollPane scroller = new JScrollPane(m_infoText);
        scroller.setBorder(null);
        packageInfoPanel.add(scroller);
        m_noteText = new DisplayOnlyTextPane();
        m_noteText.setBorder(null);
        JPanel notePanel = new JPanel(new GridLayout(1, 1));
        notePanel.add(m_noteText);

        // set common size of panel parts
        int dialogWidth = 0;
        try
        {
            // The width comes from a resource string; a value that does not parse as an integer
            // falls back to 450 pixels.
            dialogWidth = Integer.parseInt(getLocalString("IDS_PANEL_Width"));
        } catch (NumberFormatException nfe)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to get dialog width from resources");
            dialogWidth = 450;
        }
        int dialogHeight = 0;
        int noteHeight = 0;
        try
        {
            // Both heights share one try block: if either fails to parse, the info panel gets 200
            // pixels and the note height stays 0, even when the first value had parsed.
            dialogHeight = Integer.parseInt(getLocalString("IDS_PANEL_Height"));
            noteHeight = Integer.parseInt(getLocalString("IDS_PANEL2_Height"));
        } catch (NumberFormatException nfe)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to get dialog height from resources");
            dialogHeight = 200;
        }
        // Both panels share one width, so the registration text and the note line up.
        packageInfoPanel.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
        notePanel.setPreferredSize(new Dimension(dialogWidth, noteHeight));

        m_activateNowBtn = new JButton(getLocalString("IDS_BTN_ActivateNow"));
        m_activateNowBtn.addActionListener(m_buttonListener);

        // Only the button uses fill NONE and keeps its natural size; the bar stretches across, and
        // the two text panels stretch both ways.
        LayoutUtil.constrain(center, m_evalProgressBar, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST, 1.0D, 1.0D, 0, 0, 0, 0);
        LayoutUtil.constrain(center, packageInfoPanel, 0, 1, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0D, 1.0D, 5, 0, 0, 0);
        LayoutUtil.constrain(center, m_activateNowBtn, 0, 2, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTH, 1.0D, 1.0D, 5, 0, 0, 0);
        LayoutUtil.constrain(center, notePanel, 0, 3, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 1.0D, 1.0D, 5, 0, 0, 0);

        return center;
    }

    /**
     * Applies the received status to the widgets made by the panel builders and fills all three
     * text panes. It needs m_packageInfo, and m_notifiedPackages for expired evaluations, so init
     * calls it only after both replies.
     */
    private void updatePackageDetails()
    {
        boolean isEvalVersion = m_packageInfo.isEvalVersion(BASE_ID);
        boolean hasExpired = m_packageInfo.hasExpired(BASE_ID);

        if (isEvalVersion) // it is still evaluation version
        {
            int currDaysInt = m_packageInfo.getCurrentDays(BASE_ID);
            int evalDaysInt = m_packageInfo.getEvalDays(BASE_ID);

            // The maximum is the evaluation length and the value is the days used, so day 12 of 30
            // draws the bar 40 percent full.
            m_evalProgressBar.setMaximum(evalDaysInt);
            m_evalProgressBar.setValue(currDaysInt);
            if (hasExpired) // it is expired
            {
                // An expired trial turns the bar red and fills it completely.
                m_evalProgressBar.setForeground(Color.red);
                m_evalProgressBar.setValue(evalDaysInt);
            }
            else
            // evaluation countdown
            {
                // Restores the color captured in getRegistrationInfoPanel.
                m_evalProgressBar.setForeground(m_evalDefColor);
            }
        }
        // Registered versions hide both the bar and the Activate Now button.
        m_evalProgressBar.setVisible(isEvalVersion);
        m_activateNowBtn.setVisible(isEvalVersion);

        // initialize information panel
        Document registrationInfo = getInfoMessage();
        m_infoText.setDocument(registrationInfo);

        // Only evaluation versions get the note; for registered ones the note pane is left without
        // text.
        if (isEvalVersion)
        {
            Document note = getNoteMessage();
            m_noteText.setDocument(note);
        }

        // initialize package title panel
        Document productInfo = getProductInfoDocument();
        m_productInfoText.setDocument(productInfo);
    }

    /**
     * At LAUNCH the dialog is wanted only for an evaluation version, while from MENU or SAVE it is
     * wanted in every case; a registered product at launch returns false.
     */
    public boolean shouldShow()
    {
        return m_type != LAUNCH || m_packageInfo.isEvalVersion(TimeBombInterface.BASE_PACKAGE_ID);
    }

    /**
     * Closes this dialog first, then opens the activation wizard on the same frame with the
     * package status already fetched.
     */
    protected void onActivateNow()
    {
        setVisible(false);
        dispose();

        new ActivationWizard((BVCFrame) m_frame, m_packageInfo);
    }

    /**
     * Opens the legal dialog with this dialog as its parent.
     */
    private void onLegal()
    {
        LegalDlg dlg = new LegalDlg(m_frame, this);
        dlg.show();
    }

    /**
     * Getting the second text in the dialog which has to do with the activation info being inserted here 
     * 
     * @return the document to insert in the JTextPane
     */
    private Document getNoteMessage()
    {
    	// The activation text is appended first, then a small spacer line below it; a
    	// BadLocationException is logged and the document is returned as far as it got.
    	Document doc = new DefaultStyledDocument();
    	Position end = doc.getEndPosition();
    	try
    	{
    		handleAdditionalActivationText(doc, end);
    		doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);
    	}
    	catch (BadLocationException e)
    	{
    		s_logger.error(e);
    	}

    	return doc;
    }
    
    /**
     * Builds the registration text. Evaluation versions get a status line, the enabler and
     * activation instructions and a closing pointer to the Activate Now button; registered
     * versions get a single message naming the package.
     */
    private Document getInfoMessage()
    {
        Document doc = new DefaultStyledDocument();
        Position end = doc.getEndPosition();

        boolean isEvalVersion = m_packageInfo.isEvalVersion(BASE_ID);
        boolean hasExpired = m_packageInfo.hasExpired(BASE_ID);
        // An expired package whose BASE_ID is absent from the notified list gets the in-use
        // wording; if the list contains it, the plain expired wording is used.
        boolean expiredInUse = hasExpired && !m_notifiedPackages.contains(BASE_ID);

        try
        {
            if (isEvalVersion)
            {
                if (hasExpired)
                {
                    String expired;
                    if (expiredInUse)
                    {
                        // At LAUNCH or SAVE the in-use case uses the about-to-disable message;
                        // from MENU it uses the expired-in-use message.
                        if (m_type == LAUNCH || m_type == SAVE)
                        {
                            expired = getLocalString("IDS_MESSAGE_AboutToDisable");
                        }
                        else
                        {
                            expired = getLocalString("IDS_MESSAGE_ExpiredInUse");
                        }
                    }
                    else
                    {
                        expired = getLocalString("IDS_MESSAGE_Expired");
                    }

                    // The expiry line is bold, with the package description as {0}.
                    Object[] args =
                    {m_packageInfo.getPackageDescription(BASE_ID)}; // Product
                                                                    // Name
                    doc.insertString(end.getOffset() - 1, MessageFormat.format(expired, args) + "\n",
                        BOLD_STYLE);
                    doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);
                }
                else
                {
                    doc.insertString(end.getOffset() - 1,
                        getLocalString("IDS_MESSAGE_Continue") + "\n", NORMAL_STYLE);
                    doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);
                }
                // The enabler pattern takes the description and the evaluation length in days.
                Object[] args =
                {m_packageInfo.getPackageDescription(BASE_ID),// Product Name
                    new Integer(m_packageInfo.getEvalDays(BASE_ID))};
                String getEnabler = MessageFormat.format(getLocalString("IDS_MESSAGE_GetEnabler"), args);

                doc.insertString(end.getOffset() - 1, getEnabler + '\n', NORMAL_STYLE);
                doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);
                // Both activation patterns take the description as {0} and the product code as
                // {1}.
                args = new Object[]
                {m_packageInfo.getPackageDescription(BASE_ID),// Product Name
                    m_packageInfo.getPackageProductCode(BASE_ID)};
                String toActivate = MessageFormat.format(getLocalString("IDS_MESSAGE_ToActivate"), args);
                doc.insertString(end.getOffset() - 1, toActivate + "\n", NORMAL_STYLE);
                doc.insertString(end.getOffset() - 1, "\n", NORMAL_STYLE);
                toActivate = MessageFormat.format(getLocalString("IDS_MESSAGE_ToActivate2"), args);
                doc.insertString(end.getOffset() - 1, toActivate + '\n', NORMAL_STYLE);
                doc.insertString(end.getOffset() - 1, "\n", NORMAL_STYLE);

                // The Activate Now label is formatted in, so the text names the button exactly as
                // it is shown.
                args = new Object[]
                {getLocalString("IDS_BTN_ActivateNow")};
                String clickActivate = MessageFormat.format(getLocalString("IDS_MESSAGE_ClickActivate"), args);

                // The last line has no newline, so the pane does not end blank.
                doc.insertString(end.getOffset() - 1, clickActivate, NORMAL_STYLE);

            }
            else
            {
                Object[] args = new Object[]
                {m_packageInfo.getPackageDescription(BASE_ID)};// Product Name
                // Registered versions see only this one line.
                String registered = MessageFormat.format(getLocalString("IDS_MESSAGE_Registered"), args);
                doc.insertString(end.getOffset() - 1, registered, NORMAL_STYLE);
            }
        } catch (BadLocationException e)
        {
            // Should not happen. if it does, the view will be blank
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Error updating package registration information", e);
        }
        return doc;
    }

    /**
     * Appends the optional extra activation text in the small note style, with the first NOTE
     * marker drawn bold. For "Text here. NOTE: do X", noteIndex is 11, so "Text here." goes on one
     * line with the space before the marker dropped. A small spacer follows, then a line with bold
     * NOTE and ": do X". A null or empty resource adds nothing.
     */
    protected void handleAdditionalActivationText(Document doc, Position end)
        throws BadLocationException
    {
        String toActivateMore = getLocalString("IDS_MESSAGE_ToActivateMore");

        if (toActivateMore != null && toActivateMore.length() > 0)
        {
            int noteIndex = toActivateMore.indexOf(NOTE_STRING);

            if (noteIndex != -1)
            {
                // Make it bold
                if (noteIndex != 0)
                {
                    // Skipped when the text starts with the marker, since nothing precedes it;
                    // substring(0, noteIndex - 1) leaves out the one character just before NOTE.
                    doc.insertString(end.getOffset() - 1, toActivateMore.substring(0, noteIndex - 1)
                        + "\n", SMALL_NOTE_STYLE);
                }
                doc.insertString(end.getOffset() - 1, "\n", SMALL_STYLE);
                doc.insertString(end.getOffset() - 1, toActivateMore.substring(noteIndex,
                    noteIndex + NOTE_STRING.length()), BOLD_STYLE);
                doc.insertString(end.getOffset() - 1, toActivateMore.substring(noteIndex
                    + NOTE_STRING.length(), toActivateMore.length())
                    + "\n", SMALL_NOTE_STYLE);
            }
            else
            {
                doc.insertString(end.getOffset() - 1, toActivateMore + "\n", SMALL_NOTE_STYLE);
            }
        }
    }

    /**
     * Hides and disposes the dialog; OK, Enter and Escape all end here.
     */
    protected void onClose()
    {
        setVisible(false);
        dispose();
    }

    // KeyListener Interface
    public void keyPressed(KeyEvent e)
    {
        // Only the key character is checked: Enter arrives as '\n' and Escape as '\033', and each
        // is consumed before the dialog closes.
        char c = e.getKeyChar();

        if (c == '\n')
        {
            e.consume();
            onClose();
        }
        if (c == '\033')
        {
            e.consume();
            onClose();
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    // ServerEventHandler Interface
    public void handleServerEvent(ServerEvent e)
    {
        // Runs when a server reply arrives. Each reply type is stored under this object's monitor,
        // and notify wakes the init thread waiting for it. Events of other types are ignored.
        if (e instanceof TimeBombEvent)
        {
            synchronized (this)
            {
                m_packageInfo = (TimeBombEvent) e;
                notify();
            }
        }
        else if (e instanceof TimeBombGetNotifiedEvent)
        {
            synchronized (this)
            {
                m_notifiedPackages = ((TimeBombGetNotifiedEvent) e).getNotifiedPackages();
                notify();
            }
        }
    }

    /**
     * Dispatches on the action command, which for a JButton defaults to its label, so each branch
     * compares against the same resource string the button was created with. The source button is
     * disabled while its action runs and enabled again afterwards.
     */
    protected class ButtonActionListener implements ActionListener
    {
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand();
            if (cmd.equals(getDialogString("IDS_BTN_OK")))
            {
                ((JButton) e.getSource()).setEnabled(false);
                onClose();
                ((JButton) e.getSource()).setEnabled(true);
            }
            else if (cmd.equals(getLocalString("IDS_BTN_ActivateNow")))
            {
                ((JButton) e.getSource()).setEnabled(false);
                onActivateNow();
                ((JButton) e.getSource()).setEnabled(true);
            }
            else if (cmd.equals(getLocalString("IDS_BTN_Legal")))
            {
                ((JButton) e.getSource()).setEnabled(false);
                onLegal();
                ((JButton) e.getSource()).setEnabled(true);
            }
            else if (cmd.equals(getDialogString("IDS_BTN_Help")))
            {
                ((JButton) e.getSource()).setEnabled(false);
                // showHelp is inherited from the base dialog class.
                showHelp();
                ((JButton) e.getSource()).setEnabled(true);
            }
        }
    }
}
