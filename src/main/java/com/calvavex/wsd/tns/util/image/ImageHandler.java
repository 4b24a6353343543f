package com.calvavex.wsd.tns.util.image;

import com.sun.jimi.core.Jimi;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JPanel;

public class ImageHandler 
{
    private final static String BMP_FILE_EXTENSION = ".bmp";

    /**
     * ImageHandler의 인스턴스
     */
    private static ImageHandler s_instance = null;

    /**
     * 이미지를 읽어들이기 위한 더미(dummy)패널
     */
    private JPanel m_dummyPanel;

    /**
     * 이 클래스의 인스턴스를 얻는다.
     * 
     * @return ImageHandler의 인스턴스
     */
    public static ImageHandler getInstance()
    {
        // Created on first use; every later call returns the same instance.
        if(s_instance == null) {
            s_instance = new ImageHandler();
        }
        return s_instance;
    }

    /**
     * 생성자
     */
    private ImageHandler()
    {
         // Never displayed. It only supplies the Component that MediaTracker requires.
         m_dummyPanel = new JPanel();
    }

    /**
     * 파일로부터 이미지를 읽어들이는 메서드
     * 
     * @param fileAndPath
     * @return
     */
    public Image loadImage(String fileAndPath)
    {
        // The check is case-sensitive, so "PHOTO.BMP" goes through Toolkit, not Jimi. A null path
        // throws NullPointerException.
        if(fileAndPath.endsWith(BMP_FILE_EXTENSION)) {
            return loadWindowsBitmap(fileAndPath);
        } 
        else {
            return loadImageFromFile(fileAndPath);
        }
    }

    /**
     * 파일로부터 이미지를 읽어들인다.
     * 
     * @param fileAndPath
     * @return
     */
    private Image loadImageFromFile(String fileAndPath)
    {
        Image image = Toolkit.getDefaultToolkit().createImage(fileAndPath);
        
        // load image synchronously
        MediaTracker tracker = new MediaTracker(m_dummyPanel);
        tracker.addImage(image, 0);
        try {
            // Blocks until the image finishes, errors or is aborted. An interrupt ends the wait
            // early, and the status check below then yields null.
            tracker.waitForAll();
        } catch (InterruptedException iex) { /* loading interrupted */ Thread.currentThread().interrupt(); };
        
        // Returns null when loading failed or did not complete.
        return(tracker.statusAll(false) == MediaTracker.COMPLETE ? image : null);
    }

    /**
     * 파일로부터 윈도우 비트맵을 읽어들인다.
     * 
     * @param fileAndPath
     * @return
     */
    private Image loadWindowsBitmap(String fileAndPath)
    {
        return(Jimi.getImage(fileAndPath, 6));
    }
}
