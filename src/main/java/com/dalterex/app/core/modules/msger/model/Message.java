package com.dalterex.app.core.modules.msger.model;

/** A message from the cloud shown in the message list. */
public class Message {

    public Long id;
    public String title;
    public String des;
    public long time;
}
