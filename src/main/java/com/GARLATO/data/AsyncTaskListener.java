/*
 * Callback that receives the String result of a finished background request.
 */
package com.GARLATO.data;

abstract public interface  AsyncTaskListener {
	public abstract void onTaskComplete(String result);
}
