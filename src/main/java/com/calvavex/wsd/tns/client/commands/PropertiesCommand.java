/*
 * Opens a properties dialog for either a selection fixed when the command was built or the frame's
 * current selection, and enables itself only when that selection holds something the dialog can
 * show. getSelection chooses between the two sources, and checkState, isSelectionValid and execute
 * all read through it. So a command built with an explicit vector keeps using that vector whatever
 * the user selects later.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.client.view.ViewItem;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class PropertiesCommand extends ClientCommand 
{
   /**
    * Set only by the constructor that takes a vector. While null, every check and the dialog use
    * the frame's current selection instead.
    */
   protected SelectionInfo m_selection;

   public PropertiesCommand(BVCFactory factory, BVCFrame receiver) {
      super(factory, receiver, OPEN_DOCUMENT_COMMAND);
   }

   public PropertiesCommand(BVCFactory factory, BVCFrame receiver, Vector selection) {
       super(factory, receiver, OPEN_DOCUMENT_COMMAND);
       m_selection = new SelectionInfo(selection);
   }

   public void execute(Point atLocation) 
   {
      // The dialog is built on the calling thread, and only showing it is deferred to the Swing
      // event thread.
      final PropertiesDialog propDlg = new PropertiesDialog(m_parentFrame, m_parentFrame, getSelection());
      SwingUtilities.invokeLater(new Runnable() 
      {
         public void run()
         {
            propDlg.show();
         }
      });
   }

    private SelectionInfo getSelection() 
    {
    	SelectionInfo selection;
    	if (m_selection == null) 
    	{
    		selection = getCurrentSelection();
    	} 
    	else 
    	{
    		selection = m_selection;
    	}
    	return (selection);
    }

   public boolean checkState() 
   {
      // Enabled only when items are selected and at least one of them passes isSelectionValid.
      boolean retVal = getSelection().areItemsSelected();
      if (retVal) 
      {
         retVal = isSelectionValid();
      }

      setEnabled(retVal);
      return retVal;
   }

   
   /**
    * Properties command always participates in
    * the 'pull-right' menu.
    */
   public int 
   participateInPullRight(Vector selection, boolean isSourceNodes) {
   		// Returns the enabled value whatever the selection or isSourceNodes flag.
   		return PULL_RIGHT_PARTICIPATE_ENABLED; 
   }


   /**
    * Returns true at the first non-null database id. Otherwise it scans the view items for a port
    * mapping without a database id or any traffic statistics link. For example, a database
    * selection of [null] beside one GConnMap whose id is null fails the first loop and passes the
    * second.
    */
   private boolean isSelectionValid() {
      //If there is at least one item in the selection with a
      //database item id then valid
      Vector ids = getSelection().getDatabaseSelection();
      if (ids != null && ids.size()>0)
      {
         for (int i=0;i<ids.size();i++) 
         {
            if (ids.elementAt(i)!=null) { return true; }
         }
      }

      Vector v = getSelection().getSelection();

       if (v != null) 
       {
           // Port mappings (GConnMap) without a database item and
           // traffic statistics links (GBTFollowLink) are valid
           for (int i=0;i<v.size();i++) 
           {
               // Each element of the view selection is cast to ViewItem.
               ViewItem vi = (ViewItem)v.elementAt(i);
               if (vi instanceof GConnMap && vi.getDatabaseItemID()==null)
               {
                   return true;
               }
               else if (vi instanceof GBTFollowLink)
               {
                   return true;
               }
           }
       }
       else 
       {
            // A null view selection counts as invalid.
            return false;
       }
       return false;
   }
   
}
