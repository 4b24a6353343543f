package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.Serializable;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class representing the severity of an event.
 */
public class Severity implements DRComparable, Serializable {

  
  //
  // Attributes
  // ----------

  private static Logger s_logger = Logger.getLogger( Severity.class.getName() );

	private short m_value;
	private String m_text;
	private Icon m_icon;

  /**
   * Severe warning.
   */
  public static final Severity WARNING;

  /**
   * General event.
   */
  public static final Severity EVENT;

  /**
   * Critical.
   */
  public static final Severity CRITICAL;

  /**
   * Info, not necessarily an event.
   */
  public static final Severity INFO;

  /**
   * Chronic.
   */
  public static final Severity CHRONIC;

	private static Severity[] s_instances;

  static {
    // The resource text becomes each constant's toString and is what fromValue(String) matches
    // against.
    TaskResult result = new TaskResult();
    ResourceBundle bundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/events/middleware/EventResources", result);

    // These values set the order used by compareTo: INFO 50 < WARNING 100 < EVENT 200 < CRITICAL
    // 250 < CHRONIC 300.
    WARNING = new Severity( (short)100, ResourceFormatter.get( bundle, "SeverityWarning" ));
    EVENT = new Severity( (short)200, ResourceFormatter.get( bundle, "SeverityEvent" ));
    CHRONIC = new Severity( (short)300, ResourceFormatter.get( bundle, "SeverityChronic" ));
    CRITICAL = new Severity( (short)250, ResourceFormatter.get( bundle, "SeverityCritical" ));
    INFO = new Severity( (short)50, ResourceFormatter.get( bundle, "SeverityInfo" ));

    // This array is in declaration order, not severity order. fromValue searches only this array,
    // so every constant must be listed here.
    s_instances = new Severity[] { WARNING, 
                                   EVENT, 
                                   CHRONIC, 
                                   CRITICAL, 
                                   INFO };
  }



	//
  // Constructors
  // ------------

	/**
	 * Constructor is private so the only possible values are the constants defined within this class.
	 * 
	 */
	
  private Severity ( short val, String text  ) {
    m_value = val;
    m_text = text;
  }


	//
  // Methods
  // -------

	/**
	 * Returns the string representation of the specified value.
	 * 
	 */

  public String toString() {
    return m_text;
  }


	/**
	 * Returns the hashcode for this value.
	 * 
	 */

	public int hashCode() {
		// This uses the same value that equals compares, so equal severities hash alike.
		return m_value;
	}


	/**
	 * Returns true if a Severity instance has the same value as this Severity.
	 * 
	 */

	public boolean equals( Object obj ) {
		if ( obj != null ) {
			return compareTo( obj ) == 0;
		}
		else {
			return false;
		}
	}


	/**
	 * Compares two objects.
	 * 
	 */

	public int compareTo( Object obj ) {
    
    Severity temp = (Severity) obj;
		
    // Ordering is by m_value only; the display text plays no part.
    if ( m_value < temp.m_value ) {
      return -1;
    }
    else if ( m_value == temp.m_value ) {
      return 0;
    }
    else {
      return 1;
    }  
  }


	/**
	 * Returns the short internal value for this severity.
	 * 
	 */

	public short getValue() {
		return m_value;
	}


	/**
	 * Returns all the possible values for a severity.
	 * 
	 */

	public static Severity[] getValues() {
		// This returns the shared array itself, so a caller that writes into it changes what
		// fromValue can find.
		return s_instances;
	}


	/**
	 * Returns a severity based on the short internal value passed in.
	 * 
	 */

	public static Severity fromValue( short severity ) {
		// Returns null when no constant has this value, e.g. 150.
		Severity ret = null;

		for ( int i = 0; i < s_instances.length; i++ ) {
			if ( s_instances[i].getValue() == severity ) {
				ret = s_instances[i];
				break;
			}
		}

		return ret;
	}


	/**
	 * Returns a Severity based on the string passed in.
	 * 
	 */

	public static Severity fromValue( String severity ) {
		Severity ret = null;

		for ( int i = 0; i < s_instances.length; i++ ) {
			// Matches the resource-bundle text, ignoring case, so the accepted strings follow the
			// loaded locale. No match, or a null argument, gives null.
			if ( s_instances[i].toString().equalsIgnoreCase( severity ) ) {
				ret = s_instances[i];
				break;
			}
		}

		return ret;
	}


  /**
   * Method for TESTING ONLY.
   * 
   */

  public static void main(String[] args) {
    LoggingConfigurator.getInstance().initialiseLogging();
    
    //SHOW BEHAVIOUR
    s_logger.log( Level.DEBUG, Severity.WARNING );
    s_logger.log( Level.DEBUG, Severity.EVENT );
    s_logger.log( Level.DEBUG, Severity.CHRONIC );

    while ( true ) { }
  }
}
