package com.calvavex.wsd.tns.baseapipublic.nodemodel.framework;

/**
 * The interface for classes throughout the node model that represent interfaces to
 * data. These interfaces are returned to consumers through requests and therefore
 * should not be implemented by the object that creates the request.
 */
public interface BaseApi_NMFeatureInterface 
	{
	// Note: This interface is a marker interface with no methods.
	}
