/*
 * Callback that BRDnsRequester's client implements to receive each block of finished DNS lookups.
 */
package com.calvavex.wsd.tns.util.bulkrequester.dnsname;

public interface BRDnsEventInterface
{
  public void handleDns ( BRDnsEvent e );
}
