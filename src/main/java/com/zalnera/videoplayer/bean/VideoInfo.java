/*
 * Plain serializable record for one video entry, consumed by PlayItem in QUDIAN mode. It stores
 * identity, title, author, origin, description, web URL and duration, plus play, like and share
 * counts, per-viewer flags and a cursor id. Each private field has a plain getter and setter with
 * no checks or derived values.
 */
package com.zalnera.videoplayer.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A string, unlike the numeric vids that Video and PlayItem compare on.
	 */
	private String id;
	private double duration;
	private String from;
	private String author;
	private String title;
	private int play_count;
	private String description;
	private String web_url;
	/**
	 * These flags stay false until their setters run.
	 */
	private boolean liked_by;
	private boolean shared_by;
	private boolean marked_by;
	/**
	 * Counts are plain ints and stay 0 until set.
	 */
	private int liked_count;
	private int shared_count;
	private int liked_friends_count;
	private int shared_friends_count;
	private String cursor_id;

	public String getAuthor() {
		return author;
	}

	public String getCursor_id() {
		return cursor_id;
	}

	public String getDescription() {
		return description;
	}

	public double getDuration() {
		return duration;
	}

	public String getFrom() {
		return from;
	}

	public String getId() {
		return id;
	}

	public int getLiked_count() {
		return liked_count;
	}

	public int getLiked_friends_count() {
		return liked_friends_count;
	}

	public int getPlay_count() {
		return play_count;
	}

	public int getShared_count() {
		return shared_count;
	}

	public int getShared_friends_count() {
		return shared_friends_count;
	}

	/**
	 * PlayItem.generateTitle returns this as-is, so a null title gives a null display title.
	 */
	public String getTitle() {
		return title;
	}

	public String getWeb_url() {
		return web_url;
	}

	public boolean isLiked_by() {
		return liked_by;
	}

	public boolean isMarked_by() {
		return marked_by;
	}

	public boolean isShared_by() {
		return shared_by;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCursor_id(String cursor_id) {
		this.cursor_id = cursor_id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLiked_by(boolean liked_by) {
		this.liked_by = liked_by;
	}

	public void setLiked_count(int liked_count) {
		this.liked_count = liked_count;
	}

	public void setLiked_friends_count(int liked_friends_count) {
		this.liked_friends_count = liked_friends_count;
	}

	public void setMarked_by(boolean marked_by) {
		this.marked_by = marked_by;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public void setShared_by(boolean shared_by) {
		this.shared_by = shared_by;
	}

	public void setShared_count(int shared_count) {
		this.shared_count = shared_count;
	}

	public void setShared_friends_count(int shared_friends_count) {
		this.shared_friends_count = shared_friends_count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

}
