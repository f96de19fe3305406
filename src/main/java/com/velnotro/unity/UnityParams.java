package com.velnotro.unity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * The parameters of a call between Unity and Android, as one JSON object.
 */
public class UnityParams {
	private final JSONObject json;

	public UnityParams(Map<String, Serializable> params) {
		this(new JSONObject(params));
	}

	private UnityParams(JSONObject json) {
		this.json = json;
	}

	/**
	 * A string that is not a JSON object logs errorMessage and gives empty params.
	 */
	public static UnityParams parse(String paramsString, String errorMessage) {
		try {
			return new UnityParams(new JSONObject(paramsString));
		} catch (JSONException | NullPointerException e) {
			Log.e(WayiUnityInterface.TAG, errorMessage);
			return new UnityParams(new JSONObject());
		}
	}

	public boolean hasString(String name) {
		return json.opt(name) instanceof String;
	}

	public String getString(String name) {
		return json.optString(name);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
