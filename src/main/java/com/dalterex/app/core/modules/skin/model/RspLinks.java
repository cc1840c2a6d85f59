/*
 * Holds the cloud's resource links and looks one up by type. getLinkByType parses the stored JSON
 * again on each call, while getSDCardLink searches an object the caller already has. Both use
 * find, which returns the first link whose type matches, or null when the object, its list or a
 * match is missing.
 */
package com.dalterex.app.core.modules.skin.model;

import com.dalterex.app.core.fw.db.PreferenceStore;

import java.util.List;

import util.JsonUtils;

/** Resource links (help pages, SD-card help...) from the cloud, kept as JSON in preference "app_res_links_tagstring". */
public class RspLinks {

    public static final int TYPE_SDCARD = 7;

    public List<Link> links;

    public static class Link {
        public int type;
        public String url = "";
        public String content = "";
    }

    public static Link getSDCardLink(RspLinks rspLinks) {
        return find(rspLinks, TYPE_SDCARD);
    }

    public static Link getLinkByType(int type) {
        return find(JsonUtils.fromJson(RspLinks.class, PreferenceStore.getString("app_res_links_tagstring", "")), type);
    }

    private static Link find(RspLinks rspLinks, int type) {
        if (rspLinks == null || rspLinks.links == null) {
            return null;
        }
        for (Link link : rspLinks.links) {
            if (link.type == type) {
                return link;
            }
        }
        return null;
    }
}
