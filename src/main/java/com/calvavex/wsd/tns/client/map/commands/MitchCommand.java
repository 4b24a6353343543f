/*
 * Asks the server for every device type on a worker thread, waits for the reply, and writes one
 * comma-separated line per type to a file. threadCallback sends the request with this object as
 * handler and polls m_bIsDone every 100 ms. handleServerEvent builds the text, writes it, and then
 * sets m_bIsDone, which ends the wait.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.debugger.DGDebugger;

import java.awt.Point;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
   Command object.  will write out a file if it works
*/
public class MitchCommand extends ClientCommand
    implements ServerEventHandler, // want response
               ClientCommandCallbackIf // don't want to block the AWT thread
{
    /**
     * Completion flag, set by handleServerEvent or after a failed request; volatile so the polling
     * worker thread sees the change.
     */
    volatile boolean m_bIsDone;

    public void threadCallback()
    {
        m_bIsDone = false;

        // send our request to the server
        ServerSession server = m_parentFrame.getServer();
        try
        {
            DeviceTypesInterface dev 
                = (DeviceTypesInterface) server.getServerCmdObj(
                    "com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand");
            // The reply arrives later through handleServerEvent rather than as a return value.
            dev.getAllDTs(this);
        }
        catch (Exception e)
        {
            ServerSession.processException(this,
										   2,
                                           "mitchCommand.execute"
                                           + " (Remote Exception):"
                                           + " can't send to server.",
                                           e);
            // No reply will come after a failed send, so the flag is set here to end the wait loop
            // at once.
            m_bIsDone = true;
        }

        // sleep until we recieve a response 
        while (!m_bIsDone)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (Exception e)
            {}
        }
    }

    public void execute(Point p)
    {
        // run in thread because we hit the server
        callbackInThread(getClientCmdQ(), this);
      } // execute

    public MitchCommand(BVCFactory factory, BVCFrame frame)
    {
        super(factory, frame, APPLICATION_COMMAND);
    } // constructor

    /**
     * Deals with server Events.
     *
     * @param e : ServerEvent
     */
    public void handleServerEvent(ServerEvent e)
    {
    	java.util.Hashtable dtLib 
          = ((DeviceTypesEvent) e).getAllDTs();
        // Iterates over the Hashtable's values, so the line order follows the table's enumeration
        // and not any sort order.
        java.util.Enumeration r = dtLib.elements();

      String m = "";
      while(r.hasMoreElements())
      {
        DTDeviceTypeInfo dt = (DTDeviceTypeInfo) r.nextElement();
        String id = dt.getObjectID().toString();
		String descr = dt.getDescription();
		String wc = dt.getSnmpWriteCommunity();
        
        // Each type gives a line like X,"D","C" for ID X, description D and write community C,
        // ending with a newline.
        m += id + ",\"" + descr + "\",\"" + wc + "\"\n";
      }
      FileOutputStream fos = null;
      try
      {
        // The relative name resolves against the process working directory, and any existing file
        // is truncated.
        fos = new FileOutputStream("mitch.txt");
        OutputStreamWriter w = new OutputStreamWriter(fos);
        w.write(m);
        // The flush moves the writer's buffered text into fos; without it, closing only fos in
        // finally could drop that text.
        w.flush();
      }
      catch(IOException _e)
      {
        DGDebugger.log( this, 2,"Bugger... can't write Mitch file...");
      }
      finally
      {
        if (fos != null)
        {
          try
          {
            fos.close();
          }
          catch(IOException _ce)
          {
            DGDebugger.log( this, 2,"Bugger... can't write Mitch file...");
          }
        }
      }

        // Set even when writing failed, so threadCallback's wait ends in either case.
        m_bIsDone = true;
    } // handleServerEvent
} // MitchCommand
