package com.calvavex.wsd.tns.util.data;

//----------------------------------------------
//	Interface: ForEach
//----------------------------------------------

/**
Functor/Closure interface that is used for iterators
with containers. This is only used as a callback
thingy in Iterators so the implementers dont
localise that much code everywhere

*/

public interface ForEach {
	/**
	 * Called with one item at a time by Iteration.iterate, which takes this functor.
	 */
	public boolean forEach(Object o);
}
