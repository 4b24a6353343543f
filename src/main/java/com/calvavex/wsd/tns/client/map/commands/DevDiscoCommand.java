package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.ProgressDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoEvent;
import com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.awt.Point;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Runs discovery on the subnet configured in the DevCommands bundle.
 */

public class DevDiscoCommand extends ClientCommand implements ServerEventHandler
{

   // Instance Vars
   protected ProgressDlg m_pg;


   // Methods:

   public void execute( Point location )
   {
      ServerSession server = m_parentFrame.getServer();
      Vector subnets = new Vector();
      DRSubnetInfo sinfo = new DRSubnetInfo();
      DRIpAddress netmask = new DRIpAddress();
      DRIpAddress ip = new DRIpAddress();

      // set up a subnet to discover
      ResourceBundle rb = ResourceBundle.getBundle( "com.calvavex.wsd.tns.client.map.commands.DevCommands" );
      // The subnet comes from the "ip" and "netmask" keys; getString throws
      // MissingResourceException when a key is absent.
      ip.setValue( rb.getString( "ip" ) );
      netmask.setValue( rb.getString( "netmask" ) );
      sinfo.setIpAddress( ip );
      sinfo.setSubnetMask( netmask );
      subnets.addElement( sinfo );

      try
      {
         // If fetching or starting fails, the progress dialog below is still created and shown.
         DiscoTopoInterface dti = (DiscoTopoInterface)(server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand" ));
         // start discovery with links and fixed community strings
         dti.start( true, false, false, 0, subnets, null, true, null, true, "public", "security", true, "security", "security", this );
      }
      catch ( Exception ex )
      {
         ServerSession.processException( this,
                                         2,
                                         "DiscoWizardCommand.execute (Remote " +
                                         "Exception): Unable to start Discovery.",
                                         ex );
      }

      // show modal progress dlg
      m_pg = new ProgressDlg(m_parentFrame, m_parentFrame);
      // Server events update m_pg while this call blocks; execution continues once the dialog is
      // closed.
      m_pg.show();

      if (!m_pg.m_result) // if cancel, stop discovery
      {
         try
         {
            // The interface is fetched again for the stop call.
            DiscoTopoInterface dti = (DiscoTopoInterface)(server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.discotopo.DiscoTopoSrvCommand" ));
            dti.stop( this );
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
      else // if successful, update atlas
      {
         // create and run an atlas update command
         new UpdateAtlasCommand(m_factory, m_parentFrame).execute(null);
      }
   }


   //
   // Constructor
   //
   public DevDiscoCommand( BVCFactory bvcFactory, BVCFrame parentFrame )
   { super( bvcFactory, parentFrame, 2 ); }


   public void handleServerEvent(ServerEvent servEvent)
   {
      // The cast assumes only DiscoTopoEvents are delivered here; any other event type throws
      // ClassCastException.
      DiscoTopoEvent dte = (DiscoTopoEvent)servEvent;

      // Disco Event
      if (dte.getOperation() == 2)
      {
         switch(dte.getOperStatus())
         {
            case 3: // finished
            {
               // Finishing pins the bar to 100 whatever the last reported percent was.
               m_pg.discoProgress(100);
            }
            break;

            case 4: // progress
            {
               m_pg.discoProgress(dte.getPercent());
            }
            break;

            case 2: // next subnet
            {
               m_pg.discoNextSubnet(dte.getSubnet().getIpAddress().toString(),
								    dte.getSubnet().getMaxDiscoAddresses());										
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

            case 6: // success
            {
               // Topology success closes the dialog as finished with false, the value used on
               // success.
               m_pg.allFinished(false);
            }
            break;

            default: break; // ignore other status codes
         }
      }
   }
}
