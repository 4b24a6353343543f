package com.calvavex.wsd.tns.client.dialogs.tracepath.toolbar;

import com.calvavex.wsd.tns.client.commands.map.TracePathCommand;
import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.FrameTitleSupplier;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.view.map.FilteredViewSupplier;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.plaf.BasicCustomToolBarUI;
import com.calvavex.wsd.tns.util.gui.dialogs.CustomizeToolbar;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * This toolbar is built up to support Trace Path functionality.<br>
 * Implements <code>FilteredViewSupplier</code> to make it the active filter for the ViewDirector.<br>
 * Implements <code>FrameTitleSupplier</code> so that the frameTile can be set to provide context information.
 * @see com.calvavex.wsd.tns.client.map.bvc.BVCFrame
 * @see com.calvavex.wsd.tns.client.director.map.MapViewDirector
 * @see com.calvavex.wsd.tns.client.map.bvc.FrameTitleSupplier
 * @see com.calvavex.wsd.tns.client.view.map.FilteredViewSupplier
 * @see com.calvavex.wsd.tns.client.commands.map.TracePathCommand
 */
public class TracePathToolBar extends JToolBar implements FilteredViewSupplier, FrameTitleSupplier
{
    // map frame title	
    /**
    * This is the order the decoration text which specifies who this 
    * information is ordered in the map frame title. See FrameTitleSupplier
    */
    private static Integer s_frameTitleOrder;
    /**
     * Source of the toolbar's strings, images and message patterns.
     */
    private static ResourceHandler s_resourceHandler;
    /**
     * Resource handler for the command toolbar button settings (size and
     * text visibility). It is static so that it is shared by all instances.
     */
    private static ResourceHandler s_buttonResourceHandler;
    private static int s_buttonWidth;
    private static int s_buttonHeight;
    private static boolean s_textVisible;
    
    private static final String FLOATING_WINDOW_POS = "FLOATING_WINDOW_POSITION";
    
    /**
     * The label for next/previous path	
     */
    private JLabel m_pathLabel = new JLabel();
    /**
     * The MapFrame parent to this toolbar.
     */
    private BVCFrame m_bvcFrame;
    private TracePathCommand m_tracePathCommand;
    
    //buttons for the toolbar actions
    private JToggleButton m_restrictedViewButton;
    
    /**
     * Trace paths.
     */
    private Vector m_paths;
    /**
     * Which of the m_paths is being currently displayed
     */
    private int m_currentPath;
    /**
     * The total number of trace paths that have been found.
     */
    private int m_maxPath;
    /**
     * The name of the item at the begining of the path.
     */
    private String m_fromName;
    /**
     * The name of the item at the end of the path.
     */
    private String m_toName;
    
    // actions used by toolbar buttons
    private AbstractAction m_previousAction;
    private AbstractAction m_nextAction;
    private AbstractAction m_restrictedViewAction;
    private BasicCustomToolBarUI m_toolbarUI;
    
    // static initialisation
    static
    {
        s_resourceHandler = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.client.dialogs.tracepath.toolbar.Toolbar" );
        s_buttonResourceHandler = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.client.map.gui.CommandToolbarButton" );
        // A missing or non-numeric value throws during static initialisation, which makes the
        // class unusable.
        s_buttonWidth =  Integer.parseInt(s_buttonResourceHandler.getString( "BUTTON_WIDTH" ));
        s_buttonHeight = Integer.parseInt(s_buttonResourceHandler.getString( "BUTTON_HEIGHT" ));
        s_textVisible = Boolean.valueOf( s_buttonResourceHandler.getString( "TEXT_VISIBLE" ) ).booleanValue();
        // The title position comes from a shared order definition, so it is ranked against the
        // other title suppliers.
        s_frameTitleOrder = new Integer( ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.client.map.bvc.FrameTitleOrderDefinition" ).getInteger("TracePath") );
    }
    
    public TracePathToolBar(BVCFrame frame, Command toolbarCommand)
    {
        super();
        m_bvcFrame = frame;
        m_tracePathCommand = (TracePathCommand)toolbarCommand;
        // Must run before setVisible(false), because the overridden setVisible dereferences
        // m_toolbarUI.
        buildToolbar();
        setVisible(false);
    }

    /**
     * Shows or hides the toolbar. On hiding, the floating window position is
     * stored; on showing, the stored position is restored.
     * @param aFlag true to show the toolbar
     */
    public void setVisible(boolean aFlag)
    {
        if(!aFlag)
        {
            // A floating toolbar is docked before it is hidden.
            if( m_toolbarUI.isFloating() )
            {
                m_toolbarUI.setFloating(false, null);
            }
            
            if( m_toolbarUI.getFloatingWindow() != null )
            {
                Point toolbarLocation = m_toolbarUI.getFloatingWindowLastLocationOnScreen();
                
                if( toolbarLocation != null )
                {
                    // The position is stored as two decimal strings, x then y. It goes into the
                    // system settings, so it persists across maps and restarts.
                    String[] locationArray = new String[2];
                    
                    locationArray[0] = Integer.toString((int)toolbarLocation.getX());
                    locationArray[1] = Integer.toString((int)toolbarLocation.getY());
                    
                    ApplicationGuiStickySettings.getSystemSettings().setStringArray(
                        TracePathToolBar.class, FLOATING_WINDOW_POS, locationArray, null);
                }
            }
                
            // Hiding while paths are loaded re-runs the trace path command with null.
            // closeTracePath clears m_paths first so this step is skipped there.
            if (m_paths != null)
                m_tracePathCommand.execute(null);
        } 
        else
        {
            if( m_toolbarUI.getFloatingWindow() != null )
            {
                String[] toolbarLocationArray = ApplicationGuiStickySettings.getSystemSettings().getStringArray(getClass(), FLOATING_WINDOW_POS, null);
                
                // Anything other than exactly two entries falls back to the default placement.
                // Non-numeric entries throw NumberFormatException.
                if( toolbarLocationArray != null && toolbarLocationArray.length == 2 )
                {
                
                    Point toolbarLocation = new Point(Integer.valueOf(toolbarLocationArray[0]).intValue(), Integer.valueOf(toolbarLocationArray[1]).intValue());
                    m_toolbarUI.getFloatingWindow().setLocation(toolbarLocation);
                }
                else
                {

                    // No stored position exists, so the floating window is placed relative to the
                    // map frame.
                    DialogPosition.setPosition(m_toolbarUI.getFloatingWindow(), m_bvcFrame, 10);
                }
            }
        }
        super.setVisible(aFlag);
    }
    /**
    * This sets the frame to which the trace path toolbar should attach itself.
    */
    public void setFrame(BVCFrame frame)
    {
        m_bvcFrame = frame;
    }
    
    /**
    * Build the toolbar.
    */
    private void buildToolbar()
    {
        JButton previousButton;
        JButton nextButton;
    
        this.setName(s_resourceHandler.getString("tracePathTitle"));

        m_toolbarUI = new BasicCustomToolBarUI();
        // The floating window is owned by the map frame given at construction. setFrame does not
        // change this owner.
        m_toolbarUI.setFloatingWindowOwner(m_bvcFrame);
        setUI(m_toolbarUI);
        
        //establish the button for viewing trace path graphically
        m_restrictedViewAction = new AbstractAction(s_resourceHandler.getString("view"), s_resourceHandler.getImage("viewImage"))
        {
            public void actionPerformed(ActionEvent e)
            {
                toggleRestrictedView();
            }
        };

        m_restrictedViewButton = new JToggleButton(m_restrictedViewAction);
        m_restrictedViewButton.setToolTipText(s_resourceHandler.getString("viewToolTip"));
        CustomizeToolbar.customizeButton(m_restrictedViewButton, s_buttonWidth, s_buttonHeight, true );
        add(m_restrictedViewButton);

        //establish the button for getting previous trace path
        m_previousAction = new AbstractAction(s_resourceHandler.getString("previous"), s_resourceHandler.getImage("previousImage"))
        {
            public void actionPerformed(ActionEvent e)
            {
                changePath(false);
            }
        };
        
        previousButton = new JButton(m_previousAction);
        previousButton.setToolTipText(s_resourceHandler.getString("previousToolTip"));
        CustomizeToolbar.customizeButton(previousButton, s_buttonWidth, s_buttonHeight, true );
        add(previousButton);

        //establish the button for getting next trace path
        m_nextAction = new AbstractAction(s_resourceHandler.getString("next"), s_resourceHandler.getImage("nextImage"))
        {
            public void actionPerformed(ActionEvent e)
            {
                changePath(true);
            }
        };

        nextButton = new JButton(m_nextAction);
        nextButton.setToolTipText(s_resourceHandler.getString("nextToolTip"));
        CustomizeToolbar.customizeButton(nextButton, s_buttonWidth, s_buttonHeight, true );
        add(nextButton);
                
        //this label display the path number
        m_pathLabel.setText(s_resourceHandler.getString("nopaths"));
        m_pathLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(m_pathLabel);
        
        // if button text is not visible remove it from the buttons after they have been constructed
        if ( !s_textVisible )
        {
            // Text is cleared only after the buttons are built, because each action supplies it.
            // Tooltips stay.
            m_restrictedViewButton.setText( null );
            previousButton.setText( null );
            nextButton.setText( null );
        }
        
        // disable all actions
        enableActions(false);       
    }
    
    /**
    * This method must be implemented by any FrameTitleSuppliers.
    * It specifies what information is contributed to the monitor frames title.
    */    
    public String getFrameTitle()
    {
        String title = s_resourceHandler.getString("tracePathDynamicTitle");
        Object[] obs = new Object[2];
        obs[0] = m_fromName;
        obs[1] = m_toName;
        // {0} is the start item name and {1} the end item name.
        title = MessageFormat.format(title, obs);
        return title;
    }

    /**
    * This method must be implemented by any FrameTitleSuppliers.
    * It specifies who this information is ordered in the map frame title.
    * The lower the order, the further forward in the title this text component will appear.
    */    
    public Integer getPreferredFrameTitleOrder()
    {
        return s_frameTitleOrder;
    }
    
    /**
    * This method MUST be called prior to any actions on the toolbar.
    * It populates the toolbar with the current trace path.
    * paths is a list of paths. The list is refenced by an int.
    */
    public void openTracePath(Vector paths, String fromName, String toName)
    {
        // Runs on the event dispatch thread, after the events already queued.
        SwingUtilities.invokeLater(new Runnable()
            {
                // Runs later on the event dispatch thread. Until then, the toolbar still holds its
                // previous paths and state.
                public void run()
                {
                    TracePathToolBar.this.enableActions(true);
                    TracePathToolBar.this.m_paths = paths;
                    // m_currentPath is 1-based; the path shown is element m_currentPath - 1.
                    TracePathToolBar.this.m_currentPath = 1;
                    TracePathToolBar.this.m_fromName = fromName;
                    TracePathToolBar.this.m_toName = toName;
                    if (TracePathToolBar.this.m_paths == null)
                    {
                        TracePathToolBar.this.m_maxPath = 0;
                    }
                    else
                    {
                        TracePathToolBar.this.m_maxPath = TracePathToolBar.this.m_paths.size();
                    }
                    // With zero or one path both navigation actions are disabled. Otherwise
                    // display starts at the first path, so only previous is disabled.
                    if ((TracePathToolBar.this.m_maxPath == 0)||(TracePathToolBar.this.m_maxPath == 1))
                    {
                        TracePathToolBar.this.m_previousAction.setEnabled(false);
                        TracePathToolBar.this.m_nextAction.setEnabled(false);
                    }
                    else
                    {
                        TracePathToolBar.this.m_previousAction.setEnabled(false);
                    }
                    TracePathToolBar.this.m_restrictedViewAction.setEnabled(TracePathToolBar.this.m_maxPath != 0);
                    TracePathToolBar.this.setPathText();
                    
                    // The cast assumes the frame's active view director is a MapViewDirector.
                    MapViewDirector viewDirector = (MapViewDirector)TracePathToolBar.this.m_bvcFrame.getActiveViewDirector();
                    viewDirector.addFilteredViewSupplier(TracePathToolBar.this);
                    viewDirector.filterMapViews();
                    TracePathToolBar.this.m_bvcFrame.addFrameTitleSupplier(TracePathToolBar.this);
                }
        });
    }
    
    /**
    * Close the trace path dialog. Invoked when the user perform an action which
    * should invoke the closure of the trace path dialog.
    */
    public void closeTracePath()
    {
        enableActions(false);
        m_pathLabel.setText(s_resourceHandler.getString("nopaths"));
        
        MapViewDirector viewDirector = (MapViewDirector)m_bvcFrame.getActiveViewDirector();
        viewDirector.removeFilteredViewSupplier(this);
        viewDirector.clearFilterOnMapViews();
        // The restricted view is closed only if it is open, and before m_paths is cleared.
        if ( m_restrictedViewButton.isSelected() )
        {
            viewDirector.closeRestrictedView();
        }
        // m_paths is cleared before setVisible(false), so hiding does not re-execute the trace
        // command.
        m_paths = null;
        viewDirector.restoreHiddenNodes();
        m_restrictedViewButton.setSelected( false );
        
        // hide the toolbar
        setVisible(false);
        
        m_bvcFrame.removeFrameTitleSupplier(this);
    }     

    /**
    * Enables/disables all button actions based on the parameter.
    */
    private void enableActions(boolean enable)
    {
        m_restrictedViewAction.setEnabled( enable );
        m_nextAction.setEnabled( enable );
        m_previousAction.setEnabled( enable );
        m_pathLabel.setEnabled( enable );
    }

    /**
    * Opens or closes the restricted view, depending on the select status
    * of the view button.
    */
    final void toggleRestrictedView()
    {
        MapViewDirector viewDirector = (MapViewDirector)m_bvcFrame.getActiveViewDirector();
        
        if ( !m_restrictedViewButton.isSelected() )
        {
            viewDirector.closeRestrictedView();
        }
        else
        {
            viewDirector.clearFilterOnMapViews();
            viewDirector.displayRestrictedView((Vector)m_paths.elementAt(m_currentPath - 1));
        }
    }
    
    
    /**
    * Changes the currently selected path and the path information label to
    * reflect this change. Also updates the GUI depending on whether
    * or not the restricted view is currently turned on or off. If it is on
    * update the view, if it is off then update the hidden nodes.
    */
    final void changePath(boolean forward)
    {
        if (forward)
        {
            // There is no bounds check. m_currentPath stays within 1..m_maxPath only because the
            // actions are disabled at either end.
            m_currentPath++;
        }
        else
        {
            m_currentPath--;
        }
        if (m_currentPath == 1)
        {
            m_previousAction.setEnabled(false);
        }
        else
        {
            m_previousAction.setEnabled(true);
        }
        if (m_currentPath == m_maxPath)
        {
            m_nextAction.setEnabled(false);            
        }
        else
        {
            m_nextAction.setEnabled(true);            
        }
        setPathText();
        MapViewDirector viewDirector = (MapViewDirector)m_bvcFrame.getActiveViewDirector();
        if (!m_restrictedViewButton.isSelected())
        {
            viewDirector.filterMapViews();            
        }
        else
        {
            // The restricted view is closed and reopened so that it shows the newly selected path.
            viewDirector.closeRestrictedView();
            viewDirector.displayRestrictedView((Vector)m_paths.elementAt(m_currentPath - 1));
        }
    }
    
    /**
    * Returns a list of Map item that make up the currently selected path.
    */    
    public Vector getItemList()
    {
        // Throws ArrayIndexOutOfBoundsException if there are no paths, and NullPointerException
        // after closeTracePath.
        return (Vector)m_paths.elementAt(m_currentPath - 1);
    }
    
    /**
    * Must return true if the FilteredViewSupplier is enabled.
    */
    public boolean isFilteringEnabled()
    {
        // Filtering is always on while this supplier is registered with the view director.
        return true;
    }
    
    /**
    * Displays the current path number.
    */
    private void setPathText()
    {
        if ( (m_paths != null) && (m_paths.size() != 0) )
        {
            // The pattern receives the current path number and the total. For example, 2 and 5
            // when the second of five paths is shown.
            String s = s_resourceHandler.getString("paths");
            Integer[] o = new Integer[2];
            o[0] = new Integer(new Integer(m_currentPath));
            o[1] = new Integer(new Integer(m_maxPath));
            s = MessageFormat.format(s, o);
            m_pathLabel.setText(s);
        }
        else
        {
            String s = s_resourceHandler.getString("nopaths");
            m_pathLabel.setText(s);
        }
    }
}
