package com.calvavex.wsd.tnsext.server.configurator.plugin;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWAttribInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWSnmpEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Turns the callback-driven network access into blocking get/set calls. Each reply is stored in
 * m_reqReturn under the attribute name plus INDECES or VALUES.
 */
public abstract class SNMPPlugin extends AbstractPlugin implements BaseApi_NWSnmpEventInterface {

     protected boolean m_debug = false;

    /** Creates a new instance of SNMPPlugin */
    public SNMPPlugin() {
        m_nwa = BaseApi_NWFactory.createNetworkAccess();
        m_reqError = false;
    }

/**
 * Method overriden from the BaseApi_NWSnmpEventInterface.  All SNMP commands issued from
 * this class return data using this method.
 * @param req A BaseApi_NWRequestInterface object containing the data returned from the SNMP get/set.
 * @param data An Object containing the data associated with the SNMP command.
 */
    public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object data) {
        BaseApi_NWAttribInterface attribInfo = BaseApi_NWFactory.createAttrib();
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        String attribute = "";
        int scope = 0;
            
        if (m_debug) {
            req.debugPrint(null, -2);
        }
        
        
        // Starts from the request-level error flag. Any attribute with a nonzero result also sets
        // it below.
        m_reqError = req.getRequestIsInError();
        // Replaced on every reply, so the getters only see the most recent request.
        m_reqReturn = new Hashtable();
                                                                                                                                          
        // The previous attribute's name and scope go back into nextAttribute() as the iteration
        // position. The first call gets "" and 0.
        while (req.nextAttribute(attribute, scope, attribInfo)) {
            attribute = attribInfo.getName();
            scope = attribInfo.getScope();
                                                                                                                                          
            if (attribInfo.getResult() == BaseApi_NWValueInterface.NWR_OK) { 
                // Values are stored only when the mode is 1. Other replies only record errors.
                if (req.getMode() == BaseApi_NWRequestInterface.GET_REQUEST) {
                    LinkedList values;
                    
                    String indecesId = attribute + SNMPPlugin.INDECES;
                    LinkedList indeces = (LinkedList) m_reqReturn.get(indecesId);
                    
                    String valuesId = attribute + SNMPPlugin.VALUES;
                    values = (LinkedList) m_reqReturn.get(valuesId);
                                                                                                                                          
                    // The index and value lists are created together, so they stay parallel. Entry
                    // i of "x_VALUE" belongs to entry i of "x_INDEX".
                    if (indeces == null) {
                      indeces = new LinkedList();
                      m_reqReturn.put(indecesId, indeces);
                      values = new LinkedList();
                      m_reqReturn.put(valuesId, values);
                    }
                    
                    /*
                       In case we're using SNMPv2, this attribute may have multiple values.
                    */
                                                                                                                                          
                    String index = "";
                    String value = "";
                                                                                                                                          
                    while(req.nextGoodValue(attribute, scope, index, valInfo)) {
                        index = valInfo.getIndex();
                        indeces.add(index);
                                                                                                                                          
                        value = valInfo.getValue();
                        values.add(value);
                    }
                }
            } else {
                m_reqError = true;
                // Codes and messages build up across attributes until the next get or set clears
                // them. Only the first code decides the exception category.
                m_errorCodes.add(new Integer(attribInfo.getResult()));
                m_errorStrings.add("    Attribute: "+attribInfo.getName()+", Error: "+m_nwa.getErrorString(attribInfo.getResult()));
            }
        } // end while
        
        // Wakes the thread blocked in get or set. This must come after the results and error
        // fields are filled in.
        synchronized(this) {
            m_replyReceived = true;
            notify();
        }
    }

    protected void setThrowExceptionOnSnmpError(boolean b) {
        m_throwAuto = b;
    }

    /**
     * Creates an SNMP request object and configures it for use.
     * @param mib The MIB name to use for the request
     * @param dev The device to send the SNMP command to
     */
    public BaseApi_NWRequestInterface createRequest(String mib, Device dev) {
        // Uses both community strings of the device. The MIB name is resolved by getMIBPath, so
        // "foo" becomes "/devconfig/mibs/foo".
        BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(getMIBPath(mib), dev.getIP(), 
                                                                  dev.getReadCommunity(), dev.getWriteCommunity());
        return(req);                                                          
    } 

    public void initialize(Hashtable attribs) throws AgentPluginException {
    }

    public void initialize(String ip, String community) {
        m_ip = ip;
        m_community = community;
    }

    /**
     * Waits, with this monitor held by the caller, until the reply has arrived. An interrupt ends
     * the wait with an exception, and the interrupt status is kept.
     */
    private void waitForReply() throws AgentPluginException {
        try {
            while (!m_replyReceived) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Interrupted while waiting for the SNMP reply");
        }
    }

    protected boolean get(BaseApi_NWRequestInterface req) throws AgentPluginException {
    
        // The request is issued while this monitor is held. A reply on another thread then blocks
        // at notify() until wait() releases the lock, so the wake-up is not lost.
        synchronized(this) {
            m_errorStrings.clear();
            m_errorCodes.clear();
            m_replyReceived = false;
            m_nwa.get(this, req, null);
            waitForReply();
        }
    
        if (m_reqError) {
            AgentPluginException e;
            // Error flag set but no attribute codes (a request-level failure) gives
            // PLUGIN_ERR_UNKNOWN. The message still lists every failing attribute.
            if (m_errorCodes.size() > 0) {
              int snmpErr = ((Integer)m_errorCodes.get(0)).intValue();
              if (snmpErr == 12) { // SNMP timeout
                e = new AgentPluginException(AgentPluginException.PLUGIN_ERR_TIMEOUT, getSnmpErrorsString());
              } else {
                e = new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, getSnmpErrorsString());
              }
            } else {
              e = new AgentPluginException(AgentPluginException.PLUGIN_ERR_UNKNOWN, getSnmpErrorsString());
            }    
            throw (e);
        }
        // Always false here, because the true case throws above.
        return(m_reqError);
    }

    /**
     * m_debug stays set for all later requests on this plugin.
     */
    protected void get(BaseApi_NWRequestInterface req, boolean debug) throws AgentPluginException {
        m_debug = debug;
        try {
            get(req);
        } catch (AgentPluginException e) {
            throw(e);
        }    
    }

    protected boolean set(BaseApi_NWRequestInterface req) throws AgentPluginException {
        
        // Same blocking handshake as get(), but through m_nwa.set().
        synchronized(this) {
            m_errorStrings.clear();
            m_errorCodes.clear();
            m_replyReceived = false;
            m_nwa.set(this, req, null);
            waitForReply();
        }
    
        if (m_reqError) {
            AgentPluginException e;
            if (m_errorCodes.size() > 0) {
              int snmpErr = ((Integer)m_errorCodes.get(0)).intValue();
              if (snmpErr == 12) { // SNMP timeout
                e = new AgentPluginException(AgentPluginException.PLUGIN_ERR_TIMEOUT, getSnmpErrorsString());
              } else {
                e = new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, getSnmpErrorsString());
              }
            } else {
              e = new AgentPluginException(AgentPluginException.PLUGIN_ERR_UNKNOWN, getSnmpErrorsString());
            }
            throw (e);
        }
        return(m_reqError);
    }

    /**
     * Do a general SNMP set.  The plugin specific set() methods should implement this,
     * as this will handle communication to the networkadapter.
     * @throws com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException
     */
    protected void set(BaseApi_NWRequestInterface req, boolean debug) throws AgentPluginException {
        m_debug = debug;
        try {
            set(req);
        } catch (AgentPluginException e) {
            throw(e);
        }    
    }

    /**
     * Produces one line per failing attribute, each ending in "\n". It is empty when no attribute
     * failed.
     */
    public String getSnmpErrorsString() {
        String ret = "";
        for (int x=0; x<m_errorStrings.size(); x++) {
            ret = ret + (String)m_errorStrings.get(x) +"\n";
        }
        return(ret);
    }
    /**
     * Returns all values available for the given MIB item.
     * @param objectName The MIB item to get
     */
    public List getValuesFor(String objectName) {
        // m_reqReturn is null until the first reply, so call this only after a get. For "ifDescr"
        // the key is "ifDescr_VALUE". An unknown name gives a new empty list, not null.
        List values = (List)m_reqReturn.get(new StringBuffer().append(objectName).append(SNMPPlugin.VALUES).toString());
        if (values == null) {
            values = new LinkedList();
        }
        return(values);
    }
    
    /**
     * Returns only the first returned value for the MIB.  If there is only one value returned, this will yield
     * the expected return value.  If more than one is returned, only the first is returned.  For multiple values
     * returned see the getValuesFor(String) method.
     */
    public String getValueFor(String objectName) {
        String retVal = null;
        List values = getValuesFor(objectName);
        int numValues = values.size();
        // Returns null when the attribute produced no value.
        if (numValues > 0) {
            retVal = (String)values.get(0);
        }
        return(retVal);
    } 
    
    public List getIndecesFor(String objectName) {
        // Unlike getValuesFor, this returns null for an attribute that is missing from the reply.
        return(
            (List)m_reqReturn.get(
                new StringBuffer().append(objectName).append(SNMPPlugin.INDECES).toString()
            )
        ); 
    }

    public static String getMIBPath(String mibName) {
        return("/devconfig/mibs/" + mibName);
    }
    
    public static String getDefaultMIBPath() {
        return("/devconfig/mibs/tonga");
    }

    /**
     * "48-69" becomes "Hi". Each token must be hex, or parseInt throws NumberFormatException. An
     * empty input gives "".
     */
    public static String fromOctetString(String octetString) {
        String result = "";
        StringTokenizer st = new StringTokenizer(octetString, "-");
        while (st.hasMoreTokens()) {
            result = result+(char)(Integer.parseInt(st.nextToken(), 16));
        }
        return(result);
    }

    public static String toOctetString(String regularString) {
        String result = "";
        for (int x=0;x<regularString.length();x++) {
            // "Hi" becomes "48-69". Single digits are padded to two, but characters above 0xFF
            // give more digits, e.g. 0x100 gives "100".
            String curChar = Integer.toString(regularString.charAt(x), 16).toUpperCase();
            if (curChar.length() == 1) {
                curChar = "0"+curChar;
            }
            
            if (result.length() == 0) {
                result = result + curChar;
            } else {
                result = result + "-"+curChar;
            }
        }
        return (result);
    }

    public boolean thereWereWarnings() {
        return(m_warnings.size() > 0);
    }

    public List getWarnings() {
        // The live list. Warnings build up across operations, since nothing in this class clears
        // it.
        return(m_warnings);
    }

    /**
     * A convienience method to report a warning that will be
     * available from the getWarnings method
     * @param warning warning encountered
     */
    protected boolean reportWarning(AgentPluginWarning warning) {
        return(m_warnings.add(warning));
    }

    /**
     * A convienence method to report a warning of the specified
     * type and arguments
     *
     * @param type AgentPluginWarningType of the warning
     * @param args arguments of the warning
     */
    protected boolean reportWarning(AgentPluginWarningType type, Object[] args) {
        // create the warning
        AgentPluginWarning warning = new AgentPluginWarning(type, args);

        // add to the list
        return(m_warnings.add(warning));
    }

    protected ArrayList m_errorCodes = new ArrayList();
    protected ArrayList m_errorStrings = new ArrayList();
    protected boolean m_reqError;
    protected ArrayList m_warnings = new ArrayList();
    protected Hashtable m_reqReturn = null;
    protected String m_ip;
    protected String m_community;
    protected BaseApi_NWNetworkAccessInterface m_nwa;
    protected boolean m_throwAuto = true;
    private boolean m_replyReceived = false;

    /**
     * Both suffixes are non-final statics. Changing one changes the keys for storing and lookup
     * alike.
     */
    public static String INDECES = "_INDEX";    
    public static String VALUES = "_VALUE";    
    
}
