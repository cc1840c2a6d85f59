package com.dalterex.app.core.modules.msger.model;

/** A feedback the user sends: issue type, catalog, phone id, contact and text. */
public class Feedback {

    public int type;
    public int catalog;
    public String imei;
    public int contactType;
    public String contact;
    public String content;
}
