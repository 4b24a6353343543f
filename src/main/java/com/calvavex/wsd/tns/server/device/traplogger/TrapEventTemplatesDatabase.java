package com.calvavex.wsd.tns.server.device.traplogger;

import com.calvavex.wsd.tns.util.resource.FileUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
    A class for reading in and storing trap event templates from a template file,
    keyed by trap OID.
*/
public class
TrapEventTemplatesDatabase
{
    /** Logger object used by methods in this class */
    private static Logger s_logger = Logger.getLogger(TrapEventTemplatesDatabase.templateDatabaseClass == null ?
		TrapEventTemplatesDatabase.templateDatabaseClass =
		loadClass("com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplatesDatabase")
							: TrapEventTemplatesDatabase.templateDatabaseClass
			);

	/** Possible field in INI file representing the class to use */
	private static final String TEMPLATE_CLASS_FIELD_NAME = "templateClass";

    /**
        A ResourceHandler variable that is used to access the internationalized error messages from property files
    */
    private static ResourceHandler s_rh;

    /**
     * Runs after s_logger is initialized, because static initializers run in textual order, so the
     * catch block can log.
     */
    static
    {
        try
        {
            s_rh = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/map/bvc/CustomFileParser");
        }
        catch (MissingResourceException e)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to find resource");
   	}
    }

    private HashMap m_templates;

    /**
        Used to store all the error messages that take place during the  translation file's parsing.
    */
    private ArrayList m_errorList = new ArrayList();

    /**
        Used to indicate whether an notification item found in the translated file belongs to a section
        with a valid trap name.
    */
    private boolean m_validOID = false;

    /**
        Used to track the current line in the translation file
    */
    private transient int m_currLine;

    /**
        Used to track the current section in the translation file
    */
    private transient String m_currSectName = null;
	
	private transient TrapEventTemplate	m_currTemplate = null;

    /**
        Class object used to hold the class declaration for java.lang.String
    */
    static Class stringClass;

    /**
        Class object used to hold the class declaration for this class
    */
    static Class templateDatabaseClass;

    /**
        Default constructor to allow object instantiation
    */
    public
    TrapEventTemplatesDatabase()
    {
        // Templates are keyed by section OID string, and a template is stored only once an item in
        // its section creates it.
        m_templates = new HashMap();
    }

    /**
        Used to clear the stored data.
    */
    public void
    clear()
    {
        // Parser state such as m_currSectName, m_currTemplate and m_validOID is not reset here. A
        // later read also keeps adding to the same map, so duplicate OIDs are detected across
        // files.
        m_templates.clear();
        m_errorList.clear();
    }

    /**
        Used to read in a specified temlate file.  The file is parsed and the read templates are
        stored by trap OID.  Additionally, entries that were contained in a section with an
        invalid trap number are discarded.  Problems with the file are added to the error list.

        @exception TrapEventTemplateException if an item cannot be applied to its template
    */
    public void
    read(String fileLocation) throws TrapEventTemplateException
    {
        Object [] tempObjArray = { fileLocation };
        InputStream stream = FileUtils.findUserEditableFile(fileLocation);

        if(stream != null)
        {
            LineNumberReader lr = new LineNumberReader(new InputStreamReader(stream));
            StringBuffer line = new StringBuffer(80);
            boolean lineComplete;

            while (true)
            {
                // getLineNumber counts the lines read so far, so adding one gives the 1-based
                // number of the line about to be read. For a continued line, the error arguments
                // carry the number of its last physical line.
                m_currLine = lr.getLineNumber() + 1;
                tempObjArray = new Object []{ fileLocation, new Integer(m_currLine) };

                String s = null;

                try
                {
                    s = lr.readLine();
                }
                catch (IOException e)
                {
                    // s stays null here, so the null check below ends the loop after the read
                    // error is recorded.
                    try
                    {
                        lr.close();
                    }
                    catch (IOException x){}

                    m_errorList.add(s_rh.get("fileReadError", tempObjArray) +
                                s_rh.getString("correctError"));
                }

                if (s == null)
                {
                    try
                    {
                        lr.close();
                    }
                    catch (Exception e){}

                    return;
                }

                lineComplete = true;
                s = s.trim();

                // A literal backslash followed by n in the file becomes a real newline character.
                // For example, the text a\nb gives 'a', a newline and 'b'.
                if (s.indexOf("\\n") != -1)
                {
                    StringBuffer buffer = new StringBuffer(s);
                    int newLinePos = buffer.indexOf("\\n");

                    while (newLinePos != -1)
                    {
                        buffer.replace(newLinePos, newLinePos+2, "\n");
                        newLinePos = buffer.indexOf("\\n");
                    }

                    s = buffer.toString();
                }

                int len = s.length();
                // The line has already been trimmed, so trailing blanks after a single backslash
                // still mark a continuation. A trailing double backslash is kept as is and ends
                // the line.
                if (len > 0 &&
                    s.charAt(len-1) == '\\')
                {
                    if (len < 2 || s.charAt(len-2) != '\\')
                    {
                        // reset the string with the\ removed
                        s = s.substring(0, len-1);

                        // set lineComplete to false
                        lineComplete = false;
                    }
                }

                line.append(s);
                // Blank lines are never parsed, which keeps charAt(0) in parseLine in range.
                // Continued pieces are joined with no separator.
                if (lineComplete && line.length() > 0)
                {
                    try
                    {
                        parseLine (line.toString(), m_errorList, tempObjArray);
                    }
                    catch (TrapEventTemplateException e)
                    {
                        try
                        {
                            lr.close();
                        }
                        catch (IOException x){}

                        throw e;
                    }
                    line = new StringBuffer(80);
                }
            }
        }
        else
        {
            m_errorList.add(s_rh.get("fileNotFound", tempObjArray) +
                        s_rh.getString("correctError"));
        }
    }

    /**
        Searches for a trap event template that corresponds to the given
        trapNotifName.  If one is not found, a new one is created and
        returned with the given name set with no other properties.
         
        @param trapNotifName The name of the trap for which to get the template
        @return TrapEventTemplate The template for the given trap name
    */
    protected TrapEventTemplate
    getTemplate(String trapNotifName)
    {
        TrapEventTemplate ret = (TrapEventTemplate)m_templates.get(trapNotifName);
    	if(ret == null)
    	{
    		ret = new TrapEventTemplate(trapNotifName);
    	}
    	return ret;
    }

    /**
        Parses the contents of each line as it is pulled from the input translation file.

        @param lineStr A line of text from the template file,
        @param errMessages The list to which error messages are added
        @param objArray Arguments for the error messages
        @exception TrapEventTemplateException if an item cannot be applied to its template
    */
    private void
    parseLine(String lineStr, ArrayList errMessages, Object [] objArray)
        throws TrapEventTemplateException
    {
        int len = lineStr.length();

        switch (lineStr.charAt(0))
        {
        case '[':
            if (lineStr.charAt(len-1) == ']')
                m_validOID = handleSection(lineStr.substring(1,len - 1), errMessages, objArray);
            else
                errMessages.add(s_rh.get("badSection", objArray) +
						s_rh.getString("correctError"));
            break;

        case ';':
            // comment, do nothing
            break;

        default:
			int i = lineStr.indexOf('=');
			// Lines with no '=' are ignored silently.
			if (i < 0)
				break;
    		// Items under a section that failed validation are dropped without an error.
    		if (m_validOID)
	            handleItem(lineStr.substring(0, i).trim(), lineStr.substring(i + 1, len).trim(),
    	               errMessages, objArray);
            break;
        }
    }

    /**
        Handles a section header.  The section name must be a valid trap OID that has not
        been defined before; otherwise an error message is added.

        @return true if the section is valid
    */
    private boolean
    handleSection (String sectName, ArrayList errorMessages, Object [] tempObjArray)
    {
        boolean validity = false;

        if (validateObjectId(sectName))
		{
			// Only sections whose template was stored count as defined. A repeated header whose
			// earlier section had no items is accepted again.
			if (!m_templates.containsKey(sectName))
			{
				m_currSectName = sectName;
				// The first item of the new section then creates a fresh template.
				m_currTemplate = null;
				validity = true;
			}
			else
    		{
        		errorMessages.add(s_rh.get("dupTemplate", tempObjArray) +
						s_rh.getString("correctError"));
    			validity = false;
    		}
    	}
		else
		{
            errorMessages.add(s_rh.get("badTrap", tempObjArray) +
                s_rh.getString("correctError"));
        }
        
		return validity;
    }

    /**
        Applies a name/value item to the template of the current section, either by
        creating the template from the given class or by calling the matching setter.

        @param name The item name
        @param value The item value
        @param errorMess The list to which error messages are added
        @param tempObjArray Arguments for the error messages
        @exception TrapEventTemplateException if the item is outside a section or the setter fails
    */
    private void
    handleItem(String name,String value, ArrayList errorMess, Object [] tempObjArray)
    	throws TrapEventTemplateException
    {
		if (m_currSectName != null)
    	{
    		// Error arguments here are line then section name, unlike read's file then line.
    		tempObjArray = new Object[] { new Integer(m_currLine), m_currSectName };
			if (name.equalsIgnoreCase(TEMPLATE_CLASS_FIELD_NAME))
			{
				// templateClass is accepted only as the first item of a section. Once any item has
				// created a template, it is too late.
				if (m_currTemplate == null)
				{
					String errMsg = null;
					
		    		try
					{
						// The class needs an accessible no-argument constructor and must extend
						// TrapEventTemplate. On any failure m_currTemplate stays null, so the next
						// item falls back to a default TrapEventTemplate.
						m_currTemplate = (TrapEventTemplate)Class.forName(value).newInstance();
						m_templates.put(m_currSectName, m_currTemplate);
		    		}
		    		catch (ClassNotFoundException e)
		    		{
        				errMsg = s_rh.get("tempClassNotFound", tempObjArray) +
								s_rh.getString("correctError");
		    		}
					catch (InstantiationException e)
					{
        				errMsg = s_rh.get("templateClassCreateFail", tempObjArray) +
								s_rh.getString("correctError");
					}
		    		catch (IllegalAccessException e)
		    		{
        				errMsg = s_rh.get("templateClassCreateFail", tempObjArray) +
								s_rh.getString("correctError");
		    		}
					catch (ClassCastException e)
					{
        				errMsg = s_rh.getString("notDerived") +
								s_rh.getString("correctError");
					}
					finally
					{
						if (errMsg != null)
							errorMess.add(errMsg);
					}
				}
				else
				{
        			errorMess.add(s_rh.get("templateClassField", tempObjArray) +
							s_rh.getString("correctError"));
					// m_currTemplate stays set, so the remaining items of this section go to a
					// template that is no longer in the map, and the section stores nothing.
					m_templates.remove(m_currSectName);
				}
			}
			else
			{
				if (m_currTemplate == null)
				{
					// use default
					m_currTemplate = new TrapEventTemplate();
					m_templates.put(m_currSectName, m_currTemplate);
				}
				
    			// The whole name is lowercased before the first letter is capitalized. For
    			// example, "severity" or "SEVERITY" gives "setSeverity", and "alarmText" gives
    			// "setAlarmtext".
    			if (name.length() == 0)
    			{
    				errorMess.add(s_rh.get("unrecogProperty", new Object[] { new Integer(m_currLine), name }) +
							s_rh.getString("correctError"));
    				return;
    			}
    			StringBuffer methodName = new StringBuffer(name.toLowerCase());
    	
				methodName.setCharAt(0, Character.toUpperCase(methodName.charAt(0)));
		    	methodName.insert(0, "set");
	
				checkSeverity(methodName.toString(), value, errorMess, tempObjArray);

        		Class templateClass = m_currTemplate.getClass();
        		// Setters are found by name and must be public, taking a single String parameter.
        		Class [] paramTypes = new Class[] { stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass };
		        Method setMethod = null;
		        try
		        {
		            setMethod = templateClass.getMethod(methodName.toString(), paramTypes);
		        }
		        catch (NoSuchMethodException e)
		        {
        	        tempObjArray = new Object[] { new Integer(m_currLine), name };

		            // An unknown property only records an error, and parsing continues.
		            errorMess.add(s_rh.get("unrecogProperty", tempObjArray) +
							s_rh.getString("correctError"));
		        }
		        catch (SecurityException e)
		        {
		            if(s_logger.isEnabledFor(Level.ERROR))
		                s_logger.log(Level.ERROR, "No permission to get method", e);
		
			        throw new TrapEventTemplateException("Internal error", m_currLine);
		        }
		
		        if (setMethod != null)
		        {
		            Object [] params = { value };
		        	
		        	try
		        	{
		            	setMethod.invoke(m_currTemplate, params);
		        	}
		        	catch (IllegalAccessException e)
		        	{
		            	if(s_logger.isEnabledFor(Level.ERROR))
			                s_logger.log(Level.ERROR, "Method invocation failed", e);
	
			        	throw new TrapEventTemplateException("Internal error", m_currLine);
		        	}
		        	catch (InvocationTargetException e)
		        	{
			        	// A setter's own exception aborts the whole read, carrying the setter's
			        	// message and the current line.
			        	throw new TrapEventTemplateException(e.getTargetException().getMessage(),
		        							 m_currLine);
		        	}
		        }
			}

    	}
    	else
    	{
    		throw new TrapEventTemplateException("Items encountered outside template section", m_currLine);
    	}

    }

    /**
     * Adds an error for an invalid severity value without stopping the item from being applied.
     */
    private void
    checkSeverity(String method, String val, ArrayList errList, Object [] tempObjArray)
    {
        if(method.equals("setSeverity"))
        {
			if(!validSeverity(val))
            {
                val = "null";
                errList.add(s_rh.get("severity", tempObjArray) +
                    s_rh.getString("correctError"));
            }
        }
    }

    /**
     * Level names match case-insensitively. Any value beginning with '{' is also accepted.
     */
    private static boolean
    validSeverity(String val)
    {
		boolean validSev =
            val.equalsIgnoreCase("info") ||
            val.equalsIgnoreCase("warning") ||
            val.equalsIgnoreCase("high") ||
            val.equalsIgnoreCase("critical") ||
			val.trim().startsWith("{");
		
		return validSev;
	}

    /**
     * Accepts any string made only of digits and dots; the dotted structure itself is not checked.
     */
    private static boolean
    validateObjectId(String oid)
    {
        boolean result = true;
        int len = oid.length();

        for (int i = 0; i < len; i++)
        {
            char c = oid.charAt(i);
            if (!Character.isDigit(c) && c!= '.')
            {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
        Retrieves the error list where all parsing errors are stored.
    */
    public ArrayList
    getErrorList()
    {
        return m_errorList;
    }

    /**
        String representation of this object.
    */
    public String
    toString()
    {
        String result = "";
        String oid;

		// HashMap iteration order is unspecified, so templates print in no fixed order.
		Iterator e = m_templates.keySet().iterator();
		while (e.hasNext())
        {
            oid = (String)e.next();
            result += "\nTrap OID: " + oid + m_templates.get(oid).toString() + '\n';
        }
        return result + '\n';
    }

    public static void
    main(String[] args)
    {
        TrapEventTemplatesDatabase db;

        try
        {
            db = new TrapEventTemplatesDatabase();
            db.read("com/calvavex/wsd/tns/server/device/traplogger/templates_default.ini");
            System.out.println(db);
        }
        catch (TrapEventTemplateException e)
        {
            System.out.println("Error: " + e.getMessage());
        }

     }
     
    static Class loadClass(String className)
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
} // end of class
