/*
 * Holder for the issue types that FeedbackNao.getFeedbackTypes fills into data.
 */
package com.dalterex.app.core.modules.msger.model;

import java.util.List;

public class IssueTypeList {

    public List<IssueType> data;
}
