package com.eldetia.qiniu.auth;

import com.eldetia.qiniu.utils.IOnProcess;

/**
 * Base upload callback: subclasses must supply success and failure handling, while the progress,
 * init and pause hooks default to doing nothing.
 */
public abstract class CallRet implements IOnProcess {
	public abstract void onSuccess(byte[] response);

	public abstract void onFailure(Exception ex);

	@Override
	public void onProcess(long current, long total) {
	}

	public void onInit(int retCode){}
	public void onPause(Object o){}
}
