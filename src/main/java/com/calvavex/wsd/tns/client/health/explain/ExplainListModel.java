/*
 * Backs a Swing list with the stressed objects of one top-level health object, captured once at
 * construction. An explain-parameter string is formed for each object at the same time. Entries
 * are each object's explain panel title. With no objects, index 0 gives a localized placeholder
 * from the resource bundle. The arrays m_cards and m_params share indexes, so a selected row maps
 * to both its object and its parameters.
 */
package com.calvavex.wsd.tns.client.health.explain;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.lang.reflect.Array;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;

public class ExplainListModel extends AbstractListModel {

    private ClientHealthObjectIfc m_device;
    private ClientHealthObjectIfc [] m_cards;
    private String[] m_params = null;
    private int m_explanationCount;
    private ResourceBundle m_rb;

    public ExplainListModel(ClientHealthObjectIfc ho) {
        // The bundle is opened before anything else because getElementAt reads m_rb for the
        // empty-list placeholder.
        openResourceBundle();
        m_device = ho;  // top level object
        if (ho == null)
            m_cards = null;
        else
            m_cards = ho.getCurrentStressedObjects(); // objects are made up as "explanations" of ho.
        
        if (m_cards == null) {
            m_explanationCount = 0;
        }
        else {
            m_explanationCount = m_cards.length;
            // m_params[n] holds the parameters of m_cards[n]. For 3 cards, indexes 0 to 2 line up
            // in both arrays.
            m_params = new String[m_explanationCount];
            for (int n = 0; n < m_explanationCount; n++) {
                m_params[n] = m_cards[n].formExplainParams();
            }
        }
    }

    public String getExplainParams(int i) {
        String s = null;
        // Out-of-range indexes, or having no cards, give null. With 3 cards, i = 3 or i = -1
        // returns null.
        if (i >= 0 && i < m_explanationCount && m_params != null)
            s = m_params[i];
        return s;
    }

    public Object getElementAt(int index) {
        if (m_explanationCount == 0) {
            return index == 0 ? new String(ResUtil.get(m_rb, "emptyListEntry")) : null;
        } else if (index > m_explanationCount) {
            return null;
        } else {
            return m_cards[index].getHealthExplainer(false).getExplainPanelTitle();
        }
    }
    
    private void openResourceBundle() {
        m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/explain/explainDialog", 
            new TaskResult());                                   
    }

    //Get the health object behind the explanation at the given index
    public ClientHealthObjectIfc getExplanationObject(int i) {
        //Returns null for -1, an index past the explanation count, or when there are no cards.
        if (i == -1 || i > m_explanationCount) {
            return null;
        } else {
            return m_cards == null ? (ClientHealthObjectIfc) null : m_cards[i];
        }
    }

    public int getSize() {
        // With no cards the size is 0. Otherwise it equals m_cards.length.
        return m_cards == null ? 0 : Array.getLength(m_cards);
    }
}
