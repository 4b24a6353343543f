/*
 * Forwards generic events to constraint listeners. actionAUEvent drops anything that is not a
 * constraint event and hands the rest to notify, which calls each registered listener in
 * registration order.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.constraintplugin;

import com.calvavex.wsd.tnsext.server.agentupdate.AUEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class AUConstraintEventListenerAdapter implements AUEventListenerInterface {

	private ArrayList observers = new ArrayList();

	public void actionAUEvent(AUEvent e) {
		if (e instanceof AUConstraintEvent) {
			notify((AUConstraintEvent) e);
		}
	}

	public void notify (AUConstraintEvent e) {
		Iterator iterator = observers.iterator();
		while (iterator.hasNext()) {
			((AUConstraintEventListenerInterface) iterator.next()).
				actionAUConstraintEvent(e);
		}
	}

	/**
	 * Duplicates are not filtered, so a listener added twice is called twice.
	 */
	public void addListener(AUConstraintEventListenerInterface listener) {
		this.observers.add(listener);
	}

	/**
	 * The constructor's listener is registered first, ahead of any added later.
	 */
	public AUConstraintEventListenerAdapter(AUConstraintEventListenerInterface listener) {
		super();
		observers.add(listener);
	}
}
