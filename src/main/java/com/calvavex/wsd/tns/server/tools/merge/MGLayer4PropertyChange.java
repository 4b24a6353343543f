package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.datarep.DRLayer4Info;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * Detects layer 4 property changes between an old and a new node.
 *
 */
public class MGLayer4PropertyChange extends MGNodeChange {
	public static final int LAYER4_REDIR_STATUS = 1;
	public static final int LAYER4_FREE_CACHE_ENTRIES = 2;


	/**
	 * Constructor for the MGLayer4PropertyChange object
	 *
	 * @param oldNode
	 * @param newNode
	 */
	public MGLayer4PropertyChange(DRNodeInfo oldNode, DRNodeInfo newNode) {
		super(oldNode, newNode);
	}

	/**
	 * Compares the layer 4 information of the old and new node.
	 */
	private void performNodeChecks() {
		// With no old node there is nothing to compare and no flag is set. When an old node
		// exists, m_newNode must not be null.
		if (m_oldNode != null) {
			DRLayer4Info oldLayer4 = m_oldNode.getLayer4Info();
			DRLayer4Info newLayer4 = m_newNode.getLayer4Info();

			if (oldLayer4 != null || newLayer4 != null) {

				// If layer 4 becomes disabled or enabled from/to unknown or off
				// mark status changed
				if ((oldLayer4 == null) ^ (newLayer4 == null)) {
					set(LAYER4_REDIR_STATUS);
					set(LAYER4_FREE_CACHE_ENTRIES);
				}
				else {
					// Both infos are non-null here: the case of exactly one null is handled above,
					// and both null is excluded by the outer test.
					if (oldLayer4.getFreeCacheEntries() !=
							newLayer4.getFreeCacheEntries()) {
						set(LAYER4_FREE_CACHE_ENTRIES);
					}
					if (oldLayer4.getL4RedirectionEnabled() !=
							newLayer4.getL4RedirectionEnabled()) {
						set(LAYER4_REDIR_STATUS);
					}
				}
			}
		}
	}


	/**
	 * Checks for changes and notifies the sink if any were found.
	 *
	 * @param sink
	 */
	public void fireChanges(MGMergeSinkMux sink) {
		// Checks run here rather than in the constructor, so they happen only when changes are
		// fired.
		performNodeChecks();
		if (hasChanged()) {
			sink.layer4NodeChanged(this);
		}
	}
}
