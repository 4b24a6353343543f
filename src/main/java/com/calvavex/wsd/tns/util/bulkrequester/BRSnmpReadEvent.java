package com.calvavex.wsd.tns.util.bulkrequester;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Vector;

/**
 * Event to pass back to client the results of SNMP read bulk request
 */
public class BRSnmpReadEvent extends CMCommand {
   /** the client to use when making callback */
   private BRSnmpReadEventInterface m_event;
   /** the list of requests that succeeded */
   private Vector m_successList;
   /** the list of requests that failed */
   private Vector m_failedList;

   /**
    * Called when the event is processed
    */
   public void runCommand() {
      // actually make the callback to the client
      m_event.handleSnmpRead(this);
   }
   
   /**
    * Simply stores the client that the callback must be made to
    */
   public BRSnmpReadEvent(BRSnmpReadEventInterface i, CMCommandQueue q) {
      // This form hands the queue to CMCommand. The other form uses CMCommand's no-argument
      // constructor.
      super(q);
      m_event = i;
   }

   public BRSnmpReadEvent(BRSnmpReadEventInterface i) {
      // runCommand calls this client with no null check, so a null client fails only when the
      // event runs.
      m_event = i;
   }

   /**
    * Sets the success list
    */
   public void setSuccessList(Vector v){
      // The Vector is stored as given, so later changes by the caller show through getSuccessList.
      m_successList = v;
   }

   /**
    * Gets the success list
    */
   public Vector getSuccessList(){
      return(m_successList);
   }

   /**
    * Sets the failed list
    */
   public void setFailedList(Vector v) {
      m_failedList = v;
   }

   /**
    * Gets the failed list
    */
   public Vector getFailedList() {
      return(m_failedList);
   }
}
