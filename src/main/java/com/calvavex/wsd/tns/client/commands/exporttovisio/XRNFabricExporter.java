package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GBTUnit;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Class to export XRN devices
* Use templates from application resources to create the visio object.
* The template 'IDS_XML_XRNMasterNodeBegin' is for what the master looks like
* The template called 'IDS_XML_XRNInstanceNode' is for what the node looks like.
* 
* After we create the XRN node, we need it's units, and of course this could
* be another XRN.  The units are exported into a separate temp file
* through their own exporters, and at the end of this routine the temp
* file is appended to the main output.
 */
public class XRNFabricExporter extends NodeExporter
{
    private static Logger s_logger = Logger.getLogger(XRNFabricExporter.class.getName());
    
    // Temp file to hold the XRN instances before appending to visio document
    private final static String TEMP_XRN_FILE = "xrn.vdx.tmp";
    private int m_currentMasterID = 0;
    /**
     * Appended to the geometry resource key, so every XRN master uses
     * "IDS_XML_MasterNodeGeometry8".
     */
    private int m_XRNGenericDeviceType = 8; //XRN node generic

    /**
     * These two lists are parallel: the path at index j owns the master ID at index j, so they
     * must always grow together.
     */
    private Vector m_iconPathName = new Vector();
    private Vector m_masterIDs = new Vector();
    
    private double m_width = 0.0;
    private double m_height = 0.0;
    private double m_xPosition = 0.0;
    private double m_yPosition = 0.0;
    private String m_masterNodeTemplateStart = null;
    private String m_masterNodeTemplateEnd = null;
    /**
     * Loaded on the first call only, so the icon option seen then fixes the template for this
     * exporter's lifetime.
     */
    private String m_nodeInstanceString = null;


    /**
     * Casts to GBTDevice, so any other node type throws ClassCastException. The instances stream
     * gets the XRN shape, then unit links, then the unit shapes, then the closing shapes, in that
     * order.
     */
    public void createXMLData(GNode currentNode, Point2D center, ExportToVisioOptions options, OutputStream instances, OutputStream masters) throws IOException
    {
        // Cast from GNode to GBTDevice
        GBTDevice currentDevice = (GBTDevice)currentNode;
        // createMasters also sets m_width and m_height; the lines below set them again from the
        // same rectangle.
        createMasters( masters, currentDevice );
        
        // Find the BoundRect for this node
        BoundRect rect = currentNode.getBoundRect();
        m_width = rect.width() * SCALE_FACTOR;
        m_height = rect.height() * SCALE_FACTOR;
        m_xPosition = center.x;
        m_yPosition = center.y;

        // XRN nodes are handled special due to layout.
        if ( m_nodeInstanceString == null )
        {
            if ( options.showDeviceIcons() )
            {
                m_nodeInstanceString = s_rb.getString("IDS_XML_XRNInstanceNode");
            }
            else
            {
                m_nodeInstanceString = s_rb.getString("IDS_XML_XRNNoIconInstanceNode");
            }
        }
    
        String name = (options.showDeviceNames()) ? formatString( currentDevice.getName() ) : "";
        String iconText = (options.showDeviceTypes()) ? formatString( currentDevice.getImageTitle() ) : "";
        // With neither icons nor types shown, the name moves into the {6} text slot and {9}
        // becomes empty.
        if ((!options.showDeviceIcons()) && (!options.showDeviceTypes()))
        {
            iconText = name;
            name = "";
        }
        
        // Set the shape id to the device ID + 1
        DRItemID itemID = currentDevice.getDatabaseItemID();
        // The shape ID is the database ID plus one rather than a sub-shape ID; for example ID 41
        // becomes shape 42. The unit links below use the same +1 rule.
        int index = itemID.getID() + 1;
        Integer shapeID = new Integer( index );
        
        String args[] = new String[ 11 ];
        
        args[ 0 ] = new String( shapeID.toString() );
        
        Integer masterShapeID = new Integer( m_currentMasterID );
        args[ 1 ] = new String( masterShapeID.toString() );
        
        args[ 2 ] = new Double( m_xPosition ).toString();
        args[ 3 ] = new Double( m_yPosition ).toString();
        args[ 4 ] = new Double( m_width ).toString();
        args[ 5 ] = new Double( m_height ).toString();
        args[ 6 ] = new String( iconText );
        
        Integer subShapeID = new Integer( NodeExporter.getNextSubShapeIDAvailable() );
        args[ 7 ] = new String( subShapeID.toString() );
        
        subShapeID = new Integer( NodeExporter.getNextSubShapeIDAvailable() );
        args[ 8 ] = new String( subShapeID.toString() );
        

        args[ 9 ] = new String( name );
        
        // Create the output string for the node
        String XRNDeviceInstanceNode = MessageFormat.format( m_nodeInstanceString, args );
        
        // DEBUG: add label to the XML if debug logging is enabled
        if ( s_logger.isEnabledFor(Level.DEBUG) )
        {
            StringBuffer debugStr = new StringBuffer(XRNDeviceInstanceNode);
            debugStr.insert(debugStr.indexOf(">")+1, "<!-- XRN instance -->");
            XRNDeviceInstanceNode = debugStr.toString();
        }
        
        // Push the string to memory
        instances.write( XRNDeviceInstanceNode.getBytes() );
        
        // Grab the units
        GBTUnit[] XRNUnits = currentDevice.getUnits();
        
        // Vector to keep track for links
        Vector XRNShapeIDs = new Vector();
        
        // Create a temp file name
        File tmpXRNFile = File.createTempFile( TEMP_XRN_FILE, null, new File( SISystemInfo.getSystemInfo().getTempDir() + File.separator ) );
        String tmpXRNPath = tmpXRNFile.getPath();
        // A unique name in the temp directory, so a nested XRN export uses its own file.
        OutputStream tmpXRNInstances = new BufferedOutputStream(new FileOutputStream(tmpXRNFile));
        
        /*
         * Export each of the XRN units to the temp file
         */
        try
        {
        // Grab the top left corner for the positions.
        Point2D origin = currentNode.getBoundRect().min;
        
        for( int j = 0; j < XRNUnits.length; j++ )
        {
            // Unit masters go to the shared masters stream, but unit instances go to the temp
            // file.
            GBTDevice unit = exportXRNUnit( XRNUnits[j], origin, options, masters, tmpXRNInstances );
            if ( unit != null )
            {
                XRNShapeIDs.add( unit );
            }
            
            // Connect XRN units.
            if ((j > 0 ) && (XRNShapeIDs.size() - 1 == j))
            {
                // Links unit j to unit j-1, so three units give two links, 1 to 0 and 2 to 1. They
                // go straight into the main stream, ahead of the unit shapes appended from the
                // temp file.
                String XRNargs[] = new String[ 3 ];
                    String XRNLinkInstanceString = s_rb.getString("IDS_XML_XRNLinkInstanceNode");
                    Integer XRNsubShapeID = new Integer( NodeExporter.getNextSubShapeIDAvailable() );
                    int xrnUnitID1 = ((GBTDevice)XRNShapeIDs.get( j )).getDatabaseItemID().getID() + 1;
                    int xrnUnitID2 = ((GBTDevice)XRNShapeIDs.get( j - 1 )).getDatabaseItemID().getID() + 1;
                    XRNargs[ 0 ] = new String( XRNsubShapeID.toString() );
                    XRNargs[ 1 ] = new String( (new Integer(xrnUnitID1)).toString() );
                    XRNargs[ 2 ] = new String( (new Integer(xrnUnitID2)).toString() );
                    String XRNLinkInstanceNode = MessageFormat.format( XRNLinkInstanceString, XRNargs );
                    
                    // Add the Links to the end XRN link shapes.
                    instances.write( XRNLinkInstanceNode.getBytes() );
            }
        } // end for

        
        }
        finally
        {
        // Flush and close the stream
        tmpXRNInstances.close();
        }
        
        // Append the temp file into the main document
        NodeExporter.append( instances, tmpXRNPath );
        
        // Delete the temp file
        tmpXRNFile.delete();
        
        // Written after the units are appended, so these closing pieces follow every unit shape.
        String XRNEndShapesInstanceNode = s_rb.getString("IDS_XML_XRNEndShapesInstanceNode");
        XRNEndShapesInstanceNode += s_rb.getString("IDS_XML_XRNEndInstanceNode");
        
        instances.write( XRNEndShapesInstanceNode.getBytes() );
    }
    
    private void createMasters( OutputStream masters, GBTDevice currentDevice ) throws IOException
    {
        // Reset each call; it is either found in the cache or newly assigned below.
        m_currentMasterID = 0;
        boolean alreadySeenMaster = false;
        
        String iconsDir = s_rb.getString("IDS_DIRECTORY_Icons");
        String imageName = currentDevice.getImageFileName();
        // Replace the extension of this with the icons extension
        int dotPos = imageName.indexOf( '.' );
        // Cuts at the first dot, so "a.b.gif" becomes "a" plus the icon extension; a name without
        // a dot is kept as is.
        if ( dotPos != -1 )
        {
            imageName = imageName.substring( 0, dotPos );
            imageName += s_rb.getString("IDS_DIRECTORY_IconsExtension");
        }
        
        // Alternative icon name: the image title + Visio file extension
        String iconText = currentDevice.getImageTitle();
        String bitmapName = iconsDir + imageName;
        String visioIconFileName = iconsDir +
                                   iconText +
                                   s_rb.getString("IDS_DIRECTORY_IconsExtension");
        
        // Use resources to locate the files
        String bitmapPathName = FileFind.findFileName(bitmapName);
        String visioIconFilePathName = FileFind.findFileName(visioIconFileName);
        
        // Prefer Visio file on disk so look for it first
        String imagePath = null;
        // A Visio icon named after the image title wins over the bitmap derived from the image
        // file name.
        if (visioIconFilePathName != null)
        {
            // Use the Visio file
            imagePath = visioIconFilePathName;
        }
        else
        {
            // Could not find Visio file on disk, use bitmap
            imagePath = bitmapPathName;
        }
        
        // Check if we already have a master for this node
        for( int j = 0; j < m_iconPathName.size(); j++ )
        {
            String pathString = (String)m_iconPathName.get( j );
            // Devices that resolve to the same file path share one master.
            if( imagePath == null ? pathString == null : imagePath.equals( pathString ) )
            {
                Integer masterID = (Integer)m_masterIDs.get( j );
                m_currentMasterID = masterID.intValue();                
                alreadySeenMaster = true;
                break;
            }
        }

        if ( !alreadySeenMaster )
        {
            if( m_masterNodeTemplateStart == null )
            {
                m_masterNodeTemplateStart = s_rb.getString("IDS_XML_XRNMasterNodeBegin");
            }
            
            if( m_masterNodeTemplateEnd == null )
            {
                m_masterNodeTemplateEnd = s_rb.getString("IDS_XML_MasterNodeEnd");          
            }
            
            // Add the generic shape level from the type
            String masterNodeGeometry = s_rb.getString("IDS_XML_MasterNodeGeometry" + m_XRNGenericDeviceType);
            // The path and master ID are added in the same branch, which keeps both lists the same
            // length.
            m_iconPathName.add( imagePath );
                
            m_currentMasterID = getNextMasterIDAvailable();
            Integer masterID = new Integer( m_currentMasterID );
            m_masterIDs.add( masterID );

            BoundRect rect = currentDevice.getBoundRect();
            // Sets the shared fields; createXMLData overwrites them again from the same rectangle.
            m_width = rect.width() * SCALE_FACTOR;
            m_height = rect.height() * SCALE_FACTOR;

                // Init the master bitmap: X and Y
                // NOTE the args array is built with the 1st arg (id) and the width & height
                String args[] = new String[ 4 ];
                args[ 0 ] = new String( masterID.toString() );
                args[ 1 ] = new Double( m_width ).toString();
                args[ 2 ] = new Double( m_height ).toString();
                args[ 3 ] = new String( masterNodeGeometry.toString() );

                // Create the output string for the node in this device
                String layer2DeviceMasterNode = MessageFormat.format( m_masterNodeTemplateStart, args );
                
                // DEBUG: add label to the XML if debug logging is enabled
                if ( s_logger.isEnabledFor(Level.DEBUG) )
                {
                    StringBuffer debugStr = new StringBuffer(layer2DeviceMasterNode);
                    debugStr.insert(debugStr.indexOf(">")+1, "<!-- XRN master -->");
                    layer2DeviceMasterNode = debugStr.toString();
                }
                
                // Push the string to memory: the master and its end
                masters.write( layer2DeviceMasterNode.getBytes() );
                // The end template follows the start at once, so each master is a closed element.
                masters.write( m_masterNodeTemplateEnd.getBytes() );
                
        }
    }
    
    /**
     * Allow recursion by creating a dummy device to call getNodeExporter.
     * 
     * @param unit
     * @param origin
     * @param options
     * @param masters
     * @param instances
     * @throws IOException
     */
    private GBTDevice exportXRNUnit( GBTUnit unit, Point2D origin, ExportToVisioOptions options, OutputStream masters, OutputStream instances ) throws IOException
    {
        GBTDevice dummyDevice = new GBTDevice();
        
        // Derive an item ID for the dummy device from the current sub shape ID, with type 1.
        DRItemID itemID = new DRItemID( NodeExporter.getNextSubShapeIDAvailable()-1, 1 );
        // The item ID is the sub-shape value returned minus one, with type 1; the link code adds 1
        // back when it refers to this unit.
        dummyDevice.setDatabaseItemID( itemID );
        
        // Init in the details from the Unit
        dummyDevice.setImageDetails( unit.getImageFileName(), unit.getImageTitle(), 1 );
        dummyDevice.setGenericType( unit.getGenericType() );
        dummyDevice.setName( "" );
        
        // Set the center position of this device relative to the overall XRN node.
        Point2D center = new Point2D();
        unit.getCenter( center );
        // Distances from the XRN top-left are unsigned, so a point 10 left of the origin gets the
        // same x as one 10 right. For example, a center at (130,80) with the origin at (100,50)
        // gives (30,30) times SCALE_FACTOR.
        center.x = (float)((Math.abs(center.x - origin.x)) * SCALE_FACTOR);
        center.y = (float)((Math.abs(center.y - origin.y)) * SCALE_FACTOR);
        
        // Now export the node as needed.
        NodeExporter unitExporter = NodeExporter.getNodeExporter( dummyDevice );
        unitExporter.createXMLData( dummyDevice, center, options, instances, masters );
        
        return dummyDevice;
    }
}
