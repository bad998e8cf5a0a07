/*
 * Plain holder for one announcement: a time, a title and a body text (neirong), each a String read
 * and written through its getter and setter with no checks.
 */
package com.elnolor.com.activity;

/**
 * 公告（190103 应答 60 域中的一条）
 */
public class Gonggao {

    private String time;
    private String title;
    private String neirong;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }
}
