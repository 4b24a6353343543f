package com.calvavex.wsd.tns.server.nodemodel;

/**
 *
 * This class adds the required parent/child/sibling behavior so that
 * a hierarchy can be created where each element contains a parent,
 * children and a list of sibling elements.
 */
public class NMBuilder
{
    private String m_Name;
    private NMBuilder m_pParent;
    private NMBuilder m_pNext;
    private NMBuilder m_pPrev;
    private NMBuilder m_pChildren;
    

    
    /**
     * Copies the name, then links this node in through parent(), which appends it as the last
     * child. A null parent leaves it as a root.
     */
    public NMBuilder( NMBuilder nParent, String nName )
    {
        m_Name = new String( nName );
        m_pParent = null;
        m_pNext = null;
        m_pPrev = null;
        m_pChildren = null;
        
        parent( nParent );
    }
    
    /**
     * Detaches this node from its parent's child list. Its children keep their own links.
     */
    protected void finalize() throws Throwable
    {
        
        //NOTE: this class doesn't deal with memory at all!!
        
        NMBuilder ob = null;
        NMBuilder nob = null;
        for( ob = children(); ob != null; ob = nob )
        {
            nob = ob.next();
            ob=null;
        }
        // now remove the upwards pointings
        parent( null );
        super.finalize();
    }
    
    
    String name()
    {
        return m_Name;
    }
    /**
     * An empty name is refused and returns false, leaving the old name in place.
     */
    boolean name( String nName )
    {
        if(nName.equals(""))
            return false;
        m_Name = nName;
        return true;
    }
    
    NMBuilder next()
    {
        return m_pNext;
    }
    void next( NMBuilder ob )
    {
        m_pNext = ob;
    }
    
    NMBuilder prev()
    {
        return m_pPrev;
    }
    void prev( NMBuilder ob )
    {
        m_pPrev = ob;
    }
    
    NMBuilder parent()
    {
        return m_pParent;
    }
    
    /**
     * First unlinks this node from the old parent. If it was the head, the parent's list now
     * starts at the next sibling, and the neighbours are bridged to each other. Then the sibling
     * links are cleared and the node is appended to the new parent's tail.
     */
    void parent( NMBuilder nParent )
    {
        // need to remove ourselves from the parent's child list
        if( m_pParent != null )
        {
            if( m_pParent.children()  == this )
            {
                // we are the first child so replace us with our next
                m_pParent.children( next() );
            }
            // remove us from our list of siblings
            NMBuilder ob = prev();
            if( ob != null )
            {
                ob.next( next() );
            }
            ob = next();
            if( ob != null )
            {
                ob.prev( prev() );
            }
        }
        
        // now cut ourselves free ...
        prev( null );
        next( null );
        m_pParent = nParent;
        if( nParent != null )
        {
            nParent.child( this );
        }
    }
    
    NMBuilder children()
    {
        return m_pChildren;
    }
    
    void children( NMBuilder ob )
    {
        m_pChildren = ob;
    }
    
    /**
     * Appends at the tail by walking the whole list. An empty list makes ob the head with no
     * neighbours.
     */
    void child( NMBuilder ob )
    {
        NMBuilder last = null;
        NMBuilder nob = null;
        // search to the end of the child list, mark as last any niche
        // we find
        for( nob = children(); nob != null; nob = nob.next() )
        {
            last = nob;
        }
        if( last != null )
        {
            last.next( ob );
            ob.prev( last );
        }
        else
        {
            
            m_pChildren = ob;
            ob.prev(null);
            ob.next(null);
        }
        
    }
    
    /**
     * Recurses up through the parents and returns the root.
     */
    NMBuilder top()
    {
        if( m_pParent != null )
        {
            return m_pParent.top();
        }
        else
        {
            return this;
        }
    }
    
    /**
     * Searches depth first: children, then later siblings, then this node. A match below or after
     * this node wins over this node itself. An empty name on either side never matches.
     */
    NMBuilder find( String nName )
    {
        NMBuilder ob = null;
        if( children() != null )
        {
            ob = children().find( nName );
        }
        if( ob == null && next() != null )
        {
            ob = next().find( nName );
        }
        if( ob == null )
        {
            if (m_Name.equals("") || nName.equals(""))
                ob = null;
            else if( nName.equals( m_Name ) )
            {
                ob = this;
            }
        }
        return ob;
    }
    
    /**
     * Requires this node to have a parent. ob is first cut from its own parent, then takes over
     * this node's parent, sibling links and head position; this node keeps none of them.
     */
    void replace( NMBuilder ob )
    {
        // first we cut the new guy out from the parent's child list.
        if( ob.parent() != null )
        {
            ob.parent().removechild( ob );
        }
        if( parent().children() == this )
        {
            // we are the first child...
            parent().children( ob );
        }
        ob.prev( m_pPrev );
        ob.next( m_pNext );
        if( m_pPrev != null )
        {
            m_pPrev.next( ob );
        }
        if( m_pNext != null )
        {
            m_pNext.prev( ob );
        }
        ob.m_pParent = m_pParent;

        m_pPrev = null;
        m_pNext = null;
        m_pParent = null;
        
    }
    
    /**
     * ob must not be null. This node is removed from its current parent and appended as the last
     * child of ob.
     */
    void reparent( NMBuilder ob )
    {
        if( parent() != null )
        {
            parent().removechild( this );
        }
        m_pParent = ob;
        ob.child( this );
    }
    
    /**
     * ob is assumed to be a child of this node. Removing the head moves the head on. ob's links
     * are cleared either way, so it can be added again.
     */
    void removechild( NMBuilder ob )
    {
        if( m_pChildren == ob )
        {
            m_pChildren = ob.next();
            if( ob.next() != null )
            {
                ob.next().prev( (NMBuilder)null );
            }
        }
        else
        {
            if( ob.prev() != null )
            {
                ob.prev().next( ob.next() );
            }
            if( ob.next() != null )
            {
                ob.next().prev( ob.prev() );
            }
        }
        ob.prev( null );
        ob.next( null );
    }
    
}
