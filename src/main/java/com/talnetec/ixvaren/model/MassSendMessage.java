/*
 * Holds one mass-sent message that Gson fills from the server reply, with getters only.
 */
package com.talnetec.ixvaren.model;

/**
 * 一条群发消息。mtime 为 php 时间戳（秒）。
 */
public class MassSendMessage extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String title;

    private String content;

    /**
     * Seconds, so multiply by 1000 for Java milliseconds: 1700000000 becomes 1700000000000.
     */
    private long mtime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getMtime() {
        return mtime;
    }
}
