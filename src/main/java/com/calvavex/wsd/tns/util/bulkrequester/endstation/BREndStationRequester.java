package com.calvavex.wsd.tns.util.bulkrequester.endstation;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.endstationclient.ESEndStationClient;
import com.calvavex.wsd.tns.util.endstationclient.ESEndStationEvent;
import com.calvavex.wsd.tns.util.endstationclient.ESEndStationEventInterface;
import com.calvavex.wsd.tns.util.endstationclient.ESEndStationInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Bulk requester that polls end stations. Replies are matched to in-flight requests by IP address,
 * not by request identity.
 */
public class BREndStationRequester extends BRBulkRequester
  implements ESEndStationEventInterface
{
  // var miembro
  private static Logger s_logger =
    Logger.getLogger(BREndStationRequester.class.getName());
  private ESEndStationClient m_esClient;  
    private ESEndStationInterface m_es;

    // metodos
  public BREndStationRequester( int windowSize,
    int callbackBlockSize,
    CMCommandQueue queue,
    BREndStationEventInterface client )
  {
    // se crea la superclase
    super ( windowSize, callbackBlockSize, queue, client );

    CFComponentFactory cf;
    cf = CFComponentFactory.getComponentFactory ();
    m_es = (ESEndStationInterface)cf.getComponent (
      "com.calvavex.wsd.tns.util.endstationclient.ESEndStation", false );
      try { m_queue.sleep( 6000 ); } catch( Exception e ) {} //Wait for ES to startup
      if ( m_es == null )
      {
         if ( s_logger.isEnabledFor(Level.ERROR) )
            s_logger.log(Level.ERROR,"Failed to get ES layer");
         throw new IllegalStateException( "Failed to get ES layer" );
    }
  }

  // metodos templates implementados
  protected void doRequest( BRRequest r )
  {
    // No request object goes with the poll, so the reply's address is the only way to find the
    // request.
    m_es.pollNode( this, m_queue, ((BREndStationRequest)r).getIpAddress(),
    ((BREndStationRequest)r).getRetries(), ((BREndStationRequest)r).getTimeout(),
    ((BREndStationRequest)r).getNetBiosOnly());
  }

  protected void doCallbacks()
  {
    // se crea un evento
    BREndStationEvent event =
      new BREndStationEvent (
        ( BREndStationEventInterface )m_client,
        m_queue );

    // se entalla la que esta hecha
    synchronized ( m_doneList )
    {
      // se retiran todas las request devueltas
      FifoList fifo = new FifoList ();
      // Count taken once; every entry done at lock time moves into a single event.
      int size = m_doneList.getElementCount();
      for ( int i = 0; i < size; ++i )
      {
        fifo.push( m_doneList.pop() );
      }

      // se asigna
      event.setData( fifo );
    }

    // se espera que se llegue correctamente
    event.execute ();
  }

  // metodos
  public void addRequest( DRIpAddress ipAddress, int retries, int timeout , boolean bNetBIOSOnly)
  {
    // se encola una request
    BREndStationRequest r =
      new BREndStationRequest( ipAddress, retries, timeout , bNetBIOSOnly);
    pendRequest( r );
  }

  // metodos de callback implementados
  public void handleEndStationEvent( ESEndStationEvent e )
  {
    // se obtiene la direcciones asociadas
    DRIpAddress a = e.getAddress();

    // se buscan todas las request asociadas
    Vector v = new Vector();

    // Matches are only collected while the lock is held. doneRequest runs after it is released, so
    // the doing list does not change while its cursor walks it.
    synchronized( m_doingList )
    {
      m_doingList.gotoFirst();
      // Count is fixed before the walk; the cursor advances with gotoNext on each step.
      for ( int count = m_doingList.getElementCount(), i = 0;
        i < count;
        m_doingList.gotoNext(), ++i )
      {
        // Every in-flight request for the replied address matches, so duplicates of one address
        // all complete from one reply.
        if ( ( ( BREndStationRequest )m_doingList.getElement() )
          .getIpAddress().compareTo( a ) == 0 )
        {
          // se saca la request atendida y se coloca en el vector
          BREndStationRequest r =
          ( BREndStationRequest )m_doingList.getElement();
          r.setEndStationEvent( e );
          v.addElement( r );
        }
      }
    }

    // se quitan de la lista atendida y se pasaran a la lista done
    int s = v.size();
    // A reply for an address with no in-flight request changes nothing.
    for ( int i = 0; i < s; ++ i )
      doneRequest( ( BREndStationRequest )v.elementAt( i ) );
  }
}
