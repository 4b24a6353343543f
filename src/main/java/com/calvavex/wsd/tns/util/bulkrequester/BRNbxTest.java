/*
 * Command-line sample that reports NBX details for one device by chaining two bulk requests. The
 * constructor starts the controller and queues one HTTP-type request for the given address.
 * `handleHttp` takes the node from that result and, if it has a sysObjectID, queues an NBX info
 * request for the same node. `handleNbxInfo` logs version, priority, IP ToS, phones and cards.
 * Both requesters run one request at a time. Each path that fails, and the final report, ends the
 * process with `System.exit(0)`, so `main` only starts the chain.
 */
package com.calvavex.wsd.tns.util.bulkrequester;

import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.bulkrequester.httptype.BRHttpTypeEvent;
import com.calvavex.wsd.tns.util.bulkrequester.httptype.BRHttpTypeEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.httptype.BRHttpTypeRequest;
import com.calvavex.wsd.tns.util.bulkrequester.httptype.BRHttpTypeRequester;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxCardInfo;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoEvent;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoRequest;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoRequester;
import com.calvavex.wsd.tns.util.data.FifoList;

import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sample Nbx info retrieval using bulk requester<p>
 * Takes an IP address as an argument - prints Nbx phone and card info for this device
 */
public class BRNbxTest implements BRHttpTypeEventInterface, BRNbxInfoEventInterface {
   private static Logger s_logger =
      Logger.getLogger(BRNbxTest.class.getName());

   /**
    * Credentials, retry count and timeout are kept from the command line so the second request in
    * `handleHttp` can reuse them.
    */
   private String m_ipAddress;
   private String m_user;
   private String m_password;
   private int m_retries;
   private int m_timeout;
   
   BRNbxTest(String ipAddress, String user, String password, int retries, int timeout) {
      // The controller is started before any requester is built, because both requesters take its
      // system queue as the queue for their responses.
      CRController cr = CRController.getController();
      cr.startup();

      m_ipAddress = ipAddress;
      m_user = user;
      m_password = password;
      m_retries = retries;
      m_timeout = timeout;
      
      // With a window of 1, only one request is outstanding. `BRBulkRequester.doneRequest` makes
      // block callbacks only for a block size above zero, so -1 leaves the callback to
      // `finished()`.
      BRHttpTypeRequester bulkReq = new BRHttpTypeRequester(
         1,    // window size
         -1,   // callback block size
         CRController.getController().getSystemQueue(),     // client queue
         this);  // client
      
      DRNodeInfo node = new DRNodeInfo();
      DRIpAddress ip = new DRIpAddress();
      // An address that `DRIpAddress` rejects skips the request entirely; the usage text is logged
      // and the process exits.
      if(ip.setValue(m_ipAddress) == true) {
         s_logger.log(Level.DEBUG, new StringBuffer().append("Accessing: ").append(ipAddress).toString());
         DRIpAddressInfo ipInfo = new DRIpAddressInfo();
         ipInfo.setIpAddress(ip);
         node.setIpAddress(ipInfo);
         // queue up the request to determine the nodes type
         bulkReq.addRequest(node, m_retries, m_timeout);
         // `finished()` asks for a final callback once nothing is pending or running; if the
         // request has already completed, the callback is made at once.
         bulkReq.finished();
      }
      else {
         s_logger.log(Level.DEBUG, "Usage: BRNbxTest ipAddr [username] [password] [retries] [timeout]");
         System.exit(0);
      }
   }
   
   
   public void handleHttp(BRHttpTypeEvent event) {
      // The event data is a `FifoList` of completed requests. Only its first element is read,
      // since exactly one request was added.
      FifoList list = (FifoList) event.getData();
      BRHttpTypeRequest req;
      try {
         // An empty list makes `gotoFirst`/`getElement` throw `NoSuchElementException`, which
         // lands in the catch below and exits.
         list.gotoFirst();
         req = (BRHttpTypeRequest) list.getElement();
         
         DRNodeInfo node = req.getNodeInfo();
         
         // A null sysObjectID means the device type could not be read, so the NBX step is skipped
         // and the process exits.
         if(node.getSysObjectID() != null) {
            s_logger.log(Level.DEBUG, new StringBuffer().append("\tSysObjectID = ").append(node.getSysObjectID().toString()).toString());
            
            // The second requester reuses the user, password, retries and timeout from the command
            // line, with the same window of 1 and block size of -1 as the first.
            BRNbxInfoRequester bulkReq = new BRNbxInfoRequester(
               1,    // window size
               -1,   // callback block size
               CRController.getController().getSystemQueue(), // client queue
               this, // client
               m_user,
               m_password,
               m_retries,
               m_timeout,
               null);
            
            // queue up the request to retrieve the NBX info
            bulkReq.addRequest(node);
            // This path does not exit; the process stays alive until `handleNbxInfo` runs.
            bulkReq.finished();
         }
         else {
            s_logger.log(Level.DEBUG, "\tFAILED to read sysObjectID");
            System.exit(0);
         }
      } catch (NoSuchElementException e) {
         System.exit(0);
      }
   }
   
   /**
    * The final callback of the chain; it logs whatever NBX data the request gathered and then
    * always exits.
    */
   public void handleNbxInfo(BRNbxInfoEvent event) {
      FifoList list = (FifoList) event.getData();
      try {
         list.gotoFirst();
         BRNbxInfoRequest req = (BRNbxInfoRequest) list.getElement();
         
         // A device that is not recognised as NBX is only reported; the phone list is still
         // examined below.
         if(req.getIsNbxDevice() == false) {
            s_logger.log(Level.DEBUG, "\tUnrecognised sysObjectID");
         }

         // get phone info
         Vector phoneList = req.getPhoneList();
         // A null phone list is treated as a failed retrieval. Version, priority, ToS and cards
         // are reported only when the phone list is present.
         if(phoneList != null) {
            String version = req.getVersion();
            String priority = req.getPriority();
            String ipTos = req.getIpTos();
            
            // get card info
            Vector cards = req.getCards();
            
            // Null and empty strings are both reported as failures for each of the three scalar
            // values.
            if((version == null) || (version.length() == 0)) {
               s_logger.log(Level.DEBUG, "\tFAILED to get version");
            }
            else {
               s_logger.log(Level.DEBUG, new StringBuffer().append("\tVersion = ").append(version).toString());
            }
            if((priority == null) || (priority.length() == 0)) {
               s_logger.log(Level.DEBUG, "\tFAILED to get priority");
            }
            else {
               s_logger.log(Level.DEBUG, new StringBuffer().append("\tPriority = ").append(priority).toString());
            }
            if((ipTos == null) || (ipTos.length() == 0)) {
               s_logger.log(Level.DEBUG, "\tFAILED to get IP ToS");
            }
            else {
               s_logger.log(Level.DEBUG, new StringBuffer().append("\tIP ToS = ").append(ipTos).toString());
            }
            
            s_logger.log(Level.DEBUG, "\tPhones:");
            // A parse error is reported but does not stop the loop; the phones that were parsed
            // are still listed.
            if(req.getIsParseError() == true) {
               s_logger.log(Level.DEBUG, "\t\tERROR parsing phone info (possibly incorrect number of fields)");
            }
            for(int i=0; i<phoneList.size(); i++) {
               DRPhoneInfo phoneInfo = (DRPhoneInfo) phoneList.elementAt(i);
               // Colons in the MAC text are rewritten as hyphens before validation. For example,
               // 00:11:22:33:44:55 becomes 00-11-22-33-44-55. A value that still fails leaves the
               // shown MAC as "None".
               StringBuffer macBuff = new StringBuffer(phoneInfo.getMacAddress());
               for(int j=0; j<macBuff.length(); j++) {
                  if(macBuff.charAt(j) == ':') {
                     macBuff.setCharAt(j, '-');
                  }
               }
               String mac = "None";
               String ip = "None";
               
               DRMacAddress macAddr = new DRMacAddress();
               if(macAddr.setValue(macBuff.toString()) == true) {
                  mac = macAddr.toString();
               }
               else {
                  s_logger.log(Level.DEBUG, new StringBuffer().append("\t\tINVALID MAC format: ").append(phoneInfo.getMacAddress()).toString());
               }
               
               DRIpAddress ipAddr = new DRIpAddress();
               // The static IP is validated only when non-empty; an empty value leaves "None" with
               // no error logged.
               if(phoneInfo.getStaticIp().length() > 0) {
                  if(ipAddr.setValue(phoneInfo.getStaticIp()) == true) {
                     ip = ipAddr.toString();
                  }
                  else {
                     s_logger.log(Level.DEBUG, new StringBuffer().append("\t\tINVALID IP format: ").append(phoneInfo.getStaticIp()).toString());
                  }
               }
               
               s_logger.log(Level.DEBUG, new StringBuffer().append("\t\tMAC=").append(mac)
                  .append(", IP=")
                  .append(ip)
                  .append(", First=")
                  .append(phoneInfo.getUserFirstName())
                  .append(", Last=")
                  .append(phoneInfo.getUserLastName())
                  .append(", Ext=")
                  .append(phoneInfo.getExtNum())
                  .append(", Status=")
                  .append(phoneInfo.getStatus())
                  .append(", Title=")
                  .append(phoneInfo.getUserTitle())
                  .append(", Location=")
                  .append(phoneInfo.getUserLocation())
                  .append(", Dept=")
                  .append(phoneInfo.getUserDept())
                  .toString());
            }
            
            // output the card info
            if(cards == null) {
               s_logger.log(Level.DEBUG, "\tFAILED to get cards");
            }
            else {
               s_logger.log(Level.DEBUG, "\tCards:");
               
               // Each card is logged on one line: its type, then its addresses joined with ", ".
               // For example, addresses a and b give "a, b".
               for(int i=0; i<cards.size(); i++) {
                  StringBuffer msgBuffer = new StringBuffer();
                  BRNbxCardInfo cardInfo = (BRNbxCardInfo)cards.elementAt(i);
                  msgBuffer.append(new StringBuffer().append("\t\tCard type = ")
                     .append(cardInfo.getCardType())
                     .append(", addresses = ").toString());
                  Vector addrs = cardInfo.getAddresses();
                  for(int j=0; j<addrs.size(); j++) {
                     if(j != 0) msgBuffer.append(", ");
                     msgBuffer.append((String)addrs.elementAt(j));
                  }
                  
                  s_logger.log(Level.DEBUG, msgBuffer.toString());
               }
            }
         }
         else {
            s_logger.log(Level.DEBUG, "\tFAILED to get phone info");
         }
      } catch (NoSuchElementException e) {
      }
      // Reached on every outcome, including an empty result list caught above, so the sample ends
      // after one report.
      System.exit(0);
   }
   
   /**
    * Arguments are positional: address, user, password, retries, timeout. Anything absent keeps
    * its default: an empty string, 1 retry, or a 2000 timeout.
    */
   public static void main(String []args){
      LoggingConfigurator.getInstance().initialiseLogging();
      
      String ip = "";
      String user = "";
      String password = "";
      int retries = 1;
      int timeout = 2000;
      if(args.length > 0) ip = args[0];
      if(args.length > 1) user = args[1];
      if(args.length > 2) password = args[2];
      if(args.length > 3) {
         try {
            // A non-numeric retry or timeout argument is ignored, and the default stays in place.
            retries = Integer.parseInt(args[3]);
         } catch(NumberFormatException e) {
            // leave at default
         }
      }
      if(args.length > 4) {
         try {
            timeout = Integer.parseInt(args[4]);
         } catch(NumberFormatException e) {
            // leave at default
         }
      }
      // The constructor returns once the first request is queued. The rest of the run happens in
      // the two callbacks.
      new BRNbxTest(ip, user, password, retries, timeout);
   }
}
