package com.calvavex.wsd.tns.client.health.explain;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.tuneWizard.TuneWizard;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A frame that displays part of the explanation information. 
 * The frame is intended to appear in the context of the health
 * window of a particular device.
 */
public class ExplanationFrame implements ListSelectionListener, ButtonPanelListener {
    /**
     * The list model backing the explanation list.
     */
    private ExplainListModel m_explainModel;
    /**
     * State of dialog.
     */
    private JDialog m_frame;

    /**
     * Owner frame for the tuning wizard; set only when the dialog is built.
     */
    private Frame m_parent;
    /**
     * Panel containing list of 
     * explanation objects.
     */
    private JPanel           m_explainPanel;
    /** 
     * List of explanation objects.
     */
    private JList            m_explainList;
    /** 
     * Scroll pane in which the above list appears.
     */ 
    private JScrollPane m_explainListPane;
    /**
     * Panel with description and tuning button.
     */
    private JPanel m_descrPanel;
    /** 
     * Tuning wizard button panel.
     */
    private JPanel m_tunePanel;
    
    /**
     * Button object.
     */
    JButton m_tuneButton;
    
    /**
     * Card.
     */
    private ExplanationCard m_explainCard;
    /**
     * Bottom button panel.
     */
    private ButtonPanel      m_buttonPanel;
    
    /**
     * Server-side object this class is explaining. 
     */
    private ClientHealthObjectIfc  m_device;
    
    private HealthClientManager m_hcm;
    
    /**
     * Passed back unchanged to the manager when the dialog closes.
     */
    private Object m_externalID;
    
    /**
     * Flag that is true iff there are no explanation objects.
     */
    public boolean modelEmpty;
    
    /**
     * List of resources used locally.
     */
    private ResourceBundle m_rb;
    
    /**
     * Shared by all instances. It keeps a second "nothing wrong" message box from opening while
     * one is already showing.
     */
    private static boolean s_messageBoxOpen = false;
    
     /**
      * Hides the dialog and tells the manager it was closed.
      * @return always true
      */
     public boolean close() {
         // m_frame is still null when the constructor returned early, for a missing object or
         // nothing to explain.
         if (m_frame != null)
             m_frame.dispose();    
         m_hcm.explanationFrameClosed(this, m_externalID);
        return true;
     }

    /**
     * List selection has changed.
     *
     */
    public void valueChanged(ListSelectionEvent e) {
        int index = m_explainList.getSelectedIndex();
        // -1 means no row is selected.
        if (index == -1)
            return;
        ClientHealthObjectIfc obj =
                m_explainModel.getExplanationObject(index);
        m_explainCard.changeContent(obj.getHealthExplainer(false));
        // Tuning is offered only for non-boolean health sources.
        m_tuneButton.setEnabled(obj.getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS);
    }
    /**
     * The tuning wizard has been called up.
     * 
     * @param event the button press stimulus.
     */
    public void tuneButton_actionPerformed(ActionEvent event) {
        int index = m_explainList.getSelectedIndex();
        // -1 means no row is selected.
        if (index == -1)
            return;
        // The wizard takes an array; here it holds just the selected object.
        ClientHealthObjectIfc[] param = new ClientHealthObjectIfc[1];
        param[0] = m_explainModel.getExplanationObject(index);
        new TuneWizard(m_parent, 0,
                m_device, param);
    }
    
    /**
     * Create the bottom (close and help) button panel
     * of the dialog.
     * 
     * @return the button panel
     */
    private JPanel createButtonPanel() {
        final String[] buttons = 
        {ResUtil.get(m_rb, "closeButton"),  ResUtil.get(m_rb, "helpButton")};

        // The order of the labels fixes the index passed to buttonFired: 0 is close, 1 is help.
        m_buttonPanel = new ButtonPanel(buttons, this);

        return m_buttonPanel;
    }

    /**
     * Create the panel listing the explanation objects.
     *
     * @param dev the explained object
     * @return the list panel
     */
    private JComponent createExplainPanel(final ClientHealthObjectIfc dev) {
        m_explainPanel = new JPanel();       
        m_explainPanel.setLayout(new BorderLayout(5, 5));

        m_explainList = new JList(m_explainModel);
        m_explainList.addListSelectionListener(this);
        m_explainList.setVisibleRowCount(
            ResUtil.getInteger(m_rb, "explainListVisibleItems"));
        m_explainList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_explainListPane =  new JScrollPane(m_explainList);
        m_explainListPane.setPreferredSize(new Dimension(200, 150)); //width in pixels

        m_explainPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                ResUtil.get(m_rb, "explainListTitle")));
        m_explainPanel.add(m_explainListPane, BorderLayout.CENTER);
        return m_explainPanel;
    }
    
    /**
     * Builds and shows the dialog, or a message box if there is
     * nothing to explain.
     *
     * @param parent the parent frame
     * @param relPosition position of the dialog relative to the parent
     * @param dev the object to explain
     * @param externalID identifier passed back to the manager on close
     * @param hcm the manager notified on close
     */
    public ExplanationFrame(final Frame parent, 
            int relPosition, final ClientHealthObjectIfc dev, 
            final Object externalID,
            final HealthClientManager hcm) {
        // Opened first because the early-exit message boxes also read their text from this bundle.
        openResourceBundle();
        // Stays true on every early return. It becomes false only once the dialog is actually
        // built.
        modelEmpty = true;
        if (dev == null) {
            JOptionPane.showMessageDialog(parent,
                    ResUtil.get(m_rb, "noServerSideObjectErrMsg")); 
            return;
        }

        m_hcm = hcm;
        m_externalID = externalID;
        m_device = dev;
        m_explainModel = new ExplainListModel(dev);

        // With nothing to explain, only a message box is shown and no dialog is created.
        if (0 == m_explainModel.getSize()) {
            synchronized(this) {
                if (s_messageBoxOpen) {
                    return;
                }
                s_messageBoxOpen = true;
            }
            JOptionPane.showMessageDialog(parent,
                    ResUtil.get(m_rb, "nothingWrong", m_device.getName()));
            // The message dialog is modal, so the flag is cleared only after the user dismisses
            // it.
            s_messageBoxOpen = false;
            return;                    
        }

        modelEmpty = false;
        m_parent = parent;
        m_frame = new JDialog(parent);

        // Closing the window goes through close() so the manager is told, not just the dialog
        // hidden.
        m_frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        m_frame.getContentPane().add(new JLabel(
                ResUtil.get(m_rb, "dialogLeadin"),
                ResUtil.getImage(m_rb, "leadinIcon"), JLabel.LEFT),
                BorderLayout.NORTH);
        m_frame.getContentPane().add(createExplainPanel(dev), BorderLayout.WEST);
        m_frame.getContentPane().add(createDescrPanel(), BorderLayout.CENTER);
        m_frame.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

        m_frame.setTitle(ResUtil.get(m_rb, "dialogTitle", m_device.getName()));
        // Selecting row 0 fires valueChanged, which fills the card and sets the tune button. It
        // must come after createDescrPanel, because valueChanged uses m_explainCard and
        // m_tuneButton.
        m_explainList.setSelectedIndex(0);
        m_frame.pack();
        DialogPosition.set(m_frame, parent, relPosition, false, true);
        m_frame.setVisible(true);
    }
     
    public void toFront() {
        if (m_frame != null) { 
            m_frame.toFront();
        }
    }
    
    private void openResourceBundle() {
        m_rb = ResUtil.getBundle(
                "com/calvavex/wsd/tns/client/health/explain/explainDialog", 
                new TaskResult());
    }
    /**
     * Provide response to a button press.
     * 
     * @param button the button index: 0 is close, 1 is help
     */
    public void buttonFired(int button) {
        switch(button) {
        case 0 : 
            close();
            break;
        case 1 : 
            HelpUtil.callHelp("com/calvavex/wsd/tns/client/health/explain", "dialogHelp");
            break;
            default : ;
        }
    }
    /**
     * Action handler for Exit buttons.
     * @param e event to handle 
     */
    public void closeButton_actionPerformed(ActionEvent e) {
        // Only hides the dialog; unlike close(), the manager is not notified.
        m_frame.setVisible(false);
    }
    

    private JPanel createDescrPanel() {
        m_descrPanel = new JPanel();      
        m_descrPanel.setLayout(new BorderLayout());
        // The card shows the selected monitor's explanation, without the card's own buttons.
        m_explainCard = new ExplanationCard(null, null, false,
                ExplanationCard.MONITOR, ExplanationCard.DEVICE);
        m_descrPanel.add(m_explainCard, BorderLayout.CENTER); 
        m_tuneButton =
            new JButton(ResUtil.get(m_rb, "descrPanelChangeButton"));
        m_tuneButton.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                    // The button is disabled while the handler runs, so repeat presses cannot
                    // start another wizard, and enabled again afterwards.
                    m_tuneButton.setEnabled(false);
                    tuneButton_actionPerformed(e);
                    m_tuneButton.setEnabled(true);
            }
        });

        m_tunePanel = new JPanel();
        m_tunePanel.setLayout(new GridLayout());
        // The empty label fills the first of two equal grid cells, which pushes the button into
        // the right half.
        m_tunePanel.add(new JLabel());
        m_tunePanel.add(m_tuneButton);
        
        m_descrPanel.add(m_tunePanel, BorderLayout.SOUTH);
        return m_descrPanel;
    }
}
