/*
 * Pairs a display name with a sound resource id and an image id; getters return the int ids boxed
 * as Integer.
 */
package com.quavevel.percushaker;

public class Instrument {

	private String name;
	private int soundID;
	private int imageID;
	
	Instrument(String name, int soundID, int imageID) {
		this.name = name;
		this.soundID = soundID;
		this.imageID = imageID;
	}
	
	public String GetName() {
		return name;
	}
	
	public Integer GetSoundID() {
		return soundID;
	}
	
	public Integer GetImageID() {
		return imageID;
	}
}
