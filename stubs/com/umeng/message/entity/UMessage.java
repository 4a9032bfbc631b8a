package com.umeng.message.entity;

/**
 * Stand-in for Umeng push's message, which is not served here.
 */
public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public int builder_id;
}
