/*
 * Checked exception that carries an optional message and no other state.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

public class RulesFileException extends Exception {
	
	public RulesFileException(String s) {
		super(s);
	}

	public RulesFileException() { }
}
