package com.calvavex.wsd.tns.client.alerts.mechanisms;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plays any wav file sound that the system can handle. This used
 * Java Sound. 
 */
public class PlaySound
{
  /**
   * Global access to Logger
   */
  private static Logger s_logger =
    Logger.getLogger(PlaySound.class.getName());

  /**
   * Sets up the PlaySound and starts playing it.
   *
   * @param fileName is the wav file to play.
   * @throws FileNotFoundException if file played is not readable.
   * @throws IOException in the case of any problem.
   */
  public static void play(String fileName)
         throws IOException
  {
    File wavFile = new File(fileName);
    // canRead is false both for a missing file and for an unreadable one, and both cases are
    // reported as FileNotFoundException.
    if (!wavFile.canRead())
    {
      // Bail if the file does not exist.
      throw new FileNotFoundException("Wav file '"+fileName+"' not found");
    }
    
    AudioInputStream stream = null;
    Clip clipToClose = null;
    
    try
    {      
      // Get an audio input stream from the file
      stream =
        AudioSystem.getAudioInputStream(wavFile);
      
      // Get audio/input data line for this audio format
      DataLine.Info info =
        new DataLine.Info(Clip.class, stream.getFormat());
      
      // Create a clip  
      final Clip clip = (Clip)AudioSystem.getLine(info);
      clipToClose = clip;
      
      // Setup a listener to close the line when everything has been
      // played.
      LineListener listener = new LineListener()
      {
        public void update(LineEvent ev)
        {
          if (s_logger.isEnabledFor(Level.DEBUG))
          {
            s_logger.log(Level.DEBUG, ev);
          }

          // play returns as soon as start is called, so closing on STOP is what releases the line
          // once playback ends.
          if (ev.getType() == LineEvent.Type.STOP)
          {
            clip.close();
          }
        }
      };
      
      // Attach the listener
      clip.addLineListener(listener);
      
      // Open the stream and start playing it.
      clip.open(stream);
      // start returns at once, and playback continues after play has returned.
      clip.start();
      clipToClose = null;
    }
    catch (Exception e)
    {
      if (clipToClose != null)
      {
        clipToClose.close();
      }
      // Every failure while opening or starting playback, such as an unsupported format or
      // unavailable line, is reported as this IOException.
      throw new IOException("Wav file '"+fileName+"' cound not be played");
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          if (s_logger.isEnabledFor(Level.DEBUG))
          {
            s_logger.log(Level.DEBUG, e);
          }
        }
      }
    }
  }
}
