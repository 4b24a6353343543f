package com.calvavex.wsd.tns.baseapiprivate.rulesfile;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** *************************************************************************************** XmlUtils contains common utility static functions used when manipulating DOM documents ******************************************************************************************** */
public class BaseApi_XmlUtils {
	private static Logger s_logger = Logger.getLogger(BaseApi_XmlUtils.class.getName());

	/** ***************************************************************************************
	 * @method getElement
	 *         <P>
	 * 
	 * @param doc Document to get tag data
	 *          </P>
	 *          <P>
	 * @param tagName The tag you want data for
	 *          </P>
	 *          <P>
	 * @param index Node index for specified tag
	 *          </P>
	 * @return The matching element, or null if there is none
	 * 
	 **************************************************************************************** */
	public static Element getElement(Document doc, String tagName, int index) {

		// Matches any descendant of the root in document order, not only direct children, and
		// never the root itself. An index at or past the match count gives null.
		NodeList rows = doc.getDocumentElement().getElementsByTagName(tagName);
		return (Element) rows.item(index);
	}

	/** ***************************************************************************************
	 * @method getElement
	 *         <P>
	 * 
	 * @param element Element to get tag data
	 *          </P>
	 *          <P>
	 * @param tagName The tag you want data for
	 *          </P>
	 *          <P>
	 * @param index Node index for specified tag
	 *          </P>
	 * @return The matching element, or null if there is none
	 * 
	 **************************************************************************************** */
	public static Element getElement(Element element, String tagName, int index) {
		// Searches all descendants of element, excluding element itself. An index at or past the
		// match count gives null.
		NodeList elementList = element.getElementsByTagName(tagName);
		return (Element) elementList.item(index);
	}

	/** ***************************************************************************************
	 * @method getSize
	 *         <P>
	 * 
	 * @param doc Document to get tag data
	 *          </P>
	 *          <P>
	 * @param tagName The tag you want data for
	 *          </P>
	 * @return Size of the node list
	 * 
	 **************************************************************************************** */
	public static int getSize(Document doc, String tagName) {

		// Counts the same descendant set getElement(Document, ...) indexes, so valid indexes are 0
		// to this size minus 1.
		NodeList rows = doc.getDocumentElement().getElementsByTagName(tagName);
		return rows.getLength();
	}

	/** ***************************************************************************************
	 * @method getValue Get the data referred to by the tag
	 *         <P>
	 * 
	 * @param e The element to get data from
	 *          </P>
	 *          <P>
	 * @param tagName The tag you want data for
	 *          </P>
	 * @return String containing data for specified tag
	 * 
	 **************************************************************************************** */
	public static String getValue(Element e, String tagName) {
		// Only the first matching descendant is read. Its first child whose trimmed value is
		// non-empty is returned.
		NodeList elements = null;
		Node node = null;
		NodeList nodes = null;
		try {
			elements = e.getElementsByTagName(tagName);
			if (elements != null)
				node = elements.item(0);
			if (node != null)
				nodes = node.getChildNodes();
			if (nodes != null) {
				for (int i = 0; i < nodes.getLength(); ++i) {
					// A child with no node value, such as a nested element, throws here, and the
					// method returns null without checking later children.
					String s = nodes.item(i).getNodeValue().trim();

					// Skip children that are empty or just "\r"
					if (!(s.equals("") || s.equals("\r")))
						return s;
				}

				return null; // only "empty" children found
			} else
				return null;
		} catch (Exception ex) {
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, ex.toString(), ex);
			return null;
		}
	}

	/** ***************************************************************************************
	 * @method printNodeTypes : Print the content of a node list for debug purposes
	 *         <P>
	 * 
	 * @param rows A node list
	 *          </P>
	 * 
	 **************************************************************************************** */
	public static void printNodeTypes(NodeList rows) {
		// The whole dump is skipped unless DEBUG is enabled.
		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, "\tenumerating NodeList (of Elements):");
			s_logger.log(Level.DEBUG, "\tClass\tNT\tNV");
			for (int ri = 0; ri < rows.getLength(); ri++) {
				Node n = rows.item(ri);
				if (n instanceof Element)
					s_logger.log(Level.DEBUG, "\tElement");
				else
					s_logger.log(Level.DEBUG, "\tNode");
				// NT is the numeric DOM node type and NV the node value, which is null for
				// elements.
				s_logger.log(Level.DEBUG, "\t" + n.getNodeType() + "\t" + n.getNodeValue() + "\n");
			}
		}
	}
}
