package com.calvavex.wsd.tns.client.alerts.mechanisms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/** 
 * This class implements a simple SMTP client. This sends the
 * specified message to the server provided in the constructor.
 */
public class SendMail
{
    
  /**
   * This is the default SMTP port used for connections.
   */
  static final int DEFAULT_PORT = 25;
    
  /** 
   * The end-of-line marker we send to the server
   */
  final static String EOL = "\r\n";
    
  /**
   * A stream for reading lines of text from the server.
   */
  protected BufferedReader m_reply = null;
    
  /**
   * A stream for sending text to the server.
   */
  protected PrintWriter m_send = null;
  
  /**
   * The TCP connection to the server over which we send mail.
   */
  protected Socket m_sock = null;
    
  /**
   * The constructor. Open 
   *
   * @param hostid - address to host to use. 
   * @exception UnknownHostException on error.
   * @exception IOException on error.
   */
  public SendMail(String hostid) 
         throws UnknownHostException, IOException
  {
     this( hostid, DEFAULT_PORT );
  }
  
  /**
   * The constructor. Open 
   *
   * @param rhost - address to host to use. 
   * @param port - SMTP port to connect to. 
   * @exception UnknownHostException on error.
   * @exception IOException on error.
   */
  public SendMail(String rhost, int port) 
         throws UnknownHostException, IOException, ProtocolException
  {
    // The connection is opened and the whole greeting read here, so sendmsg can start directly
    // with HELO. Any greeting line not starting with 220 aborts construction with a
    // ProtocolException holding the server's text.
    String rstr = "";
    
    // using the port, connect to that server.
    m_sock =  new Socket( rhost, port );
        
     // We'll read lines of characters from here
    m_reply = 
    new BufferedReader( new InputStreamReader( m_sock.getInputStream() ) );
    
    // We'll send lines of characters to here
    m_send = new PrintWriter( m_sock.getOutputStream() );
    
    // Read the server's initial greeting
    rstr = m_reply.readLine();
    
    // Throw an exception if it didn't start with 220
    if (rstr == null || !rstr.startsWith("220") )
    {
      m_sock.close();
      throw new ProtocolException( rstr );
    }
    
    // Skip any extra 220- lines
    while( rstr.indexOf('-') == 3 )
    {
      // Get next string which should be new line.
      rstr = m_reply.readLine();
      
      // Continuation lines must keep code 220. The loop ends at the first line whose fourth
      // character is not '-', e.g. "220 ready" following "220-welcome".
      if (!rstr.startsWith("220") )
      {
        throw new ProtocolException( rstr );
      }
    }
  }
  
  /**
   * The constructor. Open SMTP port at the InetAddress
   * specified.
   * This connects to the default SMTP port.
   *
   * @param rhost - address to host to use.
   * @exception IOException on error.
   */
  public SendMail(InetAddress rhost) 
         throws IOException, ProtocolException
  {
    this( rhost, DEFAULT_PORT );
  }
  
  /**
   * The constructor. Open SMTP port at the InetAddress
   * and port specified.
   *
   * @param rhost - address to host to use. 
   * @param port - SMTP port to connect to. 
   */
  public SendMail(InetAddress rhost, int port)
         throws IOException, ProtocolException
  {
    // Same handshake as the host-name constructor; only the type of the socket target differs.
    String rstr = "";
    
    // Now connect to the specified port, then set up i/o streams
    m_sock =  new Socket( rhost, port );
    
    // We'll read lines of characters from here
    m_reply = 
    new BufferedReader( new InputStreamReader( m_sock.getInputStream() ) );
    
    // We'll send lines of characters to here
    m_send = new PrintWriter( m_sock.getOutputStream() );

    // Read the server's initial greeting
    rstr = m_reply.readLine();
    
    // Throw an exception if it didn't start with 220
    if (rstr == null || !rstr.startsWith("220"))
    {  
      m_sock.close();
      throw new ProtocolException( rstr );
    } 
    
    // Skip any extra 220- lines
    while( rstr.indexOf('-') == 3 )
    {
      // Get next string which should be new line.
      rstr = m_reply.readLine();
      
      if (!rstr.startsWith("220"))
      {  
        throw new ProtocolException( rstr );
      } 
    }
  }
    
  /**
   * This method interacts with SMTP server and sends a message.
   * @param local, address of sender.
   * @param remote, address of receiver.
   * @param cc, address of the cc.
   * @param subject, email subject line string.
   * @param message, email message.
   */
  public void sendmsg(String local, String remote, String cc, String subject, String message )
               throws IOException, ProtocolException
  {
    // Commands go out in SMTP order: HELO, MAIL FROM, one RCPT TO per recipient, DATA, headers,
    // then body. Each step reads exactly one reply line, and an unexpected code throws
    // ProtocolException with the connection still open for close.
    String rstr = "";
    String sstr = "";

    // Get current local host.
    InetAddress oLH = InetAddress.getLocalHost();
    // Get host name for localhost.
    String lhost = oLH.getHostName();
    
    // HELO names this machine by its local host name, and the server must answer 250 before MAIL
    // FROM is sent.
    m_send.print("HELO " + lhost);
    m_send.print( EOL );
    // Send newline      
    m_send.flush();
    
    // See if the remote machine accepted our HELO
    rstr = m_reply.readLine();

    if( ! rstr.startsWith( "250" ) )
    {
      throw new ProtocolException( rstr );
    }

    // Now, provide the sender info
    sstr = "MAIL FROM: <" + local + ">";
    m_send.print(sstr);
    // Send newline      
    m_send.print( EOL );
    m_send.flush();

    // Look at the response to see if it's ok
    rstr = m_reply.readLine();

    if (!rstr.startsWith("250"))
    {
      throw new ProtocolException( rstr );
    }

    // Now put in the destination
    // Transform string of remote address into a List
    // in case we have multiple email addressess separated by comma
    List tIrcpt = getAddressList(remote);
    
    // Setup an iterator to add all addesses
    Iterator iter = tIrcpt.iterator();

    // Each recipient gets its own RCPT TO, and a single rejection aborts the whole message before
    // DATA.
    while (iter.hasNext())
    {
      // Grab one address
      String mailto = (String)iter.next();
    
      sstr = "RCPT TO: <" + mailto + ">";
      m_send.print(sstr);
      // Send newline      
      m_send.print( EOL );
      m_send.flush();
    
      rstr = m_reply.readLine();
      
      // Error check it.
      if ( !rstr.startsWith("250") )
      {
        throw new ProtocolException( rstr );
      }
    }

    // Get addresses for the CC
    if( ! cc.equals("") )
    {
      // Transform the string of CC address into a List
      // in case we have multiple email addressess separated by comma
      List tIrcpt_cc = getAddressList(cc);
      // Set up an iterator to add all addesses
      Iterator iter_cc = tIrcpt_cc.iterator();

      // Cc recipients join the envelope the same way. cc must not be null; pass an empty string to
      // send no Cc.
      while (iter_cc.hasNext())
      {
        // Grab one address
        String mailto = (String)iter_cc.next();

        sstr = "RCPT TO: <" + mailto + ">";
        m_send.print(sstr);
        // Send newline      
        m_send.print( EOL );
        m_send.flush();
      
        rstr = m_reply.readLine();
      
        // Error check it.
        if ( !rstr.startsWith("250") )
        {
          throw new ProtocolException( rstr );
        }
      }
    }

    // Ready to send the message. Specify this.
    m_send.print("DATA");
    // Send newline      
    m_send.print( EOL );
    m_send.flush();
      
    // Read the server's response
    rstr = m_reply.readLine();

    // A 354 reply means the server now expects the message text, ended by a line holding only '.'.
    if (!rstr.startsWith("354"))
    {
      throw new ProtocolException( rstr );
    }
            
    // usual attribute lines,
    // Send normal message lines.
    m_send.print( "From: " +  local);
    m_send.print( EOL );
    // The To and Cc headers carry the strings exactly as given, while the envelope used the split
    // and trimmed lists.
    m_send.print( "To: " + 
                  remote);
    m_send.print( EOL );

    // Add cc address if it is not empty.
    if( ! cc.equals("") )
    {
      // Send over cc address.
      m_send.print( "Cc: " +  cc);
      m_send.print( EOL );
    }

    // Send subject
    m_send.print( "Subject: " + subject);
    m_send.print( EOL );
    
    // create date formatter
    DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",
                                         Locale.US);

    // Send date.
    m_send.print("Date: " + df.format( new Date() ));
    // The date uses the standard mail date format in the US locale.
    m_send.print( EOL );

    // flush
    m_send.flush();
    
    // Now. Send the message. Use CR-LF line separators
    // Send blank line.
    m_send.print( EOL );
    // Send actual message 
    m_send.print( dotStuff( message ) );
    // Send newline      
    m_send.print( EOL );
    // Send end of data marker
    m_send.print( "." );
    // Send newline      
    m_send.print( EOL );
    // The bytes written are CRLF, body, CRLF, '.', CRLF. The lone '.' line ends the message, and a
    // 250 reply confirms acceptance.
    m_send.flush(); 
   
    // Read the server's response
    rstr = m_reply.readLine();
            
    if (!rstr.startsWith("250"))
    {
      throw new ProtocolException( rstr );
    }
  }
  
  /**
   * This method closes the SendMail connection.
   */
  public void close()
  {
    try
    {
      // QUIT is sent without reading its reply before the socket closes, and an IOException while
      // closing is ignored.
      m_send.print("QUIT");
      m_send.print( EOL );
      m_send.flush();
      m_sock.close();
    } catch( IOException ioe ) {}
  }
    
  /**
   * This method ensures that we clean up.
   *
   * @exception Throwable, on error.
   */
  protected void finalize() throws Throwable
  {
    // The connection is also closed here for callers that never call close themselves.
    close();
    super.finalize();
  }

  /**
   * This method takes a String, parses it and returns
   * a List of email addresses
   *
   * @param in email addresses in a single String
   *
   * @return List of addresses
   */
  private List getAddressList(String in)
  {
    // Transform string of addressess into a list of addresses
    StringTokenizer tt    = new StringTokenizer(in,",");
    // Splits on commas, trims each part and drops empty ones. For example, "p, ,q," gives [p, q].
    ArrayList       tIrcp = new ArrayList();

    while (tt.hasMoreTokens())
    {
      // Grab address and trim spaces from both ends
      String addrss = tt.nextToken().trim();

      // Make sure that there are no empty addresses
      if (addrss.length() > 0)
      {
        tIrcp.add(addrss);
      }
    }

    return tIrcp;
  }

  /**
   * Doubles a '.' at the start of each line of the message text.
   */
  private static String dotStuff(String text)
  {
    StringBuffer out = new StringBuffer(text.length());
    boolean lineStart = true;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (lineStart && c == '.')
      {
        out.append('.');
      }
      out.append(c);
      lineStart = (c == '\n');
    }
    return out.toString();
  }
}
