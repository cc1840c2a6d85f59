package com.dalterex.app.core.modules.msger.model;

/** A feedback issue type offered by the cloud, ordered by id. */
public class IssueType implements Comparable<IssueType> {

    public long id;
    public String des;

    @Override
    public int compareTo(IssueType o) {
        return Long.compare(id, o.id);
    }
}
