package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoData;
import com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizardDlg;
import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.ProgressDlg;
import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;

import java.awt.Point;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Brings up the discovery wizard for the selected multinet(s), or runs
 * topology only on them.
 */

public class DiscoTopoCommand extends ClientCommand implements ServerEventHandler
{

   // Instance Vars
   protected ProgressDlg m_pg;
   /**
    * While true, DiscoTopoEvents are ignored. It is false only while showProgress has the dialog
    * open.
    */
   protected boolean m_bNoMoreProgress;
   protected boolean m_topoOnly;

   /**
    * m_submap and m_gotSubmap carry a database reply from handleServerEvent to the waiting loop in
    * doTopo and doDisco.
    */
   protected DRSubmapInfo m_submap;
   protected boolean m_gotSubmap = false;
   protected DiscoTopoInterface m_dti = null;
   protected ServerSession m_server = null;


   // Methods:

   public void execute( Point location )
   {
	  // m_server must be set first, because both doTopo and doDisco use it.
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
   { super( bvcFactory, parentFrame, 4 ); 
	 
	 }

   protected void initProgress(Point location) {
      // create progress dialog
      m_factory.updateMapPositionInfo();
      m_pg = new ProgressDlg(m_parentFrame, m_parentFrame);
   }

   /**
    * Chooses the path for the next execute. With the default of false, the wizard runs.
    */
   public void setTopoOnly(boolean topoOnly) {
      m_topoOnly = topoOnly;
	  }

   private void showNodeLimitError(int nLimit, int reason) {
      // Set before the modal message so that progress events arriving meanwhile do not update the
      // dialog. The dialog is then finished with true, unlike the false used on success.
      m_bNoMoreProgress = true;
      ResourceBundle rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/Commands" );
      Object[] parms = new Object[] { new Integer(nLimit)};
      // The limit fills {0}; MessageFormat formats an Integer with grouping, so in an English
      // locale 5000 appears as "5,000".
      String msg = MessageFormat.format(rb.getString("IDS_LABEL_NodeLimitError"), parms);
      MessageDlg.ShowConfirmDialog(m_pg, 0, msg);
	  m_pg.allFinished(true);
	  
   }

   protected void showProgress(Point location) {
      // Events are accepted only while the dialog is open. show blocks until it closes, after
      // which later events are dropped.
      m_bNoMoreProgress = false;
      m_pg.show();
      m_bNoMoreProgress = true;

      // Stop is sent only on cancel, never after a normal close.
      if (!m_pg.m_result) // if cancel, stop discovery
      {
         try
         {
            m_dti.stop( this );
         }
         catch ( Exception ex )
         {
            ServerSession.processException( this,
                                            2,
                                            "DiscoWizardCommand.execute (Remote " +
                                            "Exception): Unable to stop Discovery.",
                                            ex );
         }
      }
   }

   // run topology only on the selected multinets
   protected void doTopo(Point location) {
      initProgress(location);

      // get selections
      Vector sels = getCurrSelectionList();
      Vector mns = new Vector();
      
      if (sels != null)  // for each selected multinet...
      {
         for (int i = 0; i < sels.size(); i++)
         {
            DRItemID item = (DRItemID)sels.elementAt(i);
            // Only type 3 items are looked up, and the cast to DRMapItemID assumes such items are
            // map item ids.
            if (item != null && item.getType() == 3)
            {
               try
               {
                  DatabaseInterface dbiface
                        = (DatabaseInterface)(m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"));
                  // The reply arrives as a DatabaseGetMapItemEvent. handleServerEvent stores it in
                  // m_submap and sets m_gotSubmap.
                  dbiface.getMapItem((DRMapItemID)item, this);
               }
               catch ( Exception ex )
               {
                  ServerSession.processException( this,
                                                  2,
                                                  "LaunchDV.execute (Remote " +
                                                  "Exception): Unable to get ip.",
                                                  ex );
               }
               // Lookups are issued one at a time, so each reply belongs to the item just
               // requested.
               while (!m_gotSubmap) // busy-wait until we get the submap
               {
                  try
                  {
                     Thread.sleep(10);
                  }
                  catch (Exception e1) {};
               }
				
               // A null reply or a submap without a multinet is left out of mns.
               if (m_submap != null)
               {
                  DRMultinetID mn = m_submap.getMultinet();
        
                  if (mn != null)
                     mns.addElement(mn);
               }
			
               // The flag is reset so that the next item waits for its own reply.
               m_gotSubmap = false; // reset for next round
            }
         }
      }

      try
      {
         m_dti = null;
         m_dti = (DiscoTopoInterface)(m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand"));
         // start topology only for the collected multinets
         m_dti.start( false, false, false, 0, null, null, true, mns, false, null, null, false, null, null, this );
      }
      catch ( Exception ex )
      {
         ServerSession.processException( this,
                                         2,
                                         "DiscoWizardCommand.execute (Remote " +
                                         "Exception): Unable to start Discovery.",
                                         ex );
      }

      showProgress(location);
   }

   protected void initServer(Point location) {
      m_server = m_parentFrame.getServer();
   }

   public void handleServerEvent(ServerEvent servEvent)
   {
      // Database replies are handled even while progress events are being ignored.
      if(servEvent instanceof DiscoTopoEvent && !m_bNoMoreProgress) {
		 
         DiscoTopoEvent dte = (DiscoTopoEvent)servEvent;
		 
         // Disco Event
         if (dte.getOperation() == 2)
         {
            switch(dte.getOperStatus())
            {
               case 1: // started
               {
                  m_pg.discoStarted(dte.getMaxSubnets());
               }
               break;
   
               case 3: // finished
               {
                  m_pg.discoProgress(100);
               }
               break;
   
               case 4: // progress
               {
                  m_pg.discoProgress(dte.getPercent());
				  
                  // Multiplying first keeps precision: 30 of 120 items gives 3000/120 = 25,
                  // whereas 30/120 would truncate to 0.
                  int pct = (100 * dte.getItemsDone())/dte.getMaxItems();
                  m_pg.stageProgress(pct);
                  m_pg.stageTextProgress(dte.getProgDescr());
               }
               break;
   
               case 2: // next subnet
               {
                  m_pg.discoNextSubnet(dte.getSubnet().getIpAddress().toString(), 
								    dte.getSubnet().getMaxDiscoAddresses());										
               }
               break;
   
               case 7: // discovered node
               {
                  m_pg.discoDevice(dte.getDiscoveredNode(), 
								   dte.getNodeDescr());
               }
               break;
               
               case 8: // node limit
			   {
			      showNodeLimitError(dte.getNodeLimit(), dte.getNodeLimitReason());
			   }
			   break;
               
               case 10: // topology link progress
               {
                  int pct = (100 * dte.getItemsDone())/dte.getMaxItems();
                  m_pg.stageProgress(pct);
                  m_pg.stageTextProgress(dte.getProgDescr());
               }
               break;
   
   
               default: break; // ignore other status codes
            }
         }
   
         // Topo Event
         else if (dte.getOperation() == 1)
         {
            switch(dte.getOperStatus())
            {
               case 1: // started
               {
                  m_pg.topoStarted(dte.getMaxSubnets());
                  // The stage text is cleared so discovery text does not linger into topology.
                  m_pg.stageTextProgress("");
               }
               break;
   
               case 3: // finished
               {
                  m_pg.topoProgress(100);
               }
               break;
   
               case 5: // progress
               {
                  m_pg.topoProgress(dte.getPercent());
               }
               break;
   
               case 2: // next subnet
               {
                  m_pg.topoNextSubnet(dte.getMultinet().getName());
               }
               break;
   
               case 8: // node limit
			   {
			      showNodeLimitError(dte.getNodeLimit(), dte.getNodeLimitReason());
			   }
			   break;
   
               default: break; // ignore other status codes
            }
         }
         // merge event
         else if (dte.getOperation() == 3)
         {
            switch (dte.getOperStatus())
            {
               case 8: // node limit
               {
                  showNodeLimitError(dte.getNodeLimit(), dte.getNodeLimitReason());
                  // A node limit during merge returns before any success handling.
                  return;
               }

               case 6: // success
               {
                  m_pg.allFinished(false);
               }
			   break;
			   
			   case 9: // merge starting
			   {
			      m_pg.mergeStarting();
			      // The merge start also finishes the dialog as successful.
			      m_pg.allFinished(false);
			   }
			   break;
			   
               default: break; // ignore other status codes
            }
         }
         // reporting event
         else if (dte.getOperation() == 4)
         {
             int numErrors = dte.getNumErrors();
             int numWarnings = dte.getNumWarnings();
             
             // A reporting event only shows the error and warning counts.
             m_pg.showSummary(numErrors, numWarnings);
         }
         
      }
      else if (servEvent instanceof DatabaseGetMapItemEvent)
      {
         // The cast assumes a map-item reply for a type 3 item carries DRSubmapInfo.
         m_submap = (DRSubmapInfo)(((DatabaseGetMapItemEvent)servEvent).getInfo());
         m_gotSubmap = true;
      }
   }

   // display disco wizard, launch disco, show progress
   protected void doDisco(Point location) {
      // get selections
      Vector sels = getCurrSelectionList();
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
			
               m_gotSubmap = false; // reset for next round
            }
         }
      }


      // get disco data object
      DiscoWizardDlg dw = new DiscoWizardDlg(m_parentFrame, mns);
      // Anything but 0 means the wizard was not accepted; then nothing is started and no progress
      // dialog appears.
      if (dw.m_result == 0)
      {
         initProgress(location);

         // get disco data from wizard dialog
         DiscoData dd = dw.m_dd;
		 
         try
         {
            m_dti = (DiscoTopoInterface)(m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand"));
			 
            // maybe disco
            if (dd.m_subnets != null)
            {
               // start disco with the wizard's settings; custom community
               // strings only when not using the defaults
               String read = null;
               String write = null;
			    
               // With default SNMP settings, read and write are passed as null.
               if(dd.m_snmpDefault == false)
               {
                   read = dd.m_read;
                   write = dd.m_write;
               }
			    
               String ipPhoneUsername = null;
               String ipPhonePassword = null;
              
               // IP phone credentials are passed only for non-default settings; the default flag
               // itself is always passed.
               if(!dd.m_isIpPhoneDefault)
               {
                   ipPhoneUsername = dd.m_ipPhoneUsername;
                   ipPhonePassword = dd.m_ipPhonePassword;
               }
               
			    m_dti.start( true, dd.m_isLocal, dd.m_isNHops, dd.m_hops, dd.m_subnets, null, dd.m_discoverLinks, null, dd.m_monitorHealth, read, write, dd.m_isIpPhoneDefault, ipPhoneUsername, ipPhonePassword, this );
            }
         }
         catch ( Exception ex )
         {
            ServerSession.processException( this,
                                            2,
                                            "DiscoWizardCommand.execute (Remote " +
                                            "Exception): Unable to start Discovery.",
                                            ex );
         }
		 
		 // The dialog is shown even if starting failed. Cancelling it sends stop to m_dti.
		 showProgress(location);

      } // if wizard OK'ed
   }
}
