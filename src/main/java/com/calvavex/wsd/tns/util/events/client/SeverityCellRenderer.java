/*
 * Colours severity cells in a table. After TextCellRenderer sets up the cell, the value is cast to
 * Severity and compared by identity with five constants, each mapped to a fixed foreground and
 * background pair. A null value, or any other severity, keeps the colours the superclass set.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Table cell renderer which colours cells by event severity.
 */
public class SeverityCellRenderer extends TextCellRenderer {

    private final static Color EVENT_FG = Color.white;
    /**
     * Pure red, given as float RGB components from 0 to 1.
     */
    private final static Color EVENT_BG = new Color(1.0f, 0.0f, 0.0f);

    private final static Color WARNING_FG = Color.black;
    private final static Color WARNING_BG = Color.yellow;

    private final static Color CHRONIC_FG = Color.white;
    private final static Color CHRONIC_BG = Color.black;

    private final static Color INFO_FG = Color.black;
    private final static Color INFO_BG = Color.cyan;

    private final static Color CRITICAL_FG = Color.white;
    /**
     * A dark red, so critical cells stand apart from the pure-red ordinary events.
     */
    private final static Color CRITICAL_BG = new Color(0.55f, 0.05f, 0.0f);

    public SeverityCellRenderer() {

    }

    /**
     * Configures renderer depending on severity.
     */
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component c = super.getTableCellRendererComponent(table, value,
            isSelected, hasFocus, row, column);

        // The cast throws ClassCastException if the column holds anything other than a Severity or
        // null.
        Severity s = (Severity) value;

        // These colours are applied whatever isSelected is, so a selected cell with a known
        // severity keeps its severity colours instead of selection colours.
        if (s == Severity.EVENT) {

            c.setForeground(EVENT_FG);
            c.setBackground(EVENT_BG);
        } else if (s == Severity.WARNING) {

            c.setForeground(WARNING_FG);
            c.setBackground(WARNING_BG);
        } else if (s == Severity.CHRONIC) {

            c.setForeground(CHRONIC_FG);
            c.setBackground(CHRONIC_BG);
        } else if (s == Severity.CRITICAL) {
        
            c.setForeground(CRITICAL_FG);
            c.setBackground(CRITICAL_BG);
        } else if (s == Severity.INFO) {

            c.setForeground(INFO_FG);
            c.setBackground(INFO_BG);
        }

        return this;
    }
}
