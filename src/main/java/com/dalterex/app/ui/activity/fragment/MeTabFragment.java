/*
 * Builds the "me" tab: it inflates the tab layout, shows or hides optional rows in initView
 * according to the active app mode and the configured link strings, and sends every row click
 * through a single onClick switch. Each click opens an activity, a web page, a PDF, an email or a
 * file report. Click listeners are attached only in initView, so rows do nothing until that has
 * run. The only field is the help row, which is hidden when no help link is configured.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.AppAboutActivity;
import com.dalterex.app.ui.activity.AppFeedbackOptionActivity;
import com.dalterex.app.ui.activity.AppMessageActivity;
import com.dalterex.app.ui.activity.AppSettingActivity;
import com.dalterex.app.ui.activity.VipServiceActivity;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import com.dalterex.web.ui.WebActivity;
import com.xiaojinzi.component.anno.FragmentAnno;

import java.util.Collections;

import app.oem.OemUtils;

import util.ViewUtils;

import util.StringUtils;

import t8.FileReportLauncher;

import helper.AppLauncher;

/**
 * Registers this fragment with the component router under the key "fragment.me", so it can be
 * looked up by that key.
 */
@FragmentAnno("fragment.me")
public class MeTabFragment extends BaseTabFragment implements View.OnClickListener {
    private View helpTv;

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup group) {
        // Passing false returns the inflated layout without attaching it to the group; the base
        // fragment places it.
        return inflater.inflate(R.layout.mine_tab_fragment_layout, group, false);
    }

    @Override
    public String getTitle() {
        // titleName is inherited from the base tab fragment and is not set here.
        return titleName;
    }

    @Override
    public void onTabFragmentAppear() {

    }

    @Override
    public void initView() {
        helpTv = findViewById(R.id.rl_help);
        // Hides the help row when its link resource is empty. The rl_help click case reads the
        // same resource, so the row never opens a blank address.
        if (StringUtils.isEmpty(getString(R.string.link_help))) {
            helpTv.setVisibility(View.GONE);
        }
        // The VIP row appears only in the joyhouse mode. Its visibility and its listener are set
        // together, so in other modes the row stays in its layout state with no listener.
        if (DalterexSDK.appMode == AppMode.joyhouse) {
            View vipServiceView = findViewById(R.id.rl_vip_service);
            vipServiceView.setVisibility(View.VISIBLE);
            vipServiceView.setOnClickListener(this);
        }
        // The comment and contact rows are shown and made clickable when the app mode is any one
        // of the three modes listed.
        if (OemUtils.isAnyAppMode(AppMode.peztio,AppMode.navycrest,AppMode.geqimo)) {
            View commentView = findViewById(R.id.rl_comment);
            commentView.setVisibility(View.VISIBLE);
            commentView.setOnClickListener(this);
            View rl_contact_us = findViewById(R.id.rl_contact_us);
            rl_contact_us.setVisibility(View.VISIBLE);
            rl_contact_us.setOnClickListener(this);
        }
        // The report-violation row is enabled only in the suichepai mode.
        if (DalterexSDK.appMode == AppMode.suichepai) {
            findViewById(R.id.rl_app_report_violation).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_app_report_violation).setOnClickListener(this);
        }

        // These rows get listeners in every app mode, unlike the mode-gated rows above.
        findViewById(R.id.rl_app_setting).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_help).setOnClickListener(this);
        findViewById(R.id.rl_msg).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        ViewUtils.setOnClickListener(this, findViewById(R.id.rl_online_chat));
        findViewById(R.id.rl_msg).setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. An id with no matching case does nothing.
        switch (v.getId()) {
            case R.id.rl_app_setting:
                startActivity(new Intent(getActivity(), AppSettingActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(getActivity(), AppAboutActivity.class));
                break;
            case R.id.rl_msg:
                startActivity(new Intent(getActivity(), AppMessageActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getActivity(), AppFeedbackOptionActivity.class));
                break;
            // The braces give this case's intent variable its own scope, so later cases can
            // declare another variable with the same name.
            case R.id.rl_comment: {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(R.string.lable_me_comment));
                intent.putExtra("web_url", getString(R.string.link_comment));
                startActivity(intent);
                break;
            }
            // Chooses the viewer by URL suffix after lowercasing. A link ending in ".PDF" becomes
            // ".pdf", matches, and goes to the PDF opener. Any other link is loaded in the web
            // activity.
            case R.id.rl_help: {
                String url = getString(R.string.link_help);
                if (url.toLowerCase().endsWith("pdf")) {
                    AppLauncher.openPdf(getActivity(), url);
                    break;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(R.string.lable_me_help));
                intent.putExtra("web_url", url);
                startActivity(intent);
                break;
            }
            case R.id.rl_online_chat:
                // Uses the same "title" and "web_url" extras as the other web cases, so
                // WebActivity reads all of them the same way.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(R.string.label_online_chat));
                intent.putExtra("web_url", getString(R.string.link_online_chat));
                startActivity(intent);
                break;
            case R.id.rl_vip_service:
                startActivity(new Intent(getActivity(), VipServiceActivity.class));
                break;
            case R.id.rl_contact_us:
                // The cast requires the host activity to be a BaseActivity; any other host would
                // throw ClassCastException here.
                AppLauncher.sendEmail((BaseActivity) getActivity(), getString(R.string.app_email));
                break;
            case R.id.rl_app_report_violation:
                // Starts the report flow with an empty file list.
                FileReportLauncher.launch(getActivity(), Collections.emptyList());
                break;
        }
    }
}
