package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryDataListener;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 *
 * This command merges discovery data, or shows the node limit
 * message if the node limit has been reached.
 *
 * It is enabled and disabled by the discovery data listener callbacks.
 *
 */

public class RefreshCommand extends ClientCommand implements DiscoveryDataListener
{
   /**
    * -1 means no node limit has been reached, so execute merges. Any other value makes execute
    * show the node limit message instead.
    */
   private int m_limit;
   private int m_reason;

   public RefreshCommand(BVCFactory factory, BVCFrame receiver)
   {
      super(factory, receiver, NOT_YET_COMMAND);
      m_limit = -1;
      m_reason = -1;
      // Initial enablement comes from the result of registering as the listener.
      setEnabled(DiscoClient.getInstance(m_parentFrame.getServer()).setDiscoveryDataListener(this));
   }

   /**
    * Clears any recorded limit so that the next execute merges. The enable is posted to the Swing
    * event thread.
    */
   public void discoveryDataAvailable()
   {
      m_limit = -1;
      m_reason = -1;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            setEnabled(true);
         }
      });
   }

   /**
    * Disables only; a recorded limit is kept.
    */
   public void discoveryDataUnavailable()
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            setEnabled(false);
         }
      });	
   }
   
   /**
    * Enables the command so the user can open the node limit message.
    */
   public void nodeLimitReached(final int limit, final int reason)
   {
      m_limit = limit;
      m_reason = reason;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            setEnabled(true);
         }
      });
   }

   public void execute(Point atLocation)
   {
      // Stays disabled until a listener callback enables it again; checkState only reports that
      // state.
      setEnabled(false);

      if (m_limit == -1)
      {
         DiscoClient.getInstance(m_parentFrame.getServer()).merge();
      }
      else
      {
         DiscoWizardCommand.showNodeLimit(m_parentFrame, m_limit, m_reason);
      }
   }

   /**
    * Check to see if this command should be enabled.
    * The state is set by the discovery listener callbacks.
    */
   public boolean checkState()
   {
      return getEnabled();
   }
}
