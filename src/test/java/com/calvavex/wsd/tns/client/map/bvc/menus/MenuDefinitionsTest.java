package com.calvavex.wsd.tns.client.map.bvc.menus;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Checks the menu definition files of every variant the way MenuCompiler reads them: the
 * <VARIANT>_*.menu files of the base and external directories, parsed by the validating Xerces
 * reader against menudefinition.dtd. Every reference must name a definition of the variant's
 * files, the ids the code looks up must be defined, and every class named must be in the sources
 * (as VariantClass resolves it: <VARIANT>_X, Default_X or X).
 */
public class MenuDefinitionsTest
{
	private static final String BASE_MENU_DIR = "com/calvavex/wsd/tns/client/map/bvc/menus/";
	private static final String EXTERNAL_MENU_DIR = "com/calvavex/wsd/tns/baseapipublic/menus/definitions/";
	private static final String DTD = EXTERNAL_MENU_DIR + "menudefinition.dtd";
	private static final String[] VARIANTS = { "NS_", "NM_", "NA_", "RMA_", "RMC_" };

	/** Ids of CODE_IDS that only the map views look up. */
	private static final String MAP_VIEW_IDS = " TRACEPATHCOMMAND DOWNCOMMAND ZOOMINCOMMAND DUPLEXCOMMAND RESILIENCECOMMAND TRUNKCOMMAND"
		+ " SHOWBACKGROUNDCOMMAND SHOWVPNTUNNELSCOMMAND SHOWWANLINKSCOMMAND GROUPBYSUBNETCOMMAND TRACEPATHTOOLBAR ";

	/** Ids that the Java code looks up in the compiled menus. */
	private static final String[] CODE_IDS = {
		"OPENCOMMAND", "NEWCOMMAND", "ADDNODECOMMAND", "SHOWTOOLBARCOMMAND", "DISCOWIZARDCOMMAND",
		"REFRESHCOMMAND", "TRACEPATHCOMMAND", "TELNETCOMMAND", "WEBCOMMAND", "SSHCOMMAND", "PINGCOMMAND",
		"TRACERTCOMMAND", "UPCOMMAND", "DOWNCOMMAND", "ZOOMINCOMMAND", "DUPLEXCOMMAND", "RESILIENCECOMMAND",
		"TRUNKCOMMAND", "SHOWBACKGROUNDCOMMAND", "SHOWENDSTATIONCOMMAND", "SHOWUNDISCOVEREDSUBNETS",
		"SHOWVPNTUNNELSCOMMAND", "SHOWWANLINKSCOMMAND", "SHOWVLANSCOMMAND", "GROUPBYSUBNETCOMMAND",
		"LAUNCHDEVICEMANAGEMENTCOMMAND", "PROPERTIESCOMMAND", "CREATEVLANCOMMAND", "EDITVLANSCOMMAND",
		"HISTORYREPORTCOMMAND", "DYNAMICMRULISTCOMMAND", "STARTMONITORINGCOMMAND", "STOPMONITORINGCOMMAND",
		"ADVANCEDSTRESSCOMMAND", "EVENTSDEVICECOMMAND", "WHATSWRONGCOMMAND", "ALERTSATTACHCOMMAND",
		"RMONSTATISTICSCOMMAND", "RMONHISTORYCOMMAND", "RMONHOSTCOMMAND", "RMONMATRIXCOMMAND",
		"MANAGERMONTABLESCOMMAND", "DVCOMMAND", "NJACKCOMMAND", "SWITCHMANAGERCOMMAND", "ROUTERMANAGERCOMMAND",
		"TRACEPATHTOOLBAR", "SHOWVLANTOOLBAR" };

	/**
	 * Collects definitions, references and class names while the document is parsed, and turns
	 * every parse or validation error into a failure.
	 */
	private static class Collector extends DefaultHandler implements EntityResolver
	{
		Hashtable m_defined = new Hashtable();
		Vector m_refs = new Vector();
		Vector m_classes = new Vector();
		String m_file;

		public InputSource resolveEntity(String publicId, String systemId)
		{
			InputStream dtd = getClass().getClassLoader().getResourceAsStream(DTD);
			assertNotNull("menudefinition.dtd not found", dtd);
			return new InputSource(dtd);
		}

		public void startElement(String uri, String localName, String qName, Attributes atts)
		{
			if (atts.getValue("id") != null)
				m_defined.put(atts.getValue("id"), qName);
			if (atts.getValue("ref") != null)
				m_refs.addElement(m_file + ": " + atts.getValue("ref"));
			if (atts.getValue("cmdref") != null)
				m_refs.addElement(m_file + ": " + atts.getValue("cmdref"));
			// a context menu for "NoType" is the one for an empty selection, not a class
			if (atts.getValue("class") != null && !"NoType".equals(atts.getValue("class")))
				m_classes.addElement(atts.getValue("class"));
		}

		public void error(SAXParseException e)
		{
			fail(m_file + " line " + e.getLineNumber() + ": " + e.getMessage());
		}

		public void fatalError(SAXParseException e)
		{
			fail(m_file + " line " + e.getLineNumber() + ": " + e.getMessage());
		}
	}

	@Test
	public void everyVariantsMenusValidateAndResolve() throws Exception
	{
		for (int v = 0; v < VARIANTS.length; v++)
		{
			String prefix = VARIANTS[v];
			Collector c = new Collector();
			XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			reader.setFeature("http://xml.org/sax/features/validation", true);
			reader.setFeature("http://xml.org/sax/features/namespaces", false);
			reader.setContentHandler(c);
			reader.setErrorHandler(c);
			reader.setEntityResolver(c);

			int files = 0;
			String[] dirs = { BASE_MENU_DIR, EXTERNAL_MENU_DIR };
			for (int d = 0; d < dirs.length; d++)
			{
				// the test classes of this package stand in a directory of the same name: look in each
				for (java.util.Enumeration urls = getClass().getClassLoader().getResources(dirs[d]); urls.hasMoreElements();)
				{
					String[] names = new File(((URL) urls.nextElement()).toURI()).list();
					for (int i = 0; i < names.length; i++)
					{
						if (names[i].startsWith(prefix) && names[i].endsWith(".menu"))
						{
							c.m_file = names[i];
							reader.parse(new InputSource(getClass().getClassLoader().getResourceAsStream(dirs[d] + names[i])));
							files++;
						}
					}
				}
			}
			assertTrue(prefix + " has no menu files", files >= 2);

			for (int i = 0; i < c.m_refs.size(); i++)
			{
				String ref = (String) c.m_refs.elementAt(i);
				assertTrue("undefined reference " + ref, c.m_defined.containsKey(ref.substring(ref.indexOf(": ") + 2)));
				// the console commands take their address from the menu item, which their dynamic commands give
				assertFalse("plain console command in a menu: " + ref, ref.endsWith(": PINGCOMMAND") || ref.endsWith(": TRACERTCOMMAND"));
			}
			for (int i = 0; i < CODE_IDS.length; i++)
			{
				// the device list variant has no map view, and so none of the map view's commands
				if (!prefix.equals("NA_") || MAP_VIEW_IDS.indexOf(" " + CODE_IDS[i] + " ") < 0)
				{
					assertTrue(prefix + " does not define " + CODE_IDS[i], c.m_defined.containsKey(CODE_IDS[i]));
				}
			}
			assertTrue("DYNAMICMRULISTCOMMAND is not dynamic", "dynamiccommand".equals(c.m_defined.get("DYNAMICMRULISTCOMMAND")));
			for (Enumeration e = c.m_classes.elements(); e.hasMoreElements();)
			{
				String name = (String) e.nextElement();
				String path = "src/main/java/" + name.substring(0, name.lastIndexOf('.') + 1).replace('.', '/');
				String base = name.substring(name.lastIndexOf('.') + 1);
				assertTrue(prefix + ": no class " + name, new File(path + prefix + base + ".java").isFile()
					|| new File(path + "Default_" + base + ".java").isFile() || new File(path + base + ".java").isFile());
			}
		}
	}
}
