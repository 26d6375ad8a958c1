/*
 * One recorded hit: when it was played and which sound id, both fixed at construction.
 */
package com.quavevel.percushaker;

public class SingleSound {
	
	private float playedTime;
	private int soundID;
	
	SingleSound(float playedTime, int soundID) {
		this.playedTime = playedTime;
		this.soundID = soundID;
	}

	public float getPlayedTime() {
		return playedTime;
	}

	public int getSoundID() {
		return soundID;
	}

}
