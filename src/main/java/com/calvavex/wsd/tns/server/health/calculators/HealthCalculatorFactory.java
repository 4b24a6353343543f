/*
 * Resolves which calculator implementation a health object should use. Each static getter takes
 * the requesting health object and picks a default class. For the six fixed kinds that class is
 * loaded by name once and kept in a static field; for monitor, map and service calculators the
 * caller passes it in. The getter hands the default, the requestor's runtime class, its parent and
 * the shared instance me to FactoryUtil.getImplementation. Through me's getOverride, the parent's
 * configuration can name a class under defaultPath instead. The result is cast to the interface
 * the getter promises, so any configured class must implement it.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.server.device.objects.FactoryUtil;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectConfigIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.models.health.calculators.ServiceHealthCalculatorIfc;

public class HealthCalculatorFactory implements FactoryUtil.OverrideIfc
{
    /**
     * getOverride appends the configured name to this prefix directly, adding no separator.
     */
    final static String defaultPath = "com.calvavex.wsd.tns.server.models.health.calculators";
    /**
     * Single shared instance handed to FactoryUtil as the OverrideIfc on every lookup.
     */
    static FactoryUtil.OverrideIfc me = new HealthCalculatorFactory();
    /**
     * These six fields hold the default classes for the fixed calculator kinds; each is filled on
     * first use by the matching getter and reused afterwards.
     */
    static Class portHealthCalculatorClass;
    static Class unitHealthCalculatorClass;
    static Class stackHealthCalculatorClass;
    static Class endstationHealthCalculatorClass;
    static Class linkHealthCalculatorClass;
    static Class trunkHealthCalculatorClass;

    /**
     * Casts parent to HealthObjectConfigIfc, so a parent without that interface throws
     * ClassCastException. A null override stays null. Otherwise the configured text is joined to
     * defaultPath as it stands, so it must begin with the dot that separates it from the package
     * name.
     */
    public String getOverride(BaseHealthObjectIfc parent, String name)
    {
	String override = ((HealthObjectConfigIfc)parent).getHealthCalculatorOverride(name);
	if (override != null) override = defaultPath + override;

	return override;
    }

    /**
     * The default PortHealthCalculator class is looked up only while portHealthCalculatorClass is
     * null; after the first successful lookup the cached class is reused.
     */
    public static PortHealthCalculatorIfc getPortHealthCalculator(HealthObjectIfc requestor)
    {
	Class requestorClass = requestor.getClass();
	Class defaultImplementor = 
	    portHealthCalculatorClass != null ? portHealthCalculatorClass : 
		(portHealthCalculatorClass = 
		    classForName("com.calvavex.wsd.tns.server.health.calculators.PortHealthCalculator"));

	return (PortHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
								      me,
								      requestorClass,
								      defaultImplementor);
    }

    /**
     * Same lookup as getPortHealthCalculator, with UnitHealthCalculator as the cached default.
     */
    public static UnitHealthCalculatorIfc getUnitHealthCalculator(HealthObjectIfc requestor)
    {
	Class requestorClass = requestor.getClass();
	Class defaultImplementor = 
	    unitHealthCalculatorClass != null ? unitHealthCalculatorClass : 
		(unitHealthCalculatorClass = 
		    classForName("com.calvavex.wsd.tns.server.health.calculators.UnitHealthCalculator"));

	return (UnitHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
								      me,
								      requestorClass,
								      defaultImplementor);
    }

    /**
     * Same lookup as getPortHealthCalculator, with StackHealthCalculator as the cached default.
     */
    public static StackHealthCalculatorIfc getStackHealthCalculator(HealthObjectIfc requestor)
    {
	Class requestorClass = requestor.getClass();
	Class defaultImplementor = 
	    stackHealthCalculatorClass != null ? stackHealthCalculatorClass : 
		(stackHealthCalculatorClass = 
		    classForName("com.calvavex.wsd.tns.server.health.calculators.StackHealthCalculator"));

	return (StackHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
								      me,
								      requestorClass,
								      defaultImplementor);
    }

    /**
     * Same lookup as getPortHealthCalculator, with EndstationHealthCalculator as the cached
     * default.
     */
    public static EndstationHealthCalculatorIfc getEndstationHealthCalculator(HealthObjectIfc requestor)
    {
	Class requestorClass = requestor.getClass();
	Class defaultImplementor = 
	    endstationHealthCalculatorClass != null ? endstationHealthCalculatorClass : 
		(endstationHealthCalculatorClass = 
		    classForName("com.calvavex.wsd.tns.server.health.calculators.EndstationHealthCalculator"));

	return (EndstationHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
								      me,
								      requestorClass,
								      defaultImplementor);
    }

    /**
     * Same lookup as getPortHealthCalculator, with LinkHealthCalculator as the cached default.
     */
    public static LinkHealthCalculatorIfc getLinkHealthCalculator(HealthObjectIfc requestor)
    {
	Class requestorClass = requestor.getClass();
	Class defaultImplementor = 
	    linkHealthCalculatorClass != null ? linkHealthCalculatorClass : 
		(linkHealthCalculatorClass = 
		    classForName("com.calvavex.wsd.tns.server.health.calculators.LinkHealthCalculator"));

	return (LinkHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
								      me,
								      requestorClass,
								      defaultImplementor);
    }

    /**
     * Same lookup as getPortHealthCalculator, with TrunkHealthCalculator as the cached default.
     */
    public static TrunkHealthCalculatorIfc getTrunkHealthCalculator(HealthObjectIfc requestor)
    {
	Class requestorClass = requestor.getClass();
	Class defaultImplementor = 
	    trunkHealthCalculatorClass != null ? trunkHealthCalculatorClass : 
		(trunkHealthCalculatorClass = 
		    classForName("com.calvavex.wsd.tns.server.health.calculators.TrunkHealthCalculator"));

	return (TrunkHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
								      me,
								      requestorClass,
								      defaultImplementor);
    }

    /**
     * The caller supplies the default class and nothing is cached, so each call may pass a
     * different default.
     */
    public static MonitorHealthCalculatorIfc getMonitorHealthCalculator(HealthObjectIfc requestor,
									Class defaultImplementor)
    {
	return (MonitorHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
									       me,
									       requestor.getClass(),
									       defaultImplementor);
    }

    /**
     * Like getMonitorHealthCalculator, but passes an extra true argument to
     * FactoryUtil.getImplementation that the other getters leave out.
     */
    public static MapMonitorHealthCalculatorIfc getMapMonitorHealthCalculator(HealthObjectIfc requestor,
									      Class defaultImplementor)
    {
	return (MapMonitorHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
									    me,
									    requestor.getClass(),
									    defaultImplementor,
									    true);
    }
    /**
     * Same caller-supplied default lookup, for service calculators from the models package.
     */
    public static ServiceHealthCalculatorIfc getServiceHealthCalculator(HealthObjectIfc requestor,
									Class defaultImplementor)
    {
	return (ServiceHealthCalculatorIfc)FactoryUtil.getImplementation(requestor.getParent(),
									       me,
									       requestor.getClass(),
									       defaultImplementor);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so getters
     * need no throws clause and a missing default class fails on the first request for it.
     */
    static Class classForName(String className)
    {
	try
	{
	    return Class.forName(className);
	}
	catch (ClassNotFoundException ex)
	{
	    throw new NoClassDefFoundError(ex.getMessage());
	} 
    }

}
