package com.calvavex.wsd.tns.util.bulkrequester.snmptype.extension;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequest;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequester;

/**
 * Base for per-device steps in SNMP typing. init must run before execute. The default execute adds
 * nothing and replies at once.
 */
public class BRSnmpTypeExtension {

    protected BRSnmpTypeRequest m_request;
    protected CMCommandQueue    m_cbQueue;
    protected BRSnmpTypeRequester m_client;

    /**
     * Initialise the extension with its request, callback queue and client
     */
   public void init(BRSnmpTypeRequest request,
                    CMCommandQueue cbQueue,
                    BRSnmpTypeRequester client)
    {
        m_client  = client;
        m_cbQueue = cbQueue;
        m_request = request;
    }

    /**
     * currently a virtual function
     * execute the snmp type extension. 
     * extension functions must call
     * extensionStageFinished() on the BRSnmpTypeRequester.
     * This gives controlled, syncronous access back to the
     * BRSnmpTypeRequester from the extension.
     */
    public void execute()
    {
        respondToClient();
    }

    /**
     * Method called by extensions to notify the BRSnmpTypeRequester of completion.
     * Schedules an execution on the callback queue
     */
    protected void respondToClient()
    {
        ResponseEvent event = new ResponseEvent(m_cbQueue, m_client, m_request);
        event.execute();
    }

    /**
     * Keeps its own client and request taken at construction, so a later init does not redirect a
     * reply already queued.
     */
    class ResponseEvent extends CMCommand
    {
        BRSnmpTypeRequester m_client;
        BRSnmpTypeRequest   m_request;

        public ResponseEvent(CMCommandQueue queue, 
                            BRSnmpTypeRequester client,
                            BRSnmpTypeRequest request)
        {
            super(queue);
            m_client = client;
            m_request = request;
        }
        public void runCommand()
        {
            m_client.extensionStageFinished(m_request);
        }
    }
}
