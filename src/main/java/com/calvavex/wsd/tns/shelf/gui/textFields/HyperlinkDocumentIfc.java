package com.calvavex.wsd.tns.shelf.gui.textFields;

import java.util.ArrayList;

/**
 * Source of the paragraphs, and their hyperlinks, that a HyperlinkTextPane shows.
 */
public interface HyperlinkDocumentIfc
{
	/**
	 * Parses the text into paragraphs.
	 */
	public void buildDocument(String text);

	/**
	 * @return the HyperlinkParagraphIfc paragraphs built, in order
	 */
	public ArrayList getParagraphs();
}
