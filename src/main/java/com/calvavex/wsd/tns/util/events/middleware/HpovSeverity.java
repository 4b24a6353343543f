package com.calvavex.wsd.tns.util.events.middleware;

public class HpovSeverity {
	public final static int HPOV_NORMAL   = 1;
	public final static int HPOV_MINOR    = 2;
	public final static int HPOV_WARNING  = 3;
	public final static int HPOV_MAJOR    = 4;
	public final static int HPOV_CRITICAL = 5;



	/**
	 * returns the HP Openview severity that matches the supplied severity
	 * @param severity the severity
	 * @return a Hp Openview severity that matches the given severity
	 */
	public static int toHpovSeverity(Severity severity) {
		// cross reference the Severity to one of the known severities
		short nsSeverity = Severity.WARNING.getValue();
		// A severity that matches none of the known values keeps the WARNING default. A null
		// severity throws at equals.
		Severity[] knownSeverities = Severity.getValues();
		boolean foundNsSeverity = false;
		for (int idx = 0; (idx < knownSeverities.length && !foundNsSeverity); ++idx) {
			if (severity.equals(knownSeverities[idx])) {
				nsSeverity = knownSeverities[idx].getValue();
				foundNsSeverity = true;
			}
		}
		
		// map the severity to a hpov severity
		int hpovSeverity;
		// INFO maps to 1, WARNING to 3, EVENT to 4, and CRITICAL and CHRONIC to 5. HPOV_MINOR is
		// never produced.
		if (nsSeverity == Severity.INFO.getValue())             { hpovSeverity = HPOV_NORMAL; }   
		else if (nsSeverity == Severity.WARNING.getValue())     { hpovSeverity = HPOV_WARNING; }  
		else if (nsSeverity == Severity.EVENT.getValue())       { hpovSeverity = HPOV_MAJOR; }    
		else if (nsSeverity == Severity.CRITICAL.getValue())    { hpovSeverity = HPOV_CRITICAL; } 
		else if (nsSeverity == Severity.CHRONIC.getValue())     { hpovSeverity = HPOV_CRITICAL; }
		else                                            { hpovSeverity = HPOV_WARNING; }  
		
		// return Hpov severity
		return hpovSeverity;
	}        
	
	
	
	/**
	 * returns the Severity's nsSeverity that matches the supplied hpovSeverity
	 * @param hpovSeverity the hpovSeverity
	 * @return the Severity's nsSeverity that matches the given hpovSeverity
	 */
	public static Severity toNSSeverity(int hpovSeverity) {
		// map the hpovSeverty to a nsSeverity
		Severity nsSeverity = Severity.WARNING;
		// MINOR (2) and any unknown number map to WARNING. CHRONIC is never returned, so CHRONIC
		// becomes CRITICAL after a round trip.
		if (hpovSeverity == HPOV_NORMAL)        { nsSeverity = Severity.INFO; }   
		else if (hpovSeverity == HPOV_WARNING)  { nsSeverity = Severity.WARNING; }
		else if (hpovSeverity == HPOV_MAJOR)    { nsSeverity = Severity.EVENT; }  
		else if (hpovSeverity == HPOV_CRITICAL) { nsSeverity = Severity.CRITICAL; }    
		
		// return the nsSeverity
		return nsSeverity;
	}
	
	
}
