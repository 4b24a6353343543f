/*
 * Builds OsHTTPConnection objects through three creation overloads, records each in one shared
 * list, and on request closes and forgets them all. A flag records whether closeAllConnections ran
 * after the latest creation. Every method locks the manager, so creating and closing never
 * interleave.
 */
package com.calvavex.wsd.tns.baseapipublic.onlineservices.util;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manages all the OsHTTPConnection objects and keeps track of their status.
 */
public class OsHTTPConnectionManager {

   /** Vector of all the connections in use */
   private Vector m_connections = new Vector ();

   /** Whether the last operation was closeAllConnections */
   private boolean m_lastOpWasClose = false;

   public synchronized OsHTTPConnection createOsHTTPConnection ( String fileName )
      throws MalformedURLException
   {
      // If the URL cannot be built, the constructor throws before the add below, so that
      // connection is never tracked.
      OsHTTPConnection connection = new OsHTTPConnection ( fileName );

      if ( connection != null )
      {
         m_connections.add ( connection );
         // Any creation clears the close flag, even right after closeAllConnections.
         m_lastOpWasClose = false;
      }

      return connection;
   }


   public synchronized OsHTTPConnection createOsHTTPConnection ( String url, String fileName )
      throws MalformedURLException
   {
      OsHTTPConnection connection = new OsHTTPConnection ( url, fileName );

      if ( connection != null )
      {
         m_connections.add ( connection );
         m_lastOpWasClose = false;
      }

      return connection;
   }


   public synchronized OsHTTPConnection createOsHTTPConnection ( int location, String fileName )
      throws MalformedURLException
   {
      OsHTTPConnection connection = new OsHTTPConnection ( location, fileName );

      if ( connection != null )
      {
         m_connections.add ( connection );
         m_lastOpWasClose = false;
      }

      return connection;
   }


   public synchronized void closeAllConnections ()
   {
      Iterator iterator = m_connections.iterator ();

      while ( iterator.hasNext () )
         ((OsHTTPConnection)iterator.next()).closeConnection ();
      // Clearing after closing drops the closed connections, so the next closeAllConnections only
      // closes those created since.
      m_connections.clear ();
      
      m_lastOpWasClose = true;
   }


   public synchronized boolean wasLastSuccessfulOperationCloseAllConnections ()
   {
      // This is false until the first closeAllConnections, and false again once any connection is
      // created.
      return m_lastOpWasClose;
   }
}
