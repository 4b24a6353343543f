package com.calvavex.wsd.tns.server.device.sizing;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.network.NWGauge;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

/**
 * Represents a port aggregation. Implements a callback mechanism for
 * retrieving operational status information and bandwidth for all ports in the
 * aggregation.
 *
 * NOTE: This class is completely unsynchronized -- its expected that any
 * mutation taking place on this class will only take place from within a single
 * client thread.
 */
public class PortAggregation {

    private static final String IFSTACKSTATUS = "ifStackStatus";
    private static final String IFOPERSTATUS = "ifOperStatus";
    private static final String IFSPEED = "ifSpeed";

    private int m_ifIndex;
    private PortInfo[] m_children;
    private NWNetworkAccessInterface m_nw;
    private DRNodeInfo m_nodeInfo;
    private CMCommandQueue m_queue;

    public static interface PortStatusesRefreshedIfc {
	public void portStatusesRefreshed(PortAggregation aggregation);
    }

    /**
     * Constructor
     */
    PortAggregation(DRNodeInfo nodeInfo,
		    int aggregationIfIndex,
		    int[] childIfIndices) {

	// This node info is reused for every refreshPortStatuses request.
	m_nodeInfo = nodeInfo;

	// Construct the port info objects. The member variables of these
	// structures will be populated asynchronously upon calling
	// refreshPortStatuses().
	m_ifIndex = aggregationIfIndex;
	// Children start with a null status and speed 0 until a refresh fills them in.
	m_children = new PortInfo[childIfIndices.length];
	for (int i = 0; i < childIfIndices.length; i++)
	    m_children[i] = new PortInfo(childIfIndices[i]);

	// Get the monitoring queue that this object's SNMP operations will run
	// on.
	m_queue = SDToolkit.getMonitoringQueue();

	// Get a handle to the network access component.
	m_nw =
	    (NWNetworkAccessInterface) CFComponentFactory.getComponentFactory().getComponent(
		    "com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    }

    /**
     * Returns the ifIndex of this aggregation.
     */
    public int getIfIndex() {
	return m_ifIndex;
    }

    /**
     * Returns the number of interfaces that are a part of this aggregation.
     */
    public int getNumChildren() {
	return m_children.length;
    }

    /**
     * Returns an array of ifIndexs corresponding to the interfaces that are a
     * part of this aggregation.
     */
    public int[] getChildIfIndices() {
	// Returns a new array, so changing it does not affect the aggregation.
	int childIfIndices[] = new int[m_children.length];
	for (int i = 0; i < childIfIndices.length; i++)
	    childIfIndices[i] = m_children[i].getIfIndex();
	return childIfIndices;
    }

    /**
     * Returns the speed of the given child ifIndex, or -1 if no such child
     * exists.
     */
    public long getChildSpeed(int childIfIndex) {
	// -1 only when the ifIndex is not a child. A child that has never been refreshed reports 0.
	long speed = -1;
	for (int i = 0; i < m_children.length; i++) {
	    if (m_children[i].getIfIndex() == childIfIndex) {
		speed = m_children[i].getSpeed();
		break;
	    }
	}
	return speed;
    }

    /**
     * Used to set the child interfaces for this port. Reuses the existing
     * port info of child ports that remain in the aggregation.
     */
    void setChildPorts(int[] children) {
        // Ports that remain keep their PortInfo, so their last status and speed survive. For
        // example, {3, 5} replaced by {5, 7} reuses 5 and creates a blank 7. The result follows
        // the order of the given array.
        PortInfo[] newChildren = new PortInfo[children.length];
        for (int i = 0; i < children.length; i++) {
            PortInfo portInfo = null;
            for (int j = 0; j < m_children.length; j++)
                if (m_children[j].getIfIndex() == children[i]) {
                    portInfo = m_children[j];
                    break;
                }
            newChildren[i] = (portInfo != null) ? portInfo : new PortInfo(children[i]);
        }
        m_children = newChildren;
    }

    /**
     * Determines whether or not the set of child ports for an existing
     * PortAggregation has changed. The child ports are compared in order.
     */
    boolean haveChildPortsChanged(int[] childPorts) {
        // The comparison depends on order, so {3, 5} against {5, 3} counts as changed.
        if (childPorts.length != m_children.length)
            return true;
        for (int i = 0; i < childPorts.length; i++)
            if (childPorts[i] != m_children[i].getIfIndex())
                return true;
        return false;
    }

    /**
     * Returns true if the given ifIndex is a member of this port aggregation,
     * returns false otherwise.
     */
    public boolean contains(int childIfIndex) {
	boolean contains = false;
	for (int i = 0; i < m_children.length; i++)
	    if (m_children[i].getIfIndex() == childIfIndex) {
		contains = true;
		break;
	    }
	return contains;
    }

    /**
     * Returns the number of interfaces in this aggregation that are considered
     * "up". Returns 0 if no port statuses have been refreshed or if all child
     * ports were down at the time of the last refresh.
     */
    public int getNumUpPorts() {
	int numUpPorts = 0;
	// A null status, from no refresh yet or an unrecognised code, is not counted as up.
	for (int i = 0; i < m_children.length; i++)
	    if ((m_children[i].getOperStatus() != null) &&
		    m_children[i].getOperStatus().equals(InterfaceOperationalStatus.UP)) {
		numUpPorts++;
	    }
	return numUpPorts;
    }

    /**
     * Updates the status and speed info for each of the ports that are a
     * member of this aggregation. Notifies the specified callback object
     * when complete.
     */
    public void refreshPortStatuses(final PortStatusesRefreshedIfc callback) {

	// Build the data structure needed by the network layer.
	final NWRequest req = new NWRequest(null, m_nodeInfo);

	// Add all the attributes of interest to the NW request object.
	for (int i = 0; i < m_children.length; i++) {
	    // The child's ifIndex is the instance index. Each child adds two attributes to the
	    // request.
	    String index = Integer.toString(m_children[i].getIfIndex());
	    req.addAttribute(IFOPERSTATUS, 0, index, null, 0);
	    req.addAttribute(IFSPEED, 0, index, null, 0);
	}

	m_nw.get(null, new NWSnmpEventInterface() {
	    public void handleSnmpEvent(NWSnmpEvent event) {

		// This loop reads m_children when the reply arrives, not the array that was current when
		// the request was built.
		for (int i = 0; i < m_children.length; i++) {
		    String index = Integer.toString(m_children[i].getIfIndex());

		    NWValueInfo valInfo = new NWValueInfo();
		    // Values are set only when present, so a missing reply keeps the port's previous
		    // status.
		    if (req.getValue(IFOPERSTATUS, 0, index, valInfo) &&
			    valInfo.getRawValue() != null) {
			NWInteger operStatus = (NWInteger) valInfo.getRawValue();
			m_children[i].setOperStatus(operStatus.getInt());
		    }

		    // valInfo is reused from the status lookup. The success check guards against reading
		    // stale data from it.
		    if (req.getValue(IFSPEED, 0, index, valInfo) &&
			    valInfo.getRawValue() != null) {
			NWGauge speed = (NWGauge) valInfo.getRawValue();
			m_children[i].setSpeed(speed.getLong());
		    }
		}

		// Called whether or not every value came back. The request's error state is not checked.
		callback.portStatusesRefreshed(PortAggregation.this);
	    }
	}, m_queue, req, null);
    }

    public String toString() {

	// Output looks like "Parent = 10 children = 1 up, 2", where port 2 has no status yet.
	StringBuffer descr = new StringBuffer().append("Parent = ").append(m_ifIndex).append(
		" children = ");
	for (int i = 0; i < m_children.length; i++) {
	    descr.append(m_children[i]);
	    if (i != m_children.length - 1)
		descr.append(", ");
	}

	return descr.toString();
    }

    /**
     * Holds information about a single port, including ifIndex, operational
     * status and bandwidth.
     */
    private static class PortInfo {
	private int m_ifIndex;
	private InterfaceOperationalStatus m_operStatus;
	private long m_speed;

	PortInfo(int ifIndex) {
	  m_ifIndex = ifIndex;
	}

	public boolean equals(Object obj) {
	  if (!(obj instanceof PortInfo))
	    return false;
	  PortInfo portInfo = (PortInfo) obj;
	  return (m_ifIndex == portInfo.m_ifIndex);
	}

	int getIfIndex() {
	    return m_ifIndex;
	}

	InterfaceOperationalStatus getOperStatus() {
	    return m_operStatus;
	}

	long getSpeed() {
	    return m_speed;
	}

	void setOperStatus(int status) {
	    // An unrecognised status code stores null and replaces any earlier status.
	    m_operStatus = InterfaceOperationalStatus.fromInt(status);
	}

	void setSpeed(long speed) {
	    m_speed = speed;
	}

	public String toString() {
	    StringBuffer descr = new StringBuffer().append(m_ifIndex);
	    if (m_operStatus != null)
		descr.append(" ").append(m_operStatus);
	    return descr.toString();
	}

    }

}
