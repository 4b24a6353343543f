/*
 * Drives package startup and license state changes for feature access. Startup first lets the
 * subclass register the package, then enables each listed feature id the subclass allows, then
 * lets feature modules override every feature in the inventory, and finally signals completion.
 * The registration callbacks repeat that sequence on registration or undo it on expiry, keeping
 * the static s_registered flag in step. Report availability follows the same flag, but only once
 * checkPackageStatus has stored a frame.
 */
package com.calvavex.wsd.tnsext.client.startup;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureModuleIfc;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationListenerInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorFactory;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReportGeneratorInterface;
import com.calvavex.wsd.tns.baseapipublic.startup.BaseApi_StartupCallbackInterface;
import com.calvavex.wsd.tns.baseapipublic.startup.BaseApi_StartupInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class EPStartup implements BaseApi_StartupInterface, BaseApi_RegistrationListenerInterface
{
    /**
     * Starts true, so the package counts as active until packageExpired is called.
     */
    private static boolean s_registered = true;
    /**
     * Holds the first frame passed to checkPackageStatus; report toggling is skipped while it is
     * null.
     */
    private static BaseApi_BVCFrameInterface s_bvc = null;
    
    private static final int[] FEATURES =
    {
        0,
        3,
        2,
        1,
        4,
        5,
        6,
        7,
        8,
        9,
        10,
        11
    };
    
    public void startup(BaseApi_StartupCallbackInterface callback, Object cbData)
    {
        registerPackage();
        enableFeatures();
        overrideFeatureEnableViaModules(true);
        
        callback.startupComplete(cbData);
    }
    
    /**
     * Subclasses may override this to change which feature ids enableFeatures and disableFeatures
     * walk.
     */
    protected int[] getFeatureSet()
    {
        return(FEATURES);
    }
    
    protected abstract void registerPackage();
    
    protected void enableFeatures()
    {
        BaseApi_FeatureInventoryInterface inv = BaseApi_FeatureInventoryFactory.getInventory();
        int[] features = getFeatureSet();
        // Each id is enabled under the registration id only when isFeatureToBeEnabled allows it;
        // ids it rejects are left as they were.
        for (int ii = 0; ii < features.length; ii++)
            if (isFeatureToBeEnabled(features[ii]))
                inv.getFeature(features[ii]).enable(EPRegistrationInformation.REGISTRATION_ID);
    }
    
    protected boolean isFeatureToBeEnabled(int featureId)
    {
        return true;
    }
    
    /**
     * Unlike enableFeatures, this walks every feature in the inventory and uses each feature's
     * list position as its id.
     */
    protected void overrideFeatureEnableViaModules(boolean enable)
    {
        BaseApi_FeatureInventoryInterface featureInv = BaseApi_FeatureInventoryFactory.getInventory();
        List features = featureInv.getFeatures();
        Iterator iterFeatures = features.iterator();
        while (iterFeatures.hasNext())
        {
            Object fi = iterFeatures.next();
            // indexOf finds the first equal entry, so a feature appearing twice in the list would
            // be handled under its first position both times.
            int ndx = features.indexOf(fi);
            Collection modules = featureInv.getModulesAssociatedWithFeature(ndx);
            if (modules != null)
                overrideFeatureEnableForFeatureViaModules(ndx, modules, enable);
        }
    }
    
    protected void overrideFeatureEnableForFeatureViaModules(int ndx, Collection modules, boolean enable)
    {
        Class[] parameters = new Class[1];
        // Matches a forceState method taking one primitive int, which receives the feature
        // position.
        parameters[0] = Integer.TYPE;

        Object[] invokeParameters = new Object[1];
        invokeParameters[0] = new Integer(ndx);            
        
        Iterator iterModules = modules.iterator();
        while (iterModules.hasNext())
        {
            boolean success = false;
            BaseApi_FeatureModuleIfc moduleIfc = (BaseApi_FeatureModuleIfc)iterModules.next();
            try
            {
                // getMethod finds only public methods, so modules without a public forceState(int)
                // throw NoSuchMethodException and are skipped.
                Method overrideMethod = moduleIfc.getClass().getMethod("forceState", parameters);
                Boolean result = (Boolean)overrideMethod.invoke(moduleIfc, invokeParameters);
                BaseApi_FeatureInventoryInterface featureInv = BaseApi_FeatureInventoryFactory.getInventory();
                // The feature is enabled only when enabling is requested and the module answers
                // true; on expiry, or on a false answer, it is disabled.
                if (enable && result.booleanValue())
                    featureInv.getFeature(ndx).enable(EPRegistrationInformation.REGISTRATION_ID);
                else
                    featureInv.getFeature(ndx).disable();
                success = true;
            }
            catch (NoSuchMethodException e)
            {
                // ignore...
            }
            catch (SecurityException e)
            {
                // ignore...
            }
            catch (IllegalAccessException e)
            {
                // ignore...
            }
            catch (InvocationTargetException e)
            {
                // ignore...
            }
            // The first module whose call completes decides the feature's state, and the remaining
            // modules are not asked.
            if (success)
                break;
        }
        
    }
    
    protected void disableFeatures()
    {
        BaseApi_FeatureInventoryInterface inv = BaseApi_FeatureInventoryFactory.getInventory();
        int[] features = getFeatureSet();
        for (int ii = 0; ii < features.length; ii++)
            inv.getFeature(features[ii]).disable();
    }
    
    /**
     * Repeats the startup sequence after a registration and re-enables reports if a frame is
     * known.
     */
    public void packageRegistered(Object cbData)
    {
        s_registered = true;
        enableFeatures();
        overrideFeatureEnableViaModules(true);
        if (s_bvc != null)
            setReportsEnabled(true);
    }
    
    /**
     * Clears the flag, disables every listed feature, lets modules force each inventory feature
     * off, and turns reports off if a frame is known.
     */
    public void packageExpired(Object cbData)
    {
        s_registered = false;
        disableFeatures();
        overrideFeatureEnableViaModules(false);
        if (s_bvc != null)
            setReportsEnabled(false);
    }
    
    public static boolean isPackageActive()
    {
        return(s_registered);
    }
    
    public static void checkPackageStatus(BaseApi_BVCFrameInterface bvc)
    {
        // Only the first call stores a frame; later calls, even with a different frame, change
        // nothing. Reports are disabled here only if the package has already expired.
        if (s_bvc == null)
        {
            s_bvc = bvc;
            if (!s_registered)
                setReportsEnabled(false);
        }
    }

    private static void setReportsEnabled(boolean enable)
    {
        if (s_bvc != null)
        {
            // All seven named reports are switched together; there is no per-report control.
            BaseApi_ReportGeneratorInterface rep = BaseApi_ReportGeneratorFactory.getReportGenerator(s_bvc);
            rep.setReportEnabled("auaudit", enable);
            rep.setReportEnabled("ausummary", enable);
            rep.setReportEnabled("devicehistory", enable);
            rep.setReportEnabled("backupaudit", enable);
            rep.setReportEnabled("backupsummary", enable);
            rep.setReportEnabled("restoresummary", enable);
            rep.setReportEnabled("setupsummary", enable);
        }
    }
}
