package com.calvavex.wsd.tns.baseapiprivate.menus;

import com.calvavex.wsd.tns.baseapiprivate.bvcframe.BaseApi_BVCFrame;
import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandHelperInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.Vector;

/**
 * This gives client commands the frame's selection and state through BaseApi wrapper types rather
 * than the frame's own classes.
 */
public class BaseApi_ClientCommandHelper implements BaseApi_ClientCommandHelperInterface
{
	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------

	/** reference to the frame - used to find the selected entities, etc based on the active view */
	private BVCFrame m_frame;

	// -----------------------------------------------------------------------
	// Initialization
	// -----------------------------------------------------------------------

	public BaseApi_ClientCommandHelper(BVCFrame frame)
	{
		m_frame = frame;
	}

	
	// -----------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------

	/**
	 * Returns a Vector of BaseApi_DRItemID of the currently selected items
	 * in the current ViewDirector for the parent BVCFrame
	 * 
	 * @return A Vector of BaseApi_DRItemID
	 */
	public Vector getCurrSelection()
	{
		// By default only the directly selected items are returned, without related items.
		return getCurrSelection(false);
	}// end public Vector getCurrSelection()
	
	/**
	 * Returns a Vector of BaseApi_DRItemID of the currently selected items
	 * in the current ViewDirector for the parent BVCFrame.<br>
	 * This allows for expanding the selection list (to include related items).
	 * 
	 * @return A Vector of BaseApi_DRItemID
	 */
	public Vector getCurrSelection(boolean expandedList)
	{
		// These are ViewItem's
		Vector baseSelList = m_frame.getActiveViewDirector().getSelectionList(expandedList);
		
		// Items without a database ID are skipped, so the result can be shorter than the
		// selection. The order of the remaining items is kept.
		Vector safeSelList = new Vector(baseSelList.size());
		
		// create some safe, public BaseApi Interfaces for each selected item
		for (int i = 0; i < baseSelList.size(); i++)
		{
			DRItemID currId = ((ViewItem)baseSelList.elementAt(i)).getDatabaseItemID();
			
			if (currId != null)
				safeSelList.addElement(new BaseApi_DRItemID(currId));
		}

		return safeSelList;
	}// end public Vector getCurrSelection(boolean)



	/**
	 * Returns the parent BVCFrame
	 * 
	 * @return The parent BVCFrame
	 */
	public BaseApi_BVCFrameInterface getParentFrame()
	{
		// wrap the frame in a safe, public BaseApi Interface
		return new BaseApi_BVCFrame(m_frame);
	}// end public BaseApi_BVCFrameInterface getParentFrame()

	/**
	 * Is the current active document an open document?  Returns true is there's an
	 * open document.  False if 'new' is active.
	 * 
	 * @return Returns true is there's an open document.  False if 'new' is active.
	 */
	public boolean isOpenDocument()
	{
		// A null atlas name means no document is open, which is the 'new' case.
		return (m_frame.getOpenAtlasName() != null);
	}
	
	/**
	 * Is the client connected to a server?
	 * 
	 * @return True - client has a server, false otherwise.
	 */
	public boolean isConnectedServer()
	{
		// The client counts as connected whenever the frame returns any server object.
		return (m_frame.getServer() != null);
	}
}
