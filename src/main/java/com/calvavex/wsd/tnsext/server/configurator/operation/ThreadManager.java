package com.calvavex.wsd.tnsext.server.configurator.operation;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Executes Operations based on the Operation Hierarchy provided.  This class manages a number of
 * OperationThreads in a tree structure.
 */
public class ThreadManager extends Thread
{

	/**
	 * Constructor; takes an array that represents the number of operation threads needed as the values
	 * in the array.  The array indeces represent the order in a hierarchy.  For instance an array
	 * of 3, 2 would mean there are 3 top-level (or starting) threads below the root, and each of
	 * those threads would have two child threads associated with them.
	 */
	protected ThreadManager(int[] numThreads, String name)
	{
		// build the tree by recursion and store it; the depth of the tree is defined
		// by the length of the numThreads param top-level array
		setName(name);

		// Example: {3, 1, 1} builds a root, 3 children, and one child under each of those, then
		// one more below each: 10 nodes in all. Every node has its own started thread, named
		// manager name + level + "." + index, so the root is "STANDARD1.1".
		threadTree = buildThreadTree(null,// top level has null parent
			 numThreads,
			 0,// this is the top level -- 0
			 0);// this is the first thread, index 0 at this level
		
		usedThreadNodes = new Hashtable();
	}

	/**
	 * Recursive method to populate the tree.  The root is the first call.  Parent is set
	 * as we go down the tree.  Levels represent the current tree level; thisIndex represents
	 * the index within the group, not the total tree.  It's the index within the level.
	 */
	protected ThreadNode buildThreadTree(
		ThreadNode parent,
		int[] numThreads,
		int thisLevel,
		int thisIndex)
	{
		// we now create the node we represent and maybe we create child nodes and others
		// we create others so we have list of next group of nodes, but not lower
		LinkedList subGroups = new LinkedList();
		OperationThread ot = new OperationThread();
		ot.setName(getName() + Integer.toString(thisLevel+1) + "." + Integer.toString(thisIndex+1));
		ot.start();
		ThreadNode newNode = new ThreadNode(parent, ot, subGroups);
		m_allNodes.add(newNode);

		// Only give child nodes if we still have levels to build
		if(thisLevel < numThreads.length)
		{
			// create nodes for this level of the tree
			// our subGroup is the next level and its number of members is the numThreads
			// value for this level
			for(int x=0;x<numThreads[thisLevel];x++)
			{
				ThreadNode childNode = buildThreadTree(newNode, numThreads, thisLevel+1, x);
				subGroups.add(childNode);
			}
			return(newNode);
		}
		else
		{
			// we've hit the max depth, so return a leaf
			return(newNode);
		}
	}

	// note that ThreadManager must be running in order for this to work!!
	public OperationThread getAvailableThread()
	{
		return(getAvailableThread(null));
	}
	
	/**
	 * With ot null, the thread comes from the root's children. Otherwise it comes from the
	 * children of ot's node, and only while ot is in use. The chosen node is recorded so
	 * returnThread can find its parent.
	 */
	public OperationThread getAvailableThread(OperationThread ot)
	{
		ThreadNode node = null;
		if(ot == null)
		{
			node = threadTree.getAvailableChild();
		}
		else
		{
			ThreadNode curNode;
			synchronized(usedThreadNodes)
			{
				curNode = ((ThreadNode)usedThreadNodes.get(ot));
			}
			if(curNode == null)
			{
				// the given thread is not in use, so it has no children to hand out
				return(null);
			}
			node = curNode.getAvailableChild();
	
			
		}
		synchronized(usedThreadNodes)
		{
			usedThreadNodes.put(node.getThread(), node);
			return(node.getThread());
		}		
	}


	/**
	 * Returns a thread that has been used (ie, finished) and puts it back in
	 * the available thread pool
	 */
	public void returnThread(OperationThread ot)
	{		
		// Synchronized on pendingOperations so the notify() below cannot be
		// missed by the manager thread waiting on it
		synchronized(pendingOperations)
		{
			// The node goes back to its parent's pool. The notify wakes run() so queued operations
			// waiting on that subtree are tried again.
			ThreadNode usedThread = (ThreadNode)usedThreadNodes.remove(ot);
			usedThread.getParent().returnChild(usedThread);
			pendingOperations.notify();
		}

		return;
	}


	public void run()
	{
		// wait for new operations or returned threads and start every pending
		// operation that has a thread available
		synchronized(pendingOperations)
		{
			// Setting running and calling notifyAll under the lock releases executeOperation
			// callers that are waiting for the manager to start.
			running = true;
			pendingOperations.notifyAll();
			while(running)
			{
				try
				{
					pendingOperations.wait();
				}
				catch(InterruptedException ie)
				{
					continue;
				}
				if(!running)
				{
					// we're probably shutting down
					continue;
				}


				OpInfo tmpoi;
				OperationThread ot;
				for(int x = 0; x < pendingOperations.size(); x++)
				{
					tmpoi = (OpInfo)pendingOperations.get(x);
					// Loop thru ops in order, executing ones that we can execute
					if(numAvailableThreads(tmpoi.getOperationThread()) > 0)
					{
						pendingOperations.remove(tmpoi);
						x--;
						ot = getAvailableThread(tmpoi.getOperationThread());
						if(ot != null)
						{
							ot.execute(tmpoi.getOp());	
						}
					}
				}
			}
			// After running turns false, this notify releases stopRunning, which waits on the same
			// monitor.
			pendingOperations.notify();
		}
	}



	private int numAvailableThreads(OperationThread ot)
	{
		if(ot == null)
		{
			return(threadTree.getAvailableCount());
		}
		// find the node -- inneficient :(
		else
		{
			for(int x=0;x<m_allNodes.size();x++)
			{
				ThreadNode n = (ThreadNode)m_allNodes.get(x);
				if(n.getThread() == ot)
				{
					return(n.getAvailableCount());
				}
			}
			// -1 means the thread is not in the tree. run() tests for > 0, so such an operation
			// stays queued.
			return(-1);
		}
	}




	/**
	 * Executes an Operation; param to is needed for tracking Ops too
	 */
	public void executeOperation(Operation o, OperationThread to)
	{
		// to is the thread whose children run this operation. Unlike the one-argument form, this
		// one does not call setThreadManager.
		OpInfo oi = new OpInfo(o, to);
		synchronized(pendingOperations)
		{
			// Blocks until run() has set running and called notifyAll.
			while(!running)
			{
				try
				{
					pendingOperations.wait();
				}
				catch(InterruptedException ie)
				{
					// nop;waiting for thread to start
				}
			}
			
			pendingOperations.add(oi);
	
			pendingOperations.notify();
		}
	}

	/**
	 * Executes an Operation
	 */
	public void executeOperation(Operation o)
	{
		o.setThreadManager(this);
		OpInfo oi = new OpInfo(o, null);
		synchronized(pendingOperations)
		{
			while(!running)
			{
				try
				{
					pendingOperations.wait();
				}
				catch(InterruptedException ie)
				{
					// nop;waiting for thread to start
				}
			}
			
			pendingOperations.add(oi);
	
			pendingOperations.notify();
		}
	}

	/**
	 * OpInfo is a container for the ops and the thread they're executing
	 * of their parent
	 */
	public class OpInfo
	{
		protected OperationThread m_ot;
		protected Operation m_o;
		
		public OpInfo(Operation o, OperationThread ot)
		{
			m_ot = ot;
			m_o = o;
		}
		
		public Operation getOp()
		{
			return(m_o);
		}

		public OperationThread getOperationThread()
		{
			return(m_ot);
		}
		
		public String toString()
		{
			return(m_o.toString());
		}
	}

	public void stopRunning()
	{		
		// run() sees running false when it wakes from the notify below, leaves its loop and
		// notifies back.
		running = false;

		synchronized(pendingOperations)
		{
			pendingOperations.notify();
			try
			{
				pendingOperations.wait();
			}
			catch(InterruptedException ie)
			{
				// nop
			}
		}
	}

	public void restart()
	{
		if(!running)
		{
			running = true;
			new Thread(this, getName()).start();
		}
	}


	/**
	 * Node class which contains thread info and sub group info
	 */
	public class ThreadNode
	{
		/**
		 * Consturctor for intermediate nodes
		 */
		public ThreadNode(ThreadNode parent, OperationThread thread, LinkedList subGroups)
		{
			m_parent = parent;
			m_thread = thread;
			m_available = subGroups;
		}
		
		/**
		 * Constructor for leaf nodes
		 */
		public ThreadNode(OperationThread thread)
		{
			m_thread = thread;
			m_available = null;
		}

		public ThreadNode getParent()
		{
			return(m_parent);
		}

		public OperationThread getThread()
		{
			return(m_thread);
		}

		public ThreadNode getAvailableChild()
		{
			// Synched b/c this is a blocking method; the one doing the blocking
			// should be the only one who can start again too (could happen when
			// returnChild is called)
			ThreadNode child = null;
			// returnChild notifies on this same list. wait() releases the monitor so returnChild
			// can get in.
			synchronized(m_available)
			{
				ThreadNode curNode = this;
				while(curNode != null)
				{
					curNode = curNode.getParent();
				}
				while(m_available.size() == 0)
				{
					// Block until a thread has been returned.  We do our own monitor
					// implementation here (sorta)
					try
					{
						m_available.wait();
					}
					catch(InterruptedException ie)
					{
						// nop; we'll return to check if there's availability
					}
				}
	
				// Take the first available child; whoever is done with it
				// hands it back via returnChild
				child = (ThreadNode)m_available.removeFirst();
				
				return(child);
				
			}
		}

		public int getAvailableCount()
		{
			return(m_available.size());
		}

		public void returnChild(ThreadNode child)
		{
			// Locks are always taken as m_used then m_available; getAvailableChild takes only
			// m_available.
			synchronized(m_used)
			{
				m_used.remove(child);
				synchronized(m_available)
				{
				    m_available.add(child);		
					m_available.notify();
				}
			}
		}

		public boolean isBusy()
		{
			return(m_busy);
		}

		public void setBusy(boolean busy)
		{
			m_busy = busy;
		}

		protected ThreadNode m_parent;
		protected OperationThread m_thread;
		protected LinkedList m_available;
		protected LinkedList m_used = new LinkedList();
		protected boolean m_busy;
	}

	/**
	 * Hold refs to all nodes for easy access to threads for stats collection
	 */
	protected LinkedList m_allNodes = new LinkedList();
	
	/**
	 * Is the manager running;  based on this, actions will be taken
	 */
	protected boolean running = false;
	
	/**
	 * A list of operations waiting to be processed
	 */
	protected LinkedList pendingOperations = new LinkedList();
	/**
	 * Groups that we can use to determine task priority
	 */ 
	protected static String[] m_groups = { "Object", "Feature", "Template" };
	/**
	 * Default tree spec for the "STANDARD" manager.
	 */
	protected static int[] m_numThreads = { 3, 1, 1 };
	/**
	 * Root node of the thread tree
	 */
	protected ThreadNode threadTree;
	
	/**
	 * A hashtable that contains mapping of threads to nodes and is used when determining the thread
	 * to make available internally
	 */
	protected Hashtable usedThreadNodes = null;
	
	protected int m_totalThreads = 0;
	
	/**
	 * Named thread managers, shared so everyone can talk to one another
	 */   
	 protected static Hashtable theManagers = new Hashtable();


	/**
	 * Returns the standard manager, creating it if needed
	 */
	public static ThreadManager getThreadManager()
	{
		// createThreadManager checks again under the lock, so concurrent callers end up with the
		// same instance.
		ThreadManager tm = getThreadManager("STANDARD");
		if(tm == null)
		{
			createThreadManager("STANDARD", m_numThreads);
		}
		tm = getThreadManager("STANDARD");
		
		return(tm);		
	}

	/**
	 * Get a named one or null if not found
	 */
	public static ThreadManager getThreadManager(String managerName)
	{
		synchronized(theManagers)
		{
			return((ThreadManager)theManagers.get(managerName));
		}
	}

	public static boolean createThreadManager(String managerName, int[] treeSpec)
	{
		synchronized(theManagers)
		{
			ThreadManager tm = (ThreadManager)theManagers.get(managerName);
			if(tm == null)
			{
				// The manager is started before it is added to theManagers, so callers that find
				// it never block waiting for run() to begin.
				tm = new ThreadManager(treeSpec, managerName);
				tm.start();
				theManagers.put(managerName, tm);
				return(true);
			}
		}
		return(false);
	}

	public static boolean createThreadManager(String managerName, int numThreads)
	{
		// Gives a root whose numThreads children are leaves.
		return(createThreadManager(managerName, new int[]{numThreads}));
	}
}
