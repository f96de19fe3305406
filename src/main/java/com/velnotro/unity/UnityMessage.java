package com.velnotro.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Use this class to send a message to Unity.
 * <p>
 * Unity must be initialized before this will work. If Unity has not been initialized, the message will not be sent and
 * a message will be written to the log.
 * </p>
 * <p>
 * Usage:
 * <code>new UnityMessage("methodName").put("paramName", paramValue).send();</code>
 * </p>
 */
public class UnityMessage {
	private Map<String, Serializable> params = new HashMap<>();
	private String methodName;

	/**
	 * Creates a new UnityMessage.
	 * 
	 * @param methodName
	 *            the name of the method in Unity
	 */
	public UnityMessage(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * Puts a parameter with the given name and value.
	 * 
	 * @return this UnityMessage, used for call chaining
	 */
	public UnityMessage put(String name, Serializable value) {
		// Putting the same name again replaces the earlier value.
		params.put(name, value);
		return this;
	}

	/**
	 * Performs {@link #put(String, Serializable)} and {@link #send()}.
	 * 
	 * @param error
	 *            the error message to send
	 */
	public void sendError(String error) {
		// Any "error" value put earlier is overwritten.
		put("error", error);
		send();
	}

	/**
	 * Sends the message.
	 */
	public void send() {
		String paramsJsonString = new UnityParams(params).toString();
		try {
			UnityPlayer.UnitySendMessage(WayiUnityInterface.WAYI_UNITY_OBJECT, methodName, paramsJsonString);
		} catch (UnsatisfiedLinkError ignoreBecauseUnityNotInitialized) {
			Log.v(WayiUnityInterface.TAG, "message not send, Unity not initialized");
		}
	}
}
