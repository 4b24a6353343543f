package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ProtocolException;

/**
 * Checks an FTP server by its greeting code.
 */
public class FTPTester extends TcpTester {

  /** Common FTP port 21 used. */
  public FTPTester(String host, TesterCallback cb) {
    this(host, 21, cb);
  }

  /** More specific constructor. */
  public FTPTester(String host, int port, TesterCallback cb) {
    super(host, port, cb);
  }

  /**
   * The test method is abstract in superclass Tester and is hence demanded by
   * this method.
   * Reads the first three characters from the input stream and checks that
   * they form the "220" greeting code.
   * Method will be called asynchronously by the superclass
   */

  protected ServiceMonResult talkToServer(
      DataOutputStream send, DataInputStream reply)
      throws ProtocolException, IOException {

    // The buffered reader may read ahead past three characters, so reply should not be read again
    // afterwards.
    BufferedReader reader = new BufferedReader(new InputStreamReader(reply));

    int nCharsIn = 0;
    String inStr = "";

    // Reads exactly three characters; each one marks that the server sent text, even if the check
    // later fails.
    do {
      int readCh = reader.read();

      if (readCh == -1) {
        throw new ProtocolException("Unexpected EOF");
      }

      char ch = (char)readCh;
      nCharsIn++;
      setTextFound(true);
      inStr += ch;
    } while (nCharsIn < 3);

    // Any code other than 220 fails, with the three characters as the message.
    if (!inStr.startsWith("220")) {
      throw new ProtocolException(inStr);
    }

    ServiceMonResult result = new ServiceMonResult(OK);
    result.setComment(inStr);
    return result;
  }

  public String toString() {
    return super.toString() + " - FTP";
  }

}
