/*
 * Describes one traffic match rule as a kind code (TCP, UDP, either, Ethertype, DSCP or IP
 * protocol) plus an inclusive low/high value range. Objects are built directly, copied from
 * another, or given a single value that becomes both ends of the range. Getters and setters lock
 * on the object, so updates from several threads go one at a time. equals, hashCode and toString
 * all read the same three fields, so objects with equal fields are equal, hash alike and print
 * alike. The range constants give bounds for each kind, but this class does not check values
 * against them.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import java.io.Serializable;

public class ApplicationClassifier implements Serializable {

  /**
   * Kind codes stored in m_protocol; toString maps each of these six values to a label.
   */
  public final static int TCP          = 0;
  public final static int UDP          = 1;
  public final static int TCPUDP       = 2;
  public final static int ETHER        = 3;
  public final static int DSCP         = 4;
  public final static int IP_PROTOCOL  = 5;

  // Port Ranges.
  public final static int UDP_MIN_RANGE   = 0;
  public final static int UDP_MAX_RANGE   = 65535;
  public final static int TCP_MIN_RANGE   = 0;
  public final static int TCP_MAX_RANGE   = 65535;
  public final static int TCPUDP_MIN_RANGE   = 0;
  public final static int TCPUDP_MAX_RANGE   = 65535;
  public final static int ETHER_MIN_RANGE   = 2048;
  public final static int ETHER_MAX_RANGE   = 65535;

  // DSCP ranges.
  public final static int DSCP_MIN_RANGE  = 0;
  public final static int DSCP_MAX_RANGE  = 63;

  // IP Protocol ranges.
  public final static int IP_MIN_RANGE  = 1;
  public final static int IP_MAX_RANGE  = 255;
  static final long serialVersionUID = -812693786468924442L;

  private int m_protocol = TCP;
  /**
   * -1 means no value set; toString prints no upper bound when m_maxPort is -1.
   */
  private int m_minPort = -1;
  private int m_maxPort = -1;

  public ApplicationClassifier() {
  }

  public ApplicationClassifier(ApplicationClassifier copyFrom) {
    m_protocol = copyFrom.getProtocol();
    m_minPort = copyFrom.getMinPort();
    m_maxPort = copyFrom.getMaxPort();
  }

  public ApplicationClassifier(int protocol, int minPort, int maxPort) {
    m_protocol = protocol;
    m_minPort = minPort;
    m_maxPort = maxPort;
  }

  /**
   * Single-value form: (UDP, 53) stores min 53 and max 53, which toString prints as
   * "ApplicationClassifier(UDP 53)".
   */
  public ApplicationClassifier(int protocol, int port) {
    this (protocol, port, port);
  }

  /**
   * This overload is chosen only when the argument's static type is ApplicationClassifier, and it
   * reads the other object through its getters, so a null argument throws NullPointerException
   * rather than returning false.
   */
  public boolean equals(ApplicationClassifier otherClassifier) {
    boolean retVal = true;
    if ((otherClassifier.getMaxPort() != m_maxPort) ||
        (otherClassifier.getMinPort() != m_minPort) ||
        (otherClassifier.getProtocol() != m_protocol)) {
      retVal = false;
    }
    return retVal;
  }

  public synchronized void setProtocol(int protocol) {
    m_protocol = protocol;
  }

  public synchronized int getProtocol() {
    return m_protocol;
  }

  public synchronized int getMinPort() {
    return m_minPort;
  }

  public synchronized void setMinPort(int minPort) {
    m_minPort = minPort;
  }

  public synchronized int getMaxPort() {
    return m_maxPort;
  }

  public synchronized void setMaxPort(int maxPort) {
    m_maxPort = maxPort;
  }

  /**
   * Both setter calls run while this object's lock is held, so no other synchronized method on it
   * can run between the two updates.
   */
  public synchronized void setPorts(int minPort, int maxPort) {
    setMinPort(minPort);
    setMaxPort(maxPort);
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ApplicationClassifier(");

    // Add the protocol to the string.
    switch (m_protocol) {
      case TCP:
        buffer.append("TCP");
        break;
      case UDP:
        buffer.append("UDP");
        break;
      case TCPUDP:
        buffer.append("TCP/UDP");
        break;
      case ETHER:
        buffer.append("Ethertype");
        break;
      case DSCP:
        buffer.append("DSCP");
        break;
      case IP_PROTOCOL:
        buffer.append("IP Protocol");
        break;
    }

    buffer.append(" " + m_minPort);

    // A range is printed only when its bounds differ and the upper one is set, so (TCP, 1000,
    // 2000) prints "ApplicationClassifier(TCP 1000-2000)".
    if ((m_maxPort != m_minPort) && (m_maxPort != -1)) {
      buffer.append("-" + m_maxPort);
    }

    buffer.append(")");
    return buffer.toString();
  }

  /*
   * Add support for hashing/equals.
   * This may collide when one has an expanded port range, but
   * still an acceptable compromise.
   */
  public int hashCode() {
    // Plain sum of the three fields, so equal objects always hash alike, but (TCP, 80, 80) and
    // (UDP, 79, 80) both give 160.
    return m_protocol + m_minPort + m_maxPort;
  }
  public boolean equals(Object obj) {
    boolean equal = false;
    // instanceof is false for null, so a null argument returns false here.
    if (obj instanceof ApplicationClassifier) {
      ApplicationClassifier compare = (ApplicationClassifier) obj;
      equal = (m_protocol == compare.m_protocol) &&
              (m_minPort == compare.m_minPort) &&
              (m_maxPort == compare.m_maxPort);
    }
    return equal;
  }
}
