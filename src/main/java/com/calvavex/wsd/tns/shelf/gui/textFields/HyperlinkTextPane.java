package com.calvavex.wsd.tns.shelf.gui.textFields;

import com.calvavex.wsd.tns.middleware.events.ExplainDocument;
import com.calvavex.wsd.tns.util.web.URLHandler;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Extend a non editable text pane to handle clickable hyperlinks. Hyperlink
 * text is shown underlined in blue. This class will listen for a mouse click
 * on this text, and display the hyperlink destination.
 */
public class HyperlinkTextPane extends JTextPane
{
    /**
     * Receives the clicked hyperlinks of a pane in place of the web browser.
     */
    public interface HyperlinkNavigator
    {
        public void navigateHyperlink(String hyperlink);
    }

    private static final String HYPERLINK = "customhyperlink";

    private StyledDocument m_doc = null;
    private Style m_defStyle;
    private SimpleAttributeSet m_hyperlinkAttributes;
    private Cursor m_handCursor;
    private Cursor m_oldCursor;

    /**
     * Created in field initialisers, which run before the constructor body, so both listeners
     * exist when they are registered below.
     */
    private HyperMouseListener m_mouseListener = new HyperMouseListener(this);
    private HyperMouseMotionListener m_mouseMotionListener = new HyperMouseMotionListener(this);

    private HyperlinkDocumentIfc m_explainDoc = null;	// Source of the paragraphs and hyperlinks to display.
    private HyperlinkNavigator m_navigator = null;	// Follows clicked links; null opens them in the browser.

    /**
     * Construct the document to use. By default an ExplainDocument is
     * instantiated to handle the document construction. This version uses the
     * given text, which will be parsed in order to deduce the hyperlink.
     */
    public HyperlinkTextPane(String text)
    {
        this(text, new ExplainDocument());
    }

    /**
     * As HyperlinkTextPane(String, HyperlinkDocumentIfc), with clicked links passed to the
     * navigator instead of the browser.
     */
    public HyperlinkTextPane(String text, HyperlinkDocumentIfc explainDoc, HyperlinkNavigator navigator)
    {
        this(text, explainDoc);
        m_navigator = navigator;
    }

    /**
     * Construct the document to use. This version constructs the document using
     * the given document. The canonical version uses an ExplainDocument to
     * parse the full text for a hyperlink.
     */
    public HyperlinkTextPane(String text, HyperlinkDocumentIfc explainDoc)
    {
        setOpaque(false);
        setEditable(false);
        addMouseListener(m_mouseListener);
        addMouseMotionListener(m_mouseMotionListener);

        // A null explainDoc leaves the pane empty, because parseText returns at once.
        if (explainDoc != null)
        {
            m_explainDoc = explainDoc;
            m_explainDoc.buildDocument(text);
        }
        // setDocument must come before initStyles, since addStyle adds the style to the pane's
        // current document. initStyles must in turn precede parseText, which uses both styles.
        m_doc = new DefaultStyledDocument();
        setDocument(m_doc);

        initStyles();
        parseText();
    }

    /**
     * Stores a hyperlink in the swing document. Uses the explainer document to
     * to find the parts of the text corresponding to a hyperlink. Resorts to
     * the swing text styles to nominate the attribute of the text which should
     * be reflected.
     */
    private void parseText()
    {
        if (m_explainDoc == null)
        {
            return;
        }
        List paragraphs = m_explainDoc.getParagraphs();
        Iterator iter = paragraphs.iterator();

        while (iter.hasNext())
        {
            HyperlinkParagraphIfc paragraph = (HyperlinkParagraphIfc)iter.next();
            String text = paragraph.getText();
            int start = m_doc.getLength();
            try
            {
                // Paragraphs are appended in list order. A BadLocationException is ignored and the
                // loop goes on to the next paragraph.
                m_doc.insertString(m_doc.getLength(), text, m_defStyle);
                if (paragraph.requiresParagraphBreak())
                {
                    m_doc.insertString(m_doc.getLength(), "\n", m_defStyle);
                }
            }
            catch (BadLocationException ble)
            { }
            String hyperLinkText = paragraph.getHyperLinkDestination();

            if (hyperLinkText != null)
            {
                // Each link gets its own copy of the hyperlink attributes carrying its destination
                // under HYPERLINK. getLinkFromEvent later reads that destination back from the
                // character element.
                SimpleAttributeSet attr = new SimpleAttributeSet(m_hyperlinkAttributes);
                attr.addAttribute(HYPERLINK, hyperLinkText);
                m_doc.setCharacterAttributes(start, text.length(), attr, false);
            }
        }
    }

    private void changeCursor(boolean hand)
    {
        // Without a parent there is nothing to set the cursor on, so this does nothing.
        if (getParent() == null)
        {
            return;
        }
        if (hand)
        {
            if (m_handCursor == null)
            {
                m_handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            }
            // The original cursor is saved only on the first switch to the hand. Repeated moves
            // over a link then cannot overwrite it with the hand cursor.
            if (getParent().getCursor() != m_handCursor)
            {
                m_oldCursor = getParent().getCursor();
                getParent().setCursor(m_handCursor);
                setCursor(m_handCursor);
            }
        }
        else
        {
            if (m_oldCursor != null)
            {
                // Restores the cursor only if the parent still shows the hand, so a cursor set
                // elsewhere in the meantime is kept.
                if (getParent().getCursor() == m_handCursor)
                {
                    getParent().setCursor(m_oldCursor);
                    setCursor(m_oldCursor);
                }
            }
            m_oldCursor = null;
        }
    }

    private void initStyles()
    {
        Font defaultFont = new JLabel().getFont();
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        m_defStyle = addStyle("regular", def);
        StyleConstants.setFontFamily(m_defStyle, defaultFont.getFamily());

        m_hyperlinkAttributes = new SimpleAttributeSet();
        StyleConstants.setUnderline(m_hyperlinkAttributes, true);
        StyleConstants.setForeground(m_hyperlinkAttributes, Color.blue);
    }

    private String getLinkFromEvent(MouseEvent e)
    {
        int pos = viewToModel(e.getPoint());

        // No document position under the point means no link.
        if (pos == -1)
        {
            return null;
        }
        Element el = m_doc.getCharacterElement(pos);

        if (el == null)
        {
            return null;
        }
        else
        {
            // Plain text has no HYPERLINK attribute, so null is returned.
            return (String)el.getAttributes().getAttribute(HYPERLINK);
        }
    }

    private void fireEvent(String hyperlinkText)
    {
        if (m_navigator != null)
            m_navigator.navigateHyperlink(hyperlinkText);
        else
            URLHandler.displayURL(hyperlinkText);
    }

    private static class HyperMouseListener extends MouseAdapter
    {
        private final HyperlinkTextPane pane;

        private HyperMouseListener(HyperlinkTextPane pane)
        {
            this.pane = pane;
            m_link = null;
        }

        String m_link;

        public void mousePressed(MouseEvent e)
        {
            m_link = pane.getLinkFromEvent(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            String link = pane.getLinkFromEvent(e);

            // A link opens only when press and release both land on text with the same
            // destination. Pressing on a link and releasing elsewhere opens nothing.
            if (link != null && m_link != null && m_link.equals(link))
            {
                pane.fireEvent(link);
            }
            m_link = null;
        }

        public void mouseExited(MouseEvent e)
        {
            // Leaving the pane restores the cursor saved when the hand was shown.
            pane.changeCursor(false);
        }
    }

    private static class HyperMouseMotionListener extends MouseMotionAdapter
    {
        private final HyperlinkTextPane pane;

        private HyperMouseMotionListener(HyperlinkTextPane pane)
        {
            this.pane = pane;
        }

        public void mouseMoved(MouseEvent e)
        {
            pane.changeCursor(pane.getLinkFromEvent(e) != null);
        }
    }
}
