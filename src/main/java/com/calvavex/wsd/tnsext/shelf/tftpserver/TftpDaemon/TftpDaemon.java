/*
 * Runs a TFTP server by configuring a ServerThread and answering its policy queries through
 * TftpIface: per-address read, write and overwrite permission, retry count, timeout, base
 * directory and logging. The daemon registers itself as a listener on its own server thread, so
 * tftpMessage receives that thread's events, counts requests and errors, logs them when event
 * logging is on and clears m_pending on start and stop events. startServer and stopServer set
 * m_pending, and stopServer and isRunning poll it for about a second, giving callers a rough
 * handshake with the server thread. Settings come from the setters or from fromOptions reading a
 * Properties set.
 */
package com.calvavex.wsd.tnsext.shelf.tftpserver.TftpDaemon;

import com.calvavex.wsd.tftpserver.ServerOptions;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.shelf.tftpserver.TftpServerInterface;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.TftpIface;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.Utility;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.io.ServerThread;

import java.io.File;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Category;

public class TftpDaemon implements TftpIface, TftpEventListener, TftpServerInterface
{
	/**
	 * Owns the socket side of the server; startAgain replaces it, and listeners added through
	 * addListener belong to whichever instance is current at the time.
	 */
	private ServerThread m_serverThread;
	private int m_port;
	/**
	 * This flag and the next are each combined with the address check in getAllowWrite and
	 * getAllowOverWrite, and stopServer resets both to false.
	 */
	private boolean m_isWriteAllowed = false;
	private boolean m_isOverwriteAllowed = false;
	/**
	 * Tallies updated only in tftpMessage: rcount for event 1 with type 100, wcount for event 1
	 * with type 101, ecount for every event 4.
	 */
	private int rcount, wcount, ecount;

    private static final int DEFAULT_RETRANSMIT_COUNT = 5;
    private static final int DEFAULT_TIMEOUT = 3000;

    private int retransmitCount = DEFAULT_RETRANSMIT_COUNT;
    /**
     * Kept in the unit fromOptions produces, seconds times 1000, which matches the 3000 default.
     */
    private int timeout = DEFAULT_TIMEOUT;
    private String dirPath;

    ///Singleton Pattern
    private static TftpDaemon uniqInstance = null;
    /**
     * Null permits every address; otherwise entries are strings compared exactly with
     * InetAddress.getHostAddress, so an empty vector permits none.
     */
    private Vector m_permittedAddresses = null;

    private boolean m_isMultiThreaded = true;
    /**
     * Volatile so the polling loops in stopServer and isRunning see the change tftpMessage makes
     * when it is called from another thread.
     */
    private volatile boolean m_pending = false;
    private boolean m_logTFTPEvents = false;
    
    /**
     * Default logging category.
     */
    static Category logTftpDaemon = Category.getInstance(TftpDaemon.class.getName());

    private TftpDaemon() {
        // Port used by the shared instance from instance().
        this(69);
    }

    TftpDaemon(int port) {
        m_port = port;
        // Must be assigned before addListener below, since addListener forwards to this thread.
        m_serverThread = new ServerThread(this, port);
        ecount = wcount = rcount = 0;

	    // Listen to own tftp events.
	    addListener(this);        
    }

    // Returns the single shared daemon, creating it on first use.
    public static TftpDaemon instance() {
        if (uniqInstance == null) {
            uniqInstance = new TftpDaemon(); 
        }        
        return uniqInstance;
    }

    public int getRetransmitCount() {
        return retransmitCount;
    }

    public int getTimeout() {
        return timeout;
    }
    
    public void setLogTFTPEvents(boolean logEvents)
    {
    	m_logTFTPEvents = logEvents;
    }
    
    public void logMessage(InetAddress inAddr, int level, String message)
    {
        if (m_logTFTPEvents)
        {
	        StringBuffer logMessage = new StringBuffer( inAddr.getHostAddress() );
	        logMessage.append("[");
	        logMessage.append( Utility.logLevel2String( level ) );
	        logMessage.append("] ");
	        logMessage.append( message );
	        
	        logTftpDaemon.info( logMessage.toString() );
        }
    }
    
    public void logMessage(String inAddr, int level, String message)
    {
        if (m_logTFTPEvents)
        {
	        // Same format, with a caller-given label such as "SYSTEM" in place of a host address.
	        StringBuffer logMessage = new StringBuffer( inAddr );
	        logMessage.append("[");
	        logMessage.append( Utility.logLevel2String( level ) );
	        logMessage.append("] ");
	        logMessage.append( message );
	        
	        logTftpDaemon.info( logMessage.toString() );
        }
    }

    public boolean getAllowWrite(InetAddress inAddr) {
        boolean isRequestAllowed = false;

        // Is the address allowed to read, or all
        if (isAddressAuthorised(inAddr.getHostAddress()))
        {
            isRequestAllowed = true;
        }

        // Are we allowed to write, if so only return true
        // for allowed addresses.
        return isRequestAllowed & m_isWriteAllowed;
    }

    /**
     * Depends only on the address list, so with no list set every host may read.
     */
    public boolean getAllowRead(InetAddress inAddr) {
        boolean isRequestAllowed = false;

        // Is the address allowed to read, or all
        if (isAddressAuthorised(inAddr.getHostAddress()))
        {
            isRequestAllowed = true;
        }

        return isRequestAllowed;
    }

    public boolean getAllowOverWrite(InetAddress inAddr) {

        boolean isRequestAllowed = false;

        // Is the address allowed to read, or all
        if (isAddressAuthorised(inAddr.getHostAddress()))
        {
            isRequestAllowed = true;
        }

        // Are we allowed to overwrite, if so only return true
        // for allowed addresses.
        return isRequestAllowed & m_isOverwriteAllowed;
    }

    public String getBasePath() {
        return dirPath;
    }
    
    public boolean isMultiThreadingEnabled()
    {
        return m_isMultiThreaded;
    }
    
    public void enableMultiThreading(boolean enabled)
    {
        m_isMultiThreaded = enabled;
    }

    public int tftpTransferEventFrequency()
    {
        return 0;
    }

    public void tftpMessage(TftpEvent te) {
        String type = null;
        // A null argument becomes "" for the "Processing" message; the error case reads
        // te.getArg() directly.
        String filename = ((te.getArg() == null) ? "" : te.getArg());

        // Any other type code leaves type null, which then appears as "null" in the log text.
        if (te.getType() == 100)
        {
            type = "read";
        } else if (te.getType() == 101)
        {
            type = "write";
        } else if (te.getType() == 105)
        {
            type = "misc";
        }

        // Event IDs not listed here are ignored.
        switch (te.getEventID()) {

            case 1: // requests
            	if (m_logTFTPEvents)
            	{
                	logMessage(te.getAddress(), 0, "Recieved " + type + " request");
            	}

                // Only types 100 and 101 are counted; type 105 is logged but not counted.
                if (te.getType() == 100)
                {
                    rcount++;
                }
                if (te.getType() == 101)
                {
                    wcount++;
                }
                break;
            case 2: // supported(but not necessarily allowed) requests
            	if (m_logTFTPEvents)
            	{
            		logMessage(te.getAddress(), 0, "Processing " + type + " request for " + filename);
            	}
                break;
            case 3: // request completed
            	if (m_logTFTPEvents)
            	{
            		logMessage(te.getAddress(), 0, "Completed " + type + " request");
            	}
                break;
            case 4: // error in request
            	if (m_logTFTPEvents)
            	{
            		logMessage(te.getAddress(), 2, "Error on request: " + te.getArg());
            	}
                ecount++;
                break;
            
            // This case leaves m_pending set, so a caller then in isRunning waits out the full
            // second.
            case 9: // server socket error
            	if (m_logTFTPEvents)
            	{
                	logMessage("SYSTEM", 3, "Could not open tftp server socket.  Some other application is using the Port" );
            	}
            	
                break;
            case 10: // server started
            	if (m_logTFTPEvents)
            	{
                	logMessage("SYSTEM", 0, "The tftp server has successfully started." );
            	}
                // Clearing m_pending ends the wait in isRunning.
                m_pending = false;
                break;
            case 11: // server stopped
            	if (m_logTFTPEvents)
            	{
            		logMessage("SYSTEM", 0, "The tftp server has stopped running." );
            	}
            
                // Ends the wait loop in stopServer.
                m_pending = false;	
                break;
        }
    }

    public boolean setPermittedAddresses( Vector permittedAddresses )
    {
        boolean setSucceeded = false;
        
        // Refused, returning false, while the server runs; the vector reference is stored as
        // given.
        if (m_serverThread.isRunning() == false )
        {
            m_permittedAddresses = permittedAddresses;
            setSucceeded = true;
        }
        
        return setSucceeded;
    }
    
    public void setAllowWrite() {
        m_isWriteAllowed = true;
    }

    public void setAllowWrite(boolean allowed) {
        m_isWriteAllowed = allowed;
    }

    public void setAllowOverwrite() {
        m_isOverwriteAllowed = true;
    }

    public void setAllowOverwrite(boolean ow) {
        m_isOverwriteAllowed = ow;
    }

    /**
     * 
     * @return true if the initialisaton was a success
     */
    public boolean initialiseServer()
    {
        // Initialises the server thread without starting it.
        return m_serverThread.init();
    }
    public void startServer() {
        // Set before the thread starts so the start event's reset of m_pending cannot be
        // overwritten afterwards.
        m_pending = true;
        if (m_serverThread.init())
        {
		    // Runs the server in BaseThreadGroup's group; this method returns at once and
		    // isRunning waits for the start event.
		    Thread wrap = new Thread( BaseThreadGroup.getInstance(), m_serverThread );
		    wrap.start();
        }
    }

    public void startAgain() { // replaces the server thread with a fresh, initialised one
        // Only this daemon is registered on the new thread; other listeners must be added again.
        m_serverThread = new ServerThread(this, m_port);
        addListener(this);
        m_serverThread.init();
    }

    public void stopServer() {
        
        // Cleared before stopping, so a later start permits every address to read and none to
        // write until reconfigured.
        m_permittedAddresses = null;
        m_isWriteAllowed = false;
        m_isOverwriteAllowed = false;
        m_pending=true;
        
        m_serverThread.stopServer();

        // Wait until the server thread signals that it has stopped and its port
        // is free for a restart, giving up after about a second.
        long start = System.currentTimeMillis();
        long time = 0;
        // Sleeps in 100 ms steps until m_pending clears or about 1000 ms pass, roughly ten sleeps
        // at most; an interrupt ends the wait early.
        while ((m_pending) && (time < 1000))
        {
        	try
        	{
        		Thread.sleep(100);
        	} catch (InterruptedException e) {break;}

        	time = System.currentTimeMillis() - start;
        }
    }
    
    public void enablePacketLogging(boolean logPacketInfo)
    {
        m_serverThread.enablePacketLogging(logPacketInfo);
    }

    /**
     * @see com.calvavex.wsd.tnsext.shelf.tftpserver.TftpServerInterface#isRunning()
     */
    public boolean isRunning()
    {
        // Same bounded wait as stopServer, so a start or stop in progress can settle before the
        // state is reported.
        long start = System.currentTimeMillis();
        long time = 0;
        while ((m_pending) && (time < 1000))
        {
        	try
        	{
        		Thread.sleep(100);
        	} catch (InterruptedException e) {break;}

        	time = System.currentTimeMillis() - start;
        }

        return m_serverThread.isRunning();
    }
    
    /**
     * @see com.calvavex.wsd.tnsext.shelf.tftpserver.TftpServerInterface#addListener(com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener)
     */
    public void addListener(TftpEventListener l)
    {
        m_serverThread.addTftpEventListener(l);
    }
    
    public void removeListener(TftpEventListener l)
    {
        m_serverThread.removeTftpEventListener(l);
    }
    
    public void setNumRetries(int retransmitCount) {
        this.retransmitCount = retransmitCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * For example "/srv/tftp" becomes "/srv/tftp/" on a '/' system; a null path throws
     * NullPointerException.
     */
    public void setDirectory(String dirPath) {
        // callers append file names to the base path, so it ends with a separator
        this.dirPath = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    }

    /**
     * Buffer is two opcode bytes, the file name, a zero, the mode and a zero; opcode 1 with
     * "a.txt" and "octet" gives 4+5+5 = 14 bytes.
     */
    public DatagramPacket buildRequestPacket(short Opcode, String Filename, String Mode) {
		// first build the raw data buffer
		byte data[] = new byte[4+Filename.length()+Mode.length()];
		int pos = 0;

		// setup opcode
		data[pos++] = 0;
		// High byte stays zero and only the opcode's low four bits are kept.
		data[pos++] = (byte)(Opcode&0xf);

		// Converted with the platform default charset.
		byte[] bytes = Filename.getBytes();

		// copy filename
		System.arraycopy( bytes, 0, data, pos, bytes.length);

		pos += bytes.length;
		data [pos++] = 0;

		// copy mode
		bytes = Mode.getBytes();
		System.arraycopy(bytes, 0, data, pos, bytes.length);
			  
		pos += bytes.length;
		// pos is the last index here, so it is not advanced.
		data[pos] = 0;

		// now build the udp packet to send
		DatagramPacket reqPacket = null;
		// On UnknownHostException the method returns null.
		try
		{
		    InetAddress localHost = InetAddress.getLocalHost();
		    // Addressed to port 69 on the local host.
		    reqPacket = new DatagramPacket(data, data.length, localHost, 69);
		}
		catch (UnknownHostException uhe)
		{
		}

		return reqPacket;
    }

    public int getActiveSessionCount() {
        return m_serverThread.getWorkerCount();
    }

   

    public static void main(String [] args) {
        LoggingConfigurator.getInstance().initialiseLogging();
        
        // the TFTP server application's settings (tftpserver.properties in the working directory)
        TftpDaemon sc = fromOptions(new ServerOptions().getOptions());
        // Event logging is turned on for the standalone run.
        sc.setLogTFTPEvents(true);
		// serves until the process is ended
		sc.startServer();
    }

    /**
     * Creates a daemon set up from the TFTP server application's options (see ServerOptions).
     */
    public static TftpDaemon fromOptions(Properties options) {
        // Integer.parseInt throws NumberFormatException if the key is missing or not a number.
        TftpDaemon sc = new TftpDaemon(Integer.parseInt(options.getProperty("TFTPSET_PORT")));
        
        // A missing directory key makes setDirectory throw NullPointerException.
        sc.setDirectory(options.getProperty("TFTPSET_DIRECTORY"));
        sc.setNumRetries(Integer.parseInt(options.getProperty("TFTPSET_RETRY")));
        // Seconds become milliseconds, so 3 gives 3000, the default.
        sc.setTimeout(Integer.parseInt(options.getProperty("TFTPSET_TIMEOUT")) * 1000);
        // Boolean.valueOf yields true only for "true" in any case; a missing key gives false.
        sc.setAllowWrite(Boolean.valueOf(options.getProperty("TFTPSET_ALLOWWRITE")).booleanValue());
        sc.setAllowOverwrite(Boolean.valueOf(options.getProperty("TFTPSET_OVERWRITE")).booleanValue());
        sc.enablePacketLogging(Boolean.valueOf(options.getProperty("TFTPSET_LOGPACKETINFO")).booleanValue());
        sc.enableMultiThreading(Boolean.valueOf(options.getProperty("MULTI_SESSION_FLAG")).booleanValue());
        return sc;
    }
    
    private boolean isAddressAuthorised(String address)
    {
        boolean isAuthorised = false;
        
        if (m_permittedAddresses != null)
        {
            Iterator iter = m_permittedAddresses.iterator();
            while (iter.hasNext())
            {
                String currentAddress = (String)iter.next();
                
                if (currentAddress.equals(address))
                {
                    isAuthorised = true;
                    break;
                }
            }
        }
        else
        {
            // The address is allowed by default.
            isAuthorised = true;
        }
		
        return isAuthorised;
    }
}
