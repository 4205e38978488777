/*
 * Captures microphone audio as 16-bit mono PCM at 8000 Hz on a background thread and passes each
 * chunk read (up to 640 bytes) to the AudioRecordResult callback, which runs on that recording
 * thread. StartRecord sets the recording flag and starts a thread that runs record(). StopRecord
 * clears the flag and waits for that thread to end.
 */
package com.GARLATO.activity.others;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone as PCM (8 kHz, mono, 16-bit) on its own thread and hands each chunk to
 * AudioRecordResult.AudioRecordData.
 */
public class CustomAudioRecorder {
	private static final int SAMPLE_RATE = 8000;
	/**
	 * 640 bytes at 2 bytes per sample is 320 samples, and 320 / 8000 Hz is 0.04 s.
	 */
	private static final int CHUNK = 640; // 40 ms

	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len);
	}

	private final AudioRecordResult result;
	/**
	 * Written by StartRecord and StopRecord on the caller's thread and read by the loop on the
	 * recording thread, so it must be volatile for the loop to see the change.
	 */
	private volatile boolean recording = false;
	private Thread thread;

	public CustomAudioRecorder(AudioRecordResult result) {
		this.result = result;
	}

	public synchronized void StartRecord() {
		if (recording)
			return;
		recording = true;
		thread = new Thread(new Runnable() {
			public void run() {
				record();
			}
		});
		thread.start();
	}

	public synchronized void StopRecord() {
		if (!recording)
			return;
		recording = false;
		try {
			// Waits at most one second; the loop ends only after its current read or sleep
			// returns.
			thread.join(1000);
		} catch (InterruptedException e) {
		}
		thread = null;
	}

	private void record() {
		AudioRecord recorder = null;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK * 4));
			recorder.startRecording();
			long start = System.currentTimeMillis(), bytes = 0;
			while (recording) {
				byte[] buf = new byte[CHUNK];
				int n = recorder.read(buf, 0, CHUNK);
				if (n > 0) {
					result.AudioRecordData(buf, n);
					bytes += n;
				}
				// read blocks on a device; a source that returns at once is paced to real time (16000 bytes/s)
				long ahead = start + bytes * 1000 / (SAMPLE_RATE * 2) - System.currentTimeMillis();
				// For example, after 16000 bytes the expected time is 1000 ms; if only 200 ms have
				// passed, ahead is 800 and the thread sleeps 800 ms. With no data it sleeps at
				// least 20 ms instead of spinning.
				if (ahead > 0 || n <= 0)
					Thread.sleep(Math.max(ahead, 20));
			}
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing the flag here, even after a failure, lets a later StartRecord start a new
			// thread.
			recording = false;
			if (recorder != null)
				recorder.release();
		}
	}
}
