/*
 * Writes the XML for one hub device on each createXMLData call: first it makes sure the masters
 * stream holds a master for the device's icon, then it formats an instance that refers to that
 * master onto the instances stream. Masters are cached per exporter by resolved icon path in two
 * parallel vectors, so devices that share an icon reuse one master ID. createMasters sets
 * m_currentMasterID, m_width and m_height, and createXMLData reads them afterwards, so
 * createMasters must run first. A device with no icon file found gets no master and uses master ID
 * 0.
 */
package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HubDeviceExporter extends NodeExporter
{
	private static Logger s_logger = Logger.getLogger (HubDeviceExporter.class);
	private int m_currentMasterID = 0;
	/**
	 * Resolved icon paths of the masters already written; entry j pairs with entry j of
	 * m_masterIDs.
	 */
	private Vector m_iconPathName = new Vector();
	private Vector m_masterIDs = new Vector();
	private double m_width = 0, m_height = 0;
	private double m_xPosition = 0, m_yPosition = 0;
	private String m_masterNodeTemplateStart = null;
	private String m_masterNodeTemplateEnd = null;
	/**
	 * Instance template, picked on the first call from showDeviceIcons and kept for every later
	 * device of this exporter.
	 */
	private String m_nodeInstanceString = null;
	public HubDeviceExporter()
	{
	}
	public void createXMLData(GNode currentNode, Point2D center, ExportToVisioOptions options, OutputStream instances, OutputStream masters) throws IOException
	{
		GBTDevice currentDevice = (GBTDevice) currentNode;
		// Must come before the args are built, since it sets m_currentMasterID; it also overwrites
		// m_width and m_height, which are recomputed just below.
		createMasters(options, masters, currentDevice);
		 
		// First create the instance data
		BoundRect rect = currentNode.getBoundRect();
		m_width = rect.width()*SCALE_FACTOR;
		m_height = rect.height()*SCALE_FACTOR;
		m_xPosition = (double)center.x;
		m_yPosition = (double)center.y;
		if (m_nodeInstanceString == null)
		{
			if (options.showDeviceIcons())
			{
				m_nodeInstanceString = s_rb.getString("IDS_XML_InstanceNode");
			}
			else
			{
				m_nodeInstanceString = s_rb.getString("IDS_XML_InstanceNodeNoImageNoNodeText");
			}
		}
		String name = options.showDeviceNames()?formatString(currentDevice.getName()):"";
		String iconText = options.showDeviceTypes()?formatString(currentDevice.getImageTitle()):"";
		// When neither icons nor types are shown, the name moves into the type text slot and the
		// name slot is left empty.
		if (options.showDeviceIcons() || options.showDeviceTypes())
		{
			// We printed out the type
		}
		else
		{
			// We printed out neither the icon or the type
			iconText = name;
			name = "";
		}
		DRItemID itemID = currentDevice.getDatabaseItemID();
		// The shape ID is the database item ID plus one, e.g. item 41 gives shape 42; XRN-mode
		// devices take a fresh sub-shape ID instead.
		int index = itemID.getID() + 1;
		boolean XRNnodeType = currentDevice.getXRNMode();
		if (XRNnodeType)
		{
			index = getNextSubShapeIDAvailable();
		}
		Integer shapeID = new Integer(index);
		// Array initializers evaluate left to right, so the three sub-shape IDs are drawn in order
		// after any XRN shape ID; the last two entries are 0.7 and 0.1 for a dimmed icon,
		// otherwise 0.5 and 0.5.
		String[] args = {
								new String(shapeID.toString()),
								new String((new Integer(m_currentMasterID)).toString()),
								(new Double(m_xPosition)).toString(),
								(new Double(m_yPosition)).toString(),
								(new Double(m_width)).toString(),
								(new Double(m_height)).toString(),
								new String(iconText),
								new String((new Integer(getNextSubShapeIDAvailable())).toString()),
								new String((new Integer(getNextSubShapeIDAvailable())).toString()),
								new String((new Integer(getNextSubShapeIDAvailable())).toString()),
								new String(name),
								currentDevice.isIconToBeDrawnDimmed()?Double.toString(0.7):Double.toString(0.5),
								currentDevice.isIconToBeDrawnDimmed()?Double.toString(0.1):Double.toString(0.5)
							};
		String hubDeviceInstanceNode = MessageFormat.format(m_nodeInstanceString, args);
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			StringBuffer debugStr = new StringBuffer(hubDeviceInstanceNode);
			// Puts a marker comment after the first '>'; if there is no '>', indexOf gives -1 and
			// the marker lands at the start.
			debugStr.insert(debugStr.indexOf(">")+1, "<!-- Hub instance -->");
			hubDeviceInstanceNode = debugStr.toString();
		}
		// getBytes encodes with the platform default charset.
		instances.write(hubDeviceInstanceNode.getBytes());
	}
	private void createMasters(ExportToVisioOptions options, OutputStream masters, GBTDevice currentDevice) throws IOException
	{
		// Reset first, so a device whose icon cannot be found leaves master ID 0.
		m_currentMasterID = 0;
		int genericDeviceType = currentDevice.getGenericType();
		boolean alreadySeenMaster = false;
		// Then create the master data from the XML template
		String iconsDir = s_rb.getString("IDS_DIRECTORY_Icons");
		String imageName = currentDevice.getImageFileName();
		// Replaces everything from the first dot with the icons extension, e.g. "a.b.gif" becomes
		// "a" plus that extension; a name without a dot is used unchanged.
		int dotPos = imageName.indexOf('.');
		if (dotPos != -1)
		{
			imageName = imageName.substring(0, dotPos);
			imageName += s_rb.getString("IDS_DIRECTORY_IconsExtension");
		}
		String iconText = currentDevice.getImageTitle();
		String bitmapName = iconsDir + imageName;
		String visioIconFileName = iconsDir + iconText + s_rb.getString("IDS_DIRECTORY_IconsExtension");
 
		String bitmapPathName = FileFind.findFileName(bitmapName);
		String visioIconFilePathName = FileFind.findFileName(visioIconFileName);
		String imagePath = "";
		// The icon named after the image title wins over the one derived from the image file name.
		if (visioIconFilePathName != null)
		{
			imagePath = visioIconFilePathName;
		}
		else if (bitmapPathName != null)
		{
			imagePath = bitmapPathName;
		}
		// Only a found file gets a master; otherwise nothing is written to masters and the master
		// ID stays 0.
		if (visioIconFilePathName != null || bitmapPathName != null)
		{
			for (int j=0; j<m_iconPathName.size(); j++)
			{
				String pathString = (String)m_iconPathName.get(j);
				if (imagePath.equals(pathString))
				{
					Integer masterID = (Integer)m_masterIDs.get(j);
					m_currentMasterID= masterID.intValue();
					alreadySeenMaster = true;
					break;
				}
			}
			if (!alreadySeenMaster)
			{
				if (m_masterNodeTemplateStart == null)
				{
					m_masterNodeTemplateStart = s_rb.getString("IDS_XML_MasterNodeBegin");
				}
				if (m_masterNodeTemplateEnd == null)
				{
					m_masterNodeTemplateEnd = s_rb.getString("IDS_XML_MasterNodeEnd");
				}
				// The key ends in the generic type number, e.g. type 3 reads
				// "IDS_XML_MasterNodeGeometry3"; the first device with a given path decides the
				// geometry that every later device with that path reuses.
				String masterNodeGeometry = s_rb.getString("IDS_XML_MasterNodeGeometry" + genericDeviceType);
				// The path and the ID are added together, so the two vectors keep matching
				// indices.
				m_iconPathName.add(imagePath);
				m_currentMasterID = getNextMasterIDAvailable();
				Integer masterID = new Integer(m_currentMasterID);
				m_masterIDs.add(masterID);
				BoundRect rect = currentDevice.getBoundRect();
				m_width = rect.width()*SCALE_FACTOR;
				m_height = rect.height()*SCALE_FACTOR;
				String[] args = {
									new String(masterID.toString()),
									(new Double(m_width)).toString(),
									(new Double(m_height)).toString(),
									new String(masterNodeGeometry.toString()),
								};
				String hubDeviceMasterNode = MessageFormat.format(m_masterNodeTemplateStart, args);
				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					StringBuffer debugStr = new StringBuffer(hubDeviceMasterNode);
					debugStr.insert(debugStr.indexOf(">")+1, "<!-- Hub master -->");
					hubDeviceMasterNode = debugStr.toString();
				}
				masters.write(hubDeviceMasterNode.getBytes());
				// The icon reference goes between the begin and end templates only when icons are
				// shown.
				if (options.showDeviceIcons() && imagePath != null)
				{
					append(masters, imagePath);
				}
				masters.write(m_masterNodeTemplateEnd.toString().getBytes());
			}
		}
	}
}
