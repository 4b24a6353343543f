package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class encapsulates the export functionality of cloud node.
 */
public class CloudExporter extends NodeExporter {
	private static Logger s_logger = Logger.getLogger(CloudExporter.class.getName());
	/**
	 * 0 means no master has been written yet; createMasters writes the cloud master once per
	 * exporter, and every later cloud instance refers to this same ID.
	 */
	private int m_currentMasterID = 0;
	private double m_width = 0.0;
	private double m_height = 0.0;
	private double m_xPosition = 0.0;
	private double m_yPosition = 0.0;
	private String m_masterNodeTemplateStart = null;
	private String m_masterNodeTemplateEnd = null;
	private String m_nodeInstanceString = null;

	/**
	 * Gets the node specific data for the node instance from the properties file,
	 * populates the template and dumps the instance data to instances stream.
	 * The given node must be a cloud node.
	 * 
	 * @param currentNode Current node
	 * @param center global center point of the cloud
	 * @param options export options
	 * @param instances instance data stream
	 * @param masters master data stream
	 * @exception IOException
	 */
	public void createXMLData(GNode currentNode, Point2D center, ExportToVisioOptions options,
			OutputStream instances, OutputStream masters) throws IOException {
		GBTCloud currentCloud = (GBTCloud) currentNode;
		// Must run before the instance is formatted, because args[1] uses m_currentMasterID, which
		// is set there on the first call.
		createMasters(masters);

		// Same fixed size as the master, 400 units scaled by SCALE_FACTOR.
		m_width = 400.0 * SCALE_FACTOR;
		m_height = 400.0 * SCALE_FACTOR;
		m_xPosition = center.x;
		m_yPosition = center.y;
		String nodeDeviceTypeTextStr = "";
		String nodeTextStr = "";

		if (m_nodeInstanceString == null) {
			m_nodeInstanceString = s_rb.getString("IDS_XML_InstanceNodeNoImageNoNodeText");
		}

		GBTCloud cloudNode = currentCloud;
		// With device types on, the first text slot holds the family name (or "?" when it is null)
		// and the second holds the name. With types off, the name moves to the first slot and the
		// second stays empty.
		if (options.showDeviceTypes()) {
			if (cloudNode.getFamilyName() != null) {
				nodeDeviceTypeTextStr = formatString(cloudNode.getFamilyName());
			} else {
				nodeDeviceTypeTextStr = formatString("?");
			}
			if (options.showDeviceNames()) {
				nodeTextStr = formatString(cloudNode.getName());
			}
		} else {
			if (options.showDeviceNames()) {
				nodeDeviceTypeTextStr = formatString(cloudNode.getName());
			}
		}

		//Cloud node has 3 subshapes
		int index = getNextSubShapeIDAvailable();
		// IDs are drawn in order: the shape's own ID first, then three sub-shape IDs for args 7 to
		// 9. The shape ID is recorded against the node's database item ID.
		Integer shapeID = new Integer(index);
		DRItemID itemID = currentNode.getDatabaseItemID();
		s_nodeIDToShapeIDMap.put(itemID, shapeID);

		Integer masterShapeID = new Integer(m_currentMasterID);
		// Indexes must match the placeholders {0} to {10} in the
		// IDS_XML_InstanceNodeNoImageNoNodeText template.
		String[] args = new String[11];

		args[0] = new String(shapeID.toString());
		args[1] = new String(masterShapeID.toString());
		args[2] = new Double(m_xPosition).toString();
		args[3] = new Double(m_yPosition).toString();
		args[4] = new Double(m_width).toString();
		args[5] = new Double(m_height).toString();
		args[6] = new String(nodeDeviceTypeTextStr);

		Integer subShapeID = new Integer(getNextSubShapeIDAvailable());
		args[7] = new String(subShapeID.toString());

		subShapeID = new Integer(getNextSubShapeIDAvailable());
		args[8] = new String(subShapeID.toString());

		subShapeID = new Integer(getNextSubShapeIDAvailable());
		args[9] = new String(subShapeID.toString());
		args[10] = new String(nodeTextStr);

		String cloudInstanceNode = MessageFormat.format(m_nodeInstanceString, args);

		if (s_logger.isEnabledFor(Level.DEBUG)) {
			StringBuffer debugStr = new StringBuffer(cloudInstanceNode);
			// The marker goes right after the first '>', i.e. after the opening tag. If there is
			// no '>', indexOf gives -1 and it is inserted at position 0.
			debugStr.insert(debugStr.indexOf(">") + 1, "<!-- Cloud instance -->");
			cloudInstanceNode = debugStr.toString();
		}
		// getBytes() encodes with the platform default charset.
		instances.write(cloudInstanceNode.getBytes());
	}

	/**
	 * Creates the master data for the cloud once and dumps it to masters stream:
	 * the start template, populated with the master ID, size and cloud geometry,
	 * followed by the end template.
	 * 
	 * @param masters master data stream
	 * @exception IOException
	 */
	private void createMasters(OutputStream masters) throws IOException {
		boolean alreadySeenMaster = false;
		if (m_currentMasterID != 0) {
			alreadySeenMaster = true;
		}
		if (!alreadySeenMaster) {
			if (m_masterNodeTemplateStart == null) {
				m_masterNodeTemplateStart = s_rb.getString("IDS_XML_MasterNodeBegin");
			}
			if (m_masterNodeTemplateEnd == null) {
				m_masterNodeTemplateEnd = s_rb.getString("IDS_XML_MasterNodeEnd");
			}
			// The geometry key is the base key with the cloud class-type string appended.
			String masterNodeGeometry = s_rb.getString(
					"IDS_XML_MasterNodeGeometry" + s_rb.getString("IDS_CLASSTYPE_Cloud"));

			m_currentMasterID = getNextMasterIDAvailable();
			Integer masterID = new Integer(m_currentMasterID);

			m_width = 400.0 * SCALE_FACTOR;
			m_height = 400.0 * SCALE_FACTOR;

			// Placeholder order: {0} master ID, {1} width, {2} height, {3} geometry.
			String[] args = {
					new String(masterID.toString()),
					new Double(m_width).toString(),
					new Double(m_height).toString(),
					new String(masterNodeGeometry.toString()) };

			String cloudMasterNode = MessageFormat.format(m_masterNodeTemplateStart.toString(), args);
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				StringBuffer debugStr = new StringBuffer(cloudMasterNode);
				debugStr.insert(debugStr.indexOf(">") + 1, "<!-- Cloud master -->");
				cloudMasterNode = debugStr.toString();
			}
			masters.write(cloudMasterNode.getBytes());

			// The end template follows the start directly, so each master block is written
			// complete.
			masters.write(m_masterNodeTemplateEnd.toString().getBytes());
		}
	}
}
