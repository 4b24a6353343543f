/*
 * Polls SNMP statistics for one repeater port and keeps them in a single data row keyed by the
 * port's index. find() loads the lookup values into this object's own fields and, unless
 * matchingDataSourceAlreadyKnown reports a match, creates a private instance. That instance builds
 * its row from the static template and registers it in m_rowData. When a response arrives,
 * responseReceived finds its pending request and updates each requested column once. It then gives
 * every listener the result set. The nested value classes turn raw varbinds into counters, a
 * utilization figure derived from octet and frame deltas, boolean port states and a
 * MauMediaAvailable value.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWCounter;
import com.calvavex.wsd.tns.server.network.NWInteger;

import java.util.Enumeration;
import java.util.Vector;

/** This class is used to obtain statistics for a repeater port over a period of time.
  *
*/
public class RepeaterPort
      extends MIBDataSource 
      implements RepeaterPortHome
{
   /**
    * Prefix used by getOIDsForClient to pick out the media-available OID among the OIDs requested
    * for a client.
    */
   private static final SNMPOID MAU_MEDIA_AVAILABLE =
         new SNMPOID( "rpMauMediaAvailable" );

   /**
    * This port's own row, created from the template in the constructor and also stored in
    * m_rowData, which is what the result set iterates.
    */
   private RepeaterPortEntryImpl m_dataRow;
   /**
    * Two-part index of unit number then port number; it is the key in m_rowData, the only index
    * returned for any client, and part of the equality test.
    */
   private SNMPOID m_index;
   private DRInterfaceIfc m_interfaceInfo;

   /**
    * Row built once in the static block; every instance's row is created from it, so the columns
    * and value types added there decide what every getter can cast to.
    */
   private static final RepeaterPortEntryImpl s_templateRow;

   /**
    * Scratch list of columns already updated while one response is processed; it is static, so
    * every RepeaterPort instance shares the same list.
    */
   private static final Vector s_valsUpdated = new Vector(5);

   /** Construct a new data source. */
   public RepeaterPort()
   {
   }

   /** Construct the data source.
    *  @param addr The address of the device to use.
    *  @param mgmtInfo The management info for this device. 
    *  @param monitoredInterface The interface that is to be monitored by this data source.
    *  @param index The index of the port.
    */
   private RepeaterPort(DRIpAddress addr, DRMgmtInfo mgmtInfo, DRInterfaceIfc monitoredInterface,
        SNMPOID index )
   {
      super(  addr, mgmtInfo );
      m_interfaceInfo = monitoredInterface;
      m_index = index;
      // The row must exist before it is put into m_rowData, because responseReceived reads values
      // from m_dataRow and hands m_rowData to listeners.
      m_dataRow = new RepeaterPortEntryImpl( this, s_templateRow );
      m_rowData.put( m_index, m_dataRow );
   }

   /* (non-Javadoc)
    * @see com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortHome#find(com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress, com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo, com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc, com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback)
    */
   public void find( DRIpAddress addr, DRMgmtInfo mgmtInfo, DRInterfaceIfc monitoredInterface,
           NetworkDataSourceHomeCallback client )
   {
      // The lookup values below overwrite this home object's fields, and both
      // matchingDataSourceAlreadyKnown and the new RepeaterPort read them from there.
      initializeFindOperation();

      // see if we have a data source already configured
      // for this server and interface
      m_address = addr;
      m_mgmtInfo = mgmtInfo;
      m_interfaceInfo = monitoredInterface;
      // Index example: an interface with unit 2 and port 7 gives the OID 2.7, which equals() then
      // compares between sources.
      m_index = new SNMPOID( new long[]{ monitoredInterface.getUnitNum(), monitoredInterface.getPortNum()} );

      // The client is recorded before finishedFindOperation is called, so it is already registered
      // when the find completes.
      m_homeClients.addElement( client );

      // manually determine which data sources match
      if( !matchingDataSourceAlreadyKnown() )
      {
         // A new source is added only when no matching one is known; it takes the address,
         // management info, interface and index set just above.
         m_dataSourcesFound.addElement( new RepeaterPort( m_address, m_mgmtInfo, m_interfaceInfo, m_index ) );
      }

      finishedFindOperation( null );

   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   public boolean equals(Object obj)
   {
      // Any object that is not a RepeaterPort, including null, is unequal.
      if( ! (obj instanceof RepeaterPort) )
      {
         return false;
      }

      RepeaterPort dataSource = (RepeaterPort) obj;
      boolean equal = false;

      // Equal only when the address, the management info (via mgmtInfoEqual) and the index all
      // match; a null index on this object makes the result false.
      equal = ( m_address.equals( dataSource.m_address ) && mgmtInfoEqual(dataSource.m_mgmtInfo ) 
            && m_index != null && m_index.compareTo( dataSource.m_index ) == 0 );

      return equal;
   }

   protected SNMPOID[] getIndicesForClient( PolledDataListener client )
   {
      SNMPOID[] indices = new SNMPOID[1];

      // Each client is given exactly this port's index, whatever columns it asked for.
      indices[0] = m_index;

      return indices;
   }

   public void responseReceived( SNMPPDU response, SNMPPDU nextRequest )
   {
      PendingRequest pendingReq = null;

      Enumeration requests = m_pendingRequests.elements();

      // Finds the pending request by reference identity with the response object, not by content.
      while( requests.hasMoreElements() )
      {
         pendingReq = (PendingRequest) requests.nextElement();
         if( pendingReq.m_request == response )
         {
            break;
         }
      }

      // no point in trying to process the response if the device
      // was not found on the network....
      if( processAnyResponseErrors( response, pendingReq.m_listeners ) )
      {
         // On an error response the request is dropped and no listener is updated or notified.
         m_pendingRequests.removeElement( pendingReq );
         return;
      }

      // tell all the listeners that their data was updated
      s_valsUpdated.clear();
      Enumeration listenerElements = pendingReq.m_listeners.elements();
      while( listenerElements.hasMoreElements() )
      {
         PolledDataListener listener = (PolledDataListener)listenerElements.nextElement();

         // listeners might overlap on columns so we need
         // to check and see if our columns have already
         // been updated during a previous listener

         // update the listener's columns in the data row
         for( int i=0; i < listener.getColumns().length; i++ )
         {
            MIBColumnDesc col = (MIBColumnDesc) listener.getColumns()[i];

            // Worked case: if listener A wants Frames and Utilization and listener B wants
            // Utilization and Operational, Utilization is updated only once. Updating it twice
            // from the same response would make PortUtilization shift its previous counters onto
            // the current ones.
            if( !s_valsUpdated.contains( col ) )
            {
               s_valsUpdated.addElement( col );
               MIBDataValue value = (MIBDataValue) m_dataRow.getColumnInstance( col );

               // Each value object scans the whole varbind list and picks out its own OIDs by
               // prefix, so the order of varbinds in the response does not matter.
               value.update( response.getVarBinds(), response.getSysUpTime()  );
            }
         }

         // The iterator is reset before each listener so every listener reads the row set from the
         // start.
         m_resultSet.setIterator(  m_rowData.elements() );
         listener.newData( m_resultSet );
      }

      // The request is removed only after all its listeners have been notified.
      m_pendingRequests.removeElement( pendingReq );

   }

   /**
    * The OID list comes from the superclass and is changed in place. Only the first OID starting
    * with the media-available prefix gets a trailing 1 appended, because the loop stops after the
    * first match.
    */
   protected SNMPOID[] getOIDsForClient( PolledDataListener client )
   {
      // need to add an index to the availability oid first. This is because it is
      // contained in a different scalar group so it wont be picked up automatically
      SNMPOID[] oids = super.getOIDsForClient( client );

      // for some reason we need to add the index of 1 on to the end of the availability
      // oid to get it to work.
      // they are the only oids that need a longer index
      for (int i = 0; i < oids.length; i++)
      {
         if( oids[i].startsWith( MAU_MEDIA_AVAILABLE ) )
         {
            oids[i].append( 1L );
            break;
         }
      }
      return oids;
   }
   

   /**
    * Typed view of one port's row. Each getter looks up a value by its column descriptor and casts
    * it to the class added for that column in the static block. Changing a column's value class
    * there without changing the getter would make the cast fail.
    */
   static class RepeaterPortEntryImpl
      extends NetworkDataRowImpl
      implements RepeaterPortEntry
   {
      /**
       * Used only to build the static template row, which has no data source.
       */
      RepeaterPortEntryImpl()
      {
      }

      RepeaterPortEntryImpl( NetworkDataSource source, NetworkDataRowImpl template )
      {
         super( source, template );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getReadableFrames()
       */
      public Counter getReadableFrames()
      {
         return( (Counter) getValue( RepeaterPortEntry.ReadableFrames ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getReadableOctets()
       */
      public Counter getReadableOctets()
      {
         return( (Counter) getValue( RepeaterPortEntry.ReadableOctets ) );
     }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getFCSErrors()
       */
      public Counter getFCSErrors()
      {
         return( (Counter) getValue( RepeaterPortEntry.FCSErrors ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getAlignmentErrors()
       */
      public Counter getAlignmentErrors()
      {
         return( (Counter) getValue( RepeaterPortEntry.AlignmentErrors ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getFrameTooLongs()
       */
      public Counter getFrameTooLongs()
      {
         return( (Counter) getValue( RepeaterPortEntry.FrameTooLongs ) );
     }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getShortEvents()
       */
      public Counter getShortEvents()
      {
         return( (Counter) getValue( RepeaterPortEntry.ShortEvents ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getRunts()
       */
      public Counter getRunts()
      {
         return( (Counter) getValue( RepeaterPortEntry.Runts ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getCollisions()
       */
      public Counter getCollisions()
      {
         return( (Counter) getValue( RepeaterPortEntry.Collisions ) );
     }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getLateEvents()
       */
      public Counter getLateEvents()
      {
         return( (Counter) getValue( RepeaterPortEntry.LateEvents ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getVeryLongEvents()
       */
      public Counter getVeryLongEvents()
      {
         return( (Counter) getValue( RepeaterPortEntry.VeryLongEvents ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getDataRateMismatches()
       */
      public Counter getDataRateMismatches()
      {
         return( (Counter) getValue( RepeaterPortEntry.DataRateMismatches ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getAutoPartitions()
       */
      public Counter getAutoPartitions()
      {
         return( (Counter) getValue( RepeaterPortEntry.AutoPartitions ) );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getTotalErrors()
       */
      public Counter getTotalErrors()
      {
         return( (Counter) getValue( RepeaterPortEntry.TotalErrors ) );
     }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getUtilization()
       */
      public double getUtilization()
      {
         // Returns 0.0 until PortUtilization has received two updates, since the first update only
         // records starting counters.
         return(  ((PortUtilization)getValue( RepeaterPortEntry.Utilization )).getValue() );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getOperational()
       */
      public boolean getOperational()
      {
         return(  ((Operational)getValue( RepeaterPortEntry.Operational )).getValue() );
     }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getAutoPartitioned()
       */
      public boolean getAutoPartitioned()
      {
         return(  ((AutoPartitioned)getValue( RepeaterPortEntry.AutoPartitioned )).getValue() );
      }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getEnabled()
       */
      public boolean getEnabled()
      {
         return(  ((Enabled)getValue( RepeaterPortEntry.Enabled )).getValue() );
     }

      /* (non-Javadoc)
       * @see RepeaterPortEntry#getMauMediaAvailable()
       */
      public MauMediaAvailable getMauMediaAvailable()
      {
         return(  ((MediaAvailable)getValue( RepeaterPortEntry.MauMediaAvailable )).getValue() );
     }
   }

   /**
    * Derives port utilization from successive readings of readable octets and frames. Current and
    * previous counters and sysUpTime are kept, and the calculator is given their deltas.
    */
   static class PortUtilization
      extends MIBDataValue
   {
      private UtilizationCalculator m_calculator;
      private double m_value = 0.0;
      private long   m_octetsReceived = 0;
      private long   m_octetsReceivedPrev = 0;
      private long   m_framesReceived = 0;
      private long   m_framesReceivedPrev = 0;
      private long   m_time = 0;
      private long   m_timePrev = 0;
      private long   m_portSpeed;
      private boolean m_firstUpdate = true;

      public PortUtilization( ColumnDesc desc )
      {
         super(  desc );
      }

      protected void initialise()
      {
         // obtain the correct calculator for this device
         m_calculator = 
            UtilizationCalculatorFactory.getCalculator( getInterface() );
         
         // An egress speed of -1 is treated as unknown and replaced below with 10,000,000 bits per
         // second.
         m_portSpeed = getInterface().getEgressSpeed();

         //  if the speed is unknown then use the default of 10Mb
         m_portSpeed = m_portSpeed != -1 ? m_portSpeed : 10000000L;
      }

      private DRInterfaceIfc getInterface()
      {
         // Assumes the value's data source is a RepeaterPort; the cast fails for any other source.
         return ( ( RepeaterPort )getDataSource() ).getInterface();
      }

      /**
       * The previous readings must be shifted before the current ones are overwritten. After a
       * detected device reset they are zeroed instead, so the next delta is measured from zero.
       */
      public void update( Vector varBinds, long sysUpTime )
      {
         //	If it is the first update after device has reset set the prev values to zero.
         if ( DeviceResetDetector.hasDeviceReset( getDataSource().getDevice(), getReadCommunityString() ) )
         {
            m_octetsReceivedPrev = 0;
            m_framesReceivedPrev = 0;
            m_timePrev = 0;
         }
         else
         {
            m_octetsReceivedPrev = m_octetsReceived;
            m_framesReceivedPrev = m_framesReceived;
            m_timePrev = m_time;
         }

         m_time = sysUpTime;
         // Zeroed so that a response without an octets or frames varbind yields 0 rather than a
         // stale reading.
         m_octetsReceived = 0;
         m_framesReceived = 0;

         Enumeration elements = varBinds.elements();

         while( elements.hasMoreElements() )
         {
            SNMPVarBind vb = (SNMPVarBind) elements.nextElement();


            // Each varbind is matched to one counter only; the octets prefix is checked first.
            if( vb.getOID().startsWith( RepeaterPortEntry.ReadableOctets.getOID() ) )
            {
               m_octetsReceived = ((NWCounter)vb.getValue()).getLong();
            }

            else
            {
               if( vb.getOID().startsWith( RepeaterPortEntry.ReadableFrames.getOID() ))
               {
                  m_framesReceived = ((NWCounter)vb.getValue()).getLong();
               }
            }
         }

         // The first update only primes the counters, so m_value stays at its initial 0.0.
         if (m_firstUpdate)
         {
            m_firstUpdate = false;
         }
         else
         {
             // Example: octets going from 1000 to 6000 and sysUpTime from 100 to 600 give deltas
             // of 5000 octets over 500 ticks; the calculator combines them with the frame delta
             // and port speed.
             m_value = m_calculator.calculateUtilization( 
                    m_portSpeed, 
                    Counter32.getDelta( m_octetsReceived, m_octetsReceivedPrev ), 
                    Counter32.getDelta( m_framesReceived, m_framesReceivedPrev ),
                    true, 
                    Counter32.getDelta( m_time, m_timePrev ) ); 
         }
      }

      public String toString()
      {
         return "Utilization = " + m_value;
      }

      /**
       * Single-varbind updates are ignored; all parsing happens in the Vector version used by
       * responseReceived.
       */
      public void update( SNMPVarBind vb, long sysUpTime ) { }

      public double getValue()
      {
         return m_value;
      }
   }

   /**
    * Port operational status, read as true only for the integer 1. If no matching varbind arrives,
    * the previous value (initially false) is kept.
    */
   static class Operational
      extends MIBDataValue
   {
      private boolean m_value;

      public Operational( ColumnDesc desc )
      {
         super(  desc );
      }

      public void update( Vector varBinds, long sysUpTime )
      {
         Enumeration elements = varBinds.elements();

         while( elements.hasMoreElements() )
         {
            SNMPVarBind vb = (SNMPVarBind) elements.nextElement();

            if( vb.getOID().startsWith( RepeaterPortEntry.Operational.getOID() ) )
            {
               int val = ((NWInteger)vb.getValue()).getInt();

               // val = 1 is true
               m_value = val == 1;
            }
         }
      }

      public boolean getValue()
      {
         return m_value;
      }

      public void update( SNMPVarBind vb, long sysUpTime )  {}

      public String toString()
      {
         return m_value ?  "operational" : "not operational" ;
      }
   }

   /**
    * Auto-partition state, read as true only for the integer 2 and false for any other value.
    */
   static class AutoPartitioned
      extends MIBDataValue
   {
      private boolean m_value;

      public AutoPartitioned( ColumnDesc desc )
      {
         super(  desc );
      }

      public void update( Vector varBinds, long sysUpTime )
      {
         Enumeration elements = varBinds.elements();

         while( elements.hasMoreElements() )
         {
            SNMPVarBind vb = (SNMPVarBind) elements.nextElement();

            if( vb.getOID().startsWith( RepeaterPortEntry.AutoPartitioned.getOID() ) )
            {
               int val = ((NWInteger)vb.getValue()).getInt();

               // val = 2 is true
               m_value = val == 2;
            }
         }
      }

      public boolean getValue()
      {
         return m_value;
      }

      public void update( SNMPVarBind vb, long sysUpTime )  {}

      public String toString()
      {
         return m_value ?  "autoPartioned" : "not autoPartioned" ;
      }
   }

   /**
    * Admin status, read as true only for the integer 1; any other integer means disabled.
    */
   static class Enabled
      extends MIBDataValue
   {
      private boolean m_value;

      public Enabled( ColumnDesc desc )
      {
         super(  desc );
      }

      public void update( Vector varBinds, long sysUpTime )
      {
         Enumeration elements = varBinds.elements();

         while( elements.hasMoreElements() )
         {
            SNMPVarBind vb = (SNMPVarBind) elements.nextElement();

            if( vb.getOID().startsWith( RepeaterPortEntry.Enabled.getOID() ) )
            {
               int val = ((NWInteger)vb.getValue()).getInt();

               // val = 1 is true
               m_value = val == 1;
            }
         }
      }

      public boolean getValue()
      {
         return m_value;
      }

      public void update( SNMPVarBind vb, long sysUpTime )  {}

      public String toString()
      {
         return m_value ?  "enabled" : "disabled" ;
      }
   }

   /**
    * Holds the value MauMediaAvailable.fromValue maps the raw integer to; getValue returns null
    * until a matching varbind has been seen.
    */
   static class MediaAvailable
      extends MIBDataValue
   {
      private MauMediaAvailable m_value;

      public MediaAvailable( ColumnDesc desc )
      {
         super(  desc );
      }

      public void update( Vector varBinds, long sysUpTime )
      {
         Enumeration elements = varBinds.elements();

         while( elements.hasMoreElements() )
         {
            SNMPVarBind vb = (SNMPVarBind) elements.nextElement();

            if( vb.getOID().startsWith( RepeaterPortEntry.MauMediaAvailable.getOID() ) )
            {
               int val = ((NWInteger)vb.getValue()).getInt();

               m_value = MauMediaAvailable.fromValue( val );
            }
         }
      }

      public MauMediaAvailable getValue()
      {
         return m_value;
      }

      public void update( SNMPVarBind vb, long sysUpTime )  {}

   }

   /**
    * Used by PortUtilization to choose its calculator and port speed.
    */
   public DRInterfaceIfc getInterface()
   {
      return m_interfaceInfo;
   }

   /**
    * Defines the columns every repeater port row carries and the value class for each. The
    * Utilization descriptor names the readable octets and frames columns it is computed from.
    */
   static
   {
      s_templateRow = new RepeaterPortEntryImpl();

      s_templateRow.add( new Counter32( RepeaterPortEntry.ReadableFrames ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.ReadableOctets ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.FCSErrors ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.AlignmentErrors ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.FrameTooLongs ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.ShortEvents ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.Runts ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.Collisions ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.LateEvents ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.VeryLongEvents ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.DataRateMismatches ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.AutoPartitions ) );
      s_templateRow.add( new Counter32( RepeaterPortEntry.TotalErrors ) );
      // Utilization, operational, partition, admin and media columns use the nested classes below
      // rather than Counter32, so their getters cast to those classes.
      s_templateRow.add( new PortUtilization( RepeaterPortEntry.Utilization ) );
      s_templateRow.add( new Operational( RepeaterPortEntry.Operational ) );
      s_templateRow.add( new AutoPartitioned( RepeaterPortEntry.AutoPartitioned ) );
      s_templateRow.add( new Enabled( RepeaterPortEntry.Enabled ) );
      s_templateRow.add( new MediaAvailable( RepeaterPortEntry.MauMediaAvailable ) );
   }
}
