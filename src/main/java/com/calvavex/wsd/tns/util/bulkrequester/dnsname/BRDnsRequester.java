package com.calvavex.wsd.tns.util.bulkrequester.dnsname;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWDnsQueryInfo;
import com.calvavex.wsd.tns.server.network.NWGenQueryEvent;
import com.calvavex.wsd.tns.server.network.NWGenQueryEventInterface;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.data.FifoList;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Bulk requester that asks every configured DNS server for the name of each queued address. A
 * request finishes once all servers have replied. Any non-null name in a reply overwrites an
 * earlier one, so the last answering server wins.
 */
public class BRDnsRequester extends BRBulkRequester
  implements NWGenQueryEventInterface
{
  // var miembro
  private static Logger s_logger =
    Logger.getLogger(BRDnsRequester.class.getName());
    private NWNetworkAccessInterface m_nw;
    /**
     * Holds DRIpAddress entries; each queued address is queried against all of them.
     */
    private Vector m_servers;
    /**
     * Retries and timeout are passed unchanged to every lookup.
     */
    private int m_retries;
    private int m_timeout;

  // metodos
  public BRDnsRequester (
    int windowSize,
    int callbackBlockSize,
    CMCommandQueue queue,
    BRDnsEventInterface client,
    Vector servers, int retries, int timeout )
  {
    // se crea la superclase
    super ( windowSize, callbackBlockSize, queue, client );

    // se toma network access y se devuelve
    CFComponentFactory cf;
    cf = CFComponentFactory.getComponentFactory ();
    m_nw = (NWNetworkAccessInterface)cf.getComponent(
      "com.calvavex.wsd.tns.server.network.NWNetworkAccess", false );
    // A missing network layer is only logged; the constructor still completes.
    if ( m_nw == null )
      if ( s_logger.isEnabledFor(Level.ERROR) )
        s_logger.log(Level.ERROR,"Failed to get NW layer");

    // se almacenan daults
    m_retries = retries;
    m_timeout = timeout;

    // se copian servidores
    m_servers = servers;
  }

  // metodos templates implementados
  protected void doRequest ( BRRequest r )
  {
    // por cada servidor se crea una request
    BRDnsRequest dnsReq = ( BRDnsRequest ) r;
    // One lookup per server per address, so 3 servers and 10 addresses send 30 queries. The
    // request rides along as the query's data so the reply can find it.
    for ( int i = 0; i < m_servers.size(); ++i )
    {
      DRIpAddress serverIP = ( DRIpAddress ) m_servers.elementAt( i );

      // se crea y se envia	
      m_nw.getHostName (
        this,
        m_queue,
        dnsReq.getIpAddress(),
        serverIP,
        m_retries,
        m_timeout,
        r );
    }
  }

  /**
   * Drains the whole done list into one FIFO under its lock and delivers it to the client as a
   * single event.
   */
  protected void doCallbacks ()
  {
    // se crea un evento
    BRDnsEvent event =
      new BRDnsEvent (
         ( BRDnsEventInterface )m_client,
         m_queue  );

    // se entalla la que esta hecha
    synchronized ( m_doneList )
    {
      // se retiran todas las request devueltas
      FifoList fifo = new FifoList ();
      // Size is read once, so exactly the entries present when the lock was taken are moved.
      int size = m_doneList.getElementCount();
      for ( int i = 0; i < size; ++i )
      {
        fifo.push( m_doneList.pop() );
      }

      // se asigna
      event.setData( fifo );
    }

    // se ejecuta la operacion
    event.execute();
  }

  // metodos
  public void addRequest ( DRIpAddress ipAddress )
  {
    // se encola una request
    BRDnsRequest r =
      new BRDnsRequest (
        ipAddress,
        m_servers.size() );
    // The request starts with one pending reply per configured server.
    pendRequest ( r );
  }

  // Overridden
  public void handleGenQueryEvent ( NWGenQueryEvent event )
  {
    // se obtiene la request correspondiente
    BRDnsRequest r = ( BRDnsRequest ) event.getData();

    // se recupera los datos del evento
    NWDnsQueryInfo dnsInfo = ( NWDnsQueryInfo ) event.getQueryInfo();

    // si se tiene uno es el bueno
    if ( dnsInfo.getHostName() != null )
      r.setDnsName( dnsInfo.getHostName() );

    // si se dejo de trabajar se finaliza
    if ( r.decOutstandingReqs() == 0 )
      doneRequest( r );
  }


}
