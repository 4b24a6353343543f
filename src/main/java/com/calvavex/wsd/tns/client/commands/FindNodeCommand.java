package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeCallbackIf;
import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Command to find a node in an atlas.
 */
public abstract class FindNodeCommand extends ClientCommand implements ClientCommandCallbackIf, FindNodeCallbackIf
{
    /**
     * Static, so one lock covers every instance and subclass: only one find dialog can be open at
     * a time. It is set on the command queue thread and cleared by findClosed, without
     * synchronization.
     */
    protected static boolean s_lockOn = false;
    /**
     * Assigned on the event dispatch thread after the dialog is created. It stays null between
     * taking the lock and that point, so closeFindDialog does nothing during that window.
     */
    protected static FindNodeDlg s_dlg;

    /**
     * Constructor.
     *
     * @param factory the <code>BVCFactory</code> object.
     * @param receiver the <code>BVCFrame</code> the command is issued on.
     */
    public FindNodeCommand( BVCFactory factory, BVCFrame receiver )
    {
        super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    } // end FindNodeCommand()

    /**
     * Executes the find node operation.
     * The command will not displayed the FIND dialog when a FIND dialog is
     *   already opened, and so the command is lock-out until
     *   <code>findClosed</code> be called.
     * The atLocation parameter is not used, so its value is insignificant.
     *
     * @param atLocation the location to display the FIND dialog.
     */
    public void execute( Point atLocation )
    {
        callbackInThread( ClientCommand.getClientCmdQ(), this );
    } // end execute()

    /**
     * This method will be called by the ClientCmdQThread to execute
     * the command.
     */
    public void threadCallback()
    {
        MapPreferences mapPrefs;
        // Final so the Runnable below can capture it.
        final int labelType;

        // if current preferences is of MapPreferences type, get the label type from it
        // else fall back to label type 0
        Object obj = m_parentFrame.getUserPreferences();
        if ( obj instanceof MapPreferences )
        {
            mapPrefs = (MapPreferences) obj;
            labelType = mapPrefs.getLabelType();
        }
        else
        {
            // Preferences that are not MapPreferences fall back to label type 0.
            labelType = 0;
        }

        // lock the find command
        if (s_lockOn == false)
        {
           s_lockOn = true;
           
           // show a FIND dialog
           SwingUtilities.invokeLater
           (
               new Runnable()
               {
                   public void run()
                   {
                      // The command stays disabled until findClosed re-enables it.
                      setEnabled( false );
                      s_dlg = showFindNodeDlg( m_parentFrame, FindNodeCommand.this, labelType ) ;
                   }
               }
           );
        }

    } // end threadCallback()

    /**
     * Shows the FIND dialog.
     *
     * @param parent the parent <code>BVCFrame</code>
     * @param callback the <code>FindNodeCallbackIf</code> object
     * @param labelType the label type from the map preferences
     * @return the shown dialog
     */
    protected abstract FindNodeDlg showFindNodeDlg( BVCFrame parent, FindNodeCallbackIf callback, int labelType );

    /**
     * Releases the dialog lock on the command.  The FindNodeCommand
     *   object will refuse to execute another command before this
     *   function is called.
     * This method is called by the FIND dialog upon closing.
     */
    public void findClosed()
    {
        // The lock is released at once, but re-enabling is deferred to the event dispatch thread.
        s_lockOn = false;
        s_dlg = null;
        SwingUtilities.invokeLater
        (
            new Runnable()
            {
                public void run()
                {
                    setEnabled( true );
                }
            }
        );
    } // end findClosed()

    public boolean checkState()
    {
        // Keeps the enabled state in step with the shared lock.
        setEnabled(!s_lockOn);
        return !s_lockOn;
    } // end checkState()

    /**
     * A static method that can be called by an outside object to
     *   close the dialog.
     */
    public static void closeFindDialog()
    {
        // Static, and does nothing when no dialog is recorded.
        if ( s_dlg != null )
            s_dlg.closeFindDialog();
    } // end closeFindDialog()

}
