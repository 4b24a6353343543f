package com.calvavex.wsd.tns.util.y2k;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Utility methods to deal with Y2K concerns.
 */
public class Y2kTools {

	/**
	 * Widens a two-digit year in the pattern of a SimpleDateFormat to four digits.
	 * @param df the format to adjust in place
	 */
	public static void dateFormatAdjust(DateFormat df) {
		if (df instanceof SimpleDateFormat) {
			SimpleDateFormat sdf = (SimpleDateFormat) df;
			String s = sdf.toPattern();
			// A pattern that already holds "yyyy" is left alone, so calling this again on the same
			// format does not widen it further.
			if (s.indexOf("yyyy") == -1) {
				// Only the first "yy" is widened, so "MM/dd/yy" becomes "MM/dd/yyyy".
				int ys = s.indexOf("yy");
				if (ys != -1) {
					StringBuffer sb = new StringBuffer(s.substring(0, ys));
					sb.append("yyyy");
					sb.append(s.substring(ys + 2));
					sdf.applyPattern(sb.toString());
				}
			}
		}
	}
}
