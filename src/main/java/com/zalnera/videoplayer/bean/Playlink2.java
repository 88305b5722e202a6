/*
 * Serializable holder for one link's id, title, timing values and list of javax.xml.transform
 * Source objects.
 */
package com.zalnera.videoplayer.bean;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.transform.Source;

public class Playlink2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	public double duration;
	public double start_point;
	public double end_point;
	private String title;
	/**
	 * Starts as an empty list; setSources replaces this reference rather than copying entries.
	 */
	public ArrayList<Source> sources = new ArrayList<Source>();

	public long getId() {
		return id;
	}

	public ArrayList<Source> getSources() {
		return sources;
	}

	public String getTitle() {
		return title;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSources(ArrayList<Source> sources) {
		this.sources = sources;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
