package com.eldetia.qiniu.auth;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONObjectRet extends CallRet {
	public abstract void onSuccess(JSONObject obj);

	/**
	 * The server answers JSON. An answer that is not JSON is a failure.
	 */
	@Override
	public void onSuccess(byte[] body) {
		JSONObject obj;
		try {
			obj = new JSONObject(new String(body, "UTF-8"));
		} catch (JSONException | java.io.UnsupportedEncodingException e) {
			onFailure(e);
			return;
		}
		onSuccess(obj);
	}
}
