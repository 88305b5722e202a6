package com.pelronex.upload.bean;

/**
 * Five resolution levels whose ordinals rise from 360p to 1080p.
 */
public enum VIDEO_RESOLUTION_TYPE {
	VIDEO_RESOLUTION_360P,
	VIDEO_RESOLUTION_480P,
	VIDEO_RESOLUTION_540P,	
	VIDEO_RESOLUTION_720P,
	VIDEO_RESOLUTION_1080P,		
}
