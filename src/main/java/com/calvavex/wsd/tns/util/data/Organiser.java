package com.calvavex.wsd.tns.util.data;

import java.util.Enumeration;

/**
 * Interface for a container that organises Comparable items
 * and gives access to them.
 */

public interface Organiser {

	/**
	 * Receives an object and adds it to the organiser
	 * @return void
	 */
	public void addItem(Comparable comparable);

	/**
	 * Simple remove method
	 * @return void
	 */
	public void removeItem(Comparable comparable);

	/**
	 * Access to the the element by the comparable module
	 * making no assumption onto what data type the comparable module
	 * contains vs what we are looking for
	 * @return Object of nothing where nothing is null
	 */
	public Object find(Comparable comparable);

	/**
	 * Method elements.
	 * @return Enumeration
	 */
	public Enumeration elements();
}
