/*
 * Wraps the cloud's feedback endpoints using the static CloudService helpers request, upload, json
 * and code. getFeedbackTypes turns the types reply into an IssueTypeList. addFeedback uploads
 * every attachment first and posts the feedback, with the returned file URLs, only if all uploads
 * succeed.
 */
package com.dalterex.app.core.modules.msger.db;

import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.msger.model.Feedback;
import com.dalterex.app.core.modules.msger.model.IssueType;
import com.dalterex.app.core.modules.msger.model.IssueTypeList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.dalterex.app.core.modules.cloud.service.CloudService.code;
import static com.dalterex.app.core.modules.cloud.service.CloudService.json;
import static com.dalterex.app.core.modules.cloud.service.CloudService.request;
import static com.dalterex.app.core.modules.cloud.service.CloudService.upload;

/** Feedback calls to the cloud; results are the server's codes (0 ok, -1 no reply). */
public class FeedbackNao {

    /** The issue types in the app's language, or null when the server cannot be reached. */
    public IssueTypeList getFeedbackTypes(boolean refresh) {
        // Only the language part of the current locale is sent, and refresh is passed to the
        // server unchanged.
        JSONObject rsp = request("/api/feedback/types", json("lang", ConfigMgr.appInfo.curLocale.getLanguage(), "refresh", refresh));
        if (code(rsp) != 0) {
            return null;
        }
        IssueTypeList list = new IssueTypeList();
        list.data = new ArrayList<>();
        JSONArray arr = rsp.optJSONArray("data");
        // A missing "data" array gives an empty list rather than null, so null from this method
        // only means a failed request.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            IssueType t = new IssueType();
            t.id = arr.optJSONObject(i).optLong("id");
            t.des = arr.optJSONObject(i).optString("des");
            list.data.add(t);
        }
        return list;
    }

    /**
     * With an empty path list no upload runs and only the add request is sent.
     */
    public int addFeedback(Feedback feedback) {
        return addFeedback(feedback, new ArrayList<>());
    }

    /** Uploads the attached files, then sends the feedback naming them. */
    public int addFeedback(Feedback feedback, List<String> paths) {
        JSONArray files = new JSONArray();
        for (String path : paths) {
            JSONObject rsp = upload("/api/feedback/file", new File(path));
            // The first failing upload ends the call with its code; later paths are not uploaded
            // and the feedback is not sent.
            if (code(rsp) != 0) {
                return code(rsp);
            }
            files.put(rsp.optJSONObject("data").optString("url"));
        }
        return code(request("/api/feedback/add", json("type", feedback.type, "catalog", feedback.catalog,
                "imei", feedback.imei, "contactType", feedback.contactType, "contact", feedback.contact,
                "content", feedback.content, "files", files)));
    }
}
