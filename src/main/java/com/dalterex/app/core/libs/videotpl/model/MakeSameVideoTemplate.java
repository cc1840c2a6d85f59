package com.dalterex.app.core.libs.videotpl.model;

/** A cloud video template that a local clip can be made like ("make same"). */
public class MakeSameVideoTemplate {
    public String id;
}
