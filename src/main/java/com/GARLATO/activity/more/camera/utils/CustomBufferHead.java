package com.GARLATO.activity.more.camera.utils;

/** Header of one queued chunk: a start code tagging the chunk and the byte count of its data. */
public class CustomBufferHead {
	public int startcode;
	public int length;
}
