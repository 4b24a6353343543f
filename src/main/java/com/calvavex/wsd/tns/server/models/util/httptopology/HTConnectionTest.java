/*
 * Runs one HTTP download by hand. main sets up logging, starts the controller and gets the
 * component factory. run then loads a script template through HTScript and sends it to a fixed
 * host and path with HTConnection. The inner handler logs whatever response comes back.
 */
package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.network.NWHttpEvent;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HTConnectionTest
{
    private static Logger s_logger = Logger.getLogger( HTConnectionTest.class.getName() );

    public static void main( String[] args )
    {
        LoggingConfigurator.getInstance().initialiseLogging();

        CRController            controller;

        controller = CRController.getController();

        controller.startup();

        CFComponentFactory.getComponentFactory();

        HTConnectionTest testNMHttpConnection = new HTConnectionTest();

        testNMHttpConnection.run();
    }

    public void run()
    {
        HTScript         siteScript;
        HTConnection    connection = new HTConnection();
        String          scr;

        siteScript = new HTScript("\\tns\\dev\\com\\coms\\wsd\\tns\\server\\models\\hostextension\\http_host_ext_stage1.scr");
        // getData reads and substitutes the template on this first call, and plain HTScript
        // replaces every marked token with an empty string.
        scr = siteScript.getData();
        
        connection.downloadData("203.0.113.10", "/bin/cso.rhtm?WEB000+1", "security", "<password>", scr, 30000, 3, new HttpResponseHandler(), null);
    }

    /**
     * Non-static inner class, so it can only be created from an enclosing instance, as run does;
     * it logs the raw response text at DEBUG level.
     */
    class HttpResponseHandler implements NWHttpEventInterface
    {
        public void handleHttpEvent(NWHttpEvent httpEvent)
        {
            String data= null;

            data = httpEvent.getResponseData();
           
            s_logger.log(Level.DEBUG, "\nData = " + data);
        }
    }
}
