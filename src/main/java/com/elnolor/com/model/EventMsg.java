/*
 * Wraps one string as an event payload; getMsg() returns that same public field.
 */
package com.elnolor.com.model;

/**
 * EventBus 消息，info 为消息内容，如 "refresh_CardPacketFragment"。
 */
public class EventMsg {

    public String info;

    public EventMsg(String info) {
        this.info = info;
    }

    public String getMsg() {
        return info;
    }
}
