/*
 * Runs an endless HTTP download load test. main sets up logging and the controller, then hands the
 * batch size from args[0] to run. Each pass of run logs timing and counters, and only when every
 * download of the previous batch has called back does it start a new batch of HTConnection
 * downloads. HttpResponseHandler reports each completion. m_threads, m_responses and m_errors are
 * shared between run and the callbacks, and are updated under the lock on the HTThreadTest
 * instance.
 */
package com.calvavex.wsd.tns.server.models.util.httptopology;

import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.network.NWHttpEvent;
import com.calvavex.wsd.tns.server.network.NWHttpEventInterface;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HTThreadTest {

    /**
     * s_class still holds its default null while this initialiser runs, so classForName loads the
     * class and caches it in s_class before its name is taken.
     */
    private static Logger s_logger =
         Logger.getLogger((HTThreadTest.s_class==null
                           ?(s_class = classForName("com.calvavex.wsd.tns.server.models.util.httptopology.HTThreadTest"))
                           :HTThreadTest.s_class)
                          .getName());

    /**
     * Counts downloads of the current batch whose callback has not yet arrived; run starts a new
     * batch only when this is back to 0.
     */
    volatile int         m_threads;
    volatile int         m_errors;
    volatile long        m_responses;
    static Class         s_class;

    public static void main(String[] args) {
         //initialise the logger
         LoggingConfigurator.getInstance().initialiseLogging();
         CRController cr = CRController.getController();
         cr.startup();
         HTThreadTest testNMHttpConnection = new HTThreadTest();
         // A missing argument throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
         // NumberFormatException from Integer.valueOf.
         String threads = args[0];
         testNMHttpConnection.run(Integer.valueOf(threads).intValue());
    }

    public void run(int threads) {
         String scr = null;
         HTConnection[] connection = null;

        m_threads = 0;
        m_errors  = 0;
        m_responses  = 0;

        // The loop has no exit, so run never returns.
        while(true) {
             doSomething();
             // With threads = 3, the loop raises m_threads to 3, three callbacks bring it back to
             // 0, and only then does the next batch start.
             if(m_threads==0) {
               for(int i = 0; i < threads; i++) {
                 synchronized(this) {
                   // The count is raised before downloadData is called, so each callback's
                   // decrement has a matching increment.
                   m_threads++;
                 }
                 // The script is read and the connection array is allocated once per batch, on its
                 // first iteration.
                 if(i == 0) {
                   HTScript script = new HTScript("\\tns\\dev\\com\\coms\\wsd\\tns\\server\\models\\httpfdb\\dump.scr");
                   scr = script.getData();
                   connection = new HTConnection[threads];
                 }
                 // With i = 0 this gives "/dev01/bin/cso.rhtm?WEB000+1", so each connection in a
                 // batch asks for a different numbered path.
                 String webPage = new StringBuffer().append("/dev0").append(i+1).append("/bin/cso.rhtm?WEB000+1").toString();
                 String address = "203.0.113.107";
		 address = "203.0.113.108";

                 connection[i] = new HTConnection();
                 // The connection index is passed as callback data and comes back through
                 // event.getData() for logging.
                 connection[i].downloadData(address, webPage, "security", "<password>", scr, 30000, 3, new HttpResponseHandler(), String.valueOf(i));
              }
            }
        }
   }

   /**
    * Times an empty loop of one million iterations with wall-clock Dates, then logs that time
    * together with the active thread count and the error and response totals.
    */
   private void doSomething() {
        Date date = new Date();
        long time = date.getTime();
        for(long i = 0; i < 1000000; i++) {
         }
        date = new Date();
        time = date.getTime() - time;
        s_logger.log(Level.DEBUG, new StringBuffer().append("Number of threads = ").append(Thread.activeCount()).append("\t Time taken = ").append(time).append(" milli seconds.").toString());
        s_logger.log(Level.DEBUG, "" + m_errors + " errors out of " + m_responses + " responses.");
   }

   /**
    * Converts the checked ClassNotFoundException into an error so the method can be called from
    * the static initialiser above.
    */
   static Class classForName(String className) {
        try {
             return Class.forName(className);
        } catch(ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
        }
   }

class HttpResponseHandler implements NWHttpEventInterface {

        public void handleHttpEvent(NWHttpEvent event) {
             // Uses the same lock as the increment in run, so the counter updates do not
             // interleave.
             synchronized (HTThreadTest.this) {
                 m_responses++;
                 m_threads--;
             }
             String data = (String) event.getData();
             // A response with no data is counted as an error, whatever the error code.
             if (event.getResponseData() == null) {
                 synchronized (HTThreadTest.this) {
                     m_errors++;
                 }
             }
             s_logger.log(Level.DEBUG,"Callback for thread " + data + ", error code = " + event.getErrorCode() + ", data = " + event.getResponseData());
        }
    }
}
