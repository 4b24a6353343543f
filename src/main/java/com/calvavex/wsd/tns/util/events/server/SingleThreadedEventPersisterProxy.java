/*
 * Runs every call on this persister through one command queue, so that calls reach the wrapped
 * persister one at a time on the queue's thread. Each public method wraps its real call in an
 * anonymous SingleThreadedEventPersisterProxyMethod and calls execute. If the caller is already
 * the queue's thread, execute runs the call inline. Otherwise it wraps the call in an
 * EventPersisterCommand, submits it, and blocks on a private signal object until runCommand
 * notifies. Return values come back through setValue and getValue, and an EventPersisterException
 * raised on the queue thread is stored on the command and rethrown in the caller.
 */
package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;

import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SingleThreadedEventPersisterProxy implements EventPersister {
	private static Logger s_logger = Logger.getLogger(SingleThreadedEventPersisterProxy.class.getName());

	private static SingleThreadedEventPersisterProxy s_instance = null;

	private CMCommandQueue m_queue;
	private EventPersister m_realPersister;

	/**
	 * Only the first call's realPersister is used. Later calls return the existing proxy and
	 * ignore their argument, so the first caller decides which persister is wrapped.
	 */
	public static SingleThreadedEventPersisterProxy getInstance(EventPersister realPersister) {
		if (s_instance == null) {
			s_instance = new SingleThreadedEventPersisterProxy(realPersister);
		}
		return s_instance;
	}

	private SingleThreadedEventPersisterProxy(EventPersister realPersister) {
		m_realPersister = realPersister;

		// The queue is created once per proxy. Every EventPersisterCommand built later passes this
		// queue to the CMCommand constructor.
		m_queue = new CMCommandQueue("EventPersister Thread");

	}

    /**
     * Each forwarding method has the same shape: capture the arguments in final locals, wrap the
     * real call, and execute it, which blocks until the call finishes and rethrows its
     * EventPersisterException.
     */
    public void create(final Event event) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.create(event);
			}
		};
		method.execute();

	}

    public void remove(final int eventID) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.remove(eventID);
			}
		};
		method.execute();

	}

	public void remove(final Event event) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.remove(event);
			}
		};
		method.execute();

	}

	public void update(final Event event) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.update(event);
			}
		};
		method.execute();

	}

    public void setVisibility(final Event event, final int vis) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.setVisibility(event, vis);
			}
		};
		method.execute();

	}

	public void setVisibility(final int eventID, final int vis) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.setVisibility(eventID, vis);
			}
		};
		method.execute();

	}

	public void setResolvedTime(final Event event, final Date resolvedTime) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.setResolvedTime(event, resolvedTime);
			}
		};
		method.execute();

	}

	public void setResolvedTime(final int eventID, final Date resolvedTime) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.setResolvedTime(eventID, resolvedTime);
			}
		};
		method.execute();

	}

    /**
     * Begin and end are queued like any other call, so calls submitted from other threads can run
     * on the queue between them.
     */
    public void beginTransaction() throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.beginTransaction();
			}
		};
		method.execute();
	}

	public void endTransaction() throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.endTransaction();
			}
		};
		method.execute();

	}

	public void addAnnotation(final Event event, final String annotation) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.addAnnotation(event, annotation);
			}
		};
		method.execute();

	}

	public void addAnnotation(final int eventID, final String annotation) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.addAnnotation(eventID, annotation);
			}
		};
		method.execute();

	}

	/**
	 * The queue thread stores the result on the method object, and it is read back once execute
	 * returns. It is null if the wait was interrupted before the command ran.
	 */
	public String getAnnotation(final int eventID) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				String annotation = m_realPersister.getAnnotation(eventID);
				setValue(annotation);
			}
		};

		method.execute();
		return (String)method.getValue();
	}

	/**
	 * Nothing is returned here. The real persister fills resultData, a TaskInfo whose synchronized
	 * methods let another thread watch progress while this call is blocked.
	 */
	public void getEventIDs(final BasicEventFilter filter, final SortBy sortByClause, final TaskInfo resultData) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.getEventIDs(filter, sortByClause, resultData);
			}
		};
		method.execute();

	}

	public void getEvents(final BasicEventFilter filter, final SortBy sortByClause, final TaskInfo resultData) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.getEvents(filter, sortByClause, resultData);
			}
		};
		method.execute();

	}

	public void getEvents(final BasicEventFilter filter, final SortBy sortByClause, final boolean isUpgrade, final TaskInfo resultData) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.getEvents(filter, sortByClause, isUpgrade, resultData);
			}
		};
		method.execute();

	}

	public int countEvents(final BasicEventFilter filter) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				int count = m_realPersister.countEvents(filter);
				// The count is boxed because the method object holds its result as an Object.
				setValue(new Integer(count));
			}
		};
		method.execute();
		Object val = method.getValue();
		// A missing value, as after an interrupted wait, yields -1 instead of a count. A finished
		// count of 5 is unboxed to 5.
		return (val != null ? ((Integer)val).intValue() : -1);

	}

	public int countEvents(final Severity severity) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				int count = m_realPersister.countEvents(severity);
				setValue(new Integer(count));
			}
		};
		method.execute();
		Object val = method.getValue();
		return (val != null ? ((Integer)val).intValue() : -1);
	}

	public void addEventPersisterListener(final EventPersisterListener l) {
		try {
			SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
				// No throws clause is declared, because the real listener call throws no checked
				// exception.
				void methodToProxy() {
					m_realPersister.addEventPersisterListener(l);
				}
			};
			method.execute();
		} catch (EventPersisterException e) {
			if (s_logger.isEnabledFor(Level.FATAL)) {
				s_logger.log(Level.FATAL, "addEventPersisterListener failed", e);
			}
		}
	}

	public void removeEventPersisterListener(final EventPersisterListener l) {
		try {
			SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
				void methodToProxy() {
					m_realPersister.removeEventPersisterListener(l);
				}
			};
			method.execute();
		} catch (EventPersisterException e) {
			if (s_logger.isEnabledFor(Level.FATAL)) {
				s_logger.log(Level.FATAL, "removeEventPersisterListener failed", e);
			}
		}
	}

	public Severity getSeverity(final int eventID) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				Severity severity = m_realPersister.getSeverity(eventID);
				setValue(severity);
			}
		};
		method.execute();

		return (Severity)method.getValue();
	}

	/**
	 * The collection is passed back as the real persister returned it. Any use of it after this
	 * method returns happens on the caller's thread, not the queue's.
	 */
	public Collection getAllEventItems() throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				Collection items = m_realPersister.getAllEventItems();
				setValue(items);
			}
		};
		method.execute();

		return (Collection)method.getValue();
	}

	/**
	 * Open, new, save and close are queued like everything else, so they run in submission order
	 * with the queries and changes around them.
	 */
	public void openDatabase(final String path, final String name) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.openDatabase(path, name);
			}
		};
		method.execute();
	}

	public void newDatabase() throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.newDatabase();
			}
		};
		method.execute();
	}

	public void saveDatabase(final String path, final String name) throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.saveDatabase(path, name);
			}
		};
		method.execute();
	}

	public void closeDatabase() throws EventPersisterException {
		SingleThreadedEventPersisterProxyMethod method = new SingleThreadedEventPersisterProxyMethod() {
			void methodToProxy() throws EventPersisterException {
				m_realPersister.closeDatabase();
			}
		};
		method.execute();
	}

	/**
	 * Holds one proxied call and its result. A fresh instance is made for each call, so m_value is
	 * never shared between callers.
	 */
	private abstract class SingleThreadedEventPersisterProxyMethod {
		private Object m_value = null;

		void execute() throws EventPersisterException {
			// If the queue's own thread enqueued the call and then waited, it would be waiting on
			// a command that only it can run. Running inline avoids this.
			if (Thread.currentThread().equals(m_queue)) {
				methodToProxy();
			} else {
				// Take the time to put this on the event Persister queue, and wait until it is finished
				// before returning.
				Object signal = new Object();

				// The caller holds signal from before submission until wait releases it. This
				// means runCommand's notify cannot fire before the caller is waiting.
				synchronized (signal) {
					EventPersisterCommand command = new EventPersisterCommand(signal) {
						void doCommand() throws EventPersisterException {
							methodToProxy();
						}
					};
					// Hands the command to the queue it was bound to in its constructor. Because
					// this thread still holds signal, runCommand blocks at its synchronized block
					// until wait below releases the lock.
					command.execute();

					try {
						// Returns once runCommand notifies. Reacquiring signal afterwards also
						// makes the queue thread's setValue and stored exception visible to this
						// thread.
						signal.wait();
						EventPersisterException exception = command.getException();
						if (exception != null) {
							// Rethrow
							throw exception;
						}
					} catch (InterruptedException e) {
						// Restores the interrupt flag and returns normally without an exception.
						// The queued call may still be pending, so getValue can be null. That is
						// why countEvents falls back to -1.
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		protected void setValue(Object o) {
			m_value = o;
		}

		Object getValue() {
			return m_value;
		}

		/**
		 * Each public method's anonymous subclass implements this. It reads the captured final
		 * arguments and, for getters, calls setValue.
		 */
		abstract void methodToProxy() throws EventPersisterException;
	}

	/**
	 * Adapts a proxied call to the CMCommand queue and carries its outcome back: the exception
	 * field holds a failure and the signal marks completion.
	 */
	private abstract class EventPersisterCommand extends CMCommand {
		private EventPersisterException m_exception;
		private Object m_signal;
		
		EventPersisterCommand(Object signal) {
			// Passes the owning proxy's queue to CMCommand, so each command belongs to that
			// proxy's queue.
			super(SingleThreadedEventPersisterProxy.this.m_queue);
			m_signal = signal;
		}

		abstract void doCommand() throws EventPersisterException;
		
		/**
		 * Runs on the queue thread. An EventPersisterException is kept for the caller to rethrow.
		 * Only that type is recorded, so an unchecked exception leaves the caller returning
		 * normally. The finally block still notifies in that case.
		 */
		public void runCommand() {
			try {
				doCommand();
			} catch (EventPersisterException e) {
				m_exception = e;
			} finally {
				// Taking m_signal here waits until the caller has entered wait, so this single
				// notify reaches it.
				synchronized (m_signal) {
					m_signal.notify();
				}
			}
		}

		EventPersisterException getException() {
			return m_exception;
		}
	}

}
