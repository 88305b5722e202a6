package com.mivaro.smarthome.sqlite.dao;

/**
 * 草稿箱
 */

public class CommentDraft {
}
