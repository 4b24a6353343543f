/*
 * Starts network discovery or topology-only runs for the selected map items whose type is 3.
 * execute first caches the server session, then picks doTopo or doDisco from m_topoOnly. Both
 * paths ask the database server command for each selected item's submap, passing this object as
 * the reply handler; handleServerEvent stores the reply in m_submap and raises m_gotSubmap, while
 * the requesting thread polls that flag before moving on, so items are looked up one at a time.
 * The multinets gathered this way go to startDiscovery, either directly as topology-only
 * parameters or after the wizard dialog has been accepted.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizardDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryParameters;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;

import java.awt.Point;
import java.util.Vector;

/**
 * Brings up the discovery wizard for the selected multinet(s), or runs
 * topology only on them.
 */

public class DiscoTopoCommand extends ClientCommand implements ServerEventHandler
{

   // Instance Vars
   protected boolean m_topoOnly;

   /**
    * Holds the reply to the most recent getMapItem request, or null when that request threw.
    */
   protected DRSubmapInfo m_submap;
   /**
    * Written by handleServerEvent and read by the polling loops; volatile makes the write visible
    * to the waiting thread.
    */
   protected volatile boolean m_gotSubmap = false;
   protected ServerSession m_server = null;


   // Methods:

   public void execute( Point location )
   {
	  // Must run before either branch, because doTopo, doDisco and startDiscovery all use
	  // m_server.
	  initServer(location);
      if (m_topoOnly) {
         doTopo(location);
		 }
      else {
         doDisco(location);
		 }
   }


   //
   // Constructor
   //
   public DiscoTopoCommand( BVCFactory bvcFactory, BVCFrame parentFrame )
   { super( bvcFactory, parentFrame, OPEN_DOCUMENT_COMMAND ); 
	 
	 }

   /**
    * Starts the discovery through the discovery client, which lays out, merges and updates the
    * map; once it has started, the discovery wizard command shows its progress dialog.
    */
   protected void startDiscovery(Point location, DiscoveryParameters pars) {
      // The wizard command is built and initialised before discovery starts, but its execute runs
      // only when startDiscovery returns 1; any other result leaves it unshown.
      com.calvavex.wsd.tns.client.commands.DiscoWizardCommand wizard
            = new com.calvavex.wsd.tns.client.commands.DiscoWizardCommand(m_factory, m_parentFrame);
      wizard.init();
      if (DiscoClient.getInstance(m_server).startDiscovery(m_parentFrame, pars) == 1)
         wizard.execute(location);
   }

   /**
    * Chooses the branch taken by the next execute; the field defaults to false, which gives the
    * wizard path.
    */
   public void setTopoOnly(boolean topoOnly) {
      m_topoOnly = topoOnly;
	  }

   // run topology only on the selected multinets
   protected void doTopo(Point location) {
      // get selections
      Vector sels = getTargetDatabaseItems();
      Vector mns = new Vector();
      
      if (sels != null)  // for each selected multinet...
      {
         for (int i = 0; i < sels.size(); i++)
         {
            DRItemID item = (DRItemID)sels.elementAt(i);
            // The cast to DRMapItemID below relies on this type check.
            if (item != null && item.getType() == 3)
            {
               try
               {
                  DatabaseInterface dbiface
                        = (DatabaseInterface)(m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"));
                  // The reply does not come back from this call but through handleServerEvent,
                  // which fills m_submap.
                  dbiface.getMapItem((DRMapItemID)item, this);
               }
               catch ( Exception ex )
               {
                  ServerSession.processException( this,
                                                  2,
                                                  "LaunchDV.execute (Remote " +
                                                  "Exception): Unable to get ip.",
                                                  ex );
                  // Marks the request as answered with no submap, so the wait loop below ends at
                  // once and this item adds no multinet.
                  m_submap = null;
                  m_gotSubmap = true;
               }
               // Checks the flag every 10 ms; the reply has to arrive on another thread, since
               // this one is held here, and interruptions of the sleep are ignored.
               while (!m_gotSubmap) // busy-wait until we get the submap
               {
                  try
                  {
                     Thread.sleep(10);
                  }
                  catch (Exception e1) {};
               }
				
               if (m_submap != null)
               {
                  DRMultinetID mn = m_submap.getMultinet();
        
                  if (mn != null)
                     mns.addElement(mn);
               }
			
               // Without this reset the next item's wait would pass at once and reuse the previous
               // m_submap.
               m_gotSubmap = false; // reset for next round
            }
         }
      }

      // start topology only for the collected multinets
      DiscoveryParameters pars = new DiscoveryParameters(false);
      // For example, three selected type-3 items where one submap has no multinet give a list of
      // two; an empty list is still passed on and discovery is still started.
      pars.setMultinets(mns);
      startDiscovery(location, pars);
   }

   protected void initServer(Point location) {
      m_server = m_parentFrame.getServer();
   }

   public void handleServerEvent(ServerEvent servEvent)
   {
      if (servEvent instanceof DatabaseGetMapItemEvent)
      {
         // Assumes the event's info is a DRSubmapInfo; events of any other kind are ignored.
         m_submap = (DRSubmapInfo)(((DatabaseGetMapItemEvent)servEvent).getInfo());
         m_gotSubmap = true;
      }
   }

   // display disco wizard, launch disco, show progress
   protected void doDisco(Point location) {
      // get selections
      Vector sels = getTargetDatabaseItems();
      Vector mns = new Vector();
      if (sels != null)  // for each selected multinet...
      {
         for (int i = 0; i < sels.size(); i++)
         {
            DRItemID item = (DRItemID)sels.elementAt(i);
            if (item != null && item.getType() == 3)
            {
               try
               {
                  DatabaseInterface dbiface
                        = (DatabaseInterface)(m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"));
                  dbiface.getMapItem((DRMapItemID)item, this);
               }
               catch ( Exception ex )
               {
                  ServerSession.processException( this,
                                                  2,
                                                  "LaunchDV.execute (Remote " +
                                                  "Exception): Unable to get ip.",
                                                  ex );
                  m_submap = null;
                  m_gotSubmap = true;
               }
               while (!m_gotSubmap) // busy-wait until we get the submap
               {
                  try
                  {
                     Thread.sleep(10);
                  }
                  catch (Exception e1) {};
               }
               if (m_submap != null)
               {
                  DRMultinetID mn = m_submap.getMultinet();
                  if (mn != null)
                     mns.addElement(mn);
               }
			
               // Cleared for the same reason as in doTopo, so each item waits for its own reply.
               m_gotSubmap = false; // reset for next round
            }
         }
      }


      // get disco data object
      DiscoWizardDlg dw = new DiscoWizardDlg(m_parentFrame, mns);
      // Only a result of 0 starts discovery, using the DiscoData the dialog built; any other
      // result ends the command without discovering.
      if (dw.m_result == 0)
      {
         // get disco data from wizard dialog
         startDiscovery(location, new DiscoveryParameters(dw.m_dd));
      } // if wizard OK'ed
   }
}
