/*
 * Shows the feedback categories from the messaging module's feedback store as a sorted list, and
 * each row opens AppFeedbackActivity with that category's id as the "type" extra. When the store
 * returns no categories, the form opens directly with type 1 and this screen closes itself, so the
 * user skips the list. The adapter and view holder are inner classes that read issueTypes and call
 * openFeedback on the enclosing activity.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.model.IssueType;
import com.dalterex.app.core.modules.msger.model.IssueTypeList;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.StringUtils;

/**
 * 反馈选项
 */
@RouterAnno(host = "app", path = "app_feedback")
public class AppFeedbackOptionActivity extends AbsActionbarActivity {
  private RecyclerView recyclerView;
  /**
   * Starts as an empty list so the adapter count is valid before loading; it is replaced by the
   * loaded list only when that list has entries.
   */
  private List<IssueType> issueTypes = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_feedback_option);
    setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
    initRecyclerView();
    loadIssueTypes();
  }

  private void initRecyclerView() {
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  private void loadIssueTypes() {
    FeedbackNao fNao = DalterexSDK.getModule(MsgerService.class).feedbackNao;
    // Called directly in onCreate, on the UI thread, before any list is shown.
    IssueTypeList types = fNao.getFeedbackTypes(false);
    if (types != null && types.data != null && !types.data.isEmpty()) {
      issueTypes = types.data;
      // Sorted by IssueType's natural ordering before the adapter is attached, so row positions
      // follow that order.
      Collections.sort(issueTypes);
      recyclerView.setAdapter(this.new IssueAdapter());
    } else {
      // When the result, its data or the list is empty, the form opens with type 1 and this screen
      // is closed so Back does not return to an empty list.
      openFeedback(1);
      this.finish();
    }
  }

  private void openFeedback(int type) {
    // Only "type" is passed, so AppFeedbackActivity falls back to catalog 0 and shows the issue
    // wording.
    Intent feedbackIntent = new Intent(this, AppFeedbackActivity.class);
    feedbackIntent.putExtra("type", type);
    startActivity(feedbackIntent);
  }

  private class IssueAdapter extends RecyclerView.Adapter<IssueViewHolder> {

    private int itemHeight;

    IssueAdapter() {
      // Row height is read once per adapter and applied to every row created in
      // onCreateViewHolder.
      this.itemHeight = getResources().getDimensionPixelSize(R.dimen.dp_56);
    }

    @NonNull
    @Override
    public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Rows are built in code rather than inflated, at full width and a fixed height.
      ConfigTableView itemView = new ConfigTableView(parent.getContext());
      ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
      itemView.setLayoutParams(lps);
      itemView.setBackgroundResource(R.drawable.row_selector_bg_radius0);
      itemView.setNextIcon(getDrawable(R.drawable.common_btn_next));
      return new IssueViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull IssueViewHolder issueViewHolder, int pos) {
      issueViewHolder.bind(issueTypes.get(pos), pos);
    }

    @Override
    public int getItemCount() {
      return issueTypes.size();
    }
  }

  private class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private IssueType issue;
    private int position;

    private IssueViewHolder(@NonNull ConfigTableView configTableView) {
      super(configTableView);
      configTableView.setOnClickListener(this);
    }

    void bind(IssueType issue, int position) {
      this.issue = issue;
      // ConfigTableView's name text shows the issue description.
      this.position = position;
      ((ConfigTableView)(this.itemView)).setName(issue.des);
    }

    @Override
    public void onClick(View v) {
      // The issue bound most recently decides the type, since holders are reused as rows scroll.
      openFeedback((int) this.issue.id);
    }
  }
}
