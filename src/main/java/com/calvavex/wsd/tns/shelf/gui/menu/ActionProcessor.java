package com.calvavex.wsd.tns.shelf.gui.menu;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Interface class which serves role of a callback to process
 * additional Action changes
 *
 */
public interface ActionProcessor {
    
    /**
     * The interface callback to process
     * additional <CODE>Action</CODE> specifics
     * @param actionKey is string which represents an <CODE>Action</CODE>
     * @param action newly created action instance to which additional processing
     *        steps are directed
     */
    void processAction(String actionKey, Action action);
    
    /**
     * The interface callback to process
     * additional <CODE>AbstractButton</CODE> specifics
     * (such as e.g. setting custom icons)
     * @param actionKey is string which represents an <CODE>Action</CODE>
     * @param action action instance assigned to the button
     * @param button the button which is also the target for processing
     */
    void processButtonForAction(String actionKey, Action action, AbstractButton button);
    
}
