package com.calvavex.wsd.tns.server.network;

import Snmp.LeafSyntax;
import Snmp.MibModule;
import Snmp.MibNode;
import Snmp.SnmpAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is a list of the MIBs available in the TNS system.
 * It maintains a list of the MIBs, methods to access MIB nodes
 * and load/save MIBs, and methods to import new MIBs from the standard ASCII format.
 */
public class NWMibList
{
    private static Logger s_logger = Logger
                                     .getLogger((NWMibList.mibListClass == null
                                                ? (NWMibList.mibListClass = classForName("com.calvavex.wsd.tns.server.network.NWMibList"))
                                                : NWMibList.mibListClass)
                                               .getName());
    // List of loaded MIBs
    private Hashtable m_MibList;

    // Well known type definitions
    private Hashtable m_wellKnownTypes;

    // Our own type definitions
    private Hashtable m_localTypes;

    // Standard SMI type names
    private final static String COUNTER_NAME = "Counter";
    private final static String COUNTER64_NAME = "Counter64";
    private final static String DISPLAY_STRING_NAME = "DisplayString";
    private final static String OID_NAME = "OBJECT IDENTIFIER";
    private final static String IPADDRESS_NAME = "IpAddress";
    private final static String OCTET_STRING_NAME = "OCTET STRING";
    private final static String TIMETICKS_NAME = "TimeTicks";
    private final static String INTEGER_NAME = "INTEGER";
    private final static String GAUGE_NAME = "Gauge";
    private final static String OPAQUE_NAME = "Opaque";
    private final static String DATEANDTIME_NAME = "DateAndTime";

    /**
     * Constructor
     */
    public NWMibList()
    {
        // Create the Hashtable to hold the list of MIBs
        m_MibList = new Hashtable();

        // Initialize the hash table of well known type definitions
        m_wellKnownTypes = new Hashtable();

        // Initialize the hash table of local defined type definition
        m_localTypes = new Hashtable();

        // Initialize the list of well known types

        // Common constants
        long MAX_UINT  = (long)Math.pow(2,32)-1;
        long MAX_INT   = (long)Math.pow(2,31)-1;
        long MIN_INT   = -MAX_INT-1;

        String name;

        // Counter type
        name = COUNTER_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.COUNTER, (int)MAX_INT,0, MAX_UINT,null));

        // 64-bit counter type
        name = COUNTER64_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.UINT, (int)MAX_INT,0, Long.MAX_VALUE,null));


        // Display string type
        name = DISPLAY_STRING_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.DISPLAY_STRING, (int)MAX_INT, MIN_INT, MAX_INT,null));

        // Object ID type
        name = OID_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.OID, (int)MAX_INT, MIN_INT, MAX_INT,null));

        // IpAddrss type
        name = IPADDRESS_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.IPADDRESS, 4, MIN_INT, MAX_INT,null));

        // Octet string type
        name = OCTET_STRING_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.OCTET_STRING, (int)MAX_INT, MIN_INT, MAX_INT,null));

        // TimeTicks type
        name = TIMETICKS_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.TIMETICKS, (int)MAX_INT,0, MAX_UINT,null));

        // Integer type
        name = INTEGER_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.INTEGER, (int)MAX_INT, MIN_INT, MAX_INT,null));

        // Gauge type
        name = GAUGE_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.GAUGE, (int)MAX_INT,0, MAX_UINT,null));

        // Opaque type
        name = OPAQUE_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.OPAQUE, (int)MAX_INT, MIN_INT, MAX_INT,null));

        // DateAndTime type
        name = DATEANDTIME_NAME;
        m_wellKnownTypes.put(name,new NWLeafType(name,
                             NWLeafType.DATEANDTIME, (int)MAX_INT, MIN_INT, MAX_INT,null));

    };
    /**
     * Loads a MIB from a file
     * @param filename the name of the file to read from
     * @param mibName the key name to use for the MIB
     * @return <code>true</code> if the MIB load successfully,
     * <code>false</code> if not
     */
    public boolean loadMib(String filename,String mibName)
    {
        FileInputStream fis = null;
        boolean bRet = false;
        try
        {
            fis = new FileInputStream(filename);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "loadMib:" + e.toString(), e);
        };

        if (fis != null)
        {
            try
            {
                bRet = loadMib(fis,mibName);
            }
            finally
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                        s_logger.log(Level.DEBUG, "loadMib:" + e.toString(), e);
                };
            };
        };
        return bRet;
    };

    /**
     * Loads a MIB from an InputStream object
     * @param stream the InputStream to read from
     * @param mibName the key name to use for the MIB
     * @return <code>true</code> if the MIB load successfully,
     * <code>false</code> if not
     */
    public boolean loadMib(InputStream stream,String mibName)
    {
        NWMibTree tree = null;
        boolean bRet = false;
        try
        {
            // Use a GZipInputStream to unzip the file
            GZIPInputStream gzis = new  GZIPInputStream(stream);

            // Use an ObjectInputStream to read the object, accepting only
            // the classes a MIB tree is made of
            ObjectInputStream in = new ObjectInputStream(gzis)
            {
                protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    checkMibClass(desc.getName());
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces)
                    throws IOException, ClassNotFoundException
                {
                    for (int i=0; i < interfaces.length; i++)
                        checkMibClass(interfaces[i]);
                    return super.resolveProxyClass(interfaces);
                }
            };

            // Read the object
            tree = (NWMibTree)in.readObject();
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "loadMib:" + e.toString(), e);
        };

        // Add the MIB
        if (tree != null)
        {
            m_MibList.put(mibName,tree);
            tree.setName(mibName);
            bRet = true;
        };

        return bRet;
    };

    /**
     * Verifies that a class read from a MIB stream belongs to the
     * Java platform or to this application
     */
    private static void checkMibClass(String className) throws InvalidClassException
    {
        String name = className;
        boolean bArray = false;
        while (name.startsWith("["))
        {
            name = name.substring(1);
            bArray = true;
        };
        if (bArray)
        {
            if (name.length() == 1)
                return;
            if (name.startsWith("L") && name.endsWith(";"))
                name = name.substring(1, name.length()-1);
        };
        if (!name.startsWith("java.") && !name.startsWith("com.calvavex.wsd."))
            throw new InvalidClassException(className, "Class not permitted in a MIB file");
    };

    /**
     * Saves MIB in a file given the name
     * @param dirName the directory and prefix of the file
     * @param mibName the key name of the MIB to save
     * @return <code>true</code> if there was no error saving
     */
    public boolean saveMib(String dirName,String mibName)
    {
        boolean bSaved = false;
        NWMibTree tree = getMibTree(mibName);
        if (tree != null)
            bSaved = tree.save(dirName);
        return bSaved;
    };

    /**
     * Removes the specifed MIB from the list
     * @param mibName the key name of the MIB to remove
     */
    public void removeMib(String mibName)
    {
        m_MibList.remove(mibName);
    };

    /**
     * Renames the specifed MIB
     * @param oldName the old key name of the MIB
     * @param newName the new key name of the MIB
     * @return <code>true</code> if the MIB was found and renamed,
     * <code>false</code> if there was no MIB with the specified old name
     */
    public boolean renameMib(String oldName,String newName)
    {
        boolean bFound = false;
        NWMibTree tree = getMibTree(oldName);
        if (tree != null)
        {
            removeMib(oldName);
            tree.setName(newName);
            m_MibList.put(newName,tree);
            bFound = true;
        };

        return bFound;
    };

    /**
     * Return the list of MIBs
     */
    public Hashtable getMibList()
    {
        return m_MibList;
    };

    /**
     * Gets access to a specifed MIB
     * @param name the name of the MIB
     */
    public NWMibTree getMibTree(String name)
    {
        return (NWMibTree)m_MibList.get(name);
    };

    /**
     * Import a MIB from the specifed ASCII file into the MIB list
     * @param filename the name of the file to import from
     * @return the name of the MIB derived from the file name,
     * <code>null</code> if the file could not be parsed
     */
    public String compileMib(String filename)
    {
        // Create the SNMP parser
        SnmpAPI api = new SnmpAPI();

        MibModule mib = null;
        String name = null;
        try
        {
            // Retrieve the mib
            mib = new MibModule(filename, api, false);

            // Get the key name from the filename
            File file = new File(filename);
            name = file.getName();

            int dotPos = name.indexOf('.');
            if (dotPos != -1)
                name = name.substring(0,dotPos);

            // Create a new tree for the MIB
            NWMibTree tree = new NWMibTree(name);

            // Import the SNMP modules and all of it's definitions
            addModules(tree,api);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG))
                s_logger.log(org.apache.log4j.Level.DEBUG, e.toString(), e);
            name = null;
        };

        return name;
    };

    /**
     * Converts all SNMP modules to NW definitons
     */
    void addModules(NWMibTree tree, SnmpAPI api)
    {
        MibNode currNode;

        // Loop thru each module in the SnmpAPI
        for (int n=0; n < api.modules.size(); n++)
        {
            // Retrieve the module
            MibModule mib = (MibModule)api.modules.elementAt(n);

            // Add the root node for this module
            for (int i=0; i < mib.rootOID.length; i++)
            {
                // If the node is not in the tree then
                // put it there if can be created
                if (tree.getNode(mib.rootOIDString[i]) == null)
                {
                    NWMibNode newNode = new NWMibNode();
                    newNode.setName(mib.rootOIDString[i]);
                    newNode.setOID(mib.rootOID,i+1);
                    tree.insertNode(newNode);
                };
            };

            // Loop thru every node in the SNMP module and
            // add it to the tree
            currNode = mib.root;
            while (currNode != null)
            {
                // If the node already exists skip it
                if (tree.getNode(currNode.toString()) == null)
                {
                    // Create a NWMibNode
                    createNode(tree,currNode,mib);
                };

                // Get the next node
                if ((currNode.childList!=null) && (!currNode.childList.isEmpty()))
                {
                    // Get first child
                    currNode = (MibNode)currNode.childList.elementAt(0);
                }
                else
                {
                    //done with children go to parent's next sibling

                    while (currNode != null)
                    {
                        if (currNode.parent != null)
                        {
                            // This node has a parent, get parents next sibling
                            int i=0;
                            while (currNode.parent.childList.elementAt(i)!=currNode)
                            {
                                //find index of current node
                                i++;
                            }
                            if (currNode.parent.childList.size() != i+1)
                            {
                                // More siblings to traverse
                                currNode = (MibNode)currNode.parent.childList.elementAt(i+1);
                                break;
                            }
                            else
                            {
                                // no more siblings, go backup the tree
                                currNode = currNode.parent;
                            };
                        }
                        else
                        {
                            // done getting next sibling
                            currNode = null;
                        };
                    };
                };
            };
        };

        // Resolve index names in the tree to index nodes
        tree.resolveIndexNames();

        // Add the tree to our list of MIBs
        m_MibList.put(tree.getName(),tree);
    };

    /**
     * Converts a MibNode to a NW node and adds it to the tree
     */
    private NWMibNode createNode(NWMibTree tree,MibNode oldNode,MibModule mib)
    {
        NWMibNode newNode = new NWMibNode();

        // Set the node's name
        newNode.setName(oldNode.label);

        // Set the node's OID
        Vector oid = oldNode.getOIDVectorIds();
        long [] oidArray = new long[oid.size()];
        for (int i=0; i < oidArray.length; i++)
            oidArray[i] = ((Long)oid.elementAt(i)).longValue();
        newNode.setOID(oidArray,oidArray.length);

        // If the SNMP node has a description then
        // set it in the NW node
        if (oldNode.description != null)
            newNode.setDescription(oldNode.description);

        // Determine and set the node type of the NW node
        // and set the additional attributes depending on
        // the type of node
        if (oldNode.tableSequence != null)
        {
            // Table node
            newNode.setNodeType(NWMibNode.NODE_TYPE_TABLE);
        }
        else if (oldNode.indexNames != null)
        {
            // Row node
            newNode.setNodeType(NWMibNode.NODE_TYPE_TABLE_ENTRY);
            tree.setIndexNames(newNode,oldNode.indexNames);
        }
        else if (oldNode.syntax != null)
        {
            // Leaf node
            newNode.setNodeType(NWMibNode.NODE_TYPE_LEAF);

            // Set the node's leaf definition
            NWLeafType leafType = getLeafTypeOjbect(oldNode.syntax,mib);

            // See if we can find the leaf type definitons
            if ((leafType == null) && (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG)))
                s_logger.log(org.apache.log4j.Level.DEBUG, "Warning: No leaf definition for "+oldNode.toString());

            newNode.setLeafType(leafType);

            // Report if we couldn't determine the leaf type
            if ((leafType == null)  && (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) )
                s_logger.log(org.apache.log4j.Level.ERROR, "Error converting MIB node: "+oldNode.toString());

            // Determine the access right and set the leaf's attribute
            // (0 none, 1 read, 2 write, 3 read/write)
            int access = 0;
            switch (oldNode.access)
            {
            case 43690:
                access = NWMibNode.ACCESS_READ;
                break;
            case 43691:
                access = NWMibNode.ACCESS_WRITE;
                break;
            case 43706:
                access = 3;
                break;
            };
            newNode.setAccess(access);
        }
        else // Node with only children
        {
            newNode.setNodeType(NWMibNode.NODE_TYPE_GROUP);
        };

        // Add the node to the tree
        tree.insertNode(newNode);

        return newNode;
    };

    /**
     * Returns the NWLeafType object for the specified syntax
     */
    private NWLeafType getLeafTypeOjbect(LeafSyntax syntax,MibModule mib)
    {
        NWLeafType leafType = null;

        // If this leaf type has primitive types
        if (syntax.name != null)
            leafType = (NWLeafType)m_wellKnownTypes.get(syntax.name);

        // If this leaf is simply a textual convention
        // then create it and add it to the list of
        // leaf definitions
        if (leafType == null)
        {
            // Find the well known type by traversing thru
            // the chain of leaf definitions
            // and get the name from the last one
            if (syntax.equivName == null)
            {
                // If this is an SMI type then store it
                // as is
                if (syntax.name != null)
                    leafType = (NWLeafType)m_wellKnownTypes.get(syntax.name);
                if (leafType == null)
                {
                    // Could not get the name so get the type instead
                    leafType  = getBasicType(syntax);
                    if (leafType == null)
                    {
                        if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG))
                            s_logger.log(org.apache.log4j.Level.DEBUG, "ERROR: Cannot get SMI type for "+syntax.name);
                    }
                    else
                    {
                        if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG))
                            s_logger.log(org.apache.log4j.Level.DEBUG, "Warning: Cannot get SMI type for "+syntax.name+", using: "+leafType.getName());
                    };
                };
            }
            else
            {
                leafType = (NWLeafType)m_localTypes.get(syntax.name);
                if (leafType == null)
                {
                    // Is the equivalent leaf a well known type
                    NWLeafType basicType = (NWLeafType)m_wellKnownTypes.get(syntax.equivName);

                    LeafSyntax lowerSyntax = (LeafSyntax)mib.syntaxList.get(syntax.equivName);

                    while ((basicType==null) && (lowerSyntax!=null))
                    {
                        // get the host definition until we have reached the lowest
                        basicType = (NWLeafType)m_wellKnownTypes.get(lowerSyntax.equivName);

                        lowerSyntax = (LeafSyntax)mib.syntaxList.get(lowerSyntax.equivName);
                    };

                    // Try finding the base textual convention
                    if (basicType == null)
                    {
                        // See if we can use type
                        basicType  = getBasicType(syntax);
                        if (basicType == null)
                        {
                            if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG))
                                s_logger.log(org.apache.log4j.Level.DEBUG, "ERROR: Cannot get SMI type for "+syntax.name);
                        }
                        else
                        {
                            if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG))
                                s_logger.log(org.apache.log4j.Level.DEBUG, "Warning: Cannot get SMI type for "+syntax.name+", using: "+basicType.getName());
                        };
                    };

                    // Add this leaf type only if we can determine it's definition
                    if (basicType != null)
                    {
                        // Add any enums if the equivalent leaf has them
                        NWEnumList enums = null;
                        if ((syntax.enumLabel != null) && (syntax.enumLabel.length>0))
                            enums = new NWEnumList(syntax.enumLabel,syntax.enumInt);

                        // Create an equivalent leaf definition
                        leafType = new NWLeafType(syntax.name,
                                                  basicType.getWellKnownID(),
                                                  syntax.size, syntax.MIN, syntax.MAX,
                                                  enums);

                        // Add the leaf type to our list of leaf types
                        m_localTypes.put(syntax.name,leafType);
                    };
                };
            };
        };

        return leafType;
    };

    /**
     * Returns the well known type matching the basic SMI type of the syntax
     */
    private NWLeafType getBasicType(LeafSyntax syntax)
    {
        NWLeafType leafType = null;
        // ASN.1 / SMI type tags
        switch (syntax.type)
        {
        case 2:
            leafType = (NWLeafType)m_wellKnownTypes.get(INTEGER_NAME);
            break;
        case 4:
            leafType = (NWLeafType)m_wellKnownTypes.get(OCTET_STRING_NAME);
            break;
        case 6:
            leafType = (NWLeafType)m_wellKnownTypes.get(OID_NAME);
            break;
        case 64:
            leafType = (NWLeafType)m_wellKnownTypes.get(IPADDRESS_NAME);
            break;
        case 65:
            leafType = (NWLeafType)m_wellKnownTypes.get(COUNTER_NAME);
            break;
        case 66:
            leafType = (NWLeafType)m_wellKnownTypes.get(GAUGE_NAME);
            break;
        case 67:
            leafType = (NWLeafType)m_wellKnownTypes.get(TIMETICKS_NAME);
            break;
        case 68:
            leafType = (NWLeafType)m_wellKnownTypes.get(OPAQUE_NAME);
            break;
        };

        return leafType;
    };

    /**
     * Walks the textual conventions of the MIB; no definitions are added
     */
    private void addTextualConventions(NWMibTree tree,MibModule mib)
    {
        Enumeration enumeration = mib.syntaxList.elements();
        while (enumeration.hasMoreElements())
        {
            LeafSyntax leaf = (LeafSyntax)enumeration.nextElement();
        };
    };

    /**
     * Merges two or more MIB files into one and creates a new
     * MIB in the list with the specified name.
     * @param mibNames a list of MIB names to merge. These
     * can then be removed using <code>removeMib</code>
     * @param outputName the name to give to the new merged MIB
     * @param errLog the method will return all errors in this vector.
     * @return <code>true</code> if the merge was successfull,
     * <code>false</code> if not.
     */
    public boolean mergeMibs(Vector mibNames,String outputName,Vector errLog)
    {
        boolean bErr = false;

        // Use the specified log vector or create our own
        Vector errs;
        if (errLog != null)
            errs = errLog;
        else
            errs = new Vector();

        // Create the new MIB to merge to
        NWMibTree newMib = new NWMibTree(outputName);

        String err;

        // Loop through each of the MIB entries
        for (int i=0; i < mibNames.size(); i++)
        {
            // Retrieve the current MIB
            NWMibTree currMib = this.getMibTree((String)mibNames.elementAt(i));
            if (currMib != null)
            {
                // Now loop through every node and merge them into one
                NWMibNode currNode = null;
                while ((currNode=currMib.getNext(currNode)) != null)
                {
                    String name = currNode.toString();

                    // If the current node is not in the merged tree then
                    // get a list of them from the other MIBs
                    if (newMib.getNode(name) == null)
                    {
                        // Create a vector for the list of equivalent nodes
                        Vector nodes = new Vector();
                        nodes.addElement(currNode);

                        // Get the same type nodes from the rest of the trees
                        for (int j=i+1; j < mibNames.size(); j++)
                        {
                            NWMibTree nextMib = this.getMibTree((String)mibNames.elementAt(j));
                            if (nextMib != null)
                            {
                                NWMibNode same = nextMib.getNode(name);
                                if (same != null)
                                    nodes.addElement(same);
                            };
                        };

                        // If this is a row type then a vector will be
                        // returned containing the names of the indexes
                        // which need to be added to the node
                        Vector indexNames = null;
                        if (currNode.getNodeType() == NWMibNode.NODE_TYPE_TABLE_ENTRY)
                            indexNames = new Vector();

                        // Now call the method to get the best node
                        NWMibNode newNode = getBestNode(nodes,errs,indexNames);

                        // If we were successfully able to merge the node
                        // then add it to the output tree, otherwise
                        // add an error to the error list and continue
                        if (newNode == null)
                        {
                            err = new String("ERROR: Couldn't merge node '"+name+"'");
                            errs.addElement(err);
                            bErr = true;
                        }
                        else
                        {
                            newMib.insertNode(newNode);

                            // Add the index names to the tree if this is
                            // a row node and we successfully got the names
                            if (indexNames != null)
                                newMib.setIndexNames(newNode,indexNames);
                        };
                    };
                };
            }
            else
            {
                err = new String("ERROR: MIB "+(String)mibNames.elementAt(i)+" does not exist.");
                errs.addElement(err);
                bErr = true;
            };
        };

        // Resolve the index names so that we convert their names to pointers
        // to the previously merged nodes
        if (!bErr)
        {
            // Convert all names to node pointers
            newMib.resolveIndexNames();

            // Add the merged MIB to the list
            m_MibList.put(outputName,newMib);
        };

        // Log the errors that occured
        for (int i=0; i < errs.size(); i++)
        {
            err = (String)errs.elementAt(i);

            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(org.apache.log4j.Level.DEBUG, err);
        };

        // Return status
        return (!bErr);
    };

    /**
     * A helper method for <code>mergeMibs</code> which returns the best definition of the nodes
     * pointed to by <code>nodes</code>
     * @param nodes a list of nodes to get the best definition for
     * @param errLog the method will return all errors in this vector
     * @param indexNames this list will have the node names of the indexes if successfull
     * @return the best definition of the node if successfull, <code>null</code>
     * if merge conflicts occured
     */
    private NWMibNode getBestNode(Vector nodes,Vector errLog, Vector indexNames)
    {
        // Create the return NWMibNode definition
        boolean bOK = true;
        NWMibNode newNode = new NWMibNode();


        // Set the information in the return node
        NWMibNode firstNode = (NWMibNode)nodes.elementAt(0);

        // Set the node's name
        String name = firstNode.toString();
        newNode.setName(name);

        // Set the node's OID
        long [] longs = firstNode.getOID().getLongArray();
        newNode.setOID(longs,longs.length);

        // Set the node type
        newNode.setNodeType(firstNode.getNodeType());

        // Try and get the best definition for the node
        String bestDescr = firstNode.getDescription();

        NWLeafType bestLeafDef = null;
        if (firstNode.getNodeType() == NWMibNode.NODE_TYPE_TABLE_ENTRY)
        {
            // Row node
            NWMibNode indexes[] = firstNode.getIndexes();
            for (int x=0; x<indexes.length; x++)
                indexNames.addElement(indexes[x].toString());
        }
        else if (firstNode.getNodeType() == NWMibNode.NODE_TYPE_LEAF)
        {
            // Leaf node
            newNode.setAccess(firstNode.getAccess());
            bestLeafDef = firstNode.getLeafType();
        };

        // Now compare the other nodes with the first
        // node to determine if they are totally equivalent.
        // In other words the name and OID was able to uniquely
        // identify them and we need to check the rest of the parameters
        String errOID        = null;
        String errNodeType    = null;
        String errIndexes    = null;
        String errLeafDef    = null;
        String warnLeafDef   = null;
        for (int i=1; i < nodes.size(); i++)
        {
            NWMibNode nextNode = (NWMibNode)nodes.elementAt(i);
            if ((errOID==null) && (nextNode.getOID().compareTo(firstNode.getOID()) != 0))
            {
                // Cannot merge if the node has conflicting OID's
                bOK = false;
                errOID = new String("ERROR: Node '"+name+"' has confilicting OID's");
                errLog.addElement(errOID);
                // Stop processing, no need to continue looking for merge conflicts
                break;
            };

            if ((errNodeType==null) && (nextNode.getNodeType() != firstNode.getNodeType()))
            {
                // Cannot merge if the node types are different
                bOK = false;
                errNodeType = new String("ERROR: Node '"+name+"' has conflicting node types");
                errLog.addElement(errNodeType);
                // Stop processing, no need to continue looking for merge conflicts
                break;
            };

            // Try and determine the best description for the node
            if (nextNode.getDescription() != null)
            {
                if (bestDescr != null)
                {
                    // Use the longest description
                    if (bestDescr.length() < nextNode.getDescription().length())
                    {
                        bestDescr = nextNode.getDescription();
                    };
                }
                else
                {
                    bestDescr = nextNode.getDescription();
                };
            };

            // If the node is a row node, compare
            // list of indexes
            if ((firstNode.getNodeType() == NWMibNode.NODE_TYPE_TABLE_ENTRY) && (errIndexes==null))
            {
                boolean bErr = false;
                NWMibNode indexes[] = nextNode.getIndexes();
                if (indexes != null)
                {
                    if (indexes.length == indexNames.size())
                    {
                        for (int x=0; x<indexes.length; x++)
                        {
                            if (!indexes[x].toString().equals(indexNames.elementAt(x)))
                            {
                                bErr = true;
                                break;
                            };
                        };
                    }
                    else
                    {
                        // Not the same number of indexes so there is a merge conflict
                        bErr = true;
                    };
                }
                else
                {
                    // Current node doesn't have indexes so there is a merge conflict
                    bErr = true;
                };

                // If there was a merge error then show it
                if (bErr)
                {
                    // Cannot merge if the indexes are different
                    bOK = false;
                    errIndexes = new String("ERROR: Node '"+name+"' has conflicting indexes");
                    errLog.addElement(errIndexes);
                };
            };

            // Check the leaf definition
            if ((firstNode.getNodeType() == NWMibNode.NODE_TYPE_LEAF) && (errLeafDef==null) )
            {
                boolean bErr = false;
                NWLeafType nextDef = nextNode.getLeafType();
                if ((bestLeafDef == null) || (nextDef == null))
                {
                    // Use whichever definition could be resolved
                    if (bestLeafDef == null)
                        bestLeafDef = nextDef;
                }
                else if (bestLeafDef.getWellKnownID() != nextDef.getWellKnownID())
                {
                    // Cannot merge if SMI types are different
                    bErr = true;
                }
                else if (!bestLeafDef.getName().equals(nextDef.getName()))
                {
                    if (warnLeafDef == null)
                    {
                        // Different leaf definitions but both base SMI types are the same
                        warnLeafDef = new String("WARNING: Node '"+name+"' has different syntax definitions");
                        errLog.addElement(warnLeafDef);
                    };

                    // If the syntax definition has a longer name use it as the definition
                    if (bestLeafDef.getName().length() < nextDef.getName().length())
                        bestLeafDef = nextDef;
                };

                // If there was a merge error then show it
                if (bErr)
                {
                    // Cannot merge if the leaf definitions are different
                    bOK = false;
                    errLeafDef = new String("ERROR: Node '"+name+"' has conflicting leaf definitions");
                    errLog.addElement(errLeafDef);
                };
            };
        };

        // Now set all the merged parameters if there were no
        // merge conflicts, otherwise return null
        if (bOK)
        {
            if (bestDescr != null)
            {
                newNode.setDescription(bestDescr);
            };
            if (bestLeafDef != null)
            {
                // Cannot add leaf types that are equivalent to a
                // SMI type to our list of leaf types
                NWLeafType existingDef = null;
                if ((existingDef=(NWLeafType)m_wellKnownTypes.get(bestLeafDef.getName())) != null)
                {
                    bestLeafDef = existingDef;
                }
                else if ((existingDef=(NWLeafType)m_localTypes.get(bestLeafDef.getName())) != null)
                {
                    bestLeafDef = existingDef;
                }
                else
                {
                    // Add the leaf type to our list
                    m_localTypes.put(bestLeafDef.getName(),bestLeafDef);
                };

                newNode.setLeafType(bestLeafDef);
            };
        }
        else
            newNode = null;

        return newNode;
    };
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

/**
 * Class variable used to represent <code>java.lang.Class</code> type for this class
 */
    static Class mibListClass;
};
