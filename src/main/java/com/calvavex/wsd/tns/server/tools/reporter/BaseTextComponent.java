package com.calvavex.wsd.tns.server.tools.reporter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Common base class for the fixed and dynamic text component.
 */
public abstract class BaseTextComponent extends ReportComponent {
    public String m_contents;
    protected boolean m_bold = false;
    protected boolean m_italic = false;
    protected boolean m_underlined = false;
    protected int m_fontSize = -1;

    /**
     * Builds the report component from the XML format, but does no processing on it beyond
     * that.
     *
     * @param node  XML DOM node describing this report component.
     */
    public BaseTextComponent(Element node) {
        super(node);
        m_contents = DRTools.getText(node);
        extractTextAttributes(node);
    }

    /**
     * The copy shares the immutable contents string and copies each style flag and the font size.
     */
    public BaseTextComponent(BaseTextComponent comp) {
        super(comp);
        m_contents = comp.m_contents;
        m_bold = comp.m_bold;
        m_fontSize = comp.m_fontSize;
        m_italic = comp.m_italic;
        m_underlined = comp.m_underlined;
    }

    /**
     * Text components are atomic, so they return the exact same string regardless
     * of the instance.
     *
     * @param form      desired format
     * @param env       The environment.
     * @return          String representation of this report component.
     */
    public String getString(int form, ReportEnvironment env) {
        StringBuffer sBuffer = new StringBuffer("");
        // Form 1 produces HTML. Every other form produces the raw contents followed by the
        // platform line separator.
        if (form == 1) {
            generateHTMLString(sBuffer);
        } else {
            sBuffer.append(m_contents);
            sBuffer.append(System.getProperty("line.separator"));
        }
        return sBuffer.toString();
    }

    /**
     * A simple formatting of the string into tags.
     * @param sBuffer where the text is output.
     */
    protected void generateHTMLString(StringBuffer sBuffer) {
        sBuffer.append("<P>");
        if (m_bookmark != null) {
            sBuffer.append("<A name=\"").append(m_bookmark);
            // The anchor name is the bookmark with the instance number appended when that number
            // is 0 or more. For example, bookmark "sec" with instance 3 gives name="sec3", and a
            // negative instance leaves just "sec".
            if (m_context.getInstanceNumber() >= 0) {
                sBuffer.append(m_context.getInstanceNumber());
            }
            sBuffer.append("\">");
        }
        if (m_bold) sBuffer.append("<B>");
        if (m_italic) sBuffer.append("<I>");
        if (m_underlined) sBuffer.append("<U>");
        if (m_fontSize > 0) {
            sBuffer.append("<FONT size=");
            sBuffer.append(m_fontSize);
            sBuffer.append(">");
        }
        sBuffer.append(m_contents);
        if (m_fontSize > 0) sBuffer.append("</FONT>");
        if (m_bold) sBuffer.append("</B>");
        if (m_italic) sBuffer.append("</I>");
        if (m_underlined) sBuffer.append("</U>");
        if (m_bookmark != null) {
            sBuffer.append("</A>");
        }
        sBuffer.append("</P>");
    }

    public Element[] toXML(Document doc) {
        Element ft = doc.createElement("TEXT");
        if (m_bookmark != null) {
            ft.setAttribute("bookmark", m_bookmark);
        }
        if (m_bold) {
            ft.setAttribute("bold", "yes");
        }
        if (m_italic) {
            ft.setAttribute("italic", "yes");
        }
        if (m_underlined) {
            ft.setAttribute("underlined", "yes");
        }
        // A size of -1 means no size was given, so the fontsize attribute is left off.
        if (m_fontSize > -1) {
            ft.setAttribute("fontsize", Integer.toString(m_fontSize));
        }
        DRTools.setText(ft, m_contents);
        return new Element[] {ft};
    }

    /**
     * Builds a complete set of XML markup for a text string.
     *
     * @param contents  The string to be marked up.
     * @param doc       Document used to create the elements.
     * @return          Set of XML elements.
     */
    public static Element[] toFixedText(String contents, Document doc) {
        // This produces a bare TEXT element with no bookmark or style attributes.
        Element ft = doc.createElement("TEXT");
        DRTools.setText(ft, contents);
        return new Element[] {ft};
    }

    /**
     * Takes the string in the 'fontsize' attribute and converts it to an integer
     * using built-in java functions.  It must be greater than or equal to 1 and less than
     * or equal to 7, or it is ignored.
     * @param node      XML DOM node describing this report component.
     */
    private void extractTextAttributes(Element node) {
        // DOM getAttribute returns an empty string for a missing attribute, so these checks never
        // see null. Only "yes", in any letter case, turns a flag on.
        if (node.getAttribute("bold").equalsIgnoreCase("yes")) {
            m_bold = true;
        }
        if (node.getAttribute("italic").equalsIgnoreCase("yes")) {
            m_italic = true;
        }
        if (node.getAttribute("underlined").equalsIgnoreCase("yes")) {
            m_underlined = true;
        }
        String fontSize = node.getAttribute("fontsize");
        // An empty value means the attribute is absent, and the size stays at -1.
        if (fontSize.length() > 0) {
            try {
                m_fontSize = Integer.valueOf(fontSize).intValue();
                // Out-of-range values fall back to -1, just like unparsable ones. For example, "9"
                // becomes -1 and "3" stays 3.
                if (m_fontSize < 1 || m_fontSize > 7) {
                    m_fontSize = -1;
                }
            } catch (NumberFormatException nfe) {
                // Do nothing since default is already set to no value.
            }
        }
    }
}
