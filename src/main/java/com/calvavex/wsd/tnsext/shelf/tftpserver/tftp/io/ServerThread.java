package com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.io;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.TftpIface;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The TFTP server (RFC 1350). It listens on its port for read and write requests and serves each
 * one from a new port, from and into the base directory of its TftpIface, in octet or netascii
 * mode: 512-byte data blocks, each acknowledged, sent again when no acknowledgement comes within
 * the interface's timeout, up to its retransmit count, and error packets for refused requests.
 * Every request, its progress, completion or error, and the start and stop of the server are
 * reported to the listeners as TftpEvents.
 */
public class ServerThread implements Runnable
{
    private static Logger s_logger = Logger.getLogger(ServerThread.class.getName());

    // packet opcodes
    private static final int OP_RRQ = 1;
    private static final int OP_WRQ = 2;
    private static final int OP_DATA = 3;
    private static final int OP_ACK = 4;
    private static final int OP_ERROR = 5;

    private static final int BLOCK_SIZE = 512;
    private static final int PACKET_SIZE = BLOCK_SIZE + 4;

    // event types and IDs, see TftpEvent
    private static final int TYPE_READ = 100;
    private static final int TYPE_WRITE = 101;
    private static final int TYPE_MISC = 105;
    private static final int EVENT_REQUEST = 1;
    private static final int EVENT_PROCESSING = 2;
    private static final int EVENT_COMPLETED = 3;
    private static final int EVENT_ERROR = 4;
    private static final int EVENT_FILE_SIZE = 5;
    private static final int EVENT_PROGRESS = 6;
    private static final int EVENT_SOCKET_ERROR = 9;
    private static final int EVENT_STARTED = 10;
    private static final int EVENT_STOPPED = 11;

    private TftpIface m_iface;
    private int m_port;
    private DatagramSocket m_socket = null;
    private boolean m_running = false;
    private boolean m_logPackets = false;
    private int m_workerCount = 0;
    private Vector m_listeners = new Vector();

    /**
     * @param iface supplies the directory, the permissions, the timeout and the log
     * @param port the UDP port the requests come to
     */
    public ServerThread(TftpIface iface, int port)
    {
        m_iface = iface;
        m_port = port;
    }

    /**
     * Opens the server port unless it is open already.
     *
     * @return true if the port is open
     */
    public boolean init()
    {
        synchronized (this)
        {
            try
            {
                if (m_socket == null || m_socket.isClosed())
                {
                    m_socket = new DatagramSocket(m_port);
                }
                return true;
            }
            catch (SocketException e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Cannot open the tftp server port " + m_port, e);
            }
        }
        fireEvent(EVENT_SOCKET_ERROR, TYPE_MISC, null, null);
        return false;
    }

    /**
     * Receives requests until stopServer closes the port. Each request is served in its own
     * thread, or in this one when multi-threading is off.
     */
    public void run()
    {
        DatagramSocket socket;
        synchronized (this)
        {
            socket = m_socket;
            m_running = true;
        }
        fireEvent(EVENT_STARTED, TYPE_MISC, null, null);
        try
        {
            while (true)
            {
                DatagramPacket request = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
                socket.receive(request);
                logPacket("Received", request);
                Worker worker = new Worker(request);
                if (m_iface.isMultiThreadingEnabled())
                    new Thread(BaseThreadGroup.getInstance(), worker).start();
                else
                    worker.run();
            }
        }
        catch (IOException e)
        {
            // the port was closed by stopServer
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "tftp server port closed: " + e.getMessage());
        }
        finally
        {
            synchronized (this)
            {
                m_running = false;
            }
            socket.close();
            fireEvent(EVENT_STOPPED, TYPE_MISC, null, null);
        }
    }

    /**
     * Closes the server port, which ends run(). Transfers already started finish on their own
     * ports.
     */
    public void stopServer()
    {
        boolean running;
        synchronized (this)
        {
            running = m_running;
            if (m_socket != null)
                m_socket.close();
        }
        // run() reports the stop itself; a server that never ran is reported stopped here
        if (!running)
            fireEvent(EVENT_STOPPED, TYPE_MISC, null, null);
    }

    public synchronized boolean isRunning()
    {
        return m_running;
    }

    public void enablePacketLogging(boolean logPacketInfo)
    {
        m_logPackets = logPacketInfo;
    }

    public void addTftpEventListener(TftpEventListener l)
    {
        if (!m_listeners.contains(l))
            m_listeners.add(l);
    }

    public void removeTftpEventListener(TftpEventListener l)
    {
        m_listeners.remove(l);
    }

    /**
     * @return the number of transfers in progress
     */
    public synchronized int getWorkerCount()
    {
        return m_workerCount;
    }

    private void fireEvent(int eventID, int type, InetAddress address, String arg)
    {
        TftpEvent te = new TftpEvent(this, eventID, type, address, arg);
        Vector listeners = (Vector) m_listeners.clone();
        for (int i = 0; i < listeners.size(); i++)
            ((TftpEventListener) listeners.get(i)).tftpMessage(te);
    }

    /**
     * Sends the byte count to each listener whose frequency divides the block count, and to all
     * listeners that want progress after the last block.
     */
    private void fireProgress(int type, InetAddress address, int blocks, int bytes, boolean last)
    {
        TftpEvent te = new TftpEvent(this, EVENT_PROGRESS, type, address, String.valueOf(bytes));
        Vector listeners = (Vector) m_listeners.clone();
        for (int i = 0; i < listeners.size(); i++)
        {
            TftpEventListener l = (TftpEventListener) listeners.get(i);
            int frequency = l.tftpTransferEventFrequency();
            if (frequency > 0 && (last || blocks % frequency == 0))
                l.tftpMessage(te);
        }
    }

    private void logPacket(String direction, DatagramPacket packet)
    {
        if (m_logPackets)
        {
            int opcode = (packet.getLength() < 2) ? -1 : getShort(packet.getData(), packet.getOffset());
            m_iface.logMessage(packet.getAddress(), 0, direction + " packet, opcode " + opcode
                    + ", " + packet.getLength() + " bytes, port " + packet.getPort());
        }
    }

    private static int getShort(byte[] data, int offset)
    {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    private static void putShort(byte[] data, int offset, int value)
    {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /**
     * Local line ends become CR LF and a lone CR becomes CR NUL.
     */
    private static byte[] toNetascii(byte[] data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + data.length / 16);
        for (int i = 0; i < data.length; i++)
        {
            if (data[i] == '\n')
                out.write('\r');
            out.write(data[i]);
            if (data[i] == '\r')
                out.write(0);
        }
        return out.toByteArray();
    }

    /**
     * CR LF becomes a local line end and CR NUL a lone CR.
     */
    private static byte[] fromNetascii(byte[] data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        for (int i = 0; i < data.length; i++)
        {
            if (data[i] == '\r' && i + 1 < data.length && (data[i + 1] == '\n' || data[i + 1] == 0))
            {
                out.write(data[i + 1] == 0 ? '\r' : '\n');
                i++;
            }
            else
                out.write(data[i]);
        }
        return out.toByteArray();
    }

    /**
     * A refused request: the client gets an error packet with this code and message.
     */
    private static class TransferError extends IOException
    {
        private int m_code;

        TransferError(int code, String message)
        {
            super(message);
            m_code = code;
        }
    }

    /**
     * Serves one request from its own port, the transfer ID of the server side.
     */
    private class Worker implements Runnable
    {
        private InetAddress m_address;
        private int m_clientPort;
        private byte[] m_request;
        private int m_type = TYPE_MISC;
        private DatagramSocket m_transferSocket = null;

        Worker(DatagramPacket request)
        {
            m_address = request.getAddress();
            m_clientPort = request.getPort();
            m_request = new byte[request.getLength()];
            System.arraycopy(request.getData(), request.getOffset(), m_request, 0, m_request.length);
        }

        public void run()
        {
            synchronized (ServerThread.this)
            {
                m_workerCount++;
            }
            try
            {
                int opcode = (m_request.length < 2) ? 0 : getShort(m_request, 0);
                if (opcode == OP_RRQ)
                    m_type = TYPE_READ;
                else if (opcode == OP_WRQ)
                    m_type = TYPE_WRITE;
                fireEvent(EVENT_REQUEST, m_type, m_address, null);

                m_transferSocket = new DatagramSocket();
                String[] fields = parseRequest();
                if (m_type == TYPE_MISC || fields == null)
                    throw new TransferError(4, "Illegal TFTP operation");
                String mode = fields[1].toLowerCase();
                if (!mode.equals("octet") && !mode.equals("netascii"))
                    throw new TransferError(0, "Unsupported transfer mode " + fields[1]);

                fireEvent(EVENT_PROCESSING, m_type, m_address, fields[0]);
                File file = new File(m_iface.getBasePath(), fields[0]);
                if (m_type == TYPE_READ)
                    sendFile(file, mode.equals("netascii"));
                else
                    receiveFile(file, mode.equals("netascii"));
                fireEvent(EVENT_COMPLETED, m_type, m_address, fields[0]);
            }
            catch (TransferError e)
            {
                try
                {
                    sendError(e.m_code, e.getMessage(), m_address, m_clientPort);
                }
                catch (IOException ioe)
                {
                    // the client is told nothing more; the event below still reports the error
                }
                fireEvent(EVENT_ERROR, m_type, m_address, e.getMessage());
            }
            catch (IOException e)
            {
                fireEvent(EVENT_ERROR, m_type, m_address, e.getMessage());
            }
            finally
            {
                if (m_transferSocket != null)
                    m_transferSocket.close();
                synchronized (ServerThread.this)
                {
                    m_workerCount--;
                }
            }
        }

        /**
         * @return the file name and the mode of the request, or null if they are not there
         */
        private String[] parseRequest()
        {
            String[] fields = new String[2];
            int start = 2;
            for (int i = 0; i < fields.length; i++)
            {
                int end = start;
                while (end < m_request.length && m_request[end] != 0)
                    end++;
                if (end >= m_request.length || end == start)
                    return null;
                fields[i] = new String(m_request, start, end - start);
                start = end + 1;
            }
            return fields;
        }

        /**
         * @return true if the file lies inside the base directory
         */
        private boolean isServed(File file) throws IOException
        {
            File base = new File(m_iface.getBasePath()).getCanonicalFile();
            for (File f = file.getCanonicalFile(); f != null; f = f.getParentFile())
            {
                if (f.equals(base))
                    return true;
            }
            return false;
        }

        private void sendFile(File file, boolean netascii) throws IOException
        {
            if (!m_iface.getAllowRead(m_address) || !isServed(file))
                throw new TransferError(2, "Access violation");
            if (!file.isFile())
                throw new TransferError(1, "File not found");

            byte[] data = new byte[(int) file.length()];
            try
            {
                FileInputStream in = new FileInputStream(file);
                try
                {
                    int read = 0;
                    int count;
                    while (read < data.length && (count = in.read(data, read, data.length - read)) > 0)
                        read += count;
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                throw new TransferError(2, "Access violation");
            }
            if (netascii)
                data = toNetascii(data);
            fireEvent(EVENT_FILE_SIZE, m_type, m_address, String.valueOf(data.length));

            int blocks = 0;
            int offset = 0;
            int length;
            do
            {
                length = Math.min(BLOCK_SIZE, data.length - offset);
                blocks++;
                byte[] packet = new byte[length + 4];
                putShort(packet, 0, OP_DATA);
                putShort(packet, 2, blocks & 0xffff);
                System.arraycopy(data, offset, packet, 4, length);
                exchange(packet, OP_ACK, blocks & 0xffff);
                offset += length;
                fireProgress(m_type, m_address, blocks, offset, length < BLOCK_SIZE);
            }
            while (length == BLOCK_SIZE);
        }

        private void receiveFile(File file, boolean netascii) throws IOException
        {
            if (!m_iface.getAllowWrite(m_address) || !isServed(file))
                throw new TransferError(2, "Access violation");
            if (file.exists() && !m_iface.getAllowOverWrite(m_address))
                throw new TransferError(6, "File already exists");

            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] ack = new byte[4];
            putShort(ack, 0, OP_ACK);
            int blocks = 0;
            int length;
            do
            {
                DatagramPacket in = exchange(ack, OP_DATA, (blocks + 1) & 0xffff);
                blocks++;
                length = in.getLength() - 4;
                data.write(in.getData(), in.getOffset() + 4, length);
                fireProgress(m_type, m_address, blocks, data.size(), length < BLOCK_SIZE);
                ack = new byte[4];
                putShort(ack, 0, OP_ACK);
                putShort(ack, 2, blocks & 0xffff);
            }
            while (length == BLOCK_SIZE);

            byte[] bytes = data.toByteArray();
            if (netascii)
                bytes = fromNetascii(bytes);
            try
            {
                FileOutputStream out = new FileOutputStream(file);
                try
                {
                    out.write(bytes);
                }
                finally
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                throw new TransferError(3, "Disk full or allocation exceeded");
            }
            // the last acknowledgement is sent once the file is written
            send(new DatagramPacket(ack, ack.length, m_address, m_clientPort));
        }

        /**
         * Sends the packet and waits for the answer of the given opcode and block number, sending
         * it again after each timeout. Packets from other ports get an "Unknown transfer ID"
         * error; other packets of the client, such as repeated acknowledgements, are ignored.
         *
         * @return the answer
         * @throws IOException if the client sends an error or all the retransmissions time out
         */
        private DatagramPacket exchange(byte[] data, int opcode, int block) throws IOException
        {
            DatagramPacket packet = new DatagramPacket(data, data.length, m_address, m_clientPort);
            for (int attempt = 0; attempt <= m_iface.getRetransmitCount(); attempt++)
            {
                send(packet);
                long deadline = System.currentTimeMillis() + m_iface.getTimeout();
                long wait;
                while ((wait = deadline - System.currentTimeMillis()) > 0)
                {
                    DatagramPacket in = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
                    m_transferSocket.setSoTimeout((int) wait);
                    try
                    {
                        m_transferSocket.receive(in);
                    }
                    catch (SocketTimeoutException e)
                    {
                        break;
                    }
                    logPacket("Received", in);
                    if (!in.getAddress().equals(m_address) || in.getPort() != m_clientPort)
                    {
                        sendError(5, "Unknown transfer ID", in.getAddress(), in.getPort());
                    }
                    else if (in.getLength() >= 4)
                    {
                        int answer = getShort(in.getData(), 0);
                        if (answer == OP_ERROR)
                            throw new IOException("Transfer aborted by the client: "
                                    + new String(in.getData(), 4, in.getLength() - 4).trim());
                        if (answer == opcode && getShort(in.getData(), 2) == block)
                            return in;
                    }
                }
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "tftp timeout waiting for block " + block + " from " + m_address);
            }
            throw new IOException("Transfer timed out");
        }

        private void sendError(int code, String message, InetAddress address, int port) throws IOException
        {
            byte[] text = message.getBytes();
            byte[] packet = new byte[text.length + 5];
            putShort(packet, 0, OP_ERROR);
            putShort(packet, 2, code);
            System.arraycopy(text, 0, packet, 4, text.length);
            send(new DatagramPacket(packet, packet.length, address, port));
        }

        private void send(DatagramPacket packet) throws IOException
        {
            logPacket("Sent", packet);
            m_transferSocket.send(packet);
        }
    }
}
