package com.calvavex.wsd.tnsext.server.agentupdate.pluginloader;

import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is used as the base class for all server agent update plugin.
 * Classes that need to run as agent update plugin should should be derived
 * from AUAbstractPlugin.
 * 
 */
public abstract class AUAbstractPlugin {
    
    /**
     * Listeners are kept in the order they were added. Adding the same listener twice keeps it
     * twice, and it then receives each event twice.
     */
    private ArrayList observers = new ArrayList(); // registered AUEventListeners
    
    /**
     * Instance object of the <CODE>AUDevice </CODE> class.
     */
    protected AUDevice theDevice;
    
    /**
     * Instance object of the <CODE>AUSupervisorPluginInterface </CODE>
     * class.
     */
    protected AUSupervisorPluginInterface supervisorIfc;
    
    private File file;
    
    /**
     * Creates a new instance of AUAbstractPlugin.
     */
    public AUAbstractPlugin() {        
    }
    
    /**
     * Sets the file.
     * 
     * @param file 
     *        an input paramter of <CODE>File</CODE> object.
     */
    public void setFile(File file) {
        this.file = file;
    }
    
    /**
     * Sets the instance of <CODE>AUSupervisorPluginInterface</CODE> class.
     * 
     * @param supervisorIfc 
     *        an input paramter of <CODE>AUSupervisorPluginInterface</CODE>
     *        object.
     */
    public void setUpdater(AUSupervisorPluginInterface supervisorIfc){
        this.supervisorIfc =  supervisorIfc;
    }
    
    /**
     * This method is used by the derived classes to send events to all
     * registered listeners for processing.
     * 
     * @param evt 
     *        an input paramter of <CODE>AUEvent</CODE> object.
     */
    public void sendEvent(AUEvent evt) {
        // Events go to each listener in registration order on the calling thread. An exception
        // thrown by one listener stops delivery to the rest and reaches the caller. A listener
        // that adds or removes listeners while handling the event makes the iterator throw
        // ConcurrentModificationException.
        Iterator i = observers.iterator();
        while(i.hasNext()){
            ((AUEventListenerInterface)i.next()).actionAUEvent(evt);
        }
    } 
    
    /**
     * Start the plugin when it is loaded.
     */
    public abstract void start();
    
    /**
     * Initialize plugin data.
     */
    public abstract void init();
    
    /**
     * Adds an instance of <CODE>AUEventListenerInterface</CODE> class
     * (member of observers) to the <CODE>AUAbstractPlugin</CODE> class.
     * 
     * @param  evtInst
     *         an input paramter of <CODE>AUEventListenerInterface</CODE>
     *         object.
     */
    public void addListener(AUEventListenerInterface evtInst) {
        observers.add(evtInst);
    }
    
    /**
     * Removes an instance of <CODE>AUEventListenerInterface</CODE> class
     * (member of observers) from the <CODE>AUAbstractPlugin</CODE> class.
     * 
     * @param  obs
     *         an input paramter of <CODE>AUEventListenerInterface</CODE>
     *         object.
     */
    public void removeListener(AUEventListenerInterface obs) {
        // Removes only the first entry equal to obs. A listener added twice stays registered once.
        // An unknown listener is ignored.
        observers.remove(obs);
    }
    
    /**
     * Sets the instance of <CODE>AUDevice</CODE> class.
     * @param device 
     *        an input paramter of <CODE>AUDevice</CODE> object.
     */
    public void setDevice(AUDevice device){
        this.theDevice = device;
    }
}
