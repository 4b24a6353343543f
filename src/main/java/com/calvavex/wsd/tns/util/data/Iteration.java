package com.calvavex.wsd.tns.util.data;

//----------------------------------------------
//	Interface: Iteration
//----------------------------------------------

/**
 * This interface shows you how any collection class
 * can support a foreach loop
 */ 

public interface Iteration {
	/**
	 * a forEach type thing, executes a specialised
	 * functor
	 */
	void iterate(ForEach functor);
	
	/**
	 * Returns a function object, nb without
	 * specialisation the implementer of the
	 * foreach functor/closure. User might customize
	 */
	Object forEachItem();
}
