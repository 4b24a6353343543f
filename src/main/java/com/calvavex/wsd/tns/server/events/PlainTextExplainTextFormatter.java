package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.ExplainDocument;
import com.calvavex.wsd.tns.middleware.events.ExplainParagraph;
import com.calvavex.wsd.tns.middleware.events.ExplainTextParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Converts parsed explain text containing formatting tags into
 * plain text that is neatly laid out for text editors.
 */
public class PlainTextExplainTextFormatter implements 
    ExplainTextParser.ParsedExplainTextReceiver
{
    private static final int REMEDYINDENT = 3;
    private static final String REMEDYSUFFIX = ".";
    private StringBuffer ret = new StringBuffer();
    private int m_maxColumns;
    /**
     * Current column on the output line, counting indent padding.
     */
    private int m_x = 0;
    private int m_indent = 0;
    /**
     * Index in ret of the last space on the current line where a wrap may happen, or -1 if none.
     */
    private int m_lastBreakIndex = -1;
    private int m_remedyCount = 0;
    
    /**
     * Formats a string of text (which may contain explain text formatting
     * directives) into a new string according to the maxColumns that this string
     * may take before it wraps.
     * 
     * @param explainText the explain text to format
     * @param maxColumns the max chars a line may span
     * @return a reformatted string
     */
    public static String format(String explainText, int maxColumns)
    {
        PlainTextExplainTextFormatter f = new PlainTextExplainTextFormatter(maxColumns);
        f.parse(explainText);
        return f.toString();
    }
    
    private PlainTextExplainTextFormatter(int maxColumns)
    {
        m_maxColumns = maxColumns;
        // Widths below 20 are raised to 20.
        if(m_maxColumns < 20)
            m_maxColumns = 20;
    }
    
    private void parse(String s)
    {
        ExplainTextParser p = new ExplainTextParser(this);
        p.parse(s);
    }
    
    public String toString()
    {
        return ret.toString();
    }
    
    /**
     * @param    document the parsed explain document
     * @see    com.calvavex.wsd.tns.middleware.events.ExplainTextParser.ParsedExplainTextReceiver#parseDocument(ExplainDocument)
     */
    public void parseDocument(ExplainDocument document)
    {
        Iterator iter = document.getParagraphs().iterator();
        while (iter.hasNext()) 
        {
            ExplainParagraph paragraph = (ExplainParagraph)iter.next();
            addParagraph(paragraph);
            // Indent is reset between top-level paragraphs. Nested remedies restore their own
            // indent on exit.
            m_indent = 0;
        }
    }

    private void addParagraph(ExplainParagraph paragraph)
    {
        boolean isRemedy = paragraph.isRemedy();
        String hyperlinkDest = paragraph.getHyperLinkDestination();
        boolean startNewParagraph = paragraph.requiresParagraphBreak();
        String text = paragraph.getText();

        // Remedies are numbered across the whole document. "1." ends at column 2, so writeTab(3)
        // adds one space, while "10." already reaches column 3 and gets none.
        if(isRemedy)
        {
            writeNl();
            writeNl();
            m_remedyCount++;
            writeString(Integer.toString(m_remedyCount));
            writeString(REMEDYSUFFIX);
            writeTab(m_indent + REMEDYINDENT);
            // Text, wraps and inner paragraphs of the remedy line up 3 columns further in. This is
            // undone at the end of the method.
            m_indent += REMEDYINDENT;
        }
        
        writeString(text);

		if(hyperlinkDest != null)
		{
			// Do not explicitly explain hyperlinks that match the hyperlink text, or that are TNS-specific URLs
			if(!hyperlinkDest.equals(text) && !isTnsHyperlink(hyperlinkDest))
			{
				writeChar('(');
				writeString(hyperlinkDest);
				writeChar(')');
			}
		}
        
        ArrayList paragraphs = paragraph.getParagraphs();
        if(paragraphs != null)
        {
            Iterator iter = paragraphs.iterator();
            while (iter.hasNext()) 
            {
                ExplainParagraph innerParagraph = (ExplainParagraph)iter.next();
                addParagraph(innerParagraph);
            }
        }
        
        if(startNewParagraph)
        {
            writeNl();
            writeNl();
            writeTab(m_indent);
        }
        if(isRemedy)
            m_indent -= REMEDYINDENT;
    }
    private void writeNl()
    {
        ret.append('\n');
        m_x = 0;
        writeTab(m_indent);
    }

    private void writeTab(int t)
    {
        while(m_x < t)
        {
            ret.append(' ');
            m_x++;
        }
        // Clearing the break point means a wrap never splits inside indent padding.
        m_lastBreakIndex = -1;
    }

    private void writeString(String s)
    {
        for(int i = 0; i < s.length(); i++)
            writeChar(s.charAt(i));
    }

    private void writeChar(char c)
    {
        if(c == '\n')
        {
            writeNl();
            return;
        }
        
        if(Character.isWhitespace(c))
        {
            // Any whitespace, tabs included, is written as a single space and becomes the new wrap
            // point.
            m_lastBreakIndex = ret.length();
            ret.append(' ');
        }
        else 
        {
            ret.append(c);
        }
        m_x++;
        if(m_x == m_maxColumns)
        {
            if(m_lastBreakIndex != -1)
            {
                // wrap at the last whitespace and indent the carried-over text
                m_x = (ret.length() - m_lastBreakIndex) - 1 + m_indent;
                ret.setCharAt(m_lastBreakIndex, '\n');
                for(int i = 0; i < m_indent; i++)
                    ret.insert(m_lastBreakIndex + 1, ' ');
            }
            else
            {
                // No space on the line, so the word is broken hard. writeNl() already pads to
                // m_indent, so writeTab() adds nothing here.
                writeNl(); 
                writeTab(m_indent);
                m_x = m_indent;
            }
            m_lastBreakIndex = -1;
        }
    }
    
    private boolean isTnsHyperlink(String s)
    {
        return s.startsWith("tns:");
    }

}
