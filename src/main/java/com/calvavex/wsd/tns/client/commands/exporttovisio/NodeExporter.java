package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.factory.VariantClass;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * NodeExporter abstract class allows elements (ie. nodes) to be exported
 * into Visio format. It is implemented by each type of element
 * having the ability to render itself into Visio stencil format.
 */
abstract public class NodeExporter { 
    // Initialize the logging facility.
    private static Logger s_logger = Logger.getLogger(NodeExporter.class.getName());
    /**
     * In inches. translate adds it once and the page size adds it twice, giving an equal border on
     * every side.
     */
    public static final double  PAGE_MARGIN                = 0.3;   // even margin on 4 sides (in inches)
    /**
     * Dimmed icons use brightness 0.7 and contrast 0.1; normal icons use 0.5 for both.
     */
    public static final double  ICON_BRIGHTNESS_NORMAL     = 0.5;
    public static final double  ICON_BRIGHTNESS_DIMMED     = 0.7;
    public static final double  ICON_CONTRAST_NORMAL       = 0.5;
    public static final double  ICON_CONTRAST_DIMMED       = 0.1;

    // Initialize the resource handler.
    protected static ResourceHandler   s_rb = 
    ResourceHandler.getResourceHandler(NodeExporter.class.getName());     

    /**
     * Static fields initialize in textual order, so this must stay below s_rb. A missing or
     * non-numeric value fails class initialization.
     */
    public static final double SCALE_FACTOR = 
    Double.parseDouble(s_rb.getString("IDS_CONSTANT_SCALE_FACTOR"));  // scale factor to make
    // the size of an icon the same as Visio icons

    protected static int                m_masterIDIndex = 1;     //  ID assigned to 
    // the next Master node
    protected static int                m_subShapeIDIndex = 1;   //  subshape ID assigned to 
    // the next Sub shape under the shape id

    private static HashMap              s_devicetypeToSubClassObjectMap = new HashMap(); /*  maps device type to 
                                                                                         instances of the exporter class for that device type   */

    private static HashMap              s_nodetypeToSubClassObjectMap   = new HashMap(); /*  maps node type to 
                                                                                         instances of the exporter class for that node type   */

    private static NodeExporter         s_xrnNodeExporter               = null;          /*  instance of exporter class for xrn */
    // device. All XRN device produce the same output

    protected static HashMap            s_nodeIDToShapeIDMap    = new HashMap();    /*  maps the node id to shape
                                                                                         id which is used in a connector shape                            
                                                                                         when one of its end is attached to the node */

    protected static double  m_maxX = 0.0;  //  largest x of the map
    /**
     * Shared by all exporters. setGMapPosition must be called before translate or the page size
     * methods give meaningful results.
     */
    protected static double  m_minX = 0.0;  //  smallest x of the map
    protected static double  m_maxY = 0.0;  //  largest y of the map
    protected static double  m_minY = 0.0;  //  smallest y of the map

    // initialization
    public static void init() {
        // empty all the hashmaps
        s_devicetypeToSubClassObjectMap.clear();
        // Cached exporters are dropped along with their per-instance master lists. The ID counters
        // and map extent are not reset here.
        s_nodetypeToSubClassObjectMap.clear();
        s_nodeIDToShapeIDMap.clear();
        // reset the xrn device exporter 
        s_xrnNodeExporter = null;
    }

    /**
     * Returns one cached exporter per generic device type, one shared by all XRN devices, and one
     * per non-device item type. Returns null when the class cannot be found or created, or when a
     * non-device node has type 0 or no item ID. Failed lookups are not cached and are retried on
     * the next call.
     */
    public static NodeExporter getNodeExporter(GNode currentNode) {
        int genericDeviceType;
        int nodeType;
        String nodeExporterClassLabelString;
        String nodeExporterClassString;
        Class nodeExporterSubClass = null;
        Object nodeExporterSubClassInstanceObj = null;
        if(currentNode instanceof GBTDevice) {
            GBTDevice currentDevice = (GBTDevice)currentNode;
            genericDeviceType = currentDevice.getGenericType();
            Integer deviceType = new Integer(genericDeviceType);
            boolean isXRNDevice = currentDevice.getXRNMode();

            if(!isXRNDevice) {
                // non-xrn device
                if(s_devicetypeToSubClassObjectMap.containsKey(deviceType)) { // object (node exporter) has been instantiated
                    nodeExporterSubClassInstanceObj = s_devicetypeToSubClassObjectMap.get(deviceType);
                } else { // instantiate an object of the current type of exporter
                    try 
                    {
                       // For example, generic type 5 reads the class name from
                       // "IDS_CLASS_DeviceNodeExporterClass5".
                       nodeExporterClassLabelString = "IDS_CLASS_DeviceNodeExporterClass"
                       + genericDeviceType;

                       nodeExporterClassString = s_rb.getString(nodeExporterClassLabelString);

                       try 
                       {
                          nodeExporterSubClass = VariantClass.forName(nodeExporterClassString);
                          try 
                          {
                             // Class.newInstance needs an accessible no-argument constructor.
                             nodeExporterSubClassInstanceObj = nodeExporterSubClass.newInstance();

                             // to avoid instantiating it again and again cache it
                             s_devicetypeToSubClassObjectMap.put(deviceType,nodeExporterSubClassInstanceObj);           
                          } 
                          catch(Exception e) 
                          {
                             e.printStackTrace();
                             if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
                                s_logger.log(org.apache.log4j.Level.ERROR,"Device exporter class failed to load:" + nodeExporterClassLabelString, e);
                             }
                          }
                       } 
                       catch(ClassNotFoundException e) 
                       { // something wrong with the subclass to the  NodeExporter abstract class
                          e.printStackTrace();
                          if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) 
                          {
                             s_logger.log(org.apache.log4j.Level.ERROR,
                             "Device exporter class failed to load :" + nodeExporterClassLabelString, e);
                          }
                       }
                    } catch (Exception e) // something wrong with the Resource Bundle - it is crucial that all the classes (one per type of device or node) be listed
                    {
                       // Reached when the resource key is missing or another error escapes the
                       // inner blocks. The result stays null.
                       e.printStackTrace();
                       if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) 
                       {
                          s_logger.log(org.apache.log4j.Level.ERROR,"Device exporter class failed to load " , e);
                       }
                    }
                }               
            } else { // all the xrn devices share the same node exporter
               // getString and the cast are outside the try here, so a missing key or a class that
               // is not a NodeExporter propagates to the caller.
               if(s_xrnNodeExporter == null) {
                 // instantiate an object of the current type of exporter
                 nodeExporterClassLabelString = "IDS_CLASS_XRNDeviceNodeExporterClass";
                 nodeExporterClassString = s_rb.getString(nodeExporterClassLabelString);
                 try 
                    {
                       nodeExporterSubClass = VariantClass.forName(nodeExporterClassString);
                           s_xrnNodeExporter = (NodeExporter)nodeExporterSubClass.newInstance();
                    } catch(ClassNotFoundException e) 
                    { // something wrong with the subclass to the  NodeExporter abstract class
                        if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) 
                        {
                           s_logger.log(org.apache.log4j.Level.ERROR,
                           "Device exporter class failed to load:" + nodeExporterClassString, e);
                        }
                    } catch(InstantiationException e) 
                    { // something wrong with the subclass to the  NodeExporter abstract class
                        if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) 
                        {
                           s_logger.log(org.apache.log4j.Level.ERROR,
                           "Device exporter class failed to load:" + nodeExporterClassString, e);
                        }
                    } catch(IllegalAccessException e) 
                    { // something wrong with the subclass to the  NodeExporter abstract class
                        if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) 
                        {
                           s_logger.log(org.apache.log4j.Level.ERROR,
                           "Device exporter class failed to load:" + nodeExporterClassString, e);
                        }
                    }
               }
               nodeExporterSubClassInstanceObj = s_xrnNodeExporter;
            }
        } 
        else 
        { 
            // a non-device node
            DRItemID itemID= currentNode.getDatabaseItemID();
            // A node without an item ID is treated as type 0, and type 0 never gets an exporter.
            int type = 0;
            if(itemID != null)
               type = itemID.getType();
            nodeType = type;
            Integer nType = new Integer(nodeType);
            if(s_nodetypeToSubClassObjectMap.containsKey(nType) // object (node exporter) has been instantiated
                  && type != 0) 
            {
               nodeExporterSubClassInstanceObj = s_nodetypeToSubClassObjectMap.get(nType);
            } 
            else if(type !=0) 
            {
               // instantiate an object of the current type of exporter
               try 
               {
                  nodeExporterClassLabelString = "IDS_CLASS_GeneralNodeExporterClass"
                     + type;

                  nodeExporterClassString = s_rb.getString(nodeExporterClassLabelString);
                  try 
                  {
                     nodeExporterSubClass = VariantClass.forName(nodeExporterClassString);
                     try 
                     {
                        nodeExporterSubClassInstanceObj = nodeExporterSubClass.newInstance();
                        s_nodetypeToSubClassObjectMap.put(nType,
                        nodeExporterSubClassInstanceObj);           
                     } catch(Exception e) 
                     {
                        e.printStackTrace();
                        if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) 
                        {
                           s_logger.log(org.apache.log4j.Level.ERROR,
                           " exporter class failed to load", e);
                        }
                     }
                  } catch(ClassNotFoundException e) 
                  {
                     e.printStackTrace();
                     if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) 
                     {
                        s_logger.log(org.apache.log4j.Level.ERROR,
                        " exporter class failed to load", e);
                     }
                  }
               } catch (Exception e) 
               {
                  e.printStackTrace();
                  if(s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) 
                  {
                     s_logger.log(org.apache.log4j.Level.ERROR,
                     " exporter class failed to load", e);
                  }
               }
            }
        }
        // May be null, so callers must check before use.
        return (NodeExporter)nodeExporterSubClassInstanceObj;
    }

    /**
     * Converts a graphical node into Visio format.
     *
     * @param currentNode The graphical node to be rendered in Visio format.
     * @param options options for the XML generation
     * @param instances node instances within Visio file (contents area)
     * @param masters definition of the master nodes (eg. PC Icon (node)) within
     * Visio file (header area)
     * 
     */
    public void createXMLData(GNode currentNode, ExportToVisioOptions options, OutputStream instances, 
            OutputStream masters) throws IOException {

        //  node center (in the map coordinate)
        Point2D mapCenter = new Point2D();
        // getCenter fills the point passed in.
        currentNode.getCenter(mapCenter);         
        // Converted to page coordinates before delegating, so subclasses always receive Visio
        // coordinates.
        Point2D visioCenter = translate(mapCenter);
        //  The actual XML creation is delegated to the instances (subclasses) of this
        // abstract class as each node has its own details which are unique to it.
        createXMLData(currentNode, visioCenter, options, instances, masters);
    }

    /**
     * Content of this method is for different instances to fill it in so
     * different kinds of nodes can be exported.
     *
     * @param currentNode         Node to be converted to Visio format
     * @param center              center of the node in the output coordinate sytem
     * @param options             options for the XML generation
     * @param instances           node instances within Visio file (contents area)
     * @param masters             definition of the master nodes (eg. PC Icon (node))
     *                            within Visio file (header area)
     */
    abstract public void createXMLData(GNode currentNode, Point2D center, ExportToVisioOptions options,
            OutputStream instances,OutputStream masters)  throws IOException;


    /**
     * Sets the ID to be assigned to the Master node in Visio
     *
     * @param  masterIDIndex  Master node ID to be assigned next.
     */
    public static void setMasterID(int masterIDIndex) {
        // Sets the next value handed out; the counter is static and shared by every exporter.
        m_masterIDIndex = masterIDIndex;
    }

    /**
     * Gets the ID to be assigned to the next Master node in Visio
     *
     * @return  next Master node ID to be assigned.
     */
    protected  int getNextMasterIDAvailable() {
        // Post-increment, so a value of 1 returns 1 and leaves 2 for the next master.
        return m_masterIDIndex++;
    }

    /**
     * Sets the ID to be assigned to the SubShape in Visio
     *
     * @param  startingSubShapeIDIndex     Subshape ID to be assigned next.
     */
    public static void setSubShapeID(int startingSubShapeIDIndex) {
        m_subShapeIDIndex = startingSubShapeIDIndex;
    }

    /**
     * Gets the ID to be assigned to the Sub Subshape node in Visio
     *
     * @return  next Subshape node ID to be assigned.
     */
    protected static int getNextSubShapeIDAvailable() {
        // Post-increment on the shared static counter, so each call returns a distinct ID until
        // setSubShapeID resets it.
        return m_subShapeIDIndex++;
    } 

    /**
     * Gets the node shape ID
     *
     * @param  node         Node
     *
     * @return Shape ID of the node mapped to the graphical node in the table
     */
    public static Integer getShapeID(GNode node) {
        Integer retVal = null;
        if(node instanceof GBTDevice) {
            // Devices use the same database ID plus one formula as the instance shape IDs. Other
            // nodes are looked up by item ID and give null if no shape was recorded.
            int  val = node.getDatabaseItemID().getID() + 1;
            retVal = new Integer(val);
        }
        else
            retVal = (Integer)s_nodeIDToShapeIDMap.get(node.getDatabaseItemID());
        return retVal;
    }

    /**
     * Sets the extent of the map area being exported
     *
     * @param  maxX  bigest x value
     * @param  minX  smallest x value
     * @param  maxY  largest y valuel
     * @param  minY  smallest y value
     */
    public static void setGMapPosition(double maxX, double minX, double maxY, double minY) {
        m_maxX = maxX;
        m_minX = minX;
        m_maxY = maxY;
        m_minY = minY;
    }
    /**
     * Returns width of the page 
     *
     * @return width of the page
     */

    public static double getMapWidth() {
        // For example, maxX 500, minX 100 and a scale factor of 0.01 give 4.0 + 0.6 = 4.6 inches.
        return (m_maxX - m_minX) * SCALE_FACTOR + PAGE_MARGIN * 2.0;   // get width from maxX and minX
    }

    /**
     * Returns height of the page 
     *
     * @return height of the page
     */

    public static double getMapHeight() {
        return (m_maxY - m_minY) * SCALE_FACTOR + PAGE_MARGIN * 2.0;   // get height from maxY and minY
    }                                         

    /**
     * translates point in map (view) coordinates to document coordinates
     *
     * @param  point    Coordinate in map coordinates
     *
     * @return          translated point coordinate in visio coordinates
     */

    public static Point2D translate(Point2D point) {
        // The result is the distance from the minimum, so a point below the minimum lands mirrored
        // inside the page. For example, x 150, minX 100 and a scale factor of 0.01 give 0.5 + 0.3
        // = 0.8. The cast to float drops precision.
        float x =(float)(Math.abs(point.x - m_minX) * SCALE_FACTOR + PAGE_MARGIN);
        float y =(float)(Math.abs(point.y - m_minY) * SCALE_FACTOR + PAGE_MARGIN);
        return new Point2D(x, y);
    }    

    /**
     * formats a string for XML, replacing strings as follows
     * & into &amp;
     * < into &lt;
     * > into &gt;
     * ' into &apos;
     * " into &quot;
     *
     * @param  str       String which contains data to be plugged into XML file for a Node
     *
     * @return           String to be plugged (pasted)into XML file
     */

    public static String formatString(String str) {
        // The ampersand must be replaced first, or the ampersands in the later entities would be
        // escaped again. A null string throws here.
        str  = str.replaceAll("&", "&amp;");
        str  = str.replaceAll("<", "&lt;");
        str  = str.replaceAll(">", "&gt;");
        str  = str.replaceAll("'", "&apos;");
        str  = str.replaceAll("\"", "&quot;");
        return str;
    }   

    public static void append(OutputStream out, String filePath) throws IOException {

        File file = new File(filePath);
        // A missing file writes nothing and raises no error.
        if(file.exists()) 
        {
            // copy the icon file into the output stream
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[1024];
            int len = 0;
            try
            {
                // read returns -1 at end of stream, which ends the loop.
                while((len = in.read(data)) > 0) 
                {
                    out.write(data, 0, len);
                }   
            }
            finally
            {
                in.close();
            }
        }
    }
}
