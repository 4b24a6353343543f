/*
 * Loads the TFTP server address, timeout and retry count for agent updates from an XML properties
 * file whose location, tag names and parser feature names all come from the AUServer resource
 * bundle. The constructor parses the file once, and the getters only return the stored fields. Any
 * failure is logged at debug level and swallowed, so a caller cannot tell whether the values came
 * from the file or are the defaults. The nested resolver lets the parser read the file's DTD from
 * the server path instead of the location named in the document.
 */
package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.rulesfile.AgentListException;
import com.calvavex.wsd.tns.baseapiprivate.rulesfile.BaseApi_XmlUtils;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 
 * This is the AUProperties Agent Uploader Properties class of the Agentupdate package.
 * 
 */

public class AUProperties 
{
    // Debug 
    private static Logger s_logger = Logger.getLogger(AUProperties.class.getName());
    private final boolean DEBUG = false;
    
    /**
     * Defaults used when the file cannot be read. getProperties assigns the fields one at a time,
     * so a failure partway through (say, a bad retries value) leaves timeout already updated while
     * retries and the server IP keep these defaults.
     */
    private int m_timeout = 3;
    private int m_retries = 5;
    private String m_tftpServerIP = new String("");
    
    public class PropertiesDtdResolver implements EntityResolver 
    {   
        /**
         * Returning null makes the parser fall back to its default entity resolution, which
         * happens when the system id does not match or the local DTD cannot be found.
         */
        public InputSource resolveEntity (String publicId, String systemId)
        {
            InputSource dtdSource = null;
            BaseApi_ResourceHandlerInterface propertiesBundle = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/server/agentupdate/AUServer");
            String path = propertiesBundle.getString("IDS_SERVERPATH");
            String dtd_uri  = propertiesBundle.getString("IDS_PROPERTIESFILEDTD");
            // Only a system id ending in the configured DTD name is redirected to the copy found
            // under the server path, so any other external entity is left to the parser.
            if (systemId.endsWith(dtd_uri))
            {
                InputStream dtdStream = FileFind.findInputStream(path + dtd_uri);
                if (dtdStream!=null)
                {
                    dtdSource = new InputSource(dtdStream);
                }
            }

            return dtdSource;
        }
    }

    /**
     * Any AgentListException from parsing is caught here and only logged at debug level, so
     * construction always succeeds, possibly with default or partly updated values.
     */
    public AUProperties()
    {
        try 
        {
            getProperties();
        } catch (AgentListException e) 
        {
            if (s_logger.isEnabledFor(Level.DEBUG)) 
            {
                s_logger.log(Level.DEBUG, "AUProperties ctor: Exception while parsing properties file: ", e);
            }
        }
        
    }
    
    /**
     * Parses the properties XML file and sets the timeout, retries and
     * TFTP server IP locally.
     */
    private void getProperties() throws AgentListException
    {
        BaseApi_ResourceHandlerInterface propertiesBundle = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/server/agentupdate/AUServer");
        String path = propertiesBundle.getString("IDS_SERVERPATH");
        String xml_uri = propertiesBundle.getString("IDS_PROPERTIESFILE");
        // The path is a plain concatenation of the two bundle strings, with no separator inserted
        // between them.
        File f = FileFind.findFile(path + xml_uri);
        FileReader reader = null;

        try 
        {
            // If findFile returned null, this constructor throws NullPointerException. The catch
            // below converts it into an AgentListException like any other failure.
            reader = new FileReader(f);
            InputSource isrc = new InputSource(reader);

            DOMParser parser = new DOMParser();
            // Validation and namespace handling are switched off and external general entities are
            // disabled, but the resolver is still set so that the DTD reference can be served
            // locally.
            parser.setFeature(propertiesBundle.getString("IDS_PARSERVALIDATION"), false);
            parser.setFeature(propertiesBundle.getString("IDS_PARSERNAMESPACE"), false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setEntityResolver(new PropertiesDtdResolver());

            parser.parse(isrc);
            Document doc = parser.getDocument();
            
            // Values are read from the first element matching the root tag. Timeout and retries
            // must parse as integers, otherwise NumberFormatException is raised and wrapped below.
            Element row = BaseApi_XmlUtils.getElement(doc, propertiesBundle.getString("IDS_PROPTAG_ROOT"), 0);
            m_timeout = Integer.parseInt(BaseApi_XmlUtils.getValue(row, propertiesBundle.getString("IDS_PROPTAG_TIMEOUT")));
            m_retries = Integer.parseInt(BaseApi_XmlUtils.getValue(row, propertiesBundle.getString("IDS_PROPTAG_RETRIES")));
            m_tftpServerIP = BaseApi_XmlUtils.getValue(row, propertiesBundle.getString("IDS_PROPTAG_SERVIERIP"));
        } 
        catch(Exception e) 
        {
            if (s_logger.isEnabledFor(Level.DEBUG)) 
            {
                s_logger.log(Level.DEBUG, e.getMessage(), e);
            }

            // Only the message of the original exception is kept, and the constructor catches and
            // logs this.
            throw new AgentListException(e.getMessage());
        }
        finally
        {
            // reader stays null when opening the file failed. A close error is ignored because the
            // values have already been read by then.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    public int getTimeout()
    {
        return m_timeout;
    }

    public int getRetries()
    {
        return m_retries;
    }

    public String getTftpServerIP()
    {
        return m_tftpServerIP;
    }
}
