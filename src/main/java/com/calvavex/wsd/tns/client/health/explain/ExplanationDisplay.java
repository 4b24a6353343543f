/*
 * Shows explain text as styled, read-only HTML whose linked paragraphs can be clicked.
 * setExplainText clears the display and hands the text to ExplainTextParser with this display as
 * receiver. parseDocument then walks the paragraphs through the recursive addParagraph to build
 * one HTML string, recording each link's character range. It inserts the HTML into the shown
 * document and marks those ranges with the link attribute. The mouse listeners are attached only
 * while links are present; they map the pointer to a character element, swap in a hand cursor, and
 * notify registered listeners when a press and release land on the same link.
 */
package com.calvavex.wsd.tns.client.health.explain;

import com.calvavex.wsd.tns.middleware.events.ExplainDocument;
import com.calvavex.wsd.tns.middleware.events.ExplainParagraph;
import com.calvavex.wsd.tns.middleware.events.ExplainTextParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The component is both the pane and the parser's receiver; m_textPane is set to this, so calls
 * through it act on this component.
 */
public class ExplanationDisplay extends JTextPane implements ExplainTextParser.ParsedExplainTextReceiver
{
    private static Logger s_logger = Logger.getLogger(ExplanationDisplay.class.getName());
    private JTextPane m_textPane;
    /**
     * Always an HTMLDocument from createDocument, which lets parseDocument cast it for insertHTML.
     * clear replaces it rather than emptying it.
     */
    private StyledDocument m_doc;
    /**
     * Holds Listener objects in the order they were added. A listener added twice is notified
     * twice, and removeListener removes only its first occurrence.
     */
    private Vector m_listeners = new Vector();
    /**
     * Records whether the two mouse listeners are currently attached, so hasLinks adds or removes
     * them at most once per change.
     */
    private boolean m_hasLinks;
    private Cursor m_handCursor;
    /**
     * Holds the parent's cursor from just before the hand cursor was shown, so changeCursor(false)
     * can put it back.
     */
    private Cursor m_oldCursor;
    /**
     * Created once and reused, so removeMouseListener in hasLinks removes the same instances that
     * were added.
     */
    private HyperMouseListener m_mouseListener = new HyperMouseListener(this);
    private HyperMouseMotionListener m_mouseMotionListener = new HyperMouseMotionListener(this);
    private Style m_defStyle;
    private SimpleAttributeSet m_bodyStyle;
    /**
     * Underlined blue base attributes; parseDocument copies them for each link and adds that
     * link's destination.
     */
    private SimpleAttributeSet m_hyperlinkAttributes;
    private HTMLEditorKit m_kit;
    /**
     * Scratch document used only to measure where text lands; addParagraph empties it after each
     * measurement.
     */
    private HTMLDocument m_tempDocument = null;
    /**
     * Holds the list-margin and body rules built in the constructor; every document from
     * createDocument links it.
     */
    private StyleSheet m_styles = new StyleSheet();
    

    /**
     * Attribute key for the link destination on linked characters; getLinkFromEvent reads the same
     * key back.
     */
    private static final String HYPERLINK = "tnshyperlink";
    /**
     * Filled from a new JLabel, so the body text uses the current look and feel's label font
     * family.
     */
    private Font m_explainFont = null;
    
    /**
     * One link's destination plus its start and end offsets in the displayed document; the length
     * applied is end minus start.
     */
    private class HyperLinkDetails
    {
        String  m_hyperLinkText = "";
        int     m_startPosition = 0;
        int     m_endPosition = 0;
        HyperLinkDetails(String hyperlinkText, int startPos, int endPos)
        {
            m_hyperLinkText = hyperlinkText;
            m_startPosition = startPos;
            m_endPosition   = endPos;
        }
    }

    public interface Listener
    {
        /**
         * Inform the listener that a hyperlink has been clicked.
         *
         * @param hyperlinkText the hyperlink location.
         */
        void hyperlinkClicked(String hyperlinkText);
    }

    public ExplanationDisplay()
    {
        super();
        m_textPane = this;
        m_textPane.setEditable(false);
        // Must be set before initStyles, which reads the font family from it.
        m_explainFont = new JLabel().getFont();
        initStyles(m_textPane);
        // getStyleSheet below returns HTMLEditorKit's default sheet, which kit instances share.
        // The margin changes and the body rule go into this display's own sheet instead, which
        // every document created here links after the default sheet.
        m_kit = (HTMLEditorKit)m_textPane.createEditorKitForContentType("text/html");
        StyleSheet defaults = m_kit.getStyleSheet();
        StyleSheet styles = m_styles;
        // Adds margin rules only for the three list selectors that the default sheet defines.
        // Nested lists get 10 and top-level lists 20; a selector missing from the defaults gets no
        // rule here.
        for (Enumeration e = defaults.getStyleNames(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            if (name.equals("ul li ul li ul"))
            {
                styles.addRule(name + " { margin-left: 10 }");
            }
            else
            if (name.equals("ul li ul"))
            {
                styles.addRule(name + " { margin-left: 10 }");
            }
            else
            if (name.equals("ul"))
            {
                styles.addRule(name + " { margin-left: 20 }");
            }
        }
		styles.addRule("body { background: white }");
        // createDocument relies on m_kit, so the kit must be assigned first.
        m_tempDocument = createDocument();
        // The kit is installed before setDocument because JEditorPane.setEditorKit replaces the
        // current document with a new default one; doing this in the other order would lose m_doc.
        m_textPane.setEditorKit(m_kit); 
        m_doc = createDocument();
        m_textPane.setDocument(m_doc);
        // Hides selection highlighting.
        m_textPane.getCaret().setSelectionVisible(false);
    }

    /**
     * Add a listener for hyperlink events.
     *
     * @param l the listener for hyperlink events.
     */
    public void addListener(Listener l)
    {
        m_listeners.addElement(l);
    }

    /**
     * Remove a listener for hyperlink events.
     *
     * @param l the listener for hyperlink events.
     */
    public void removeListener(Listener l)
    {
        m_listeners.removeElement(l);
    }

    /**
     * Clear the current text display.
     */
    public void clear()
    {
        try
        {
            // A fresh document drops all text and link attributes at once. hasLinks(false)
            // detaches the mouse listeners until new links arrive. Any exception is ignored,
            // leaving the previous document.
            m_doc = createDocument();
            m_textPane.setDocument(m_doc);
            hasLinks(false);
        }
        catch (Exception ignore) {}
    }

    /**
     * Set the explain text.
     *
     * @param explainText the explain text to display.
     */
    public void setExplainText(String explainText)
    {
        // Clearing first matters because parseDocument appends at the end of m_doc; without it,
        // new text would follow the old.
        clear();
        // This display is passed as receiver, so parsed results arrive through the
        // ParsedExplainTextReceiver methods such as parseDocument.
        ExplainTextParser p = new ExplainTextParser(this);
        p.parse(explainText);
    }

    /**
     * Get the display's text component.
     *
     * @return the display's text component.
     */
    public JTextComponent getTextComponent()
    {
        return m_textPane;
    }

    // ----------------------------------------------------------------------
    // Implementation
    // ----------------------------------------------------------------------

    // Fire a hyperlink event to all listeners.
    protected void fireEvent(String hyperlinkText)
    {
        // Calls listeners synchronously by index on the calling thread, which for clicks is the
        // mouse event thread.
        for (int i = 0; i < m_listeners.size(); i++)
        {
            ((Listener)m_listeners.elementAt(i)).hyperlinkClicked(hyperlinkText);
        }
    }


    // ----------------------------------------------------------------------
    // ExplainTextParser.ParsedExplainTextReceiver interface
    // ----------------------------------------------------------------------

    /**
     * @see com.calvavex.wsd.tns.middleware.events.ExplainTextParser.ParsedExplainTextReceiver#parseDocument
     */
    public void parseDocument(ExplainDocument document)
    {
        StringBuffer htmlText = new StringBuffer();
        ArrayList hyperLinks = new ArrayList();
        ArrayList paras = document.getParagraphs();
        Iterator iter = paras.iterator();
        while (iter.hasNext())
        {
            ExplainParagraph para = (ExplainParagraph)iter.next();
            // Every top-level paragraph and its children go into one HTML string; links found
            // along the way are collected in hyperLinks in document order.
            addParagraph(para, htmlText, hyperLinks);
        }

        // now update the document we are displaying in final document
        try
        {
            // Appends the whole HTML at the end of the body in one insert. If it fails, the error
            // is logged and the link ranges are still applied.
            m_kit.insertHTML((HTMLDocument)m_doc, m_doc.getLength(), htmlText.toString(), 0, 0, HTML.Tag.BODY);
        }
        catch (Exception exe)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR, "Failed to add explain dialog HTML text", exe);
            }
        }
        iter = hyperLinks.iterator();
        while( iter.hasNext())
        {
            HyperLinkDetails linkDetails = (HyperLinkDetails)iter.next();
            // Each link gets its own copy of the base attributes, so destinations are not shared
            // between ranges.
            SimpleAttributeSet attr = new SimpleAttributeSet(m_hyperlinkAttributes);
            attr.addAttribute(HYPERLINK, linkDetails.m_hyperLinkText);
            // replace=false merges the link attributes over the character attributes the HTML
            // already produced.
            m_doc.setCharacterAttributes(linkDetails.m_startPosition, linkDetails.m_endPosition - linkDetails.m_startPosition, attr, false);
            // Called once per link, but the listeners are attached only on the first call.
            hasLinks(true);
        }
        // Merges the 12-point font, zero spacing and 2-point indents over every paragraph of the
        // shown document.
        m_doc.setParagraphAttributes(0, m_doc.getLength(), m_bodyStyle, false);
    }

    /**
     * Appends one paragraph and, recursively, its children to htmlText. A remedy opens a list item
     * around its own text and closes the list only after its children, so children of a remedy
     * appear nested inside that list.
     */
    private void addParagraph(ExplainParagraph para, StringBuffer htmlText, ArrayList hyperLinks)
    {
        if (para.isRemedy())
        {
            htmlText.append("<ul><li>");
            htmlText.append(para.getText());
            htmlText.append("</li>");
        }
        else
        {
            htmlText.append(para.getText());
        }
        // When present, the whole text of this paragraph becomes the link.
        String hyperLinkDest = para.getHyperLinkDestination();
        if (hyperLinkDest != null)
        {
            // We have to generate the insert positions for this part of the string.
            // The text is dropped into a separate HTML document to see where it ends up,
            // which gives the position of this fragment of text in the final document.
            try
            {
                // The entire HTML built so far goes into the empty scratch document, not just this
                // paragraph, so the scratch length shows where this paragraph's text ends in the
                // final document.
                m_kit.insertHTML(m_tempDocument, m_tempDocument.getLength(), htmlText.toString(), 0, 0, HTML.Tag.BODY);
            }
            catch (Exception exe)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Failed to add explain dialog hyperlink text", exe);
                }
            }
            // the position of where we insert the string is one less than the position we need to format from as the parser seems to start putting 
            // text in the position 1 so its 0 by reference.
            HyperLinkDetails linkDetails = new HyperLinkDetails(hyperLinkDest, m_tempDocument.getLength() - para.getText().length() - 1, m_tempDocument.getLength() - 1);
            hyperLinks.add(linkDetails);
            try
            {
                // Empties the scratch document so the next measurement starts from zero; each
                // linked paragraph re-renders the whole prefix.
                m_tempDocument.remove(0, m_tempDocument.getLength());
            }
            catch (Exception exe)
            {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, "Failed to update HTML document", exe);
                    }
            }
        }
        // inner paragraphs, if any
        ArrayList paras = para.getParagraphs();
        // A null list means the paragraph has no children.
        if (paras != null)
        {
            Iterator iter = paras.iterator();
            // go through the inner paragraphs one at a time
            while (iter.hasNext())
            {
                ExplainParagraph subPara = (ExplainParagraph)iter.next();
                addParagraph(subPara, htmlText, hyperLinks);
            }
        }
        if (para.isRemedy())
        {
            htmlText.append("</ul>");
        }

        // The break follows the paragraph's children as well as its own text.
        if (para.requiresParagraphBreak())
        {
            htmlText.append("<p>");
        }
    }

    private void hasLinks(boolean hasLinks)
    {
        if (hasLinks && !m_hasLinks)
        {
            m_textPane.addMouseListener(m_mouseListener);
            m_textPane.addMouseMotionListener(m_mouseMotionListener);
        }
        else
        if (!hasLinks && m_hasLinks)
        {
            m_textPane.removeMouseListener(m_mouseListener);
            m_textPane.removeMouseMotionListener(m_mouseMotionListener);
        }
        m_hasLinks = hasLinks;
    }

    /**
     * Tracks the link under a press so that a click fires only when the release lands on a link
     * with the same destination.
     */
    static class HyperMouseListener extends MouseAdapter
    {
        String m_link;
        private final ExplanationDisplay display;
        HyperMouseListener(ExplanationDisplay display)
        {
            super();
            this.display = display;
            m_link = null;
        }

        public void mousePressed(MouseEvent e)
        {
            m_link = display.getLinkFromEvent(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            String link = display.getLinkFromEvent(e);
            // Dragging off the link, or releasing on a different destination, fires nothing.
            // Destinations are compared as strings, so two separate links with equal text also
            // count as a match.
            if (link != null && m_link != null && m_link.equals(link))
            {
                display.fireEvent(link);
            }
            // Reset on every release so a stale press cannot pair with a later release.
            m_link = null;
        }

        public void mouseExited(MouseEvent e)
        {
            display.changeCursor(false);
        }
    }

    static class HyperMouseMotionListener extends MouseMotionAdapter
    {
        private final ExplanationDisplay display;
        HyperMouseMotionListener(ExplanationDisplay display)
        {
            super();
            this.display = display;
        }

        public void mouseMoved(MouseEvent e)
        {
            // Shows the hand cursor over linked text and restores the saved cursor elsewhere.
            display.changeCursor(display.getLinkFromEvent(e) != null);
        }
    }

    private HTMLDocument createDocument()
    {
        // Each new document links m_styles after the kit's defaults, so the display's rules apply
        // without editing the sheet that kit instances share.
        HTMLDocument doc = (HTMLDocument)m_kit.createDefaultDocument();
        doc.getStyleSheet().addStyleSheet(m_styles);
        return doc;
    }

    /**
     * Builds the "regular" style on the pane plus the body and hyperlink attribute sets that
     * parseDocument applies; both body and regular use the label font family at 12 points.
     */
    private void initStyles(JTextPane tp)
    {
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        m_defStyle = tp.addStyle("regular", def);
        StyleConstants.setFontFamily(m_defStyle, m_explainFont.getFamily());
        StyleConstants.setFontSize(m_defStyle, 12);
        
        m_hyperlinkAttributes = new SimpleAttributeSet();
        m_bodyStyle = new SimpleAttributeSet();
        StyleConstants.setFontFamily(m_bodyStyle, m_explainFont.getFamily());
        StyleConstants.setFontSize(m_bodyStyle, 12);
        StyleConstants.setSpaceAbove(m_bodyStyle, 0);
        StyleConstants.setSpaceBelow(m_bodyStyle, 0);
        StyleConstants.setLeftIndent(m_bodyStyle, 2);
        StyleConstants.setRightIndent(m_bodyStyle, 2);
        StyleConstants.setUnderline(m_hyperlinkAttributes, true);
        StyleConstants.setForeground(m_hyperlinkAttributes, Color.blue);        
    }

    private String getLinkFromEvent(MouseEvent e)
    {
        // viewToModel gives -1 when the point maps to no position, which means no link.
        int pos = m_textPane.viewToModel(e.getPoint());
        if (pos == -1)
        {
            return null;
        }
        Element el = m_doc.getCharacterElement(pos);
        if (el == null)
        {
            return null;
        }
        // Returns null for characters that have no link attribute.
        return (String)el.getAttributes().getAttribute(HYPERLINK);
    }

    private void changeCursor(boolean hand)
    {
        // The cursor is set on both the parent and the pane; without a parent there is nothing to
        // change.
        if (m_textPane.getParent() == null)
        {
            return;
        }
        if (hand)
        {
            if (m_handCursor == null)
            {
                m_handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            }
            // The predefined hand cursor is cached, so an identity check reliably tells whether it
            // is already showing and keeps m_oldCursor from being overwritten with the hand.
            if (m_textPane.getParent().getCursor() != m_handCursor)
            {
                m_oldCursor = m_textPane.getParent().getCursor();
                m_textPane.getParent().setCursor(m_handCursor);
                m_textPane.setCursor(m_handCursor);
            }
        }
        else
        {
            // Restores only if the parent still shows the hand cursor, so a cursor set elsewhere
            // in the meantime is left alone.
            if (m_oldCursor != null && m_textPane.getParent().getCursor() == m_handCursor)
            {
                m_textPane.getParent().setCursor(m_oldCursor);
                m_textPane.setCursor(m_oldCursor);
            }
            m_oldCursor = null;
        }
    }

    /**
     * Demo window that builds an ExplainDocument from marked-up strings and passes it straight to
     * parseDocument without going through setExplainText. Any exception, such as setLookAndFeel
     * failing where that look and feel is unavailable, is logged at DEBUG and no window appears.
     */
    public static void main(String[] params)
    {
        try
        {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            JFrame frame = new JFrame();
            ExplanationDisplay ed = new ExplanationDisplay();
            ExplainDocument document = new ExplainDocument();
            document.buildDocument("Click <LINK link1>here</LINK> for an explanation you <LINK link2>idiot</LINK>.\n");
            document.buildDocument("<remedy>Do this to fix the problem.  Don't worry if it doesn't work.</remedy>");
            document.buildDocument("<remedy>Do this to fix the problem.  Don't worry if it doesn't work.</remedy>");
            document.buildDocument("<remedy>Do this to fix the problem.  Don't worry if it doesn't work.</remedy>");
            ed.parseDocument(document);
            frame.getContentPane().setLayout(new BorderLayout());
            JPanel panel = new JPanel();
            JScrollPane scrollPane = new JScrollPane(ed);
    
            GridBagLayout    layout = new GridBagLayout();
            panel.setLayout(layout);
    			
            GridBagConstraints  cons = new GridBagConstraints();
    		
            cons.fill       = GridBagConstraints.BOTH;
            cons.weightx    = 1.0;
            cons.weighty    = 1.0;
            cons.anchor     = GridBagConstraints.NORTH;
            cons.gridx      = 0;
            cons.gridy      = 0;
            cons.gridwidth  = 3;
            
            layout.setConstraints(scrollPane, cons);
    				
            panel.add(scrollPane);
            frame.getContentPane().add(panel);
            ed.setMinimumSize(new Dimension(200, 200));
            // Clicked destinations are only logged, at DEBUG level.
            ed.addListener(new Listener() 
            { 
                public void hyperlinkClicked(String hyperlinkText)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG,hyperlinkText);
                    }
                }
            });
            frame.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    // Closing the demo window ends the process.
                    System.exit(0);
                }
            });
            frame.pack();
            frame.setVisible(true);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG,e.toString(), e);
            }
        }
    }

}
