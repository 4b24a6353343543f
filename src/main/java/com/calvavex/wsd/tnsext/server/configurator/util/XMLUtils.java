package com.calvavex.wsd.tnsext.server.configurator.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.EncodingInfo;
import org.apache.xml.serialize.HTMLSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**  
*
Utility methods XML documents.
 */
public class XMLUtils {
	
	private static Logger s_logger = Logger.getLogger(XMLUtils.class.getName());
	
    /** The NAME attribute of all elements. */
    public static final String NAME = "NAME";

    /** The VALUE attribute of all elements. */
    public static final String VALUE = "VALUE";
    
    /** The name of the elements holding NAME/VALUE pairs. */
    public static final String ELEMENT = "ELEMENT";

    /**
	 * Get the value of a certain attribute.
     * If the attribute is not found, the default value is returned.
	 * @param id String, the name of the attribute to get
     * @param source Node, the node in which to search for the attribute
     * @param def String, the default value to return if the attribute is not found
	 * @return String, the attribute value
	 */
	public static String getAttribute(String id, Node source, String def){
		// Names are matched case-insensitively and the first match wins. A node without
		// attributes, which DOM gives for non-elements, yields def.
		NamedNodeMap attribs = source.getAttributes();
		if(attribs != null){
			for(int x = 0; x < attribs.getLength(); x++){
				Node attrib = attribs.item(x);
				if(attrib.getNodeName().equalsIgnoreCase(id)){
					return attrib.getNodeValue();
				}
			}
			
			return def;
		} else {
			return def;
		}
	} // public static String getAttribute(String id, Node source, String def)
    
    /**
     * Loads all the attributes of a node into a hashtable.
     * @param source Node, the Node from which the attributes will be read
     * @return Hashtable, the hashtable containing all the attributes and their values
     */
    public static Hashtable loadAttributesFor(Node source){
    	Hashtable ret = new Hashtable();
    	
    	// Entries already in the table stay unless an attribute with the same name replaces them.
    	loadAttributesFor(source, ret);
    	
    	return ret;
    } // public static Hashtable loadAttributesFor(Node source)
    
    /**
	 * Loads all the attributes of a node into a hashtable.
	 * @param source Node, the Node from which the attributes will be read
     * @param toLoad Hashtable, the hashtable to load attribute settings into
	 */
    public static void loadAttributesFor(Node source, Hashtable toLoad){
    	NamedNodeMap attribs = source.getAttributes();
		if(attribs != null){
			for(int x = 0; x < attribs.getLength(); x++){
				Node curAttrib = attribs.item(x);
                // Keys keep the attribute name's case as written, unlike getAttribute, which
                // ignores case.
                toLoad.put(curAttrib.getNodeName(), curAttrib.getNodeValue());
			}
		}
    } // public static void loadAttributesFor(Node source, Hashtable toLoad)
    
    /**
     * Converts an arbitrary input string into a valid and legible XML attribute name.
     * At the moment this just involves replacing all spaces with underscores.
     * @param inputString String, the string to convert into a valid and legible XML attribute name
     * @return String, the converted value
     */
    public static String toAttribute(String inputString){
        // Only spaces are replaced, so "max size" becomes "max_size". A null input throws
        // NullPointerException.
        return inputString.replace(' ', '_');
    } // public static String toAttribute(String inputString)

    /**
     * Converts an arbitrary input string into a valid and legible XML attribute value
     * by removing control characters other than tab, newline and carriage return.
     * @param inputString String, the string to convert into a valid attribute value
     * @return String, the converted value
     */
    public static String toValue(String inputString){
    	// A null input is passed back unchanged rather than turned into an empty string.
    	if(inputString == null){
    		return inputString;
    	}
    	
        StringBuffer buf = new StringBuffer(inputString.length());
        char[] chars = inputString.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            char ch = chars[i];

            if( (ch <= 0x1f || ch == 0x7f)
                && ch != '\t'
                && ch != '\n'
                && ch != '\r')
            {
                continue;
            }

            buf.append(ch);
        }

        return buf.toString();
    } // public static String toValue()
    
    /**
	 * Load a document xml file using apache parser.
	 * @param filename String, the document filename
	 * @return Document, the contents of the xml file
	 */
	public static Document getDocument(String filename)
		throws FileNotFoundException, IOException {
		return getDocumentXerces(filename);
	} // public static Document getDocument(String filename)
    
    /**
	 * Print an xml document.
	 * @param publicID String, the document type
	 * @param systemID String, the dtd filename
	 * @param n Node, the node to print out
	 * @param filename String, the file to write out
	 */
	public static void printDocument(String publicID, String systemID, Node n, String filename)
		throws IOException {
		printDocumentXerces(publicID, systemID, n, filename);
	} // public static void printDocument(String publicID, String systemID, Node n, String filename)
    
    /**
	 * Print an xml document using apache xerces.
	 * @param publicID String, the document type
	 * @param systemID String, the dtd filename
	 * @param n Node, the node to print out
	 * @param filename String, the file to write out
	 */
	public static void printDocumentXerces(String publicID, String systemID, Node n, String filename)
		throws IOException {
		FileWriter fw = new FileWriter(filename);
		try {
		// The output format is taken from the node's owner document before the doctype and
		// encoding are overridden.
		OutputFormat of = new OutputFormat(n.getOwnerDocument());
		of.setDoctype(publicID, systemID);
		// Limiting the encoding to 127 makes the serializer write any character above 127 as a
		// character reference instead of a raw byte.
		of.setEncoding(getDefaultEncoding());
		XMLSerializer serializer = new XMLSerializer(fw, of);
		// n must be an Element, or the cast throws ClassCastException.
		serializer.serialize((Element)n);
		} finally {
			fw.close();
		}
	} // public static void printDocumentXerces(String publicID, String systemID, Node n, String filename)
    
    /**
     * Get the default encoding of an OutputFormat, limited to characters up to 127.
     * @return EncodingInfo, the encoding information to use when persistence to disk
     */
    public static EncodingInfo getDefaultEncoding() {
        OutputFormat of = new OutputFormat();

        // Only the encoding name is kept from the default format (UTF-8, a name Java knows as well).
        // The last printable character is set to 127.
        EncodingInfo newEi = new EncodingInfo(of.getEncoding(), of.getEncoding(), 127);

        return newEi;
    } // public static EncodingInfo getDefaultEncoding()
    
    /**
	 * Load a document xml file using apache xerces parser.
	 * @param filename String, the document filename
	 * @return Document, the contents of the xml file
	 */
	public static Document getDocumentXerces(String filename)
		throws FileNotFoundException, IOException {
		// A parse error is logged at DEBUG level only and gives null, so callers must check for
		// null. A missing file throws FileNotFoundException instead.
		try{
			DOMParser domParser=new DOMParser();
			
			// Disable validation
			domParser.setFeature("http://xml.org/sax/features/validation", false);
			
			// Do not resolve external entities
			domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			// Parse the document
			FileInputStream fis = new FileInputStream(filename);
			try {
				domParser.parse(new InputSource(fis));
			} finally {
				fis.close();
			}
			return domParser.getDocument();
			
		}catch(SAXException e){
			if (s_logger.isEnabledFor(Level.DEBUG)){
				s_logger.log(Level.DEBUG, e.getMessage(), e);
			}
		}
		
		return(null);
	} // public static Document getDocumentXerces(String filename)
    
    /**
	 * Make a deep copy of a node and append it as a child of another.
	 * @param parent Node, the parent to append the child to
	 * @param child Node, the child to add and all its children
     * @param doc Document, the document to add child nodes to
     * @return Node, the newly created copy
	 */
	public static Node addChild(Node parent, Node child, Document doc){
		// Only elements and attributes are copied. The copy belongs to doc even when child comes
		// from another document.
		Element e = doc.createElement(child.getNodeName());
		// child must be an element. A node without attributes gives null here and the loop throws.
		NamedNodeMap attribs = child.getAttributes();
		for(int x = 0; x < attribs.getLength(); x++){
			Node attrib = attribs.item(x);
			e.setAttribute(attrib.getNodeName(), attrib.getNodeValue());
		}
		if(child.hasChildNodes()){
			NodeList children = child.getChildNodes();
			for(int x = 0; x < children.getLength(); x++){
				Node curChild = children.item(x);
				// Nodes named with a leading "#", such as text, comments and CDATA, are skipped,
				// so text content is not copied.
				if(!curChild.getNodeName().substring(0, 1).equals("#")){
					addChild(e, curChild, doc);
				}
			}
		}
        // The copy is attached only after its whole subtree is built.
        parent.appendChild(e);
        return e;
	} // public static Node addChild(Node parent, Node child, Document doc)
    
    /**
     * Convert a DOM element to HTML using a HTMLSerializer.
     * @param e Element, the element to be converted.
     * @return String, the converted HTML
     */
    public static String elementToHTML(Element e)
		throws IOException {
        StringWriter sw = new StringWriter();
        HTMLSerializer serializer = new HTMLSerializer(sw, new OutputFormat(e.getOwnerDocument()));
        serializer.serialize(e);
        return sw.toString();
    } // public static String elementToHTML(Element e)
    
    /**
	 * Make a deep copy of an element node, including its element children.
     * @param n Node, the node to be duplicated
     * @param doc Document, the document to link resulting node to
     * @return Node, the duplicated node (null if it couldn't be copied)
     */
    public static Node duplicateNode(Node n, Document doc){
        // Text, comments and other non-element children also return null here, so the loop below
        // silently leaves them out of the copy.
        if(!(n instanceof Element)){
            return null;
        } else {
            // Unlike addChild, the copy is not appended anywhere. The caller must attach it.
            Element ret = doc.createElement(n.getNodeName());
            NamedNodeMap attribs = n.getAttributes();
            for(int x = 0; x < attribs.getLength(); x++){
                Node curAttrib = attribs.item(x);
                ret.setAttribute(curAttrib.getNodeName(), curAttrib.getNodeValue());
            }
            NodeList children = n.getChildNodes();
            for(int x = 0; x < children.getLength(); x++){
                Node curChild = children.item(x);
                Node dupChild = duplicateNode(curChild, doc);
                if(dupChild != null){
                    ret.appendChild(dupChild);
                }
            }
            return ret;
        }
    } // public static Node duplicateNode(Node n, Document doc)
    
    /**
     * Converts a hashtable into DOM nodes.
     * @param values Hashtable, the hashtable to be converted
     * @param doc Document, the document to link resulting nodes to
     * @return LinkedList, a linked list of Element nodes holding details of the hashtable entries of the hashtable
     */
    public static LinkedList buildNodeList(Hashtable values, Document doc){
        LinkedList ret = new LinkedList();
        
        // Order follows Hashtable enumeration, not insertion order, so the list order can differ
        // between runs.
        Enumeration enumeration = values.keys();
        
        while(enumeration.hasMoreElements()){
        	// Every key and value must be a String, or the casts throw ClassCastException.
        	String id = (String)enumeration.nextElement();
            
            String value = (String)values.get(id);
            
            // For example, "port" -> "80" becomes an ELEMENT with NAME="port" and VALUE="80". The
            // elements are created in doc but not attached to it.
            Element elem = doc.createElement(ELEMENT);
            elem.setAttribute(NAME, id);
            elem.setAttribute(VALUE, value);
            
            ret.add(elem);
        }
            
        return ret;
    } // public static LinkedList buildNodeList(Hashtable values, Document doc)
    
    /**
     * Converts a list of DOM nodes into a hashtable.
     * Note that the list is assumed to have been produced using buildNodeList.
     * @param nodes LinkedList, the linked list of Element nodes holding details of the hashtable entries to be converted into a hashtable
     * @return Hashtable, the hashtable with values read from the DOM nodes
     */
    public static Hashtable buildHashtable(LinkedList nodes){
        Hashtable ret = new Hashtable();
        
        for(int x = 0; x < nodes.size(); x++){
            Node n = (Node)nodes.get(x);
            // Nodes not named ELEMENT (matched ignoring case) are skipped. A missing NAME or VALUE
            // is stored as "". When NAME repeats, the last value wins.
            if(n.getNodeName().equalsIgnoreCase(ELEMENT)){
            	String id = getAttribute(NAME, n, "");
            	String value = getAttribute(VALUE, n, "");
                
                ret.put(id, value);
            }
        }
            
        return ret;
    } // public static Hashtable buildHashtable(LinkedList nodes)
    
    /**
     * Retrieves a linked list of a nodes children that excludes comments and
     * other administrative nodes.
     * @param n Node, the node to retrieve children from
     * @return LinkedList, a linked list of the nodes children (but not all, as administrative nodes like comments are omitted)
     */
    public static LinkedList getMeaningfulChildren(Node n){
    	// A null node yields null, not an empty list.
    	if(n == null){
    		return null;
    	}
    	
    	LinkedList ret = new LinkedList();
    	
    	NodeList children = n.getChildNodes();
    	for(int x = 0; x < children.getLength(); x++){
    		Node child = children.item(x);
    		// This drops text, comment and CDATA nodes. Processing instructions and entity
    		// references have names without "#" and are kept.
    		if(!child.getNodeName().startsWith("#")){
    			ret.add(child);
    		}
    	}
    	
    	return ret;
    } // public static LinkedList getMeaningfulChildren(Node n)
} // public class XMLUtils
