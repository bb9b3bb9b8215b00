package com.eldetia.qiniu.utils;

/**
 * Callback for progress, given as current and total counts, and for failure.
 */
public interface IOnProcess {
	public void onProcess(long current, long total);

	public void onFailure(Exception ex);
}
