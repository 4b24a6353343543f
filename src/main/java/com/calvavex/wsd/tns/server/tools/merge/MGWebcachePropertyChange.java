package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRWebcacheInfo;

/**
 * Class describing all changes for a single WEBCACHE switch.
 */
public class MGWebcachePropertyChange extends MGNodeChange {
	/**
	 * "Caching mode has changed" identifier flag.
	 */
	public static final int CACHING_MODE = 1 << 0x00;

	/**
	 * Creates a new instance of MGWebcachePropertyChange.
	 *
	 * @param oldNode The old node.
	 * @param newNode The new node.
	 */
	public MGWebcachePropertyChange(DRNodeInfo oldNode, DRNodeInfo newNode) {
		// No comparison happens here. The flags are filled in only when fireChanges runs
		// performNodeChecks.
		super(oldNode, newNode);
	}

	/**
	 * Performs all Webcache property change checks.
	 */
	private void performNodeChecks() {
		// With no old node nothing is compared and no flag is set. When an old node exists,
		// m_newNode must be non-null.
		if (m_oldNode != null) {
			DRWebcacheInfo oldCache = m_oldNode.getWebcacheInfo();
			DRWebcacheInfo newCache = m_newNode.getWebcacheInfo();
			// If both nodes lack webcache info, the caching mode is treated as unchanged.
			if ((oldCache != null) || (newCache != null)) {
				// If one is null and the other is not, then something changed
				if ((oldCache == null) ^ (newCache == null)) {
					set(CACHING_MODE);
				// Both must be non-null, so check for caching mode changes
				} else if (oldCache.getCachingMode() != newCache.getCachingMode()) {
					set(CACHING_MODE);
				}
			}
		}
	}

	/**
	 * If this node has changed from the old node information perform notification.
	 *
	 * @param sink Merge sink mux to notify if value has changed.
	 */
	public void fireChanges(MGMergeSinkMux sink) {
		// fill in bits with Webcache change knowledge
		performNodeChecks();

		// This must follow performNodeChecks, which is the only place CACHING_MODE gets set.
		if (hasChanged()) {
			sink.webcacheNodeChanged(this);
		}
	}
}
