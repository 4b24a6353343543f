/*
 * A linked list that writes its items to DOM XML and reads them back. toXML puts each item in a
 * "wrapper" element under a "list" root. A PluginData item is stored as its own XML with its
 * runtime class name in an attribute, and any other item is cast to String and stored as text.
 * fromXML reverses this: a wrapper with a class name is rebuilt by reflection in loadPluginData
 * and filled by the item's own fromXML, and text wrappers are added as strings. fromXML appends to
 * the current contents and never clears the list.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tnsext.server.configurator.plugin.PluginData;

import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class PluginDataList extends LinkedList implements PluginData {

  //Logging
  private static Logger s_logger = Logger.getLogger( loadClass( "com.calvavex.wsd.tnsext.server.configurator.util.PluginDataList" ).getName() );

	//Constants
	public static final String ATTRIBUTE_CLASSNAME = "className";
	public static final String TAG_LIST = "list";
	public static final String TAG_WRAPPER = "wrapper";

  public Node toXML( Document doc )
  {
    Element baseNode = doc.createElement(TAG_LIST);
		for (int x = 0; x < size(); x++)
		{
			Element curWrapper = doc.createElement(TAG_WRAPPER);
			// The class name is recorded so that fromXML can create an instance of the same class
			// again.
			if (get(x) instanceof PluginData)
			{
				//Are we a base type or a PluginData?
				PluginData curPlugin = (PluginData)get(x);
				curWrapper.setAttribute(ATTRIBUTE_CLASSNAME, curPlugin.getClass().getName());
				curWrapper.appendChild(curPlugin.toXML(doc));
				baseNode.appendChild(curWrapper);
			}
			else
			{
				// A non-PluginData item that is not a String fails this cast with
				// ClassCastException.
				String value = (String)get(x);
				Node data = doc.createTextNode(XMLUtils.toValue(value));
				curWrapper.appendChild(data);
				baseNode.appendChild(curWrapper);
  		}
		}
    return baseNode;
  }

  public void fromXML( Node xmlData )
  {
    Element e = (Element)xmlData;
		NodeList wrappers = e.getChildNodes();
		for (int x = 0;x < wrappers.getLength();x++)
		{
			// Children with other names, such as whitespace text between wrappers, are skipped.
			if (wrappers.item(x).getNodeName().equals(TAG_WRAPPER))
			{
				Node curWrapper = wrappers.item(x);
				// The class name attribute marks a nested PluginData wrapper; wrappers without it
				// hold plain strings.
				if (curWrapper.getAttributes().getNamedItem(ATTRIBUTE_CLASSNAME) != null)
				{
					PluginData pd = loadPluginData(curWrapper);
					NodeList children = curWrapper.getChildNodes();
					//the only element child node contains our data
					for (int y = 0;y < children.getLength();y++)
					{
						if (children.item(y) instanceof Element)
						{
							// Only the first element child is passed on; any later element
							// children are ignored.
							pd.fromXML(children.item(y));
							break;
						}
					}
					add(pd);
				}
				else
				{
					NodeList children = curWrapper.getChildNodes();
					//each text child node holds a plain string value
					for (int y = 0;y < children.getLength();y++)
					{
						if (children.item(y) instanceof Text)
						{
							//Cast just to make sure
							Text data = (Text)children.item(y);
							// Each Text child is added on its own, so a wrapper whose text is
							// split across several nodes yields several strings.
							this.add(data.getData());
						}
					}
				}
			}
		}
  }
  
	private PluginData loadPluginData( Node n )
	{
		try
		{
			String className = XMLUtils.getAttribute(ATTRIBUTE_CLASSNAME, n, null);
			if (className == null) return null;
      //Use reflection to create a new instance of the proper class
			Class pdClass = Class.forName(className);
			// newInstance needs an accessible no-argument constructor; when the class is missing
			// or cannot be built, the failure is logged at debug level and null is returned.
			return (PluginData)pdClass.newInstance();
		}
		catch (InstantiationException e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, e.getMessage(), e);
		}
		catch (ClassNotFoundException e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, e.getMessage(), e);
		}
		catch (IllegalAccessException e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, e.getMessage(), e);
		}
		return null;
	}

	/*
	 *  Load a class by name, rethrowing a missing class as NoClassDefFoundError
	 */
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}	// loadClass
}
