package com.calvavex.wsd.tns.server.tools.merge;

/**
 * Class MGLinkPropertyChange. This is the class that maintains information
 * about a change between an old and new imported topology database.
 *
 */
public class MGLinkPropertyChange extends MGPropertyChange {
    /**
     * Powers of two, so several flags can be combined in one change.
     */
    public final static int SPEED = 1;
    public final static int DUPLEX = 2;
    public final static int RESILIENCE = 4;
    public final static int TRUNKING = 8;

    private MGLinkMergeInfo m_oldLink;
    private MGLinkMergeInfo m_newLink;

    /**
     * Constructor for the MGLinkPropertyChange object
     *
     * @param oldLink
     * @param newLink
     */
    public MGLinkPropertyChange(MGLinkMergeInfo oldLink, MGLinkMergeInfo newLink) {
        m_oldLink = oldLink;
        m_newLink = newLink;

        // Flags are computed once here. Later swapping of the ends does not recompute them.
        checkForChanges();
    }

    /**
     * Constructor for the MGLinkPropertyChange object
     *
     * @param change  the change to copy
     * @param deep  if true, copies of the link objects are made
     */
    public MGLinkPropertyChange(MGLinkPropertyChange change, boolean deep) {
        super(change);

        if (deep) {
            // The new link objects still share their end objects with the source, so swapping ends
            // on this copy does not reorder the source.
            m_oldLink = new MGLinkMergeInfo(change.m_oldLink);
            m_newLink = new MGLinkMergeInfo(change.m_newLink);
        }
        else {
            m_oldLink = change.m_oldLink;
            m_newLink = change.m_newLink;
        }
    }

    /**
     * Check for changes in the link between the old and new imported files
     */
    private void checkForChanges() {
        // Comparison happens only when all four ends have ports. Otherwise no flag is set.
        if (m_oldLink.m_end[0].m_ports.length > 0 &&
                m_oldLink.m_end[1].m_ports.length > 0 &&
                m_newLink.m_end[0].m_ports.length > 0 &&
                m_newLink.m_end[1].m_ports.length > 0) {
            PortChangeHelper oldh = new PortChangeHelper(m_oldLink.m_end[0].m_ports,
                    m_oldLink.m_end[1].m_ports);
            PortChangeHelper newh = new PortChangeHelper(m_newLink.m_end[0].m_ports,
                    m_newLink.m_end[1].m_ports);
            // A flag is set only when the old and new states differ.
            if (oldh.getState(SPEED) != newh.getState(SPEED)) {
                set(SPEED);
            }
            if (oldh.getState(DUPLEX) != newh.getState(DUPLEX)) {
                set(DUPLEX);
            }
            if (oldh.getState(TRUNKING) != newh.getState(TRUNKING)) {
                set(TRUNKING);
            }
            if (oldh.getState(RESILIENCE) != newh.getState(RESILIENCE)) {
                set(RESILIENCE);
            }
        }
    }

    /**
     * Gets the old link object
     *
     * @return The link object
     */
    public MGLinkMergeInfo getOldLink() {
        return m_oldLink;
    }

    /**
     * Gets the new link object
     *
     * @return The link object
     */
    public MGLinkMergeInfo getNewLink() {
        return m_newLink;
    }

    /**
     * Gets the old end point of a link.
     *
     * @param end The end point index
     * @return The end of the link or null
     */
    public MGItemAndPorts getOldEnd(int end) {
        // end must be 0 or 1. The result is null when the link was built without link info.
        return m_oldLink.m_end[end];
    }

    /**
     * Gets the new end point of a link.
     *
     * @param end The end point index
     * @return The end of the link or null
     */
    public MGItemAndPorts getNewEnd(int end) {
        return m_newLink.m_end[end];
    }

    /**
     * Swaps the end points of the link.
     */
    public void swapOverLinkEnds() {
        // Both links are swapped together so the same index names the same end in old and new.
        m_oldLink.swapEnds();
        m_newLink.swapEnds();
    }

    /**
     * Gets the string representation of the link.
     *
     * @return The link string representation
     */
    public String toString() {
        // The text starts with the old link's ends, in their current order.
        StringBuffer sb = new StringBuffer(m_oldLink.toString());
        sb.append(" changed:");

        if (hasChanged(SPEED)) {
            sb.append(" speed");
        }
        if (hasChanged(DUPLEX)) {
            sb.append(" duplex");
        }
        if (hasChanged(TRUNKING)) {
            sb.append(" trunking");
        }
        if (hasChanged(RESILIENCE)) {
            sb.append(" resilience");
        }
        return sb.toString();
    }
}
// EOF
