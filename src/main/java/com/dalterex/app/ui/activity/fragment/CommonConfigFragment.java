/*
 * Builds a scrolling vertical list from the "config_list" argument. All rows are created at once
 * when the view is bound, one two-line row per item. A tap on a row sends an ACTION_VIEW intent
 * for that item's url.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalterex.base.ui.fragment.AbsFragment;
import com.xiaojinzi.component.anno.FragmentAnno;

import java.util.List;

import app.soc.DownloadConnection;

/** A list of links (argument "config_list"): each row shows title and value, a tap opens its url. */
@FragmentAnno("fragment.common_config")
public class CommonConfigFragment extends AbsFragment {

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // The argument must be a Serializable List of DownloadConnection. requireArguments throws
        // when the fragment has no arguments bundle.
        for (DownloadConnection item : (List<DownloadConnection>) requireArguments().getSerializable("config_list")) {
            // Inflating without attaching lets the row take the list's layout params; the row is
            // added explicitly further down.
            View row = inflater.inflate(android.R.layout.simple_list_item_2, list, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(item.title);
            ((TextView) row.findViewById(android.R.id.text2)).setText(item.value);
            // The URI goes to whichever installed app handles ACTION_VIEW for it.
            row.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url))));
            list.addView(row);
        }
        return scrollView;
    }
}
