/*
 * Collects the problems and optional optimisation hints found by the network rules into one
 * Vector, kept in the order they were added, and hands them back by category. Code in this package
 * fills it through addProblem and addOptimisation. The constructor flag decides whether
 * optimisations are kept at all, and the two security optimisation types are also held back unless
 * the security flag is set. Each public getter passes a fixed type code and a problem class to
 * findProblems, which returns the matches as an array of that class. Each Class object is looked
 * up by name once and kept in a static field shared by all instances.
 */
package com.calvavex.wsd.tns.server.networkrules;

import java.lang.reflect.Array;
import java.util.Vector;

public class NetworkProblems implements NetworkProblemTypes
{
  // List of problems objects, any type
  private Vector m_problems = new Vector();

  /**
   * Set once by the constructor; when false, addOptimisation discards everything it is given,
   * while addProblem is unaffected.
   */
  private boolean m_includeOptimisations;
  /**
   * Gates the two security optimisation types in addOptimisation, and only matters when
   * m_includeOptimisations is also true.
   */
  private boolean m_includeSecurityOptimizations = false;

  /**
   * Package-private, so instances are built inside this package; m_includeOptimisations is private
   * and assigned only here, so it is fixed for the object's lifetime.
   */
  NetworkProblems(boolean includeOptimisations)
  {
    m_includeOptimisations = includeOptimisations;
    m_includeSecurityOptimizations = false;
  }

  /**
   * Cached result of loadClass for UnconnectedTrunkProblem. Because it is static, one lookup
   * serves every NetworkProblems instance; it stays null until getUnconnectedTrunks first runs.
   */
  static Class cachedUnconnectedTrunkProblemClass;
  public UnconnectedTrunkProblem[] getUnconnectedTrunks()
  {
    // On the first call the conditional assigns the loaded class and yields it; after that it
    // yields the cached field. findProblems needs the Class both to filter with isInstance and to
    // build an array whose element type matches the cast here, which would otherwise throw
    // ClassCastException.
    return (UnconnectedTrunkProblem[]) findProblems(1,
       cachedUnconnectedTrunkProblemClass == null ?
			  cachedUnconnectedTrunkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.UnconnectedTrunkProblem") :
        cachedUnconnectedTrunkProblemClass);
  }

  /**
   * Shared by every getter that returns LinkProblem[]; whichever of them runs first loads the
   * class, and the rest reuse it.
   */
  static Class cachedLinkProblemClass;
  /**
   * Like every getter here, returns a new array, empty rather than null when nothing matches, in
   * the order the problems were added. It holds only entries with type code 100 that are
   * LinkProblem instances, subclasses included.
   */
  public LinkProblem[] getTrunksConnectedToNotSupported()
  {
    return (LinkProblem[]) findProblems(100,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getTrunksConnectedToNonTrunks()
  {
    return (LinkProblem[]) findProblems(101,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getTrunksWithMismatchedPortCounts()
  {
    return (LinkProblem[]) findProblems(102,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getTrunksWithPortsDown()
  {
    return (LinkProblem[]) findProblems(103,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }
  
  public LinkProblem[] getTrunksWithSpeedMixtureAtOneEnd()
  {
    return (LinkProblem[]) findProblems(104,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getTrunksWithDuplexMixtureAtOneEnd()
  {
    return (LinkProblem[]) findProblems(105,
    cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getTrunksWithSpeedMismatch()
  {
    return (LinkProblem[]) findProblems(106,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getTrunksWithDuplexMismatch()
  {
    return (LinkProblem[]) findProblems(107,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getTrunksWithMultihomedManualLinks()
  {
    return (LinkProblem[]) findProblems(108,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getLinksWithSpeedMismatch()
  {
    return (LinkProblem[]) findProblems(300,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getLinksWithDuplexMismatch()
  {
    return (LinkProblem[]) findProblems(301,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  /**
   * DeviceProblem is the superclass of PortProblem and UnconnectedTrunkProblem, so the isInstance
   * test in findProblems lets those subclasses through too.
   */
  static Class cachedDeviceProblemClass;
  public DeviceProblem[] getStpDevicesUsingResilience()
  {
    // A PortProblem recorded with code 1005 would therefore appear here alongside plain
    // DeviceProblem entries.
    return (DeviceProblem[]) findProblems(1005,
       cachedDeviceProblemClass == null ?
			  cachedDeviceProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.DeviceProblem") :
        cachedDeviceProblemClass);
  }
  
  /**
   * Shared by the getters for codes 1006 and 1007; with the same class, only the code keeps their
   * results apart.
   */
  static Class cachedDefaultPasswordProblemClass;
  public DefaultPasswordProblem[] getDevicesUsingDefaultCommunity()
  {
    return (DefaultPasswordProblem[]) findProblems(1006,
       cachedDefaultPasswordProblemClass == null ?
			  cachedDefaultPasswordProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.DefaultPasswordProblem") :
        cachedDefaultPasswordProblemClass);
  }
  
  public DefaultPasswordProblem[] getDevicesUsingDefaultPassword()
  {
    return (DefaultPasswordProblem[]) findProblems(1007,
       cachedDefaultPasswordProblemClass == null ?
			  cachedDefaultPasswordProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.DefaultPasswordProblem") :
        cachedDefaultPasswordProblemClass);
  }
  
  /**
   * Shared by eight getters, with codes 500, 501 and 1008 to 1013; only the code tells their
   * results apart.
   */
  static Class cachedLayer4RedirectProblemClass;
  public Layer4RedirectProblem[] getEnableL4Redirection()
  {
    return (Layer4RedirectProblem[]) findProblems(1008,
       cachedLayer4RedirectProblemClass == null ?
			  cachedLayer4RedirectProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem") :
        cachedLayer4RedirectProblemClass);
  }
  
  public Layer4RedirectProblem[] getConnectL4DevToWebCache()
  {
    return (Layer4RedirectProblem[]) findProblems(1009,
       cachedLayer4RedirectProblemClass == null ?
			  cachedLayer4RedirectProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem") :
        cachedLayer4RedirectProblemClass);
  }

  public Layer4RedirectProblem[] getLayer4EnabledWrongCacheProxyMode()
  {
    return (Layer4RedirectProblem[]) findProblems(500,
       cachedLayer4RedirectProblemClass == null ?
			  cachedLayer4RedirectProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem") :
        cachedLayer4RedirectProblemClass);
  }

  public Layer4RedirectProblem[] getLayer4NotEnabledWrongCacheProxyMode()
  {
    return (Layer4RedirectProblem[]) findProblems(501,
       cachedLayer4RedirectProblemClass == null ?
			  cachedLayer4RedirectProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem") :
        cachedLayer4RedirectProblemClass);
  }
  
  public Layer4RedirectProblem[] getAttachLayer4DeviceToRouter()
  {
    return (Layer4RedirectProblem[]) findProblems(1010,
       cachedLayer4RedirectProblemClass == null ?
			  cachedLayer4RedirectProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem") :
        cachedLayer4RedirectProblemClass);
  }

  public Layer4RedirectProblem[] getAgentUpgrade()
  {
    return (Layer4RedirectProblem[]) findProblems(1011,
       cachedLayer4RedirectProblemClass == null ?
			  cachedLayer4RedirectProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem") :
        cachedLayer4RedirectProblemClass);
  }
  
  public Layer4RedirectProblem[] getNoFreeCacheEntries()
  {
    return (Layer4RedirectProblem[]) findProblems(1012,
       cachedLayer4RedirectProblemClass == null ?
			  cachedLayer4RedirectProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem") :
        cachedLayer4RedirectProblemClass);
  }

  public Layer4RedirectProblem[] getDifferentAgentsInStack()
  {
    return (Layer4RedirectProblem[]) findProblems(1013,
       cachedLayer4RedirectProblemClass == null ?
			  cachedLayer4RedirectProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4RedirectProblem") :
        cachedLayer4RedirectProblemClass);
  }

   
  /**
   * Loaded on first use by either of the two inline-mode getters, which query codes 1015 and 1014.
   */
  static Class cachedLayer4InlineModeProblemClass;
  public Layer4InlineModeProblem[] get440049xxOnNetwork()
  {
      return(Layer4InlineModeProblem[]) findProblems(1015,
               cachedLayer4InlineModeProblemClass == null ?
                      cachedLayer4InlineModeProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4InlineModeProblem") :
                      cachedLayer4InlineModeProblemClass);
  }

  public Layer4InlineModeProblem[] getWanPortOnDevice()
  {
      return(Layer4InlineModeProblem[]) findProblems(1014,
               cachedLayer4InlineModeProblemClass == null ?
                      cachedLayer4InlineModeProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.Layer4InlineModeProblem") :
                      cachedLayer4InlineModeProblemClass);
  }
  
  
  static Class cachedVLANInconsistentNamingProblemClass;
  public VLANInconsistentNamingProblem[] getVLANInconsisentNaming()
  {
    return (VLANInconsistentNamingProblem[]) findProblems(700,
       cachedVLANInconsistentNamingProblemClass == null ?
			  cachedVLANInconsistentNamingProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.VLANInconsistentNamingProblem") :
        cachedVLANInconsistentNamingProblemClass);
  }

  static Class cachedVLANInconsistentIDsProblemClass;
  public VLANInconsistentIDsProblem[] getVLANInconsisentIDs()
  {
    return (VLANInconsistentIDsProblem[]) findProblems(701,
       cachedVLANInconsistentIDsProblemClass == null ?
			  cachedVLANInconsistentIDsProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.VLANInconsistentIDsProblem") :
        cachedVLANInconsistentIDsProblemClass);
  }

  /**
   * One class serves codes 703 and 704, so an entry stored under one code never appears in the
   * other getter's result.
   */
  static Class cachedVLANsNotPresentProblemClass;
  public VLANsNotPresentProblem[] getVLANsNotPresentOnXRN()
  {
    return (VLANsNotPresentProblem[]) findProblems(703,
       cachedVLANsNotPresentProblemClass == null ?
			  cachedVLANsNotPresentProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.VLANsNotPresentProblem") :
        cachedVLANsNotPresentProblemClass);
  }

  public VLANsNotPresentProblem[] getVLANsNotPresentOnMHConnection()
  {
    return (VLANsNotPresentProblem[]) findProblems(704,
       cachedVLANsNotPresentProblemClass == null ?
			  cachedVLANsNotPresentProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.VLANsNotPresentProblem") :
        cachedVLANsNotPresentProblemClass);
  }

  static Class cachedLinkVLANsProblemClass;
  public LinkVLANsProblem[] getVLANInconsistentConfigsAtLinkEnds()
  {
    return (LinkVLANsProblem[]) findProblems(702,
       cachedLinkVLANsProblemClass == null ?
			  cachedLinkVLANsProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkVLANsProblem") :
        cachedLinkVLANsProblemClass);
  }

  static Class cachedEndstationPortFastStartDisabledProblemClass;
  public EndstationPortFastStartDisabledProblem[] getFastStartMisconfigs() {
    return (EndstationPortFastStartDisabledProblem[]) findProblems(900,
       cachedEndstationPortFastStartDisabledProblemClass == null ?
            cachedEndstationPortFastStartDisabledProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.EndstationPortFastStartDisabledProblem") :
        cachedEndstationPortFastStartDisabledProblemClass);
  }

  static Class cachedEndstationPortStpEnabledProblemClass;

  public EndstationPortStpEnabledProblem[] getEsPortStpEnabledMisconfigs() {
    return (EndstationPortStpEnabledProblem[]) findProblems(901,
       cachedEndstationPortStpEnabledProblemClass == null ?
            cachedEndstationPortStpEnabledProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.EndstationPortStpEnabledProblem") :
        cachedEndstationPortStpEnabledProblemClass);
    }

  /**
   * Reuses the LinkProblem cache, as do the next three getters, for codes 1101 to 1104.
   */
  public LinkProblem[] getReplaceResWithAgg()
  {
    return (LinkProblem[]) findProblems(1101,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getReplaceOneWithAgg()
  {
    return (LinkProblem[]) findProblems(1102,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getAggNotMultihomed()
  {
    return (LinkProblem[]) findProblems(1103,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  public LinkProblem[] getNoLacpOnNeighbour()
  {
    return (LinkProblem[]) findProblems(1104,
       cachedLinkProblemClass == null ?
			  cachedLinkProblemClass = loadClass("com.calvavex.wsd.tns.server.networkrules.LinkProblem") :
        cachedLinkProblemClass);
  }

  /**
   * True only when nothing has been stored by either addProblem or addOptimisation; an
   * optimisation that was filtered out leaves it unchanged.
   */
  public boolean isEmpty()
  {
    return m_problems.size() == 0;
  }

  /**
   * Stores every argument, whatever the optimisation flags, and keeps duplicates. Null must not be
   * passed, since findProblems calls getType on every stored element.
   */
  void addProblem(Problem problem)
  {
    m_problems.addElement(problem);        
  }

  // adds optimisations, only when they were requested at construction
  void addOptimisation(Problem problem)
  {
    // ignore if no optims wanted
    if(!m_includeOptimisations)
    {
      // Returning here drops the problem silently; the caller gets no sign that it was ignored.
      return;
    }

    // password stuff only if requested
    if(problem.getType() == OPT_SECURITY_NBX_PASSWORD ||
       problem.getType() == OPT_SECURITY_COMMUNITY)
    {
      // Both flags must be true for these two types to be stored.
      if(m_includeSecurityOptimizations)
      {
        m_problems.addElement(problem);
      }
    }
    else
    {
      // Any other type is stored as soon as m_includeOptimisations is true.
      m_problems.addElement(problem);
    }
  }

  /**
   * Scans the whole list on every call, so the cost grows with the total stored, not with the
   * number of matches. Example: if a LinkProblem with code 100, a plain Problem with code 100 and
   * a LinkProblem with code 101 are stored, findProblems(100, LinkProblem class) returns a
   * one-element LinkProblem[].
   */
  private Object[] findProblems(int type, Class cl)
  {
    // filter except the passed type and instanceof the class
    Vector vret = new Vector();
    for(int i = 0; i < m_problems.size(); i++)
    {
      Problem p = (Problem) m_problems.elementAt(i);
      // Both tests are needed: the type code alone would let an object of another class into an
      // array that cannot hold it, and isInstance also accepts subclasses of cl.
      if(p.getType() == type &&
          cl.isInstance(p))
      {
        vret.addElement(p);
      }
    }
    // Array.newInstance gives the array the runtime element type cl, which lets the caller's cast
    // to, for example, LinkProblem[] succeed. With no matches it is a zero-length array, never
    // null.
    Object[] ret = (Object[]) Array.newInstance(
        cl,
        vret.size());
    // copyInto keeps the Vector's order, which is the order of addition.
    vret.copyInto(ret);
    return ret;
  }

  /**
   * Writes the total count, then one line per stored entry using that entry's own toString, then a
   * trailing newline. Two entries give "Problem count:2\n<first>\n<second>\n", and an empty list
   * gives "Problem count:0\n".
   */
  public String toString()
  {
    StringBuffer ret = new StringBuffer();
    ret.append("Problem count:");
    ret.append(m_problems.size());
    for(int i = 0; i < m_problems.size(); i++)
    {
      ret.append("\n");
      ret.append(m_problems.elementAt(i));
    }
    ret.append("\n");
    return ret.toString();
  }
  
  /**
   * Wraps Class.forName so the getters can call it inside an expression. The checked
   * ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error with the same message,
   * so callers need not declare it.
   */
  static Class loadClass(String className)
  {
	  try
	  {
		  return Class.forName(className);
	  }
	  catch (ClassNotFoundException e)
	  {
		  throw new NoClassDefFoundError(e.getMessage());
	  }
  }
}
