/*
 * Fills in the router-specific steps of CliConfiguration's TFTP backup and restore: it reads the
 * device's sysName and drives a CLI session that makes the router exchange the configuration file
 * with this host. Timing and expected file size come from a resource bundle, and operationType 1
 * is backup while anything else is restore.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.jvco;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.clidriver.Router30xx_5xxxCliDriver;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;

import java.net.InetAddress;

/**
 * Configuration of the Router 30xx-5xxx Device.
 */
public class Router30xx_5xxxConfiguration extends CliConfiguration {

	/**
	 * TFTP progress weights
	 */
	private static final int BACKUP_TFTP_PROGRESS = 60;
	/**
	 * Weight of the file transfer on the 0-100 progress scale, with time getting the rest, so a
	 * backup is 40 time plus 60 file and a restore is 80 time plus 20 file.
	 */
	private static final int RESTORE_TFTP_PROGRESS = 20;
	
	/**
	 * required attributes
	 */
	private final static String PCM_FILE = "standard/system";
	
	/**
	 * Holds MAX_REBOOT_SECS and ESTIMATED_FILE_SIZE, which are parsed afresh on every call.
	 */
	private BaseApi_ResourceHandlerInterface m_rb;
	/**
	 * constructor
	 */
	public Router30xx_5xxxConfiguration() {
		String bundle = "com.calvavex.wsd.tnsext.server.configurator.plugin.jvco.Router30xx_5xxxConfiguration";
		m_rb = BaseApi_ResourceHandlerFactory.getResourceHandler(bundle);
	}
	
	/**
	 * execute CLI transfer.
	 */
	protected boolean executeCliTransfer(Device dev, String filename, int operationType) throws AgentPluginException {
		
		BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);
		req.addAttribute("sysName", 0, "0", null, 0);
		get(req);
		String sysName = getValueFor("sysName");
		
		// get the IP of the system
		String localIp = null;
		int opType = 0;
		try {
			localIp = InetAddress.getLocalHost().getHostAddress();
			opType = (operationType == 1) ? 1 : 2;
		} catch(Exception e) {
			throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Could not get TFTP server address");
		}
		
		int exttimeout = Integer.parseInt(m_rb.getString("MAX_REBOOT_SECS")); // get the maximum reboot time out from properties file
		// The timeout is divided by 1000 into seconds, e.g. 30000 gives 30, and the unset value -1
		// gives 10.
		int timeout = (dev.getHttpTelnetTimeout() != -1) ? dev.getHttpTelnetTimeout() / 1_000 : 10;
		// create the cli driver and execute the transfer
		Router30xx_5xxxCliDriver cliDriver = new Router30xx_5xxxCliDriver(dev.getIP(), dev.getTelnetUsername(), dev.getTelnetPassword(), timeout);
		// A zero result counts as success, after which executeFileTransfer waits for the TFTP
		// monitor to see completion.
		int result = cliDriver.transferConfiguration(sysName, filename, localIp, opType, exttimeout);
		return (result==0);
	}
	
	/**
	 * get progress time.
	 */
	protected int getProgressTime(int operationType) {
		// A backup gets the allowance divided by 20, e.g. 300 gives 15 seconds, and a restore gets
		// all of it.
		int restoreLength = Integer.parseInt(m_rb.getString("MAX_REBOOT_SECS"));
		return (operationType == 1) ? (restoreLength / RESTORE_TFTP_PROGRESS) : restoreLength;
	}
	
	/**
	 * get file progress weight.
	 */
	protected int getFileProgressWeight(int operationType) {
		return (operationType == 1) ? BACKUP_TFTP_PROGRESS : RESTORE_TFTP_PROGRESS;
	}
	
	/**
	 * get estimated file size.
	 */
	protected long getEstimatedFileSize() {
		return Long.parseLong(m_rb.getString("ESTIMATED_FILE_SIZE"));
	}
}
