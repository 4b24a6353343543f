package com.calvavex.wsd.tns.shelf.gui.textFields;

/**
 * One paragraph of a HyperlinkDocumentIfc.
 */
public interface HyperlinkParagraphIfc
{
	public String getText();

	/**
	 * @return true if the paragraph must begin on a new line
	 */
	public boolean requiresParagraphBreak();

	/**
	 * @return the destination of the hyperlink on this paragraph's text, or null for plain text
	 */
	public String getHyperLinkDestination();
}
