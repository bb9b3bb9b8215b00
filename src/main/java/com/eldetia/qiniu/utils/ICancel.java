package com.eldetia.qiniu.utils;

/**
 * Lets a caller cancel work, passing whether work already running may be interrupted.
 */
public interface ICancel {
	public boolean cancel(boolean mayInterruptIfRunning);
}
