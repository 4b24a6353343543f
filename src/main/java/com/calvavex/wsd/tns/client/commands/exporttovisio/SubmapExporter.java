package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Class to export submap.
* Use three templates from application resources to create the visio object.
* First template 'IDS_XML_MasterGroupNodeBegin' is for what the master looks like
* Second template 'IDS_XML_MasterNodeEnd' is for the closing master node.
* Third template 'IDS_XML_InstanceGroupNode' is for what the node looks like.
* 
 */
public class SubmapExporter extends NodeExporter
{
    private static Logger s_logger = Logger.getLogger(SubmapExporter.class.getName());
    private int m_currentMasterID = 0;
    
    /* Use a hashtable to map the type of subnets which can change dinamically to a master ID.
     * This way we can speed up the export and prevent creating a master over again if a master
     * with the same ID have already been created.
     */
    private HashMap m_hSubmapTypeToMasterID = new HashMap(2);

    /**
     * Writes at most one master to the masters stream, then exactly one instance to the instances
     * stream, and draws four sub-shape IDs per call.
     */
    public void createXMLData(GNode currentNode, Point2D center, ExportToVisioOptions options, OutputStream instances, OutputStream masters) throws IOException
    {
        // Must run first: it sets m_currentMasterID, which becomes placeholder {1} below.
        createMasters( currentNode, masters );
        
        BoundRect rect = currentNode.getBoundRect();
        // Size is the node's bound rectangle scaled by SCALE_FACTOR, the same scaling the master
        // uses.
        double m_width = rect.width() * SCALE_FACTOR;
        double m_height = rect.height() * SCALE_FACTOR;
        double xPosition = center.x;
        double yPosition = center.y;
        
        String nodeInstanceString = s_rb.getString("IDS_XML_InstanceGroupNode");  

        String iconText = (options.showDeviceNames()) ? formatString( currentNode.getName() ) : "";
        
        // Create the sub shape IDs to reference in links, ect
        Integer shapeID = new Integer( NodeExporter.getNextSubShapeIDAvailable() );
        
        // Remember which shape this node became so links can reference it
        DRItemID itemID = currentNode.getDatabaseItemID();
        // Links look up this map to find the node's shape; a second node with the same item ID
        // replaces the earlier entry.
        s_nodeIDToShapeIDMap.put(itemID, shapeID);
        
        Integer masterShapeID = new Integer( m_currentMasterID );
        
         String args[] = new String[ 11 ];
        
        args[ 0 ] = new String( shapeID.toString() );
        args[ 1 ] = new String( masterShapeID.toString() );
        // Double.toString always uses '.', so 1.5 gives "1.5", while large values take exponent
        // form, such as "1.0E7".
        args[ 2 ] = new Double( xPosition ).toString();
        args[ 3 ] = new Double( yPosition ).toString();
        args[ 4 ] = new Double( m_width ).toString();
        args[ 5 ] = new Double( m_height ).toString();
        args[ 6 ] = new String( iconText );
        
        // Three more sub-shape IDs fill {7} to {9}, drawn in this order after the shape ID.
        Integer subShapeID = new Integer( NodeExporter.getNextSubShapeIDAvailable() );
        args[ 7 ] = new String( subShapeID.toString() );
        
        subShapeID = new Integer( NodeExporter.getNextSubShapeIDAvailable() );
        args[ 8 ] = new String( subShapeID.toString() );
        
        subShapeID = new Integer( NodeExporter.getNextSubShapeIDAvailable() );
        args[ 9 ] = new String( subShapeID.toString() );
        
        // {10} is filled with an empty string.
        args[ 10 ] = new String( "" );
        
        // Create the output string for the submap
        String submapInstanceNode = MessageFormat.format( nodeInstanceString, args );
        
        // DEBUG: add label to the XML if debug logging is enabled
        if ( s_logger.isEnabledFor(Level.DEBUG) )
        {
            StringBuffer debugStr = new StringBuffer(submapInstanceNode);
            // The label goes just after the first '>'; if there is none, indexOf gives -1 and it
            // lands at the very start.
            debugStr.insert(debugStr.indexOf(">")+1, "<!-- Submap instance -->");
            submapInstanceNode = debugStr.toString();
        }
        
        // Push the string to memory
        instances.write( submapInstanceNode.getBytes() );
    }
    
    /**
     * Create masters based on the submap type, reusing a master already created for that type.
     * 
     * @param currentNode
     * @param masters
     * @throws IOException
     */
    private void createMasters( GNode currentNode, OutputStream masters ) throws IOException
    {
        Integer submapType = null;
        Integer masterID = null;
        
        /*
         * Try to get the master ID from the submap type.
         */
        if ( currentNode.getDatabaseItemID() != null )
        {
            // The item type is the cache key; nodes without an item ID have no key, so each one
            // gets a new master.
            submapType = new Integer(currentNode.getDatabaseItemID().getType());
            masterID = (Integer)m_hSubmapTypeToMasterID.get(submapType);
        }
        
        /* Check if we already know this submap. If we do, return it's master ID,
         * if not create a master for it.
         */
        if ( masterID != null )
        {
            // Change the current Master ID to this master and return.
            m_currentMasterID = masterID.intValue();
            // A known type writes nothing to the masters stream; the instance just points at the
            // earlier master.
            return;
        }
        
        String masterNodeTemplateStart = null;
        String masterGeometryTemplate1 = null;
        // Defaults to empty so that {4} formats to nothing for GBTSubnet, which has only one
        // geometry.
        String masterGeometryTemplate2 = "";
        
        // Use submap start template
        if ( currentNode instanceof GBTSubnet )
        {
            masterNodeTemplateStart = s_rb.getString("IDS_XML_MasterGroupNodeBegin");
            
            // Specify a master geometry: the master NodeTemplateStart has a place holder for this one
            masterGeometryTemplate1 = s_rb.getString("IDS_XML_MasterNodeGeometryCircle");
        }
        else
        {
            // Both branches use the same start template; only the geometry arguments differ.
            masterNodeTemplateStart = s_rb.getString("IDS_XML_MasterGroupNodeBegin");
            
            // Now we support a cloud & a 5 polygon
            masterGeometryTemplate1 = s_rb.getString("IDS_XML_MasterNodeGeometry5");
            masterGeometryTemplate2 = s_rb.getString("IDS_XML_MasterNodeGeometryCloud");
        }
        
        String masterNodeTemplateEnd = s_rb.getString("IDS_XML_MasterNodeEnd");
        
        m_currentMasterID = getNextMasterIDAvailable();
        
        // Add the master if we have a submap type ID
        if (submapType != null)
        {
            // Only typed nodes are cached, and the ID is stored before the master is written.
            m_hSubmapTypeToMasterID.put(submapType, new Integer(m_currentMasterID));
        }
        
        // Init the master bitmap: X and Y
        String args[] = new String[ 5 ];
        // The master size comes from the first node of each type; later nodes of that type reuse
        // it whatever their size.
        BoundRect rect = currentNode.getBoundRect();
        double width = rect.width() * SCALE_FACTOR;
        double height = rect.height() * SCALE_FACTOR;
        
        // Arguments are passed as Strings so MessageFormat inserts them unchanged; a raw Integer
        // would get locale grouping, turning 1234 into "1,234".
        args[ 0 ] = new Integer( m_currentMasterID ).toString();
        args[ 1 ] = new Double( width ).toString();
        args[ 2 ] = new Double( height ).toString();
        args[ 3 ] = new String( masterGeometryTemplate1 ); // Template for the geometry
        args[ 4 ] = new String( masterGeometryTemplate2 ); // Template for the geometry
        
        // Create to output string for pushing to memory
        String submapMasterNode = MessageFormat.format( masterNodeTemplateStart, args );
        
        // DEBUG: add label to the XML if debug logging is enabled
        if ( s_logger.isEnabledFor(Level.DEBUG) )
        {
            StringBuffer debugStr = new StringBuffer(submapMasterNode);
            debugStr.insert(debugStr.indexOf(">")+1, "<!-- Submap master -->");
            submapMasterNode = debugStr.toString();
        }

        masters.write( submapMasterNode.getBytes() );
        // The closing template is written right after the start, so each master is complete before
        // the next begins.
        masters.write( masterNodeTemplateEnd.getBytes() );
    }
}
