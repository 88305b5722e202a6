package com.mivaro.mobile.yunxin.common.service.im.socket.core;

import com.google.gson.annotations.Expose;

/**
 * 数据包: 包头和包体, 以 JSON 收发
 */
public class Packet<T> {

    @Expose
    private Header head;

    @Expose
    private T body;

    /**
     * 是否已发出(不参与序列化)
     */
    private boolean send;

    public Packet() {
    }

    public Packet(Header head, T body) {
        this.head = head;
        this.body = body;
    }

    public Header getHead() {
        return head;
    }

    public void setHead(Header head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    @Override
    public String toString() {
        return "Packet{head=" + head + ", body=" + body + ", send=" + send + "}";
    }
}
