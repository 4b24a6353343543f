package com.calvavex.wsd.tns.middleware.events;

/**
 * this object implements the parsing of the explain text.
 **/
public class ExplainTextParser {

    public interface ParsedExplainTextReceiver {
        public void parseDocument(ExplainDocument explainDoc);
    }

    // ---------------------- ATTRIBUTES -------------------------------------

    // what to send the parsed info to
    private ParsedExplainTextReceiver m_receiver;

    // --------------------------- CONSTRUCTORS ------------------------------

    /**
     * creates an object to handle building the explainDocument.
     **/
    public ExplainTextParser(ParsedExplainTextReceiver r) {
        // The receiver is not checked here. A null receiver fails on the first parse of non-null
        // text.
        m_receiver = r;
    }

    // -------------------------- METHODS -----------------------------------

    /**
     * this is the interface for the parser.
     **/
    public void parse(String explainText) {
        // For null text the receiver is never called, so no empty document is delivered.
        if (explainText == null) {
            return;
        }

        // A new document is used for every call because ExplainDocument keeps parse state in its
        // fields.
        ExplainDocument document = new ExplainDocument();
        document.buildDocument(explainText);
        m_receiver.parseDocument(document);
    }
}
