package com.calvavex.wsd.tns.util.alerts;

/**
 * Listener notified of the outcome of editing alerts. 
 */
public interface AlertEditListener {
    public void addFinished(BaseAlert alert);
    
    public void editFinished();
    
    public void editCancelled();

    /**
     * currentAlert is left out of the comparison, so an alert never matches itself.
     */
    public boolean exists(String name, String type, BaseAlert currentAlert);
}
