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

/**
 * The class <code>Layer3DeviceExporter</code> exports GNodes of type 
 * Layer3Device to a Visio drawing by creating XML data.
 */
public class Layer3DeviceExporter extends NodeExporter
{
	/**
	 * Logger shared by all instances; debug level also turns on the marker comments added to the
	 * generated XML.
	 */
	private static Logger s_logger = Logger.getLogger(Layer3DeviceExporter.class.getName());

	/**
	 * Master ID written into the instance. createMasters resets it for each device, and it stays 0
	 * when no icon file is found.
	 */
	private int m_currentMasterID = 0;

	/**
	 * Parallel to m_masterIDs: the path at position j owns the master ID at position j, so a
	 * second device with the same image reuses one master.
	 */
	private Vector m_iconPathName = new Vector();
	private Vector m_masterIDs = new Vector();
	private double m_width = 0.0, m_height = 0.0;
	private double m_xPosition = 0.0, m_yPosition = 0.0;
	private String m_masterNodeTemplateStart = null, m_masterNodeTemplateEnd = null;
	private String m_nodeInstanceString = null;

	/**
	 * 
	 * @param currentNode a GNode which is of class Layer3Device to be exported to an XML instance
	 * @param center the center position of the device exported
	 * @param options export options requested by the user.
	 * @param instances an output stream which represents the file to write the instance of the node to.
	 * @param masters an output stream to write the master of the node to.
	 */
	public void createXMLData(GNode currentNode, Point2D center, ExportToVisioOptions options, OutputStream instances, OutputStream masters)
		throws IOException
	{
		GBTDevice currentDevice = (GBTDevice)currentNode;

		// Must run before the args are built because it sets m_currentMasterID. It also overwrites
		// m_width and m_height, which are recomputed just below.
		createMasters(options, masters, currentDevice);

		BoundRect rect = currentNode.getBoundRect();
		m_width = rect.width() * SCALE_FACTOR;
		m_height = rect.height() * SCALE_FACTOR;

		m_xPosition = center.x;
		m_yPosition = center.y;

		// The template is picked once per exporter from the first device's options. Later calls
		// keep it even if showDeviceIcons differs.
		if (m_nodeInstanceString == null)
		{
			if (options.showDeviceIcons())
				m_nodeInstanceString = s_rb.getString("IDS_XML_Layer3InstanceNode");
			else
				m_nodeInstanceString = s_rb.getString("IDS_XML_InstanceNodeNoImageNoNodeText");
		}

		String name = (options.showDeviceNames()) ? formatString(currentDevice.getName()) : "";

		String iconText = (options.showDeviceTypes()) ? formatString(currentDevice.getImageTitle()) : "";

		// With neither icons nor types shown, the name moves into the icon text slot {6}, and slot
		// {10} is left empty.
		if (!options.showDeviceIcons() && !options.showDeviceTypes())
		{
			iconText = name;
			name = "";
		}

		// work out what the ID is; an XRN mode device doesn't use the item ID
		DRItemID itemID = currentDevice.getDatabaseItemID();
		// The shape ID is the item ID plus one, e.g. item 41 gives shape 42. getDatabaseItemID
		// must not return null here.
		int index = itemID.getID() + 1;

		boolean XRNnodeType = currentDevice.getXRNMode();
		if (XRNnodeType)
		{
			index = getNextSubShapeIDAvailable();
		}

		// Order must match the template's placeholders {0} to {12}. The XRN index is drawn before
		// the three sub-shape IDs, so it gets the lowest of them.
		String[] args =
			{
				new String(new Integer(index).toString()),
				new String(new Integer(m_currentMasterID).toString()),
				new Double(m_xPosition).toString(),
				new Double(m_yPosition).toString(),
				new Double(m_width).toString(),
				new Double(m_height).toString(),
				new String(iconText),
				new String(new Integer(getNextSubShapeIDAvailable()).toString()),
				new String(new Integer(getNextSubShapeIDAvailable()).toString()),
				new String(new Integer(getNextSubShapeIDAvailable()).toString()),
				new String(name),
                currentDevice.isIconToBeDrawnDimmed() ? Double.toString(0.7) : Double.toString(0.5),
                currentDevice.isIconToBeDrawnDimmed() ? Double.toString(0.1) : Double.toString(0.5)
				};

		String layer3DeviceInstanceNode = MessageFormat.format(m_nodeInstanceString, args);

		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			StringBuffer debugStr = new StringBuffer(layer3DeviceInstanceNode);
			// The marker goes right after the first '>'. With no '>' indexOf gives -1, so it lands
			// at the very start.
			debugStr.insert(debugStr.indexOf(">") + 1, "<!-- Layer 3 device instance -->");
			layer3DeviceInstanceNode = debugStr.toString();
		}

		// getBytes uses the platform default charset.
		instances.write(layer3DeviceInstanceNode.getBytes());
	}

	/**
	 * 
	 * @param options the options requested by the user 
	 * @param masters an OutputStream used to write the master node to.
	 * @param currentDevice the device which contains information about its master
	 * @exception IOException if an I/O error occurs
	 */
	private void createMasters(ExportToVisioOptions options, OutputStream masters, GBTDevice currentDevice)
		throws IOException
	{
		m_currentMasterID = 0;

		int genericDeviceType = currentDevice.getGenericType();
		boolean alreadySeenMaster = false;

		String iconsDir = s_rb.getString("IDS_DIRECTORY_Icons");

		String imageName = currentDevice.getImageFileName();
		// Replaces everything from the first dot with the configured extension, so "a.b.gif"
		// becomes "a" plus that extension. A name with no dot is used unchanged.
		int dotPos = imageName.indexOf('.');
		if (dotPos != -1)
		{
			imageName = imageName.substring(0, dotPos);
			imageName = imageName + s_rb.getString("IDS_DIRECTORY_IconsExtension");
		}

		String iconText = currentDevice.getImageTitle();

		String bitmapName = iconsDir + imageName;
		String visioIconFileName = iconsDir + iconText + s_rb.getString("IDS_DIRECTORY_IconsExtension");
		String bitmapPathName = FileFind.findFileName(bitmapName);
		String visioIconFilePathName = FileFind.findFileName(visioIconFileName);

		String currentImagePath = "";

		// A Visio icon named after the image title is preferred over the bitmap named after the
		// image file.
		if (visioIconFilePathName != null)
			currentImagePath = visioIconFilePathName;
		else if (bitmapPathName != null)
			currentImagePath = bitmapPathName;

		// When neither file exists, no master is written and the instance refers to master 0.
		if (visioIconFilePathName != null  ||  bitmapPathName != null)
		{
			// --------- export a master icon if there isn't one for this image yet
			for (int j = 0; j < m_iconPathName.size(); j++)
			{
				String pathString = (String)m_iconPathName.get(j);
				if (currentImagePath.equals(pathString))
				{
					Integer masterID = (Integer)m_masterIDs.get(j);
					m_currentMasterID = masterID.intValue();
					alreadySeenMaster = true;
					break;
				}
			}

			if (!alreadySeenMaster)
			{
				if (m_masterNodeTemplateStart == null)
					m_masterNodeTemplateStart = s_rb.getString("IDS_XML_MasterNodeBegin");

				if (m_masterNodeTemplateEnd == null)
					m_masterNodeTemplateEnd = s_rb.getString("IDS_XML_MasterNodeEnd");

				String masterNodeGeometry =
					s_rb.getString(new StringBuffer("IDS_XML_MasterNodeGeometry").append(genericDeviceType).toString());

				// Path and ID are recorded together so both lists stay aligned for the lookup
				// above.
				m_iconPathName.add(currentImagePath);
				m_currentMasterID = getNextMasterIDAvailable();
				Integer masterID = new Integer(m_currentMasterID);
				m_masterIDs.add(masterID);

				BoundRect rect = currentDevice.getBoundRect();
				m_width = rect.width() * SCALE_FACTOR;
				m_height = rect.height() * SCALE_FACTOR;

				String[] args =
					{
					new String(masterID.toString()),
					new Double(m_width).toString(),
					new Double(m_height).toString(),
		   			new String(masterNodeGeometry.toString()) };
				String layer3DeviceMasterNode = MessageFormat.format(m_masterNodeTemplateStart, args);

				if (s_logger.isEnabledFor(Level.DEBUG))
				{
					StringBuffer debugStr = new StringBuffer(layer3DeviceMasterNode);
					debugStr.insert(debugStr.indexOf(">") + 1, "<!-- Layer 3 device master -->");
					layer3DeviceMasterNode = debugStr.toString();
				}
				masters.write(layer3DeviceMasterNode.getBytes());

				// The master start and end sections are always written; only the icon data between
				// them depends on the option.
				if (options.showDeviceIcons() && currentImagePath != null)
					append(masters, currentImagePath);

				masters.write(m_masterNodeTemplateEnd.toString().getBytes());
			}
		}
	}
}
