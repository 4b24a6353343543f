package com.calvavex.wsd.tns.server.tools.prioritisation;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;

import java.util.HashSet;

//device analysis interface
public interface DeviceAnalysis 
{	
	//initialise the module
    boolean initialiseModule();
    
    //analyse device list
    void analyseDevices( ExtendedPrioritisationNodeInfo[] supported, ProgressHandler progressHandler, ExtendedPrioritisationDatabase db );
    
    //abort in progress analysis
    void abortDeviceAnalysis();
    
    //set list of supported devices
    void setSupportedDevices( ExtendedPrioritisationNodeInfo[] supported );
	
	//return a list of supported devices
	ExtendedPrioritisationNodeInfo[] getSupportedDevices();
	
	//return a list of supported device family types
	HashSet getDeviceFamilyTypeList();
	
	//return summary string
	String getSummaryString();
	
	//return the module name
	String getModuleName();
	
	//return the compatible version of this module
	int getVersion();
}
