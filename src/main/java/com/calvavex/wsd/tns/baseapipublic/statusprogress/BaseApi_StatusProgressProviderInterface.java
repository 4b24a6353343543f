package com.calvavex.wsd.tns.baseapipublic.statusprogress;

/**
 * The owner of the work behind a progress display implements this so the display can cancel or
 * restore it.
 */
public interface BaseApi_StatusProgressProviderInterface 
{
   /**
     * @return void
     * 
     * Method needed to be implemented by the status progress provider to handle the cancel operation.
     */
   public void cancel();

    /**
    * @return void
    * 
    * Method needed to be implemented by the status progress provider to handle the restore operation.
    */
   public void restore();
}
