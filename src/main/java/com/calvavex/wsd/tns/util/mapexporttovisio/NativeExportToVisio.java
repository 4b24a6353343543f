package com.calvavex.wsd.tns.util.mapexporttovisio;

import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Facilitates the generating of Links between Nodes and placing of Nodes and Links within a Diagram, as well as the saving of the Diagram
 * with a user defined name. These facilities do the generating of the Nodes and Links and inserting and saving of them into a
 * Diagram by utilising the Visio Object(s).
 *
 *
 */
public class NativeExportToVisio
{
    /***** logger */
    private static Logger s_logger = Logger.getLogger(NativeExportToVisio.class.getName());

    // native method will be of full name: Java_packagename_classname_methodname

    /** Holds Constants used by this Class */
    private static final String NATIVE_DLLNAME = "nativeexporttovisio";

    /**
     * This static block is invoked when the class is first loaded. In this case, it loads the native library
     * that is referred to as 'nativeexporttovisio'.
     */
    static
    {
        // Exception subclasses and UnsatisfiedLinkError are caught and logged, so class initialisation
        // still completes when the library is missing.
        try
        {
            System.loadLibrary(NATIVE_DLLNAME);
        }
        catch (Exception e)
        {
            // The failure is recorded only at DEBUG level and otherwise passes without output. The
            // native methods then cannot be called.
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Unable to load native dll", e);
            }
        }
        catch (UnsatisfiedLinkError e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Unable to load native dll", e);
            }
        }
    }

    /**
     * This must be called before any other methods.
     *
     * @return value relating to whether or not the method was entered successfully.
     */
    public native boolean startVisio();

    /**
     * This must be called after startVisio and before any further method calls are made. This is so that the Visio Application can be
     * initialised. The Documents are created, the drawing page set up and the Nodes, Links and Icons are created.
     * 
     * The template and document directory must exist on the file system. The stencil source path can be anywhere.
     *
     * @param templatePath The full path name of the template.
     * @param stencilPath The full path name of the stencil source.
     * @param drawNamesOnCanvas Whether names are drawn on the canvas.
     * @param drawnName The name to actually draw on the canvas.
     * @param scaleFor10 The scale to use if element count is <= 10 (integer percentage).
     *
     * @return value relating to whether or not the method was entered successfully.
     */
    public native boolean initialise(String templatePath, String stencilPath, boolean drawNamesOnCanvas, String drawnName, int scaleFor10);

    /**
     * This function is used to insert a Node into the Visio application Diagram. Remote USM Nodes use this method to insert a Node into
     * the Diagram. The icon and tooltip parameters are ignored for remote USM nodes.
     *
     * @param id The id of the Node.
     * @param name The name to be used for the Node (can be null).
     * @param icon The name of the icon file to be displayed alongside the name.
     * @param tooltip The Tooltip (comment) to be used for the Node
     * @param x The x co-ordinate of the Node
     * @param y The y co-ordinate of the Node
     * @param width The width of the Node
     * @param height The height of the Node
     * @param renderShape Flag to indicate if a box should be drawn to delineate the icon and name
     *
     * @return value relating to whether or not the method was entered successfully.
     */
    public native boolean drawNode(String id, String name, String icon, String tooltip, float x, float y, float width, float height,
            int renderShape);

    /**
     * This function is used to insert a Node into the Visio application Diagram. Chunks and Agents use this method to insert a Node
     * into the Diagram.
     *
     * @param id The id of the Node
     * @param name The name of the Node, as per the selection criteria
     * @param icon The name of an icon to use within the node
     * @param x The x co-ordinate of the Node
     * @param y The y co-ordinate of the Node
     * @param width The width of the Node
     * @param height The height of the Node
     * @param renderShape Flag to indicate if a box should be drawn to delineate the icon and name
     * @param uniqueId Unique id of Node Bean (used to store the 'real' node for a partial node)
     * @param isPartialNode flag indicating whether unique id should be stored in the node
     * @return value relating to whether or not the method was entered successfully.
     */
    public native boolean drawOtherNodes(String id, String name, String icon, float x, float y, float width, float height,
            int renderShape, boolean uniqueId, boolean isPartialNode);

    /**
     * This function is used to insert a Link between two Nodes into the Visio Diagram.
     *
     * @param id The id of the link
     * @param weight The weight of the Link
     * @param color The colour of the Link
     * @param renderArrow The style of end arrows to be drawn at the ends of the Link
     * @param x The x co-ordinate of the Link
     * @param y The y co-ordinate of the Link
     * @param linkType The Link type
     * @param bendA Whether the Link has a dip in the middle
     * @param bendB Whether the Link goes upwards on the way to its terminus
     * @param bendC Whether the Link goes downwards on the way to its terminus
     *
     * @return value relating to whether or not the method was entered successfully.
     */
    public native boolean drawLink(int id, int weight, long color, int renderArrow, int x, int y, int linkType,
            boolean bendA, boolean bendB, boolean bendC);

    /**
     * This function call causes the Nodes to be arranged in a certain order within the Diagram by Visio.
     *
     * @param verticalDirection Indicates whether the nodes should be placed vertically
     *
     * @return value relating to whether or not the method was entered successfully.
     */
    public native boolean organiseMap(boolean verticalDirection);

    /**
     * This function saves the Diagram in a CVD format to the hard drive. It saves it with a name selected by the user which is gathered
     * within the Java Main Application before it calls this method. It also lets go of the Applications COM Object.
     *
     * @param fileName The name to save the Diagram with.
     *
     * @return value relating to whether or not the method was entered successfully.
     */
    public native boolean saveAndClose(String fileName);

    /**
     * This method is called from the Map Exporter if the user cancels the action.
     * 
     * @return value relating to whether or not the method was entered successfully.
     */
    public native boolean cancel();

    /**
     * Checks to see if the user has a compatible version of Visio installed.
     *
     * @return a boolean indicating whether or not the user has a compatible version of Visio installed.
     */
    public static boolean hasUserGotCompatibleVisioVersion()
    {
        boolean retVal = false;
        ResourceHandler properties = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.mapexporttovisio.NativeExportToVisio");
        // A value that is not an integer throws NumberFormatException, which is not caught here.
        // Zero or a negative count skips the loop and returns false.
        Integer numVersions = Integer.valueOf(properties.getString("numberOfVisioVersionsSupported"));
        int numberOfVisioVersionsSupported = numVersions.intValue();

        String rootKeyName = properties.getString("IDS_REGISTRY_RootKeyName");

        // Supported versions are tried in index order 0 to n-1, and the loop stops at the first
        // match.
        for (int i = 0; (i < numberOfVisioVersionsSupported) && (!retVal); i++)
        {
            // Two lookups: the property's value with the index appended names a second property.
            // For example, a value P with i = 1 leads to the key "P1", whose value is the registry
            // sub key.
            String currentVersionSubKeyName = properties.getString("CurrentVersionSubKeyName") + i;
            String visioCurrentVersionKeyName = properties.getString("VisioCurrentVersionKeyName") + i;
            String versionNumberValue = properties.getString("VersionNumberValue") + i;

            RegistryKey registryKey = new RegistryKey(rootKeyName, properties.getString(currentVersionSubKeyName));
            Object res = registryKey.getValue(properties.getString(visioCurrentVersionKeyName));
            // A registry value that is not a String makes this cast throw ClassCastException.
            String installedVisioVersion = (String)res;

            // Exact string equality with the configured version number, with no numeric
            // comparison. A null value means the entry is absent, and that index does not match.
            if ((installedVisioVersion != null) && (installedVisioVersion.equals(properties.getString(versionNumberValue))))
            {
                retVal = true;
            }
        }

        return retVal;
    }
}
