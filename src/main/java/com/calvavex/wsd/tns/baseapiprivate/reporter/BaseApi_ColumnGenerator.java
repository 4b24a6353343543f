/*
 * Adapts a column generator written against the BaseAPI interface so the report framework can use
 * it as a ColumnGenerator. Every cell, value, summary, name, type and reset call is forwarded to
 * the wrapped object. Only getCell changes its input, giving the wrapped generator a
 * BaseApi_DRItemID in place of a DRItemInfo. clone copies both the wrapped generator and the
 * superclass attributes.
 */
package com.calvavex.wsd.tns.baseapiprivate.reporter;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnGenerator;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BaseApi_ColumnGenerator
    extends ColumnGenerator
{
    /**
     * Wrapped generator that every overridden method forwards to.
     */
    private BaseApi_ColumnGeneratorInterface m_columnGen;

    /**
     * attrs go to the superclass, and clone reads them back from there for the copy.
     */
    public BaseApi_ColumnGenerator(BaseApi_ColumnGeneratorInterface columnGen, Hashtable attrs)
    {
        super(attrs);
        m_columnGen = columnGen;
    }

    public Element getCell(Object item, Document document)
    {
        Element cell;
        // A DRItemInfo is reduced to its DRItemID and wrapped, so the BaseAPI generator never
        // receives the framework item itself; any other object is passed through unchanged.
        if (item instanceof DRItemInfo) {
            DRItemID baseItemId = ((DRItemInfo)item).getId();
            BaseApi_DRItemID safeItemId = new BaseApi_DRItemID(baseItemId);
            cell = m_columnGen.getCell(safeItemId, document);
        } else {
            cell = m_columnGen.getCell(item, document); 
        }
        return cell;
    }

    /**
     * addTitleContext is not passed on; the wrapped generator gets only the cell, here and in
     * getCSVValue.
     */
    public String getHTMLValue(Element cell, boolean addTitleContext)
    {
        return m_columnGen.getHTMLValue(cell);
    }

    public String getTextValue(Element cell)
    {
        return m_columnGen.getTextValue(cell);
    }

    public String getCSVValue(Element cell, boolean addTitleContext) 
    {
        return m_columnGen.getCSVValue(cell);
    }

    public Element getSummary(Document document)
    {
        return m_columnGen.getSummary(document);
    }

    public String getHTMLSummary(Element cell)
    {
        return m_columnGen.getHTMLSummary(cell);
    }

    public String getTextSummary(Element cell)
    {
        return m_columnGen.getTextSummary(cell);
    }

    public String getCSVSummary(Element cell)
    {
        return m_columnGen.getCSVSummary(cell);
    }

    public String getName()
    {
        return m_columnGen.getName();
    }

    public int getType()
    {
        return m_columnGen.getType();
    }

    /**
     * The copy wraps a clone of the wrapped generator, cast back to the BaseAPI interface, and
     * reuses this instance's superclass attributes.
     */
    public Object clone()
    {
        return new BaseApi_ColumnGenerator((BaseApi_ColumnGeneratorInterface)m_columnGen.clone(), super.getAttributes());
    }

    public void reset()
    {
        m_columnGen.reset();
    }
}
