/*
 * Hands out data-source home objects for monitored network devices by calling
 * FactoryUtil.getImplementation with four arguments: the parent object, the single shared instance
 * of this class as the override hook, a home type and a default implementation class. Each Class
 * object is looked up by its fully qualified name on first use through loadClass and then cached
 * in a static field, so later calls reuse it. A failed lookup leaves the field null, so the next
 * call tries again. The nine service-monitor getters share one home type and differ only in the
 * default implementor they pass. getOverride supplies per-object implementation names, which it
 * reads from the parent's configuration and prefixes with this package's path.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.device.objects.FactoryUtil;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectConfigIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgeHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgePortHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPortConnectionHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPortHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.prioritisation.QoSMibStatsHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer.RouterModuleHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer.UsrUserManGroupHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.snmptest.SNMPTest;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.voice.PhoneStatusHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.Dot11CountersHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.SrapeeDot11ExtHome;

/**
 * Implements FactoryUtil.OverrideIfc so that an instance can be handed to FactoryUtil with each
 * request; the public getters are all static and need no instance of their own.
 */
public class NetworkDataSourceFactory implements FactoryUtil.OverrideIfc {

    /**
     * Package prefix for override names; it has no trailing dot, so getOverride relies on the
     * configured name to supply the separator.
     */
    final static String defaultPath = "com.calvavex.wsd.tns.server.network.NetworkDataSources";
    /**
     * The one instance passed as the override argument on every getImplementation call in this
     * class; being a static initialiser, it is built when the class initialises, before any getter
     * can run.
     */
    static FactoryUtil.OverrideIfc me = new NetworkDataSourceFactory();

    /**
     * Default implementor classes for the service monitors, one per kind of check, each filled in
     * lazily by its matching getter. A null field means the class has not been loaded yet, or its
     * last load attempt threw.
     */
    static Class serviceMonHTTPImplementorClass;
    static Class serviceMonDNSImplementorClass;
    static Class serviceMonFTPImplementorClass;
    static Class serviceMonNFSImplementorClass;
    static Class serviceMonPOP3ImplementorClass;
    static Class serviceMonSMTPImplementorClass;
    static Class serviceMonTCPImplementorClass;
    static Class serviceMonPingImplementorClass;
    static Class serviceMonWebcacheImplementorClass;

    /**
     * Lazily loaded home types and their default implementation classes, mostly in pairs used by
     * one getter each. The fields are plain statics with no locking, so two threads arriving first
     * at the same time may each run loadClass and store the same Class object.
     */
    static Class serviceMonHomeClass;
    static Class etherStatsHomeClass;
    static Class etherStatsClass;
    static Class hostTopNHomeClass;
    static Class hostTopNClass;
    static Class interfaceHomeClass;
    static Class interfaceClass;
    /**
     * Has no home field of its own: getVaryingSpeedIfData pairs it with interfaceHomeClass, which
     * getIfTable also uses.
     */
    static Class varyingSpeedInterfaceClass;
    static Class hostTableHomeClass;
    static Class hostTableClass;
    static Class remPollTableHomeClass;
    static Class remPollTableClass;
    static Class oldRemPollTableHomeClass;
    static Class oldRemPollTableClass;
    static Class repeaterPortHomeClass;
    static Class repeaterPortClass;
    static Class bridgeHomeClass;
    static Class bridgeClass;
    static Class bridgePortHomeClass;
    static Class bridgePortClass;
    static Class usrModemPortHomeClass;
    static Class usrModemPortClass;
    static Class usrModemPortConnectionHomeClass;
    static Class usrModemPortConnectionClass;
    static Class dot11CountersHomeClass;
    static Class dot11CountersClass;
    static Class srapeeDot11ExtHomeClass;
    static Class srapeeDot11ExtClass;
    static Class usrUserManGroupHomeClass;
    static Class usrUserManGroupClass;
    static Class routerModuleHomeClass;
    static Class routerModuleClass;
    static Class snmpTestHomeClass;
    static Class snmpTestClass;
    static Class layer4RedirectHomeClass;
    static Class layer4RedirectClass;
    static Class hardwareResilienceHomeClass;
    static Class hardwareResilienceClass;
    static Class hwdevMPowerStatusTableHomeClass;
    static Class hwdevMPowerStatusTableClass;
    static Class hwdevMFanStatusTableHomeClass;
    static Class hwdevMFanStatusTableClass;
    static Class hwdevMSlotEnvironmentTableHomeClass;
    static Class hwdevMSlotEnvironmentTableClass;
    static Class hwLswSlotTableHomeClass;
    static Class hwLswSlotTableClass;
    static Class qoSMibStatsHomeClass;
    static Class qoSMibStatsClass;
    static Class phoneStatusHomeClass;
    static Class phoneStatusClass;

    /**
     * Answers the override hook for the given name with the configured name expanded to a fully
     * qualified class name, or with null when the parent has nothing configured for that name.
     */
    public String getOverride(BaseHealthObjectIfc parent, String name) {
        String override;

        // The parameter is typed as BaseHealthObjectIfc but must also implement
        // HealthObjectConfigIfc; otherwise this cast throws ClassCastException before any lookup
        // happens.
        override = ((HealthObjectConfigIfc) parent).getDataSourceOverride(name);

        if (override != null) {
            // This is plain concatenation. An override of ".bridge.Bridge" becomes
            // "com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.Bridge". An override
            // without a leading dot would fuse with the last package segment.
            override = defaultPath + override;
        }

        // A null lookup result is returned without the prefix, so callers can tell "no override"
        // apart from an override name.
        return override;
    }

    // Service Monitoring

    public static ServiceMonHome getHTTPServiceMon(MonitoredObjectIfc parent) {
        // Each service-monitor getter resolves its own implementor class with the cached-or-load
        // pattern and hands it to getServiceMon, which adds the shared ServiceMonHome type. For
        // example, the first HTTP call loads ServiceMonHTTPImplementor and stores it in
        // serviceMonHTTPImplementorClass; the second call finds the field set and skips loadClass.
        return getServiceMon(parent,
                (serviceMonHTTPImplementorClass != null ? serviceMonHTTPImplementorClass : (serviceMonHTTPImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonHTTPImplementor"))));
    }

    /**
     * Same pattern as the HTTP getter; only the implementor name and its cache field change.
     * Adding a protocol therefore takes a new field and a new getter, with no change to
     * getServiceMon.
     */
    public static ServiceMonHome getDNSServiceMon(MonitoredObjectIfc parent) {
        return getServiceMon(parent, (
                
                    serviceMonDNSImplementorClass != null ? serviceMonDNSImplementorClass : (serviceMonDNSImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonDNSImplementor"))));
    }

    public static ServiceMonHome getFTPServiceMon(MonitoredObjectIfc parent) {
        return getServiceMon(parent,
                (serviceMonFTPImplementorClass != null ? serviceMonFTPImplementorClass : (serviceMonFTPImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonFTPImplementor"))));
    }

    public static ServiceMonHome getNFSServiceMon(MonitoredObjectIfc parent) {
        return getServiceMon(parent,  
            (serviceMonNFSImplementorClass != null ? serviceMonNFSImplementorClass : (serviceMonNFSImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonNFSImplementor"))));
    }

    public static ServiceMonHome getPOP3ServiceMon(MonitoredObjectIfc parent) {
        return getServiceMon(parent,
                (serviceMonPOP3ImplementorClass != null ? serviceMonPOP3ImplementorClass : (serviceMonPOP3ImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonPOP3Implementor"))));
    }

    public static ServiceMonHome getSMTPServiceMon(MonitoredObjectIfc parent) {
        return getServiceMon(parent,
                (serviceMonSMTPImplementorClass != null ? serviceMonSMTPImplementorClass : (serviceMonSMTPImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonSMTPImplementor"))));
    }

    public static ServiceMonHome getTCPServiceMon(MonitoredObjectIfc parent) {
        return getServiceMon(parent,
                (serviceMonTCPImplementorClass != null ? serviceMonTCPImplementorClass : (serviceMonTCPImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonTCPImplementor"))));
    }

    public static ServiceMonHome getPingServiceMon(MonitoredObjectIfc parent) {
        return getServiceMon(parent,
                (serviceMonPingImplementorClass != null ? serviceMonPingImplementorClass : (serviceMonPingImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonPingImplementor"))));
    }

    /**
     * The webcache monitor, like the others, returns whatever getImplementation yields for the
     * shared home type, cast to ServiceMonHome.
     */
    public static ServiceMonHome getWebcacheServiceMon(MonitoredObjectIfc parent) {
        return getServiceMon(parent,
                (serviceMonWebcacheImplementorClass != null ? serviceMonWebcacheImplementorClass : (serviceMonWebcacheImplementorClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonWebcacheImplementor"))));
    }

    /**
     * Common path for all nine service monitors: it loads ServiceMonHome once into
     * serviceMonHomeClass and passes the caller's implementor as the default. The cast throws
     * ClassCastException if getImplementation returns an object that is not a ServiceMonHome.
     */
    private static ServiceMonHome getServiceMon(MonitoredObjectIfc parent, Class defaultImplementor) {
        return (ServiceMonHome) FactoryUtil.getImplementation(parent, me,
                serviceMonHomeClass != null ? serviceMonHomeClass : (serviceMonHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon.ServiceMonHome")),
                defaultImplementor);
    }

    /**
     * The remaining getters follow one shape: pass the parent and me, a home type and a default
     * implementation class, each loaded on first use, then cast the result to the home type. Java
     * evaluates arguments left to right, so the home class is loaded before the implementation
     * class. If the home load throws, the implementation load is never attempted.
     */
    public static EtherStatsHome getEtherStats(MonitoredObjectIfc parent) {
        return (EtherStatsHome) FactoryUtil.getImplementation(parent, me,
                etherStatsHomeClass != null ? etherStatsHomeClass : (etherStatsHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsHome")),
                etherStatsClass != null ? etherStatsClass : (etherStatsClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStats")));
    }

    public static HostTopNHome getHostTopN(MonitoredObjectIfc parent) {
        return (HostTopNHome) FactoryUtil.getImplementation(parent, me,
                hostTopNHomeClass != null ? hostTopNHomeClass : (hostTopNHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTopNHome")),
                hostTopNClass != null ? hostTopNClass : (hostTopNClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTopN")));
    }

    /**
     * Shares interfaceHomeClass with getVaryingSpeedIfData; whichever of the two runs first loads
     * InterfaceHome for both.
     */
    public static InterfaceHome getIfTable(MonitoredObjectIfc parent) {
        return (InterfaceHome) FactoryUtil.getImplementation(parent, me,
                interfaceHomeClass != null ? interfaceHomeClass : (interfaceHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome")),
                interfaceClass != null ? interfaceClass : (interfaceClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.Interface")));
    }
    /**
     * Differs from getIfTable only in the default implementation, VaryingSpeedInterface, so both
     * return an InterfaceHome.
     */
    public static InterfaceHome getVaryingSpeedIfData(MonitoredObjectIfc parent) {
        return (InterfaceHome) FactoryUtil.getImplementation(parent, me,
                interfaceHomeClass != null ? interfaceHomeClass : (interfaceHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceHome")),
                varyingSpeedInterfaceClass != null ? varyingSpeedInterfaceClass : (varyingSpeedInterfaceClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.VaryingSpeedInterface")));
    }

    public static HostTableHome getHostTable( MonitoredObjectIfc parent) {
        return (HostTableHome) FactoryUtil.getImplementation(parent, me,
                hostTableHomeClass != null ? hostTableHomeClass : (hostTableHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableHome")),
                hostTableClass != null ? hostTableClass : (hostTableClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTable")));
    }

    public static RemPollTableHome getRemPollTable(MonitoredObjectIfc parent) {
        return (RemPollTableHome) FactoryUtil.getImplementation(parent, me,
                remPollTableHomeClass != null ? remPollTableHomeClass : (remPollTableHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.RemPollTableHome")),
                remPollTableClass != null ? remPollTableClass : (remPollTableClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.RemPollTable")));
    }

    /**
     * Uses its own home and implementation fields, separate from those of getRemPollTable, so
     * loading one table pair never loads the other.
     */
    public static OldRemPollTableHome getOldRemPollTable(MonitoredObjectIfc parent) {
        return (OldRemPollTableHome) FactoryUtil.getImplementation(parent, me,
                oldRemPollTableHomeClass != null ? oldRemPollTableHomeClass : (oldRemPollTableHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.OldRemPollTableHome")),
                oldRemPollTableClass != null ? oldRemPollTableClass : (oldRemPollTableClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.OldRemPollTable")));
    }

    public static RepeaterPortHome getRepeaterPort(MonitoredObjectIfc parent) {
        return (RepeaterPortHome) FactoryUtil.getImplementation(parent, me,
                repeaterPortHomeClass != null ? repeaterPortHomeClass : (repeaterPortHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPortHome")),
                repeaterPortClass != null ? repeaterPortClass : (repeaterPortClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.RepeaterPort")));
    }

    /**
     * Classes in subpackages such as bridge are loaded by full name like the others; the imports
     * at the top supply only the cast and return types.
     */
    public static BridgeHome getBridge(MonitoredObjectIfc parent) {
        return (BridgeHome) FactoryUtil.getImplementation(parent, me,
                bridgeHomeClass != null ? bridgeHomeClass : (bridgeHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgeHome")),
                bridgeClass != null ? bridgeClass : (bridgeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.Bridge")));
    }
    public static BridgePortHome getBridgePort(MonitoredObjectIfc parent) {
        return (BridgePortHome) FactoryUtil.getImplementation(parent, me,
                bridgePortHomeClass != null ? bridgePortHomeClass : (bridgePortHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgePortHome")),
                bridgePortClass != null ? bridgePortClass : (bridgePortClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgePort")));
    }

    public static UsrModemPortHome getUsrModemPort(MonitoredObjectIfc parent) {
        return (UsrModemPortHome) FactoryUtil.getImplementation(parent, me,
                usrModemPortHomeClass != null ? usrModemPortHomeClass : (usrModemPortHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPortHome")),
                usrModemPortClass != null ? usrModemPortClass : (usrModemPortClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPort")));
    }

    /**
     * Modem port connections use a pair of fields separate from modem ports, so each getter loads
     * only its own two classes.
     */
    public static UsrModemPortConnectionHome getUsrModemPortConnection(MonitoredObjectIfc parent) {
        return (UsrModemPortConnectionHome) FactoryUtil.getImplementation(parent, me,
                usrModemPortConnectionHomeClass != null ? usrModemPortConnectionHomeClass : (usrModemPortConnectionHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPortConnectionHome")),
                usrModemPortConnectionClass != null ? usrModemPortConnectionClass : (usrModemPortConnectionClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.modem.UsrModemPortConnection")));
    }

    /**
     * On the first call this loads Dot11CountersHome and then Dot11Counters, caching each as it
     * succeeds. If the second load throws, the home class stays cached and only Dot11Counters is
     * retried on the next call.
     */
    public static Dot11CountersHome getDot11Counters(MonitoredObjectIfc parent) {
        return (Dot11CountersHome) FactoryUtil.getImplementation(parent, me,
                dot11CountersHomeClass != null ? dot11CountersHomeClass : (dot11CountersHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.Dot11CountersHome")),
                dot11CountersClass != null ? dot11CountersClass : (dot11CountersClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.Dot11Counters")));
    }

    public static SrapeeDot11ExtHome getSrapeeDot11Ext(MonitoredObjectIfc parent) {
        return (SrapeeDot11ExtHome) FactoryUtil.getImplementation(parent, me,
                srapeeDot11ExtHomeClass != null ? srapeeDot11ExtHomeClass : (srapeeDot11ExtHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.SrapeeDot11ExtHome")),
                srapeeDot11ExtClass != null ? srapeeDot11ExtClass : (srapeeDot11ExtClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.SrapeeDot11Ext")));
    }

    public static UsrUserManGroupHome getUsrUserManGroup(MonitoredObjectIfc parent) {
        return (UsrUserManGroupHome) FactoryUtil.getImplementation(parent, me,
                usrUserManGroupHomeClass != null ? usrUserManGroupHomeClass : (usrUserManGroupHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer.UsrUserManGroupHome")),
                usrUserManGroupClass != null ? usrUserManGroupClass : (usrUserManGroupClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer.UsrUserManGroup")));
    }

    public static RouterModuleHome getRouterModule(MonitoredObjectIfc parent) {
        return (RouterModuleHome) FactoryUtil.getImplementation(parent, me,
                routerModuleHomeClass != null ? routerModuleHomeClass : (routerModuleHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer.RouterModuleHome")),
                routerModuleClass != null ? routerModuleClass : (routerModuleClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer.RouterModule")));
    }

    public static SNMPTest getSNMPTest(MonitoredObjectIfc parent) {
        return (SNMPTest) FactoryUtil.getImplementation(parent, me,
               snmpTestHomeClass != null ? snmpTestHomeClass : (snmpTestHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.snmptest.SNMPTestHome")),
               snmpTestClass != null ? snmpTestClass : (snmpTestClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.snmptest.SNMPTest")));
    }

    /**
     * Layer4Redirect and the hardware tables below sit directly in this package. Their full names
     * begin with the same string as defaultPath, but they are written out literally rather than
     * built from it.
     */
    public static Layer4RedirectHome getLayer4Redirect(MonitoredObjectIfc parent) {
        return (Layer4RedirectHome) FactoryUtil.getImplementation(parent, me,
               layer4RedirectHomeClass != null ? layer4RedirectHomeClass : (layer4RedirectHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.Layer4RedirectHome")),
               layer4RedirectClass != null ? layer4RedirectClass : (layer4RedirectClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.Layer4Redirect")));
    }

    public static HardwareResilienceHome getHardwareResilience(MonitoredObjectIfc parent) {
        return (HardwareResilienceHome) FactoryUtil.getImplementation(parent, me,
               hardwareResilienceHomeClass != null ? hardwareResilienceHomeClass : (hardwareResilienceHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HardwareResilienceHome")),
               hardwareResilienceClass != null ? hardwareResilienceClass : (hardwareResilienceClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HardwareResilience")));
    }

    /**
     * The three Hwdev getters each keep their own pair of fields; none of them shares a home type
     * with another getter.
     */
    public static HwdevMPowerStatusTableHome getHwdevMPowerStatusTable(MonitoredObjectIfc parent) {
        return (HwdevMPowerStatusTableHome) FactoryUtil.getImplementation(parent, me,
                hwdevMPowerStatusTableHomeClass != null ? hwdevMPowerStatusTableHomeClass : (hwdevMPowerStatusTableHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMPowerStatusTableHome")),
                hwdevMPowerStatusTableClass != null ? hwdevMPowerStatusTableClass : (hwdevMPowerStatusTableClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMPowerStatusTable")));
    }

    public static HwdevMFanStatusTableHome getHwdevMFanStatusTable(MonitoredObjectIfc parent) {
        return (HwdevMFanStatusTableHome) FactoryUtil.getImplementation(parent, me,
                hwdevMFanStatusTableHomeClass != null ? hwdevMFanStatusTableHomeClass : (hwdevMFanStatusTableHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMFanStatusTableHome")),
                hwdevMFanStatusTableClass != null ? hwdevMFanStatusTableClass : (hwdevMFanStatusTableClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMFanStatusTable")));
    }

    public static HwdevMSlotEnvironmentTableHome getHwdevMSlotEnvironmentTable(MonitoredObjectIfc parent) {
        return (HwdevMSlotEnvironmentTableHome) FactoryUtil.getImplementation(parent, me,
                hwdevMSlotEnvironmentTableHomeClass != null ? hwdevMSlotEnvironmentTableHomeClass : (hwdevMSlotEnvironmentTableHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMSlotEnvironmentTableHome")),
                hwdevMSlotEnvironmentTableClass != null ? hwdevMSlotEnvironmentTableClass : (hwdevMSlotEnvironmentTableClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HwdevMSlotEnvironmentTable")));
    }

    public static HwLswSlotTableHome getHwLswSlotTable(MonitoredObjectIfc parent) {
        return (HwLswSlotTableHome) FactoryUtil.getImplementation(parent, me,
                hwLswSlotTableHomeClass != null ? hwLswSlotTableHomeClass : (hwLswSlotTableHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HwLswSlotTableHome")),
                hwLswSlotTableClass != null ? hwLswSlotTableClass : (hwLswSlotTableClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.HwLswSlotTable")));
    }

    public static QoSMibStatsHome getQoSMibStats(MonitoredObjectIfc parent) {
        return (QoSMibStatsHome) FactoryUtil.getImplementation(parent, me,
                qoSMibStatsHomeClass != null ? qoSMibStatsHomeClass : (qoSMibStatsHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.prioritisation.QoSMibStatsHome")),
                qoSMibStatsClass != null ? qoSMibStatsClass : (qoSMibStatsClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.prioritisation.QoSMibStats")));
    }

    /**
     * Last of the lazily loaded pairs. As elsewhere, a missing class surfaces from loadClass as
     * NoClassDefFoundError on the first call and again on each later call, since nothing is cached
     * when a load fails.
     */
    public static PhoneStatusHome getPhoneStatus(MonitoredObjectIfc parent) {
        return (PhoneStatusHome) FactoryUtil.getImplementation(parent, me,
                phoneStatusHomeClass != null ? phoneStatusHomeClass : (phoneStatusHomeClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.voice.PhoneStatusHome")),
                phoneStatusClass != null ? phoneStatusClass : (phoneStatusClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.voice.PhoneStatus")));
    }


    /**
     * Turns a fully qualified name into a Class for the lazy fields. It converts the checked
     * ClassNotFoundException into the unchecked NoClassDefFoundError so that the lookup can sit
     * inside the getters' conditional expressions, since those methods declare no checked
     * exceptions.
     */
    static Class loadClass(String className) {
        try {
            // Class.forName uses this class's defining loader and initialises the loaded class, so
            // a data source's static initialisers run when it is first looked up here.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The new error carries the ClassNotFoundException's message; being an Error, it
            // passes through catch blocks that handle only Exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
