package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.RTSPApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.SysOidDeviceConfig;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for devices supporting configuration via the QoS MIB.
 *
 */
public abstract class QosMibDeviceConfig extends SysOidDeviceConfig
{
  /**
   * Standard QoS MIB classifier/traffic aggregate/profile ID defaults.
   */
  protected static final int MIN_PROFILE_ID = 11;
  /**
   * Classifier and traffic aggregate numbers rise from 101, one per newly created entry, and are
   * never reused within one RequiredClassifiers or RequiredTrafficAggregates instance.
   */
  protected static final int MIN_CLASSIFIER_ID = 101;
  protected static final int MIN_TRAFFIC_AGGREGATE_ID = 101;
  /**
   * Names are cut to these lengths by getNsName and getDscpNsName, so two long descriptions that
   * differ only past the limit get the same name; only the numbers are kept distinct.
   */
  protected static final int MAX_CLASSIFIER_NAME_LENGTH = 32;
  protected static final int MAX_TRAFFIC_AGGREGATE_NAME_LENGTH = 32;
  protected static final int MAX_PROFILE_NAME_LENGTH = 32;

  /**
   * Owner name assigned to 3NS configuration elements.
   */
  protected static final String NS_OWNER = SISystemInfo.getSystemInfo().getAppName(2);
  /**
   * Every name built by getNsName or getDscpNsName starts with this prefix and a space, which is
   * what isNsName tests for.
   */
  protected static final String NS_NAME_BASE = "3NS";
  protected static final String NS_PROFILE_NAME = "Profile";

  /**
   * ResourceHandler to get QoS descriptions from.
   */
  private static final ResourceHandler s_summaryBundle =
          ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.modules.QosDescriptionResource");

  /**
   * Device control object.
   */
  private QosMibDeviceControl m_deviceControl;

  /**
   * Module identifier.
   */
  public static String NAME = "QosMibDeviceConfig";

  /**
   * Creates a new QosMibDeviceConfig object.
   * @param summaryBundleName Name of the resource bundle.
   * @param sysOidPrefix Resource prefix.
   */
  protected QosMibDeviceConfig(String summaryBundleName, String sysOidPrefix)
  {
    super(summaryBundleName, sysOidPrefix);

    m_deviceControl = new QosMibDeviceControl();
  }

  /**
   * Get a suitable configuration summary for a device.
   * @param nodeInfo A reference to the extended prioritisation node to be configured.
   * @param includeInactive Profile selection flag passed on to the summary.
   * @return A suitable ConfigurationSummary reference for this container.
   */
  public ConfigurationSummary getConfigurationSummary(ExtendedPrioritisationNodeInfo nodeInfo, boolean includeInactive)
  {
    // A new summary object is built on every call, so nothing is carried from one summary to the
    // next.
    QosMibConfigurationSummary summary = new QosMibConfigurationSummary();

    return(summary.getConfigurationSummary(nodeInfo, includeInactive));
  }

  /**
   * Accessor method for the device control object.
   * @return A QosMibDeviceControl reference.
   */
  protected QosMibDeviceControl getDeviceControl()
  {
    return(m_deviceControl);
  }

  /**
   * Translates a Vector of applications (of type <code>ApplicationInfo</code>) into
   * entries in the specified WSD QoS Tables object. 
   * @param applications Reference to the Vector of applications.
   * @param tables Reference to the WSD QoS tables.
   * @param requiredTrafficAggregates Object synchronising traffic aggregates to aid efficiency.
   * @param requiredClassifiers Object synchronising classifiers to aid efficiency.
   * @param profile The current WSD QoS profile.
   * @param rtspSupport A boolean, <code>true</code> when support for RTSP streaming media application
   * is required, <code>false</code> if streaming media app application is not to be configured.
   */
  protected void translateApplications(Vector applications, WsdQosTables tables, RequiredTrafficAggregates requiredTrafficAggregates,
                                       RequiredClassifiers requiredClassifiers, WsdQosProfile profile, boolean rtspSupport)
  {
    int classifierType;
    WsdQosTrafficAggregate trafficAggregate;
    // A null application list adds nothing to the tables.
    if(applications != null)
    {
      Enumeration appEnum = applications.elements();
      while(appEnum.hasMoreElements())
      {
        ApplicationInfo application = (ApplicationInfo)appEnum.nextElement();
        
        /* Ensure the database maps this priority level */
        QueueCharacteristics queue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(application.getPriorityLevel(), application.getServiceLevel());
        // Applications whose priority and service level have no queue in the database are skipped
        // without any entry.
        if(queue != null)
        {
          String name = application.getName();
          if(application instanceof RTSPApplicationInfo)
          {
            // When rtspSupport is false, RTSP applications are skipped entirely; they never fall
            // through to the port-based classifiers below.
            if(rtspSupport == true)
            {
              RTSPApplicationInfo rtspApp = (RTSPApplicationInfo)application;
              /* RTSP over TCP unless the application uses HTTP encapsulation */
              int encapsulation = 554;
              // Only an encapsulation of 80 is passed through; any other value falls back to 554.
              switch(rtspApp.getEncapsulation())
              {
                case 80:
                  encapsulation = 80;
                  break;
              }  
              // RTSP classifiers always use the plain queue aggregate, never a per-DSCP one.
              addRtspClassifierAndMap(name, rtspApp.getUserAgent(), rtspApp.getFileExtensions(),
                                      rtspApp.getServer(), encapsulation, requiredClassifiers,
                                      requiredTrafficAggregates.getTrafficAggregateForQueue(queue), profile, tables);
            }
          }
          else
          {
            Vector classifiers = application.getClassifiers();
            // An application with a null classifier list adds nothing.
            if(classifiers != null)
            {
              /* Have service level, now add classifiers if not defined */
              trafficAggregate = null;
              
              /* Classifiers */
              Enumeration classEnum = classifiers.elements();
              // The shared aggregate is looked up lazily and at most once per application, since
              // all its classifiers use the same queue; the per-DSCP case never uses it.
              while(classEnum.hasMoreElements())
              {
                ApplicationClassifier classifier = (ApplicationClassifier)classEnum.nextElement();
                
                /* Lookup classifier type */
                classifierType = 0;
                // Protocols not listed here leave classifierType at 0, which takes the default
                // branch below and is added as a type 0 classifier.
                switch(classifier.getProtocol())
                {
                  case 0:
                    classifierType = 3;
                    break;
                  case 1:
                    classifierType = 2;
                    break;
                  case 2:
                    classifierType = 4;
                    break;
                  case 3:
                    classifierType = 7;
                    break;
                  case 4:
                    classifierType = 1;
                    break;
                  case 5:
                    classifierType = 6;
                    break;
                }
                
                /* Map port range */
                int minPort = classifier.getMinPort();
                int maxPort = classifier.getMaxPort();
                // One classifier and map is added per port in the inclusive range, so 1000 ports
                // give 1000 entries; if minPort is greater than maxPort nothing is added.
                for(int port = minPort; port <= maxPort; port++)
                {
                  switch(classifierType)
                  {
                    // Here each port number is taken as a DSCP value with its own aggregate keyed
                    // on queue and DSCP, so values 10 to 12 give three aggregates.
                    case 1:
                      /* Each port is a different DSCP */
                      addClassifierAndMap(name, classifierType, Integer.toString(port),
                                          requiredClassifiers, requiredTrafficAggregates.getTrafficAggregateForQueueAndDSCP(queue, port), profile, tables);
                      break;
                    case 4:
                      /* Combined type is mapped as two separate classifiers */
                      if(trafficAggregate == null)
                      {
                        trafficAggregate = requiredTrafficAggregates.getTrafficAggregateForQueue(queue);
                      }
                      // Both classifiers carry the same value and aggregate; they are types 3 and
                      // 2, the types produced for protocols 0 and 1.
                      addClassifierAndMap(name, 3, Integer.toString(port),
                                          requiredClassifiers, trafficAggregate, profile, tables);
                      addClassifierAndMap(name, 2, Integer.toString(port),
                                          requiredClassifiers, trafficAggregate, profile, tables);
                      break;
                    default:
                      if(trafficAggregate == null)
                      {
                        trafficAggregate = requiredTrafficAggregates.getTrafficAggregateForQueue(queue);
                      }
                      addClassifierAndMap(name, classifierType, Integer.toString(port),
                                          requiredClassifiers, trafficAggregate, profile, tables);
                      break;
                  }  
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Translates a Vector of applications (of type <code>ApplicationInfo</code>) into
   * entries in the specified WSD QoS Tables object for an interior network device.
   * Only applications with priority level 1 are translated.
   * @param applications Reference to the Vector of applications to be configured.
   * @param tables Reference to the WSD QoS tables.
   * @param requiredTrafficAggregates Object synchronising traffic aggregates to aid efficiency.
   * @param requiredClassifiers Object synchronising classifiers to aid efficiency.
   * @param profile The current WSD QoS profile.
   * @param useTpids A boolean, <code>true</code> if traffic aggregates are to carry the DSCP value,
   * <code>false</code> if traffic aggregates with a wildcarded DSCP are to be used.
   * @param useDscpClassifiers A boolean, <code>true</code> if DSCP classifiers of the application
   * are to be mapped individually, <code>false</code> if only the queue DSCP is to be mapped.
   */
  protected void translateApplicationsForInteriorNode(Vector applications, WsdQosTables tables, RequiredTrafficAggregates requiredTrafficAggregates,
                                                      RequiredClassifiers requiredClassifiers, WsdQosProfile profile, boolean useTpids, boolean useDscpClassifiers)
  {
    int minPort, maxPort;
    Vector classifiers;
    ApplicationInfo app;
    Iterator appIterator, classIterator;
    ApplicationClassifier classifier;
    QueueCharacteristics queue;
    boolean mapRequired;
    if(applications != null)
    {
      appIterator = applications.iterator();
      while(appIterator.hasNext() == true)
      {
        app = (ApplicationInfo)appIterator.next();
        // Interior nodes only get entries for priority level 1, so the queue is also looked up
        // with level 1.
        if(app.getPriorityLevel() == PriorityLevelIfc.PRIORITISED)
        {
          queue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(1, app.getServiceLevel());
          if(queue != null)
          {
            // mapRequired ends true when the application is RTSP, has any classifier other than
            // protocol 4, or useDscpClassifiers is false; only then is the queue's own DSCP mapped
            // below.
            if(useDscpClassifiers == true)
            {
              // only add a DSCP-based classifier if there is no other classifier type on the application
              mapRequired = false;
              if(app instanceof RTSPApplicationInfo == false)
              {
                classifiers = app.getClassifiers();
                classIterator = (classifiers != null) ? classifiers.iterator() : new Vector().iterator();
                while(classIterator.hasNext() == true)
                {
                  classifier = (ApplicationClassifier)classIterator.next();
                  // Protocol 4 classifiers have their port range taken as DSCP values and mapped
                  // one by one as type 1, as in translateApplications.
                  if(classifier.getProtocol() == 4)
                  {
                    minPort = classifier.getMinPort();
                    maxPort = classifier.getMaxPort();
                    for(int port = minPort; port <= maxPort; port++)
                    {
                      // With useTpids false every value maps to the single wildcard aggregate with
                      // DSCP -1 instead of one aggregate per DSCP.
                      addClassifierAndMap(app.getName(), 1, Integer.toString(port),
                                          requiredClassifiers, requiredTrafficAggregates.getTrafficAggregateForQueueAndDSCP(queue, (useTpids ? port : -1)), profile, tables);
                    }
                  }
                  else
                  {
                    /* Other type of classifier */
                    mapRequired = true;
                  }
                }
              }
              else
              {
                /* RTSP map required */
                mapRequired = true;
              }
            }
            else
            {
              /* Always require mappings here */
              mapRequired = true;
            }
            // An application with only protocol 4 classifiers, or an empty list, gets no queue
            // DSCP classifier.
            if(mapRequired == true)
            {
              // The classifier is named after the queue and keyed on its DSCP tag, so all
              // applications on one queue share one classifier and one map. useTpids true uses the
              // queue's DSCP aggregate, false the DSCP -1 wildcard.
              addClassifierAndMap(queue.getName(), 1, Integer.toString(queue.getDscpTag()), requiredClassifiers,
                                  (useTpids ? requiredTrafficAggregates.getTrafficAggregateForQueue(queue) : requiredTrafficAggregates.getTrafficAggregateForQueueAndDSCP(queue, -1)),
                                  profile, tables);
            }
          }
        }
      }
    }
  }

  /**
   * Translates a Vector of servers (of type <code>ServerInfo</code>) into
   * entries in the specified WSD QoS Tables object. 
   * @param servers Reference to the Vector of servers.
   * @param tables Reference to the WSD QoS tables.
   * @param requiredTrafficAggregates Object synchronising traffic aggregates to aid efficiency.
   * @param requiredClassifiers Object synchronising classifiers to aid efficiency.
   * @param profile The current WSD QoS profile.
   */
  protected void translateServers(Vector servers, WsdQosTables tables, RequiredTrafficAggregates requiredTrafficAggregates,
                                  RequiredClassifiers requiredClassifiers, WsdQosProfile profile)
  {
    WsdQosTrafficAggregate trafficAggregate;
    QueueCharacteristics queue;
    if(servers != null)
    {
      Enumeration srvEnum = servers.elements();
      while(srvEnum.hasMoreElements())
      {
        ServerInfo server = (ServerInfo)srvEnum.nextElement();

        /* Ensure the database maps this priority level */
        queue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(server.getPriorityLevel(), server.getServiceLevel());
        // Servers without a queue for their priority and service level are skipped.
        if(queue != null)
        {
          /* Have service level, now add classifiers if not defined */
          trafficAggregate = requiredTrafficAggregates.getTrafficAggregateForQueue(queue);

          addClassifierAndMap(server.getName(), 5, server.getIpAddress() + ".32",
                              requiredClassifiers, trafficAggregate, profile, tables);
        }
      }
    }
  }

  /**
   * Translates a Vector of servers (of type <code>ServerInfo</code>) into entries in the specified WSD QoS Tables object
   * for an interior network device. Only servers with priority level 1 are translated.
   * @param servers Reference to the Vector of servers to be configured.
   * @param tables Reference to the WSD QoS tables.
   * @param requiredTrafficAggregates Object synchronising traffic aggregates to aid efficiency.
   * @param requiredClassifiers Object synchronising classifiers to aid efficiency.
   * @param profile The current WSD QoS profile.
   * @param useTpids A boolean, <code>true</code> if the queue's traffic aggregate is to be used,
   * <code>false</code> if a traffic aggregate with a wildcarded DSCP is to be used.
   */
  protected void translateServersForInteriorNode(Vector servers, WsdQosTables tables, RequiredTrafficAggregates requiredTrafficAggregates,
                                                 RequiredClassifiers requiredClassifiers, WsdQosProfile profile, boolean useTpids)
  {
    ServerInfo server;
    QueueCharacteristics queue;
    if(servers != null)
    {
      Enumeration srvEnum = servers.elements();
      while(srvEnum.hasMoreElements())
      {
        server = (ServerInfo)srvEnum.nextElement();
        // Interior nodes only take priority level 1 servers, and only the queue's DSCP is mapped,
        // not the server address.
        if(server.getPriorityLevel() == PriorityLevelIfc.PRIORITISED)
        {
          queue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(1, server.getServiceLevel());
          if(queue != null)
          {
            addClassifierAndMap(queue.getName(), 1, Integer.toString(queue.getDscpTag()), requiredClassifiers,
                                (useTpids ? requiredTrafficAggregates.getTrafficAggregateForQueue(queue) : requiredTrafficAggregates.getTrafficAggregateForQueueAndDSCP(queue, -1)),
                                profile, tables);
          }
        }
      }
    }
  }

  /**
   * A helper method to add a new classifier to the specified tables, or lookup an existing classifier, and then add
   * a map between the traffic aggregate and the classifier in the specified profile. If a map already exists for the
   * classifier, its traffic aggregate is switched to the new one if the new one has a higher user priority, otherwise
   * the existing map will be left unchanged.
   * @param descriptor Description of the classifier for identification.
   * @param classifierType Type of the classifier.
   * @param classifierValue String classifier value, format depending on the classifier type.
   * @param requiredClassifiers The RequiredClassifier object that synchronises access to classifiers.
   * @param trafficAggregate The traffic aggregate the classifier is to map to.
   * @param profile The profile the classifier is to map in.
   * @param tables The table to add new entries to.
   */
  protected void addClassifierAndMap(String descriptor, int classifierType, String classifierValue,
                                     RequiredClassifiers requiredClassifiers, WsdQosTrafficAggregate trafficAggregate,
                                     WsdQosProfile profile, WsdQosTables tables)
  {
    // Types -3 to -1 return null from getClassifierForTypeAndValue, so this guard also keeps a
    // null classifier from being used; RTSP classifiers go through addRtspClassifierAndMap
    // instead.
    WsdQosClassifier classifier;
    WsdQosMap map;
    /* Classifier types -3 to -1 are not handled here */
    if(classifierType < -3 || classifierType  > -1)
    {
      /* Get hold of classifier */
      classifier = requiredClassifiers.getClassifierForTypeAndValue(classifierType, classifierValue, descriptor);

      /* Add map if not already a member of methods traffic aggregate */
      map = tables.getMap(profile.getNumber(), classifier.getNumber());
      // A profile holds at most one map per classifier, found by profile number and classifier
      // number.
      if(map == null)
      {
        /* No map existing */
        map = new WsdQosMap(profile.getNumber(), profile, classifier.getNumber(), classifier, 0, trafficAggregate.getNumber(),
                            trafficAggregate, 0, 0, null, NS_OWNER, 1);
        tables.addMap(map);
      }
      else
      {
        /* Map already exists check traffic aggregate */
        if(map.getTrafficAggregate().getUserPriority() < trafficAggregate.getUserPriority())
        {
          /* New traffic aggregate of higher priority than existing, switch map */
          map.setTrafficAggregateNumber(trafficAggregate.getNumber());
          // Only a strictly higher user priority switches the map, so on a tie the first aggregate
          // stays. A dropping-queue aggregate has user priority -1, so it never replaces a map and
          // is replaced by any aggregate with priority 0 or more.
          map.setTrafficAggregate(trafficAggregate);
        }
      }
    }
  }

  /**
   * A helper method to add a RTSP streaming classifier to the specified tables, or lookup an existing streaming
   * classifier, and then add a mapping between the traffic aggregate and the streaming classifier in the
   * specified profile. If a map already exists for the classifier, its traffic aggregate is switched to the
   * new one if the new one has a higher user priority, otherwise nothing changes.
   * @param description Description of the classifier for identification.
   * @param userAgent the RTSP source user agent.
   * @param fileExtension the RTSP source file extension.
   * @param server the RTSP server server header string.
   * @param encapsulation the RTSP encapsulation method, either RTSP/TCP, or RTSP/HTTP.
   * @param requiredClassifiers The RequiredClassifier object that synchronises access to classifiers.
   * @param trafficAggregate The traffic aggregate the classifier is to map to.
   * @param profile The profile the classifier is to map in.
   * @param tables The table to add new entries to.
   */
  protected void addRtspClassifierAndMap(String description, String userAgent, String fileExtension, String server,
                                         int encapsulation, RequiredClassifiers requiredClassifiers, WsdQosTrafficAggregate trafficAggregate,
                                         WsdQosProfile profile, WsdQosTables tables)
  {
    WsdQosClassifier classifier;
    WsdQosMap map;
    
    /* Get hold of classifier */
    classifier = requiredClassifiers.getRtspClassifierForValues(userAgent, fileExtension, server, encapsulation, description);

    /* Add map if not already a member of methods traffic aggregate */
    map = tables.getMap(profile.getNumber(), classifier.getNumber());
    // Same rules as addClassifierAndMap: one map per classifier in a profile, moved only to an
    // aggregate with strictly higher user priority.
    if(map == null)
    {
      /* No map existing */
      map = new WsdQosMap(profile.getNumber(), profile, classifier.getNumber(), classifier, 0,
                          trafficAggregate.getNumber(), trafficAggregate, 0, 0, null,
                          NS_OWNER, 1);
      tables.addMap(map);
    }
    else
    {
      /* Map already exists check traffic aggregate */
      if(map.getTrafficAggregate().getUserPriority() < trafficAggregate.getUserPriority())
      {
        /* New traffic aggregate of higher priority than existing, switch map */
        map.setTrafficAggregateNumber(trafficAggregate.getNumber());
        map.setTrafficAggregate(trafficAggregate);
      }
    }
  }
  
  /**
   * A helper method to get a textual QoS profile name.
   * @param number The profile number to be used.
   * @return A String profile name matching the specified profile
   * number. 
   */
  protected static String getNsProfileName(int number)
  {
    // For example, number 5 gives "3NS Profile 5", 13 characters, inside the 32 limit.
    return(getNsName(NS_PROFILE_NAME + " " + number, MAX_PROFILE_NAME_LENGTH));
  }
  
  /**
   * A helper method to get a decorated textual name for the given
   * description.
   * @param description Description of the element.
   * @param maxLength Maximum length of returned string. 
   * @return A decorated description for the given element description.  
   */
  protected static String getNsName(String description, int maxLength)
  {
    // Truncation can cut into the description: with a limit of 32, a 40 character description
    // keeps only its first 28 characters.
    String name = NS_NAME_BASE + " " + description;
    if(name.length() > maxLength)
    {
      name = name.substring(0, maxLength);
    }
    return(name);
  }
  
  /**
   * A helper method to get a decorated, textual, name for a DSCP QoS element.
   * @param description A description for this DSCP QoS element.
   * @param dscp Associated DSCP value, shown as "-" when it is -1 (wildcarded).
   * @param maxLength Maximum permissible length of the textual name.
   * @return A textual name for the specified DSCP QoS element.
   */
  protected static String getDscpNsName(String description, int dscp, int maxLength)
  {
    // A DSCP of -1 is shown as "(DSCP -)".
    String dscpName = "(DSCP " + ((dscp != -1) ? ("" + dscp) : "-") + ")";
    String name;
    String space = " ";
    // Both separating spaces are counted, e.g. "Voice" with DSCP 46: 2 + 3 + 5 + 9 for "(DSCP 46)"
    // = 19, giving "3NS Voice (DSCP 46)".
    int length = (space.length() * 2) + NS_NAME_BASE.length() + description.length() + dscpName.length();
    int diff;
    
    /* Check that name will fit, trunc description if it will not with it included */
    diff = length - maxLength;
    // For example, a 25 character description with DSCP 46 needs 2 + 3 + 25 + 9 = 39; with a limit
    // of 32, diff is 7 and the description is cut to 18 characters, giving exactly 32.
    if(diff > 0)
    {
      // When trimming would leave no description (diff equal to or above its length), the
      // description and one space are dropped so no double space is left.
      if(diff >= description.length())
      {
        /* Description can be clipped out if necessary */
        name = NS_NAME_BASE + space + dscpName;
        // Only reached when even "3NS (DSCP n)" exceeds maxLength; the DSCP part itself is then
        // clipped.
        if(name.length() > maxLength)
        {
          /* Final name will not fit, so clip it */
          name = name.substring(0, maxLength);
        }
      }
      else
      {
        /* Trunc description and add DSCP */
        name = NS_NAME_BASE + space + description.substring(0, description.length() - diff) + space + dscpName;
      }
    }
    else
    {
      name = NS_NAME_BASE + space + description + space + dscpName;
    }
    
    return(name);
  }
  
  /**
   * Identifies whether the specified owner is that assigned to 3NS configuration elements.
   * @param owner The element owner to compare against.
   * @return A boolean, <code>true</code> if the specified owner is
   * that assigned to 3NS objects, <code>false</code> if another owner.
   */
  protected static boolean isOwnedByNs(String owner)
  {
    // owner must not be null; a null owner throws NullPointerException instead of returning false.
    return(owner.equals(NS_OWNER));
  }
  
  /**
   * A helper method to identify whether the specified textual
   * name is a 3NS element name or not.
   * @param name Textual name to compare.
   * @return A boolean, <code>true</code> if the name
   * is a 3NS name, <code>false</code> otherwise.
   */
  protected static boolean isNsName(String name)
  {
    // Any name beginning with "3NS" counts, including names not built by getNsName, such as
    // "3NSX".
    return(name.startsWith(NS_NAME_BASE));
  }
  
  /**
   * A helper method to identify that fact that a 3NS identifier has
   * a 3NS name and ownership information.
   * @param element Table element to check.
   * @return A boolean, <code>true</code> if element has the owner and name
   * properties of a 3NS element, <code>false</code> otherwise.
   */
  protected static boolean hasNsNameAndOwner(WsdQosNamedElement element)
  {
    // Both tests must hold; an element with the owner but a foreign name, or the reverse, is not
    // treated as a 3NS element.
    return(isOwnedByNs(element.getOwner()) && isNsName(element.getName()));
    }
  
  /**
   * A class to facilitate comparison and storage of matchable
   * QoS MIB identifiers. Several higher level elements use traffic aggregate and
   * classifier entries to define their behaviour and these mappable elements must
   * be kept in synch. so mappings can be made easily by 3NS.
   */
  protected class RequiredMatchableElement
  {
    /**
     * The element being comparison on.
     */
    private WsdQosMatchableElement m_element;
    
    /**
     * Create a new RequiredMatchableElement object.
     * @param element The associated WsdQos element.
     */
    public RequiredMatchableElement(WsdQosMatchableElement element)
    {
      // Instances serve as both key and value in a Hashtable, so equals and hashCode below decide
      // which elements count as the same entry.
      m_element = element;
    }
    
    /**
     * Getter method for the associated element.
     * @return The associated WsdQos element reference.
     */
    public WsdQosMatchableElement getElement()
    {
      return(m_element);
    }
    
    /**
     * Compares two RequiredMatchableElements. They are equal if they
     * hold the same element reference or if the contents of the
     * elements match.
     * @param o The object to compare against.
     * @return A boolean, <code>true</code> if the specified objects
     * are equal, <code>false</code> otherwise.
     */
    public boolean equals(Object o)
    {
      boolean ret = false;
      RequiredMatchableElement compare;
      if(o != null && o instanceof RequiredMatchableElement)
      {
        compare = (RequiredMatchableElement)o;
        // Equality rests on matches() and hashing on matchHashCode(); elements that match must
        // give the same matchHashCode, or Hashtable lookups miss them.
        ret = (m_element == compare.m_element) || m_element.matches(compare.m_element);
      }
      return(ret);
    }
    
    /**
     * Get the hashcode for this element.
     * @return The hashcode for this element.
     * This is the match hashcode of the
     * contained WsdQosMatchableElement reference,
     * if the WsdQosMatchableElement reference is
     * null a zero is returned.
     */
    public int hashCode()
    {
      int ret = 0;
      if(m_element != null)
      {
        ret = m_element.matchHashCode();
      }
      return(ret);
    }
  } 
  
  /**
   * To aid efficiency with the MIB we store and lookup
   * required classifiers so that we may reuse existing
   * entries effectively.
   */
  public class RequiredClassifiers
  {
    /**
     * Reference to the tables storing the classifier data.
     */
    private WsdQosTables m_tables;
    
    /**
     * We store the classifiers required as we define profile maps.
     */
    private Hashtable m_classifiers;
    
    /**
     * Classifier numbers and names must be unique so keep track
     * of the next available number.
     */
    private int m_nextClassifierId;
    
    /**
     * Used as a lookup key for classifiers held in the tables.
     */
    private WsdQosClassifier m_searchKey;
    
    /**
     * Used as a lookup key for RTSP classifiers that try to
     * match all classification attributes. 
     */
    private WsdQosRtspApplicationMf m_rtspSearchKey;
    
    /**
     * Used as a lookup key for classifiers held in the tables.
     */
    private RequiredMatchableElement m_search;
    
    /**
     * Constructor.
     * @param tables The table to be synchronised.
     */
    public RequiredClassifiers(WsdQosTables tables)
    {
      m_tables = tables;
      m_classifiers = new Hashtable();
      // Only classifiers created through this object are found again; the constructor loads none
      // already in the tables, and numbering starts at MIN_CLASSIFIER_ID regardless of what they
      // hold.
      m_nextClassifierId = MIN_CLASSIFIER_ID;
      m_searchKey = new WsdQosClassifier();
      // m_search wraps the mutable search key and is only ever passed to get(), never stored, so
      // overwriting the key's fields between lookups leaves stored entries intact.
      m_search = new RequiredMatchableElement(m_searchKey);
      m_rtspSearchKey = new WsdQosRtspApplicationMf();
      // Status 1 is the same status given to every classifier created below.
      m_searchKey.setStatus(1);
    }
    
    /**
     * The main method for this object, given a classifier type
     * and a classifier value the existence of the classifier
     * is checked, if it does not exist a new one is created and the
     * tables synchronised. The newly created, or an existing, classifier
     * is then returned.
     * @param classifierType Type of the classifier.
     * @param classifierValue String classifier value, format depending on the classifier type.
     * @param classifierDescription String description of the classifier.
     * @return A WsdQosClassifier with the specified attributes, <code>null</code> for types -3 to -1.
     */
    public WsdQosClassifier getClassifierForTypeAndValue(int classifierType, String classifierValue, String classifierDescription)
    {
      WsdQosClassifier classifier = null;
      
      /* Classifier types -3 to -1 are not handled here */
      if(classifierType < -3 || classifierType  > -1)
      {
        // The shared search key is overwritten on each call, so one instance must not be used by
        // several threads at once.
        m_searchKey.getClassifierType().setType(classifierType);
        m_searchKey.getClassifierType().setValue(classifierValue);
        RequiredMatchableElement rc;     
        if((rc = (RequiredMatchableElement)m_classifiers.get(m_search)) == null)
        {
          /* Doesn't exists, create one */
          classifier = new WsdQosClassifier(m_nextClassifierId++, getNsName(classifierDescription, MAX_CLASSIFIER_NAME_LENGTH), new WsdQosClassifierType(classifierType, classifierValue),
                                            NS_OWNER, 1);
          // The stored classifier has its own WsdQosClassifierType rather than the search key's,
          // and the number counter only advances when a classifier is created.
          m_tables.addClassifier(classifier);
          rc = new RequiredMatchableElement(classifier);
          // Storing the wrapper as its own value lets get(m_search) return the stored wrapper,
          // whose element is the real table entry rather than the search key.
          m_classifiers.put(rc, rc);
        }
        else
        {
          /* Already exists, get classifier */
          WsdQosMatchableElement elem = rc.getElement();
          if(elem instanceof WsdQosClassifier)
          {
            classifier = (WsdQosClassifier)elem;
          }
        }
      }
      return(classifier);
    }
    
    /**
     * Given the RTSP classification values the existence of a matching
     * RTSP classifier is checked, if it does not exist a new one is
     * created and the tables synchronised. The newly created, or an
     * existing, classifier is then returned. 
     * @param userAgent the RTSP source user agent.
     * @param fileExtension the RTSP source file extension.
     * @param server the RTSP server server header string.
     * @param encapsulation the RTSP encapsulation method, either RTSP/TCP, or RTSP/HTTP.
     * @param clsDescription a description of the classifier for display purposes only.
     * @return A WsdQosClassifier with the specified attributes.
     */
    public WsdQosClassifier getRtspClassifierForValues(String userAgent, String fileExtension, String server, int encapsulation, String clsDescription)
    {
      RequiredMatchableElement rc;
      WsdQosClassifier classifier = null;
      
      /* Type -3 denotes an application MF classifier */
      m_searchKey.getClassifierType().setType(-3);
      // Standard and RTSP lookups share m_searchKey and m_classifiers; the type is switched to -3
      // and the RTSP search key attached before the lookup.
      m_searchKey.getClassifierType().setMfClassifier(m_rtspSearchKey);

      m_rtspSearchKey.setUserAgent(userAgent);
      m_rtspSearchKey.setFileExtension(fileExtension);
      m_rtspSearchKey.setServer(server);
      m_rtspSearchKey.setEncapsulation(encapsulation);

      if((rc = (RequiredMatchableElement)m_classifiers.get(m_search)) == null)
      {
        // The MF entry and its classifier share one number from the classifier counter, so RTSP
        // classifiers also use up classifier numbers.
        WsdQosRtspApplicationMf rtsp = new WsdQosRtspApplicationMf(m_nextClassifierId++, userAgent, fileExtension, server, encapsulation); 
        classifier = new WsdQosClassifier(rtsp.getNumber(), getNsName(clsDescription, MAX_CLASSIFIER_NAME_LENGTH), new WsdQosClassifierType(-3, rtsp),
                                          NS_OWNER, 1);
        // The MF entry is added before the classifier that refers to it; the classifier holds the
        // new rtsp object, not m_rtspSearchKey, so later lookups cannot alter it.
        m_tables.addRtspApplicationMf(rtsp);
        m_tables.addClassifier(classifier);
        rc = new RequiredMatchableElement(classifier);
        m_classifiers.put(rc, rc);
      }
      else
      {
        /* Already exists, get classifier */
        WsdQosMatchableElement elem = rc.getElement();
        if(elem instanceof WsdQosClassifier)
        {
          classifier = (WsdQosClassifier)elem;
        }
      }
      return(classifier);
    }
    
  }
  
  /**
   * To aid efficiency with the MIB we store and lookup
   * required traffic aggregates so that we may reuse existing
   * entries effectively.
   */
  public class RequiredTrafficAggregates
  {
    /**
     * Reference to the tables storing the traffic aggregate data.
     */
    private WsdQosTables m_tables;
    
    /**
     * We store the traffic aggregates required as we define profile maps.
     */
    private Hashtable m_trafficAggregates;
    
    /**
     * Traffic aggregate numbers and names must be unique so keep track
     * of the next available number.
     */
    private int m_nextTrafficAggregateId;
    
    /**
     * Used as a lookup key for traffic aggregates held in the tables.
     */
    private WsdQosTrafficAggregate m_searchKey;
    
    /**
     * Used as a lookup key for traffic aggregates held in the tables.
     */
    private RequiredMatchableElement m_search;
    
    /**
     * Constructor.
     * @param tables The table to be synchronised.
     */
    public RequiredTrafficAggregates(WsdQosTables tables)
    {
      m_tables = tables;
      m_trafficAggregates = new Hashtable();
      m_nextTrafficAggregateId = MIN_TRAFFIC_AGGREGATE_ID;
      m_searchKey = new WsdQosTrafficAggregate();
      m_search = new RequiredMatchableElement(m_searchKey);
      m_searchKey.setStatus(1);
    }
    
    /**
     * The main method for this object, given a specified 3NS 
     * QoS queue definition the existence of the traffic aggregate
     * is checked, if it does not exist a new one is created and the
     * tables synchronised.
     * @param queue The current queue configuration.
     * @return A WsdQosTrafficAggregate representing the specified
     * 3NS QoS queue.
     */
    public WsdQosTrafficAggregate getTrafficAggregateForQueue(QueueCharacteristics queue)
    {
      WsdQosTrafficAggregate trafficAggregate = null;
      // Type 8 marks a dropping queue; all dropping queues share one aggregate with DSCP -1, user
      // priority -1 and drop policy 2, named after whichever queue created it first.
      if(queue.getType() != QueueCharacteristics.DROP)
      {
        // Other queues are keyed on their DSCP and IEEE tags, so two queues with the same tags
        // share one aggregate carrying the first queue's name.
        m_searchKey.setDscp(queue.getDscpTag());
        m_searchKey.setUserPriority(queue.getIeeeTag());
        m_searchKey.setDropPolicy(1);
      }
      else
      {
        /* A dropping queue */
        m_searchKey.setDscp(-1);
        m_searchKey.setUserPriority(-1);
        m_searchKey.setDropPolicy(2);
      }

      RequiredMatchableElement rta;
      if((rta = (RequiredMatchableElement)m_trafficAggregates.get(m_search)) == null)
      {
        /* Doesn't exist, create one */
        trafficAggregate = new WsdQosTrafficAggregate(m_nextTrafficAggregateId++, getNsName(queue.getName(), MAX_TRAFFIC_AGGREGATE_NAME_LENGTH), m_searchKey.getDscp(),
                                                       m_searchKey.getUserPriority(), m_searchKey.getDropPolicy(), NS_OWNER, 1);
        m_tables.addTrafficAggregate(trafficAggregate);
        rta = new RequiredMatchableElement(trafficAggregate);
        m_trafficAggregates.put(rta, rta);
      }
      else
      {
        /* Already exists, get traffic aggregate */
        WsdQosMatchableElement elem = rta.getElement();
        if(elem instanceof WsdQosTrafficAggregate)
        {
          trafficAggregate = (WsdQosTrafficAggregate)elem;
        }
      }
      return(trafficAggregate);
    }


    /**
     * Given a specified 3NS QoS queue definition and a DSCP value, this method checks for the traffic aggregate
     * existence. If the traffic aggregate does not exist, a new object is created and tables synchronised. 
     * @param queue The current queue configuration.
     * @param dscp A DSCP value to include in the traffic aggregate definition.
     * @return A WsdQosTrafficAggregate representing the specified 3NS QoS queue and DSCP value. The
     * DSCP value is ignored if the queue denotes a dropping queue.
     */
    public WsdQosTrafficAggregate getTrafficAggregateForQueueAndDSCP(QueueCharacteristics queue, int dscp)
    {
      WsdQosTrafficAggregate trafficAggregate = null;
      if(queue.getType() != QueueCharacteristics.DROP)
      {
        // A dscp of -1 gives the wildcard aggregate. Passing the queue's own DSCP tag builds the
        // same key as getTrafficAggregateForQueue, so both return one shared aggregate, named by
        // whichever ran first.
        m_searchKey.setDscp(dscp);
        m_searchKey.setUserPriority(queue.getIeeeTag());
        m_searchKey.setDropPolicy(1);
      }
      else
      {
        /* A dropping queue */
        m_searchKey.setDscp(-1);
        m_searchKey.setUserPriority(-1);
        m_searchKey.setDropPolicy(2);
      }

      RequiredMatchableElement rta;
      if((rta = (RequiredMatchableElement)m_trafficAggregates.get(m_search)) == null)
      {
        /* Doesn't exist, create one */
        trafficAggregate = new WsdQosTrafficAggregate(m_nextTrafficAggregateId++, getDscpNsName(queue.getName(), m_searchKey.getDscp(), MAX_TRAFFIC_AGGREGATE_NAME_LENGTH), m_searchKey.getDscp(),
                                                       m_searchKey.getUserPriority(), m_searchKey.getDropPolicy(), NS_OWNER, 1);
        // The name comes from getDscpNsName, e.g. queue "Voice" with DSCP 46 gives "3NS Voice
        // (DSCP 46)"; a dropping queue always shows "(DSCP -)".
        m_tables.addTrafficAggregate(trafficAggregate);
        rta = new RequiredMatchableElement(trafficAggregate);
        m_trafficAggregates.put(rta, rta);
      }
      else
      {
        /* Already exists, get traffic aggregate */
        WsdQosMatchableElement elem = rta.getElement();
        if(elem instanceof WsdQosTrafficAggregate)
        {
          trafficAggregate = (WsdQosTrafficAggregate)elem;
        }
      }
      return(trafficAggregate);
    }
  }
}
