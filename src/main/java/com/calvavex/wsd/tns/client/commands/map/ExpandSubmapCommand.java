package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;
import java.util.Vector;

/**
 * Expand a submap.
 */
public class ExpandSubmapCommand extends ClientCommand {
   public ExpandSubmapCommand(BVCFactory factory, BVCFrame receiver) {
      super(factory, receiver, OPEN_DOCUMENT_COMMAND);
   }

   public void execute(Point atLocation) {
	  
    	// When locked out the command does nothing.
    	boolean isLockedOut = checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_UNGROUP_DEVICES);
		
		if (!isLockedOut)		{ 
			Vector currentSelection = getCurrentSelection().getSelection();
			MapView activeView =
    			((MapViewDirector)m_parentFrame.getActiveViewDirector()).getActiveMapView();
			// Casts the first selected item, relying on checkState having allowed a single
			// non-GBTSubnet submap.
			activeView.expandSubmap((GSubMap)currentSelection.get(0));
			// Bounds are recomputed after the expansion changes what the view contains.
			activeView.updateMapBounds();
		}	  
   }

   /*
    * Enable if a single submap is selected that is not a GBTSubnet.
    */
   public boolean checkState() {
      if (m_parentFrame.getActiveViewDirector() == null || !m_parentFrame.getActiveViewDirector().checkCommandState(this)) {
         setEnabled(false);
         return false;
      }
      Vector v = getCurrentSelection().getSelection();

      boolean enable = false;
      if (v != null && v.size() == 1) {
         Object gno = v.get(0);
         // GBTSubnet is a GSubMap but is excluded, so expansion never applies to it.
         if (gno instanceof GSubMap && !(gno instanceof GBTSubnet)) {
            enable = true;
         }
      }
      setEnabled(enable);
      return enable;
   }

   /*
    * Returns the state of this command's pull-right menu entry.
    * @return state of pulldown<ul>
    * <li> PULL_RIGHT_PARTICIPATE_NO (1) = not in the menu </li>
    * <li> PULL_RIGHT_PARTICIPATE_ENABLED (2) = an enabled item (on one Submap) </li>
    * <li> PULL_RIGHT_PARTICIPATE_DISABLED (3) = a disabled item (on multiple Submaps) </li>
    * </ul>
    */
   public int participateInPullRight(Vector sel, boolean b) {

	   int result = PULL_RIGHT_PARTICIPATE_NO;
       if (!m_parentFrame.getActiveViewDirector().checkCommandState(this)) 	return result;

	   // A null selection leaves the result at PULL_RIGHT_PARTICIPATE_NO.
	   if (sel != null) {

		   	boolean isSubmapSelected = false;
		   	boolean isNonSubmapSelected = false;
		   	int numberOfSelectedItems = sel.size();
		   	for (int i = 0; i < numberOfSelectedItems; i++) {

			   	GNetObject gno = (GNetObject)sel.elementAt(i);
				// A GBTSubnet counts as a non-submap here, so selecting one keeps the entry out of the menu.
				if (gno instanceof GSubMap && !(gno instanceof GBTSubnet)) {
				isSubmapSelected = true;
			   	}	else {
					isNonSubmapSelected = true;
			   	}

		   	}  // end for each selected item

		   	 // if only one item is selected and is a submap then the entry is enabled
		    if (isSubmapSelected && !isNonSubmapSelected && numberOfSelectedItems == 1)
		       result = PULL_RIGHT_PARTICIPATE_ENABLED;
		    else if (isSubmapSelected && !isNonSubmapSelected && numberOfSelectedItems > 1) {
		       result = PULL_RIGHT_PARTICIPATE_DISABLED; 	// multiple Submaps: a disabled item
		    }

	   	}
	
		return result;
	}
}
