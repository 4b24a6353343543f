package com.calvavex.wsd.tns.util.events.server;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/**
 * Event data packed by EventDataStringizer, as event sources store it, read back in order.
 */
public class EventDataStringizerTest {

	private static String repeat(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	/**
	 * A 97-char string takes exactly the 100-byte entry buffer (string code, two length bytes,
	 * 97 chars), so each such entry is stored whole in the entry tables of writer and reader.
	 */
	@Test
	public void stringsFillingTheEntryBufferReadBackInOrder() {
		String first = repeat('a', 97);
		String second = repeat('b', 97);

		EventDataStringizer out = new EventDataStringizer();
		out.addString(first);
		out.addString(second);
		out.addString(first);

		EventDataStringizer in = new EventDataStringizer(out.toBytes());
		assertEquals(first, in.getString());
		assertEquals(second, in.getString());
		assertEquals(first, in.getString());
		assertTrue(in.isEof());
	}
}
