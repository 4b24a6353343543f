/*
 * Simulates an import for the test harness: ten steps 500 ms apart report counts 1 to 10 to the
 * progress dialog, then finished closes it, and sleep failures are ignored.
 */
package com.calvavex.wsd.tns.client.dialogs.importdevices;

 class ProgressUpdateThread extends Thread{

     private final ImportDevicesProgressDlg progressDlg;
     ProgressUpdateThread(ImportDevicesProgressDlg progressDlg){
        this.progressDlg = progressDlg;
     }

    public void run(){
        for(int i=0; i<10; i++){
            try{
                Thread.sleep(500L);
            }
            catch(Exception ex){
            }
            progressDlg.updateNumDevices(i+1);
        }
        progressDlg.finished();
    }
}
