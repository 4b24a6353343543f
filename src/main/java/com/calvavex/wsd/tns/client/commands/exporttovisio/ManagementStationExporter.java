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

import org.apache.log4j.Logger;

/**
 * Exports the vitual management station node on the map into Visio format
 */
public class ManagementStationExporter extends NodeExporter {
    // Initialize the logging facility.
    private static Logger s_logger = Logger.
    getLogger(ManagementStationExporter.class.getName());

    /**
     * Reset to 0 at the start of every createMasters call, so a device with no icon file is
     * written with master ID 0 rather than the previous device's master.
     */
    private int         m_currentMasterID = 0; // only one master for each type of device
    /**
     * Kept parallel with m_masterIDs: the path at index j belongs to the master ID at index j.
     * Both are appended together in createMasters.
     */
    private Vector      m_iconPathName    = new Vector(); // used to make icon path name unique
    /**
     * Entries are added only when a new master is written, so each resolved icon path maps to
     * exactly one master ID for this exporter instance.
     */
    private Vector      m_masterIDs       = new Vector(); // used to make master ID unique

    private double      m_width           = 0.0;   //  width of an instance
    private double      m_height          = 0.0;   //  height of an instance
    private double      m_xPosition       = 0.0;   //  x Position of an instance
    private double      m_yPosition       = 0.0;   //  y Position of an instance

    private String      m_masterNodeTemplateStart   = null;     //  master node starting section
    private String      m_masterNodeTemplateEnd     = null;     //  master node ending section
    private String      m_nodeInstanceString        = null;     //  instance node section

    public void createXMLData(GNode currentNode, Point2D center, ExportToVisioOptions options, 
            OutputStream instances,OutputStream masters) throws IOException {

        //  create masters
        GBTDevice currentDevice = (GBTDevice)currentNode;

        // format master section of template for a master node
        createMasters(options, masters,currentDevice);

        // get width and height
        BoundRect rect = currentNode.getBoundRect();
        // createMasters has already set these fields from the same bound rectangle. They are
        // computed again here because createMasters returns early when no icon file is found.
        m_width  = rect.width() * SCALE_FACTOR;
        m_height = rect.height() * SCALE_FACTOR;

        // x, y coordinates of center Point2D
        m_xPosition = center.x;
        m_yPosition = center.y;

        // The template is picked once per exporter instance. A later change to showDeviceIcons is
        // not seen until init() drops the cached exporter and a new one is created.
        if(m_nodeInstanceString == null) {
            if(options.showDeviceIcons())
                m_nodeInstanceString = s_rb.getString("IDS_XML_InstanceNode");
            else
                m_nodeInstanceString = s_rb.getString("IDS_XML_InstanceNodeNoImageNoNodeText");
        }

        String name;
        if(options.showDeviceNames())
            name = formatString(currentDevice.getName());
        else
            name = "";

        String iconText;
        if(options.showDeviceTypes())
            iconText = formatString(currentDevice.getImageTitle());
        else
            iconText = "";

        // If not diplaying device icons and device types so make the
        // device name the icon text
        if(!options.showDeviceIcons() && !options.showDeviceTypes()) {
            // With no icon and no type shown, the name moves into the node text slot {6} and the
            // name slot {10} is left empty, so the name is not printed twice.
            iconText = name;
            name     = "";
        }

        // Instance shape id
        DRItemID itemID = currentDevice.getDatabaseItemID();
        // The shape ID is the database ID plus one, for example ID 41 gives shape 42. This must
        // match NodeExporter.getShapeID, which connectors use to attach to this shape.
        int index = itemID.getID() + 1;
        Integer shapeID = new Integer(index);

        // Index i fills placeholder {i} of the instance template, so the order here must match the
        // template.
        String[] args = new String[13];
        args[0] = new String(shapeID.toString());                   //  instance node id
        Integer masterShapeID = new Integer(m_currentMasterID);
        args[1] = new String(masterShapeID.toString());             //  master id
        args[2] = (new Double(m_xPosition)).toString();             //  x-coordinate
        args[3] = (new Double(m_yPosition)).toString();             //  y-coordinate
        args[4] = (new Double(m_width)).toString();                 //  width
        args[5] = (new Double(m_height)).toString();                //  height
        args[6] = new String(iconText);                             //  node text
        // Each instance takes three IDs from the shared static counter, whichever template is
        // used. For example, a counter at 10 yields 10, 11, 12 and leaves 13.
        Integer subShapeID = new Integer(getNextSubShapeIDAvailable());
        args[7] = new String(subShapeID.toString());
        Integer subShapeID2 = new Integer(getNextSubShapeIDAvailable());
        args[8] = new String(subShapeID2.toString());
        Integer subShapeID3 = new Integer(getNextSubShapeIDAvailable());
        args[9] = new String(subShapeID3.toString());
        args[10] = new String(name);                                //  name
        args[11] = currentDevice.isIconToBeDrawnDimmed() ? 
                Double.toString(ICON_BRIGHTNESS_DIMMED) : Double.toString(ICON_BRIGHTNESS_NORMAL);
        args[12] = currentDevice.isIconToBeDrawnDimmed() ? 
                Double.toString(ICON_CONTRAST_DIMMED) : Double.toString(ICON_CONTRAST_NORMAL);

        // Only quotes in the template pattern act as MessageFormat escapes. Argument text is
        // inserted as it stands, and name and type text were already XML-escaped.
        String managementStationInstanceNode = MessageFormat.format(m_nodeInstanceString, args);

        //  write out the instance node in memory 
        if(s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG)) {
            // The marker goes right after the first '>', that is, after the opening tag. If there
            // is no '>', indexOf gives -1 and it is inserted at position 0.
            StringBuffer debugStr = new StringBuffer(managementStationInstanceNode);
            debugStr.insert(debugStr.indexOf(">") + 1, "<!-- Management Station instance -->");
            managementStationInstanceNode = debugStr.toString();
        }
        // getBytes() encodes with the platform default charset.
        instances.write(managementStationInstanceNode.getBytes());
    }


    /**
     * Creates in memory master management station icon
     *
     * @param  options           options for the XML generation
     * @param  masters           stream to place output icon data
     * @param  currentDevice     device the output for which is being generated
     */
    private void createMasters(ExportToVisioOptions options, OutputStream masters, 
                GBTDevice currentDevice) throws IOException {

        m_currentMasterID = 0; // only one master for each type of device
        int genericDeviceType = currentDevice.getGenericType();
        boolean alreadySeenMaster = false;

        String iconsDir = s_rb.getString("IDS_DIRECTORY_Icons");
        String imageName = currentDevice.getImageFileName();
        // Cuts at the first dot, so "a.b.bmp" becomes "a" plus the configured icon extension.
        int dotPos = imageName.indexOf('.');
        if(dotPos != -1) {
            imageName = imageName.substring(0, dotPos);
            imageName = imageName  + s_rb.getString("IDS_DIRECTORY_IconsExtension");
        }
        String iconText = currentDevice.getImageTitle();

        String bitmapName        = iconsDir + imageName;
        // This file is named after the image title, not the image file name. It is preferred over
        // the bitmap when both exist.
        String visioIconFileName = iconsDir + iconText + s_rb.getString("IDS_DIRECTORY_IconsExtension");

        String bitmapPathName = FileFind.findFileName(bitmapName);
        String visioIconFilePathName = FileFind.findFileName(visioIconFileName);
        String imagePath = "";
        if(visioIconFilePathName != null)
            imagePath = visioIconFilePathName;
        else if(bitmapPathName != null)
            imagePath = bitmapPathName;

        // check whether master has to be created
        if(visioIconFilePathName == null && bitmapPathName == null)
            return;

        // check if this master has alredy been created
        for(int j = 0; j < m_iconPathName.size(); j++) {
            // Masters are matched by resolved icon path, so devices sharing an icon file share one
            // master.
            String pathString = (String)m_iconPathName.get(j);
            if(imagePath.equals(pathString)) {
                Integer masterID = ((Integer)m_masterIDs.get(j)).intValue();
                // this master already exists
                m_currentMasterID = masterID;
                alreadySeenMaster = true;
                break;
            }
        }

        if(alreadySeenMaster == false) {
            if(m_masterNodeTemplateStart == null)
                m_masterNodeTemplateStart = s_rb.getString("IDS_XML_MasterNodeBegin");
            if(m_masterNodeTemplateEnd == null)
                m_masterNodeTemplateEnd   = s_rb.getString("IDS_XML_MasterNodeEnd"); 

            // The key carries the generic device type as a suffix, for example type 3 reads
            // "IDS_XML_MasterNodeGeometry3".
            String   masterNodeGeometry = 
                s_rb.getString("IDS_XML_MasterNodeGeometry" + genericDeviceType);
            
            // The path and the ID are added at the same position to keep the two vectors aligned.
            m_iconPathName.add(imagePath);
            // The ID comes from the static counter shared by all exporters, so master IDs stay
            // unique across device types.
            m_currentMasterID = getNextMasterIDAvailable();
            Integer masterID = new Integer(m_currentMasterID);
            m_masterIDs.add(masterID);

            // get width and height
            BoundRect rect = currentDevice.getBoundRect();
            m_width  = rect.width() * SCALE_FACTOR;
            m_height = rect.height() * SCALE_FACTOR;

            String[] args = new String[4];
            args[0] = new String(masterID.toString());
            args[1] = new Double(m_width).toString();
            args[2] = new Double(m_height).toString();
            args[3] = new String(masterNodeGeometry.toString());
            String managementStationMasterNode = MessageFormat.format
            (m_masterNodeTemplateStart.toString(), args);

            if(s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG)) {
                StringBuffer debugStr = new StringBuffer(managementStationMasterNode);
                debugStr.insert(debugStr.indexOf(">") + 1, "<!-- Management Station master -->");
                managementStationMasterNode = debugStr.toString();
            }
            masters.write(managementStationMasterNode.getBytes()); // write in memory data

            // The icon file's bytes are copied as they are between the start and end sections, and
            // only when icons are shown.
            if(options.showDeviceIcons() && imagePath != null)
                append(masters, imagePath);

            // The end section is always written, so the master element is closed even when no icon
            // data was appended.
            masters.write( m_masterNodeTemplateEnd.toString().getBytes());
        }
    }
}
