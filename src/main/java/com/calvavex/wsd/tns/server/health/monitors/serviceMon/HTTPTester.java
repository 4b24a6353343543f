package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ProtocolException;

public class HTTPTester
    extends TcpTester
    implements ServiceMonConstantsIfc {

  private String m_pageToGrab;
  private String m_httpGetRequest;

  /**
   * Common HTTP port 80 used.
   * The page fetched is http://host/
   */
  public HTTPTester(String host, TesterCallback cb) {
    this(host, 80, cb);
  }

  /**
   * More specific constructor.
   */
  public HTTPTester(String host, int port, TesterCallback cb) {
    // The default URL is the absolute form of the root page and leaves out the port.
    this(host, port, "http://" + host + "/", cb);
  }

  public HTTPTester(String host, int port, String url, TesterCallback cb) {
     super(host, port, cb);

    m_pageToGrab = url;
    // The request line uses the absolute URL and HTTP/1.0 with no further headers; the blank line
    // ends the request.
    m_httpGetRequest = "GET " + m_pageToGrab + " HTTP/1.0 \r\n\r\n";
  }


  /**
   * The test method is abstract in superclass Tester and is hence demanded by
   * this method.
   * Sends a GET request and reads lines until one contains "HTTP", "<HTML>",
   * "<BODY>", "TITLE>" or "<BR>".
   * Method will be called asynchronously by the superclass
   */

  protected ServiceMonResult talkToServer(
      DataOutputStream send, DataInputStream reply)
      throws ProtocolException, IOException {

    PrintWriter pw = new PrintWriter(send, true);

    /**
       * Send the request to the remote service.
       */
    pw.print(m_httpGetRequest);
    // Autoflush applies only to println, so print needs this explicit flush.
    pw.flush();

    BufferedReader reader = new BufferedReader(new InputStreamReader(reply));

    String inStr = "";
    boolean foundHTML = false;
    boolean moreToCome = true;

    // Stops at the first line holding a marker. A status line contains HTTP, so any status, error
    // codes included, passes. A server that never sends a marker fails only at EOF.
    do {
      inStr = reader.readLine();

      if (inStr == null) {
        throw new ProtocolException("Unexpected EOF");
      }

      // Uppercasing makes the marker match ignore case.
      inStr = inStr.toUpperCase();
      setTextFound(true);

      if ((inStr.indexOf("HTTP") != -1) || (inStr.indexOf("<HTML>") != -1) ||
          (inStr.indexOf("<BODY>") != -1) || (inStr.indexOf("TITLE>") != -1) ||
          (inStr.indexOf("<BR>") != -1)) {
        foundHTML = true;
      }
    } while (!foundHTML);

    return new ServiceMonResult(OK);
  }


  public String toString() {
    return super.toString() + "\n HTTP Specific:" + "\n URL tested:" +
        m_pageToGrab;
  }

}
