/*
 * Manual test driver for BREndStationRequester. doTests starts the controller, connects a user,
 * and runs two batches of polls over fixed addresses, pausing for fixed lengths of time between
 * stages. Replies come back in blocks through handleEndStation, which drains the FifoList each
 * event carries and logs every field of each reply. handleDone is the BRNumDoneInterface callback
 * that this object registers through finished on the second requester, and it logs completion
 * counts. Nothing checks the results; the log is the only output.
 */
package com.calvavex.wsd.tns.util.bulkrequester.endstation;

import com.calvavex.wsd.tns.server.framework.controller.CRContextInfo;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.endstationclient.ESEndStationEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/* Clase Tests BR
Pruebas con los requesteros de bloque

*/

public class BRESTest implements BREndStationEventInterface, BRNumDoneInterface
{
   // var miembro
   private static Logger s_logger = Logger.getLogger(BRESTest.class.getName());

   // mototo BBR callback imemntado
   public void handleDone( BRBulkRequester br, int numDone, BRRequest lastReq )
   {
      // The long run of leading spaces only indents this line in the log.
      s_logger.log(Level.DEBUG,"                                                  " + numDone + " requests have been completed.");
   }

   // metodo 1 callback implementado
   public void handleEndStation( BREndStationEvent e )
   {
      //Se informa el inicio del bloque
      s_logger.log(Level.DEBUG," - This kicks ass.\n");

      //El objeto esta contenido en una FifoList
      FifoList f = (FifoList) e.getData();

      //Se recorre
      int size = f.getElementCount();
      // The size is read once before the loop, so exactly the requests in the block are popped,
      // which leaves the list empty.
      for ( int i = 0; i < size; ++i )
      {
         //Toma un objeto de la lista y se realiza el casting correspondiente
         BREndStationRequest r = (BREndStationRequest) f.pop();

         //Se obtiene el EndStationEvent de la respuesta
         ESEndStationEvent event = r.getEndStationEvent();

         //Se definen y se cargan los datos recibidos en las variables necesarias
         String macStr     = "";
         // The reply event was attached by BREndStationRequester.handleEndStationEvent before the
         // request was moved to done.
         int esType        = event.getEndStationType();
         int osMajorVer    = event.getOSMajorVer();
         int osMinorVer    = event.getOSMinorVer();
         String machineName = event.getMachineName();
         DRMacAddress macAddress = event.getMacAddress();
         DRIpAddress addr  = event.getAddress();

         //Testeo si hay datos en los MAC
         addr.toString();
         // macStr stays empty when no MAC was reported, and that empty value suppresses the Mac
         // Address line below.
         if ( macAddress != null )//Hay datos en la MAC
         macStr = macAddress.toString();

         //Genera el log
         s_logger.log(Level.DEBUG,"EndStation response: " + addr);
         s_logger.log(Level.DEBUG,"Type: " + esType);
         s_logger.log(Level.DEBUG,"OS Major Ver: " + osMajorVer);
         s_logger.log(Level.DEBUG,"OS Minor Ver: " + osMinorVer);
         // The machine name is logged only when it is both non-null and non-empty.
         if ( machineName != null && machineName.length() > 0 )
            s_logger.log(Level.DEBUG,"Machine Name: " + machineName);
         if ( macStr.length() > 0 )
            s_logger.log(Level.DEBUG,"Mac Address: " + macStr);
      }
      s_logger.log(Level.DEBUG," - End block.\n");
   }

   // metodo externo de testing
   public void doTests() throws Throwable
   {
      //Controlador Inicializado
      CRController cr = CRController.getController();
      s_logger.log(Level.DEBUG," - Controller got.");
      // The controller must be started before connect and getSystemQueue are used below.
      cr.startup();
      s_logger.log(Level.DEBUG," - Controller started.");

      //Connect User
      String user = "Jane Tester";
      CRContextInfo id = cr.connect(user);
      if ( id == null )
      {
         // A null context means the connection failed, so the test exits with status 1 instead of
         // going on without a user.
         s_logger.log(Level.DEBUG,"user failed to connect");
         System.exit( 1 );
      }
      s_logger.log(Level.DEBUG," - User connected");

      //Creo un nuevo requester
      BREndStationRequester pr = new BREndStationRequester(5, 1, cr.getSystemQueue(), this);

      //Espera que el ES termine su carga
      s_logger.log(Level.DEBUG," - Waiting for ES to startup properly...");
      // The countdown runs from 3 down to 0, which gives four one-second sleeps in addition to the
      // queue sleep in the requester's constructor. Interrupted sleeps are ignored.
      for (int i = 3; i >= 0; i--)
      {
         s_logger.log(Level.DEBUG," - " + i + "...");
         try {Thread.sleep(1000);}
         catch(Exception e) {}
      }

      //Se preparan las direcciones a consultar
      DRIpAddress ip1 = new DRIpAddress();
      ip1.setValue( "203.0.113.1" );
      DRIpAddress ip2 = new DRIpAddress();
      ip2.setValue( "203.0.113.2" );
      DRIpAddress ip3 = new DRIpAddress();
      ip3.setValue( "203.0.113.3" );
      DRIpAddress ip4 = new DRIpAddress();
      ip4.setValue( "203.0.113.4" );
      DRIpAddress ip5 = new DRIpAddress();
      ip5.setValue( "203.0.113.5" );
      // Despite their names, ip1b to ip5b are new addresses ending .6 to .10, not repeats of ip1
      // to ip5.
      DRIpAddress ip1b = new DRIpAddress();
      ip1b.setValue( "203.0.113.6" );
      DRIpAddress ip2b = new DRIpAddress();
      ip2b.setValue( "203.0.113.7" );
      DRIpAddress ip3b = new DRIpAddress();
      ip3b.setValue( "203.0.113.8" );
      DRIpAddress ip4b = new DRIpAddress();
      ip4b.setValue( "203.0.113.9" );
      DRIpAddress ip5b = new DRIpAddress();
      ip5b.setValue( "203.0.113.10" );

      // Each request uses 2 retries, a timeout of 3000 and NetBIOS-only false. These are handed
      // unchanged to pollNode. pr was built with windowSize 5 and callbackBlockSize 1.
      pr.addRequest( ip1, 2, 3000 , false);
      pr.addRequest( ip2, 2, 3000 , false);
      pr.addRequest( ip3, 2, 3000 , false);
      pr.addRequest( ip4, 2, 3000 , false);
      pr.addRequest( ip5, 2, 3000 , false);
      pr.addRequest( ip1b, 2, 3000 , false);
      pr.addRequest( ip2b, 2, 3000 , false);
      pr.addRequest( ip3b, 2, 3000 , false);
      pr.addRequest( ip4b, 2, 3000 , false);
      pr.addRequest( ip5b, 2, 3000 , false);
      s_logger.log(Level.DEBUG," - Sent 10, block of 5 callback..... Waiting for tests to complete...");
      // The wait runs from 15 down to 0, about sixteen seconds, to let the first batch finish
      // before the second requester starts.
      for (int i = 15; i >= 0; i--)
      {
         s_logger.log(Level.DEBUG," - " + i + "...");
         try {Thread.sleep(1000);}
         catch(Exception e) {}
      }
      //Se crea el segundo requester
      BREndStationRequester esr = new BREndStationRequester(14, 1, cr.getSystemQueue(), this);
      DRIpAddress ip1a = new DRIpAddress();
      ip1a.setValue( "203.0.113.11" );
      DRIpAddress ip2a = new DRIpAddress();
      // ip2a and ip5a repeat the first batch's .2 and .5, and ip8a and ip14a share .16.
      // handleEndStationEvent completes every in-progress request whose address matches a reply,
      // so two in-flight requests for .16 can be finished by one reply.
      ip2a.setValue( "203.0.113.2" );
      DRIpAddress ip3a = new DRIpAddress();
      ip3a.setValue( "203.0.113.12" );
      DRIpAddress ip4a = new DRIpAddress();
      ip4a.setValue( "203.0.113.13" );
      DRIpAddress ip5a = new DRIpAddress();
      ip5a.setValue( "203.0.113.5" );
      DRIpAddress ip6a = new DRIpAddress();
      ip6a.setValue( "203.0.113.14" );
      DRIpAddress ip7a = new DRIpAddress();
      ip7a.setValue( "203.0.113.15" );
      DRIpAddress ip8a = new DRIpAddress();
      ip8a.setValue( "203.0.113.16" );
      DRIpAddress ip9a = new DRIpAddress();
      ip9a.setValue( "203.0.113.17" );
      DRIpAddress ip10a = new DRIpAddress();
      ip10a.setValue( "203.0.113.18" );
      DRIpAddress ip11a = new DRIpAddress();
      ip11a.setValue( "203.0.113.19" );
      DRIpAddress ip12a = new DRIpAddress();
      ip12a.setValue( "203.0.113.20" );
      DRIpAddress ip13a = new DRIpAddress();
      ip13a.setValue( "203.0.113.21" );
      DRIpAddress ip14a = new DRIpAddress();
      ip14a.setValue( "203.0.113.16" );
      DRIpAddress ip15a = new DRIpAddress();
      ip15a.setValue( "203.0.113.22" );

      // Fifteen requests go to esr, which was built with windowSize 14.
      esr.addRequest( ip1a, 2, 3000 , false);
      esr.addRequest( ip2a, 2, 3000 , false);
      esr.addRequest( ip3a, 2, 3000 , false);
      esr.addRequest( ip4a, 2, 3000 , false);
      esr.addRequest( ip5a, 2, 3000 , false);
      esr.addRequest( ip6a, 2, 3000 , false);
      esr.addRequest( ip7a, 2, 3000 , false);
      esr.addRequest( ip8a, 2, 3000 , false);
      esr.addRequest( ip9a, 2, 3000 , false);
      esr.addRequest( ip10a, 2, 3000 , false);
      esr.addRequest( ip11a, 2, 3000 , false);
      esr.addRequest( ip12a, 2, 3000 , false);
      esr.addRequest( ip13a, 2, 3000 , false);
      esr.addRequest( ip14a, 2, 3000 , false);
      esr.addRequest( ip15a, 2, 3000 , false);

      s_logger.log(Level.DEBUG," - Sent requests, -1 block size... Sending finish(this)...");
      // Passes this object to esr as its BRNumDoneInterface, whose handleDone is implemented
      // above.
      esr.finished( this );
      // The final wait of about sixty-one seconds lets the replies and done callbacks log before
      // main prints its last line.
      for (int i = 60; i >= 0; i--)
      {
         s_logger.log(Level.DEBUG," - " + i + "...");
         try {Thread.sleep(1000);}
         catch(Exception e) {}
      }
   }

   // main
   public static void main( String args[] ) throws Throwable
   {
      // Logging is configured before the first message, so every DEBUG line below follows that
      // setup.
      LoggingConfigurator.getInstance().initialiseLogging();
      s_logger.log(Level.DEBUG,"\n - BR Tests started\n");

      // se crea una instancia
      BRESTest t = new BRESTest();
      // Any Throwable from doTests propagates out of main.
      t.doTests();
      s_logger.log(Level.DEBUG,"\n - BR Tests finished.\n");
   }
}
