package com.calvavex.wsd.tns.shelf.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Various static methods for accessing resources of objects.
 */
public class ResourceUtils {

	/**
	 * Returns a String array whose size is read from the key prefix + "s"
	 * and whose elements are read from the keys prefix.1 .. prefix.n.
	 */
	public static String[] getMultiStringArray(ResourceBundle bundle, String prefix)
		throws MissingResourceException, NumberFormatException
	{
		// get # elements
		int count = Integer.parseInt(bundle.getString(prefix + "s"));
		// For prefix "color", the count comes from key "colors". With a value of 3, the elements
		// come from "color.1", "color.2" and "color.3" in that order.
		String[] strings = new String[count];
		prefix += ".";
		for (int i = 1; i <= count; i++) {
			strings[i-1] = bundle.getString(prefix + i);
		}
		return strings;
	}


	/**
	 * Get a list of delimited strings.
	 */
	public static String[] getSingleStringArray(ResourceBundle bundle,
				String key, String delim) throws MissingResourceException
	{
		return stringTokenizerToArray(
			new StringTokenizer(bundle.getString(key), delim));
	}


	/**
	 * Get a white space delimited array of strings.
	 */
	public static String[] getSingleStringArray(ResourceBundle bundle,
				String key) throws MissingResourceException
	{
		return stringTokenizerToArray(
			new StringTokenizer(bundle.getString(key)));
	}


	private static String[] stringTokenizerToArray(StringTokenizer tokens) {
		// countTokens is read before any token is taken, so the array size matches the token count
		// exactly. Empty text, or text made only of delimiters, gives an empty array.
		String[] strings = new String[tokens.countTokens()];
		int i = 0;
		while (tokens.hasMoreTokens()) {
			strings[i] = tokens.nextToken();
			i++;
		}
		return strings;
	}
}
