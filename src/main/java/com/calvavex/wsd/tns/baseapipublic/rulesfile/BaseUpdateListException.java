/*
 * Checked exception that carries an optional message and no other state.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

public class BaseUpdateListException extends Exception {

	public BaseUpdateListException(String s) {
		super(s);
	}

	public BaseUpdateListException() {
	}
}
