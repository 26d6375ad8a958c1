/*
 * Keeps recorded hits in insertion order in a public linked list under an optional string id; each
 * SetNextSound call appends one SingleSound.
 */
package com.quavevel.percushaker;

import java.util.LinkedList;
import java.util.List;

public class Track {
	public List<SingleSound> track = new LinkedList<SingleSound>();
	private String trackID;
	
	public void SetNextSound(float playedTime, int soundID) {
		track.add(new SingleSound(playedTime, soundID));
	}

	public String getTrackID() {
		return trackID;
	}

	public void setTrackID(String trackID) {
		this.trackID = trackID;
	}
}
