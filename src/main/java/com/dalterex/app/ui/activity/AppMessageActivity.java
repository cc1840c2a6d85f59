/*
 * Lists the messages held by the messaging module, showing each one's title, description and a
 * relative timestamp, and a placeholder when there are none. The list reference is taken when the
 * activity is constructed and read directly by the adapter. findViews must run before initRecycler
 * because the adapter's count method toggles emptyView.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.msger.model.Message;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import java.util.List;

import tools.TimeFormatter;

public class AppMessageActivity extends AbsActionbarActivity {
  public static final String TAG = "AppMessageActivity";
  private RecyclerView recyclerView;
  private MessageAdapter adapter;
  /**
   * Read in the field initializer, before onCreate; the adapter indexes this same reference, so it
   * shows whatever the list holds whenever RecyclerView asks for the count.
   */
  private List<Message> messages = DalterexSDK.getModule(MsgerService.class).messages;
  private View emptyView;

  private View.OnClickListener itemClickListener = v -> {
    MessageViewHolder holder = (MessageViewHolder) v.getTag();
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_message);
    findViews();
    initRecycler();
  }

  private void findViews() {
    emptyView = findViewById(R.id.empty_message_layou);
    recyclerView = findViewById(R.id.app_msg_list);
  }

  private void initRecycler() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new MessageAdapter();
    recyclerView.setAdapter(adapter);
  }

  private class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder>{
    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View itemView = inflater.inflate(R.layout.msg_listitem_layout, parent, false);
      return new MessageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
      // Each count query also switches between the placeholder and the list, so emptyView must
      // already be bound when the adapter is attached.
      emptyView.setVisibility(messages.size() > 0 ? View.GONE : View.VISIBLE);
      return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder messageViewHolder, int pos) {
      messageViewHolder.bindData(messages.get(pos), pos);
    }
  }

  private class MessageViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView desView;
    private TextView timeView;
    private ImageView iconView;

    private Message message;
    private int position;

    private MessageViewHolder(@NonNull View itemView) {
      super(itemView);
      // The holder is stored as the view's tag so the shared itemClickListener can recover it from
      // the clicked view.
      itemView.setTag(this);
      itemView.setOnClickListener(itemClickListener);
      iconView = itemView.findViewById(R.id.iv_msg_icon);
      titleView = itemView.findViewById(R.id.tv_msg_title);
      desView = itemView.findViewById(R.id.tv_msg_des);
      timeView = itemView.findViewById(R.id.tv_msg_time);
    }

    private void bindData(Message message, int pos) {
      this.message = message;
      this.position = pos;
      titleView.setText(message.title);
      desView.setText(message.des);
      // The label is the "today" string plus formatTime when isDayWithOffset matches offset 0, the
      // "yesterday" string plus formatTime for offset -1, and otherwise the full date and time
      // from formatDateTime.
      if (TimeFormatter.isDayWithOffset(message.time, 0)) {
        timeView.setText(getString(R.string.date_comm_today) + " " + TimeFormatter.formatTime(message.time, true));
      } else if (TimeFormatter.isDayWithOffset(message.time, -1)) {
        timeView.setText(getString(R.string.date_comm_yesterday) + " " + TimeFormatter.formatTime(message.time, true));
      } else {
        timeView.setText(TimeFormatter.formatDateTime(message.time, true));
      }
    }
  }
}
