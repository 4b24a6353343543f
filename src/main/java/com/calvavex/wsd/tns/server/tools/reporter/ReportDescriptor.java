/*
 * Builds the description of one report from an XML report file and serves it to report generation.
 * The file constructor parses the document and reads the name, description and flags from the root
 * element's attributes. It creates the client, filter and pre-generation objects by class name
 * through reflection, then collects the report components. While components are parsed or added,
 * m_simpleTable records whether the report holds exactly one simple table. Every mutator refreshes
 * m_lastChanged, which equals and hashCode combine with the file name and report name. toXML
 * writes back the name, the description, the hide and status flags and the components.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.baseapiprivate.reporter.BaseApi_ReportFilter;
import com.calvavex.wsd.tns.baseapiprivate.reporter.BaseApi_ReporterClient;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportFilterInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.server.commands.map.AtlasRef;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ReportDescriptor implements java.io.Serializable
{
    /**
     * Creates an empty descriptor with no components, so m_simpleTable stays UNDEFINED until
     * components are added.
     */
    public ReportDescriptor()
    {
        m_name = "";
        m_description = "";
        m_filename = "";
        m_components = new ReportComponent[0];
        m_lastChanged = System.currentTimeMillis();
    }

    /**
     * Any failure while parsing, reading attributes or creating the reflected objects is rethrown
     * as InvalidReportException carrying only the original message.
     */
    public ReportDescriptor(File rptFile) throws InvalidReportException
    {
        FileReader fr = null;
        try
        {
            // The file name is set before parsing because getId, which reads it, is used in error
            // logs while the client classes are constructed.
            m_filename = rptFile.getName();
            fr = new FileReader(rptFile);
            InputSource isrc = new InputSource(fr);
            DOMParser dp = new DOMParser();
            // A custom entity resolver is installed so that external entities such as the DTD are
            // resolved through it during the parse.
            dp.setEntityResolver(new ColumnDtdResolver());
            dp.parse(isrc);

            Document doc = dp.getDocument();
            Element report = doc.getDocumentElement();
            m_name = DRTools.getElementText(report, NAME_TAG);
            Element descr = DRTools.getElement(report, "DESCR");
            m_description = DRTools.getText(descr);
            m_descrId = DRTools.getDynamicId(descr);

            // DOM getAttribute returns an empty string for a missing attribute, so a report is
            // writable unless status is exactly "RO", and hidden only when hide is "yes" in any
            // case.
            m_writable = !(report.getAttribute(STATUS_ATTR).equals("RO"));
            m_hidden = report.getAttribute(HIDE_ATTR).equalsIgnoreCase("yes");

            // These four flags default to true: anything other than "no" in any case, including a
            // missing attribute, leaves them set.
            m_needMap = !(report.getAttribute(NEED_MAP_ATTR).equalsIgnoreCase("no"));
            m_preserve = !(report.getAttribute(PRESERVE_ATTR).equalsIgnoreCase("no"));
            m_showNoContents = !(report.getAttribute(NO_CONTENTS_ATTR).equalsIgnoreCase("no"));
            m_useSelection = !(report.getAttribute(MAP_SELECTION_ATTR).equalsIgnoreCase("no"));
            // HTML output is chosen only when the type attribute is "html", ignoring case.
            m_isHTML = report.getAttribute(TYPE_ATTR).equalsIgnoreCase("html");

            String client = DRTools.getElementText(report, CLIENT_TAG);
            // An empty class name gives a null client, since no object is constructed.
            m_clientIfc = getClient(client);

            // A missing filter element gives null filter info.
            m_filterInfo = getFilterInfo(DRTools.getElement(report, FILTER_TAG));

            String preGenerationClassName = DRTools.getElementText(report, PRE_GENERATION_TAG);
            m_preGenerationUserIfc = getPreGenerationImplementor(preGenerationClassName);

            // Components are parsed last, and parsing also decides m_simpleTable.
            parseComponents(report);
        }
        catch (Exception e)
        {
            throw new InvalidReportException(e.getMessage());
        }
        finally
        {
            if (fr != null)
            {
                try
                {
                    fr.close();
                }
                catch (IOException e)
                {
                    /* Nothing more can be done if closing fails. */
                }
            }
        }
        // The timestamp is only set when the file was read without error.
        m_lastChanged = System.currentTimeMillis();
    }

    /**
     * Makes a shallow copy: the components array is new, but the components, client and filter
     * objects are shared with the original. Because m_lastChanged is copied too, the clone equals
     * the original.
     */
    public Object clone()
    {
        ReportDescriptor clone = new ReportDescriptor();
        clone.m_name = m_name;
        clone.m_description = m_description;
        clone.m_descrId = m_descrId;
        clone.m_filename = m_filename;
        clone.m_writable = m_writable;
        clone.m_hidden = m_hidden;
        clone.m_needMap = m_needMap;
        clone.m_preserve = m_preserve;
        clone.m_showNoContents = m_showNoContents;
        clone.m_isHTML = m_isHTML;
        clone.m_clientIfc = m_clientIfc;
        clone.m_filterInfo = m_filterInfo;
        clone.m_simpleTable = m_simpleTable;
        clone.m_lastChanged = m_lastChanged;
        clone.m_useSelection = m_useSelection;
        clone.m_preGenerationUserIfc = m_preGenerationUserIfc;
        clone.m_components = m_components.clone();
        return clone;
    }

    public boolean isWritable()
    {
        return m_writable;
    }

    public boolean isHTML()
    {
        return m_isHTML;
    }

    /**
     * A report is hidden when it is flagged hidden, or when it needs a map and no source is given.
     * For example, with need_map absent and sources null, the result is true.
     */
    public boolean isHidden(AtlasRef sources)
    {
        if(m_hidden)
            return true;
        else
            return (m_needMap && (sources == null));
    }

    public boolean preserve()
    {
        return m_preserve;
    }

    public boolean isMapSelectionBased()
    {
        return m_useSelection;
    }

    public void setName(String name)
    {
        m_name = name;
        m_lastChanged = System.currentTimeMillis();
    }

    /**
     * Clearing the dynamic id makes getDescription return the new text literally instead of using
     * it as a MessageFormat pattern.
     */
    public void setDescription(String description)
    {
        m_description = description;
        m_descrId = null;
        m_lastChanged = System.currentTimeMillis();
    }

    /**
     * True only when the components include exactly one SimpleTableInfo and no CompoundTableInfo.
     * For example, [simple, text] gives index 0, while [simple, simple] gives INVALID.
     */
    public boolean hasOneTable()
    {
        return m_simpleTable >= 0;
    }

    /**
     * Returns the stored table itself, not a copy.
     */
    public SimpleTableInfo getSimpleTable()
    {
        return m_simpleTable < 0 ? null : (SimpleTableInfo)m_components[m_simpleTable];
    }

    /**
     * Resetting to UNDEFINED lets the next simple table added be recorded again.
     */
    public void removeComponents()
    {
        m_components = new ReportComponent[0];
        m_simpleTable = UNDEFINED;
        m_lastChanged = System.currentTimeMillis();
    }

    public void addComponent(ReportComponent rc)
    {
        // The index is taken before appending, so it equals the new element's position. A second
        // simple table, or any compound table, makes the index INVALID for good.
        if (rc instanceof SimpleTableInfo)
        {
            if (m_simpleTable == UNDEFINED)
                m_simpleTable = m_components.length;
            else
                m_simpleTable = INVALID;
        }
        else if (rc instanceof CompoundTableInfo)
            m_simpleTable = INVALID;

        // The array grows by exactly one element per call, with the old entries copied over.
        ReportComponent[] comps = new ReportComponent[m_components.length + 1];
        System.arraycopy(m_components, 0, comps, 0, m_components.length);
        m_components = comps;
        m_components[m_components.length - 1] = rc;
        m_lastChanged = System.currentTimeMillis();
    }

    /**
     * Each component is cloned, so callers can change the result without touching this descriptor.
     */
    public ReportComponent[] getReportComponents()
    {
        ReportComponent[] ret = new ReportComponent[m_components.length];

        for(int i=0; i<ret.length; i++)
        {
            ret[i] = (ReportComponent)m_components[i].clone();
        }
        return ret;
    }

    /**
     * Collects clones of every TableInfo, including those nested inside repeat components, in
     * component order.
     */
    public TableInfo[] getTables()
    {
        ArrayList t = new ArrayList();
        extractAllTables(m_components, t);

        TableInfo[] ret = new TableInfo[t.size()];
        t.toArray(ret);
        return ret;
    }

    /**
     * Returns the file name up to its first dot, for example "sales.rpt" gives "sales". An empty
     * file name gives an empty id.
     */
    public String getId()
    {
        String ret = "";
        if (m_filename.length() > 0)
            return m_filename.substring(0, m_filename.indexOf("."));
        return ret;
    }

    public String getName()
    {
        return m_name;
    }

    public boolean showNoContents()
    {
        return m_showNoContents;
    }

    /**
     * Returns the fixed code 5 unless there is a single simple table. Otherwise it returns that
     * table's type, or 0 when TableSelection does not allow filtering on that type.
     */
    public int getTableType()
    {
        int type;
        if (m_simpleTable == INVALID || m_simpleTable == UNDEFINED)
            type = 5;
        else
        {
            type = ((SimpleTableInfo)m_components[m_simpleTable]).getType();
            if (!TableSelection.canFilterOnType(type))
                type = 0;
        }
        return (type);
    }

    /**
     * When a dynamic id was read, the description is a MessageFormat pattern filled with the
     * arguments the client returns for that id, using a fresh RepeatContext and -1. In that case
     * the client must be present.
     */
    public String getDescription()
    {
        if (m_descrId != null)
            return MessageFormat.format(m_description, m_clientIfc.getArguments(m_descrId, new RepeatContext(), -1));
        else
            return m_description;
    }

    public ReporterClientIfc getClientIfc()
    {
        return m_clientIfc;
    }

    public ReporterPreGenerationUserIfc getPreGenerationIfc()
    {
        return m_preGenerationUserIfc;
    }

    public ReportFilterInfo getFilterInfo()
    {
        return m_filterInfo;
    }

    /**
     * The file name also drives getId and isEquivalent.
     */
    public void setFileName(String filename)
    {
        m_filename = filename;
        m_lastChanged = System.currentTimeMillis();
    }

    public String getFileName()
    {
        return m_filename;
    }

    /**
     * Writes only the hide and status flags as attributes, and only when they differ from their
     * defaults. The description is written as resolved text, so its dynamic id is not kept.
     */
    public Element toXML(Document doc)
    {
        Element root = doc.createElement(RD_TAG);

        if (m_hidden)
            root.setAttribute(HIDE_ATTR, "yes");
        if (!m_writable)
            root.setAttribute(STATUS_ATTR, "RO");

        Element name = doc.createElement(NAME_TAG);
        DRTools.setText(name, m_name);
        root.appendChild(name);

        Element descr = doc.createElement("DESCR");
        DRTools.setText(descr, getDescription());
        root.appendChild(descr);
        for (int i=0; i < m_components.length; i++)
        {
            // A single component may produce several sibling elements.
            Element[] ret = m_components[i].toXML(doc);
            for (int n=0; n<ret.length; n++)
                root.appendChild(ret[n]);
        }
        return root;
    }

    /**
     * Only direct children of the report element are examined, and nodes that DRTools does not map
     * to a component are skipped. The simple-table bookkeeping matches addComponent, and relies on
     * m_simpleTable starting as UNDEFINED.
     */
    private void parseComponents(Element report)
    {
        // First get all report components.
        Vector comps = new Vector();

        NodeList nodes = report.getChildNodes();
        for (int i=0; i < nodes.getLength(); i++)
        {
            ReportComponent comp = DRTools.getReportComponent(nodes.item(i));
            if (comp != null)
            {
                if (comp instanceof CompoundTableInfo)
                    m_simpleTable = INVALID;
                else if (comp instanceof SimpleTableInfo)
                {
                    if (m_simpleTable == UNDEFINED)
                        m_simpleTable = comps.size();
                    else
                        m_simpleTable = INVALID;
                }

                comps.addElement(comp);
            }
        }

        m_components = new ReportComponent[comps.size()];
        comps.copyInto(m_components);
    }

    /**
     * Objects from the base API are wrapped in an adapter. Any other object is cast directly, so a
     * class implementing neither interface raises ClassCastException, which the file constructor
     * turns into InvalidReportException. A null object gives a null client.
     */
    private ReporterClientIfc getClient(String classname)
    {
        ReporterClientIfc retVal;
        // Now the client interface.
        Object obj = null;
        obj = constructReporterImplementingObject(classname);
        if (obj instanceof BaseApi_ReporterClientInterface)
        {
            retVal = new BaseApi_ReporterClient((BaseApi_ReporterClientInterface) obj);
        } else {
          retVal = (ReporterClientIfc)obj;
        }
        return(retVal);
    }

    /**
     * Returns null when the class name is empty or no object could be built.
     */
    private ReporterPreGenerationUserIfc getPreGenerationImplementor(String classname)
    {
        Object obj = null;
        obj = constructReporterImplementingObject(classname);
        ReporterPreGenerationUserIfc retVal = (ReporterPreGenerationUserIfc)obj;

        return retVal;
    }

    /**
     * Loads the class by name and tries its public constructors in order with an empty argument
     * list, so only a constructor without parameters can succeed. The first success wins. If the
     * class is not found, cons stays null and the loop is skipped. Failures are logged at ERROR
     * and null is returned.
     */
    private Object constructReporterImplementingObject(String classname)
    {
        Object obj = null;
        if (classname.length() > 0)
        {
            Constructor[] cons = null;
            try
            {
                cons = Class.forName(classname).getConstructors();
            }
            catch (Exception e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    String msg = new StringBuffer().append("Error constructing " +
                        "reporter object ").append("classname: ").append(classname).toString();
                    s_logger.log(Level.ERROR, msg, e);
                }
            }
            Object[] params = new Object[0];
            for (int c=0; cons != null && c < cons.length; c++)
            {
                try
                {
                    obj = cons[c].newInstance(params);
                    break;
                }
                catch(Exception e)
                {
                    /* Continue until a constructor succeeds. */
                }
            }
            if (obj == null && s_logger.isEnabledFor(Level.ERROR))
            {
                StringBuffer msg = new StringBuffer().append("Could not construct reporter object for report ");
                msg.append(getId());
                s_logger.log(Level.ERROR, msg.toString());
            }
        }
        return obj;
    }

    /**
     * Uses the same reflective construction as for the client, but logs each failed constructor at
     * DEBUG. A ReportFilterInfo is still returned when the class is empty or construction fails,
     * holding a null filter and the arguments.
     */
    private ReportFilterInfo getFilterInfo(Element filter)
    {
        ReportFilterInfo ret = null;
        if (filter != null)
        {
            String classname = filter.getAttribute("class");

            ReportFilterIfc ifc;
            Object obj = null;

            if (classname.length() > 0)
            {
                Constructor[] cons = null;

                try
                {
                    cons = Class.forName(classname).getConstructors();
                }
                catch (Exception e)
                {
                    String msg = new StringBuffer().append("Error constructing " +
                        "report filter ").append("classname: ").append(classname).
                        append(" - ").append(e).toString();
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, msg, e);
                    }
                }

                Object[] params = new Object[0];
                for (int c=0; cons != null && c < cons.length; c++)
                {
                    try
                    {
                        obj = cons[c].newInstance(params);
                        break;
                    }
                    catch(Exception e)
                    {
                        /* Continue until a constructor succeeds. */
                        if (s_logger.isEnabledFor(Level.DEBUG))
                        {
                            s_logger.log(Level.DEBUG, "Constructor failed ", e);
                        }
                    }
                }
            }
            // Must now do conversion of obj to ifc
            if (obj instanceof BaseApi_ReportFilterInterface)
            {
                ifc = new BaseApi_ReportFilter((BaseApi_ReportFilterInterface) obj);
            } else {
                ifc = (ReportFilterIfc)obj;
            }

            // Get the arguments
            NodeList nodes = filter.getElementsByTagName(ARG_TAG);
            String[] args = new String[nodes.getLength()];
            for (int i=0; i < nodes.getLength(); i++)
            {
                args[i] = DRTools.getText(nodes.item(i));
            }

            ret = new ReportFilterInfo (ifc, args);
        }
        return ret;
    }

    /**
     * Compares only the file name and the report name, ignoring the timestamp.
     */
    public boolean isEquivalent(ReportDescriptor rd)
    {
        return (m_filename.equals(rd.m_filename) && getName().equals(rd.getName()));
    }

    /**
     * Also requires an identical m_lastChanged, so a descriptor that was edited later no longer
     * equals an earlier copy.
     */
    public boolean equals(Object obj)
    {
        boolean ret = false;
        if (obj != null && obj instanceof ReportDescriptor)
        {
            if (m_lastChanged == ((ReportDescriptor)obj).m_lastChanged)
                ret = isEquivalent((ReportDescriptor)obj);
        }
        return ret;
    }

    /**
     * Uses the low 32 bits of the timestamp, which matches equals because equal descriptors share
     * m_lastChanged.
     */
    public int hashCode()
    {
        return (int)m_lastChanged;
    }

    private void extractAllTables(ReportComponent[] components, ArrayList t)
    {
        for(int i=0; i<components.length; i++)
        {
            if (components[i] instanceof TableInfo)
                t.add(components[i].clone());
            else if (components[i] instanceof RepeatComponent)
                extractAllTables(((RepeatComponent)components[i]).m_baseComponents, t);
        }
    }
    
    private String m_name;
    private String m_description;
    private String m_filename;
    /**
     * A non-null value turns m_description into a MessageFormat pattern resolved through the
     * client.
     */
    private String m_descrId = null;
    private boolean m_writable = true;
    private boolean m_hidden = false;
    private boolean m_needMap = true;
    private boolean m_preserve = true;
    private boolean m_showNoContents = true;
    private boolean m_useSelection = true;
    private boolean m_isHTML = false;
    private long m_lastChanged;

    /**
     * Transient, so after Java deserialization the client and pre-generation objects are null.
     */
    private transient ReporterClientIfc m_clientIfc;
    private ReportFilterInfo m_filterInfo;
    private transient ReporterPreGenerationUserIfc m_preGenerationUserIfc = null;

    // Components of the report
    private int m_simpleTable = UNDEFINED;
    private static final int UNDEFINED = -2;
    private static final int INVALID = -1;
    private ReportComponent[] m_components;

    // Section tags for XML
    private static final String RD_TAG = "REPORT";
    private static final String NAME_TAG = "NAME";
    private static final String CLIENT_TAG = "CLIENT_IFC";
    private static final String PRE_GENERATION_TAG = "PRE_GENERATION_USER_IFC";
    private static final String ARG_TAG = "ARG";
    private static final String FILTER_TAG = "FILTER_IFC";

    private static final String STATUS_ATTR = "status",
                                HIDE_ATTR = "hide",
                                NEED_MAP_ATTR = "need_map",
                                PRESERVE_ATTR = "preserve",
                                NO_CONTENTS_ATTR = "no_contents",
                                MAP_SELECTION_ATTR = "map_selection",
                                TYPE_ATTR = "type";

    /**
     * Shared logger for errors and debug output from the reflective construction.
     */
    static private Logger s_logger;

    static {
        s_logger = Logger.getLogger (ReportDescriptor.class.getName());
    }
}
