package com.GARLATO.activity.more.camera.utils;

import java.util.LinkedList;

/** Thread-safe FIFO of audio chunks: the SDK callback adds, AudioPlayer's thread takes. */
public class CustomBuffer {
	private final LinkedList<CustomBufferData> list = new LinkedList<CustomBufferData>();

	public synchronized void addData(CustomBufferData data) {
		list.addLast(data);
	}

	/** The oldest chunk, or null when empty. */
	public synchronized CustomBufferData RemoveData() {
		return list.isEmpty() ? null : list.removeFirst();
	}

	public synchronized void ClearAll() {
		list.clear();
	}
}
