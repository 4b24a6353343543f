package com.calvavex.wsd.tns.server.models.writeflash.huawei;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMContext;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashEvent;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashInterface;

import java.util.Enumeration;

/**
 * The ProprietaryHuaweiWriteToFlash class implements Huawei specific SNMP functionality
 * for writing the current configuration to flash on the Huawei platform.
 *
 */
public class ProprietaryHuaweiWriteToFlash extends NMBaseElement implements NMWriteToFlashInterface, ProprietaryHuaweiWriteToFlashConsts
    {
    // Constants
    private static final String PROP_SECTION_INACTIVITY_TIME = "WriteToFlashInactivity";


    // Methods
	/**
	 *  This method allows the caller to write the current running configuration to flash.  Upon
     * completion, a callback is sent to the caller with the status of this operation.
	 */
	public void writeCurrentConfigurationToFlash(NMWriteToFlashEventInterface client, CMCommandQueue cbQueue, Object cbData)
	    {
        // The inactivity time is read once per write, before the set is issued. The handler's
        // polling window is fixed for the life of this request.
        ResponseHandler handler = new ResponseHandler(client, cbQueue, cbData, getInactivityTime());
        NWRequest req = createRequest();
        // A single set of the write-flash attribute at index "0". The reply goes to the handler,
        // which decides whether to poll or to report.
        req.addAttribute(WRITE_TO_FLASH, 0, "0", WRITE_TO_FLASH_VALUE, 0);
        setDataAsync(req, handler, null);
	    }

    /**
     *  This method returns the inactivity time that should be used to determine when the write was completed.
     * The largest value configured for any of the items of the node model is used.  The value is used
     * in milliseconds.
     */
    protected int getInactivityTime()
        {
        // Starting at 0 means that if no item has a parsable value, the first still-pending poll
        // reply ends the wait at once.
        int inactivityTime = 0;
        // get the list of items defined in the node model
        NMContext context = getContext();
        Enumeration e = context.getItems();
        
        // go through the list looking for a time
        while (e.hasMoreElements())
            {
            String item = (String) e.nextElement();
            // Each item in the node model may configure its own value. Values that do not parse as
            // an int are ignored.
            String sTime = getPropertyValue(getPropertyFilePath(item), 
                                                        PROP_SECTION_INACTIVITY_TIME, "*");
            try
                {
                int time = Integer.parseInt(sTime);
                // The largest configured value wins. For example, items set to 3000 and 5000 give
                // a 5000 ms window.
                inactivityTime = Math.max(time, inactivityTime);
                }
            catch (NumberFormatException ex)
                {
                // Do nothing
                }
            }
        return inactivityTime;
        }


    /**
     *  This is the class that receives the callback from setting the write to flash
     * variable so that we can issue the next requests for the result.  This class
     * will continue to process the result for the write to flash variable until
     * it receives a final result from the device or the inactivity time expires.
     */
    protected class ResponseHandler extends CMCommand implements NWSnmpEventInterface
        {
        private NMWriteToFlashEventInterface m_client;
        private CMCommandQueue m_cbQueue;
        private Object m_cbData;
        private int m_inactivityTime;

        // Constructors
        protected ResponseHandler(NMWriteToFlashEventInterface client, CMCommandQueue cbQueue, Object cbData, int inactivityTime)
            {
            m_client = client;
            m_cbQueue = cbQueue;
            m_cbData = cbData;
            m_inactivityTime = inactivityTime;
            }


        // Methods
        /**
         *  Handle the result of the SNMP command that is trying to determine when the write to flash is complete.
         * This method will parse the result of the command and either do another get in order to determine if
         * the write to flash operation is complete or returns the result to the caller.
         */
        public void handleSnmpEvent(NWSnmpEvent event)
            {
            NWRequest req = event.getRequest();
            NWValueInfo valueInfo = new NWValueInfo();
            // A request mode of 2 is read as the reply to the write-flash set. Any other mode is
            // read as a reply to a sysName poll.
            String attribute = req.getMode() == NWRequest.SET_REQUEST ? WRITE_TO_FLASH : SYS_NAME;
            req.getValue(attribute, 0, "0", valueInfo);
            int nwResult = valueInfo.getResult();
            // A result of 12 means the node has not processed the previous command yet.
            // In this case, we will continue to do a snmp get to determine when the write to flash is complete. 
            if (nwResult == 12)
                {
                // A pending result on the set reply starts polling sysName. The current time is
                // recorded as callback data, so later replies measure against it.
                if (req.getMode() == NWRequest.SET_REQUEST)
                    {
                    // this is the first get to check
                    req = ProprietaryHuaweiWriteToFlash.this.createRequest();
                    req.addAttribute(SYS_NAME, 0, "0", null, 0);
                    // The Long start time given as callback data comes back through
                    // event.getData() on every poll reply.
                    ProprietaryHuaweiWriteToFlash.this.getDataAsync(req, this, new Long(System.currentTimeMillis()));
                    }
                else
                    {
                    // compare with the inactivity time to ensure that we should retry
                    Long startTime = (Long) event.getData();
                    // Polling continues while the clock is inside the window. For example, a start
                    // of 1000 and an inactivity time of 5000 allow retries until 6000.
                    if (System.currentTimeMillis() < (startTime.longValue() + m_inactivityTime))
                        {
                        // try again
                        req.setValue(SYS_NAME, 0, "0", null, 0);
                        // The same request is reused with the original start time, so retries
                        // never extend the window.
                        ProprietaryHuaweiWriteToFlash.this.getDataAsync(req, this, startTime);
                        }
                    else
                        {
                        // the inactivity time has expired
                        performClientCallback(nwResult);
                        }
                    }
                }
            else
                {
                // we have an actual result, callback on the result
                performClientCallback(nwResult);
                }
            }


        /** 
         *  This method will perform the callback to the original caller that issued the request.
         */
        protected void performClientCallback(int nwError)
            {
    		// A fresh event is built for the callback, and every shown path reaches this method
    		// once per write.
    		NMWriteToFlashEvent wtfEvent = new NMWriteToFlashEvent(m_client, m_cbQueue);
            wtfEvent.setData(m_cbData);

            if (nwError != 0)
                {
                // A result still at 12 after the window maps to error 2, and any other non-zero
                // result maps to 3. A result of 0 leaves the event without an error.
                int error =  nwError == 12 ? 2 :
                                             3;
        		wtfEvent.setError(error);
                }
            // send the command completed event
    		wtfEvent.execute();
            }

        }

    }
