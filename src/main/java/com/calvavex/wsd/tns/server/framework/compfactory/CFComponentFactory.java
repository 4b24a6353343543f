package com.calvavex.wsd.tns.server.framework.compfactory;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a base class for Component management.
 * It provides methods for stuff like destroying the instances etc.
 * Acts in two ways, as a repository of global instances to be shared,
 * and as a manager of non-global instances.
 * To get reference counting, use the wrapper methods and subclass the
 * components from one of the component wrapper classes.
 * 
 *
 */
public class CFComponentFactory {
	
	public final static String HEALTH_SINK = "Health Sink";
	public final static String DISCO_SINK = "Disco Sink";
	public final static String TOPO_SINK = "Topo Sink";
	
	static CFComponentFactory s_componentFactory;
	
	Hashtable m_components;	// keyed by name
	Hashtable m_sinks;	// keyed by sinkID
	
	// this is used to track how many requests are outstanding for a particular source
	Hashtable m_outstandingSinkReqs = new Hashtable();
	
	// command queue for sink callbacks
	CMCommandQueue m_queue;
	
	private CFComponentFactory() {
		m_components = new Hashtable();
		m_sinks = new Hashtable();
		// The queue starts its thread on construction, so the factory has a running sink queue
		// from the first getComponentFactory call.
		m_queue = new CMCommandQueue("BT Component Factory Sinks");
	}
	
	public void shutdown() {
		// Components are copied out first, so a component whose shutdown changes m_components
		// cannot disturb the enumeration.
		Enumeration e = m_components.elements();
		Vector v = new Vector();
		while ( e.hasMoreElements() ) {
			v.addElement((CFComponent)e.nextElement());
		}
		
		for ( int i=0; i<v.size(); i++ ) {
			CFComponent comp = (CFComponent)v.elementAt(i);
			comp.shutdown();
		}
	}
	
	
	/**
	 * The factory is created on first use, and creating it also starts its sink queue thread.
	 */
	public static synchronized CFComponentFactory getComponentFactory() {
		if ( s_componentFactory == null ) {
			s_componentFactory = new CFComponentFactory();
		}
		return s_componentFactory;
	}
	
	public void dereferenceComponent(String name, Object obj)  {
    }

    public void referenceComponent(String name, Object obj) {
    	// The first registration under a name wins, and later ones are ignored. getComponent casts
    	// stored values to CFComponent, so obj must implement it.
    	if ( m_components.get(name) == null ) {
			m_components.put(name, obj);
		}

    }

    public CFComponent getComponent(String name,boolean newInst) {

        Class component;

        // see if we've got one already
        if(newInst == false && m_components.get(name) != null){
            Object obj = m_components.get(name);
            return ((CFComponent) obj).getComponent();
        }
        
        // no, ok, then lets go and get one...
        try {
            // name must be a fully qualified class name with an accessible no-argument
            // constructor. An unknown class or a failed construction returns null.
            component = java.lang.Class.forName(name);

        } catch (ClassNotFoundException e) {
            return null;
        }

        Object obj;

        try {
            obj = component.newInstance();
        } catch (java.lang.InstantiationException e) {
            return null;
        } catch (java.lang.IllegalAccessException e) {
            return null;
        }
        if(newInst == false){
            // Only shared instances are cached, keyed by class name. Callers always get the result
            // of getComponent(), not the raw instance.
            m_components.put(name, (CFComponent)obj);
        }
        return ((CFComponent) obj).getComponent();
    }

    public CFComponent getComponent(String name, int id,boolean newInst) {

        Class component;

        // see if we've got one already
        String hashName = name + Integer.toString(id);
        if(newInst == false && m_components.get(hashName) != null){
            Object obj = m_components.get(hashName);
            return ((CFComponent) obj).getComponent();
        }
        
        // no, ok, then lets go and get one...
        try {
            // The class is still loaded by name alone. The id only separates cached instances.
            component = java.lang.Class.forName(name);

        } catch (ClassNotFoundException e) {
            return null;
        }

        Object obj;

        try {
            obj = component.newInstance();
        } catch (java.lang.InstantiationException e) {
            return null;
        } catch (java.lang.IllegalAccessException e) {
            return null;
        }
        
        if(newInst == false){
            m_components.put(hashName, (CFComponent)obj);
        }
        return ((CFComponent) obj).getComponent();
    }


	
	/**
	 * Test to see if anything is waiting for information from src, for this particular src to skip calculating
	 * all of the information again.
	 * This test assume that 0 requests may exist but no entry yet exists for it.
	 * @param src The Object used as a key to the Hashtable entry.
	 */
	public boolean hasSinkReqs(Object src) {
		
		Integer reqs = null;
		boolean ret = false;
		
		synchronized( m_outstandingSinkReqs ) {		
			reqs = (Integer)m_outstandingSinkReqs.get(src);
			// An entry exists only while its count is above zero, since decSinkReqs removes it
			// when the count reaches zero. Presence alone therefore means requests are
			// outstanding.
			if ( reqs == null )	ret = false;
			else ret = true;
		}
		return ret;
	}
	
	/**
	 * One more element has decided to request data from the src object.
	 * This is counted so that we implmement a blocking mechanism on something
	 * waiting for data from the src Object whilst others are blocked also.
	 */
	public void incSinkReqs(Object src) {
		
		Integer current = null;
		Integer newone = null;
		
		synchronized( m_outstandingSinkReqs ) {		
			current = (Integer)m_outstandingSinkReqs.get(src);
			if ( current == null ) {
				// The first request stores 1, and each later one replaces the value; for example 2
				// becomes 3.
				m_outstandingSinkReqs.put(src, new Integer(1));
			} else {
				newone = new Integer( current.intValue() + 1 );
				m_outstandingSinkReqs.put(src, newone );
			}
		}
	}
	
	/**
	 * This should be called when the data for src has been sent - unblock all requests waiting.
	 * This is counted so that we implmement a blocking mechanism on something
	 * waiting for data from the src Object whilst others are blocked also.
	 * The blocked things might want to know when they are all free!
	 */
	public void decSinkReqs(Object src) {

		Integer current = null;
		Integer newone = null;
		
		synchronized( m_outstandingSinkReqs ) {
			current = (Integer)m_outstandingSinkReqs.get(src);
			// An unknown src is ignored. For example 3 becomes 2, while 1 becomes 0 and the entry
			// is then removed.
			if ( current != null ) {
				newone = new Integer( current.intValue() - 1 );
				m_outstandingSinkReqs.put(src, newone );
				if ( current.intValue() == 1 )
					m_outstandingSinkReqs.remove(src);
			}
		}
	}

	
	public void registerSink(Object sink, String name) {
		synchronized( m_sinks ) {
			Vector vSinks = (Vector)m_sinks.get(name);
			// A sink list is created for a name on first use, and the same sink is never added
			// twice to it.
			if ( vSinks == null ) {
				vSinks = new Vector();
				vSinks.addElement(sink);
				m_sinks.put(name, vSinks);
			} else if ( ! vSinks.contains(sink) ) {
				vSinks.addElement(sink);
			}
		}
	}
	
	public void registerSink(Object sink, String name, CMCommandQueue q) {
		registerSink(sink, name);
	}
	
	public void unregisterSink(Object sink, String name) {
		synchronized( m_sinks ) {
			Vector vSinks = (Vector)m_sinks.get(name);
			if ( vSinks != null ) {
				// An emptied list stays in the table under its name.
				vSinks.removeElement(sink);
			}
		}
	}
	
	/**
	 * Method called by the Sources of data from the plugins and elsewhere to get access
	 * to a collection of sinks, registered with them.
	 * @param name The name of the sinks to return.
	 * @return A vector containing the registered sinks.
	 */
	public Vector getSinks(String name) {
		
		Vector vSinks = null;
		
		synchronized( m_sinks ) {
			vSinks = (Vector)m_sinks.get(name);
			// An unknown name gets an empty list stored for it. The returned Vector is the shared
			// one, so later registerSink and unregisterSink calls change it.
			if ( vSinks == null ) {
				vSinks = new Vector();
				m_sinks.put(name, vSinks);
			}
		}
		return vSinks;
	}
	
	public CMCommandQueue getQueue() {
		return m_queue;
	}
	
}
