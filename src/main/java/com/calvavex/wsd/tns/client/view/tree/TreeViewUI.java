package com.calvavex.wsd.tns.client.view.tree;

import com.calvavex.wsd.tns.client.view.NetworkView;
import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.basic.BasicTreeUI;

/**
 * class implements the plaf for the jtree
 * to set up focus listeners which listen for changes
 * in focus for the jtree
 */
public class
TreeViewUI extends WindowsTreeUI
{
    /**
     * parent view for the jtree
     */
    private NetworkView m_networkView;

    /**
     * constructor
     */
    public
    TreeViewUI( NetworkView networkView )
    {
        super();
        m_networkView = networkView;
    }

    /**
     * installs the focus listener that reports focus changes
     * to the notifier of the parent networkview
     */
    protected FocusListener
    createFocusListener()
    {
        // BasicTreeUI installs whatever this returns as the tree's focus listener.
        return new TreeViewUI.FocusHandler( this );
    }

    /**
     * class implements the FocusHandler
     * that is responsable for passing focus changes to
     * the notifier for the parent networkview
     */
     public static class
     FocusHandler extends BasicTreeUI.FocusHandler
     {
        private final TreeViewUI treeViewUI;

         public
         FocusHandler(TreeViewUI treeViewUI)
         {
             // BasicTreeUI.FocusHandler is an inner class, so it needs an enclosing UI instance;
             // the one passed in serves.
             treeViewUI.super();
             this.treeViewUI = treeViewUI;
         }

         /**
          * send the focus change to the notifier
          */
         public void
         focusGained( FocusEvent e )
         {
             // Default handling keeps the focus repaint. Only gains are reported; focus loss sends
             // nothing.
             super.focusGained( e );
             treeViewUI.m_networkView.getNetworkViewNotifier().fireViewFocusChanged( treeViewUI.m_networkView );
         }
     }
}
