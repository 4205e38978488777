package com.GARLATO.activity.more.camera.utils;

/** One queued chunk: its header and its bytes. */
public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
