/*
 * Builds the configuration template for one device type and agent version. The template XML named
 * by the agent template inventory is parsed, and each FEATURE placeholder inside a FEATURE_LIST is
 * swapped for a copy of the full feature node from AgentFeatureList. The features are then
 * gathered under a single body element and registered as child entities. initialize must run
 * first: it loads the template and then, when asked, a backup file whose root replaces the
 * template's and whose feature data overwrite the template features by name. featureNodes maps
 * each feature name to its current DOM node; reindexBackup rewrites those nodes in place when unit
 * or trunk numbering changes and feeds the result back into the features. printToFile writes the
 * current root, with a fresh BRHeader, to the backup filename.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventoryFactory;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IATrunkEntity;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AgentTemplate extends ConfigurableEntity {
    static Class agentTemplateClass;
    /**
     * The Class is fetched once through loadClass and cached in agentTemplateClass, so a missing
     * class surfaces as NoClassDefFoundError during static initialization.
     */
    private static Logger s_logger = Logger.getLogger(((agentTemplateClass==null)?(agentTemplateClass=loadClass("com.calvavex.wsd.tnsext.server.configurator.entity.AgentTemplate")):agentTemplateClass).getName());
  
    protected AgentFeatureList m_featureList;
    protected boolean m_loadFromBackup = false;
    protected String m_filename;
    protected String m_templateFilename;
    /**
     * Maps each feature name to the DOM node currently holding that feature's data. processFeature
     * fills it from the template and loadBackup overwrites entries with backup nodes. Its keys are
     * the features reindexBackup walks.
     */
    protected Hashtable featureNodes = new Hashtable();
    protected Hashtable m_featureMap = null;
    /**
     * Document element of the last file loaded. After a successful loadBackup it is the backup's
     * root, so getDoc, getRoot and printToFile all work on the backup tree.
     */
    protected Node root = null;
    protected String m_deviceType = null;
    protected String m_agentVersionString = null;
    private String m_systemID;
    private String m_publicID;

    public static String TAG_TEMPLATE = "TEMPLATE";
    public static String TAG_FEATURELIST = "FEATURE_LIST";
    public static String TAG_FEATURE = "FEATURE";
    public static String TAG_PLUGIN = "PLUGIN_DATA";
    public static String TEMPLATE_GROUP = "Template";

    public static final String FILE_URL_PREFIX =
        "file:///";
    public static final String BR_SYSTEM_ID =
        "BRHeader.dtd";
    public static final String TEMPLATE_FILE =
        "template.xml";

    public static final String BACKUP_EXTENSION =
        "_backup.xml";
    public static final String TAG_BODY =                 
        "body";
    public static final String ATTRIBUTE_NAME =
        "NAME"; 
    public static final String ATTRIBUTE_SPEC =
        "SPEC";
    public static final String ATTRIBUTE_VARIANT =
        "VARIANT";

    public static final String ABSTRACT_INDEX_FEATURE_NAME =
        "AbstractIndex"; 

    /**
     * Order matters: loadTemplateFile registers features in m_entityMap, and loadBackup can only
     * copy backup data into names already registered there. Exceptions from either load are logged
     * at DEBUG, and initialization goes on with whatever was built.
     */
    public void initialize(String templateType, String deviceType, String agentVersionString, String filename, boolean loadFromBackup) {
        super.initialize(null);
        m_deviceType = deviceType;
        m_agentVersionString = agentVersionString;
        // The template path comes from the inventory lookup, while filename is the backup path
        // that loadBackup reads and printToFile writes.
        m_templateFilename = getAgentFilenameFor(deviceType, agentVersionString);
        m_featureList = new AgentFeatureList(deviceType, agentVersionString);
        m_filename = filename;
        m_loadFromBackup = loadFromBackup;
        loadTemplateFile();
        if (m_loadFromBackup) {
            loadBackup();
        }
    }

   ////////////////// References to ConfigurableEntity  //////////////////////////////////////////////////////////

    public String getThreadGroup() {
        return TEMPLATE_GROUP;
    }

    /**
     * Expects a Hashtable from child entity name to that child's data, as getData produces. Each
     * key is matched by a linear scan of m_entities, and every child with that name gets the
     * value. Names with no matching child are ignored.
     */
    public void setData(Object o) {
        Hashtable values = (Hashtable)o;
        Enumeration e = values.keys();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            // depending on how often this happens, we might consider using a hash-lookup for the names
            for (int x = 0; x<m_entities.size(); x++) {
                ConfigurableEntity ce = (ConfigurableEntity)m_entities.get(x);
                if (ce.getName().equals(name)) {
                    ce.setData(values.get(name));
                }
            }
        }
    }
  
    /**
     * Children sharing a name collapse to one entry, and the later child in m_entities wins. A
     * null name or null data makes Hashtable.put throw NullPointerException.
     */
    public Object getData() {
        Hashtable data = new Hashtable();
        for (int x = 0; x<m_entities.size(); x++) {
            ConfigurableEntity ce = (ConfigurableEntity)m_entities.get(x);
            data.put(ce.getName(),ce.getData());
        }
        return data;

    }

    /**
     * Reshapes the parsed template in place. A TEMPLATE root with FEATURE_LIST children becomes a
     * TEMPLATE root with the full feature elements under one body element appended last. That is
     * the layout loadBackup looks for and printToFile writes.
     */
    protected void loadTemplateFile() {
        try {
            FeatureManager.theFeatureManager();
            Document doc = null;

            doc = XMLUtils.getDocument(m_templateFilename);

            root = doc.getDocumentElement();
            Node templateNode = root;
            Node body = doc.createElement(TAG_BODY);
        
            // A root not named TEMPLATE, in any case, is kept as it is: no features are registered
            // and no body is added.
            if (templateNode.getNodeName().equalsIgnoreCase(TAG_TEMPLATE)) {              
                NodeList templateChildren = templateNode.getChildNodes();
                for (int i=0; i<templateChildren.getLength(); i++) {
                    Node featureListNode = templateChildren.item(i);
                    if (featureListNode.getNodeName().equalsIgnoreCase(TAG_FEATURELIST)) {
                        NodeList featureListChildren = featureListNode.getChildNodes();
                        for (int j=0; j<featureListChildren.getLength(); j++) {
                            // replaceChild puts the new node at index j of the live list, so the
                            // list length and the loop position stay valid.
                            Node featureNode = featureListChildren.item(j);
                            if (featureNode.getNodeName().equalsIgnoreCase(TAG_FEATURE)) {
                                String featureSpec = XMLUtils.getAttribute(ATTRIBUTE_SPEC, featureNode, "");
                                // If getFeatureBySpec returns null, the next line throws
                                // NullPointerException. That ends the reshaping at this point, and
                                // the exception is logged only at DEBUG.
                                AgentFeature feature = m_featureList.getFeatureBySpec(featureSpec);
                                Node oldNode = feature.getFeatureNode();
                                // The copy is made against this template's own document. From here
                                // on, the feature and featureNodes both refer to the copy inside
                                // this tree.
                                Node newNode = XMLUtils.duplicateNode(oldNode, featureNode.getOwnerDocument());
                                featureListNode.replaceChild(newNode, featureNode);
                                feature.setNode(newNode);
                                processFeature(feature, feature.getFeatureNode());
                            }
                        }
                        // Moves the feature list's contents into body one node at a time.
                        // Non-element children such as whitespace text are dropped rather than
                        // moved.
                        while (featureListNode.hasChildNodes()) {
                            Node child = featureListNode.removeChild(featureListNode.getFirstChild());
                            if (child instanceof Element)
                                body.appendChild(child);
                        }

                        // Removing the list shifts the following siblings down in the live
                        // templateChildren list, so i is stepped back to avoid skipping the next
                        // child.
                        templateNode.removeChild(featureListNode);
                        i--;
                    }
                }
                // body is appended once the loop finishes, even when no FEATURE_LIST was found, so
                // a fully loaded TEMPLATE root ends with a body element.
                templateNode.appendChild(body);
            }

        } 
        catch (NullPointerException e) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, e.getMessage(), e);  
        } 
        catch (Exception notFound) {
            // If the failure came before root was assigned, root keeps its earlier value, which is
            // null during initialize.
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Error loading agent template for: " + m_deviceType + ", " + m_agentVersionString + " : " +  notFound, notFound);  
            return;
        }
    }

    /**
     * Replaces root with the backup document's root, so later printToFile writes the backup's
     * structure. Each backed-up FEATURE's data is copied into the template feature of the same
     * name. A name the template did not register is skipped.
     */
    protected void loadBackup() {
        try {
            FeatureManager fm = FeatureManager.theFeatureManager();
            Document doc = null;

            doc = XMLUtils.getDocument(m_filename);

            root = doc.getDocumentElement();
            Node curNode = root;              
        
            if (curNode.getNodeName().equalsIgnoreCase(TAG_TEMPLATE)) {              
                NodeList children = curNode.getChildNodes();
                for (int x = 0; x<children.getLength(); x++) {
                    Node child = children.item(x);
                    // Only FEATURE children of a body element are read, matching what
                    // loadTemplateFile builds and printToFile saves.
                    if (child.getNodeName().equalsIgnoreCase(TAG_BODY)) {
                        NodeList features = child.getChildNodes();
                        for (int y=0; y<features.getLength(); y++) {
                            if (features.item(y).getNodeName().equalsIgnoreCase(TAG_FEATURE)) {
                                Node curFeature = features.item(y);
                                AgentFeature backedUpFeature = new AgentFeature();
                                String spec = XMLUtils.getAttribute(ATTRIBUTE_SPEC, curFeature, null);
                                // The backup node is parsed into a throwaway AgentFeature only to
                                // extract its data; the template's own feature object is the one
                                // kept.
                                backedUpFeature.initialize(null, fm.getFilename(spec), curFeature);
                                AgentFeature ourFeature = (AgentFeature)m_entityMap.get(backedUpFeature.getName());
                                if (ourFeature != null) {
                                    ourFeature.setData(backedUpFeature.getData());
                                    // The backup node replaces the template node for this name, so
                                    // reindexBackup later edits the backup tree under the new
                                    // root.
                                    featureNodes.put(backedUpFeature.getName(), curFeature);
                                }
                            }
                        }
                    }
                }
            }
        } 
        catch (NullPointerException e) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, e.getMessage(), e);  
        } 
        catch (Exception notFound) {
            // A failure before root is reassigned leaves the template's root and feature data in
            // place.
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Error loading backup: " + m_filename + " for device: " + m_deviceType + " " + m_agentVersionString, notFound);
            return;
        }
    }

    /*** for the features in the template, go through the back-up file
         and re-index elements so they go from 1-n
         the parameter is a map of old to new indexes.
    **/
    public boolean reindexBackup(Hashtable unitIndexChanges) {
        // No path changes retVal, so the method returns true; bad numbers in the backup surface as
        // NumberFormatException instead.
        boolean retVal = true;
        // An empty map returns at once, leaving nodes and feature data untouched.
        if (unitIndexChanges.isEmpty()) {
            return retVal;
        }

        Enumeration e = featureNodes.keys();
        FeatureManager fm = FeatureManager.theFeatureManager();

        // Get the trunk index changes from the unit index changes.
        Hashtable trunkIndexChanges = getTrunkIndexChanges(unitIndexChanges);

        // The trunk changes were worked out before any node is touched, because reindexFeature
        // would otherwise rewrite the AbstractIndex values they are read from.
        while (e.hasMoreElements()) {
            String featureName = (String)e.nextElement();
            Node featureNode = (Node)featureNodes.get(featureName);
            // unitIndexChanges maps Integer old unit numbers to new ones, and trunkIndexChanges
            // does the same for trunk numbers.
            reindexFeature(featureName, featureNode, unitIndexChanges, trunkIndexChanges);
            AgentFeature reindexedFeature = new AgentFeature();
            String spec = XMLUtils.getAttribute(ATTRIBUTE_SPEC, featureNode, null);
            reindexedFeature.initialize(null, fm.getFilename(spec), featureNode);
            // Every key in featureNodes was also put in m_entityMap, either by processFeature or
            // by loadBackup only for names found there, so this lookup finds the template feature.
            AgentFeature ourFeature = (AgentFeature)m_entityMap.get(featureName);
            ourFeature.setData(reindexedFeature.getData());
        }
        return retVal;
    }

    /*** Re-indexes trunks and returns map of old to new indexes.
    **/
    public Hashtable getTrunkIndexChanges(Hashtable unitIndexChanges) {
        Hashtable trunkIndexChanges = new Hashtable();

        Node abstractIndexNode = (Node)featureNodes.get(ABSTRACT_INDEX_FEATURE_NAME);
        // Without an AbstractIndex feature the map is empty, so reindexFeature leaves TRUNK
        // references alone.
        if (abstractIndexNode == null) {
            return trunkIndexChanges;
        }
        Vector trunks = new Vector();

        // Store trunk info retrieved from the AbstractIndex.
        Node abstractIndexPlugin = abstractIndexNode.getFirstChild();
        // The layout is fixed: the feature's first child, that node's first child and its first
        // child are taken as plugin, data and table. Every child of the table must be a row
        // element carrying abstractIndex and ifIndex attributes.
        Node abstractIndexData = abstractIndexPlugin.getFirstChild();
        Node abstractIndexTable = abstractIndexData.getFirstChild();
        NodeList abstractIndexRows = abstractIndexTable.getChildNodes();
        for (int i = 0; i < abstractIndexRows.getLength(); i++) {
            Node abstractIndexRow = abstractIndexRows.item(i);
            NamedNodeMap abstractIndexAttributes = abstractIndexRow.getAttributes();
            String abstractIndex = abstractIndexAttributes.getNamedItem("abstractIndex").getNodeValue();
            if (abstractIndex.startsWith("TRUNK")) {
                // The trunk number is the text after the last '.', so "TRUNK.3" gives "3".
                String trunkIndex = abstractIndex.substring(abstractIndex.lastIndexOf(".") + 1);
                IATrunkEntity trunk = new IATrunkEntity(trunkIndex);
                String strOldTrunkIfIndex = abstractIndexAttributes.getNamedItem("ifIndex").getNodeValue();
                // If associated unit index changed, replace ifIndex value.
                int oldTrunkIfIndex = Integer.parseInt(strOldTrunkIfIndex);
                // An ifIndex is read as unit * 100 + position: 205 is unit 2, position 5, and with
                // unit 2 moved to 1 it becomes 1 * 100 + 5 = 105. A unit with no entry in the map
                // keeps its ifIndex, and a non-numeric ifIndex throws NumberFormatException.
                Integer oldTrunkUnitIndex = new Integer(oldTrunkIfIndex / 100);
                Integer newTrunkUnitIndex = (Integer)unitIndexChanges.get(oldTrunkUnitIndex);
                if (newTrunkUnitIndex != null) {
                    int newIfIndex = newTrunkUnitIndex.intValue() * 100 + oldTrunkIfIndex % 100;
                    trunk.setIfIndex("" + newIfIndex);
                } else {
                    trunk.setIfIndex(strOldTrunkIfIndex);
                }
                trunks.add(trunk);
            }
        }

        // Sort trunks by ifIndex.
        Collections.sort(trunks, new Comparator() {
            // Equal ifIndex values keep their row order, since Collections.sort is stable.
            public int compare(Object o1, Object o2) {
                int ifIndex1 = Integer.parseInt(((IATrunkEntity)o1).getIfIndex());
                int ifIndex2 = Integer.parseInt(((IATrunkEntity)o2).getIfIndex());
                return ifIndex1 - ifIndex2;
            }
        });

        // Re-Index trunks and create a map of trunk indexes.
        for (int i = 0; i < trunks.size(); i++) {
            IATrunkEntity trunk = (IATrunkEntity)trunks.elementAt(i);
            String abstractIndex = trunk.getAbstrIndex();
            // Extract the real trunk index from the abstract index.
            String strOldTrunkIndex = abstractIndex.substring(abstractIndex.lastIndexOf(".") + 1);
            // valueOf throws NumberFormatException if the text after the last '.' is not a number.
            Integer oldTrunkIndex = Integer.valueOf(strOldTrunkIndex);
            // The new trunk index is the trunk's 1-based position in sorted order.
            Integer newTrunkIndex = new Integer(i + 1);
            // Example: a trunk whose abstract index ends in .3 with new ifIndex 105 and one ending
            // in .1 with 110 sort as 105, 110, giving 3→1 and 1→2. Two trunks with the same old
            // number leave only the later mapping.
            trunkIndexChanges.put(oldTrunkIndex, newTrunkIndex);
        }

        return trunkIndexChanges;
    }

    /**
     * Walks the subtree depth first, children before the node itself, and rewrites matching
     * references in every attribute value in place. Text and other nodes return null from
     * getAttributes and are skipped. One attribute can pass several of the checks below, and each
     * later call re-reads the value the earlier one left.
     */
    protected void reindexFeature(String featureName, Node featureNode, Hashtable unitIndexChanges, Hashtable trunkIndexChanges) {
        NodeList children = featureNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            reindexFeature(featureName, child, unitIndexChanges, trunkIndexChanges);
        }
        NamedNodeMap attributes = featureNode.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node currAttribute = attributes.item(i);
                String currValue = currAttribute.getNodeValue();
                if (currValue.indexOf("MGMT") != -1) {
                    // MGMT, SERIAL and TRUNK take a number after the '.' with nothing required
                    // after it. PORT needs a trailing '.', as in "PORT.3.".
                    reindexAttribute(currAttribute, "MGMT", ".", "", unitIndexChanges);
                }
                if (currValue.indexOf("PORT") != -1) {
                    reindexAttribute(currAttribute, "PORT", ".", ".", unitIndexChanges);
                }
                if (currValue.indexOf("SERIAL") != -1) {
                    reindexAttribute(currAttribute, "SERIAL", ".", "", unitIndexChanges);
                }
                if (currValue.indexOf("TRUNK") != -1) {
                    // TRUNK references are renumbered with the trunk map, not the unit map.
                    reindexAttribute(currAttribute, "TRUNK", ".", "", trunkIndexChanges);
                }
                if ((featureName.equals("SecurePort")) && (currAttribute.getNodeName().equals("index"))) {
                    // For SecurePort the index attribute is matched as a bare "<n>." pattern, so
                    // "2.7" with 2→1 becomes "1.7".
                    reindexAttribute(currAttribute, "", "", ".", unitIndexChanges);
                }
            }
        }
    }

    /**
     * Builds prefix + separator + old + terminator, e.g. "PORT.3." with 3→1 becomes "PORT.1.".
     * Only the first matching key, in Hashtable order, and its first occurrence are replaced. This
     * keeps swapped mappings such as 1→2 and 2→1 from shifting a value twice in one call. With no
     * terminator, an occurrence followed by a digit does not match, so "MGMT.1" skips "MGMT.12".
     */
    public void reindexAttribute(Node attribute, String indexPrefix, String indexSeparator, String indexTerminator, Hashtable indexChanges) {
        String attrValue = attribute.getNodeValue();
        for (Enumeration e = indexChanges.keys(); e.hasMoreElements();) {
            // Keys must be Integers; any other key type fails this cast with ClassCastException.
            Integer oldIndexValue = (Integer)e.nextElement();
            StringBuffer oldIndex = new StringBuffer();
            oldIndex.append(indexPrefix);
            oldIndex.append(indexSeparator);
            oldIndex.append(oldIndexValue);
            oldIndex.append(indexTerminator);
            int offset = attrValue.indexOf(oldIndex.toString());
            // The digit check applies only when there is no terminator. On a hit followed by a
            // digit, the search resumes one character later.
            while (offset != -1 && indexTerminator.length() == 0
                    && offset + oldIndex.length() < attrValue.length()
                    && Character.isDigit(attrValue.charAt(offset + oldIndex.length()))) {
                offset = attrValue.indexOf(oldIndex.toString(), offset + 1);
            }
            if (offset != -1) {
                StringBuffer newIndex = new StringBuffer();
                newIndex.append(indexPrefix);
                newIndex.append(indexSeparator);
                newIndex.append(indexChanges.get(oldIndexValue));
                newIndex.append(indexTerminator);
                StringBuffer newAttrValue = new StringBuffer(attrValue);
                newAttrValue.replace(offset, offset + oldIndex.length(), newIndex.toString());
                // The DOM attribute is updated directly, so the change shows in the tree that
                // featureNodes points into.
                attribute.setNodeValue(newAttrValue.toString());
                break;
            } 
        }
    }

    public void setName(String name) {
        m_name = name; 
    }

    public void printToFile(BRHeader header) throws IOException {
        // Children get their prepareForPersistence call before the tree is copied, so any changes
        // they make to their nodes are included in the copy.
        prepareForPersistence();
        // Working on a deep copy keeps the header insertion and removals out of the live tree.
        Node root = getRoot().cloneNode(true);
        Node headerNode = header.toXMLNode(root.getOwnerDocument());
        NodeList rootChildren = root.getChildNodes();
        // Any existing child with the header's name is removed first. The loop walks backwards so
        // that removals don't shift unvisited entries of the live list.
        for (int i = rootChildren.getLength() - 1; i >= 0; i--) {
            if (rootChildren.item(i).getNodeName().equals(headerNode.getNodeName()))
                root.removeChild(rootChildren.item(i));
        }
        // The header goes just before the last child, which after loadTemplateFile is body. With
        // no children, insertBefore with a null reference appends the header.
        root.insertBefore(headerNode, root.getLastChild());
        XMLUtils.printDocument(null, null, root, m_filename);
    }

    public String getFilename() {
        return m_filename;
    }

    /**
     * A null feature is ignored. A repeated name adds a second entry to m_entities but replaces
     * the earlier one in featureNodes and m_entityMap.
     */
    protected void processFeature(AgentFeature feature, Node featureNode) {
        if (feature != null) {
            featureNodes.put(feature.getName(), featureNode);
            m_entities.add(feature);
            m_entityMap.put(feature.getName(), feature);
        }
    }

    /**
     * Throws NullPointerException while root is null, that is, when no file has loaded.
     */
    public Document getDoc() {
        return root.getOwnerDocument();
    }
  
    public Node getRoot() {
        return root;
    }

    public String getDeviceType() {
        return m_deviceType;
    }

    public String getAgentVersionString() {
        return m_agentVersionString;
    }

    public void setTimeToGet(long t) {
        m_timeToGet = t;
    }

    /**
     * initialize uses this to locate the template file, and it needs no instance, so callers can
     * get the same path without building a template.
     */
    public static String getAgentFilenameFor(String deviceType, String agentVersion) {
        AgentTemplateInventory ati = AgentTemplateInventoryFactory.getAgentTemplateInventory();
        return ati.getFeatureFilename(deviceType, agentVersion);
    }  

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so that it can be called from a static
     * field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
