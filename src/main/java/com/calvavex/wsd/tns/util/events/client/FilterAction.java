/*
 * Lets the user edit the event list's filter. A What's Wrong browser only shows a message with its
 * current filter description. Any other frame gets a FilterDialog seeded with the list's current
 * filter, and that dialog's result replaces the filter only when OK was pressed.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

/**
 * FilterAction
 */
public class FilterAction extends AbstractEventAction {

    /**
     * Constructor for FilterAction.
     */
    public FilterAction() {

        super(1);
    }

    public void actionPerformed(ActionEvent e) {

        // a What's Wrong browser shows its filter description instead of the filter dialog
        if (m_parentFrame instanceof EventBrowser) {

            EventBrowser browser = (EventBrowser) m_parentFrame;

            if (browser.isWhatsWrongEventBrowser()) {

                // display a msg dialog
                OptionPane.showMessageDialog(
                    m_parentFrame,
                    MessageFormat.format(
                        EventBrowser.getResBundle().getString("WhatsWrongFilterMessage"),
                        browser.getFilterItemsDescription()));

                return;
            }
        }

        FilterDialog dlg =
            new FilterDialog(
                m_displayInfo,
                m_parentFrame,
                m_eventList.getFilter());
        dlg.show();

        // Cancelling leaves the list's existing filter and rows untouched.
        if (!dlg.okPressed())
            return;

        m_eventList.setFilter(dlg.getBasicEventFilter());

        // The update makes the rows reflect the new filter.
        m_eventList.update();
    }
}
