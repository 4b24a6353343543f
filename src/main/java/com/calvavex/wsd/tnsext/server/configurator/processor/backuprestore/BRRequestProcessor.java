/*
 * Runs one backup or restore request by starting an agent operation per device on a shared thread
 * manager, then blocking until each started device has reported completion or cancellation. The
 * same object listens to the operations it starts: it turns events from agent, feature,
 * multiple-object and plugin operations into notifications on the request, stamps begin and end
 * times on each device header, and optionally writes a per-device log file. The m_numDevicesDone
 * counter, guarded by this object's monitor, is the handshake between listener callbacks and the
 * waiting processRequest, while m_opList, locked on itself, lets requestCancelled reach operations
 * still running. When all devices are done, devices with neither an error nor a cancellation have
 * their templates printed to file if the request asks for it.
 */
package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentObject;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentPlugin;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentTemplate;
import com.calvavex.wsd.tnsext.server.configurator.operation.AgentOperation;
import com.calvavex.wsd.tnsext.server.configurator.operation.FeatureOperation;
import com.calvavex.wsd.tnsext.server.configurator.operation.MultipleObjectOperation;
import com.calvavex.wsd.tnsext.server.configurator.operation.Operation;
import com.calvavex.wsd.tnsext.server.configurator.operation.OperationEvent;
import com.calvavex.wsd.tnsext.server.configurator.operation.OperationListener;
import com.calvavex.wsd.tnsext.server.configurator.operation.OperationWarningInterface;
import com.calvavex.wsd.tnsext.server.configurator.operation.PluginOperation;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.operation.ThreadManager;
import com.calvavex.wsd.tnsext.server.configurator.processor.Request;
import com.calvavex.wsd.tnsext.server.configurator.processor.RequestCancelListener;
import com.calvavex.wsd.tnsext.server.configurator.processor.RequestProcessor;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BRRequestProcessor implements RequestProcessor,
                                           OperationListener,
                                           RequestCancelListener {
  private static Logger s_logger = Logger.getLogger(BRRequestProcessor.class.getName());
  /* list of devices that caused errors */
  protected LinkedList m_errorDevices = new LinkedList();
  /* list of devices whose backup was cancelled */
  protected LinkedList m_cancelledDevices = new LinkedList();
  /* was there an error on the devices? */
  protected boolean m_error = false;
  /**
   * Tree spec for the backup thread manager, built in the constructor with m_maxParallelBackups as
   * its first element, so with the default of 1 it is {1,1,1}.
   */
  protected int[] m_brThreadTreeSpec = null;
  protected int m_maxParallelBackups = 1;
  /**
   * Raised once per finished AgentOperation by operationCompleted and operationCancelled;
   * processRequest waits until it reaches the device count.
   */
  protected int m_numDevicesDone = 0;
  /* list of operations that are currently running */
  protected LinkedList m_opList = new LinkedList();
  /* the backup/restore request to process */
  protected BRRequest m_brRequest;
  /**
   * Resource handler, fetched again on every call to initialiseLog and doSkipErrors.
   */
  protected BaseApi_ResourceHandlerInterface m_debugRes = null;
  /**
   * Per-device log stream, opened in initialiseLog when a device starts and closed when its agent
   * operation completes or is cancelled; only one stream is held at a time.
   */
  protected OutputStream m_logFile = null;
  protected boolean m_logResults = false;
  /**
   * Failed feature operations on the current device, reset by initialiseLog and reported in the
   * finish and cancel messages.
   */
  protected int m_logTotalErrors = 0;

  /**
   * Names of the two thread managers: operation type 1 (backup) uses the GET manager, every other
   * type uses the SET manager.
   */
  public static final String BR_GET_THREAD_MANAGER = "BR_GET_THREAD_MANAGER"; 
  public static final String BR_SET_THREAD_MANAGER = "BR_SET_THREAD_MANAGER"; 
  public static final int[] BR_SET_THREAD_TREE_SPEC = {1,1,1};
  public static final int DEFAULT_MAX_PARALLEL_BACKUPS = 1;
  /**
   * Indexed by AgentOperation.getType(), so index 1 is the backup text.
   */
  public static final String[] OP_TYPES = {"restoree", "backup", "setup"};
  public static final String LOG_EXT=".log";

  /**
   * Resource keys; a setting counts as on only when its value equals "true" exactly.
   */
  public final static String RESKEY_LOGREQUESTS = "LOG_REQUESTS";
  public final static String RESKEY_SKIPERRORS = "SKIP_ERRORS";
  public final static String RESVAL_TRUE = "true";
  public final static String RESKEY_FALSE = "false";

  /**
   * Both thread managers are created here, so they exist before the first request is processed.
   */
  public BRRequestProcessor() {    
    m_brThreadTreeSpec = new int[] {m_maxParallelBackups, 1, 1};
    ThreadManager.createThreadManager(BR_GET_THREAD_MANAGER, m_brThreadTreeSpec);        
    ThreadManager.createThreadManager(BR_SET_THREAD_MANAGER, BR_SET_THREAD_TREE_SPEC);        
  }

  /**
   * Holding the m_opList lock means a cancel that arrives while processRequest is still submitting
   * waits until every operation has been added, and then cancels all of them.
   */
  public void requestCancelled(Request cancelledRequest) {   
    // cancel all running operations
    synchronized (m_opList) {
      for (int x=0; x < m_opList.size(); x++) {        
        Operation op = (Operation)m_opList.get(x);
        op.cancel();
      }
    }
  }

  /**
   * Blocks the calling thread until every device's agent operation has completed or been
   * cancelled, then fires the completed event.
   */
  public void processRequest(Request r) {
    m_brRequest = (BRRequest)r;
    m_numDevicesDone = 0;
    m_brRequest.addRequestCancelListener(this);
    m_brRequest.fireRequestStarted();
    m_brRequest.getOperationType();
    List deviceList = m_brRequest.getDevices();
    ThreadManager tm = null;
    
    // operation type 1 is a backup
    if (m_brRequest.getOperationType() == 1) {
      tm = ThreadManager.getThreadManager(BR_GET_THREAD_MANAGER);
    } else {
      tm = ThreadManager.getThreadManager(BR_SET_THREAD_MANAGER);
    }
    
    // Each operation is added to m_opList before it is executed, so a completion callback always
    // finds the operation it removes.
    synchronized (m_opList) {
      for (int x=0; x < deviceList.size(); x++) {
        BRDevice device = (BRDevice)deviceList.get(x);
        Operation op = new AgentOperation(m_brRequest.getTemplateFor(device),
                                          device,
                                          m_brRequest.getOperationType());
        op.addOperationListener(this);
        // Read from the resource for each device; if the resource is missing, errors are not
        // skipped.
        op.setSkipErrors(doSkipErrors());
        // add the operation to the list of running operations
        m_opList.add(op);
        tm.executeOperation(op);
      }
    }
    
    /* wait for the backup/restore to finish */
    synchronized (this) {
      while (m_numDevicesDone < m_brRequest.getDevices().size()) {
        try {
          this.wait();
        }
        catch (InterruptedException ie) {
        }
      }
    }
    
    if (m_brRequest.getWriteToFile()) {
      // write successful devices to file
      List devs = m_brRequest.getDevices();
      for (int x=0; x < devs.size(); x++) {
        BRDevice dev = (BRDevice)devs.get(x);
        AgentTemplate at = m_brRequest.getTemplateFor(dev);
        // A device is written only if it is in neither the error list nor the cancelled list, so a
        // device whose errors were skipped is still written.
        if (!m_errorDevices.contains(devs.get(x)) && !m_cancelledDevices.contains(devs.get(x))) {
          try {          	
          	at.printToFile(dev.getHeader());
          } catch (IOException e) {
          	// A file failure is reported for that device only, and the loop goes on with the
          	// remaining devices.
          	BRError error = new BRError(BRError.ERR_FILE_CREATION, e.toString());
          	m_brRequest.fireBackupFileError(dev, error);
          }
        }
      }
    }
        
    m_brRequest.fireRequestCompleted();
  }

  public void operationStarted(OperationEvent e) {

    /* Ignore events when there is no request being processed.
     */
    if (m_brRequest == null) {
      return;
    }

    Operation o = e.getOperation();
    if (o instanceof AgentOperation) {
      AgentOperation ao = (AgentOperation)o;

      /* Update the begin of the header, as this device is starting to be backed up.
       */
      BRHeader header = ((BRDevice)ao.getDevice()).getHeader();
      header.setBegin(new Date());

      m_brRequest.fireDeviceStarted((BRDevice)ao.getDevice());

      // Builds text such as "Started a backup operation from <ip> on <date>"; any type other than
      // 1 uses "to" instead of "from".
      String opperation = OP_TYPES[ao.getType()];
      String deviceIP = ao.getDevice().getIP();
      StringBuffer buffer = new StringBuffer("Started a ");
      buffer.append(opperation);
      buffer.append(" operation ");
      buffer.append(ao.getType() == 1 ? "from " : "to ");
      buffer.append(deviceIP);
      buffer.append(" on ");
      buffer.append(new Date(System.currentTimeMillis()));
      if (s_logger.isEnabledFor(Level.INFO))
        s_logger.log(Level.INFO, buffer.toString());
      List devices = m_brRequest.getDevices();
      // The log file name is taken from the device at the position equal to the number of devices
      // done so far, with ".log" appended.
      BRDevice thisDevice = (BRDevice) devices.get(m_numDevicesDone);
      String filename = thisDevice.getRootFilename() + BRRequestProcessor.LOG_EXT;
      // initialiseLog returns false only when the resource cannot be read; even when it returns
      // true, writeToLog writes nothing unless logging is on and a stream was opened.
      if (initialiseLog(filename)) {
        buffer.append("\n");
        writeToLog(buffer);
      }
    }
    else if (o instanceof FeatureOperation) {
      FeatureOperation fOp = (FeatureOperation)o;
      String featureName = fOp.getFeature().getName();

      m_brRequest.fireDeviceFeatureStarted((BRDevice)fOp.getDevice(), featureName);
    }
    else if (o instanceof MultipleObjectOperation) {
      MultipleObjectOperation moo = (MultipleObjectOperation)e.getOperation();
      List objects = moo.getObjects();

      // The object list is iterated under its own lock.
      synchronized (objects) {
        for (int x=0; x < objects.size(); x++) {
          AgentObject ao = (AgentObject)objects.get(x);
          m_brRequest.fireObjectStarted((BRDevice)moo.getDevice(), ao.getParent().getName(), ao.getName());
        }
      }
    }
    else if (o instanceof PluginOperation) {
      PluginOperation po = (PluginOperation)e.getOperation();
      AgentPlugin ap = po.getPlugin();
      m_brRequest.fireObjectStarted((BRDevice)po.getDevice(), ap.getParent().getName(), ap.getName());
    }
  }

  /**
   * Only plugin operations report progress; their event data is expected to be a ProgressEvent
   * carrying the percentage and status text.
   */
  public void operationProgress(OperationEvent e) {
    /* Ignore events when there is no request being processed.
     */
    if (m_brRequest == null) {
      return;
    }

    Operation o = e.getOperation();
    
    if (o instanceof PluginOperation) {
      ProgressEvent progress = (ProgressEvent)e.getEventData();
      int percentageComplete = progress.getPercentageComplete();
      String statusText = progress.getStatusText();
      PluginOperation po = (PluginOperation)e.getOperation();
      AgentPlugin ap = po.getPlugin();
      
      m_brRequest.fireObjectProgress((BRDevice)po.getDevice(), ap.getParent().getName(), ap.getName(), statusText, percentageComplete);
    }
  }

  public void operationCompleted(OperationEvent e) {
    /* Ignore events when there is no request being processed.
     */
    if (m_brRequest == null) {
      return;
    }

    Operation o = e.getOperation();
    
    if (o instanceof AgentOperation) {
      // Removing the operation means a later requestCancelled no longer tries to cancel it.
      synchronized (m_opList) {
        if (m_opList.contains(o)) {
          m_opList.remove(o);
        }
      }

      AgentOperation ao = (AgentOperation)o;

      /* Update the end time of the header, as this device is finished being backed up.
       */
      BRHeader header = ((BRDevice)ao.getDevice()).getHeader();
      header.setEnd(new Date());

      // A device counts as failed only when it has errors and skipping is off; with skipping on, a
      // device with errors takes the success branch, reporting its warnings and firing completed.
      if (ao.hasErrors() && !ao.doSkipErrors()) {
        m_errorDevices.add(ao.getDevice());
        // Operation error codes other than timeout and TFTP port failure map to ERR_GENERAL.
        int errCode = BRError.ERR_GENERAL;
        String errDescr = ao.getErrorDescr();

        // map the operation's error code to a backup/restore error code
        if (ao.getErrorCode() == Operation.OP_ERR_TIMEOUT)
          errCode = BRError.ERR_TIMEOUT;
        else if (ao.getErrorCode() == Operation.OP_ERR_TFTP_PORT_FAIL)
          errCode = BRError.ERR_TFTP_PORT_FAIL;

        BRError err = new BRError(errCode, errDescr);
        m_brRequest.fireDeviceError((BRDevice)ao.getDevice(), err);
        // Failed devices are listed in m_errorDevices so processRequest leaves them out of the
        // file output.
        m_error = true;

        // logging
        String opType = OP_TYPES[ao.getType()];
        ao.getDevice().getIP();
        StringBuffer message = new StringBuffer("Failed the ");
        message.append(opType);
        message.append(" operation on ");
        message.append(new Date(System.currentTimeMillis()));
        if (s_logger.isEnabledFor(Level.INFO))
          s_logger.log(Level.INFO, message.toString());
        writeToLog(message);

        // close log file
        try {
          if (m_logFile != null) {
            m_logFile.close();
          }
        }
        catch (IOException ioe) {
          if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "Could not close the log file.", ioe);
        }
      } else {
        if (ao.hasWarnings()) {
          List warningList = ao.getWarningList();
          Iterator i = warningList.iterator();
          while (i.hasNext()) {
            OperationWarningInterface warning = (OperationWarningInterface)i.next();
            BRWarning brWarning = new BRWarning(warning.getWarningType(), warning.getArgs());
            m_brRequest.fireDeviceWarning((BRDevice)ao.getDevice(), brWarning);
          }
        }

        m_brRequest.fireDeviceCompleted((BRDevice)ao.getDevice());

        // logging
        String opType = OP_TYPES[ao.getType()];
        ao.getDevice().getIP();
        StringBuffer message = new StringBuffer("Finished the ");
        message.append(opType);
        message.append(" operation on ");
        message.append(new Date(System.currentTimeMillis()));
        message.append(" with ");
        // Reports failures counted from feature operations on this device since initialiseLog
        // reset the count.
        message.append(m_logTotalErrors);
        message.append(" error(s).\n\n");
        if (s_logger.isEnabledFor(Level.INFO))
          s_logger.log(Level.INFO, message.toString());
        writeToLog(message);
  
        // close log file
        try {
          if (m_logFile != null) {
            m_logFile.close();
          }
        }
        catch (IOException ioe) {
          if (s_logger.isEnabledFor(Level.INFO))
            s_logger.log(Level.INFO, "Could not close the log file.", ioe);
        }
      }

      // The increment and notifyAll share the monitor that processRequest waits on, so the waiting
      // thread cannot miss the change.
      synchronized (this) {
        m_numDevicesDone++;
        this.notifyAll();
      }

    }
    else if (o instanceof FeatureOperation) {
      FeatureOperation fo = (FeatureOperation)o;
      // A failed feature is only counted and logged; no feature-completed event is fired for it.
      if (fo.hasErrors()) {
        // increment the number of errors on this device
        m_logTotalErrors++;

        // logging
        StringBuffer message = new StringBuffer("  ");
        message.append(fo.getFeature().getName());
        message.append(" - Failed\n");
        message.append(fo.getErrorDescr());
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, message.toString());
        writeToLog(message);
      }
      else {
        String featureName = fo.getFeature().getName();

        m_brRequest.fireDeviceFeatureCompleted((BRDevice)fo.getDevice(), featureName);

        // logging
        StringBuffer message = new StringBuffer("  ");
        message.append(fo.getFeature().getName());
        message.append(" - Succeeded");
        // The logger gets the text without a newline, which is appended only for the file.
        if (s_logger.isEnabledFor(Level.INFO))
          s_logger.log(Level.INFO, message.toString());
        message.append("\n");
        writeToLog(message);
      }
    }
    else if (o instanceof MultipleObjectOperation) {
      // Object-completed events are fired only for error-free operations; a failed multiple-object
      // or plugin operation produces no event here.
      if (!o.hasErrors()) {
        MultipleObjectOperation moo = (MultipleObjectOperation)e.getOperation();
        List objects = moo.getObjects();

        synchronized (objects) {
          for (int x=0; x < objects.size(); x++) {
            AgentObject ao = (AgentObject)objects.get(x);
            m_brRequest.fireObjectCompleted((BRDevice)moo.getDevice(), ao.getParent().getName(), ao.getName());
          }
        }
      }
    }
    else if (o instanceof PluginOperation) {
      if (!o.hasErrors()) {
        PluginOperation po = (PluginOperation)e.getOperation();
        AgentPlugin ap = po.getPlugin();
        m_brRequest.fireObjectCompleted((BRDevice)po.getDevice(), ap.getParent().getName(), ap.getName());
      }
    }
  }

  /**
   * Only agent operations are handled; a cancellation still counts toward m_numDevicesDone, so
   * processRequest stops waiting.
   */
  public void operationCancelled(OperationEvent e) {
    if (e.getOperation() instanceof AgentOperation) {
      AgentOperation ao = (AgentOperation)e.getOperation();
      synchronized (m_opList) {
        if (m_opList.contains(ao)) {
          m_opList.remove(ao);
        }
      }

      synchronized (this) {
        // The device is listed as cancelled so its template is not written to file.
        m_cancelledDevices.add(ao.getDevice());
        m_brRequest.fireDeviceCancelled((BRDevice)ao.getDevice());

        // logging
        String opType = OP_TYPES[ao.getType()];
        ao.getDevice().getIP();
        StringBuffer message = new StringBuffer("Canceled the ");
        message.append(opType);
        message.append(" operation on ");
        message.append(new Date(System.currentTimeMillis()));
        message.append(" with ");
        message.append(m_logTotalErrors);
        message.append(" error(s).\n\n");
        if (s_logger.isEnabledFor(Level.INFO))
          s_logger.log(Level.INFO, message.toString());
        writeToLog(message);

        // close log file
        try {
          if (m_logFile != null) {
            m_logFile.close();
          }
        }
        catch (IOException ioe) {
          if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "Could not close the log file.", ioe);
        }

        m_numDevicesDone++;
        this.notifyAll();
      }
    }
  }

  /* Initialise the logging mechanism.  The given file name is used if it does
   * not exist already.  If it does, .1 is appended to the filename, and the
   * number after the '.' is increased until an unused name is found.
   * Returns false if the resource file or an entry in it could not be found.
   */
  protected boolean initialiseLog(String filename) {
    boolean result = true;
            

    try {
      m_debugRes = BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRRequestProcessor");
      m_logResults = (m_debugRes.getString(BRRequestProcessor.RESKEY_LOGREQUESTS).equals(BRRequestProcessor.RESVAL_TRUE));
    }
    catch (MissingResourceException mre) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Couldn't find the BRRequestProcessor resource file or an entrie was missing", mre);
      result = false;
    }

    if (m_logResults) { // Create the filename.
      File f = new File(filename);    
      int i=1;
      while (f.exists()) {
        f = new File(filename + "." + i);
        i++;
      }

      try {
        // If the stream cannot be opened, m_logFile keeps its previous value and the failure is
        // only logged.
        m_logFile = new FileOutputStream(f);
      }
      catch (IOException ioe) {
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "Couldn't create the log file: " + f.getAbsoluteFile(), ioe);
      }
    }
    m_logTotalErrors = 0;
    return result;
  }

  /**
   * Returns true only when SKIP_ERRORS is exactly "true"; a missing resource or key gives false.
   */
  protected boolean doSkipErrors() {
    boolean result = false;
    try {
      m_debugRes = BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRRequestProcessor");
      result = (m_debugRes.getString(BRRequestProcessor.RESKEY_SKIPERRORS).equals(BRRequestProcessor.RESVAL_TRUE));
    }
    catch (MissingResourceException e) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Couldn't load the BRRequestProocessor resource file",e);
      // by default, stop after the first error
      if (s_logger.isEnabledFor(Level.INFO))
        s_logger.log(Level.INFO, "Defaulting to stop at the first error");
    }
    return result;
  }

  /* logging method.  Write to the log file.
   */
  protected void writeToLog(Object message) {
    if (m_logResults) {
      if (m_logFile != null) {
        try {
          String messageStr = message.toString();
          byte[] bytes = messageStr.getBytes("US-ASCII");
          m_logFile.write(bytes);
        }
        catch (IOException ioe) {
          if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "Couldn't write to the backup/restore log file", ioe);
        }
      }
    }
  }
}
