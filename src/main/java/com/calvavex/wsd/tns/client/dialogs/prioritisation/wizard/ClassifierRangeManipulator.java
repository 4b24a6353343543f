package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The ClassifierRangeManipulator class exposes functions used to expand or collapse port ranges
 * within a specified applications application classifiers.
 */
public class ClassifierRangeManipulator
{
	/** Reference to logger. */
	private static Logger s_logger = Logger.getLogger( ClassifierRangeManipulator.class.getName() );
	
    /** TCP protocol indicator. */
    private static int TCP = 0;

    /** UDP protocol indicator. */
    private static int UDP = 1;
    
    /** TCPUDP protocol indicator. */
    private static int TCPUDP = 2;
    
    /** DSCP protocol indicator. */
    private static int DSCP = 4;
    
    /** Ethernet protocol indicator. */
    private static int ETHER = 3;
    
    /**
     * Package-private class constructor.
     */
    ClassifierRangeManipulator() {}
    
    /**
     * The expandClassifiers function extracts all of the applications application
     * classifiers and expands any port range classifieres adding single element
     * classifiers for each port in the range.  Only port range classifiers are
     * expanded.
     * 
     * @param application the ApplicationInfo object to expand classifiers for.
     * @returns true if the classifiers were expanded, false otherwise.
     */
    public boolean expandClassifiers( ApplicationInfo application )
    {
        // Returns false and leaves the application untouched when the classifier list is null or
        // holds no port range.
        boolean rangeExpanded = false;
        ApplicationClassifier currentClassifier;
        Vector currentClassifierList = application.getClassifiers();
        Vector expandedClassifiers;

        if( currentClassifierList != null )
        {
            // create storage for expanded ranges
            expandedClassifiers = new Vector();

            // Walk through list of existing application classifiers.
            Iterator classifiersIterator = currentClassifierList.iterator();
            while( classifiersIterator.hasNext() )
            {
                currentClassifier = (ApplicationClassifier)classifiersIterator.next();

                // single port classifiers are kept as they are
                if( currentClassifier.getMaxPort() == currentClassifier.getMinPort() )
                    expandedClassifiers.addElement( currentClassifier );
                else 
                {
                    // if we find a range apply the current classifier to all ports in the range
                    rangeExpanded = true;
                    // Inclusive at both ends, and each range is replaced where it stood: ETHER
                    // 200-224 becomes 25 single-port copies of that classifier, in port order.
                    // Single-port entries stay as the same objects.
                    for( int i = currentClassifier.getMinPort(); i <= currentClassifier.getMaxPort(); i++ )
                    {
                        ApplicationClassifier newClassifier = new ApplicationClassifier( currentClassifier );
                        
                        newClassifier.setMinPort( i );
                        newClassifier.setMaxPort( i );
                        expandedClassifiers.addElement( newClassifier );
                    }
                }
            }

            // apply changes
            if( rangeExpanded )
                application.setClassifiers( expandedClassifiers );
        }
        return rangeExpanded;
    }
    
    /**
     * The collapseClassifiers function extracts all of the applications application
     * classifiers and collapses single element classifiers using port ranges.  The
     * application's classifier vector is sorted in place before collapsing.
     * 
     * @param application the ApplicationInfo object to collapse classifiers for.
     * @returns true if the classifiers were collapsed, false otherwise.
     */
    public boolean collapseClassifiers( ApplicationInfo application )
    {
        // local data declarations
        ApplicationClassifier currentClassifier = new ApplicationClassifier();
        // While creatingRange is true this holds the range being built, and its max port always
        // equals previousMinPortValue.
        ApplicationClassifier rangeDefiningClassifier = new ApplicationClassifier();
        // Checked once so debug messages are built only when DEBUG logging is enabled.
        boolean loggingDebug = s_logger.isEnabledFor( Level.DEBUG );
        boolean classifiersCollapsed = false;
        int currentMinPortValue;
        int currentMaxPortValue;
        int currentProtocolValue;
        // A previousMinPortValue of -1 means no single port is held for comparison; otherwise it
        // is the last single port seen.
        int previousMinPortValue;
        int previousProtocolValue;
        Vector collapsedClassifiers;
        // getClassifiers() must not return null here, as the list is sorted without a check.
        Vector currentClassifierList;
        boolean creatingRange;
        
        // At the end of this method the original classifiers vector of the application
        // will be replaced with the collapsedClassifiers vector (if collapsing occured).
        ApplicationInfo.copy( application );
        
        // Create a vector to store list of collapsed classifiers.
        collapsedClassifiers = new Vector();
            
        // Grab a reference to the list of application classifiers.
        currentClassifierList = application.getClassifiers();  
        
        // before attempting to collapse the list of classifiers we now have to order them so that we
        // collapse ranges correctly.  NOTE: This changes the order of the application's classifiers.
        Collections.sort( currentClassifierList, new ClassifierComparator() );
        
        // Iterate through list of application classifiers and collapse as appropriate.
        Iterator classifierIterator = currentClassifierList.iterator();
        
        // After sorting, ports of the same protocol arrive in ascending min-port order, so
        // adjacent ports are consecutive.
        previousMinPortValue = -1;
        previousProtocolValue = -1;
        creatingRange = false;

        // Example: sorted TCP 50, 51, 52 ending the list. 50 is held, 51 opens range 50-51, 52
        // extends it to 50-52 and, being last, the range is added.
        while( classifierIterator.hasNext() )
        {
            currentClassifier = (ApplicationClassifier)classifierIterator.next();            
            currentMinPortValue = currentClassifier.getMinPort();
            currentMaxPortValue = currentClassifier.getMaxPort();
            currentProtocolValue = currentClassifier.getProtocol(); 
            
            // Check to see if the range just ended, if so add the range and create a new one. A
            // classifier that already holds a range ends it too, as it is never joined to it.
            if( creatingRange && ( ( currentMinPortValue != ( previousMinPortValue + 1 ) ) || ( currentProtocolValue != previousProtocolValue ) || ( currentMinPortValue != currentMaxPortValue ) ) )
            {
                previousMinPortValue = -1;
                previousProtocolValue = currentProtocolValue;
                collapsedClassifiers.addElement( rangeDefiningClassifier  );
                creatingRange = false;
            }

            // A classifier that already holds a range is added unchanged.
            if( currentMinPortValue != currentMaxPortValue )
            {
                // A range entry passes through as is and clears the held port, so ports on either
                // side of it are never joined across it.
                if( !creatingRange && previousMinPortValue != -1 )
                {
                    collapsedClassifiers.addElement( singlePortClassifier( currentClassifier, previousProtocolValue, previousMinPortValue ) );
                }
                collapsedClassifiers.addElement( currentClassifier );
                previousMinPortValue = -1;
                previousProtocolValue = currentProtocolValue;
                continue;
            }

            // If nothing to compare against start the process of creating a port range.
            if( previousMinPortValue == -1 )
            {
                previousMinPortValue = currentMinPortValue;
                previousProtocolValue = currentProtocolValue;
                continue;
            }

            if( previousMinPortValue == ( currentMinPortValue - 1 ) )
            {
                if( loggingDebug )
                	s_logger.log( Level.DEBUG, "previousMinPortValue = (currentMinPortValue - 1) = "+previousMinPortValue );

                if( previousProtocolValue == currentProtocolValue )
                {
                    if( loggingDebug )
                		s_logger.log( Level.DEBUG, "(1) previousProtocolValue = CurrentProtocolValue");
                    
                    // May have to create a range
                    if( !creatingRange )
                    {
                        classifiersCollapsed = true;
                        creatingRange = true;
                        // The range is a copy of the current classifier, so every field other than
                        // the ports comes from its upper end.
                        rangeDefiningClassifier = new ApplicationClassifier( currentClassifier );
                        rangeDefiningClassifier.setMinPort( previousMinPortValue );
                        rangeDefiningClassifier.setMaxPort( currentMinPortValue );
                        previousMinPortValue = currentMinPortValue;
                        if( loggingDebug )
                        	s_logger.log( Level.DEBUG, "Created range defining classifier: "+rangeDefiningClassifier );
                        
                        // if this is end of elements then finish creating range
                        if( !classifierIterator.hasNext() )
                        {
                            // add the range being defined
                            collapsedClassifiers.addElement( rangeDefiningClassifier  );
                            creatingRange = false;
                            previousMinPortValue = -1;
                        }
                    }
                    else
                    {
                        // extend the existing range.
                        rangeDefiningClassifier.setMaxPort( currentMinPortValue );
                        previousMinPortValue = currentMinPortValue;
                        if( !classifierIterator.hasNext() )
                        {
                            // add the range being defined
                            collapsedClassifiers.addElement( rangeDefiningClassifier  );
                            creatingRange = false;
                            previousMinPortValue = -1;
                        }
                    }
                }
                else
                {
                    // record the range being built and reset the ports.
                    if( creatingRange )
                    {
                        collapsedClassifiers.addElement( rangeDefiningClassifier );
                        previousMinPortValue = currentMinPortValue;
                        creatingRange = false;
                        previousMinPortValue = -1;
                    }                        
                    else
                    {
                        // record the held single port and hold the current one.
                        collapsedClassifiers.addElement( singlePortClassifier( currentClassifier, previousProtocolValue, previousMinPortValue ) );
                        previousMinPortValue = currentMinPortValue;
                        previousProtocolValue = currentProtocolValue;
                    }
                }
            }
            else
            {
                // range is being broken - record the range as is.
                if( creatingRange )
                {
                    collapsedClassifiers.addElement( rangeDefiningClassifier  );
                    creatingRange = false;
                }
                else
                {
                    // clone the current classifier as a single port classifier for the previous port.
                    collapsedClassifiers.addElement( singlePortClassifier( currentClassifier, previousProtocolValue, previousMinPortValue ) );
                    previousMinPortValue = currentMinPortValue;
                    previousProtocolValue = currentProtocolValue;
                }
            }
        }
 
        // add the single port still held at the end of the list.
        if( !creatingRange && previousMinPortValue != -1 )
            collapsedClassifiers.addElement( currentClassifier );

        // apply changes to the application.
        if( classifiersCollapsed )
            application.setClassifiers( collapsedClassifiers );
        
        // The classifier vector has been re-sorted in place even when false is returned and it is
        // kept.
        return classifiersCollapsed;
    }
    
    /**
     * Makes a single port classifier for a held port.
     *
     * @param classifier the classifier whose other fields are copied
     * @param protocol the held port's protocol
     * @param port the held port
     * @return the single port classifier
     */
    private static ApplicationClassifier singlePortClassifier( ApplicationClassifier classifier, int protocol, int port )
    {
        ApplicationClassifier singlePortClassifier = new ApplicationClassifier( classifier );
        singlePortClassifier.setProtocol( protocol );
        singlePortClassifier.setMinPort( port );
        singlePortClassifier.setMaxPort( port );
        return singlePortClassifier;
    }

    /**
     * Simple test routine.
     * 
     * @param args command line arguments.
     */
    public static void main(String[] args)
    {
        // Initialise Logging.
        LoggingConfigurator.getInstance().initialiseLogging();

		ApplicationInfo testApp;
        // Output goes to DEBUG level only, so nothing shows unless logging enables DEBUG for this
        // class.
        ClassifierRangeManipulator manipulator = new ClassifierRangeManipulator();
        Vector classifierVector = new Vector();

        // The entries are out of order and mix protocols, so collapsing depends on the sort.
        classifierVector.addElement( new ApplicationClassifier( TCP, 70, 75 ) );
        classifierVector.addElement( new ApplicationClassifier( UDP, 96, 96 ) );
        classifierVector.addElement( new ApplicationClassifier( TCP, 50, 50 ) );
        classifierVector.addElement( new ApplicationClassifier( UDP, 90, 95 ) );
        classifierVector.addElement( new ApplicationClassifier( UDP, 60, 61 ) );
        classifierVector.addElement( new ApplicationClassifier( TCPUDP, 4, 6 ) );
        classifierVector.addElement( new ApplicationClassifier( TCP, 52, 52 ) );
        classifierVector.addElement( new ApplicationClassifier( TCP, 51, 51 ) );
        classifierVector.addElement( new ApplicationClassifier( DSCP, 1, 1 ) );
        classifierVector.addElement( new ApplicationClassifier( ETHER, 200, 224 ) );
        classifierVector.addElement( new ApplicationClassifier( ETHER, 5, 5 ) );
        classifierVector.addElement( new ApplicationClassifier( TCPUDP, 10, 12 ) );
        classifierVector.addElement( new ApplicationClassifier( TCPUDP, 7, 9 ) );
        classifierVector.addElement( new ApplicationClassifier( ETHER, 226, 227 ) );
        
		testApp = new ApplicationInfo( "Sample application", classifierVector, 0, true, true, new QueueCharacteristics() );
		
		s_logger.log( Level.DEBUG, "Prior to manipulation application has following classifiers:\n");
		displayClassifiers( testApp );
		s_logger.log( Level.DEBUG, "After expanding classifiers application has following classifiers:");
		manipulator.expandClassifiers( testApp );
		displayClassifiers( testApp );
		s_logger.log( Level.DEBUG, "After collapsing classifiers again application has following classifiers:");
		manipulator.collapseClassifiers( testApp );
		displayClassifiers( testApp );
    }
    
    /**
     * Simple function to display all of a processed application classifiers
     * 
     * @param app the application to display the classifiers for.
     */
    public static void displayClassifiers( ApplicationInfo app )
    {
        ApplicationClassifier classifier;
        Vector classifierVector = app.getClassifiers();
        String protocolString = "";
        
        for( int i = 0; i < classifierVector.size(); ++i )
        {
            classifier = (ApplicationClassifier)classifierVector.elementAt( i );
            
            if( classifier.getProtocol() == TCP )
                protocolString = "TCP";
            else if( classifier.getProtocol() == UDP )
                protocolString = "UDP";
            else if( classifier.getProtocol() == TCPUDP )
                protocolString = "TCPUDP";
            else if( classifier.getProtocol() == DSCP )
                protocolString = "DSCP";
            else if( classifier.getProtocol() == ETHER )
                protocolString = "ETHER";
            
            s_logger.log( Level.DEBUG, protocolString+", "+classifier.getMinPort() + ", " + classifier.getMaxPort() );
        }
    }
    
    /**
     * used internally to allow an application classifiers to be sorted before
     * attempting to collapse the ranges (so it works properly).
     */
    class ClassifierComparator implements Comparator
    {
      public int compare( Object classifierOne, Object classifierTwo )
      {
        int classifierOneMinPort = ( (ApplicationClassifier)classifierOne ).getMinPort();
        int classifierTwoMinPort = ( (ApplicationClassifier)classifierTwo ).getMinPort();
        int classifierOneProtocol = ( (ApplicationClassifier)classifierOne ).getProtocol();
        int classifierTwoProtocol = ( (ApplicationClassifier)classifierTwo ).getProtocol();
        int retval;

        // Orders by the protocol's int value, then by min port. With the values here that gives
        // TCP, UDP, TCPUDP, ETHER, DSCP. Max port is ignored, so entries with equal protocol and
        // min port compare equal and keep their relative order under Collections.sort.
        if( classifierOneProtocol < classifierTwoProtocol )
        	retval = -1;
        else if( classifierOneProtocol > classifierTwoProtocol )
        	retval = 1;
        else if( classifierOneMinPort < classifierTwoMinPort )
            retval = -1;
        else if( classifierOneMinPort > classifierTwoMinPort )
            retval = 1;
        else
            retval = 0;
        
        return retval;
      }
    }
}
