package com.calvavex.wsd.tns.util.classloader;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The loader that the update fetch uses to read a class afresh from its .class file.
 */
public class CustomClassLoaderTest {

	/** A second reload of the same name on one loader gives the class that loader read. */
	@Test
	public void reloadTwiceGivesTheSameClass() throws Exception {
		CustomClassLoader loader = new CustomClassLoader();
		String name = CustomClassLoader.class.getName();
		Class first = loader.reloadClass(name, true);
		assertSame(loader, first.getClassLoader());
		assertSame(first, loader.reloadClass(name, true));
	}
}
