package com.calvavex.wsd.tns.baseapiprivate.statusprogress;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressListenerInterface;
import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressProviderInterface;
import com.calvavex.wsd.tns.client.map.gui.CommandFrame;
import com.calvavex.wsd.tns.client.map.gui.StatusProgressModel;

//============================================================================
/**
*   Implementation of Status Progress Listener
*/
//============================================================================
public class BaseApi_StatusProgressListener
                    implements BaseApi_StatusProgressListenerInterface 
{
    //========================================================================
    //   < Instance Variables >
    //========================================================================
    private CommandFrame                           m_mainFrame;
    /**
     * One wrapper is created per listener and passed on every frame call, so the frame receives
     * the same object from add through remove.
     */
    private BaseApi_StatusProgressProviderCallbackHandler m_provider;

    //========================================================================
    //    < Construction >
    //========================================================================
    public BaseApi_StatusProgressListener(BaseApi_BVCFrameInterface mainFrame,
                                          BaseApi_StatusProgressProviderInterface provider) 
    {
        // The frame behind getJFrame() must be a CommandFrame. Any other type throws
        // ClassCastException here, at construction.
        m_mainFrame = (CommandFrame)mainFrame.getJFrame();
        m_provider  = new BaseApi_StatusProgressProviderCallbackHandler(provider);
    }

    //========================================================================
    //    < BaseApi_StatusProgressListenerInterface Implementation >
    //========================================================================

    //------------------------------------------------------------------------
    /**
    *   Adds the current Status Progress information as the visible
    *   Status Progress in the Status Bar.
    *   Returns true if this Status Progress information got added, 
    *   false otherwise.
    */
    public boolean addStatusProgress()
    {
        // The result comes straight from the frame. This class keeps no display state of its own.
        return m_mainFrame.addStatusProgress(m_provider);
    }
    
    //------------------------------------------------------------------------
    /**
    *   Shows the current Status Progress information as the visible
    *   Status Progress in the Status Bar.
    *   Returns true if this Status Progress information got displayed, 
    *   false otherwise.
    */
    public boolean showStatusProgress()
    {
        // This passes the same wrapper used in addStatusProgress, so the frame is asked about the
        // entry it already holds.
        return m_mainFrame.showStatusProgress(m_provider);
    }
    
    //------------------------------------------------------------------------
    /**
    *   Updates the Status Progress information to and displays this
    *   updated object as the visible Status Progress in the Status Bar.
    *   (If this Status Progress ended up getting replaced by some other Status Progress,
    *    it will get shown again once that other has finished.)
    *   If Status Progress is currently visible, updates the Status Progress information
    *   to and displays this updated object as the visible Status Progress in the 
    *   Status Bar.  
    *   (If this Status Progress was never added to the Status Bar,
    *              or if it was removed, nothing happens.)
    *   Returns true if the Status Progress information got updated and displayed,
    *   false otherwise.
    */
    public boolean updateStatusProgress(String stage, int value)
    {
        // A fresh model carrying both message and value is built on every call and handed to the
        // frame.
        StatusProgressModel statusProgress = new StatusProgressModel(stage, value);
        return m_mainFrame.updateStatusProgress(m_provider,statusProgress);
    }
    
    //------------------------------------------------------------------------
    /**
    *   Updates the current Status Progress information MessageOnly 
    *   to and displays this updated object as the visible Status Progress in the 
    *   Status Bar.  
    *   (If this Status Progress was never added to the Status Bar,
    *              or if it was removed, nothing happens.)
    *   Returns true if the Status Progress information got updated and displayed,
    *   false otherwise.
    * @param stage - new message to show for the status progress
    */
    public boolean updateStatusProgress(String stage)
    {
        // This model carries only the message, with no value supplied.
        StatusProgressModel statusProgress = new StatusProgressModel(stage);
        return m_mainFrame.updateStatusProgress(m_provider,statusProgress);
    }
    
    //------------------------------------------------------------------------
    /**
    *   Updates the current Status Progress information Value to and
    *   displays this updated object as the visible Status Progress in the 
    *   Status Bar.  
    *   (If this Status Progress was never added to the Status Bar,
    *              or if it was removed, nothing happens.)
    *   Returns true if the Status Progress information got updated and displayed,
    *   false otherwise.
    * @param value - new value to set the value of the progress bar, which is the percentage
    * 				 value in an enclosed set e.g. (30) would put "30%" in the progress bar  
    */
    public boolean updateStatusProgress(int value)
    {
        // There is no range check here. The value, e.g. 30, reaches the model unchanged.
        StatusProgressModel statusProgress = new StatusProgressModel(value);
        return m_mainFrame.updateStatusProgress(m_provider,statusProgress);
    }
    
    //------------------------------------------------------------------------
    /**
    *   Causes this Status Progress to no longer be displayed, hiding it,
    *   but keeps its Status Progress information for display again at 
    *   a later time.  AddStatusProgress() must NOT be called afterwards.
    *   Returns true if this process happened without errors, 
    *   false otherwise.
    */
    public boolean hideStatusProgress()
    {
        // The wrapper is the same instance, so the frame hides the entry added earlier rather than
        // a new one.
        return m_mainFrame.hideStatusProgress(m_provider);
    }
    
    //------------------------------------------------------------------------
    /**
    *   Causes this Status Progress no longer to exist, removing it,
    *   and deletes its Status Progress information for.  
    *   AddStatusProgress() may be called afterwards.
    *   Returns true if this process happened without errors, 
    *   false otherwise.
    */
    public boolean removeStatusProgress()
    {
        // After this call, addStatusProgress may register the same wrapper again.
        return m_mainFrame.removeStatusProgress(m_provider);
    }


}
