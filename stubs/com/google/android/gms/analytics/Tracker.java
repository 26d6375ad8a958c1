/*
 * Stand-in for Google Play services' analytics Tracker (play-services-analytics is served by no
 * registry here). It sends nothing anywhere: each hit is written to the log under the tag
 * "Tracker", so a run shows the screen views the app reports.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&cd", screenName);
		Log.i("Tracker", trackingId + " " + hit);
	}
}
