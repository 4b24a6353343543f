package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class listens to the output of the merge sorter and passes updates to
 * all merge sinks.
 * This class will also stop link updates from being passed for items that
 * have had a port change.
 */
public class MGMergeSinkMux extends CFSinkMultiplexer
{

	/**
	 * Debug and error logging are guarded by isEnabledFor, so message strings are only built when
	 * that level is on.
	 */
	private static Logger s_logger = Logger.getLogger(MGMergeSinkMux.class.getName());

	/**
	 * Replaced with a new table by doNewMerge and emptied by reset, so getOldNode only finds nodes
	 * between those two calls.
	 */
	private Hashtable          m_nodes        = new Hashtable(); // node id -> node info from the old map
	/**
	 * Holds getUniqueKey() values, not the items themselves. Entries stay until reset, so one port
	 * change suppresses link adds and removes for the rest of the merge.
	 */
	private HashSet            m_portChanges  = new HashSet();   // Set of items that had a port change
	/**
	 * Holds link info ids. The first linkChanged for an id is passed on and later ones are dropped
	 * until reset.
	 */
	private HashSet            m_linkChanges  = new HashSet();   // Set of link ids already passed as changed

	/**
	 * Stays 0 until doNewMerge runs, and reset does not clear it, so a later merge keeps the
	 * previous value unless doNewMerge runs again.
	 */
	private int                m_labelType;                      // the type of label to set for output items

	/**
	 * constructor.
	 * @param cf
	 *               The component factory to pass to the result objects
	 */
	public MGMergeSinkMux(CFComponentFactory cf,
	                      CMCommandQueue      q,
	                      CFFinishedInterface client)
	{
		super(cf, "Merge Sink", q, client);
	}

	/**
	 * Called when a new merge is starting.
	 * Reads the label type from the database preferences and caches the
	 * nodes of the old map.
	 */
	public void doNewMerge()
	{
		// The database component is looked up on every call, so the label type and node cache
		// reflect the database at the start of this merge.
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		Object prefs = db.getPreferences();
		// Falls back to 0 when the preferences are not MapPreferences, including when
		// getPreferences returns null.
		m_labelType = prefs instanceof MapPreferences ? DRMapItemInfo.getDBLabelType(((MapPreferences)prefs).getLabelType()) : 0;
		// A new table is built instead of clearing the old one, so no node survives from an
		// earlier merge that never reached mergeFinished.
		m_nodes = new Hashtable();
		Vector v = db.getAllNodeInfos();
		for (int i=0;i<v.size();++i) {
			DRNodeInfo ni = (DRNodeInfo)v.get(i);
			// Keyed by node id. If two infos share an id, the later one in the vector wins.
			m_nodes.put(ni.getId(), ni);
		}
	}

	/**
	 * Resets internal flags and caches.
	 * <p>
	 * Note that it should really be called shutdown not reset because it
	 * will be called once at the end of a sucessful merge or an aborted one.
	 * If an aborted merge is then re-done, that doNewMerge method gets called
	 * again.
	 */
	private void reset()
	{
		m_nodes.clear();
		m_portChanges.clear();
		m_linkChanges.clear();
	}

	/**
	 * passed when a merge finished.
	 * The class passes this to all sinks.
	 * reset() gets called.
	 * @param successFlag
	 *               Flag indicating if the merge finished successfully.
	 */
	public void mergeFinished(boolean successFlag)
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "MR: Merge finished (" + successFlag + ")");
		}


		// Iterates over a copy, so a sink that removes itself during its callback does not shift
		// the indexes. The contains check skips any sink that an earlier callback removed.
		Vector sinks = (Vector)m_sinks.clone();
		for (int i=0;i<sinks.size();++i) {
			MGMergeSink sink = (MGMergeSink)sinks.get(i);
			if (m_sinks.contains(sink)) {
				// Each sink's failure is logged and the loop continues, so the other sinks are
				// still told and reset still runs.
				try
				{
					sink.mergeFinished(successFlag);
				} catch(Exception e)
				{
					if(s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.error("Error from mergeFinished in " + sink, e);
					}
				}
			}
		}
		// Runs after every sink has been told, on success and on failure alike. cancel reaches
		// here with false, so the port and link change sets never carry over to the next merge.
		reset();
	}

	/**
	 * passed when a node is added.
	 * The class passes this to all sinks.
	 * @param nodeInfo
	 *               the node being added
	 */
	public void nodeAdded(DRNodeInfo nodeInfo)
	{
		// Loops over the live sink list by index. An exception from one sink is logged and the
		// remaining sinks still get the call. The later forwarding methods follow the same
		// pattern, except the vpn methods.
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).nodeAdded(nodeInfo);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from nodeAdded in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a node is removed.
	 * The class passes this to all sinks.
	 * @param nodeInfo
	 *               the node being removed
	 */
	public void nodeRemoved(DRNodeInfo nodeInfo)
	{
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).nodeRemoved(nodeInfo);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from nodeRemoved in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a link is added.
	 * The class passes this to all sinks.<br><br>
	 * It also sets the label type on the link.
	 * @param link
	 *               the link being added
	 */
	public void linkAdded(MGLinkMergeInfo link)
	{
		// Only the first end's key is checked, and the check runs before any swap, so it tests the
		// end as it arrived.
		if (m_portChanges.contains(link.m_end[0].getUniqueKey())) return; // See portsChanged

		// If the first end is a type 1 device that is not in the old map, swap ends.
		if (link.m_end[0].m_device.getId().getType() == 1 && !m_nodes.containsKey(link.m_end[0].m_device.getId())) {
			// The swap happens only when the first end's device has type 1 and is absent from the
			// old-map cache. Before doNewMerge, or after reset, the cache is empty, so every type
			// 1 first end is swapped.
			link.swapEnds();
		}

		// All sinks receive this same link object, with its ends possibly swapped and its label
		// type set.
		link.setLabelType(m_labelType);
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).linkAdded(link);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from linkAdded in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a link is removed.
	 * The class passes this to all sinks.
	 * It also sets the label type on the link.
	 * @param link
	 *               the link being removed
	 */
	public void linkRemoved(MGLinkMergeInfo link)
	{
		// Removes are filtered like linkAdded, but the ends are never swapped here.
		if (m_portChanges.contains(link.m_end[0].getUniqueKey())) return; // See portsChanged

		link.setLabelType(m_labelType);
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).linkRemoved(link);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from linkRemoved in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a link is validated.
	 * The class passes this to all sinks.
	 * It also sets the label type on the link.
	 * @param link
	 *               the link being validated
	 */
	public void linkValidated(MGLinkMergeInfo link)
	{
		// Validation is not filtered by port changes, so it reaches the sinks even for items
		// recorded by portsChanged.
		link.setLabelType(m_labelType);
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).linkValidated(link);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Error from linkValidated in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a link is invalidated.
	 * The class passes this to all sinks.<br><br>
	 * It also sets the label type on the link.
	 * @param link
	 *               the link being invalidated
	 */
	public void linkInvalidated(MGLinkMergeInfo link)
	{
		// Like linkValidated, this is passed on even for items recorded by portsChanged.
		link.setLabelType(m_labelType);
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).linkInvalidated(link);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from linkInvalidated in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when something added on the new side has ports.
	 * Makes a note of the three items (common/old/new) so that later link
	 * added/removed notices for them are not passed on, then passes the
	 * change to all sinks.
	 * @param common
	 *               The item with the ports
	 * @param oldEnd
	 *               The link end as in the old model
	 * @param newEnd
	 *               The link end with the new ports
	 */
	public void portsChanged(MGItemAndPorts common, MGItemAndPorts oldEnd, MGItemAndPorts newEnd)
	{
		// All three keys are recorded before any sink is called. Later linkAdded or linkRemoved
		// calls whose first end matches any of them are then dropped until reset. Adding a key
		// twice is harmless because these are sets.
		m_portChanges.add(common.getUniqueKey());
		m_portChanges.add(oldEnd.getUniqueKey());
		m_portChanges.add(newEnd.getUniqueKey());
		for(int i = 0; i < m_sinks.size(); i++) {
			// The label type is set again before each sink, so every sink sees m_labelType even if
			// an earlier sink changed it.
			common.setLabelType(m_labelType);
			oldEnd.setLabelType(m_labelType);
			newEnd.setLabelType(m_labelType);
			try
			{
				((MGMergeSink)m_sinks.get(i)).portsChanged(common, oldEnd, newEnd);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from portsChanged in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a new cloud is added.
	 * The class passes this to all sinks.
	 * @param cloudId
	 *               the cloud being added
	 */
	public void cloudAdded(DRCloudID cloudId)
	{
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).cloudAdded(cloudId);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from cloudAdded in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a node changes.
	 * The class passes this to all sinks.<br><br>
	 * @param npc
	 *               the node that changed
	 */
	public void nodeChanged(MGNodePropertyChange npc)
	{
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).nodeChanged(npc);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from nodeChanged in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a Node changes.
	 * The class passes this to all sinks.<br><br>
	 * @param npc
	 *               the node that changed
	 */
	public void layer4NodeChanged(MGLayer4PropertyChange npc)
	{
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).layer4NodeChanged(npc);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from layer4NodeChanged in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a Node changes.
	 * The class passes this to all sinks.<br><br>
	 * @param npc
	 *               the node that changed
	 */
	public void webcacheNodeChanged(MGWebcachePropertyChange npc)
	{
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).webcacheNodeChanged(npc);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from webcacheNodeChanged in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a cloud is removed.
	 * The class passes this to all sinks.
	 * @param cloud
	 *               the cloud being removed
	 */
	public void cloudRemoved(DRCloudInfo cloud)
	{
		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).cloudRemoved(cloud);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from cloudRemoved in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * passed when a link changes.
	 * Stops any duplicates for the same link.
	 * @param change
	 *               The link that changed, also the old link
	 */
	public void linkChanged(MGLinkPropertyChange change)
	{
		// The id comes from the new link and is recorded before the sinks are called, so it is
		// marked as passed even if every sink throws.
		if (m_linkChanges.contains(change.getNewLink().m_linkInfo.getId())) return;
		m_linkChanges.add(change.getNewLink().m_linkInfo.getId());

		for(int i = 0; i < m_sinks.size(); i++) {
			try
			{
				((MGMergeSink)m_sinks.get(i)).linkChanged(change);
			} catch (Exception e) {
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from linkChanged in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * Passed when a subnet is added.
	 * @param subnet
	 *               the subnet being added
	 */
	public void subnetAdded(DRSubnetInfo subnet)
	{
		for(int i = 0; i < m_sinks.size(); i++)
		{
			try
			{
				((MGMergeSink)m_sinks.get(i)).subnetAdded(subnet);
			}
			catch(Exception e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from subnetAdded in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * Passed when a subnet is removed.
	 * @param subnet
	 *               the subnet being removed
	 */
	public void subnetRemoved(DRSubnetInfo subnet)
	{
		for(int i = 0; i < m_sinks.size(); i++)
		{
			try
			{
				((MGMergeSink)m_sinks.get(i)).subnetRemoved(subnet);
			}
			catch(Exception e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from subnetRemoved in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * Passed when a subnet is moved.
	 * @param subnetInfo
	 *               any subnet info
	 * @param fromCloudId
	 *               the cloud ID before the move
	 * @param toCloudId
	 *               the cloud ID after the move
	 */
	public void subnetMoved(DRSubnetInfo subnetInfo, DRMultinetID fromCloudId, DRMultinetID toCloudId)
	{
		for(int i = 0; i < m_sinks.size(); i++)
		{
			try
			{
				((MGMergeSink)m_sinks.get(i)).subnetMoved(subnetInfo, fromCloudId, toCloudId);
			}
			catch(Exception e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from subnetMoved in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * Passed when a vlan is added.
	 * @param nodeInfo
	 *               the node the VLAN is on
	 * @param vlanInfo
	 *               the vlan being added
	 */
	public void vlanAdded(DRNodeInfo nodeInfo, MGVLANMergeInfo vlanInfo)
	{
		for(int i = 0; i < m_sinks.size(); i++)
		{
			try
			{
				((MGMergeSink)m_sinks.get(i)).vlanAdded(nodeInfo, vlanInfo);
			}
			catch(Exception e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from vlanAdded in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * Passed when a vlan is removed.
	 * @param nodeInfo
	 *               the node the VLAN is on
	 * @param vlanInfo
	 *               the vlan being removed
	 */
	public void vlanRemoved(DRNodeInfo nodeInfo, MGVLANMergeInfo vlanInfo)
	{
		for(int i = 0; i < m_sinks.size(); i++)
		{
			try
			{
				((MGMergeSink)m_sinks.get(i)).vlanRemoved(nodeInfo, vlanInfo);
			}
			catch(Exception e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("MGMergeSinkMux: Error from vlanRemoved in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * Passed when something about a vlan changes.
	 * @param nodeInfo
	 *               the node the VLAN is on
	 * @param oldVlanInfo
	 *               the vlan before the changes
	 * @param newVlanInfo
	 *               the vlan after the changes
	 */
	public void vlanChanged(DRNodeInfo nodeInfo, MGVLANMergeInfo oldVlanInfo, MGVLANMergeInfo newVlanInfo)
	{
		for(int i = 0; i < m_sinks.size(); i++)
		{
			try
			{
				((MGMergeSink)m_sinks.get(i)).vlanChanged(nodeInfo, oldVlanInfo, newVlanInfo);
			}
			catch(Exception e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.error("Error from vlanChanged in " + m_sinks.get(i), e);
				}
			}
		}
	}

	/**
	 * A routine that gets an old node from the node ID.
	 * @param nodeId
	 *               The node ID to find
	 * @return
	 *               The node, or null if none found
	 */
	public DRNodeInfo getOldNode(DRNodeID nodeId)
	{
		// Returns null for an unknown id, and always null before doNewMerge or after reset.
		return (DRNodeInfo)m_nodes.get(nodeId);
	}

	/**
	 * Passed when a vpn is added.
	 * @param nodeInfo1
	 *               The first node
	 * @param nodeInfo2
	 *               The second node
	 * @param vpnInfo
	 *               The vpn being added
	 */
	public void vpnAdded(DRNodeInfo nodeInfo1, DRNodeInfo nodeInfo2, DRVPNInfo vpnInfo)
	{
		// There is no per-sink catch here. An exception from one sink propagates to the caller,
		// and the later sinks are not called. The same holds for vpnRemoved and vpnValidated.
		for(int i = 0; i < m_sinks.size(); i++)
		{
			((MGMergeSink)m_sinks.get(i)).vpnAdded(nodeInfo1, nodeInfo2, vpnInfo);
		}
	}

	/**
	 * Passed when a vpn is removed.
	 * @param nodeInfo1
	 *               The first node
	 * @param nodeInfo2
	 *               The second node
	 * @param vpnInfo
	 *               The vpn being removed
	 */
	public void vpnRemoved(DRNodeInfo nodeInfo1, DRNodeInfo nodeInfo2, DRVPNInfo vpnInfo)
	{
		for(int i = 0; i < m_sinks.size(); i++)
		{
			((MGMergeSink)m_sinks.get(i)).vpnRemoved(nodeInfo1, nodeInfo2, vpnInfo);
		}
	}

	/**
	 * Raised when validation information for a vpn is found.
	 * @param nodeInfo1
	 *               The first node
	 * @param nodeInfo2
	 *               The second node
	 * @param vpnValidationChange
	 *               The validation details
	 */
	public void vpnValidated(DRNodeInfo nodeInfo1, DRNodeInfo nodeInfo2, MGVPNPropertyChange vpnValidationChange)
	{
		for(int i = 0; i < m_sinks.size(); i++)
		{
			((MGMergeSink)m_sinks.get(i)).vpnValidated(nodeInfo1, nodeInfo2, vpnValidationChange);
		}
	}
}
