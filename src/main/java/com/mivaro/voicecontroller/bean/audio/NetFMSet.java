/*
 * Adds image, anchor and album strings, each with a plain getter and setter, to an AudioInfoList
 * typed on NetFMInfo.
 */
package com.mivaro.voicecontroller.bean.audio;

public class NetFMSet extends AudioInfoList<NetFMInfo> {

  private String img;

  private String anchor;
  private String album;

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getAnchor() {
    return anchor;
  }

  public void setAnchor(String anchor) {
    this.anchor = anchor;
  }

  public String getAlbum() {
    return album;
  }

  public void setAlbum(String album) {
    this.album = album;
  }
}
