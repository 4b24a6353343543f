package com.calvavex.wsd.tns.baseapipublic.util.restart;

/**
 * This class is used as a factory for a handling the restart of the TNS
 * applications.
 */
public class BaseApi_RestartFactory
{
   private static BaseApi_RestartInterface m_restart = null;

   /**
    * Returns a restart servicing interface.
    *
    * @return The referenced implementation of the restart service if it can be found or
    * null if the actual service cannot be found.
    */
  public static BaseApi_RestartInterface getRestartInterface()
  {
     if (m_restart == null)
     {
       try
       {
         // The class is loaded by name, so this package has no compile-time link to it. If loading
         // fails, m_restart stays null and the lookup is tried again next call.
         Class c = Class.forName("com.calvavex.wsd.tns.baseapiprivate.util.restart.BaseApi_RestartService");
         m_restart = (BaseApi_RestartInterface)c.newInstance();
       }
       catch (Exception ex)
       {
       }

     }

     return m_restart;
   }
}
