/*
 * Reads an XML backup file through a Xerces SAX reader, with this object as both content and error
 * handler, and fills either a BRHeader device or a table of bulk header attributes. startElement
 * records the current element name, creates new unit, port and module lists and passes attributes
 * to parseAttr. Inside a head element, parseAttr builds a StackUnit, PortType or CompoundType;
 * inside ATTRIBUTES, it stores ATTRIBUTE name/value pairs. characters appends element text and
 * copies it into the current unit or device, and endElement adds finished objects to their lists
 * and, at the end of head, gives the unit list to the device. All parse state lives in instance
 * fields, so one instance should run one parse at a time.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
  * SAX handler that reads a backup file into a BRHeader, or the
  * ATTRIBUTE entries of a bulk backup header into a table.
  */
public class SAX2Tool extends DefaultHandler {
	
	/**
	 * Parse failures are logged at ERROR and bad begin, end and optime dates at WARN; the rest
	 * of the logging is at DEBUG.
	 */
	private static Logger s_logger = Logger.getLogger(SAX2Tool.class.getName());
	/**
	 * Element names are matched case-insensitively; once an ATTRIBUTES element starts, bcHead is
	 * on and each ATTRIBUTE element adds an entry to bulkHead.
	 */
	private static final String BC_HEADER = "ATTRIBUTES";
	private static final String ATTRIBUTE = "ATTRIBUTE";

    /**
     * The parser is loaded by reflection in parseBackupFile, so the Xerces class must be on the
     * classpath at run time, or the parse is logged as an error and skipped.
     */
    private static final String DEFAULT_PARSER_NAME =
        "org.apache.xerces.parsers.SAXParser";
	/**
	 * Drives the SAX namespaces feature; endElement matches on its local name argument, which a
	 * SAX reader fills when namespace processing is on.
	 */
	private static boolean setNameSpaces = true;
	private String uri;
	/**
	 * When true, the next parse runs twice, and startDocument, startElement and characters return
	 * at once during the first pass; the flag is cleared after that pass.
	 */
	private static boolean warmup = false;

	/**
	 * Reset to zero by startDocument.
	 */
	private long elements;
	private long attributes;
	private long characters;
	private long ignorableWhitespace;

	/**
	 * True between a head start tag and its end tag; while true, parseAttr sends attributes to
	 * processStackUnit and characters copies text into the unit and device.
	 */
	private boolean header = false;
    /**
     * Text of the current element gathered across characters calls; startElement resets it to
     * empty.
     */
    private String contents;

    /**
     * Raw name of the element being read, or empty after an end tag. characters() routes text
     * by it.
     */
    private String e;

    /**
     * Must be set before any head element is parsed, because endElement and characters call it
     * directly.
     */
    private BRHeader dev;
    /**
     * Created when stack, ports and intelligent_modules elements start; units, ports and modules
     * are added at their end tags.
     */
    private Vector unitList;
    private Vector portList;
    private Vector moduleList;
    /**
     * The most recently started unit, port and module; each stays set after its end tag until the
     * next element of that kind replaces it.
     */
    private StackUnit unit;
    private PortType port;
    private CompoundType module;
    /**
     * Position of the controller unit, read from the stack element's controller attribute; it
     * starts at 0, so with no such attribute the unit at position 0 is taken as the controller.
     */
    private int control = 0;
    private int unitpos;

    private boolean bcHead = false;

    /**
     * Name-to-value table filled from ATTRIBUTE elements; parseBCHead creates it new before each
     * parse.
     */
    private Hashtable bulkHead;

	/**
	  * Constructor.
	  */
	public SAX2Tool() {
	}

    /**
     * Sets the device up front so parseBackupFile can be called directly, as main does.
     */
    public SAX2Tool(BRHeader device) {
        dev = device;
    }
    
    /**
     *  Parses a backup file into the given device.
     */
    public void parseBackupbyDevice(BRHeader device, String filename, boolean validate) {
		// Replaces any earlier device, so one tool can parse several files into different devices
		// in turn.
		dev = device;
		parseBackupFile(filename, validate);
	}

	/**
	 *	Parses a bulk backup header file and returns its attributes by name.
	 */
	public Hashtable parseBCHead(String filename) {
		// A new table per call; on a parse failure the returned table holds the entries read
		// before the error.
		bulkHead = new Hashtable();
		parseBackupFile(filename, false);
		return bulkHead;
	}

    /** Parses a backup file into the current device. */
	public void parseBackupFile(String filename, boolean validate) {

		// Used as the SAX system id for the parse.
		uri = filename;

		String parserName = DEFAULT_PARSER_NAME;

		try {

			// A missing class or a failed cast throws here and lands in the generic catch, where
			// it is logged.
			XMLReader parser = (XMLReader)
					Class.forName(parserName).newInstance();

			// Set the ContentHandler of the XMLReader
			parser.setContentHandler (this);
			// As error handler this object only logs, so nonfatal validation errors do not stop
			// the parse.
			parser.setErrorHandler (this);

			// Do not resolve external entities
			parser.setFeature ("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);

			// Validation
			boolean turnOnValidation = validate;
			// The same validate flag turns on both DTD validation and Xerces schema validation.
			parser.setFeature ("http://xml.org/sax/features/validation", turnOnValidation);
			turnOnValidation = validate;
			parser.setFeature ("http://apache.org/xml/features/validation/schema", turnOnValidation);

			// Namespaces
			turnOnValidation = setNameSpaces;
			parser.setFeature ("http://xml.org/sax/features/namespaces", turnOnValidation);

			if (warmup) {
			  // keep parsing after fatal errors during warmup
			  parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error" , true);
			  // The warmup pass parses the file once with the main callbacks muted; the normal
			  // pass below then parses it again.
			  parser.parse(uri);
			  warmup = false;
			}

			// Parse the file
			parser.parse(uri);
            // Reached only when the parse succeeds. Any exception skips it and is logged. A tool
            // built without a device, as for a bulk backup header, has no name to construct.
            if (dev != null) dev.constructName();

		} catch (SAXParseException spe) {
            // Parse failures end here: they are logged and not rethrown, so callers get no
            // exception, and the device or table keeps whatever was set before the failure.
            if(s_logger.isEnabledFor(Level.ERROR))    {s_logger.log(Level.ERROR,spe.getMessage(), spe);}
		} catch (SAXException se) {
			// A SAXException that wraps another exception is logged by that cause, so the log
			// shows the underlying error.
			if (se.getException() != null) {
                if(s_logger.isEnabledFor(Level.ERROR))    {s_logger.log(Level.ERROR,se.getException().getMessage(), se.getException());}
			} else {
                if(s_logger.isEnabledFor(Level.ERROR))    {s_logger.log(Level.ERROR,se.getMessage(), se);}
			}
		} catch (Exception e) {
            if(s_logger.isEnabledFor(Level.ERROR))    {s_logger.log(Level.ERROR,e.getMessage(), e);}
		}

	}

	/**
	  * Start of document notification.
	  */
    public void startDocument () {
		if (warmup) {
			return;
		}
		// reset counts

		elements = 0;
		attributes = 0;
		characters = 0;
		ignorableWhitespace = 0;

	}

	/**
	  * Start of element notification.
	  */
    public void startElement (String uri, String local, String raw,
									  Attributes attrs) {
		if (warmup) {
			return;
		}
		// Start tags are compared on the raw qualified name, ignoring case, so HEAD or Head also
		// set the header flag.
		if ( raw.compareToIgnoreCase("head") == 0)    {header = true;}
        if ( raw.compareToIgnoreCase("stack") == 0)   {
                             unitList = new Vector();
                             if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG, "unitlist newed");}
        }
        if ( raw.compareToIgnoreCase("ports") == 0)   {
                             portList = new Vector();
        }
        if ( raw.compareToIgnoreCase("intelligent_modules") == 0)   {
                             moduleList = new Vector();
        }

        if ( raw.compareToIgnoreCase(BC_HEADER) == 0)    bcHead = true;

		// Attributes are handled after the flags above are set, so parseAttr sees the header or
		// bcHead state this element just turned on.
		if(attrs != null)  parseAttr(raw, attrs);

        // characters routes text by e, and contents is cleared so text from an earlier element
        // does not carry over.
        e = raw;
        contents = "";

	}

	/**
	  * End of element notification.
	  */
    public void endElement (String uri, String local, String qName) {
        // With e cleared, text after a child's end tag, such as whitespace before the parent's
        // next child, matches no name in characters.
        e = "";
	    // End tags match on the local name while start tags match on the raw name; the two agree
	    // for unprefixed tags.
	    if ( local.compareToIgnoreCase("head") == 0)  {
                header = false;
                dev.setUnitList(unitList);
        }

        // Objects are added at their end tags, after their attributes and text are set; the ports
        // and intelligent_modules lists attach to the unit being read.
        if ( local.compareToIgnoreCase("unit") == 0 && unit != null)    {unitList.add(unit);}
        if ( local.compareToIgnoreCase("ports") == 0 && unit != null)    {unit.setPortList(portList);}
        if ( local.compareToIgnoreCase("port") == 0 && port != null)    {portList.add(port);}
        if ( local.compareToIgnoreCase("intelligent_modules") == 0 && unit != null)    {unit.setCompoundList(moduleList);}
        if ( local.compareToIgnoreCase("intelligent_module") == 0 && module != null)    {moduleList.add(module);}

	}

	/**
	  * Characters notification.
	  */
    public void characters (char[] ch, int start, int length) {
		if (warmup)
			return;

        // Each call appends to contents, which startElement clears. Markup characters are escaped
        // and CR/LF dropped, e.g. "a<b\r\n" becomes "a&lt;b".
        contents = contents + normalize(new String (ch, start, length));

        // Only text inside head is routed; name, ip and mac need a current unit, while label,
        // description and the dates go to the device.
        if(header)   {
            // Each call sets the field to all the text read so far, so a value split across
            // several callbacks ends up whole at the last call.
            if ( e.compareToIgnoreCase("name") == 0 && unit != null)  {
                            unit.setUnitName(contents);
                            if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG, "contents: "+contents);}
            }

            if ( e.compareToIgnoreCase("ip") == 0 && unit != null)  {
                            unit.setIP(contents);
                            if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG, "contents: "+contents);}
            }
            if ( e.compareToIgnoreCase("mac") == 0 && unit != null)  {
                            unit.setMACAddr(contents);
                            if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG, "contents: "+contents);}
            }
            if ( e.compareToIgnoreCase("label") == 0)   {dev.setLabel(contents);}
            if ( e.compareToIgnoreCase("description") == 0)   {dev.setDesc(contents);}

            // Dates use DateFormat.getInstance, the SHORT date and time style of the default
            // locale; text in any other form throws and is logged at WARN, leaving the date unset.
            if ( e.compareToIgnoreCase("begin") == 0)   {
                try {
                    if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG, "contents: "+contents);}
                    dev.setBegin((DateFormat.getInstance()).parse(contents));
                    }
                        catch(Exception ce)   {if(s_logger.isEnabledFor(Level.WARN))    {s_logger.log(Level.WARN,ce.getMessage(), ce);}}
            }
            if ( e.compareToIgnoreCase("end") == 0)   {
                try {
                    if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG, "contents: "+contents);}
                    dev.setEnd((DateFormat.getInstance()).parse(contents));
                    }
                        catch(Exception ce)   {if(s_logger.isEnabledFor(Level.WARN))    {s_logger.log(Level.WARN,ce.getMessage(), ce);}}
            }
            if ( e.compareToIgnoreCase("optime") == 0)   {
                try {
                    // Parse failures for optime are logged at WARN.
                    dev.setOptime((DateFormat.getInstance()).parse(contents));
                }
                        catch(Exception ce)   {if(s_logger.isEnabledFor(Level.WARN))    {s_logger.log(Level.WARN,ce.getMessage(), ce);}}
            }
        }
	}

	/**
	  * Ignorable whitespace notification.
	  */
    public void ignorableWhitespace (char[] ch, int start, int length) {
	}

	/**
	  * Warning.
	  */
	public void warning(SAXParseException ex) {
            // Warnings and errors are only logged at DEBUG and not rethrown, so the parse goes on.
            if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,"[Warning] "+
        							  getLocationString(ex)+": "+
        							  ex.getMessage(),ex);}

	}

	/**
	  * Error.
	  */
	public void error(SAXParseException ex) {
            if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,"[ERROR] "+
			                      getLocationString(ex)+": "+
			                      ex.getMessage(),ex);}

	}

	/**
	  * Fatal error.
	  */
	public void fatalError(SAXParseException ex) throws SAXException {
            // Only logs and returns, so the parse is not stopped here; whether it ends is up to
            // the reader.
            if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,"[Fatal Error] "+
								  getLocationString(ex)+": "+
								  ex.getMessage(),ex);}

	}

	// Utility methods.

	/** Returns a string of the location. */
	private String getLocationString(SAXParseException ex) {
		StringBuffer str = new StringBuffer();

		String systemId = ex.getSystemId();
		if (systemId != null) {
			int index = systemId.lastIndexOf('/');
			if (index != -1)
				systemId = systemId.substring(index + 1);
			str.append(systemId);
		}
		str.append(':');
		str.append(ex.getLineNumber());
		str.append(':');
		str.append(ex.getColumnNumber());

		return str.toString();

	} // getLocationString(SAXParseException):String

	/**
	 * Escapes <, >, & and the double quote as entities and drops CR and LF, while a single quote
	 * passes unchanged; null gives an empty string. E.g. say "hi" & go followed by a newline
	 * becomes say &quot;hi&quot; &amp; go.
	 */
	protected String normalize(String s) {
		StringBuffer str = new StringBuffer();

		int len = (s != null) ? s.length() : 0;
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			switch(ch) {
			case '<':
			  str.append("&lt;");
			  break;
			case '>':
			  str.append("&gt;");
			  break;
			case '&':
			  str.append("&amp;");
			  break;
			case '"':
			  str.append("&quot;");
			  break;
			case '\r':
			case '\n':
				break;
			default:
				str.append(ch);
			}
		}
		return str.toString();
	}

    /**
     * Inside head every element goes to processStackUnit. Otherwise, within ATTRIBUTES, an
     * ATTRIBUTE element supplies its first attribute as the name and its second as the value, in
     * document order; with fewer than two, a null reaches Hashtable.put, which throws and ends the
     * parse.
     */
    private void parseAttr(String element, Attributes attr) {
        if (header && s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,"header true " + element);}

        if (header) {
    		processStackUnit(element, attr);
			return;
		}    

        if(bcHead) {
	        if ( element.compareToIgnoreCase(ATTRIBUTE) == 0)  {
		        if (s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,attr.getLocalName(0) );}
			    if (s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,attr.getValue(0) );}
				String name = attr.getValue(0);
				String value = attr.getValue(1);

				bulkHead.put(name, value);
			}
		}
    }

    /**
     * Builds the object for the element just opened; each element kind reads its attributes by
     * local name in any order, and a missing number stays -1 for ports or 0 for a unit position.
     */
    private void processStackUnit(String element, Attributes attr) {

        String tagname = "";
        int pos = 0;
        String type = "";
        String agent = "";

    	if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG," start processStackUni");}

		if ( element.compareToIgnoreCase("stack") == 0)  {
            if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,"attr: " + attr.getLocalName(0) + " " + attr.getValue(0));}
			// The controller is read only from the stack element's first attribute; with no
			// attributes, getLocalName(0) is null and control keeps its earlier value.
			if (attr.getLocalName(0) == null)   return;
			if (attr.getLocalName(0).compareToIgnoreCase("controller") == 0) {
				// Integer.parseInt throws NumberFormatException on non-numeric text, which ends
				// the parse through the catch in parseBackupFile.
				control = Integer.parseInt(attr.getValue(0));
			}
        }

		if ( element.compareToIgnoreCase("unit") == 0)  {
            for(int i=0; i < attr.getLength(); i++)  {
                tagname = attr.getLocalName(i);
                if ( tagname.compareToIgnoreCase("position") == 0) {pos = Integer.parseInt(attr.getValue(i));}
                if ( tagname.compareToIgnoreCase("type") == 0)     {type = attr.getValue(i);}
                if ( tagname.compareToIgnoreCase("agent") == 0)    {agent = attr.getValue(i);}
            }

            // E.g. with controller="1", a unit at position 2 is built as a regular unit, while a
            // unit at position 1 gets an empty name and the control flag; a later name element may
            // still overwrite that name.
            if (pos != control)   {
                unit = new StackUnit(pos, type, agent);
                if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,"non control unit");}
            }
            else {
                // The no-arg constructor leaves the port and module lists null until the ports and
                // intelligent_modules end tags set them, whereas a regular unit starts with empty
                // lists.
                unit = new StackUnit();
                unit.setPosition(pos);
                unit.setType(type);
                unit.setAgent(agent);
                unit.setUnitName("");
                unit.setControlUnit(true);
                if(s_logger.isEnabledFor(Level.DEBUG))    {s_logger.log(Level.DEBUG,"Controlunit ");}
            }
		}

		if ( element.compareToIgnoreCase("port") == 0)  {
            int portNum = -1;
            int ifType = -1;
            int mediaType = -1;
            for(int i=0; i < attr.getLength(); i++)    {
                tagname = attr.getLocalName(i);
                if ( tagname.compareToIgnoreCase("number") == 0) {portNum = Integer.parseInt(attr.getValue(i));}
                if ( tagname.compareToIgnoreCase("iftype") == 0) {ifType = Integer.parseInt(attr.getValue(i));}
                if ( tagname.compareToIgnoreCase("mediatype") == 0)     {mediaType = Integer.parseInt(attr.getValue(i));}
            }
            // A new port is built for each port element; any of number, iftype or mediatype that
            // is absent is passed as -1.
            port = new PortType(portNum, ifType, mediaType);
		}

		if ( element.compareToIgnoreCase("intelligent_module") == 0)    {
            String position = "";
            String moduleType = "";
            for(int i=0; i < attr.getLength(); i++)    {
                tagname = attr.getLocalName(i);
                if ( tagname.compareToIgnoreCase("position") == 0) {position = attr.getValue(i);}
                if ( tagname.compareToIgnoreCase("type") == 0) {moduleType = attr.getValue(i);}
            }
            // Position and type stay strings here and are empty when absent.
            module = new CompoundType(position, moduleType);
		}

		// The ip element's first attribute value becomes the unit's IP mode; its text, read later
		// by characters, becomes the address.
		if ( element.compareToIgnoreCase("ip") == 0 && unit != null)  {unit.setIPMode(attr.getValue(0));}

    }


	/**
	  * Parses test1.xml and logs the begin time of the device.
	  */
	public static void main(String[] argv) {
        // Logging is set up before parsing so the DEBUG lines below can reach their appenders.
        LoggingConfigurator.getInstance().initialiseLogging();
        BRHeader dev = new BRHeader();
        SAX2Tool c = new SAX2Tool(dev);
        // test1.xml is passed as the system id, so it is resolved relative to the working
        // directory.
        c.parseBackupFile("test1.xml", false);
        s_logger.log(Level.DEBUG,"dev name: ");
        s_logger.log(Level.DEBUG,"begin time: " + dev.getBegin().toString());
	}

}
