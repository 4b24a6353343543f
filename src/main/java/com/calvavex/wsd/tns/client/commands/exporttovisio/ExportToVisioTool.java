package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

public class ExportToVisioTool
{
    private static final String TEMP_NODES_EXT = ".node.tmp";
    private static final String TEMP_LINKS_EXT = ".links.tmp";

    private ExportToVisioProgressIfc m_progressDialog;
    private GMap m_map;
    // Used to calculate page width, depth and top, bottom, left and right co-ords limits
    private double m_maxXGMapCoOrdinate = 0.0, m_minXGMapCoOrdinate = 0.0, m_maxYGMapCoOrdinate = 0.0,
                   m_minYGMapCoOrdinate = 0.0;

    // resource
    private ResourceHandler m_properties;

    // Common I/O file handles
    private File m_exportToVisioFile;
    private OutputStream m_exportToVisioOutput, m_tempNodesXMLOutput, m_tempLinksXMLOutput;

    // Command option storage
    private ExportToVisioOptions m_visioOptions;
    private LinkExporter m_exportLink = new LinkExporter();

    public ExportToVisioTool(GMap currentMap, ExportToVisioProgressIfc progressDialog, String exportPath,
        ExportToVisioOptions visioOptions)
    {
        // Initialise
        m_map = currentMap;
        m_progressDialog = progressDialog;
        m_visioOptions = visioOptions;
        m_exportToVisioFile = new File(exportPath);

        m_properties = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.commands." +
                "exporttovisio.ExportToVisio");
    }


     /*
      * Begins the Export-To-Visio operation and writes the whole document
      * to the export file.
      */
    public void startExport()
    {
        m_progressDialog.exportStarted(m_exportToVisioFile);
        // The progress total is one step per node plus one per link, and each step is reported
        // after that node or link is exported. A node that fails to export ends the node loop
        // early, so in that case the total is never reached.
        m_progressDialog.setNodeLinkCount(m_map.getNumNodes() + m_map.getNumLinks());

        /* Cache link document properties */
        ResourceHandler LinkExporterProperties = ResourceHandler.getResourceHandler("com.calvavex.wsd." +
            "tns.client.commands.exporttovisio.LinkExporter");

        String tmpPath = SISystemInfo.getSystemInfo().getTempDir();
        File tempNodesXMLFile = new File(tmpPath + File.separator +
            m_exportToVisioFile.getName() + ExportToVisioTool.TEMP_NODES_EXT);
        File tempLinksXMLFile = new File(tmpPath + File.separator +
            m_exportToVisioFile.getName() + ExportToVisioTool.TEMP_LINKS_EXT);

        try
        {
            // Ensure the directory exists
            m_exportToVisioFile.getParentFile().mkdirs();

            // Create the necessary file handles
            m_exportToVisioOutput = new BufferedOutputStream(new FileOutputStream(m_exportToVisioFile));
            m_tempNodesXMLOutput = new BufferedOutputStream(new FileOutputStream(tempNodesXMLFile));
            m_tempLinksXMLOutput = new BufferedOutputStream(new FileOutputStream(tempLinksXMLFile));

            // Find the maximum shapeId we need for the current list of nodes
            int maxNodeShapeID = 0;
            for (int i = 0; i < m_map.getNumNodes(); i++)
            {
                GNode currentNode = m_map.getNode(i);

                // Nodes without a shape ID don't raise the maximum. If no node has one, link IDs
                // start at 1.
                Integer nodeShapeID = NodeExporter.getShapeID(currentNode);
                if (nodeShapeID != null)
                {
                    maxNodeShapeID = Math.max(nodeShapeID.intValue(), maxNodeShapeID);
                }
                // Calculate the minimum and maximum x and y co-ordinates before we generate the document
                // (properties must be up front)
                float minX = currentNode.getBoundRect().min.x;
                float maxX = currentNode.getBoundRect().max.x;
                float minY = currentNode.getBoundRect().min.y;
                float maxY = currentNode.getBoundRect().max.y;

                // The first node sets the extents and later nodes only widen them. For example, x
                // ranges [10,30] and [-5,12] give a minimum of -5 and a maximum of 30. An empty
                // map leaves all four at 0.0.
                m_minXGMapCoOrdinate = (i > 0) ? Math.min(minX, m_minXGMapCoOrdinate) : minX;
                m_maxXGMapCoOrdinate = (i > 0) ? Math.max(maxX, m_maxXGMapCoOrdinate) : maxX;
                m_minYGMapCoOrdinate = (i > 0) ? Math.min(minY, m_minYGMapCoOrdinate) : minY;
                m_maxYGMapCoOrdinate = (i > 0) ? Math.max(maxY, m_maxYGMapCoOrdinate) : maxY;
            }

            // Masters are written straight to the export file while nodes and links are exported,
            // but instances go to the temporary files. That way every master comes before the
            // pages header that is written afterwards.
            exportVisioDocumentStartSection();

            // A section containing all link master definitions in the document
            Integer linkMastersCount = new
                Integer(LinkExporterProperties.getString("IDS_XML_LinkMasterCount"));

            String linkMastersSectionString =
                LinkExporterProperties.getString("IDS_XML_LinkMasterSection");

            m_exportToVisioOutput.write(linkMastersSectionString.getBytes());

            // Set map scaling and positioning and initial parameters for
            // the link exporter.
            NodeExporter.setMasterID(linkMastersCount.intValue() + 1);
            NodeExporter.setGMapPosition(m_maxXGMapCoOrdinate, m_minXGMapCoOrdinate, m_maxYGMapCoOrdinate,m_minYGMapCoOrdinate);
            m_exportLink.setLinkID(maxNodeShapeID + 1);
            
            // Sub shape IDs start after the node shape IDs and
            // two IDs reserved for each link.
            NodeExporter.setSubShapeID(maxNodeShapeID + (m_map.getNumLinks() * 2) + 1);

            exportNodes();
            exportLinks();

             // Dump the link/node XML data collected in the temporary files into
             // m_exportToVisioOutput
             // This is done after node/link export in order to determine the
             // various ID's etc to use, but allows links and nodes to be dumped to the document in the correct order
            exportVisioPagesHeader();
            // The temporary stream has to be flushed before it is copied, otherwise bytes still in
            // its buffer are missing from the file. Links are copied before nodes.
            m_tempLinksXMLOutput.flush();
            append(m_exportToVisioOutput, tempLinksXMLFile);
            m_tempNodesXMLOutput.flush();
            append(m_exportToVisioOutput, tempNodesXMLFile);
            exportVisioDocumentEndSection();
            m_exportToVisioOutput.flush();
        }
        catch (FileNotFoundException error)
        {
            // FileNotFoundException is a subclass of IOException, so its handler has to come
            // first. The codes 1, 2 and 3 tell the progress dialog which failure occurred.
            m_progressDialog.exportError(1);
        }
        catch (IOException error)
        {
            m_progressDialog.exportError(2);
        }
        catch (SecurityException error)
        {
            m_progressDialog.exportError(3);
        }

        // Close the file handles
        try
        {
            // A handle is null when opening it, or an earlier one, threw before the assignment.
            try
            {
                if (m_exportToVisioOutput != null)
                    m_exportToVisioOutput.close();
            }
            finally
            {
                try
                {
                    if (m_tempLinksXMLOutput != null)
                        m_tempLinksXMLOutput.close();
                }
                finally
                {
                    if (m_tempNodesXMLOutput != null)
                        m_tempNodesXMLOutput.close();
                }
            }
        }
        catch (SecurityException error) {/* ignored */}
        catch (IOException error) {/* ignored */}

        // Cleanup temporary files
        tempLinksXMLFile.delete();
        tempNodesXMLFile.delete();

        m_progressDialog.exportFinished();

        // Ensure that the next call to NodeExporter works
        NodeExporter.init();
    }

     /*
      * Iterate through the map's node list calling the node exporter
      * for each one. Protected instead of private so sub-classes
      * (specialized exporters) can call this method directly
      */
    protected boolean exportNodes() throws IOException
    {
        // Stops at the first node that reports failure. Progress is not advanced for that node.
        boolean exportNodeResult = true;

        for (int i = 0; i < m_map.getNumNodes() ; i++)
        {
            if (exportNode(m_map, i) == false)
            {
                exportNodeResult = false;
                break;
            }

            m_progressDialog.exportedNodeOrLink();
        }

        return exportNodeResult;
    }

     /*
      * Exports a single node using the exporter matching its type.
      * Nodes without a matching exporter are skipped.
      * Protected instead of private so sub-classes (specialized exporters)
      * can call this method directly
      */
    protected boolean exportNode(GMap currentMap, int nodeIndex) throws IOException
    {
        GNode currentNode = m_map.getNode(nodeIndex);
        NodeExporter nodeExporterSubClass = null;
        boolean exportNodeResult = true;

        nodeExporterSubClass = NodeExporter.getNodeExporter(currentNode);
        if (nodeExporterSubClass != null)
        {
            nodeExporterSubClass.createXMLData(currentNode, m_visioOptions,
                m_tempNodesXMLOutput, m_exportToVisioOutput);
        }

        return exportNodeResult;
    }

     /*
      * Iterate through the map's link list calling the link exporter
      * for each one. Protected instead of private so sub-classes
      * (specialized exporters) can call this method directly
      */
    protected boolean exportLinks() throws IOException
    {
        GConnLink currentLink = null;
        boolean exportLinkResult = true;

        for (int i = 0; i < m_map.getNumLinks() ; i++)
        {
            currentLink = m_map.getLink(i);
            exportLink(currentLink);
            m_progressDialog.exportedNodeOrLink();
        }

        return exportLinkResult;
    }

     /*
      * Exports a single link, once per link end that needs checking.
      * Protected instead of private so sub-classes
      * (specialized exporters) can call this method directly.
      */
    protected void exportLink(GConnLink currentLink) throws IOException
    {
        int numberOfEndsToCheck = 2;

        // With neither link symbols nor port numbers shown, only link end 1 is exported. Otherwise
        // both ends are exported, as 1 and then 2.
        if ((!m_visioOptions.showLinkSymbols()) && (!m_visioOptions.showPortNumbers()))
           numberOfEndsToCheck = 1;

        for (int linkEnd = 1; linkEnd <= numberOfEndsToCheck; linkEnd++)
        {
            m_exportLink.createXMLData(currentLink, m_visioOptions, m_tempLinksXMLOutput,
                                       m_exportToVisioOutput, linkEnd);
        }
    }

    private void exportVisioPagesHeader() throws IOException
    {
        String documentLinksNodesSection = m_properties.getString("IDS_XML_DOCUMENT_NODE_LINK_SECTION");
        String[] args = new String[2];
        // These fill {0} and {1} of the template, for example "12.5" from Double.toString.
        args[0] = new Double(NodeExporter.getMapWidth()).toString();
        args[1] = new Double(NodeExporter.getMapHeight()).toString();

        String documentLinksNodesSectionInstance =
            MessageFormat.format(documentLinksNodesSection, args);
        m_exportToVisioOutput.write(documentLinksNodesSectionInstance.getBytes());
    }

    private void exportVisioDocumentEndSection() throws IOException
    {
        String documentEndSection = m_properties.getString("IDS_XML_DOCUMENT_END_SECTION");
        m_exportToVisioOutput.write(documentEndSection.getBytes());
    }

    private void exportVisioDocumentStartSection() throws IOException
    {
        String documentStartSection = m_properties.getString("IDS_XML_DOCUMENT_START_SECTION");
        m_exportToVisioOutput.write(documentStartSection.getBytes());
    }

     /*
      *   Appends the contents of file to the supplied output stream, if the file exists.
      *   This is used to concatenate nodes together with links when exporting.
      */
    public static void append(OutputStream out, File file) throws IOException
    {
        // A missing file is skipped with no error.
        if (file.exists())
        {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
    
            try
            {
                byte[] data = new byte[1024];
                int len = 0;
                // At end of file, read returns -1, which ends the loop.
                while ((len = in.read(data)) > 0)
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
