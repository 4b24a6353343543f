package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.shelf.gui.textFields.HyperlinkDocumentIfc;

import java.util.ArrayList;

/**
 * Implement a State Machine Parser to parse through the explain String so
 * Tabs can be generated.
 *
 * parse states: 0 - no tag being processed 1 - collecting tag Name 2 -
 * processing tag Data
 **/
public class ExplainDocument implements HyperlinkDocumentIfc {

    // -------------------------- STATICS ------------------------------------

    /** parse states */
    private static final int STATE_TEXT = 0; // no tag being processed
    private static final int STATE_TAGNAME = 1; // collecting tag Name
    private static final int STATE_TAGDATA = 2; // processing tag Data

    /** tag types */
    private static final int UNKNOWNTAG = 0;
    /**
     * UNKNOWNTAG means the tag is not handled and its text is written back out literally.
     */
    private static final int OPENLINKTAG = 1;
    private static final int CLOSELINKTAG = 2;
    private static final int OPENREMEDYTAG = 3;
    private static final int CLOSEREMEDYTAG = 4;

    /** tag names */
    private static final String OPENLINKTAGNAME = "link" ;
    /**
     * Names are compared after lowercasing, so they must stay lowercase. Closing names include the
     * "/" because a tag name runs up to whitespace or ">".
     */
    private static final String CLOSELINKTAGNAME = "/link" ;
    private static final String OPENREMEDYTAGNAME = "remedy" ;
    private static final String CLOSEREMEDYTAGNAME = "/remedy" ;

    // -------------------------- ATTRIBUTES ---------------------------------
    private String m_currentHyperLink = null;

    private boolean m_newParagraph = false;

    private boolean m_inRemedy = false;

    private boolean m_newRemedy = false;

    private boolean m_firstRemedyParagraph = false;

    private StringBuffer m_buff = null ;
    private ArrayList m_explainParagraphs = null ;

    private ExplainParagraph m_currentParagraph = null ;

    // ---------------------- METHODS -----------------------------------
    /**
     * constructor which just creates the data structures need to store the
     * paragraphs and the small String Buffer used to construct a paragraph
     */
    public ExplainDocument() {
        m_buff = new StringBuffer() ;
        m_explainParagraphs = new ArrayList() ;
    }

    /**
     * Pending text is flushed first so it keeps the link and remedy state that was in force before
     * this tag.
     */
    private void handleTag(int tagType, String tagData)
    {
        flushText() ;

        switch(tagType) {
          case OPENLINKTAG:
               m_currentHyperLink =  tagData;
               break ;
          case OPENREMEDYTAG:
               m_newParagraph = false ;    // some tags work w/o \n
               m_inRemedy = true ;
               m_newRemedy = true ;
               m_firstRemedyParagraph = true ;
               break;
          case CLOSELINKTAG:
               m_currentHyperLink = null ;
               break ;
          case CLOSEREMEDYTAG:
               m_inRemedy = false ;
               m_newRemedy = false;
               m_newParagraph = false;
               m_firstRemedyParagraph = false ;  // resets flag so output will occur correctly
               break ;
        }
    }

    private int getTagType(String tagName)
    {
        // intern() lets the == tests below match the interned literal constants. Without it no tag
        // would be recognised.
        tagName = tagName.toLowerCase().intern() ;
        int result = UNKNOWNTAG ;
        if (tagName == OPENLINKTAGNAME) {
          return OPENLINKTAG ;
        }
        if (tagName ==  CLOSELINKTAGNAME) {
          return CLOSELINKTAG ;
        }
        if (tagName ==  OPENREMEDYTAGNAME) {
          return OPENREMEDYTAG ;
        }
        if (tagName ==  CLOSEREMEDYTAGNAME) {
          return CLOSEREMEDYTAG ;
        }
        return result ;
    }

    /**
     * A newline ends the current paragraph. An empty line becomes a single-space paragraph,
     * because flushText() ignores an empty buffer.
     */
    private void handleCharacter(char c) {
        if (c == '\n') {
            if (m_buff.length() == 0) {
                  m_buff.append(' ') ;
            }
            m_newParagraph = true ;
            m_firstRemedyParagraph = false ;
            flushText() ;
        }
      else {
            m_buff.append(c) ;
        }
    }

    private void handleCharacters(String s) {
        for (int i = 0; i < s.length(); i++) {
            handleCharacter(s.charAt(i));
        }
    }

    private void handleParseEnd() {
        flushText() ;
    }

    /**
     * An empty buffer produces no paragraph, and the flags stay pending for the next text.
     */
    private void flushText() {
        if (m_buff.length() > 0) {
            String text = m_buff.toString() ;
            m_buff = new StringBuffer() ;
            ExplainParagraph para = new ExplainParagraph(
                    text,
                    m_newRemedy,
                    m_currentHyperLink,
                    m_newParagraph);
            // The first paragraph after <remedy> goes in the top-level list flagged as a remedy.
            // Later remedy paragraphs are added under the paragraph flushed just before them.
            if (m_inRemedy && !m_newRemedy) {
                m_currentParagraph.addParagraph(para) ;
            }
            else {
                m_explainParagraphs.add(para) ;
            }
            m_currentParagraph = para ;
            // The break and new-remedy flags apply only to the first paragraph flushed after they
            // are set.
            m_newParagraph = false ;
            m_newRemedy = false ;
        }
    }

    /**
     * Returns an Array of paragraphs built from the text provided...
     **/
    public ArrayList getParagraphs() {
        // This is the internal list itself, not a copy.
        return m_explainParagraphs ;
    }

    /**
     * State machine that attempts to interpret provided string in a limited
     * form of HTML
     **/
    public void buildDocument(String text) {
        StringBuffer buff = null;
        boolean quoting = false;
        int tagType = 0;
        int state = STATE_TEXT;

        for (int i = 0; i < text.length(); i++) {

            char c = text.charAt(i);

            // A backslash makes the next character literal and is never emitted itself, even when
            // doubled. A trailing backslash is dropped.
            if (c == '\\') {
                quoting = true;
                continue;
            }

            switch (state) {

            case STATE_TEXT:

                if (!quoting && (c == '<')) {
                    state = STATE_TAGNAME;
                    buff = new StringBuffer();
                }
                else {
                    handleCharacter(c);
                }
                break;

            case STATE_TAGNAME:

                // a character to terminate the TAGNAME
                // could be a blank or from the more normal >
                if (!quoting && Character.isWhitespace(c)) {
                    // Whitespace ends a known tag's name and starts its data, e.g. "<link help>"
                    // sets the link destination to "help".
                    tagType = getTagType(buff.toString());
                    if (tagType != UNKNOWNTAG) {
                        // if no data state could probably do run straight to
                        // the tag handler from here
                        buff = new StringBuffer();
                        state = STATE_TAGDATA;
                    }
                    else {
                        // An unknown tag is replayed as plain text, including the whitespace that
                        // ended it.
                        handleCharacter('<');
                        handleCharacters(buff.toString());
                        handleCharacter(c);
                        buff = null;
                        state = STATE_TEXT;
                    }
                }
                else if (!quoting && (c == '>')) {
                    tagType = getTagType(buff.toString());
                    if (tagType != UNKNOWNTAG) {
                        // process tag -- flush text buffer
                        handleTag(tagType, null);
                        buff = null;
                    }
                    else {
                        handleCharacter('<');
                        handleCharacters(buff.toString());
                        handleCharacter(c);
                        buff = null;
                    }
                    state = STATE_TEXT;
                }
                else {
                    buff.append(c);
                }
                break;

            case STATE_TAGDATA:

                // Data runs to the first unescaped ">" and may contain spaces. "\>" keeps a ">"
                // inside the data.
                if (!quoting && (c == '>')) {
                    String data = buff.toString();
                    handleTag(tagType, data);
                    buff = null;
                    state = STATE_TEXT;
                }
                else {
                    buff.append(c);
                }
                break;

            }

            // Quoting covers exactly one character.
            quoting = false;
        }

        // A tag name still open at the end of the text is emitted as literal text, starting with
        // its "<".
        if (state == STATE_TAGNAME) {
            // no tag as good as it appears
            handleCharacter('<');
            handleCharacters(buff.toString());
        }

        handleParseEnd();
    }
}
