/*
 * Wraps an Android MediaPlayer to stream audio from a URL, with pause, resume, stop and a 30000 ms
 * skip. A background thread starts when playback begins or resumes. Once a second it reads the
 * position and duration and posts them to the caller's Handler as UPDATE_AUDIO_PROGRESS_BAR
 * messages. The volatile isAudioPlaying flag keeps that thread alive, and clearing it ends the
 * loop. The thread locks the instance while reading the player, as playOnline() and stop() do
 * while replacing or releasing it.
 */
package com.brideno.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class VidAppAudioPlayer {
	
	private static final String LOG_TAG = VidAppAudioPlayer.class.getName();
	
	private MediaPlayer mediaPlayer = null;
	private Handler audioProgressHandler = null;
	private Thread updateAudioPlayerProgressThread = null;
	/**
	 * The progress thread reads this without a lock, so it is volatile; false ends that thread's
	 * loop.
	 */
	private volatile boolean isAudioPlaying = false;
	private Context context;
	
	public static final String  KEY_AUDIO_CURRENT_POSITION  = "current_position";
	public static  final String KEY_AUDIO_DURATION = "duration";
	public static final int UPDATE_AUDIO_PROGRESS_BAR = 3;
	/**
	 * The skip distance is in milliseconds, the unit MediaPlayer uses for positions.
	 */
	private static final int FORWARD_SECONDS = 30000;
	
	public  VidAppAudioPlayer(Handler audioProgressHandler){
		context = context;
		this.audioProgressHandler = audioProgressHandler;
		
	}
	
	
	public synchronized void playOnline(String url){
		
		try 
		{
			// Any existing player is released first, so the null check below always builds a fresh
			// one.
			stopCurrentPlayAudio();
			if(mediaPlayer == null ){		
			    mediaPlayer = new MediaPlayer(); 
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
				mediaPlayer.setDataSource(url);
				// prepare() is synchronous, so this call blocks until the stream is ready to
				// start.
				mediaPlayer.prepare(); 
				mediaPlayer.start();  
				isAudioPlaying = true;
				
				//create the audio progress thread
				createAudioPlayerProgressThread();
			}
			
		} 
		catch (IOException e) 
		{
			Log.e(LOG_TAG,e.getMessage(),e);
			// On failure the half-built player is released and the flag and thread field are
			// reset, so a later call starts clean.
			if(mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isAudioPlaying = false;
			updateAudioPlayerProgressThread = null;
		}
	}
	
	public void pause()
	{
		if(mediaPlayer != null && isAudioPlaying)
		{
			mediaPlayer.pause();
			isAudioPlaying = false;
			// The running thread is not stopped here; it exits on its next check of the cleared
			// flag, and clearing the field lets resume() start a new one.
			updateAudioPlayerProgressThread = null;
		}	
	}
	
	public void resume()
	{
		if(mediaPlayer != null && !isAudioPlaying)
		{
			mediaPlayer.start();
			isAudioPlaying = true;
			
			createAudioPlayerProgressThread();
			
		}
	}
	
	public synchronized void stop()
	{
		if(mediaPlayer != null )
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			updateAudioPlayerProgressThread = null;
			isAudioPlaying = false;
		}
	}
	
	public void forward10(){
		if(mediaPlayer != null )
		{
			int currentPosition = mediaPlayer.getCurrentPosition();
			// For example, at 100000 of 120000 ms the target 130000 is past the end, so nothing
			// happens; at 50000 it seeks to 80000.
			int nextPosition = currentPosition + FORWARD_SECONDS;
			if (nextPosition <= mediaPlayer.getDuration()) // if there is still something to skip
			{
				mediaPlayer.seekTo(nextPosition);
			}
		}
		
	}
	
	/**
	 * Stops the current playing audio
	 */
	private void stopCurrentPlayAudio()
	{
		if(mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	
	/**
	 * Create the audio player progress thread
	 */
	private void createAudioPlayerProgressThread()
	{
		// create a thread that will get the update of the audio progress
		if(updateAudioPlayerProgressThread == null)
		{
			updateAudioPlayerProgressThread = new Thread()
			{	
				@Override
				public void run() 
				{
					try
					{
						while(isAudioPlaying)
						{
							//if the audio progress handler is not null
							if(audioProgressHandler != null)
							{
								//create the bundle
								Bundle bundleAudio = new Bundle();
								// Locking the instance keeps stop() and playOnline() from
								// releasing the player between the null check and the reads.
								synchronized(VidAppAudioPlayer.this)
								{
									if(mediaPlayer == null)
										break;
									bundleAudio.putInt(KEY_AUDIO_CURRENT_POSITION, mediaPlayer.getCurrentPosition());
									bundleAudio.putInt(KEY_AUDIO_DURATION, mediaPlayer.getDuration());
								}
								
								Message message = new Message();
								message.what = UPDATE_AUDIO_PROGRESS_BAR;
								message.setData(bundleAudio);
								audioProgressHandler.sendMessage(message);
								
								Thread.sleep(1000);
							}
						}
					}
					catch(InterruptedException ex)
					{
						Log.e(LOG_TAG,ex.getMessage(),ex);
					}
				}
			};
			
			updateAudioPlayerProgressThread.start();
		}
	}
	
	public boolean isAudioPlaying()
	{
		// This asks the player itself rather than the flag, so it turns false once playback
		// completes on its own.
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}
}
