/*
 * Shows the storage-card error page of the camera settings. A format button hands a fixed code to
 * the owning CameraSettingActivity, and an optional hint and shop button are driven by a link read
 * from saved preferences. initWith must be called first, because initView and the click handlers
 * use cameraActivity.
 */
package com.dalterex.app.ui.activity.fragment.custom;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.skin.model.RspLinks;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.base.ui.fragment.AbsFragment;

import java.text.MessageFormat;

import app.toast.ToastUtils;

import util.JsonUtils;
import util.ViewUtils;

import helper.AppLauncher;

public class SettingSDCardFormatFragment extends AbsFragment {

    public CameraSettingActivity cameraActivity;
    public TextView formatButton;
    public TextView errorHint, goToButton;
    /**
     * Both start as empty strings, so the visibility check and the lower-casing in openStoreOrApp
     * still work when no link is stored.
     */
    public String url = "", content = "";

    public SettingSDCardFormatFragment initWith(CameraSettingActivity baseActivity) {
        super.init(baseActivity);
        cameraActivity = baseActivity;
        return this;
    }

    @Override
    public void initData() {
        // The link list is parsed from JSON kept in preferences; url and content change only when
        // a card link with non-empty content is found.
        RspLinks mRspLinks = JsonUtils.fromJson(RspLinks.class, PreferenceStore.getString("app_res_links_tagstring", ""));
        RspLinks.Link sdCardLink = RspLinks.getSDCardLink(mRspLinks);
        if (sdCardLink != null && !TextUtils.isEmpty(sdCardLink.content)) {
            url = sdCardLink.url;
            content = sdCardLink.content;
        }

        // The hint and the shop button are shown only when both url and content are non-empty.
        ViewUtils.setVisible(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(content), errorHint, goToButton);

        // Dereferences errorHint, so initView must already have found the views.
        errorHint.setText("App检测到存储卡异常或未插卡，建议您\n" +
                "1.检查卡槽\n" +
                "2.格式化卡\n" +
                "3.更换卡\n" +
                "4.前往购买行车记录仪专用卡\n" +
                "温馨提示:您当前连接的记录仪WIFI可能无法访问网络,跳转商城页面后,需要手动切换网络刷新");
    }

    @Override
    public void initView() {
        goToButton = findViewById(R.id.tv_go_to);
        formatButton = findViewById(R.id.tv_sdcard_format);
        errorHint = findViewById(R.id.tv_sdcard_error_hint);
        cameraActivity.setTitle(getString(R.string.setting_table_name_sdcard_format));
        bindClicks();
    }

    public final void bindClicks() {
        formatButton.setOnClickListener(this::onFormatClick);
        goToButton.setOnClickListener(this::openStoreOrApp);
    }

    private void onFormatClick(View view) {
        // The format action is left to the activity under the fixed code 101, with no row view
        // passed.
        cameraActivity.onSpecialItemClick(null, 101);
    }

    private void openStoreOrApp(View view) {
        // Up to three launches are tried, stopping at the first that succeeds: content with mode
        // 1003 when it contains the marker string in any letter case, then content with mode 1002,
        // then url with mode 1002.
        boolean opened = false;
        if (content.toLowerCase().contains("taobao")) { // 使用淘宝打开
            opened = AppLauncher.openApp(cameraActivity, "", content, 1003);
        }
        if (!opened) {
            opened = AppLauncher.openApp(cameraActivity, "", content, 1002);
        }
        opened = opened ? opened : AppLauncher.openApp(cameraActivity, "", url, 1002);

        // A toast appears only when every launch attempt has failed.
        if (!opened) {
            ToastUtils.showShort(MessageFormat.format(getString(R.string.comm_msg_uninstalled), ""));
        }
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sd_card_format, container, false);
    }

    @Override
    public void updateViews() {
        // A refresh request from the activity closes this page instead of redrawing it.
        cameraActivity.onBackPressed();
    }
}
