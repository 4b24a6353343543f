package com.calvavex.wsd.tns.client.map.common;

import java.awt.Point;
import java.awt.event.KeyEvent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Checks how a command turns the shortcut text of a menu definition into the key code that its
 * menu item binds with Ctrl.
 */
public class CommandTest
{
	private static int shortcutOf(String shortcut)
	{
		Command cmd = new Command(1) {
			public void execute(Point point) {}
			public boolean checkState() { return true; }
		};
		cmd.initCommand("Test", "Test", "", shortcut, null);
		return cmd.getShortcut();
	}

	@Test
	public void shortcutTextGivesTheKeyCodeOfTheNamedKey()
	{
		assertEquals(KeyEvent.VK_S, shortcutOf("Ctrl+S"));
		assertEquals(KeyEvent.VK_S, shortcutOf("Ctrl+s"));
		assertEquals(KeyEvent.VK_F5, shortcutOf("F5"));
		assertEquals(KeyEvent.VK_BACK_SLASH, shortcutOf("Ctrl+\\"));
	}
}
