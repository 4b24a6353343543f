package com.calvavex.wsd.tns.server.commands.options;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The stored client password: DES cipher text in Base64 lines, read back to the same characters.
 */
public class OptionsSecurityHandlerTest {

	@Test
	public void readsBackAStoredPasswordAndRejectsAForeignValue() {
		// Long enough for the stored text to run over one 76-character line.
		String password = "a-password-long-enough-for-its-cipher-text-to-wrap-0123456789";
		String stored = OptionsSecurityHandler.encrypt(password.toCharArray());
		assertTrue(stored.indexOf('\n') > 0);

		assertEquals(password, new String(OptionsSecurityHandler.decrypt(stored)));
		assertNull(OptionsSecurityHandler.decrypt("a"));
	}

	@Test
	public void readsBackAPasswordLongerInBytesThanInCharacters() {
		String password = "p\u00e4ssw\u00f6rd";
		String stored = OptionsSecurityHandler.encrypt(password.toCharArray());
		assertEquals(password, new String(OptionsSecurityHandler.decrypt(stored)));
	}
}
