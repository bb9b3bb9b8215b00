package com.eldetia.coolseries;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app remembers of its user between starts, in the app's preferences.
 */
public class AccountInfoManager {
	private static final String PREFS = "account_info";
	private static final String KEY_UPDATE_BVRS = "update_bvrs";

	private static AccountInfoManager instance = null;

	public static synchronized AccountInfoManager sharedManager() {
		if (instance == null) {
			instance = new AccountInfoManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return CoolSeries.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The version of the last update tip the user answered, "" when none. */
	public String getUpdateBvrs() {
		return prefs().getString(KEY_UPDATE_BVRS, "");
	}

	public void saveUpdateBrs(String bvrs) {
		prefs().edit().putString(KEY_UPDATE_BVRS, bvrs).commit();
	}
}
