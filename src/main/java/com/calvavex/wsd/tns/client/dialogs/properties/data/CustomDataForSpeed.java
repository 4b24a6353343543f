/*
 * Applies a pending user comment plus egress and ingress speeds to selected ports and VPNs, checks
 * the speeds first, and sends each changed item to the database server command. doPreValidate
 * builds m_itemsToUpdate and checks the speeds, marking the offending field and tab and posting a
 * warning dialog when a value is rejected. doValidate then writes the pending values into those
 * items through makeChangesToSpeed, and sends each one with setPort or setVPN. After each send it
 * waits on m_setLock until handleServerEvent gets a DatabaseSetConfirmEvent. Across every check
 * and update, a speed of 0 or -1 means leave that speed unchanged. For a VPN, the speeds apply as
 * given to the end chosen by m_usingEnd1AsConfiguredEnd, and crossed over to the other end.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseSetConfirmEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CustomDataForSpeed
    extends CustomComment {

  private static Logger s_logger = Logger.getLogger(CustomDataForSpeed.class.getName());

  /**
   * Starts at -1; both -1 and 0 are treated as no change when detecting and applying updates.
   */
  private long m_egressSpeed = -1;
  private long m_ingressSpeed = -1;
  /**
   * When both startup flags are true, doPreValidate rejects any speed of 0 or less; otherwise it
   * rejects only values below -1.
   */
  private boolean m_egressSpeedSetAtStartup = true;
  private boolean m_ingressSpeedSetAtStartup = true;
  /**
   * Chooses which VPN end is compared against the pending speeds and receives them as given; the
   * other end gets them swapped.
   */
  private boolean m_usingEnd1AsConfiguredEnd = true;
  private JComponent m_egressField;
  private JComponent m_ingressField;
  private String m_tabTitleForSpeed = null;
  private String m_errorMsg = null;
  /**
   * Monitor shared by the wait in doValidate and the notify in handleServerEvent.
   */
  private Object m_setLock = new Object();

  public CustomDataForSpeed() {
    super();
  }

  public long getEgressSpeed() {
    return m_egressSpeed;
  }

  public void setEgressSpeed(final long egressSpeed) {
    m_egressSpeed = egressSpeed;
  }

  public long getIngressSpeed() {
    return m_ingressSpeed;
  }

  public void setIngressSpeed(final long ingressSpeed) {
    m_ingressSpeed = ingressSpeed;
  }

  public void setEgressSpeedSetAtStartup(final boolean isValid) {
    m_egressSpeedSetAtStartup = isValid;
  }

  public boolean wasEgressSpeedSetAtStartup() {
    return m_egressSpeedSetAtStartup;
  }

  public void setIngressSpeedSetAtStartup(final boolean isValid) {
    m_ingressSpeedSetAtStartup = isValid;
  }

  public boolean wasIngressSpeedSetAtStartup() {
    return m_ingressSpeedSetAtStartup;
  }

  public JComponent getEgressField() {
    return m_egressField;
  }

  public void setEgressField(final JComponent egressField) {
    m_egressField = egressField;
  }

  public JComponent getIngressField() {
    return m_ingressField;
  }

  public void setIngressField(final JComponent ingressField) {
    m_ingressField = ingressField;
  }

  public String getTabTitleForSpeed() {
    return m_tabTitleForSpeed;
  }

  public void setTabTitleForSpeed(final String title) {
    m_tabTitleForSpeed = title;
  }

  public boolean isUsingEnd1AsConfiguredEnd() {
    return m_usingEnd1AsConfiguredEnd;
  }

  public void setUsingEnd1AsConfiguredEnd(final boolean useEnd1) {
    m_usingEnd1AsConfiguredEnd = useEnd1;
  }

  public String getErrorMsg() {
    return m_errorMsg;
  }

  public void setErrorMsg(final String errorMsg) {
    m_errorMsg = errorMsg;
  }

  protected Vector getItemsToUpdate() {
    Vector itemsToUpdate = new Vector();
    for (int i = 0; i < m_itemInfos.length; i++) {
      // Items that are neither a DRPortInfo nor a DRVPNInfo are never selected.
      if (m_itemInfos[i] instanceof DRPortInfo) {
        if (isCommentUpdateRequiredFor(m_itemInfos[i])
            || isEgressSpeedUpdateRequiredFor( (DRPortInfo) m_itemInfos[i])
            || isIngressSpeedUpdateRequiredFor( (DRPortInfo) m_itemInfos[i])) {
          itemsToUpdate.add(m_itemInfos[i]);
        }
      }
      else if (m_itemInfos[i] instanceof DRVPNInfo) {
        if (isCommentUpdateRequiredFor(m_itemInfos[i])
            || isEgressSpeedUpdateRequiredFor( (m_usingEnd1AsConfiguredEnd ?
                                               ( (DRVPNInfo) m_itemInfos[i]).getVPNInfo1() :
                                               ( (DRVPNInfo) m_itemInfos[i]).getVPNInfo2()))
            || isIngressSpeedUpdateRequiredFor( (m_usingEnd1AsConfiguredEnd ?
                                                 ( (DRVPNInfo) m_itemInfos[i]).getVPNInfo1() :
                                                 ( (DRVPNInfo) m_itemInfos[i]).getVPNInfo2()))) {
          itemsToUpdate.add(m_itemInfos[i]);
        }
      }
    }
    return itemsToUpdate;
  }

  protected boolean isEgressSpeedUpdateRequiredFor(final DRPortInfo port) {
    boolean isEgressSpeedUpdateRequired = false;

    // A pending value of 0 or -1 yields false whatever the port holds; e.g. pending 500 against
    // port speed 500 also yields false.
    if (m_egressSpeed != 0 && m_egressSpeed != -1) {
      if (port.getEgressSpeed() != m_egressSpeed) {
        isEgressSpeedUpdateRequired = true;
      }
    }
    return isEgressSpeedUpdateRequired;
  }

  protected boolean isIngressSpeedUpdateRequiredFor(final DRPortInfo port) {
    boolean isIngressSpeedUpdateRequired = false;

    if (m_ingressSpeed != 0 && m_ingressSpeed != -1) {
      if (port.getIngressSpeed() != m_ingressSpeed) {
        isIngressSpeedUpdateRequired = true;
      }
    }
    return isIngressSpeedUpdateRequired;
  }

  protected boolean isEgressSpeedUpdateRequiredFor(final DRConfiguredVPNInfo vpn) {
    boolean isEgressSpeedUpdateRequired = false;

    if (m_egressSpeed != 0 && m_egressSpeed != -1) {
      if (vpn.getMaximumEgressBandwidth() != m_egressSpeed) {
        isEgressSpeedUpdateRequired = true;
      }
    }
    return isEgressSpeedUpdateRequired;
  }

  protected boolean isIngressSpeedUpdateRequiredFor(final DRConfiguredVPNInfo vpn) {
    boolean isIngressSpeedUpdateRequired = false;

    if (m_ingressSpeed != 0 && m_ingressSpeed != -1) {
      if (vpn.getMaximumIngressBandwidth() != m_ingressSpeed) {
        isIngressSpeedUpdateRequired = true;
      }
    }
    return isIngressSpeedUpdateRequired;
  }

  private void makeChangesToSpeed() {
    for (int i = 0; i < m_itemsToUpdate.size(); i++) {
      if (m_itemsToUpdate.elementAt(i) instanceof DRPortInfo) {
        DRPortInfo port = (DRPortInfo) m_itemsToUpdate.elementAt(i);

        if (m_comment != null) {
          port.setUserComment(m_comment);
        }
        // The same sentinel rule as in the checks keeps 0 and -1 from being written into the port.
        if (m_egressSpeed != 0 && m_egressSpeed != -1) {
          port.setEgressSpeed(m_egressSpeed);
        }
        if (m_ingressSpeed != 0 && m_ingressSpeed != -1) {
          port.setIngressSpeed(m_ingressSpeed);
        }
      }
      else if (m_itemsToUpdate.elementAt(i) instanceof DRVPNInfo) {
        if (m_comment != null) {
          ( (DRVPNInfo) m_itemsToUpdate.elementAt(i)).setUserComment(m_comment);
        }
        updateSpeeds(i);
      }
    }
    return;
  }

  /**
   * i indexes m_itemsToUpdate. The configured end gets egress and ingress as given and the other
   * end gets them crossed. E.g. end 1 configured, egress 10, ingress 20 gives vpn1 egress 10 and
   * ingress 20, and vpn2 egress 20 and ingress 10.
   */
  private void updateSpeeds(final int i) {
    DRConfiguredVPNInfo vpn1 = ( (DRVPNInfo) m_itemsToUpdate.elementAt(i)).getVPNInfo1();
    DRConfiguredVPNInfo vpn2 = ( (DRVPNInfo) m_itemsToUpdate.elementAt(i)).getVPNInfo2();
    if (m_usingEnd1AsConfiguredEnd) {
      if (m_egressSpeed != 0 && m_egressSpeed != -1) {
        vpn1.setMaximumEgressBandwidth(m_egressSpeed);
      }
      if (m_ingressSpeed != 0 && m_ingressSpeed != -1) {
        vpn1.setMaximumIngressBandwidth(m_ingressSpeed);
      }
      // Only in this branch may end 2 be null; when end 2 is the configured end it is used without
      // a null check, so it must be present.
      if (vpn2 != null) {
        if (m_ingressSpeed != 0 && m_ingressSpeed != -1) {
          vpn2.setMaximumEgressBandwidth(m_ingressSpeed);
        }
        if (m_egressSpeed != 0 && m_egressSpeed != -1) {
          vpn2.setMaximumIngressBandwidth(m_egressSpeed);
        }
      }
    }
    else {
      if (m_egressSpeed != 0 && m_egressSpeed != -1) {
        vpn2.setMaximumEgressBandwidth(m_egressSpeed);
      }
      if (m_ingressSpeed != 0 && m_ingressSpeed != -1) {
        vpn2.setMaximumIngressBandwidth(m_ingressSpeed);
      }
      if (m_ingressSpeed != 0 && m_ingressSpeed != -1) {
        vpn1.setMaximumEgressBandwidth(m_ingressSpeed);
      }
      if (m_egressSpeed != 0 && m_egressSpeed != -1) {
        vpn1.setMaximumIngressBandwidth(m_egressSpeed);
      }
    }
    ( (DRVPNInfo) m_itemsToUpdate.elementAt(i)).setVPNInfo1(vpn1);
    ( (DRVPNInfo) m_itemsToUpdate.elementAt(i)).setVPNInfo2(vpn2);
    return;
  }

  protected void doPreValidate() {
    // The selection is computed here, so doValidate later works on exactly the items chosen at
    // pre-validation.
    m_itemsToUpdate = getItemsToUpdate();

    PreValidationEvent e;
    boolean showErrorMsg = false;
    // Strict mode rejects -1 and 0 too, e.g. egress 0 fails with the egress field as offender. The
    // lenient branch passes -1 and 0 as no change and rejects e.g. -5.
    if (m_egressSpeedSetAtStartup && m_ingressSpeedSetAtStartup) {
      // Egress is checked before ingress, so when both are bad only the egress field is reported.
      if (m_egressSpeed <= 0) {
        e = new PreValidationEvent(false);
        e.setOffender(m_egressField);
        e.setTabTitle(m_tabTitleForSpeed);
        e.setItems(getItemInfos());
        showErrorMsg = true;
      }
      else if (m_ingressSpeed <= 0) {
        e = new PreValidationEvent(false);
        e.setOffender(m_ingressField);
        e.setTabTitle(m_tabTitleForSpeed);
        e.setItems(getItemInfos());
        showErrorMsg = true;
      }
      else {
        e = new PreValidationEvent(true);
      }
    }
    else {
      if (m_egressSpeed < -1) {
        e = new PreValidationEvent(false);
        e.setOffender(m_egressField);
        e.setTabTitle(m_tabTitleForSpeed);
        e.setItems(getItemInfos());
        showErrorMsg = true;
      }
      else if (m_ingressSpeed < -1) {
        e = new PreValidationEvent(false);
        e.setOffender(m_ingressField);
        e.setTabTitle(m_tabTitleForSpeed);
        e.setItems(getItemInfos());
        showErrorMsg = true;
      }
      else {
        e = new PreValidationEvent(true);
      }
    }

    if (showErrorMsg) {
      // The warning is posted to the Swing event thread and shows m_errorMsg; the pre-validation
      // event below is passed on without waiting for the dialog.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          OptionPane.showMessageDialog(m_cpi.getParentFrame(), m_errorMsg, OptionPane.WARNING_MESSAGE);
        }
      });
    }
    // Called for both accepted and rejected results, carrying the offender, tab title and items
    // when rejected.
    m_cpi.customPropertyPreValidated(e);
  }

  protected void doValidate() {
    makeChangesToSpeed();
    DatabaseInterface dsi = (DatabaseInterface) m_cpi.getServer()
        .getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
    if (dsi != null) {
      synchronized (m_setLock) {
        // Each set request waits for its confirmation event before the next one is sent.
        for (int i = 0; i < m_itemsToUpdate.size(); i++) {
          if (m_itemsToUpdate.elementAt(i) instanceof DRPortInfo) {
            DRPortInfo port = (DRPortInfo) m_itemsToUpdate.elementAt(i);

            try {
              dsi.setPort(port, this);
              // Blocks until handleServerEvent notifies after the server confirms this port.
              m_setLock.wait();
            }
            catch (InterruptedException ie) {
              if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Interrupted", ie);
              }
            }
            catch (ServerException se) {
              // When setPort throws, wait is skipped and the next item is sent straight away.
              if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not set the map items", se);
              }
            }
          }
          else if (m_itemsToUpdate.elementAt(i) instanceof DRVPNInfo) {
            DRVPNInfo vpn = (DRVPNInfo) m_itemsToUpdate.elementAt(i);

            try {
              // The whole DRVPNInfo is sent, so both ends' bandwidths set in updateSpeeds reach
              // the server together.
              dsi.setVPN(vpn, this);
              m_setLock.wait();
            }
            catch (InterruptedException ie) {
              if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Interrupted", ie);
              }
            }
            catch (ServerException se) {
              if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not set the map items", se);
              }
            }
          }
        }
      }
    }
    // Called even when no database command object is found, so the caller always learns validation
    // ended.
    m_cpi.customPropertyValidated();
    return;
  }

  /**
   * Wakes the thread blocked in doValidate so it can send the next item.
   */
  public synchronized void handleServerEvent(final ServerEvent e) {
    if (e instanceof DatabaseSetConfirmEvent) {
      synchronized (m_setLock) {
        m_setLock.notify();
      }
    }
  }
}
