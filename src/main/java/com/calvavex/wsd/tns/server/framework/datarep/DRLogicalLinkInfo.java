package com.calvavex.wsd.tns.server.framework.datarep;

import java.util.Vector;

/**
 * This class holds information relative to a logical link between
 * a router and a node.
 */
public class DRLogicalLinkInfo extends DRItemInfo {
  /**
   * The router associated with this logical link.
   */
  private DRNodeInfo m_router;

  /**
   * The IP addresses associated with this logical link belonging
   * to the node.
   */
  private DRIpAddressInfo[] m_ipAddresses;

  /**
   * The subnets associated with this logical link belonging to the
   * node.
   * Only used if m_isGhostNodeCase == true.
   */
  private DRRouteInfo[] m_routes;

  /**
   * An array of router names that have corresponding routes.
   * Only used if m_isGhostNodeCase == true.
   */
  private String[] m_routerNames;

  /**
   * An array of port descriptions that have corresponding routes.
   * Only used if m_isGhostNodeCase == true.
   */
  private String[] m_portDescriptions;

  /**
   * A flag specifying whether this logical link was created with
   * routes (ghost node case).
   */
  private boolean m_isGhostNodeCase;

  /**
   * Creates a new instance of DRLogicalLinkInfo.
   *
   * @param router the router associated with this logical link
   * @param ipAddresses the IP addresses associated with this
   * logical link
   */
  public DRLogicalLinkInfo(DRNodeInfo router,
                                              DRIpAddressInfo[] ipAddresses) {
    // Passing null routes makes this a non-ghost-node link; the route lookup methods then all
    // return null.
    this(router, ipAddresses, null, null, null);
  }

  /**
   * Creates a new instance of DRLogicalLinkInfo.
   *
   * @param router the router associated with this logical link
   * @param routes the subnets associated with this logical link
   * @param routerNames an array of router names
   * associated with this logical link's subnets
   * @param portDescriptions an array of port descriptions
   * associated with this logical link's subnets
   */
  public DRLogicalLinkInfo(DRNodeInfo router,
                                              DRRouteInfo[] routes,
                                              String[] routerNames,
                                              String[] portDescriptions) {
    // No IP addresses are kept here. The link is a ghost-node link only if routes is non-null.
    this(router, null, routes, routerNames, portDescriptions);
  }

  /**
   * Creates a new instance of DRLogicalLinkInfo.
   *
   * @param router the router associated with this logical link
   * @param ipAddresses the IP addresses associated with this
   * logical link
   * @param routes the subnets associated with this logical link
   * @param routerNames an array of router names
   * associated with this logical link's subnets
   * @param portDescriptions an array of port descriptions
   * associated with this logical link's subnets
   */
  public DRLogicalLinkInfo(DRNodeInfo router,
                                              DRIpAddressInfo[] ipAddresses,
                                              DRRouteInfo[] routes,
                                              String[] routerNames,
                                              String[] portDescriptions) {
    // Arrays are kept by reference, so later changes by the caller show through. The lookup
    // methods index m_routerNames and m_portDescriptions with the same index as m_routes. In the
    // ghost node case they must therefore be at least as long as routes.
    m_router = router;
    m_ipAddresses = ipAddresses;
    m_routes = routes;
    m_routerNames = routerNames;
    m_portDescriptions = portDescriptions;
    // The flag depends only on routes being non-null, so an empty array still counts as the ghost
    // node case.
    m_isGhostNodeCase = (routes != null);
  }

  /**
   * Returns whether this logical link was created with routes.
   *
   * @return true if this is the ghost node case
   */
  public boolean isGhostNodeCase() {
    return m_isGhostNodeCase;
  }

  /**
   * Returns the IP addresses associated with the logical link.
   *
   * @return the IP addresses associated with the logical link
   */
  public DRIpAddressInfo[] getIpAddresses() {
    return m_ipAddresses;
  }

  /**
   * Returns the distinct subnets associated with the logical link.
   *
   * @return the distinct subnets associated with the logical link
   */
  public DRRouteInfo[] getDifferentIpRoutes() {
    if (m_isGhostNodeCase && m_routes != null) {
      Vector routes = new Vector();
      for (int i = 0; i < m_routes.length; i++) {
        if (!isMatchingRouteInVector(m_routes[i], routes)) {
          DRRouteInfo newRoute = new DRRouteInfo();
          newRoute.setSubnetAddress(m_routes[i].getSubnetAddress());
          newRoute.setSubnetMask(m_routes[i].getSubnetMask());
          routes.addElement(newRoute);
        }
      }
      if (routes.size() > 0) {
        return (DRRouteInfo[]) routes.toArray(new DRRouteInfo[0]);
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Return true if the route is the same (using Subnet
   * Address and Subnet Mask) with another route within the
   * Vector.
   *
   * @return true if the route is the same (using Subnet
   * Address and Subnet Mask) with another route within the
   * Vector
   * @param route the route instance
   *
   */
  private boolean isMatchingRouteInVector(DRRouteInfo route,
      Vector existingRoutes) {
    boolean foundMatch = false;
    // Stops at the first match. Both stored and candidate routes must have a non-null subnet
    // address and mask, because equals is called on them.
    for (int i = 0; i < existingRoutes.size() && !foundMatch; i++) {
      DRRouteInfo currentRoute = (DRRouteInfo) existingRoutes.elementAt(i);
      if (currentRoute.getSubnetAddress().equals(route.getSubnetAddress()) &&
          currentRoute.getSubnetMask().equals(route.getSubnetMask())) {
        foundMatch = true;
      }
    }
    return foundMatch;
  }

  /**
   * Returns an array of router names associated with the
   * specified route.
   *
   * @param the route instance
   * @return an array of router names associated with the
   * specified route
   */
  public String[] getRouterNamesForRoute(DRRouteInfo route) {
    if (m_isGhostNodeCase && m_routes != null) {
      Vector routers = new Vector();
      for (int i = 0; i < m_routes.length; i++) {
        if (m_routes[i].getSubnetAddress().equals(
            route.getSubnetAddress()) &&
            m_routes[i].getSubnetMask().equals(
            route.getSubnetMask())) {
          // Null names are skipped and repeats are dropped, so a name appears once however many
          // matching routes share it.
          if (m_routerNames[i] != null) {
            if (!routers.contains(m_routerNames[i])) {
              routers.addElement(m_routerNames[i]);
            }
          }
        }
      }
      if (routers.size() > 0) {
        return (String[]) routers.toArray(new String[0]);
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Returns an array of port descriptions associated with the
   * specified route.
   *
   * @param the route instance
   * @return an array of port descriptions associated with the
   * specified route
   */
  public String[] getPortDescriptionsForRoute(DRRouteInfo route) {
    if (m_isGhostNodeCase && m_routes != null) {
      Vector ports = new Vector();
      for (int i = 0; i < m_routes.length; i++) {
        if (m_routes[i].getSubnetAddress().equals(
            route.getSubnetAddress()) &&
            m_routes[i].getSubnetMask().equals(
            route.getSubnetMask())) {
          if (m_portDescriptions[i] != null) {
            if (!ports.contains(m_portDescriptions[i])) {
              ports.addElement(m_portDescriptions[i]);
            }
          }
        }
      }
      if (ports.size() > 0) {
        return (String[]) ports.toArray(new String[0]);
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Returns an array of next hops associated with the specified
   * route.
   *
   * @param the route instance
   * @return an array of next hops associated with the specified
   * route
   */
  public DRIpAddress[] getNextHopsForRoute(DRRouteInfo route) {
    if (m_isGhostNodeCase && m_routes != null) {
      Vector nextHops = new Vector();
      for (int i = 0; i < m_routes.length; i++) {
        if (m_routes[i].getSubnetAddress().equals(
            route.getSubnetAddress()) &&
            m_routes[i].getSubnetMask().equals(
            route.getSubnetMask())) {
          // Unlike the name lookups, next hops are neither deduplicated nor null-filtered. There
          // is one entry per matching route, in route order.
          nextHops.addElement(m_routes[i].getNextHop());
        }
      }
      if (nextHops.size() > 0) {
        return (DRIpAddress[]) nextHops.toArray(new DRIpAddress[0]);
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Returns an array of routes associated with the specified
   * route.
   *
   * @param the route instance
   * @return an array of the routes with the same subnet
   */
  public DRRouteInfo[] getRoutesForRoute(DRRouteInfo route) {
    if (m_isGhostNodeCase && m_routes != null) {
      Vector routes = new Vector();
      for (int i = 0; i < m_routes.length; i++) {
        if (m_routes[i].getSubnetAddress().equals(
            route.getSubnetAddress()) &&
            m_routes[i].getSubnetMask().equals(
            route.getSubnetMask())) {
          // Duplicates are judged by DRRouteInfo.equals. The stored route objects themselves are
          // returned, not copies as in getDifferentIpRoutes.
          if (!routes.contains(m_routes[i])) {
            routes.addElement(m_routes[i]);
          }
        }
      }
      if (routes.size() > 0) {
        return (DRRouteInfo[]) routes.toArray(new DRRouteInfo[0]);
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Returns the router associated with the logical link.
   *
   * @return the router associated with the logical link
   */
  public DRNodeInfo getRouter() {
    return m_router;
  }

  /**
   * Clone method for DRLogicalLinkInfo object.
   *
   * @return Object clone of DRLogicalLinkInfo object.
   */
  public Object clone() {
    // The clone shares the router and every array with this instance. The constructor recomputes
    // the ghost node flag from m_routes.
    DRLogicalLinkInfo newLogicalLink =
        new DRLogicalLinkInfo(m_router, m_ipAddresses,
                              m_routes, m_routerNames,
                              m_portDescriptions);
    newLogicalLink.m_router = m_router;
    newLogicalLink.m_ipAddresses = m_ipAddresses;
    newLogicalLink.m_routes = m_routes;
    newLogicalLink.m_routerNames = m_routerNames;
    newLogicalLink.m_portDescriptions = m_portDescriptions;
    return newLogicalLink;
  }
}
