/*
 * Plays queued audio chunks on a worker thread. AudioPlayStart and AudioPlayStop run under the
 * instance lock and flip the volatile playing flag. The worker polls the CustomBuffer while that
 * flag holds, then stops and releases its own AudioTrack.
 */
package com.GARLATO.activity.more.camera.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays the camera's PCM (8 kHz, mono, 16-bit) queued in a CustomBuffer on an AudioTrack, from its own thread. */
public class AudioPlayer {
	private static final int SAMPLE_RATE = 8000;
	private final CustomBuffer buffer;
	private volatile boolean playing = false;
	private Thread thread;

	public AudioPlayer(CustomBuffer buffer) {
		this.buffer = buffer;
	}

	public boolean isAudioPlaying() {
		return playing;
	}

	public synchronized boolean AudioPlayStart() {
		if (playing)
			return true;
		playing = true;
		thread = new Thread(new Runnable() {
			public void run() {
				play();
			}
		});
		thread.start();
		return true;
	}

	public synchronized void AudioPlayStop() {
		if (!playing)
			return;
		playing = false;
		try {
			// Waits at most one second for the worker to leave its loop and release the track.
			thread.join(1000);
		} catch (InterruptedException e) {
		}
		thread = null;
	}

	private void play() {
		int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 3200) * 2, AudioTrack.MODE_STREAM);
		try {
			track.play();
			while (playing) {
				CustomBufferData d = buffer.RemoveData();
				if (d == null) {
					// Sleeping 10 ms on an empty queue keeps the loop from spinning while it waits
					// for data or for playing to go false.
					Thread.sleep(10);
					continue;
				}
				track.write(d.data, 0, Math.min(d.head.length, d.data.length));
			}
			track.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			track.release();
		}
	}
}
