package com.calvavex.wsd.tnsext.server.agentupdate.pluginloader;

import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.constraintplugin.AUAgentConstraintPlugIn;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is provide the interface for plugins to be loaded with.
 * The plugin is loaded depending on the type of Plugin, which is determined
 * by the name of the class which is supplied as an input.
 * This class essentially does the following:
 * 1.Locate the plugin based on the name and creates the required objects for
 *   loading it and running it.
 * 2.Loads the plugin and runs it
 * 3.Establish the reference to the updater
 * 4.Establish the reference to the objects it needs to observe (e.g. device /
 *   agent).
 * 
 */
public class AUPluginLoader {

    private static Logger s_logger = Logger.getLogger(AUPluginLoader.class.getName());

    /**
     * Each loader asks the system class loader first, so a plugin on the application class path is
     * loaded from there. Otherwise the class file is looked up under the file-system root by its
     * package path, e.g. com.a.B as /com/a/B.class.
     */
    private static final URL[] classPath;
    
    static{
        try{
            classPath = new URL[]{new URL("file:///")};
        }
        catch(MalformedURLException ex){
            // Failing here makes this class unusable; every later use of AUPluginLoader throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
    }
    
    private static AUSupervisorPluginInterface supervisorIfc;
    
    /**
     * Creates a new instance of AUPluginLoader.
     * @param updaterIfc 
     *        an input paramter of <CODE>AUSupervisorPluginInterface</CODE> 
     *        object.
     */
    public AUPluginLoader(AUSupervisorPluginInterface updaterIfc){
        supervisorIfc = updaterIfc;
    }
    
    /**
     * Loads the plugin with the given class name, initializes it, sets the
     * <CODE>AUSupervisorPluginInterface</CODE> object, the file and the
     * listener and then starts the plugin.
     * @param clsName 
     *        an input paramter of <CODE>String</CODE> object.
     * @param file 
     *        an input paramter of <CODE>File</CODE> object.
     * @param evtInst 
     *        an input paramter of <CODE>AUEventListenerInterface</CODE> object.
     * @throws ClassNotFoundException 
     *         Thrown if the plugin with the specified name was not found.
     * @throws InstantiationException 
     *         Exception that can be thrown if, for example,
     *         an attempt is being made to create a new instance of an interface.
     * @throws IllegalAccessException 
     *         An IllegalAccessException is thrown when an application tries to 
     *         reflectively create an instance.
     */
    public void run(String clsName, File file,
            AUEventListenerInterface evtInst)
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        
        // A new loader is made for every call. Classes found only under the root are therefore
        // defined again each time and do not share static state between runs. Classes supplied by
        // the parent loader are shared.
        URLClassLoader pluginLoader = new URLClassLoader(classPath);
        Class cls; // member of Plugin class
        try {
            cls = pluginLoader.loadClass(clsName);
        } catch (ClassNotFoundException e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + e + " Class not found " + clsName, e);
            }
            // The original exception survives only as text in the new message. Its stack trace is
            // logged, and only when DEBUG is enabled.
            throw new ClassNotFoundException("AUPluginLoader: " + e + " "
                    + clsName + " not found");
        }
        AUAbstractPlugin plugin;
        try {
            // The class needs an accessible no-argument constructor. A class that is not an
            // AUAbstractPlugin fails the cast with ClassCastException, which is neither declared
            // nor logged.
            plugin = (AUAbstractPlugin) cls.newInstance();
        } catch (InstantiationException e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + e + " Unable to instantiate " + clsName, e);
            }
            throw new InstantiationException(
                    "AUPluginLoader: unable to instantiate " + clsName);
        } catch (IllegalAccessException iae) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + iae + " Unable to instantiate " + clsName);
            }
            throw new IllegalAccessException(
                    "AUPluginLoader: unable to instantiate " + clsName);
        } // end of catch
        // init runs before the updater, file and listener are set, so it cannot use them. start
        // runs last, so events sent from start already reach the listener.
        plugin.init();
        plugin.setUpdater(supervisorIfc);
        plugin.setFile(file);
        plugin.addListener(evtInst);
        plugin.start();
    }
    
    /**
     * Loads the corresponding device plugin class.
     * It initializes the plugin, sets the <CODE>AUSupervisorPluginInterface
     * </CODE> object, agent and listener lists and then starts the plugin.
     * @param clsName 
     *        an input paramter of <CODE>String</CODE> object.
     * @param dev 
     *        an input paramter of <CODE>AUDevice</CODE> object.
     * @param agents 
     *        an input paramter of <CODE>Vector</CODE> object.
     * @param listeners 
     *        an input paramter of <CODE>Vector</CODE> object.
     * @throws ClassNotFoundException 
     *         Thrown if the plugin load fails.
     * @throws InstantiationException 
     *         Exception that can be thrown if, for example,
     *         an attempt is being made to create a new instance of an interface.
     * @throws IllegalAccessException 
     *         An IllegalAccessException is thrown when an application tries to 
     *         reflectively create an instance.
     */
    public void run(String clsName, AUDevice dev, Vector agents,
            Vector listeners) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        
        URLClassLoader pluginLoader = new URLClassLoader(classPath);
        Class cls; // member of Plugin class
        try {
            cls = pluginLoader.loadClass(clsName);
        } catch (ClassNotFoundException e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + e + " Class not found " + clsName, e);
            }
            throw new ClassNotFoundException("AUPluginLoader: " + e + " "
                    + clsName + " not found");
        }
        AUDevicePlugin plugin;
        try {
            // The class must be an AUDevicePlugin; any other class fails the cast with
            // ClassCastException.
            plugin = (AUDevicePlugin) cls.newInstance();
        } catch (InstantiationException e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + e + " Unable to instantiate " + clsName, e);
            }
            throw new InstantiationException(
                    "AUPluginLoader: unable to instantiate " + clsName);
        } catch (IllegalAccessException iae) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + iae + " Unable to instantiate " + clsName, iae);
            }
            throw new IllegalAccessException(
                    "AUPluginLoader: unable to instantiate " + clsName);
        } // end of catch

        // As in the other run methods, init comes before the updater, device and agents are set.
        // start comes only after every listener is registered.
        plugin.init();
        plugin.setUpdater(supervisorIfc);
        plugin.setDevice(dev);
        plugin.setAgents(agents);

        // Every element must implement AUEventListenerInterface, or a ClassCastException aborts
        // the load before start. An empty vector starts the plugin with no listeners. A null
        // vector throws NullPointerException.
        for (int i = 0; i < listeners.size(); i++) {
            AUEventListenerInterface listener = 
                (AUEventListenerInterface) listeners.elementAt(i);
            plugin.addListener(listener);
        }
        
        plugin.start();
    }
    
    /**
     * Loads the corresponding Agent Constraint Plugin, registers the
     * listener, initializes and starts it.
     * @param clsName 
     *        an input paramter of <CODE>String</CODE> object.
     * @param dev 
     *        an input paramter of <CODE>AUDevice</CODE> object.
     * @param evtInst 
     *        an input paramter of <CODE>AUEventListenerInterface</CODE> object.
     * @throws ClassNotFoundException 
     *         Thrown if the plugin load fails.
     * @throws InstantiationException 
     *         Exception that can be thrown if, for example,
     *         an attempt is being made to create a new instance of an interface.
     * @throws IllegalAccessException 
     *         An IllegalAccessException is thrown when an application tries to 
     *         reflectively create an instance.
     */
    public void run(String clsName, AUDevice dev, 
            AUEventListenerInterface evtInst)
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        
        URLClassLoader pluginLoader = new URLClassLoader(classPath);
        Class cls; // member of Plugin class
        
        try {
            cls = pluginLoader.loadClass(clsName);
        } catch (ClassNotFoundException e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + e + " Class not found " + clsName, e);
            }
            throw new ClassNotFoundException("AUPluginLoader: " + e + " "
                    + clsName + " not found");
        }
        AUAbstractPlugin plugin;
        try {
            // The instance must be an AUAgentConstraintPlugIn even though the variable is typed
            // AUAbstractPlugin.
            plugin = (AUAgentConstraintPlugIn)cls.newInstance();
        } catch (InstantiationException e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + e + " Unable to instantiate " + clsName, e);
            }
            throw new InstantiationException(
                    "AUPluginLoader: unable to instantiate " + clsName);
        } catch (IllegalAccessException iae) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "AUPluginLoader: " + iae + " Unable to instantiate " + clsName, iae);
            }
            throw new IllegalAccessException(
                    "AUPluginLoader: unable to instantiate " + clsName);
        } // end of catch
        
        // Here the listener is registered before init, so events sent during init also reach it.
        plugin.addListener(evtInst);
        plugin.init();       
        plugin.setUpdater(supervisorIfc);
        plugin.setDevice(dev);
        plugin.start();
            
    }
    
}
