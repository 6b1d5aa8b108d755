/*
 * Records microphone audio to an AMR-NB file at 8000 Hz, named from the current time inside the
 * record directory. startRecording creates the directory and file if needed, replaces any earlier
 * recorder, and then prepares and starts a new one. isSuccess turns true only after start returns.
 * stopRecord stops and releases the recorder, clearing isSuccess if the stop throws, and returns
 * that flag. Callers therefore read getFilePath and the result after stopping. getAmplitude can be
 * polled between the two calls and gives 0 when no recorder exists.
 */
package com.lornetec.live800lib.mode.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;

import com.lornetec.live800lib.live800sdk.config.ActivityDirectoryName;
import com.lornetec.live800lib.live800sdk.data.LIVChaterData;
import com.lornetec.live800lib.live800sdk.util.FileUtils;

import java.io.IOException;

/** 
 * 录音类
 */
public class MediaRecord {

	/**
	 * 8000 Hz is the sampling rate that AMR narrowband encodes.
	 */
	private final static int SAMPLE_RATE_IN_HZ = 8000;
	private MediaRecorder recorder = null;
	private Uri mUri = null;
	private String filePath = "";
	private boolean isSuccess = false;

	public double getAmplitude() {
		// getMaxAmplitude reports the peak since the previous call, so repeated polling gives
		// per-interval levels.
		if (recorder != null)
			return (recorder.getMaxAmplitude());
		else
			return 0;

	}

	/**
	 * 功能:获取录音文件路径<br>
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * 功能:判断录音文件是否生成成功<br>
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void startRecording(Context context) throws IOException {
		// Cleared first so that any exception thrown below leaves the flag false.
		isSuccess = false;
		// 判断文件目录是否存在，不存在则创建
		if (!FileUtils
				.isFileExist(ActivityDirectoryName.getRecordDirPath(context))) {
			FileUtils.creatSDDir(ActivityDirectoryName.getRecordDirPath(context));
		}
		// 拼接文件路径,并创建文件
		filePath = ActivityDirectoryName.getRecordDirPath(context) + "liv_"
				+ LIVChaterData.getInstance().getTime() + ".amr";
		

		// The absolute path of the file actually created replaces the built string and becomes the
		// recorder's output target.
		filePath = FileUtils.creatSDFile(filePath).getAbsolutePath();

		// A second start resets and releases the earlier recorder, in whatever state it is, before
		// a new one is built.
		if (recorder == null) {
			recorder = new MediaRecorder();
		} else {
			recorder.reset();
			recorder.release();
			recorder = null;
			recorder = new MediaRecorder();
		}

		// MediaRecorder needs this order: source, then format, then encoder and output file, all
		// before prepare and start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		recorder.setOutputFile(filePath);

		recorder.prepare();
		recorder.start();
		isSuccess = true;

	}

	/**
	 * 停止录音
	 */
	public boolean stopRecord() {
		if (this.recorder != null) {
			// Listeners are cleared before stop so no callback reaches this object while it tears
			// the recorder down.
			this.recorder.setOnErrorListener(null);
			this.recorder.setPreviewDisplay(null);
			// A failing stop, e.g. right after start, leaves no usable recording; release always
			// runs.
			try {
				recorder.stop();
			} catch (IllegalStateException e) {
				isSuccess = false;
			} catch (RuntimeException e) {
				isSuccess = false;
			} catch (Exception e) {
				isSuccess = false;
			}
			this.recorder.release();
			this.recorder = null;
		}

		// When no recorder exists, the flag from the last start or stop is returned unchanged.
		return isSuccess;

	}
}
