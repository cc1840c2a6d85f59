/*
 * Builds its screen in code as a vertical column: a centered title taken from the "title" extra on
 * top, and below it a frame that fills the rest of the height. On first creation it asks Router
 * for the fragment registered under the "key" extra, passes it the "args" bundle and adds it to
 * that frame.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.impl.Router;

/** Page that PageRouter opens: a title over the fragment registered under the "key" extra. */
public class FragmentHostActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 32, 0, 32);
        root.addView(title);
        FrameLayout container = new FrameLayout(this);
        // The frame needs this id because the fragment transaction below places the fragment by
        // container id.
        container.setId(R.id.content_layout);
        // A height of 0 with weight 1 lets the frame take all the height the title leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, Router.with(getIntent().getStringExtra("key"))
                    .putAll(getIntent().getBundleExtra("args")).navigate()).commit();
        }
    }
}
