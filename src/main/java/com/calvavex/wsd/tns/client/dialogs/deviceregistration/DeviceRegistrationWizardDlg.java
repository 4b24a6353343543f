package com.calvavex.wsd.tns.client.dialogs.deviceregistration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.deviceregistration.ContactInformationEvent;
import com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationBaseEvent;
import com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationCancelledEvent;
import com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationEvent;
import com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationInterface;
import com.calvavex.wsd.tns.server.commands.deviceregistration.RegisteredDevicesEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The device registration wizard dialog.  This is a 5 step wizard made up of
 * introduction, contact details, reseller details, device selection and
 * summary steps.
 */
public class DeviceRegistrationWizardDlg extends WizardStepController implements ServerEventHandler {

   public final static int FAMILY1 = 1;
   WizardGUI m_wizard;                          // Wizard frame
   ResourceHandler m_bundle;                    // Local resource bundle
   public DRData m_drd;                          // Device Registration Data
   private int m_launchStatus;                  // Which launch mechanism was used

   public static final int LAUNCHED_FROM_MENU = 0;
   public static final int LAUNCHED_FROM_DISCOVERY = 1;

   static public final int NO_RESELLER_DATA_ENTERED = 0;
   static public final int RESELLER_DATA_ENTERED = 1;

   // Dialog that is displayed while we are attempting to send registration
   // data
   private DeviceRegistrationSendingDlg m_drSendDlg=null;
   private DeviceRegistrationInterface m_dri;
   private DRContactInformation m_contactInformation;
   private static boolean m_useDummyContactInfo = false;

    private static final String APP_NAME = SISystemInfo.getSystemInfo().getFullAppName();

/**
    * Constructor
    *
    * @param parent       The frame the wizard belongs to
    * @param devices      The devices passed in, may be null
    * @param launchStatus <code>LAUNCHED_FROM_MENU</code> or <code>LAUNCHED_FROM_DISCOVERY</code>
    */
   @SuppressWarnings("unchecked")
public DeviceRegistrationWizardDlg(final BVCFrame parent, Vector devices, int launchStatus) throws ServerException {
      m_bundle =
       ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");
      // Obtain the server object that we wish to use for communication
      m_dri = (DeviceRegistrationInterface)
      parent.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.deviceregistration.DeviceRegistrationSrvCommand");

      //Get the contact information.
      getContactInformation();
      // m_contactInformation is set by handleServerEvent during the wait in getContactInformation.
      // It is still null if that request threw ServerException.
      m_drd = new DRData(m_contactInformation);

      if (devices != null) {
         if (devices.size() == 0) {
            devices = null;
         }
      }

      if (launchStatus == LAUNCHED_FROM_MENU) {
         // Each request is issued while holding this object's monitor. handleServerEvent needs the
         // same monitor to call notify, so a reply arriving on another thread cannot be delivered
         // before wait() releases it, and the wake-up is not lost.
         synchronized (this) {
            m_dri.addNewDevicesToDeviceRegistrationList(devices,true, this);
            // Wait for the event to come back
            try {
               // An interrupt ends the wait early, and the constructor continues without the
               // reply.
               wait();
            } catch (InterruptedException ie) { }
         }
      }

      synchronized (this) {
         // Subtype 0 fills m_drd's registered-device list before this wait returns.
         m_dri.getDevicesThatHaveBeenRegistered(this);
         try {
            wait();
         } catch (InterruptedException ie) { }
      }

      // Get the devices that have not been registered
      synchronized (this) {
              // Subtype 1 fills the unregistered list, and the size check below depends on it.
              m_dri.getDevicesThatHaveNotBeenRegistered(this);
              // Wait for the event to come back
              try {
                 wait();
              } catch (InterruptedException ie) { }
      }


      // With nothing left to register, no steps are set and no wizard window is created. Only the
      // warning is shown, queued on the event thread.
      if (m_drd.getDevicesThatHaveNotBeenRegistered().size() == 0)
      {
         SwingUtilities.invokeLater(
                             new Runnable () {
                                public void run() {
                                      OptionPane.showMessageDialog(parent,
                                                          m_bundle.getString("IDS_WARN_NODEVICES"),
                                                          JOptionPane.WARNING_MESSAGE);
                                }
                             });
      } else {
         // Launch status and frame are stored only when there are devices to register.
         this.m_launchStatus = launchStatus;
         m_drd.setFrame(parent);


         //Create wizard and setup flags
         // This wizard is a 5 step process that will register devices
         setStepCount(5);
         // Step order is fixed. wizardFinished takes the finish panel from index 4, so the summary
         // step must stay at that index.
         setStep(0, new DRIntroductionStep());
         setStep(1, new DRContactDetailsStep(this));  // Contact details step
         setStep(2,new DRResellerDetailsStep(this));
         setStep(3, new DRDevicesSelectionStep(this));     // Device Selection step
         setStep(4, new DRSummaryStep(this));         // DRSUmmary step

         // m_wizard is assigned later on the event thread, so it may still be null right after
         // this call.
         SwingUtilities.invokeLater(new Runnable () {
                                       public void run() {
                                          m_wizard = new WizardGUI(m_drd.getFrame(), 10,
                                                                   m_bundle.getString("IDS_TITLE_DRWIZARDDLG_Frame"),
                                                                   DeviceRegistrationWizardDlg.this);
                                       }
                                    });
      }

   }

   /**Gets the default contact information.
    * If the static variable 'm_useDummyContactInfo' is true then to save the
    * developer from having to enter all this information dummy data will be
    * automatically loaded in.
    * This method must be called prior to calling <code>DRData</code> constructor firstly and
    * secondly we need this information because it contains information as to where we are sending the data to.
    */
   private void getContactInformation(){
      DRContactInformation contactInfo=new DRContactInformation();
      if (this.m_useDummyContactInfo){
         contactInfo.setUserFirstName("Mickey");
         contactInfo.setUserLastName("Mouse");
         contactInfo.setUserCompany("Disney Co");
         contactInfo.setUserEmail("contact.user@mail.example");
         contactInfo.setUserPhoneCountry("+12");
         contactInfo.setUserPhoneArea("(0)1234");
         contactInfo.setUserPhoneNumber("123456");
         contactInfo.setUserPhoneExtension("1234");
         contactInfo.setUserAddress("Mickey's flat");
         contactInfo.setUserTown("DisneyLand");
         contactInfo.setUserState("Florida");
         contactInfo.setUserZipCode("AB1 2CD");
         contactInfo.setUserCountry("Aruba");
         contactInfo.setResellerName("Joe Bloggs");
         contactInfo.setResellerEmail("reseller.contact@mail.example");
         contactInfo.setResellerPhoneCountry("+12");
         contactInfo.setResellerPhoneArea("(0)1234");
         contactInfo.setResellerPhoneNumber("123456");
         contactInfo.setResellerPhoneExtension("1234");
      }else{
         /* Get the contact information */
         try {
            // The reply arrives as a ContactInformationEvent, which handleServerEvent stores in
            // m_contactInformation before notifying.
            synchronized (this) {
               //Will block until a 'ContactInformationEvent' is received.
               m_dri.getContactInformation(this);
               try {
                  wait();
               } catch (InterruptedException e) {
               }
            }
         } catch (ServerException e) {
            //The contact information will not be received and therefore the contact information will all be null.
         }
      }
   }

   /**
    * This method is called to cancel the send of the registration data
    */
   public void cancelSend() {
      try {
         // A ServerException shows the user that the cancellation failed.
         m_dri.cancelSendRegistrationData(this);
      } catch (ServerException se) {
         ResourceHandler bundle =
            ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegSend");
         OptionPane.showMessageDialog(m_drd.getFrame(),
                                      "Cancellation failed",
                                      bundle.getString("IDS_Cancel"),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
   }

   /**
    * This method is called to save the contact information to the server and
    * waits until the server has responded.
    *
    * @return false when the request could not be sent, which the user has been shown
    */
   public boolean saveContactInfo(){
      DRContactInformation contactInfo = m_drd.getContactInformation();
      try{
         synchronized(this) {
            // Send the data to the server to be saved
            m_dri.setContactInformation( contactInfo, this);
            // Any notify in handleServerEvent ends this wait, and the reply's content is not
            // checked. An interrupt returns without any notice to the user.
            wait();
         }
      } catch (ServerException se) {
         showSendFailure();
         return false;
      } catch (InterruptedException ie) {
      }
      return true;
   }




   /**
    * Gets the Device Registration Data Object used by this wizard.
    *
    * @return The <code>DRData</code> object
    */
   public DRData getDeviceRegistrationData() {
      return m_drd;
   }

   /**
    * Sets the <code>DRData</code> when
    * final changes may of been made during the course of the wizard
    */
   public void setDeviceRegistrationData(DRData drd) {
      m_drd = drd;
   }

   /**
    * Gets which mechanism was used to launch this wizard (e.g. Discovery or
    * from the menu).
    *
    * @return <code>LAUNCHED_FROM_MENU</code> or <code>LAUNCHED_FROM_DISCOVERY</code>
    */
   public int getLaunchStatus() {
      return m_launchStatus;
   }



   /**
    * When the wizard is finished this method is called.
    * Gets the panel that the finish button is displayed on and creates an instance
    * of the <code>DeviceRegistrationSendingDlg</code>, updates the device
    * registration list and then connects to the registration server.
    *
    */
   public void wizardFinished(){

      // Get hold of the panel that the finish button is on in order to only
      // block off that part of the screen
      JPanel actionPanel = getStep(4).getActionPanel();
      // Blocks until the server answers the contact save, before the send dialog is created.
      if (!saveContactInfo()) {
         return;
      }

      // Create the dialog
      m_drSendDlg = new DeviceRegistrationSendingDlg(m_drd.getFrame(), actionPanel,this);

      // Do processing to send the device registration data
      // First update the device registaction list with the new devices that the user has
      // eleceted to send.
      // Then connect to the registration server.
      try {
         // Stays true unless the wait is interrupted, and only then is the connect step skipped.
         boolean registrationListUpdate = true;

         synchronized (this) {
            // Send the data to the server to be saved
            m_dri.updateDeviceRegistrationList( m_drd.getNewDeviceRegistrationList(), this);
            try {
               wait();
            } catch (InterruptedException e) {
                  registrationListUpdate = false;
            }
         }

         if (registrationListUpdate) {
            // The dialog is shown on the event thread while this thread goes on to request the
            // connection. processDeviceRegistrationEvent handles the connect result as subtype 0.
            SwingUtilities.invokeLater(new Runnable () {
               public void run() {
                  // Set a wait cursor
                  m_drSendDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  // Launch the device registration data send dialog
                  m_drSendDlg.setVisible(true);
               }
            });

            m_dri.connectTo3ComServer(this);
         }
     } catch (ServerException se) {
         SwingUtilities.invokeLater(new Runnable () {
            public void run() {
               showSendFailure();
            }
         });
     }
   }

   private void showSendFailure() {
      // The contact save fails before the send dialog is made.
      if (m_drSendDlg != null) {
         m_drSendDlg.setVisible(false);
      }
      ResourceHandler bundle =
         ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegSend");
      OptionPane.showMessageDialog(m_drd.getFrame(),
                                   bundle.get("IDS_LABEL_ErrorGeneral", APP_NAME),
                                   bundle.getString("IDS_TITLE_ErrorMessage"),
                                   JOptionPane.ERROR_MESSAGE);
   }

   /**
    * This method receieves all <code>ServerEvent</code> messages from the
    * <code>ClientServer</code>.
    *
    * @param e The <code>ServerEvent</code>
    */
   public void handleServerEvent(ServerEvent e) {
      // Subtypes 0 and 1 store a device list in m_drd before waking the waiting thread, while 2
      // and 3 only wake it. Any other subtype is dropped and wakes nobody.
      if (e instanceof RegisteredDevicesEvent) {
         RegisteredDevicesEvent rde = (RegisteredDevicesEvent) e;

         // Switch on event sub type
         switch (rde.getEventSubType()) {
            case 0: // Devices that have been registered
               m_drd.setDevicesThatHaveBeenRegistered((Vector) rde.getInfo());
               // Disturb wait method
               synchronized (this) {
                  notify();
               }
               break;
            case 1: // Devices that have not been registered
               m_drd.setDevicesThatHaveNotBeenRegistered((Vector) rde.getInfo());
               // Disturb wait method
               synchronized (this) {
                  notify();
               }
                break;
            case 2:
               // Disturb wait method
               synchronized (this) {
                  notify();
               }
                break;
            case 3:
 			   // Disturb wait method
               synchronized (this) {
                  notify();
               }
                break;
         }
      }else if (e instanceof ContactInformationEvent) {
         // The field is written before notify, so the waiting thread reads it after wait()
         // returns.
         ContactInformationEvent cie = (ContactInformationEvent) e;
         //Gets the contact information from the event
         m_contactInformation = (DRContactInformation) cie.getInfo();
         synchronized (this) {
            //Notify that we have received it.
            notify();
         }
      }else if (e instanceof DeviceRegistrationEvent) {
         // Checked before the DeviceRegistrationBaseEvent branch, so a DeviceRegistrationEvent
         // never reaches that branch. Processing moves to the event thread because it shows
         // dialogs and changes the send dialog.
         javax.swing.SwingUtilities.invokeLater(
            new Runnable() {
               public void run() {
                  processDeviceRegistrationEvent(e);
               }
            }
         );
      }else if (e instanceof DeviceRegistrationBaseEvent) {
            javax.swing.SwingUtilities.invokeLater(
            new Runnable() {
               public void run() {
                  processDeviceRegistrationBaseEvent(e);
               }
            }
         );
      }
   }

   /**
    * This processes all of the <code>DeviceRegistrationEvent</code> events.
    */
   private void processDeviceRegistrationEvent(ServerEvent e) {
       DeviceRegistrationEvent dre = (DeviceRegistrationEvent) e;
       // Subtype 0 is the connect result, 1 the send result and 2 the wait for the server's
       // response. In every stage result 1 means success and 2 cancelled. getInfo must hold a
       // RegistrationEvent, or this cast throws.
       RegistrationEvent re = (RegistrationEvent)dre.getInfo();

       switch (dre.getEventSubType()) {

         // Connect to the registration server
         case 0:
            // The send dialog exists only after wizardFinished, so events arriving earlier are
            // ignored.
            if (m_drSendDlg != null) {
                int result = re.getResult();


               ResourceHandler bundle =
                  ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegSend");

                // Process result
               switch (result) {
                  // Success
                  case 1:
                     // A successful connect chains straight into sending. The send result comes
                     // back as subtype 1.
                     try {
                        m_dri.sendRegistrationData(this);
                     } catch (ServerException se) {
                        showSendFailure();
                        break;
                     }
                     m_drSendDlg.setTextSending();
                     break;

                  // Cancelled
                  case 2:
                     m_drSendDlg.setVisible(false);
                     OptionPane.showMessageDialog(m_drd.getFrame(), bundle.get("IDS_LABEL_Cancel", APP_NAME),
                                                bundle.getString("IDS_Cancel"),
                                                JOptionPane.INFORMATION_MESSAGE);
                     break;

                  // Error connecting
                  case 3:
                     m_drSendDlg.setVisible(false);
                     OptionPane.showMessageDialog(m_drd.getFrame(),
                                                bundle.get("IDS_LABEL_ErrorConnecting", APP_NAME),
                                                bundle.getString("IDS_TITLE_ErrorMessage"),
                                                JOptionPane.ERROR_MESSAGE);
                     break;

                  // Unhandled Error
                 default:
                    showSendFailure();
                    break;
                 }
            }
            break;

            //
            // Registration data sent, process result
            //
            case 1:
               if (m_drSendDlg != null) {
                  // The send dialog is hidden for every send result, before any message is shown.
                  m_drSendDlg.setVisible(false);
                  int result = re.getResult();


                  ResourceHandler bundle =
                     ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegSend");
                  switch (result) {
                     // Success
                     case 1:
                        OptionPane.showMessageDialog(m_drd.getFrame(),
                                                     bundle.getString("IDS_LABEL_Sent"),
                                                     JOptionPane.INFORMATION_MESSAGE);
                        break;
                     // Cancelled
                     case 2:
                        OptionPane.showMessageDialog(m_drd.getFrame(),
                                                     bundle.get("IDS_LABEL_Cancel", APP_NAME),
                                                     bundle.getString("IDS_Cancel"),
                                                     JOptionPane.INFORMATION_MESSAGE);
                        break;
                     // Data incomplete
                     case 6:
                        OptionPane.showMessageDialog(m_drd.getFrame(),
                                                     bundle.get("IDS_LABEL_ErrorDataIncomplete", APP_NAME),
                                                     bundle.getString("IDS_TITLE_ErrorMessage"),
                                                     JOptionPane.ERROR_MESSAGE);
                        break;

                      // Server errors
                      case 7:
                      // Results 7 to 10 share one server error message.
                      case 8:
                      case 9:
                      case 10:
                        OptionPane.showMessageDialog(m_drd.getFrame(),
                                                     bundle.get("IDS_LABEL_ErrorServer",  APP_NAME),
                                                     bundle.getString("IDS_TITLE_ErrorMessage"),
                                                     JOptionPane.ERROR_MESSAGE);
                        break;

                      default:
                        OptionPane.showMessageDialog(m_drd.getFrame(),
                                                     bundle.get("IDS_LABEL_ErrorGeneral", APP_NAME),
                                                     bundle.getString("IDS_TITLE_ErrorMessage"),
                                                     JOptionPane.ERROR_MESSAGE);
                  }
               }
               break;

            // Waiting for response from the registration server
            case 2:
               if (m_drSendDlg != null) {
                  int result = re.getResult();
                  switch (result) {
                     // Success
                     case 1:
                        try {
                           // Success at this stage requests the server's response. A failure to
                           // send that request hides the send dialog and shows an error.
                           m_dri.getResponseFromServer(this);
                        } catch (ServerException se) {
                           showSendFailure();
                        }
                        break;

                     // Cancelled
                     case 2:
                        m_drSendDlg.setVisible(false);
                        ResourceHandler bundle =
                           ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegSend");
                        OptionPane.showMessageDialog(m_drd.getFrame(),
                                                     bundle.get("IDS_LABEL_Cancel", APP_NAME),
                                                     bundle.getString("IDS_Cancel"),
                                                     JOptionPane.INFORMATION_MESSAGE);
                        break;
                     default:
                        showSendFailure();
                        break;
                  }
               }
               break;
       }
   }

   /**
    * This process all of the <code>DeviceRegistrationBaseEvent</code> events
    */
   private void processDeviceRegistrationBaseEvent(ServerEvent e) {
      DeviceRegistrationBaseEvent drbe = (DeviceRegistrationBaseEvent) e;

      // Only type 4 is handled, and other types are ignored.
      switch (drbe.getType()) {

         // Cancellation result
         case 4:
            // A type 4 event must be a DeviceRegistrationCancelledEvent whose info is an Integer,
            // or these casts throw.
            DeviceRegistrationCancelledEvent drce = (DeviceRegistrationCancelledEvent) drbe;
            int result = ((Integer) drce.getInfo()).intValue();
            ResourceHandler bundle;
            // Result 0 shows a fixed English message and 2 the localised cancel message. Any other
            // result shows nothing.
            switch (result) {
               case 0:
                  bundle =
                     ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegSend");
                  OptionPane.showMessageDialog(m_drd.getFrame(),
                                               "Cancellation failed",
                                               bundle.getString("IDS_Cancel"),
                                               JOptionPane.INFORMATION_MESSAGE);
                  break;

               case 2:
                  bundle =
                     ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegSend");
                  OptionPane.showMessageDialog(m_drd.getFrame(),
                                               bundle.get("IDS_LABEL_Cancel", APP_NAME),
                                               bundle.getString("IDS_Cancel"),
                                               JOptionPane.INFORMATION_MESSAGE);
                  break;
            }
            break;
      }
   }
}
