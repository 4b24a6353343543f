/*
 * Re-wraps text whose lines start with tabs so that every wrapped piece of such a line repeats the
 * same leading tabs, giving a hanging indent in a read-only text area. The unwrapped text is kept
 * in m_text. setText stores it and clears the cached width, and paint rebuilds the displayed text
 * only when the component width differs from that cached width. Lines with no leading tab pass
 * through unchanged, and the rebuilt text goes only to the superclass, so m_text always keeps the
 * source.
 */
package com.calvavex.wsd.tns.shelf.gui.textFields;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.StringTokenizer;

public class TabIndentedDisplayOnlyTextArea extends DisplayOnlyTextArea
{
    /**
     * Unwrapped text as last given; the displayed text may hold extra line breaks that paint
     * inserted.
     */
    protected String        m_text;
    /**
     * Width at which the text was last wrapped; -1 matches no real width, so the next paint
     * rewraps.
     */
    protected int           m_lastWidth = -1;

    public TabIndentedDisplayOnlyTextArea(String content)
    {
        super(content);
        m_text = content;
    }

    public void setText(String text)
    {
        m_text = text;
        // Clearing the cached width makes the next paint wrap the new text even when the size has
        // not changed.
        m_lastWidth = -1;
        super.setText(text);
    }

    public void paint(Graphics g)
    {
        int availableWidth = getWidth();
        if (availableWidth != m_lastWidth)
        {
            m_lastWidth = availableWidth;
            Insets insets = getBorder().getBorderInsets(this);
            // Only the space between the left and right border insets counts toward the wrap
            // width.
            availableWidth -= insets.left + insets.right;

            if (availableWidth > 0)
            {
                FontMetrics fontMetrics = getFontMetrics(getFont());
                // A tab is taken as tab size times the widest character advance, e.g. 8 * 10 = 80
                // pixels per tab.
                int tabWidth = getTabSize() * fontMetrics.getMaxAdvance();

                StringBuffer buf = new StringBuffer();
                // Newlines come back as tokens and are copied straight through, so blank lines and
                // line order survive.
                StringTokenizer tokenizer = new StringTokenizer(m_text,
                                                                "\n",
                                                                true);
                while (tokenizer.hasMoreTokens())
                {
                    String token = tokenizer.nextToken();
                    if (token.equals("\n"))
                    {
                        buf.append(token);
                        continue;
                    }
                    int tabCount = 0;
                    // Counts only tabs at the very start of the line, e.g. "\t\tfoo" gives 2 and
                    // "a\tb" gives 0.
                    while (token.startsWith("\t",
                                            tabCount))
                    {
                        tabCount++;
                    }
                    if (tabCount == 0)
                    {
                        buf.append(token);
                        continue;
                    }

                    int totalTabWidth = tabCount * tabWidth;
                    String tabText = token.substring(0,
                                                     tabCount);
                    String postTabText = token.substring(tabCount);
                    boolean firstLine = true;
                    // Each pass emits one wrapped piece prefixed with the same tabs and removes it
                    // from postTabText, ending when nothing is left.
                    while (postTabText.length() > 0)
                    {
                        if (!firstLine)
                        {
                            buf.append("\n");
                        }
                        else
                        {
                            firstLine = false;
                        }
                        int end = postTabText.length();
                        int spaceIndex = -1;
                        // A break point is searched for only when the whole remainder plus the
                        // indent is wider than the available width.
                        if (fontMetrics.stringWidth(postTabText.substring(0,
                                                                          end)) +
                            totalTabWidth > availableWidth)
                        {
                            int start = 0;
                            // Binary search for the longest prefix whose pixel width plus the
                            // indent fits, narrowing start and end until they meet.
                            while (start != end)
                            {
                                int mid = (start + end) / 2;
                                int size = fontMetrics.stringWidth(
                                    postTabText.substring(0,
                                                          mid)) + totalTabWidth;
                                if (size < availableWidth)
                                {
                                    start = mid + 1;
                                }
                                else if (size > availableWidth)
                                {
                                    end = mid;
                                }
                                else
                                {
                                    start = end = mid;
                                }
                            }
                            // The search can stop one character past the fitting prefix, so it
                            // steps back one.
                            if (fontMetrics.stringWidth(postTabText.substring(0,
                                                                              end)) +
                                totalTabWidth > availableWidth)
                            {
                                end--;
                            }
                            // Breaks at the last space at or before end, and that space is dropped
                            // from the output.
                            spaceIndex = postTabText.lastIndexOf(" ",
                                                                 end);
                        }
                        String lineText;
                        if (spaceIndex == -1)
                        {
                            // If not even one character fits, one is still taken so the loop
                            // always consumes text and ends.
                            if (end <= 0)
                            {
                                end = 1;
                            }
                            lineText = postTabText.substring(0,
                                                             end);
                            postTabText = postTabText.substring(end);
                        }
                        else
                        {
                            lineText = postTabText.substring(0,
                                                             spaceIndex);
                            postTabText = postTabText.substring(spaceIndex +
                                1);
                        }
                        buf.append(tabText);
                        buf.append(lineText);
                    }
                }
                super.setText(buf.toString());
            }
            else
            {
                // When the borders leave no positive width, the text is shown unwrapped.
                super.setText(m_text);
            }
            // Moves the caret back to the start after the text is replaced.
            setCaretPosition(0);
        }
        super.paint(g);
    }

}
