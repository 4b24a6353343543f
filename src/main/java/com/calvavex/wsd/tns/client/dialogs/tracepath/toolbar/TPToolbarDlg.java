/*
 * Shows a dialog for stepping through a list of traced paths, where each element of m_paths is
 * itself a Vector handed to the active topology view for display. The constructor stores the paths
 * and their count, then builds the button panel and the label panel; both read m_maxPath and
 * create the buttons and label that changePath later updates. Previous and Next move a 1-based
 * index through the paths and redraw the chosen one. View toggles overlay display, Health runs a
 * StressCommand on the current path, and Help opens a help topic. Closing ends the path display on
 * the active view and then notifies the optional TPToolbarFinishedIf callback.
 */
package com.calvavex.wsd.tns.client.dialogs.tracepath.toolbar;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.TopologyView;
import com.calvavex.wsd.tns.client.map.commands.StressCommand;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.gui.dialogs.CustomizeToolbar;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TPToolbarDlg extends BTDialog implements WindowListener
{
    /**
     * Paths to show; each element is cast to a Vector and passed to displayPath or
     * StressCommand.setSelection.
     */
    Vector   m_paths;
    /**
     * Display mode passed to displayPath; it starts true and is flipped by the View button.
     */
    boolean  m_isOverlay;
    /**
     * 1-based index of the shown path, so the path itself is m_paths element m_currentPath-1.
     */
    int      m_currentPath;
    /**
     * Number of paths, 0 when m_paths is null; it drives which buttons start enabled.
     */
    int      m_maxPath;
    JLabel   m_pathText;
    JButton  m_prev;
    JButton  m_next;
    JButton  m_health;
    JButton  m_view;
    JButton  m_help;
    BVCFrame m_selfFrame;
    /**
     * Optional callback, notified after the toolbar closes; null is allowed and skipped.
     */
    TPToolbarFinishedIf m_cbObj;

   
    /*****************************************
     * Gets the appropriate text for the panel
     ****************************************/
    protected JPanel getWestPanel()
    {
        // A single-cell grid holding only the path label, with 10-pixel padding on each side.
        JPanel panel = new JPanel(new GridLayout(1, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // The label is kept in a field so changePath can rewrite it; changePath therefore needs
        // this method to have run first.
        m_pathText = new JLabel();

        // With no paths, the label shows a fixed text instead of the position format.
        if (m_paths == null || m_paths.size() == 0)
            m_pathText.setText(getLocalString("nopaths"));
        else
        {
            String format = getLocalString("paths");
            Integer args[] = new Integer[2];
            args[0] = new Integer(1);
            // The label starts at path 1 of m_maxPath, matching the initial value of m_currentPath
            // set in the constructor.
            args[1] = new Integer(m_maxPath);
        
            String output = MessageFormat.format(format, args);
            m_pathText.setText(output);
        }

        panel.add(m_pathText);
        return panel;
    }

    /*****************************************
     * constructor
     ****************************************/
    public TPToolbarDlg(BVCFrame parent, Component comp, Vector paths, 
			String srcName, String destName, TPToolbarFinishedIf cbObj)
    {
	super(parent, comp, 
            "com.calvavex.wsd.tns.client.dialogs.tracepath.toolbar.Toolbar"); 

        // m_paths, m_maxPath and m_selfFrame must be set before the panels are built, because
        // getCenterPanel and getWestPanel read them.
        m_paths           = paths;
	m_currentPath     = 1;
	m_selfFrame       = parent;
        m_cbObj           = cbObj;
	m_isOverlay       = true;

        if (m_paths == null)
            m_maxPath = 0;
        else
            m_maxPath = m_paths.size();

        String fmt = getLocalString("IDS_TITLE_TPToolbar");
        Object args[] = new Object[2];
        args[0] = srcName;
        args[1] = destName;
        // The title format receives the source name as argument 0 and the destination name as
        // argument 1.
        String title = MessageFormat.format(fmt, args);
        setTitle(title);

        // Lay out the layout
        getContentPane().setLayout(new BorderLayout());
    
        // construct the panels
        JPanel    p2 = getCenterPanel();
        JPanel    p1 = getWestPanel();

        getContentPane().add(p1, BorderLayout.WEST);
        getContentPane().add(p2, BorderLayout.CENTER);
         
        addWindowListener(this);

        // pack runs before DialogPosition.set so the dialog's final size is known when it is
        // placed.
        pack();
        DialogPosition.set(this, m_parent, 2, false, false);
    }
    
    /************************************************************
     * windowDeactivated
     ***********************************************************/
    public void windowDeactivated(WindowEvent evt)
    {
    }
  
    /************************************************************
     * windowClosing
     ***********************************************************/
    public void windowClosing(WindowEvent evt)
    {
        ((BVCFrame)m_frame).getActiveView().
					        endPathDisplay(false);
        // Window closing always ends the path display with false, whereas closeToolbar passes its
        // caller's isUndo flag.
        if (m_cbObj != null)
            m_cbObj.handleTPToolbarClosed();

    } // windowClosing

    /************************************************************
     * closeToolbar
     ***********************************************************/
    public void closeToolbar(boolean isUndo)
    {
        // close the dialog
        setVisible(false);
        dispose();

        // The active view is null-checked here before the path display is ended.
        TopologyView view = (((BVCFrame)m_frame).getActiveView());
        if (view != null)
        {
            view.endPathDisplay(isUndo);
        }
	
        if (m_cbObj != null)
            m_cbObj.handleTPToolbarClosed();

    } // closeToolbar

    /************************************************************
     * windowOpened
     ***********************************************************/
    public void windowOpened(WindowEvent evt)
    {
    }

    /************************************************************
     * windowClosed
     ***********************************************************/
    public void windowClosed(WindowEvent evt)
    {
    }

    /************************************************************
     * windowDeiconified
     ***********************************************************/
    public void windowDeiconified(WindowEvent evt)
    {
    }
  
    /************************************************************
     * windowActivated
     ***********************************************************/
    public void windowActivated(WindowEvent evt)
    {
    }

    /************************************************************
     * windowIconified
     ***********************************************************/
    public void windowIconified(WindowEvent evt)
    {
    }
  

    /************************************************************
     * changePath
     ***********************************************************/
    protected void changePath(boolean next)
    {
        // The caller disables the pressed button, and the steps below set both buttons' enabled
        // state from the new position. Example: with 3 paths at path 2, Next gives 3, which
        // disables Next, enables Previous, sets the label to 3 of 3 and displays m_paths element
        // 2.
        if (next == true)
            m_currentPath++;
        else
            m_currentPath--;

        if (m_currentPath == 1)
            m_prev.setEnabled(false);
	else
            m_prev.setEnabled(true);

        if (m_currentPath == m_maxPath)
            m_next.setEnabled(false);
	else
            m_next.setEnabled(true);

        String format = getLocalString("paths");
        Integer args[] = new Integer[2];
        args[0] = new Integer(m_currentPath);
        args[1] = new Integer(m_maxPath);
        
        String output = MessageFormat.format(format, args);
        m_pathText.setText(output);
        // The dialog is re-packed because the new label text can change its width.
        pack();

	((BVCFrame)m_frame).getActiveView().
		displayPath((Vector)m_paths.elementAt(m_currentPath-1), 
                             m_isOverlay);
        

    } // changePath

    /*****************************************
     * Gets the center (button) panel
     ****************************************/
    protected JPanel getCenterPanel()
    {
        // A plain panel using the default flow layout, with the buttons in the order Previous,
        // Next, Health, View, Help.
        JPanel panel = new JPanel();

        m_prev     = new JButton(getLocalString("previous"));
        m_next     = new JButton(getLocalString("next"));
        m_health   = new JButton(getLocalString("health"));
        m_view     = new JButton(getLocalString("view"));
        m_help     = new JButton(getLocalString("help"));

        m_prev.setIcon(FileFind.getImageIcon(getLocalString("previousImage")));
        m_next.setIcon(FileFind.getImageIcon(getLocalString("nextImage")));
        m_health.setIcon(FileFind.getImageIcon(getLocalString("healthImage")));
        m_view.setIcon(FileFind.getImageIcon(getLocalString("viewImage")));
        m_help.setIcon(FileFind.getImageIcon(getLocalString("helpImage")));

        // Each button gets its own listener instance; actionPerformed tells the buttons apart by
        // the event source.
        m_prev.addActionListener(new ButtonActionListener());
        m_next.addActionListener(new ButtonActionListener());
        m_health.addActionListener(new ButtonActionListener());
        m_view.addActionListener(new ButtonActionListener());
        m_help.addActionListener(new ButtonActionListener());

        m_prev.setToolTipText(getLocalString("previousToolTip"));
        m_next.setToolTipText(getLocalString("nextToolTip"));
        m_health.setToolTipText(getLocalString("healthToolTip"));
        m_view.setToolTipText(getLocalString("viewToolTip"));
        m_help.setToolTipText(getLocalString("helpToolTip"));

        CustomizeToolbar.customizeJButton(m_prev);
        CustomizeToolbar.customizeJButton(m_next);
        CustomizeToolbar.customizeJButton(m_health);
        CustomizeToolbar.customizeJButton(m_view);
        CustomizeToolbar.customizeJButton(m_help);

        // place the buttons into the panel
        panel.add(m_prev);
        panel.add(m_next);
        panel.add(m_health);
        panel.add(m_view);
        panel.add(m_help);
               
        // the or part catches that only one happens to be provided
        if (m_maxPath == 0 || m_maxPath == 1)
        {
	    m_prev.setEnabled(false);
            m_next.setEnabled(false);
        }
	else
            m_prev.setEnabled(false);
        
        // With no paths there is nothing to redisplay, so View is disabled.
        if (m_maxPath == 0)
            m_view.setEnabled(false);

        // can't check health for sample maps
        if (m_maxPath == 0 || 
            m_selfFrame.getActiveView().containsSampleMaps()
           )
        {
            m_health.setEnabled(false);
        }
       	
        return panel;

    } // getCenterPanel

    /*****************************************
     * Protected ActionListener class 
     * which responds to all 5 buttons
     ****************************************/
    protected class ButtonActionListener implements ActionListener
    {
 
        /*****************************************
         * Action Listener 
         ****************************************/
        public void actionPerformed(ActionEvent e)
        {
            // The checks below are separate ifs, but each compares the source against a different
            // button, so at most one branch runs.
            Object source = e.getSource(); 

            if (source.equals(m_prev))
            {
                ((JButton)e.getSource()).setEnabled(false);
                changePath(false);
            }
            if (source.equals(m_next))
            {
                ((JButton)e.getSource()).setEnabled(false);
                changePath(true);
            }
            if (source.equals(m_health))
            {
                ((JButton)e.getSource()).setEnabled(false);
		// Health runs a stress command whose selection is the currently shown path, and keeps the
		// button disabled while the command executes.
		StressCommand cmd = 
		    new StressCommand(m_selfFrame.getFactory(), 
				      m_selfFrame, false);
		cmd.setSelection((Vector)m_paths.elementAt(m_currentPath-1));
		cmd.execute(null);
                ((JButton)e.getSource()).setEnabled(true);
            }
            if (source.equals(m_view))
            {
                ((JButton)e.getSource()).setEnabled(false);
		// When switching back to overlay mode, the current display is ended with true before the
		// path is drawn again. In both modes the current path is then redisplayed using the new
		// flag.
		m_isOverlay = !m_isOverlay;
		TopologyView activeView = m_selfFrame.getActiveView();
		if (m_isOverlay)
		{
                    activeView.endPathDisplay(true);
		}
		activeView.displayPath((Vector)m_paths.
					  elementAt(m_currentPath-1), 
                                          m_isOverlay);

                ((JButton)e.getSource()).setEnabled(true);
            }
            if (source.equals(m_help))
            {
                ((JButton)e.getSource()).setEnabled(false);
                HelpUtil.callHelp(getLocalString("IDS_HLP_Section"), 
                                  getLocalString("IDS_HLP_Topic"));
                ((JButton)e.getSource()).setEnabled(true);
            }

        } // actionPerformed


    } // ButtonActionListener


} // class TPToolbarDlg
