package com.mivaro.voicecontroller.bean.audio;

// 音效
public class SoundInfo extends AudioInfo {

}
