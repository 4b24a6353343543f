package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.Random;

/**
 * Checks a DNS server over TCP by sending one query and reading only the reply header.
 */
public class DNSTester extends TcpTester {

  /* QR bit of the DNS header flags, set in a response. */
  public final static byte DNS_RESPONSE = (byte)0x80;

  /**
   * Values 0 to 5 fit the four-bit response code; 6 lies outside it and marks a reply without the
   * response bit.
   */
  public final static int DNS_OK = 0;
  public final static int DNS_FORMAT_ERROR = 1;
  public final static int DNS_SERVER_FAILURE = 2;
  public final static int DNS_NAME_ERROR = 3;
  public final static int DNS_NOT_IMPLEMENTED = 4;
  public final static int DNS_REFUSED = 5;
  public final static int DNS_RESPONSE_ERROR = 6;

  /** Common DNS port 53 used. */
  public DNSTester(String host, TesterCallback cb) {
    this(host, 53, cb);
  }

  /** More specific constructor. */
  public DNSTester(String host, int port, TesterCallback cb) {
    super(host, port, cb);
  }


  /**
   * Sends a length-prefixed DNS query for the SOA record of the root zone
   * and checks the header of the reply.
   * Method will be called asynchronously by the superclass Tester.
   */

  protected ServiceMonResult talkToServer(
      DataOutputStream send, DataInputStream reply)
      throws ProtocolException, IOException {

    BufferedOutputStream bos = new BufferedOutputStream(send);

    //Message length as unsigned short, then the message itself
    short messageID = (short)new Random().nextInt();
    // Length prefix 17 is the 12-byte header plus a 5-byte question: one root-name byte, two type
    // bytes and two class bytes.
    bos.write(0);
    bos.write(17);
    // write keeps only the low 8 bits, so sign extension from the shift does no harm.
    bos.write(messageID >> 8);
    bos.write(messageID & 0xFF);
    // First flags byte 0x01 sets recursion desired; the next four words are one question and zero
    // answer, authority and additional records.
    bos.write(1);
    bos.write(0);
    bos.write(0);
    bos.write(1);
    bos.write(0);
    bos.write(0);
    bos.write(0);
    bos.write(0);
    bos.write(0);
    bos.write(0);
    // A zero-length label is the root name; the type 6 and class 1 follow.
    bos.write(0);
    bos.write(0);
    bos.write(6);
    bos.write(0);
    bos.write(1);
    bos.flush();

    int statusFlag = OK;
    byte result = 0;

    try {
      //Get The length
      reply.readUnsignedShort();

      //Get the message ID
      short retID = reply.readShort();

      if (retID != messageID) {
        throw new ProtocolException(
            "DNS server reply had wrong message ID\n" +
             "Expecting " + messageID + ", got " + retID);
      }

      // Status 4 stays only if the reply lacks the response bit; the response code goes out
      // through the comment and service flag.
      statusFlag = SERVICE_ERROR;
      result = DNS_OK;

      /**
       * Mask off everything but the top bit of the signed byte before
       * comparing it with the response flag.
       */

      if (((byte)(reply.readByte() & ~(127))) == DNS_RESPONSE) {
      /* Response is a response to the sent query - it's valid DNS server */
      statusFlag = OK;
      } else {

        // Without the response bit the response-code byte is not read.
        result = DNS_RESPONSE_ERROR;
      }

      if (result != DNS_RESPONSE_ERROR) {
     /*
          * The low four bits hold the response code.
       */
        result = (byte)(reply.readByte() & 0x0F);
      if (result == DNS_OK || result == DNS_NOT_IMPLEMENTED) statusFlag =
        0;
    }
    } catch (EOFException e) {
      throw new ProtocolException("Unexpected EOF");
    }

    // The same code is reported as both comment text and service flag.
    ServiceMonResult smResult = new ServiceMonResult(statusFlag);
    smResult.setComment(responseCodeToString(result));
    smResult.setServiceFlag(result);
    return smResult;
  }

  /**
   * Converts the integer code for an error into a meaningful string to
   * describe the problem.
   */

  public String responseCodeToString(byte responseCode) {

    String ret;

    switch (responseCode) {
      case DNS_OK:
        ret = "No error condition";
        break;

      case DNS_FORMAT_ERROR:
        ret = "Format error - Server couldn't understand query";
        break;

      case DNS_SERVER_FAILURE:
        ret = "Server failure - A problem with the name server";
        break;

      case DNS_NAME_ERROR:
        ret = "Name error - Shouldn't happen for a status request";
        break;

      case DNS_NOT_IMPLEMENTED:
        ret =
            "Not implemented - The server hasn't implemented status requests. " +
            " It therefore does not conform fully to RFC 1035, however this " +
            "is not uncommon";
        break;

     case DNS_REFUSED:
       ret =
         "Refused - The name server won't accept requests from this machine";
       break;

      case DNS_RESPONSE_ERROR:
        ret = "The DNS Server responded";
        break;

      default:
        ret = "Unrecognised response code - " + responseCode;
    }
    return ret;
  }

  public String toString() {
    return super.toString() + "\nDNS";
  }

}
