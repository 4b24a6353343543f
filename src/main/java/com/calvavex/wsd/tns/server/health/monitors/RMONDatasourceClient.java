package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RMONDataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * These represent our ability to interact with the data source layer.
 */

public abstract class RMONDatasourceClient extends DatasourceClient implements RMONDatasourceClientIfc
{

   private static Logger s_logger = Logger.getLogger( RMONDatasourceClient.class.getName() );

	public RMONDatasourceClient(RMONDatasourceClientListenerIfc listener,DRInterfaceIfc monitoredItf,AbstractMonitorData dsc)
	{
		super(listener, null, monitoredItf, dsc);
	}

	/** for a client whose probe is known, rather than found from the listener's parents */
	public RMONDatasourceClient(RMONDatasourceClientListenerIfc listener,ManagedDeviceIfc probe,DRInterfaceIfc monitoredItf,AbstractMonitorData dsc)
	{
		super(listener, probe, monitoredItf, dsc);
	}

	/**
	 * Create source.
	 */

	public abstract void dscCreateSource();

	/**
	 * Data source was found.
	 * 
	 * @param src the sources found, as an array.
	 * @param ex the error about why we could/couldn't find a source.
	 */

	public void dataSourceFound(NetworkDataSource[] src, Exception ex)
	{
		// With no sources and no error, a source is created and the fetch result is reported from
		// dataSourceCreated instead.
		boolean success = false;

		if ((src == null) || (src.length == 0))
		{
			// There is no datasource, create one
			if (ex == null)
			{
				dscCreateSource();
				return;
			}
		}
		else
		{
			// Only the first source found is used; any others are ignored.
			setSource(src[0]);
			success = true;
			dscDataSourceAdded(getSource());
		}
		dscDataSourceFetchComplete(success, ex);
	}

	/**
	 * Data source was created.
	 * 
	 * @param src the created source, or null if we failed.
	 * @param ex if we failed.
	 */

	public void dataSourceCreated(RMONDataSource src, Exception ex)
	{
		boolean success = false;

		// A null source with no error is still reported as a failed fetch, just without the
		// warning.
		if (src == null)
		{
			if (ex != null)
			{
				// we failed to create a source - log it.
				if ( s_logger.isEnabledFor( Level.WARN ) )
				{
				    Object[] params = {dscGetDataSourceName(), getListener().getName(), getListener().getItemName() };
				    s_logger.log( Level.WARN,Debug.getDebugMessage("MonitorNoCreateDataSource", params), ex);
				}
			}
		}
		else
		{
			setSource(src);
			success = true;
			dscDataSourceAdded(getSource());
		}
		dscDataSourceFetchComplete(success, ex);
	}

	/**
	 * Delete all datasources we have.
	 */

	protected void deleteDatasources()
	{
		NetworkDataSource src = getSource();
		if (src != null && src instanceof RMONDataSource)
		{
			// The deletion runs while holding the source's own lock.
			synchronized (src)
			{
				((RMONDataSource) src).delete(this);
			}
		}
	}

	/**
	 * Data source was deleted.
	 * 
	 * @param src deleted.
	 */

	public void dataSourceDeleted(RMONDataSource src, Exception ex)
	{
		// The source is cleared before the listener hears of the deletion.
		setSource(null);
		getRMONListener().dataSourceDeleted( this );
	}

   private RMONDatasourceClientListenerIfc getRMONListener() {
       // The constructor only accepts an RMONDatasourceClientListenerIfc as listener, which this
       // cast relies on.
       return (RMONDatasourceClientListenerIfc)getListener();
   }

}
