package com.calvavex.wsd.tns.server.nodemodel;

/**
 * Interface to be implemented by client wishing to receive notification of model
 * build ready state.
 */
public interface NMModelCBInterface {
	/**
	 * Called when the model has all elements initialised, or has failed.
	 * 
	 * @param modelObj
	 * 		ModelObject once initialised.
	 * @param state
	 * 		Init state.
	 */
	void modelReady(NMModel modelObj, int state);
}
