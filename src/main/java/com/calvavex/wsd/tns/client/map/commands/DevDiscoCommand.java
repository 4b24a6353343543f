package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.commands.DiscoWizardCommand;
import com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoData;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryParameters;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;

import java.awt.Point;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Runs discovery on the subnet configured in the DevCommands bundle.
 */

public class DevDiscoCommand extends ClientCommand implements ClientCommandCallbackIf
{

   // Instance Vars
   /**
    * The discovery wizard command, whose progress dialog follows the discovery.
    */
   protected DiscoWizardCommand m_wizard;


   // Methods:

   public void execute( Point location )
   {
      m_wizard = new DiscoWizardCommand( m_factory, m_parentFrame );
      m_wizard.init();
      // starting waits for the server, so it runs in the client command thread
      callbackInThread( getClientCmdQ(), this );
   }

   public void threadCallback()
   {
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

      // discovery with links, monitoring and fixed community strings
      DiscoData dd = new DiscoData();
      dd.m_subnets = subnets;
      dd.m_discoverLinks = true;
      dd.m_monitorHealth = true;
      dd.m_read = new String[] { "public" };
      dd.m_write = new String[] { "security" };
      dd.m_multipleSubnetsHaveNbxPhones = true;
      dd.m_ipPhoneUsername = "security";
      dd.m_ipPhonePassword = "security";
      dd.m_multipleSubnetsDiscoveryTypeOptions = new InheritedDiscoveryValues( DiscoveryType.DISCOVER_ALL_DEVICES, true );
      dd.m_monitoringValues = new InheritedMonitoringValueForSubnets( true, MonitoringType.FULL_MONITORING );

      // The discovery client lays out, merges and updates the atlas when discovery ends; once it
      // has started, the wizard command shows the progress dialog of the discovery under way.
      if (DiscoClient.getInstance( m_parentFrame.getServer() ).startDiscovery( m_parentFrame, new DiscoveryParameters( dd ) ) == 1)
         m_wizard.execute( null );
   }


   //
   // Constructor
   //
   public DevDiscoCommand( BVCFactory bvcFactory, BVCFrame parentFrame )
   { super( bvcFactory, parentFrame, CONNECTED_SERVER_COMMAND ); }
}
