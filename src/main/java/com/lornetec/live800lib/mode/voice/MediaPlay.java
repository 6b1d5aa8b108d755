/*
 * Plays one audio file at a time through a single MediaPlayer that is created lazily and reused.
 * While it plays, the player holds transient audio focus, and it reports each start and stop to
 * the mp3Listener. startMp3 stops and resets any earlier playback and gives up focus before
 * loading the new path. Focus changes from the system then pause, stop or restart that same
 * player. Playback ends through completion or stopMp3: both give up focus and report a stop, and
 * stopMp3 also releases the player so the next startMp3 builds a fresh one.
 */
package com.lornetec.live800lib.mode.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.lornetec.live800lib.live800sdk.data.LIVChaterData;

import java.io.IOException;

/**
 * 音频播放
 */
public class MediaPlay implements AudioManager.OnAudioFocusChangeListener{
	
	/**
	 * Null until the first startMp3 and again after stopMp3 releases it.
	 */
	private MediaPlayer mp3 = null;
	AudioManager audioManager = null;
	mp3Listener listener = null;
	
	/**
	 * 初始化操作<br>
	 * 获取系统提供的音频管理服务
	 * AudioManager类对音频设置进行管理
	 */
	public MediaPlay(Context context,mp3Listener listener){
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.listener = listener;	
	}
	
	/** 
	 * 功能:是否正在播放音频 
	 */
	public boolean isPlaying(){
		return mp3 == null? false:mp3.isPlaying();
	}
	
	/**
	 * 功能:音频焦点发生变化时调用的方法 
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		// Expects mp3 to be set: focus is requested only inside startMp3, after the player exists.
		switch (focusChange) {
		// 重新获得焦点，继续播放
		case AudioManager.AUDIOFOCUS_GAIN:
			if (!mp3.isPlaying()) {
				mp3.start();
				listener.onMp3Start();
			}
			break;
		// 长久失去焦点，停止播放
		case AudioManager.AUDIOFOCUS_LOSS:
			if (mp3.isPlaying()) {
				mp3.stop();
				listener.onMp3Stop();
			}
			break;
		// 暂时失去焦点，暂停播放
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (mp3.isPlaying()) {
				// Pause keeps the playback position, so a later focus gain resumes from the same
				// point.
				mp3.pause();
				listener.onMp3Stop();
			}
			break;
		// 暂时获得焦点，继续播放
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			if (!mp3.isPlaying()) {
				mp3.start();
				listener.onMp3Start();
			}
			break;
		// 失去焦点但可降低音量继续播放，不做处理
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			break;
		// 没有焦点，停止播放
		case AudioManager.AUDIOFOCUS_NONE:
			if (mp3.isPlaying()) {
				mp3.stop();
				listener.onMp3Stop();
			}
			break;

		}

	}

	/** 
	 * 功能:开始播放音频 
	 * @param path 播放路径
	 */
	public void startMp3(String path) {
		if (mp3 == null) {
			mp3 = new MediaPlayer();
			mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// MediaPlay.this is needed here because a bare this would be the anonymous
					// completion listener, not the focus listener that was registered.
					audioManager.abandonAudioFocus(MediaPlay.this);
					listener.onMp3Stop();
				}
			});
		} else {
			// Stop then reset returns the reused player to the idle state, where setDataSource is
			// allowed again.
			mp3.stop();
			mp3.reset();
			audioManager.abandonAudioFocus(this);
		}
		try {
			mp3.setDataSource(path);
			// prepare is synchronous, so the calling thread waits until the file is loaded.
			mp3.prepare();
			mp3.start();
			// 申请音频焦点
			audioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			listener.onMp3Start();
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			// On failure the listener is not told and no focus is requested, so the caller sees no
			// start event.
			Log.e("TAG", "播放音频出现错误" + LIVChaterData.getInstance().getErrorInfo(e));
			e.printStackTrace();
		}
	}
	
	
	
	/** 
	 * 功能:停止播放音频<br>
	 */
	public void stopMp3(){
		
		// Acts only while sound is playing, so a paused or finished player is left unreleased
		// here.
		if( mp3 != null &&  mp3.isPlaying()){
			mp3.stop();
			mp3.release();
			mp3 = null;
			// 放弃音频焦点
			audioManager.abandonAudioFocus(this);
			listener.onMp3Stop();
		}
	}

	/**
	 * 播放音频回调
	 */
	public interface mp3Listener {

		/** 
		 * 功能:开始播放音频 
		 */
		public void onMp3Start();

		/** 
		 * 功能:停止音频播放
		 */
		public void onMp3Stop();

	}
}
