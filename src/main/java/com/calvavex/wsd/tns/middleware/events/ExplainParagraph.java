package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.shelf.gui.textFields.HyperlinkParagraphIfc;

import java.util.ArrayList;

/**
 * holds a paragraph of text from the explain documentation for events/alerts
 **/
public class ExplainParagraph
implements HyperlinkParagraphIfc {

    // ---------------------- ATTRIBUTES --------------------------------------

    // text of the paragraph
    private String m_text;

    // is this paragraph part of a remedy
    private boolean m_remedy;

    // what is the hyperlink reference string
    private String m_hyperLinkDestination;

    // if the paragraph contains remedies, then sub-paragraphs are stored here,
    // otherwise this should be null.
    private ArrayList m_explainParagraphs = null;

    // did this paragraph begin a new line.  This is useful if we're trying to
    // replicate the source string.
    private boolean m_paragraphBreak;

    // --------------------------- METHODS ------------------------------------

    /**
     * constructs the displayable paragraph from a piece of the string
     * containing the explain documentation
     **/
    public ExplainParagraph(String text, boolean remedy,
            String hyperLinkDestination, boolean paragraphBreak) {

        m_text = text;
        // ExplainDocument passes true only for the first paragraph of a remedy block.
        m_remedy = remedy;
        // Null means this text carries no link.
        m_hyperLinkDestination = hyperLinkDestination;
        m_paragraphBreak = paragraphBreak;
    }

    /**
     * queries if this paragraph is part of a remedy
     **/
    public boolean isRemedy() {
        return m_remedy;
    }

    /**
     * adds a subparagraph to this paragraph
     **/
    public void addParagraph(HyperlinkParagraphIfc paragraph) {
        // The list is created on first use, so paragraphs that never get children return null from
        // getParagraphs().
        if (m_explainParagraphs == null) {
            m_explainParagraphs = new ArrayList();
        }
        m_explainParagraphs.add(paragraph);
    }

    /**
     * gets the sub paragraphs of this paragraph. if none are present then null
     * is returned.
     **/
    public ArrayList getParagraphs() {
        // Returns the internal list, or null when no sub-paragraph was ever added.
        return m_explainParagraphs;
    }

    /**
     * queries if this paragraph should begin on a newline (regardless of if
     * paragraph wrapping is necessary
     **/
    public boolean requiresParagraphBreak() {
        return m_paragraphBreak;
    }

    /**
     * gets the string for this paragraph
     **/
    public String getText() {
        return m_text;
    }

    /**
     * resturns the destination for the hyperLink that this text is near. If
     * null, no link is required.
     **/
    public String getHyperLinkDestination() {
        return m_hyperLinkDestination;
    }
}
