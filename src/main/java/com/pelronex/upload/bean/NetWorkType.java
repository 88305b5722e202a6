package com.pelronex.upload.bean;

/**
 * Network types with fixed integer codes 1 to 5, read through getValue.
 */
public enum NetWorkType {
	WIFI(1),
	G4(2),
	G3(3),
	G2(4),
	PC(5);
	
	private int value;
	
	private NetWorkType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
