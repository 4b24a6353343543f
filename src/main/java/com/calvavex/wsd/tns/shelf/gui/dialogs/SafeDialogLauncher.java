package com.calvavex.wsd.tns.shelf.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.SwingUtilities;

/**
 * Launches dialogs so that they do not get in the way of a modal dialog that is already showing.
 * If a modal dialog is open, the new dialog is shown disabled and unfocusable until the modal one goes away.
 */
public class SafeDialogLauncher {

	public static void launchDialog(final Frame parent, final Dialog dialog){
		// Callers off the event thread re-post themselves, so the modal search and show always run
		// on the event dispatch thread.
		if( SwingUtilities.isEventDispatchThread() ){
			launchDialog( parent, dialog, false );
		}else{
			SwingUtilities.invokeLater( new Runnable(){
				public void run() {
					launchDialog( parent, dialog );
				}
			});
		}
	}

	/**
	 * bShown is true when an earlier pass already showed the dialog disabled. Then only the
	 * re-check and enabling remain.
	 */
	private static void launchDialog(final Frame parent, final Dialog dialog, boolean bShown){
		final Window modalDlg = findModalDlg( parent );
		if( modalDlg != null ){
			if( !bShown ){
				dialog.setFocusableWindowState( false );
				dialog.setEnabled( false );
				dialog.show();
				modalDlg.requestFocus();
			}

			HierarchyListener modalListener = new HierarchyListener(){
				public void hierarchyChanged(HierarchyEvent e) {
					// Runs on the modal dialog's next showing change. The relaunch searches again
					// from parent, so another open modal dialog just repeats the wait.
					if( (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 ){
						modalDlg.removeHierarchyListener( this );
						launchDialog( parent, dialog, true);
					}
				}
			};
			modalDlg.addHierarchyListener( modalListener );
		}else{
			dialog.setFocusableWindowState( true );
			dialog.setEnabled( true );
			if( !bShown ){
				dialog.show();
			}
		}
	}
	
	/**
	 * Returns the given window if it is a visible modal dialog, otherwise searches its
	 * owned windows recursively; returns null if none is found.
	 * */
	public static Window findModalDlg(final Window parent){
	
		Window retVal = null;

		// Depth-first search. Only the first visible modal dialog found is returned.
		if( parent.isVisible() && parent instanceof Dialog && ((Dialog)parent).isModal() ){
			retVal= parent;
		}
		else{
		
			Window[] childWindows = parent.getOwnedWindows();

			for( int i=0; i < childWindows.length; i++ ){
				retVal = findModalDlg(childWindows[i]);
				if( retVal != null )
					return retVal;
			}
		}
		
		return retVal;
	}
	
}
