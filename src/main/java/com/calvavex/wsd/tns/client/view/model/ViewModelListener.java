package com.calvavex.wsd.tns.client.view.model;

/**
 * The methods that must be forwarded to all listeners to 
 * <code>ViewModel</code>s.
 * A <code>ViewModelListener</code> can register to receive 
 * events from other classes implementing the 
 * <code>ViewModel</code> interface.  A
 * <code>ViewModelListener</code> is expected to listen 
 * for events sent from any type of
 * <code>ViewModel</code>.
 * The definition of a <code>ViewModel</code> as simply a 
 * collection of <code>ViewItem</code> objects is expressly abstracted until
 * implementing subclasses to allow for different types of managers and views.
 */
public interface ViewModelListener
{
   /**
    * The model has been populated initially.
    */
   public void modelPopulated();
   
   /**
    * The model has changed, fire off an event containing the subject to all listeners.
    */
   public void modelChanged(ModelChangedEvent event);
}
