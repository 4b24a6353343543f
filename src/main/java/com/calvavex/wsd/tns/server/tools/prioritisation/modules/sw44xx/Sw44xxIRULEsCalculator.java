package com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw44xx;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.RTSPApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Performs calculations of the number of  IRULEs required to implement
 * a set of prioritised applications and handled servers for
 * the 44xx network device family.  This class is a
 * singleton holding the data used for calculating the IRULEs used.
 */
public class Sw44xxIRULEsCalculator
{
    /*
     * Maximum number of IRULEs per port.
     */
    private int MAX_IRULES_PER_PORT = 26;

    /*
     * The number of IRULEs allocated to enabling streaming
     * media when RTSP applications are being prioritised.
     */
    private int STREAMING_MEDIA_ENABLE_IRULES = 2;

    /*
     * The number of IRULEs required for each stream of streaming media.
     */
    private int STREAMING_MEDIA_FLOW_CLASSIFY_IRULES = 4;

    /*
     * The number of IRULEs required for each server.
     */
    private int SERVER_IRULES = 2;


    /*
     * Mapping between classifier protocols and IRULEs.
     */
    private int[][] m_classifierIRULEMapTable=new int[][]
    {
        {  0,  2  },
        {  1,  2  },
        {  2,  4  },
        {  3,  1  },
        {  4,  1  },
        {  5,  1  }
    };

    /**
     * Singleton instance for the module.
     */
    private static Sw44xxIRULEsCalculator s_instance=null;

    /**
     * Private constructor as this is a singleton.
     */
    private Sw44xxIRULEsCalculator()
    {
    }

    /**
     * Fetches the single running instance of this singleton.
     *
     * @return the single instance of this class.
     */
    public static Sw44xxIRULEsCalculator getInstance()
    {
        if(s_instance==null)
        {
            // Created on the first call. Every instance holds the same constant tables, so results
            // do not depend on which instance a caller gets.
            s_instance=new Sw44xxIRULEsCalculator();
        }

        return(s_instance);
    }

    /**
     * Determines the maximum number of IRULEs used by the specified applications
     * that will be prioritised to a network device.
     *
     * @param applications the prioritised applications.
     * @param includeRTSPApplications whether or not RTSP application related IRULEs should be included in the calculation.
     * @param includeRTSPEnable whether or not the enabling of RTSP applications related IRULEs should be included.
     * @return the IRULEs used by these applications.
     */
    public int getIRULEsUsedByApplications(Vector applications, boolean includeRTSPApplications, boolean includeRTSPEnable)
    {
        // Keep a record of what has already been counted, to prevent
        // double counting traffic that is shared between applications.
        Hashtable preCounted=new Hashtable();

        // Do the calculation.
        int irules=0;
        boolean rtspSelected=false;
        Iterator iterator=applications.iterator();
        while(iterator.hasNext())
        {
            ApplicationInfo app=(ApplicationInfo)iterator.next();
            if(app instanceof RTSPApplicationInfo)
            {
                rtspSelected=true;

                if(!includeRTSPApplications)
                {
                    continue;
                }
            }
            // preCounted is shared by every application in this call, so a port used by several
            // applications is charged only once.
            irules=irules+getIRULEsUsedByApplication(app,preCounted);
        }

        // Only one set of RTSP enabling IRULEs is required, so it is
        // added outside the loop.
        if(rtspSelected && includeRTSPEnable)
        {
            // The enabling cost is charged once however many RTSP applications there are. Example:
            // three prioritised RTSP applications cost 3*4 + 2 = 14.
            irules=irules+getIRULEsUsedToEnableStreamingMedia();
        }

        return(irules);
    }

    /**
     * Computes the number of IRULEs used to support the specified server data.
     *
     * @param servers the servers to handle.
     * @return the IRULEs used by the servers.
     */
    public int getIRULEsUsedByServers(Vector servers)
    {
        int irules=0;
        Iterator iterator=servers.iterator();
        while(iterator.hasNext())
        {
            // Servers share nothing, so each prioritised server adds SERVER_IRULES. Five
            // prioritised servers cost 10.
            irules=irules+getIRULEsUsedByServer((ServerInfo)iterator.next());
        }

        return(irules);
    }

    /**
     * Computes the number of IRULEs used to support the specified application data.
     *
     * @param app the application to evaluate.
     * @return the IRULEs used by this application.
     */
    public int getIRULEsUsedByApplication(ApplicationInfo app)
    {
        // A fresh table means the application is costed on its own. Summing these per-application
        // values can give more than the combined count from getIRULEsUsedByApplications.
        return(getIRULEsUsedByApplication(app,new Hashtable()));
    }

    /**
     * Computes the number of IRULEs used to support the specified server data.
     *
     * @param srv the server to evaluate.
     * @return the IRULEs used by this server.
     */
    public int getIRULEsUsedByServer(ServerInfo srv)
    {
        int irules=0;
        // Only level 0 is free. Any other level, negative included, costs SERVER_IRULES.
        if(srv.getPriorityLevel()!=PriorityLevelIfc.NOT_PRIORITISED)
        {
            irules=SERVER_IRULES;
        }

        return(irules);
    }

    /**
     * Converts the specified number of used IRULEs into a percentage
     * of IRULE use against the maximum supported by a 44xx port.
     *
     * @param irules the IRULEs to convert.
     * @return the percentage equivalent.
     */
    public double convertIRULEsToPercentage(int irules)
    {
        // Floating-point division keeps the fraction: 1 IRULE is 3.846...%, not 3. The result
        // exceeds 100 when irules is over the limit, for example 28 gives 107.69.
        return((irules*100.0)/(double)getMaximumPerPortIRULEs());
    }

    /**
     * Returns the number of IRULEs used for each stream of streaming
     * media once RTSP enabling is in operation.
     *
     * @return IRULEs used by a stream of streaming media.
     */
    public int getIRULEsUsedByStreamingMediaFlow()
    {
        return(STREAMING_MEDIA_FLOW_CLASSIFY_IRULES);
    }

    /**
     * Returns the number of IRULEs used to enable the streaming media or RTSP
     * applications.
     *
     * @return IRULEs used to enable streaming media (i.e. RTSP application enabling).
     */
    public int getIRULEsUsedToEnableStreamingMedia()
    {
        return(STREAMING_MEDIA_ENABLE_IRULES);
    }

    /**
     * Returns the maximum number of IRULEs supported per-port
     * on the 44xx network devices.
     *
     * @return maximum supported IRULEs per 44xx port.
     */
    public int getMaximumPerPortIRULEs()
    {
        return(MAX_IRULES_PER_PORT);
    }

    //
    // PRIVATE METHODS
    //

    /**
     * Computes the number of IRULEs used to support the specified application data.
     *
     * @param app the application to evaluate.
     * @param preCounted record of what's already been classified, to prevent double counting as far as possible.
     * @return the IRULEs used by this application.
     */
    private int getIRULEsUsedByApplication(ApplicationInfo app, Hashtable preCounted)
    {
        int irules=0;
        // Applications at level 0 cost nothing, whatever their classifiers.
        if(app.getPriorityLevel()!=PriorityLevelIfc.NOT_PRIORITISED)
        {
            if(!(app instanceof RTSPApplicationInfo))
            {
                // Process the classifiers for each application that is to be prioritised.
                Iterator iterator=app.getClassifiers().iterator();
                while(iterator.hasNext())
                {
                    ApplicationClassifier classifier=(ApplicationClassifier)iterator.next();

                    // A classifier for both TCP and UDP is counted as
                    // one TCP and one UDP classifier.
                    if(classifier.getProtocol()==2)
                    {
                        // Splitting into protocols 0 and 1 lets each half be deduplicated against
                        // plain TCP or UDP classifiers already counted. A single-port protocol 2
                        // classifier costs 2 + 2 = 4 when neither half was seen before.
                        ApplicationClassifier tcpClassifier=new ApplicationClassifier(0,classifier.getMinPort(),classifier.getMaxPort());
                        ApplicationClassifier udpClassifier=new ApplicationClassifier(1,classifier.getMinPort(),classifier.getMaxPort());

                        irules=irules+getIRULEsUsedByClassifier(tcpClassifier,preCounted);
                        irules=irules+getIRULEsUsedByClassifier(udpClassifier,preCounted);
                    }
                    else
                    {
                        irules=irules+getIRULEsUsedByClassifier(classifier,preCounted);    
                    }
                }
            }
            else
            {
                // Only prioritised RTSP applications use IRULEs, and
                // each one is only counted once.
                if((app.getPriorityLevel()==PriorityLevelIfc.PRIORITISED) &&
                    (preCounted.get(app)==null))
                {
                    // RTSP applications cost IRULEs only at level 1. Other levels, such as -1, add
                    // nothing here. The application itself is the Hashtable key, so repeats are
                    // detected through its equals and hashCode.
                    irules=getIRULEsUsedByStreamingMediaFlow();
                    preCounted.put(app,app);
                }
            }
        }

        return(irules);
    }

    /**
     * Returns the number of IRULEs used to classify traffic
     * using this classifier.
     *
     * @param classifier the classifier of traffic to calculate the
     * IRULE requirements for.
     * @param preCounted record of what's already been classified, to prevent double counting as far as possible.
     * @return the IRULE cost for the classifier.
     */
    private int getIRULEsUsedByClassifier(ApplicationClassifier classifier, Hashtable preCounted)
    {
        int irules=0;

        // Find the entry for the classifier protocol.
        for(int i=0;(i<m_classifierIRULEMapTable.length);i++)
        {
            // A protocol with no row in the table costs nothing.
            if(m_classifierIRULEMapTable[i][0]==classifier.getProtocol())
            {
                if(classifier.getMinPort()==classifier.getMaxPort())
                {
                    // A single value only.
                    // Don't count it if already counted.
                    if(preCounted.get(classifier)==null)
                    {
                        // The second column of the matching row is the cost of one port of this
                        // protocol.
                        irules=irules+m_classifierIRULEMapTable[i][1];
                        preCounted.put(classifier,classifier);
                    }
                }
                else
                {
                    // We have a range, so count the IRULEs for each
                    // port separately, so that ports already counted
                    // are not counted again.
                    ApplicationClassifier search=null;
                    for(int port=classifier.getMinPort();(port<=classifier.getMaxPort());
                        port++)
                    {
                        // A fresh search key is built after each one is stored, because setPorts
                        // on a key already in preCounted would alter an entry in the table. The
                        // key is reused only when the lookup found its port already counted.
                        if(search==null)
                        {
                            search=new ApplicationClassifier(classifier.getProtocol(),port,port);
                        }
                        else
                        {
                            search.setPorts(port,port);
                        }

                        if(preCounted.get(search)==null)
                        {
                            irules=irules+m_classifierIRULEMapTable[i][1];
                            preCounted.put(search,search);

                            // Will need to make it again next time.
                            search=null;
                        }
                    }
                }

                // Have found classifier and processed it.
                break;
            }
        }

        return(irules);
    }
}
