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

public class GenericExporter extends NodeExporter
{
    private static Logger s_logger = Logger.getLogger(GenericExporter.class.getName());
    private int m_currentMasterID = 0;
    private Vector m_iconPathName = new Vector();
    private Vector m_masterIDs = new Vector();
    private double m_width = 0.0;
    private double m_height = 0.0;
    private double m_xPosition = 0.0;
    private double m_yPosition = 0.0;

    private String m_masterNodeTemplateStart = null;
    private String m_masterNodeTemplateEnd = null;
    private String m_nodeInstanceString = null;
    
     /*
      * Generates both the master object and its
      * node instance
      */
    public void createXMLData(GNode currentNode, Point2D center,ExportToVisioOptions options, 
                              OutputStream instances,OutputStream masters) throws IOException
    {
        // Only GBTDevice nodes can be passed here; any other node type fails this cast.
        GBTDevice currentDevice = (GBTDevice)currentNode;
        // Must run first because it sets m_currentMasterID, which goes into {1} below. It also
        // overwrites m_width and m_height, and these are recomputed next.
        createMasters(options, masters, currentDevice);

        BoundRect rect = currentNode.getBoundRect();
        m_width = rect.width() * NodeExporter.SCALE_FACTOR;
        m_height = rect.height() * NodeExporter.SCALE_FACTOR;

        m_xPosition = center.x;
        m_yPosition = center.y;

        // Load the instance template the first time it's needed
        if (m_nodeInstanceString == null)
        {
            // The template depends on whether device icons are shown
            if (options.showDeviceIcons())
                m_nodeInstanceString = NodeExporter.s_rb.getString("IDS_XML_InstanceNode");
            else
                m_nodeInstanceString = NodeExporter.s_rb.getString("IDS_XML_InstanceNodeNoImageNoNodeText");
        }

        String name = "";			
        // If we are exporting device names
        if (options.showDeviceNames())
        {
            name = NodeExporter.formatString(currentDevice.getName());
        }
        String iconText = "";
        // If we are exporting device types
        if (options.showDeviceTypes())
        {
            iconText = NodeExporter.formatString(currentDevice.getImageTitle());
        }

        // With neither icons nor types shown, the device name goes into the icon text slot {6} and
        // the name slot {10} is left empty.
        if (!options.showDeviceIcons() && !options.showDeviceTypes())
        {
            iconText = name;
            name = "";
        }

        DRItemID itemID = currentDevice.getDatabaseItemID();
        // For example, database ID 7 gives shape ID 8.
        int index = itemID.getID() + 1;
                    
        boolean XRNnodeType = currentDevice.getXRNMode();
        
        // An XRN node takes its shape ID from the sub-shape counter. It therefore uses four IDs
        // from that sequence instead of three.
        if (XRNnodeType)
        {
            // The XRN node has links with > 2 ends on the same node
            // so we cannot repeat the shapeID for the node or the subchildren IDs;
            // they must be unique. Therefore we increment the node ID.
            index = NodeExporter.getNextSubShapeIDAvailable();
        }
        
        Integer shapeID = new Integer(index);

        String[] args = new String[13];
        args[0] = new String(shapeID.toString());
        Integer masterShapeID = new Integer(m_currentMasterID);
        args[1] = new String(masterShapeID.toString());
        args[2] = new Double(m_xPosition).toString();
        args[3] = new Double(m_yPosition).toString();
        args[4] = new Double(m_width).toString();
        args[5] = new Double(m_height).toString();
        args[6] = new String(iconText);

        // Each node takes three consecutive sub-shape IDs, for example 51, 52 and 53.
        Integer subShapeID = new Integer(NodeExporter.getNextSubShapeIDAvailable());
        args[7] = new String(subShapeID.toString());  

        Integer subShapeID2 = new Integer(NodeExporter.getNextSubShapeIDAvailable());
        args[8] = new String(subShapeID2.toString());  

        Integer subShapeID3 = new Integer(NodeExporter.getNextSubShapeIDAvailable());
        args[9] = new String(subShapeID3.toString());  

        args[10] = new String(name); 
        
        //Dimmed icons are drawn with different values in Visio
        //The lines below are used to determine the values
        args[11] = currentDevice.isIconToBeDrawnDimmed() ? Double.toString(0.7):Double.toString(0.5);
        args[12] = currentDevice.isIconToBeDrawnDimmed() ? Double.toString(0.1):Double.toString(0.5);
        
        String genericDeviceInstanceNode = MessageFormat.format(m_nodeInstanceString, args);

        if(s_logger.isEnabledFor(Level.DEBUG))
        {
            StringBuffer debugStr = new StringBuffer(genericDeviceInstanceNode);
            // The marker goes just after the first '>'. If there is none, indexOf returns -1 and
            // the marker is inserted at the very start.
            debugStr.insert(debugStr.indexOf(">") + 1, "<!-- Generic device instance -->");
            genericDeviceInstanceNode = debugStr.toString();
        }

        instances.write(genericDeviceInstanceNode.getBytes());
    }

     /*
      * Responsible for creating masters that are used
      * in nodes of this type.  
      */
    private void createMasters(ExportToVisioOptions options, OutputStream masters,
        GBTDevice currentDevice) throws IOException
    {
        // Reset so that a device whose image can't be found gets master ID 0 instead of the
        // previous device's ID.
        m_currentMasterID = 0;
        int genericDeviceType = currentDevice.getGenericType();

        // Check if we have already seen the particular master from the new device
        boolean alreadySeenMaster = false;

        // Determine the icon file names
        String iconsDir = NodeExporter.s_rb.getString("IDS_DIRECTORY_Icons");
        String imageName = currentDevice.getImageFileName();
        // Only the first dot counts, so "icon.v2.bmp" becomes "icon" plus the icon extension. A
        // name with no dot is used as it stands, without an extension.
        int dotPos = imageName.indexOf('.');

        // Replace the image's extension with the icon extension
        if (dotPos != -1)
        {
            imageName = imageName.substring(0, dotPos);
            imageName += NodeExporter.s_rb.getString("IDS_DIRECTORY_IconsExtension");
        }

        String iconText = currentDevice.getImageTitle();
        String bitmapName = iconsDir + imageName;
        String visioIconFileName = iconsDir + iconText +
            NodeExporter.s_rb.getString("IDS_DIRECTORY_IconsExtension");

        // Find the files
        String bitmapPathName = FileFind.findFileName(bitmapName);
        String visioIconFilePathName = FileFind.findFileName(visioIconFileName);

        // Store the name of image data used to generate this master. This
        // will be used later to check whether any subsequent nodes are
        // able to make use of an existing master definition instead
        // of needing to create a new one.
        String imagePath = "";
        // A Visio icon found by the image title takes precedence over the bitmap found by the
        // image file name.
        if (visioIconFilePathName != null)
            imagePath = visioIconFilePathName;
        else if (bitmapPathName != null)
            imagePath = bitmapPathName;
        else // Couldn't find image, no master is created
        {
            return;
        }

        // m_iconPathName and m_masterIDs are parallel lists, so index j in one matches index j in
        // the other. Each image path gets one master per exporter instance.
        for (int j = 0; j < m_iconPathName.size(); j++)
        {
            String pathString = (String)m_iconPathName.get(j);
            if (imagePath.equals(pathString))
            {
                Integer masterID = (Integer)m_masterIDs.get(j);
                m_currentMasterID = masterID.intValue();
                alreadySeenMaster = true;
                break;
            }
        }

        if (alreadySeenMaster == false)
        {
            // Only find the template the first time it's needed
            if (m_masterNodeTemplateStart == null)
                m_masterNodeTemplateStart = NodeExporter.s_rb.getString("IDS_XML_MasterNodeBegin");
            if (m_masterNodeTemplateEnd == null)
                m_masterNodeTemplateEnd = NodeExporter.s_rb.getString("IDS_XML_MasterNodeEnd");

            // The key is suffixed with the generic type, so type 2 reads
            // "IDS_XML_MasterNodeGeometry2".
            String masterNodeGeometry = NodeExporter.s_rb.getString("IDS_XML_MasterNodeGeometry" +
                genericDeviceType);

            // The path and the ID are added together to keep both lists aligned.
            m_iconPathName.add(imagePath);
            m_currentMasterID = getNextMasterIDAvailable();
            Integer masterID = new Integer(m_currentMasterID);
            m_masterIDs.add(masterID);

            BoundRect rect = currentDevice.getBoundRect();
            m_width = rect.width() * NodeExporter.SCALE_FACTOR;
            m_height = rect.height() * NodeExporter.SCALE_FACTOR;

            String[] args = new String[4];
            args[0] = new String(masterID.toString());
            args[1] = new Double(m_width).toString();
            args[2] = new Double(m_height).toString();
            args[3] = new String(masterNodeGeometry.toString());

            String genericDeviceMasterNode = MessageFormat.format(m_masterNodeTemplateStart.toString(),
                args);
            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                StringBuffer debugStr = new StringBuffer(genericDeviceMasterNode);
                debugStr.insert(debugStr.indexOf(">") + 1, "<!-- Generic device master -->");
                genericDeviceMasterNode = debugStr.toString();
            }
            masters.write(genericDeviceMasterNode.getBytes());

            // Dump icon image data when device icons are shown
            if (options.showDeviceIcons() && imagePath != null)
            {
                NodeExporter.append(masters, imagePath);
            }

            // Close the master
            masters.write(m_masterNodeTemplateEnd.toString().getBytes());
        }
    }
}
