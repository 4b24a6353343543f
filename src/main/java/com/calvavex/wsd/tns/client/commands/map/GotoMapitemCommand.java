package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Navigates the active view to the map item given with
 * setItemID(DRItemID id).
 */
public class GotoMapitemCommand extends ClientCommand {

	public GotoMapitemCommand(BVCFactory factory, BVCFrame receiver) {
		// With this constructor the frame is not brought to front and m_zoomInToSubmap keeps its
		// default of true.
		super(factory, receiver, OPEN_DOCUMENT_COMMAND, false);
	}

	public GotoMapitemCommand(BVCFactory factory, BVCFrame receiver, boolean bringParentFrameToFront) {
		this(factory, receiver);
		m_bringParentFrameToFront = bringParentFrameToFront;
		m_zoomInToSubmap = true;
	}

	public GotoMapitemCommand(BVCFactory factory, BVCFrame receiver,
					boolean bringParentFrameToFront, 
					boolean zoomInToSubmap) {
		this(factory, receiver);
		m_bringParentFrameToFront = bringParentFrameToFront;
		m_zoomInToSubmap = zoomInToSubmap;
	}

	public void execute(Point atLocation) {
		// setItemID must be called before execute; otherwise an error is logged and nothing
		// happens.
		if (m_id == null) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "GotoMapItem command launched " +
								"without setting MapItemID.");
			}
			return;
		}
		
		if (m_bringParentFrameToFront) {
			m_parentFrame.toFront();
		}
		NetworkViewDirector activeViewDirector = m_parentFrame.getActiveViewDirector();
		if (activeViewDirector instanceof MapViewDirector) {
			// m_success is only updated here; the other branch leaves the previous value.
			m_success = ((MapViewDirector)activeViewDirector).getActiveMapView().gotoObject(m_id, m_zoomInToSubmap);
		} else if (activeViewDirector != null) {
			// A frame without a view director (3RMA, 3RMC) has no map to go to; one of another
			// kind (3NA) has no map view to name as the source, so its views all get the item.
			m_parentFrame.getActiveViewDirector().
				fireNavigateToItem(null, m_id);
		}
	}

	public void setItemID(DRItemID id) {
		// Kept after execute, so a later execute goes to the same item unless it is set again.
		m_id = id;
	}

	public boolean wasSuccessful() {
		return m_success;
	}

	protected DRItemID m_id;

	protected boolean m_success = false;

	protected boolean m_bringParentFrameToFront = false;

	protected boolean m_zoomInToSubmap = true;

	private static Logger s_logger = Logger.getLogger(GotoMapitemCommand.class.getName());
}
