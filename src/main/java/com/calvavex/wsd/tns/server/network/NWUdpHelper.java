package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The UDP server thread that handles all communications
 * with the local native UDP client process, NetUtil.
 */
public class NWUdpHelper extends CMThread implements CMEventInterface
{
    /* Constants */
    static private Logger s_logger =
            Logger.getLogger( NWUdpHelper.class.getName() );
    
    /**
     * DNS queries go straight to the server on this port, not through NetUtil. CMRun treats any
     * datagram from this source port as a DNS reply.
     */
    private static final int DNS_PORT = 53;
    
    /**
     * DNS request ids are drawn at random from this shared generator instead of being counted up.
     */
    private static final SecureRandom s_random = new SecureRandom();
    
    public static final int SHUTDOWN_COMMAND = 5;   /* shutdown UDP Helper server */
    
    public static final int ACKNOWLEDGE_COMMAND = 6;    /* ok to send local info */    
        
    /* Member variables */
    private DatagramSocket m_socket;                    /* helper socket */
    /**
     * The ephemeral port of m_socket. It is passed to NetUtil on its command line so NetUtil knows
     * where to send.
     */
    private int m_srcPort;                              /* local source port */
    private InetAddress m_localAddr;                    /* local loop back address */
    
    /**
     * Stays 0 until NetUtil sends its hello packet. Until then sendData skips local sends but
     * still registers the request and its timer.
     */
    private int m_destPort;                             /* helper destination port */    
    /**
     * Next id for NetUtil requests. It starts at 1 and never becomes 0, because id 0 marks
     * NetUtil's hello packet.
     */
    private int m_reqID;                                /* request identifier */
    
    /**
     * Both pending tables map a request id to the waiting event. Whichever of the reply path and
     * the timeout path removes the entry first, under the table's lock, owns the event.
     */
    private Hashtable m_pendingReqs;                    /* table of pending UDP requests */
    private short m_dnsReqID;                           /* request identifier for dns */
    private Hashtable m_pendingDnsReqs;                 /* table of pending DNS requests*/    
    
    private CMCommandQueue m_queue;                     /* event queue */
    private SHSchedulerInterface m_scheduler;           /* scheduler to use for timeouts */
    
    private NWGenQueryEventInterface m_localInfoClient; /* to notify with local info */
    
    /**
     * Guarded by this object's monitor. shutdownServer sets it and the receive loop clears it.
     */
    private boolean m_bPendingShutdown;                 /* trying to shutdown */
    
    /*==================================================================================
    public NWUdpHelper
        (
        CMCommandQueue queue,
        NWGenQueryEventInterface localInfoClient
        )
    ==================================================================================*/
    /**
     * The constructor.
     * 
     * @param queue The command queue for this instance.
     * @param localInfoClient The client to notify with local info.
     */
    public NWUdpHelper( 
            CMCommandQueue queue,
            NWGenQueryEventInterface localInfoClient )
    {
        super( "BT_NWUdpHelper Thread" );
        
        m_queue = queue;
        
        m_localInfoClient = localInfoClient;
        
        m_pendingReqs = new Hashtable();
        m_pendingDnsReqs = new Hashtable();
        // Ids start at 1 because a request id of 0 together with an 8-byte length is read as
        // NetUtil's hello.
        m_reqID = new Integer( 1 );
        // Random and never 0, see nextDnsReqID.
        m_dnsReqID = nextDnsReqID();
        m_bPendingShutdown = false;
        m_destPort = 0;

        // Set up the scheduler.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Timeout timers for every pending request are scheduled here and come back through
        // handleCommand.
        m_scheduler = (SHSchedulerInterface)
                    cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler",false );
        
        // The socket is only created once the thread runs CMRun. Until then m_socket is null and
        // every query method returns false.
        start();
    }

    /*==================================================================================
    public void CMRun
        (
        )
    ==================================================================================*/
    /**
     * Waits on the socket for response for network query.
     */
    public void CMRun()
    {           
        byte[] data;
        DatagramPacket packRec, packet;
        NWGenQueryEvent event;
        NWGenQueryInfo queryInfo;
        InetAddress recAddr;
        byte[] ackData;
        NWGenQueryEvent localInfoEvent;
        String execCmd;
        Integer hash;
        Short dnsHash;
        String show;
        
        /* create the server */
        
        try {
        
            // Bound to any free local port. The same socket sends to NetUtil and to DNS servers,
            // and receives from both.
            m_socket = new DatagramSocket();
            m_srcPort = m_socket.getLocalPort();
            m_localAddr = InetAddress.getByName("127.0.0.1");
        
            /* start the native udp client */
            
            show = NWNetworkAccess.getDefaultString("netutil_visible",
                "false");
            // NetUtil gets "S" when netutil_visible is "true" and "H" otherwise. Any other setting
            // counts as "H".
            show = show.equals( "true" ) ? "S" : "H";
            
            execCmd = new String("NetUtil " + show + " " + m_srcPort);
        
            try
            {
               // A failed start is only logged and the loop below still runs. With no NetUtil, no
               // hello arrives and m_destPort stays 0.
               Runtime.getRuntime().exec(execCmd); 
            }
            catch ( Exception e )
            {
                if ( s_logger.isEnabledFor( Level.ERROR ))
                    s_logger.log( Level.ERROR,
                            "Failed to start NetUtil",
                            e );                
            }
        
            /* continuously wait for response from client */
            
            while ( true )
            {
                /* get packet */
                
                data = new byte[1024];
                
                // Datagrams longer than 1024 bytes are cut to this buffer size when received.
                packRec = new DatagramPacket(data, data.length);
                m_socket.receive(packRec);
                
                /* get data from packet */

                recAddr = packRec.getAddress();
                // This is the same array as data. Only its first getLength() bytes belong to this
                // packet.
                data = packRec.getData();        
                
                event = null;
                
                if ( packRec.getPort() == DNS_PORT )
                {
                   /* retrieve id */
                   
                   short reqID = (short)((short)data[0] & (short)0xff);
                   // The DNS id is read with data[0] as the low byte and data[1] as the high byte.
                   // For example, bytes 0x34, 0x12 give 0x1234. This must match how the keys in
                   // m_pendingDnsReqs are built.
                   reqID |= (((short) data[1] << 8) & (short)0xff00);
                   
                   /* check for pending DNS request */
                   
                   synchronized( m_pendingDnsReqs )
                   {                      
                       dnsHash = new Short( reqID );
                       // A reply whose source address differs from the queried server is not
                       // matched. The entry stays pending for the real reply or for its timeout.
                       event = (NWGenQueryEvent)m_pendingDnsReqs.get(dnsHash);
                   
                       /* reply must come from the server that was queried */
                       
                       if ( event != null && !isFromDnsServer( event, recAddr ) )
                           event = null;
                   
                       // Removing under the same lock as the lookup means a reply and its timeout
                       // in handleCommand cannot both claim the event.
                       if ( event != null  )
                           m_pendingDnsReqs.remove(dnsHash);
                   }
                }
                
                else
                {                
                    /* check for IP match */
                                    
                    if ( recAddr.equals(m_localAddr) && 
                            packRec.getLength() >= 4 )
                    {
                        boolean pendingShutdown;
                        int reqID;
                        
                        /* get request id
                         *
                         * Structure is as follows:
                         *
                         * Request ID from frameworks
                         */
                            
                         reqID = (int)data[0] & 0xff;
                         // The request id is a little-endian 32-bit value. For example, bytes 01
                         // 00 00 00 give id 1.
                         reqID |= (((int) data[1] << 8) & 0xff00);
                         reqID |= (((int) data[2] << 16) & 0xff0000);
                         reqID |= (((int) data[3] << 24) & 0xff000000);
                        
                         synchronized(this)
                         {                        
                             // Read under the monitor because shutdownServer sets the flag from
                             // another thread.
                             pendingShutdown = m_bPendingShutdown;
                         }
                         
                         // While a shutdown is pending, a bare 4-byte loopback packet is taken as
                         // NetUtil's answer. The flag is cleared, the waiting shutdownServer is
                         // woken, and the break ends this thread's loop.
                         if( packRec.getLength() == 4 && pendingShutdown  )
                         {
                             synchronized(this)
                             {
                                 /* shutting down */
                             
                                 m_bPendingShutdown = false;
                                 notifyAll();                            
                                 break;
                             }
                         }
                         
                         // NetUtil's hello is id 0 in exactly 8 bytes. Its source port becomes the
                         // destination for all later local requests.
                         if( reqID == 0 && packRec.getLength() == 8 )
                         {
                             /* start querying local machine for info */
                             
                             m_destPort = packRec.getPort();
                             
                             // An 8-byte header carrying ACKNOWLEDGE_COMMAND tells NetUtil it may
                             // now report local info.
                             ackData = new byte[8];
                             
                             NWGenQueryInfo.addHeader(
                                     ackData,
                                     ACKNOWLEDGE_COMMAND,
                                     0);
                             
                             packet = new DatagramPacket(
                                 ackData,
                                 ackData.length,
                                 m_localAddr,
                                 m_destPort );
                             
                             m_socket.send(packet);
                                                         
                             // Local info is requested only after the first hello. The client is
                             // cleared afterwards, so a later hello does not request it again.
                             if ( m_localInfoClient != null )
                             {
                                 localInfoEvent = new NWGenQueryEvent(
                                         m_localInfoClient,
                                         m_queue,
                                         null );
                                 
                                 int timeout = RetryTimeoutValueFactory.getInstance().
                                     getTopLevelLocalTimeoutValue();
                                 int retries = RetryTimeoutValueFactory.getInstance().
                                     getTopLevelLocalRetriesValue();
                                 
                                 // This runs on the receive thread after m_destPort is set, so
                                 // this request is actually sent to NetUtil.
                                 getLocalInfo(localInfoEvent, retries, timeout);
                                 m_localInfoClient = null;
                             }
                         }
                         
                        else
                        {    
                            /* check for pending event */
                       
                            synchronized( m_pendingReqs )
                            {                  
                                hash = new Integer( reqID );
                                event = (NWGenQueryEvent)m_pendingReqs.get(hash);
                        
                            // Removed inside the lock, so a timeout that fires now finds no entry
                            // and does nothing.
                            if ( event != null  )
                                m_pendingReqs.remove(hash);
                            }
                        }
                    }
                }

                /* process data */
        
                if ( event != null  )
                {                   
                    /* cancel timeout */
                
                    if ( event.getTimerObj() != null )
                        m_scheduler.unscheduleCallback( event.getTimerObj() );

                    /* get return data */
                    
                    queryInfo = event.getQueryInfo();
                    // Only the received length is decoded, not the whole 1024-byte buffer. The
                    // timer was unscheduled just before. A timer that still fires finds the entry
                    // gone in handleCommand.
                    queryInfo.decodeData(data, packRec.getLength());
                    
                    /* execute event */
                
                    event.execute();
                }
            }
        
        } catch (IOException e)
        {
            // Any socket error ends the receive loop and the thread. Later replies and the
            // shutdown answer are then never read.
            if ( s_logger.isEnabledFor( Level.ERROR ))
                s_logger.log( Level.ERROR,
                        e.toString(),
                        e );            
        }
        finally
        {
            if ( m_socket != null )
                m_socket.close();
        }
    }
        
    /*==================================================================================
    boolean attemptTcpConnection
        (
        NWGenQueryEvent event, 
        DRIpAddress addr, 
        int portNum, 
        int timeout, 
        int retries 
        )
    ==================================================================================*/
    /**
     * Sends a TCP connection attempt query to the helper.
     * 
     * @param event The event that started the call.
     * @param addr The IP address to attempt a connection to.
     * @param portNum The port to attempt to connect on.
     * @param timeout The timeout length to use.
     * @param retries The number of retries to attempt.
     * 
     * @return True if the query was sent, false otherwise.
     */
    boolean attemptTcpConnection( 
            NWGenQueryEvent event, 
            DRIpAddress addr, 
            int portNum, 
            int timeout,
            int retries )
    {
        NWTcpQueryInfo queryInfo;
        boolean bSent = false;
        
        // Before the socket exists, the event is left untouched and false is returned.
        if ( m_socket != null )
        {
            // The query info goes on the event before sendData, which reads it to build the packet
            // and the timeout.
            queryInfo = new NWTcpQueryInfo( addr, portNum, timeout, retries );
            
            event.setQueryInfo( queryInfo);
            
            bSent = sendData( event );
        }
        
        return bSent;
    } 
    
    /*==================================================================================
    boolean getMacAddress
        (
        NWGenQueryEvent event, 
        DRIpAddress addr, 
        int timeout 
        )
    ==================================================================================*/
    /**
     * Sends a MAC address query to the helper.
     * 
     * @param event           The event that started the call.
     * @param addr            The IP address.
     * @param timeout         The timeout length to use.
     * 
     * @return                True if the query was sent, false otherwise.
     */
    boolean getMacAddress( 
            NWGenQueryEvent event, 
            DRIpAddress addr, 
            int timeout )
    {        
        NWMacQueryInfo queryInfo;
        
        boolean bSent = false;
        
        if ( m_socket != null )
        {
            queryInfo = new NWMacQueryInfo( addr, timeout );            
            event.setQueryInfo( queryInfo);
            
            bSent = sendData( event );
        }
        
        return bSent;
    }
    
    /*==================================================================================
    boolean getHostName
        (
        NWGenQueryEvent event, 
        DRIpAddress hostIP,
        DRIpAddress dnsServer,
        int retries,
        int timeout
        )
    ==================================================================================*/
    /**
     * Sends a host name query to the DNS server.
     * 
     * @param event             The event that started the call.
     * @param hostIP            The IP address.
     * @param dnsServer         The IP address of the dns server.
     * @param retries           The retry value to use for the query
     * @param timeout           The timeout to use for the query
     * 
     * @return                  True if the query was sent, false otherwise.
     */
    boolean getHostName( 
            NWGenQueryEvent event, 
            DRIpAddress hostIP, 
            DRIpAddress dnsServer,
            int retries,
            int timeout )
    {        
        NWDnsQueryInfo queryInfo;
        
        boolean bSent = false;
        
        if ( m_socket != null )
        {
            queryInfo = new NWDnsQueryInfo( 
                    hostIP,
                    dnsServer,
                    retries,
                    timeout );
                
            event.setQueryInfo( queryInfo);
            
            bSent = sendData( event );
        }
        
        return bSent;
    }
    
    /*==================================================================================
    boolean getLocalInfo
        (
        NWGenQueryEvent event, 
        int retries,
        int timeout
        )
    ==================================================================================*/
    /**
     * Queries the local machine for information.
     * 
     * @param event             The event that started the call.
     * @param retries           The retry value to use for the query
     * @param timeout           The timeout to use for the query
     * 
     * @return                  True if the query was sent, false otherwise.
     */
    boolean getLocalInfo( 
            NWGenQueryEvent event,
            int retries,
            int timeout )
    {        
        NWLocalInfo queryInfo;
        
        boolean bSent = false;
        
        if ( m_socket != null )
        {
            queryInfo = new NWLocalInfo(
                    retries,
                    timeout );
                
            // NetUtil is given the loopback address as the local IP.
            queryInfo.setLocalIp(m_localAddr.getHostAddress());
            event.setQueryInfo( queryInfo );
            
            bSent = sendData( event );
        }
        
        return bSent;
    }
    
    /*==================================================================================
    void shutdownServer
        (
        )
    ==================================================================================*/
    /**
     * Shuts down the UDP helper server.
     */
    void shutdownServer( )
    {
        // There is nothing to stop before CMRun has created the socket.
        if ( m_socket == null )
            return; /* not running */

        try
        {
            synchronized ( this )
            {
                // Set before sending so the receive loop recognises NetUtil's 4-byte answer as the
                // shutdown reply.
                m_bPendingShutdown = true;
            }
            
            byte[] data = new byte[8];
            
            NWGenQueryInfo.addHeader(
                    data, SHUTDOWN_COMMAND, 0);
            
            DatagramPacket packet = new DatagramPacket(
                    data, data.length, m_localAddr, m_destPort );
            
            // The send and the wait happen while holding the monitor. The receive loop's notifyAll
            // needs the same monitor, so it cannot run before wait begins.
            synchronized( this )
            {
                m_socket.send(packet);
                
                try
                {
                    // Waits at most 500 ms. The method returns whether or not NetUtil answered.
                    wait(500);
                }
                catch( InterruptedException iex )
                {
                    // Just continue.
                }
            }
        }
        catch( IOException ex )
        {
            // Ignore because we are shutting down anyway.
        }
    }
        
    /*==================================================================================
    public void handleCommand
        (
        CMEvent event
        )
    ==================================================================================*/
    /**
     * Handles timeout events by retrying or notifying the calling client.
     * 
     * @param event The timeout event.
     */
     public void handleCommand(
             CMEvent event )
     {
        NWGenQueryEvent queryEvent = null;
        Integer reqid = null;
        Short dnsReqid = null;
         
        try
         {
             // Timer data is an Integer for NetUtil requests and a Short for DNS requests. The
             // failed cast is how a DNS timeout is recognised.
             reqid = (Integer) event.getData();
         }
         catch ( ClassCastException e )
         {
             /* this is a dns request */
             
             dnsReqid = (Short) event.getData();
         }
        
        /* if this is UDP request, clean up the udp server */
        
        if ( reqid != null )
        {        
            synchronized( m_pendingReqs )
            {
                // No entry means the reply already arrived, and the timeout is ignored.
                queryEvent = (NWGenQueryEvent)m_pendingReqs.get(reqid);
                
                if ( queryEvent != null  )
                {
                    m_pendingReqs.remove(reqid);                
                    
                    /* cancel request on server, only for TCP queries */
                    
                    try
                    {        
                        // The cast fails for anything but a TCP query, so only TCP queries get a
                        // cancel sent to NetUtil.
                        NWTcpQueryInfo queryInfo = (NWTcpQueryInfo)queryEvent.getQueryInfo();

                        // The cancel is an 8-byte header with command 2 and the timed-out request
                        // id.
                        byte[] data = new byte[8];
            
                        /* 2 is the cancel command */
                        NWGenQueryInfo.addHeader(
                                data,
                                NWGenQueryInfo.TCP_CANCEL,
                                reqid.intValue() );
            
                        DatagramPacket packet = new DatagramPacket(
                                data,
                                data.length,
                                m_localAddr,
                                m_destPort);
        
                        m_socket.send(packet);
                    
                    } catch(ClassCastException e)
                    { /* don't do anything */ }
                    
                    catch(IOException ex)
                    {
                        // Needed to satisfy compiler.
                    }
                }
            }
        }
        else
        {
            /* if this is DNS request, clean up hashtable */
            
            synchronized( m_pendingDnsReqs )
            {
              queryEvent = (NWGenQueryEvent)m_pendingDnsReqs.get(dnsReqid);
              
              if ( queryEvent != null )
                  m_pendingDnsReqs.remove(dnsReqid);
           }
        }
            
        // A retry goes through sendData again, so it gets a fresh request id and a new timer. A
        // reply to the old id no longer matches.
        if ( queryEvent != null )
        {
            /* get timeout */

            if ( queryEvent.getQueryInfo().canRetry() )
            {
                /* send event again */
                
                sendData(queryEvent);
            }
            else
            {         
                // With no retries left, the event is run once flagged as a timeout.
                queryEvent.setIsTimeout(true);
            
                queryEvent.execute();
            }
        }
     }
     
     /*=============================================================================
     private boolean sendData
         (
         NWGenQueryEvent queryEvent 
         ) 
     =============================================================================*/
     /** 
      * Sends query data to native UDP helper client.
      * 
      * @param queryEvent The event that started the call.
      * @return True if data was sent, false otherwise.
      */
     private boolean sendData(
             NWGenQueryEvent queryEvent)
     {
         boolean bSent = false;
         CMEvent timer = null;
         
         // DNS queries bypass NetUtil and go to the named server on port 53. Every other query
         // type goes to NetUtil over loopback.
         if ( queryEvent.getQueryInfo() instanceof NWDnsQueryInfo )
         {   
             /* send a dns request */
             
             NWDnsQueryInfo queryInfo = (NWDnsQueryInfo)queryEvent.getQueryInfo();
             
             synchronized( m_pendingDnsReqs )
             {
                 // Building the packet, registering the id and picking the next id all happen
                 // under one lock, so two senders never share an id.
                 short reqID = m_dnsReqID;
                 
                 byte[] data = queryInfo.constructData(reqID);
                 
                 try
                 {
                     InetAddress ipAddr = InetAddress.getByName(queryInfo.getServerAddress().toString());
                     DatagramPacket packet = new DatagramPacket(
                         data,
                         data.length,
                         ipAddr,
                         DNS_PORT);
                 
                     // Send failures are only logged. The request is still registered with a
                     // timer, so the failure shows up as a timeout or a retry.
                     m_socket.send(packet);
                 }
                 
                 catch (UnknownHostException e)
                 {
                     if ( s_logger.isEnabledFor( Level.WARN ))
                         s_logger.log( Level.WARN,
                                 "Invalid IP adddress",
                                 e );
                 }
                 catch (IOException e)
                 {
                     if ( s_logger.isEnabledFor( Level.WARN ))
                         s_logger.log( Level.WARN,
                                 "Failed to send UDP packet.",
                                 e );
                 }

                 /* setup hashtable containing request */
                 
                 m_pendingDnsReqs.put(m_dnsReqID, queryEvent);
                 
                 /* setup timer */
                 
                 timer = new CMEvent(this, m_queue);
                 // The Short key tells handleCommand that this timer belongs to a DNS request.
                 timer.setData(m_dnsReqID);
                 
                 /* choose next req id, not in use and never 0 */
                 
                 do
                 {
                     // The next id is random, non-zero and not already pending. The loop could
                     // only spin if all 65535 non-zero ids were pending at once.
                     reqID = nextDnsReqID();
                 }
                 while ( m_pendingDnsReqs.containsKey( new Short(reqID) ) );
                         
                 m_dnsReqID = new Short(reqID);
             }
         }
         else
         {             
             synchronized( m_pendingReqs )
             {
                 int reqID = m_reqID;
                 
                 byte[] data = queryEvent.getQueryInfo().constructData(reqID);
                 
                 // Check that the UDP server is valid.
                 try
                 {
                     // Until NetUtil's hello sets m_destPort, nothing is sent. The request still
                     // waits and times out normally.
                     if ( ( m_socket != null ) && ( m_destPort != 0 ) )
                     {
                         DatagramPacket packet = new DatagramPacket(
                             data, data.length, m_localAddr, m_destPort);
                 
                         m_socket.send(packet);
                     }
                 }
                 catch (IOException e)
                 {
                     if ( s_logger.isEnabledFor( Level.WARN ))
                         s_logger.log( Level.WARN,
                                 "Failed to send UDP packet.",
                                 e );
                 }

                 /* setup hashtable containing request */
                 
                 m_pendingReqs.put(m_reqID, queryEvent);
                 
                 /* setup timer */
                 
                 timer = new CMEvent(this, m_queue);
                 // The Integer key tells handleCommand that this is a NetUtil request.
                 timer.setData(m_reqID);
        
                 /* increment req id */
                 
                 reqID += 1;
        
                 /* cannot start at 0 */
                         
                 if ( reqID == 0 )
                     reqID = 1;
                        
                 // Past Integer.MAX_VALUE the id wraps to negative values. The step from -1 to 0
                 // is skipped to 1, so 0 stays reserved for the hello.
                 m_reqID = new Integer(reqID);
             }
         }
         
         /* setup callback */

         m_scheduler.scheduleCallback(
             timer,
             queryEvent.getQueryInfo().getTimeout(),
             false);
    
         // The timer is kept on the event so a reply can unschedule it.
         queryEvent.setTimerObj(timer);
         
         // Once here, the request counts as sent even if the socket send above failed.
         bSent = true;            
         
         return bSent;
     }
     
     /**
      * Returns a random non-zero DNS request identifier.
      */
     private static short nextDnsReqID()
     {
         short id;
         
         do
         {
             // The cast keeps the low 16 bits of the random int. For example, 0x00010000 gives 0,
             // which is drawn again.
             id = (short) s_random.nextInt();
         }
         while ( id == 0 );
         
         return id;
     }
     
     /**
      * Checks that a DNS reply came from the server the query was sent to.
      */
     private boolean isFromDnsServer(
             NWGenQueryEvent event,
             InetAddress recAddr )
     {
         try
         {
             // Events in m_pendingDnsReqs always carry NWDnsQueryInfo, because sendData files only
             // those there.
             NWDnsQueryInfo queryInfo = (NWDnsQueryInfo)event.getQueryInfo();
             InetAddress server =
                     InetAddress.getByName(queryInfo.getServerAddress().toString());
             
             return server.equals( recAddr );
         }
         catch ( UnknownHostException e )
         {
             // If the server's address cannot be resolved, the reply is rejected and the entry
             // waits for its timeout.
             return false;
         }
     }
     
}
