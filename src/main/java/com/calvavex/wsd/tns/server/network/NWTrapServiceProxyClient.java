/*
 * Runs a background thread that launches the external TrapServiceProxy helper and passes it the
 * port of a local UDP socket. It then receives the helper's datagrams in a loop. A handshake
 * packet records the helper's port and is acknowledged. Any other packet is parsed as
 * backslash-delimited trap text into an NWTrapServiceProxyInfo and sent on as an
 * NWTrapServiceProxyEvent. shutdownServer and the receive loop share m_bPendingShutdown under this
 * object's monitor, so a stop request and the helper's 4-byte reply end the loop.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NWTrapServiceProxyClient extends CMThread implements CMEventInterface 
{
	private static Logger s_logger = 
		Logger.getLogger(NWTrapServiceProxyClient.class.getName());

	private NWTrapServiceProxyEventInterface m_trapServiceProxyEventInterface;

	private DatagramSocket m_socket;

	private SHSchedulerInterface m_scheduler;

	private CMCommandQueue m_queue;

	/**
	 * m_srcPort is this socket's local port, handed to the helper on its command line; m_destPort
	 * is the helper's port, learned from the handshake packet.
	 */
	private int m_srcPort, m_destPort;

	/**
	 * Read and written only inside synchronized(this); shutdownServer sets it, and the receive
	 * loop clears it when it exits.
	 */
	private boolean m_bPendingShutdown;
	private InetAddress m_localAddr;

	/**
	 * The thread starts at the end of the constructor, so the queue and event target must already
	 * be assigned.
	 */
	public NWTrapServiceProxyClient(CMCommandQueue queue, 
		NWTrapServiceProxyEventInterface trapServiceProxyEventInteface)
	{
		super("BT_NWTrapServiceProxyClient Thread");
		m_queue = queue;
		m_bPendingShutdown = false;
		m_trapServiceProxyEventInterface = trapServiceProxyEventInteface;

		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_scheduler = (SHSchedulerInterface)
			cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);

		start();
	}

	public void CMRun()
	{
		try 
		{
			// No port is given, so the system picks a free one, which is then read back for the
			// helper's command line.
			m_socket = new DatagramSocket();

			m_srcPort = m_socket.getLocalPort();
			m_localAddr = InetAddress.getByName( "127.0.0.1" );
			
			String show = 
				NWNetworkAccess.getDefaultString("trapserviceproxy_visible", "false");
			
			// For example, with the setting absent and local port 51234 the command becomes
			// "TrapServiceProxy H 51234".
			show = show.equals("true") ? "S" : "H";
			String execCmd = new String("TrapServiceProxy " + show + " " + m_srcPort);
			
			// start the service application
			try
			{
				// A launch failure is only logged; the loop below still runs and waits for
				// packets.
				Runtime.getRuntime().exec(execCmd);
			}
			catch(Exception e)
			{
				if ( s_logger.isEnabledFor(Level.ERROR) )
					s_logger.log(Level.ERROR,"Failed to start TrapServiceProxy application", e);
			}

			while(true)
			{
				// A new 500-byte buffer for each packet; a longer datagram is cut to 500 bytes by
				// DatagramSocket.
				byte[] buffer = new byte[500];
				DatagramPacket packRec = new DatagramPacket( buffer, 500 );	

				m_socket.receive( packRec ); // waits for data here

				InetAddress recAddr = packRec.getAddress();
				// packects recd from other machine?
				byte[] data = packRec.getData();

				int port = packRec.getPort();	
				int len = packRec.getLength();

				if (recAddr.equals(m_localAddr)
					&& (len >=4))
				{
					// The request ID is little-endian: bytes 01 02 00 00 give 0x0201 = 513.
					int reqID = (data[0] & 0xFF);
					reqID |= ((data[1] << 8) & 0x0000FF00);
					reqID |= ((data[2] << 16) & 0x00FF0000);
					reqID |= ((data[3] << 24) & 0xFF000000);

					boolean pendingShutdown;

					synchronized(this)
					{
						pendingShutdown = m_bPendingShutdown;
					}

					// check for exit event
					if((len == 4)
						&& (pendingShutdown == true))
					{
						// notifyAll wakes shutdownServer, which is waiting on this monitor for at
						// most 500 ms.
						synchronized(this)
						{
							m_bPendingShutdown = false;
							notifyAll();
						}

						return;
					}
					else if((reqID == 0)
						&& (len == 8))
					{
						m_destPort = port;

						// send the ack packet
						byte[] ackData = new byte[8];
						NWGenQueryInfo.addHeader( ackData, 6 /*code*/, 0 /*reqID*/ );
					
						DatagramPacket packet = new DatagramPacket(
							ackData, ackData.length, m_localAddr, m_destPort);
					
						m_socket.send( packet );
					}
					else
					{
					
						// Each byte becomes one char with value 0 to 255, so the text keeps byte
						// values without any charset decoding.
						StringBuffer strBuff = new StringBuffer();
						
						for (int i=0,arrayLength = data.length; i<arrayLength; i++)
							strBuff.append((char)(data[i] & 0xFF));
						
						String dataStr = new String(strBuff.toString());

						processTrapInfo(dataStr);	
					}
				}
			}

		} 
		catch (IOException e)
		{
			if ( s_logger.isEnabledFor(Level.ERROR) )
				s_logger.log(Level.ERROR, e.toString(), e);
		}
		finally
		{
			// Runs on the exit reply and on any IOException, releasing the port.
			if (m_socket != null)
				m_socket.close();
		}
	}
 
	public void handleCommand(CMEvent event)
	{
		
	}

	/**
	 * Asks the helper to stop and blocks until the receive loop reports the exit reply, or for 500
	 * ms.
	 */
	void shutdownServer()
	{
		// m_socket is set only inside CMRun, so null means the thread never opened its socket.
		if(m_socket == null) // app didn't start
		{
			return;
		}

		try
		{

			synchronized(this)
			{
				m_bPendingShutdown = true;
			}
			
			byte[] data = new byte[8];
			NWGenQueryInfo.addHeader( data, 5 /*code*/, 0 /*reqID*/ );
		
			DatagramPacket packet = new DatagramPacket(
				data, data.length, m_localAddr, m_destPort);

			// dont get into a race condition, at least for
			// the max time interval equivalent to pinging the server one time
			
			synchronized(this)
			{	
				// The send and wait share one monitor hold. The receive thread cannot take the
				// exit branch's lock until wait releases it, so its notifyAll cannot arrive before
				// the wait starts.
				m_socket.send( packet );

				try
				{
					wait(500);
				}
				catch(InterruptedException iex)
				{
					// what can you do?
				}
			}
		}
		catch( IOException e )
		{
			
		}
	}

	private void processTrapInfo(String dataStr)
	{
		try
		{
			String delimiter = new String("\\");
			NWTrapServiceProxyInfo info = new NWTrapServiceProxyInfo();

			int firstDelimiterIndex = dataStr.indexOf(delimiter);

			// First field is enterprise OID
			firstDelimiterIndex++;
			// A missing delimiter makes indexOf return -1, and substring then throws
			// StringIndexOutOfBoundsException, which is caught below.
			int entOIDIndex = dataStr.indexOf(delimiter, firstDelimiterIndex);
			String enterpriseOID = dataStr.substring(firstDelimiterIndex,entOIDIndex);
			
			// Second field is the IP address of the agent
			entOIDIndex++;
			int ipAddressIndex = dataStr.indexOf(delimiter, entOIDIndex);
			String ipAddress = dataStr.substring(entOIDIndex,ipAddressIndex);

			// Third field is the generic trap integer
			ipAddressIndex++;
			int genericTrapIndex = dataStr.indexOf(delimiter, ipAddressIndex);
			String genericTrap = dataStr.substring(ipAddressIndex,genericTrapIndex);
			
			// Fourth field is the specific trap integer
			genericTrapIndex++;
			int specificTrapIndex = dataStr.indexOf(delimiter, genericTrapIndex);
			String specificTrap = dataStr.substring(genericTrapIndex,specificTrapIndex);
			
			// Fifth field is the community string
			specificTrapIndex++;
			int communityStringIndex = dataStr.indexOf(delimiter, specificTrapIndex);
			String community = dataStr.substring(specificTrapIndex,communityStringIndex);
			
			// Sixth field is the time ticks
			communityStringIndex++;
			int timeticksIndex = dataStr.indexOf(delimiter, communityStringIndex);
			String timeticks = dataStr.substring(communityStringIndex,timeticksIndex);
			
			// Seventh field is reserved for all possible varbindings, null fill if no bindings
			int varbindIndex = timeticksIndex + 1;
			
			info.setEnterpriseOID(enterpriseOID);
			info.setSourceIPAddress(ipAddress);
			info.setGenericTrap(Integer.parseInt(genericTrap));
			info.setSpecificTrap(Integer.parseInt(specificTrap));
			info.setCommunity(community);
			info.setTimeTicks(Long.parseLong(timeticks));
			
			// Process the varbindings
			while ((varbindIndex != -1) && (varbindIndex < dataStr.length()))
			{
				int oidIndex = dataStr.indexOf(delimiter, varbindIndex);
				if (oidIndex == -1)
				{
					// Error case - give up
					varbindIndex = -1;
					break;
				}
				String varbindOID = dataStr.substring(varbindIndex,oidIndex);
				
				oidIndex++;
				int typeIndex = dataStr.indexOf(delimiter,oidIndex);
				String valueType = dataStr.substring(oidIndex,typeIndex);

				typeIndex++;
				int valueIndex = dataStr.indexOf(delimiter,typeIndex);
				String varbindValue = dataStr.substring(typeIndex,valueIndex);
				
				varbindIndex = valueIndex + 1;
				
				info.setVarbind(varbindOID, varbindValue, Integer.parseInt(valueType));
			}
			
			// No data object is attached; the parsed trap travels through setQueryInfo.
			NWTrapServiceProxyEvent event =
				new NWTrapServiceProxyEvent(m_trapServiceProxyEventInterface, m_queue, null);
			event.setQueryInfo(info);
			event.execute();
		}
		catch (StringIndexOutOfBoundsException exception)
		{
			if ( s_logger.isEnabledFor(Level.WARN) )
				s_logger.log(Level.WARN,
					"NWTrapServiceProxyClient.processTrapInfo - failure while processing trap data :" +
					exception.getMessage(), exception);
		}
		catch (NumberFormatException exception)
		{
			if ( s_logger.isEnabledFor(Level.WARN) )
				s_logger.log(Level.WARN,
					"NWTrapServiceProxyClient.processTrapInfo - failure while processing trap data :" +
					exception.getMessage(), exception);
		}
	}
}
