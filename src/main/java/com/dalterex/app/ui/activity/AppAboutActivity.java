/*
 * Builds the app's About screen. It shows the app version, hides each optional row whose string
 * resource is empty, and sends taps on the remaining rows to a browser, the clipboard, email,
 * sharing, update checks or other screens. onCreate binds the views, creates the update handler
 * and then calls setupViews, which fills in text, sets visibility and attaches this activity as
 * the single click listener. onClick then picks an action from the tapped view's id. Two further
 * public handlers build lists of titled links and pass them to a shared list fragment through the
 * page router.
 */
package com.dalterex.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.soc.DownloadConnection;
import app.toast.ToastUtils;

import app.update.UpdateHandler;

import util.IoUtils;
import util.Logger;

import util.StringUtils;

import router.PageRouter;

import helper.AppLauncher;
import v8.ShareManager;

/**
 * Registers the activity with the component router under host "app" and path "app_about", so other
 * code can open it by that route.
 */
@RouterAnno(host = "app", path = "app_about")
public class AppAboutActivity extends AbsActionbarActivity implements View.OnClickListener {
    /**
     * Log tag, used by the share branch's logging.
     */
    public static final String TAG = AppAboutActivity.class.getSimpleName();

    public TextView versionText;
    public ConfigTableView feedbackView;

    /**
     * The four extension rows are shown only when their value string is non-empty; tapping an info
     * row copies its value, and tapping a link row opens a URL.
     */
    public ConfigTableView extendInfo0View;
    public ConfigTableView extendInfo1View;
    public ConfigTableView extendLink0View;
    public ConfigTableView extendLink1View;

    /**
     * Built from this activity in onCreate; the update branch of onClick calls it without a null
     * check.
     */
    public UpdateHandler deviceUpdater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);
        // The second argument is true whenever the status_bar_black string is non-empty, so it is
        // the string's presence, not its content, that picks the style.
        setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
        feedbackView = findViewById(R.id.app_about_feedback);
        extendInfo0View = findViewById(R.id.app_about_extend_info_0);
        extendInfo0View.setVisibility(StringUtils.isEmpty(getString(R.string.app_info_value_0)) ? View.GONE : View.VISIBLE);
        extendInfo1View = findViewById(R.id.app_about_extend_info_1);
        extendInfo1View.setVisibility(StringUtils.isEmpty(getString(R.string.app_info_value_1)) ? View.GONE : View.VISIBLE);
        extendLink0View = findViewById(R.id.app_about_extend_link_0);
        // Visibility of the link rows comes from the app_link_value_* strings, but onClick opens
        // the app_link_url_* strings, so a visible row opens whatever the matching url string
        // holds.
        extendLink0View.setVisibility(StringUtils.isEmpty(getString(R.string.app_link_value_0)) ? View.GONE : View.VISIBLE);
        extendLink1View = findViewById(R.id.app_about_extend_link_1);
        extendLink1View.setVisibility(StringUtils.isEmpty(getString(R.string.app_link_value_1)) ? View.GONE : View.VISIBLE);
        versionText = findViewById(R.id.app_version_text);
        deviceUpdater = new UpdateHandler(this);
        // setupViews reads every field assigned above, so it must stay after the findViewById
        // calls.
        setupViews();
    }

    private boolean onIcpCodeLongClick(View v) {
        copyToClipboard(getString(R.string.tips_icp_code));
        // Returning true consumes the long press, so Android does not deliver the click when the
        // finger lifts: the ICP code is copied without opening the registration site.
        return true;
    }

    /**
     * Puts the string on the system clipboard as plain text labelled "text" and confirms with a
     * long toast; the weibo row, the extension info rows and the ICP long press all use it.
     */
    public final void copyToClipboard(String str) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", str);
        manager.setPrimaryClip(clipData);
        showLongToastText(getString(R.string.comm_msg_copy_success));
    }

    public final void setupViews() {
        // The version text comes from the shared ConfigMgr.appInfo.
        versionText.setText(ConfigMgr.appInfo.appVersion);
        findViewById(R.id.app_about_grade).setVisibility(View.GONE);
        // Each contact row is hidden when its string is empty; its click listener is still
        // attached below, but a GONE view gets no taps.
        if (StringUtils.isEmpty(getString(R.string.app_website))) {
            findViewById(R.id.app_about_website).setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(getString(R.string.app_email))) {
            findViewById(R.id.app_about_email).setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(getString(R.string.app_weibo))) {
            findViewById(R.id.app_about_weibo).setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(getString(R.string.app_wechat))) {
            findViewById(R.id.app_about_wechat).setVisibility(View.GONE);
        }
        // The QR-code share row is offered only in the Viidure app mode and is hidden in every
        // other mode.
        if (DalterexSDK.appMode != AppMode.Viidure) {
            findViewById(R.id.app_about_share).setVisibility(View.GONE);
        }

        // A non-null result means the update service already knows of a newer app version; the row
        // then shows that version string with a "new" flag icon, and otherwise keeps its layout
        // defaults.
        Version newVersion = DalterexSDK.getModule(UpdateService.class).getNewAppVersion();
        if (newVersion != null) {
            ConfigTableView updateView = findViewById(R.id.app_about_update);
            updateView.setText(newVersion.getVersion());
            updateView.setFlagIcon(getDrawable(R.drawable.more_icon_version_new));
        }

        // Locale.toString gives forms such as "zh_CN" or "zh_CN_#Hans", and both pass this check;
        // locales such as "zh_TW" or "en_US" hide the joining text and the service-terms link,
        // which leaves only the privacy link.
        if (!ConfigMgr.appInfo.curLocale.toString().startsWith("zh_CN")) {
            findViewById(R.id.app_and_text).setVisibility(View.GONE);
            findViewById(R.id.app_service_text).setVisibility(View.GONE);
        }
        findViewById(R.id.app_about_grade).setOnClickListener(this);
        findViewById(R.id.app_about_website).setOnClickListener(this);
        findViewById(R.id.app_about_email).setOnClickListener(this);
        findViewById(R.id.app_about_weibo).setOnClickListener(this);
        findViewById(R.id.app_about_wechat).setOnClickListener(this);
        findViewById(R.id.app_about_update).setOnClickListener(this);
        findViewById(R.id.app_about_share).setOnClickListener(this);
        findViewById(R.id.tv_icp_code).setOnClickListener(this);
        // The long press takes its own path, separate from the click registered just above.
        findViewById(R.id.tv_icp_code).setOnLongClickListener(this::onIcpCodeLongClick);
        extendInfo0View.setOnClickListener(this);
        extendInfo1View.setOnClickListener(this);
        extendLink0View.setOnClickListener(this);
        extendLink1View.setOnClickListener(this);

        findViewById(R.id.app_treaty_text).setOnClickListener(this);
        findViewById(R.id.app_service_text).setOnClickListener(this);
        feedbackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every row; an id not listed falls to default and does nothing.
        switch (v.getId()) {
            case R.id.app_about_update: {
                Device curDevice = DalterexSDK.getModule(CameraService.class).getDeviceOfCurWiFi();
                if (curDevice != null) {
                    // When a device is found on the current Wi-Fi, checkUpdate(false) runs only if
                    // hasDevUpdate reports an update for that device, and otherwise the
                    // network_conn_first toast is shown. With no device found, checkUpdate(true)
                    // runs instead.
                    if (deviceUpdater.hasDevUpdate(curDevice)) {
                        deviceUpdater.checkUpdate(false);
                    } else {
                        ToastUtils.showShortRes(R.string.network_conn_first);
                    }
                } else {
                    deviceUpdater.checkUpdate(true);
                }
                break;
            }
            case R.id.app_about_website: {
                openUrl(getString(R.string.app_website));
                break;
            }
            case R.id.app_about_email: {
                AppLauncher.sendEmail(this, getString(R.string.app_email));
                break;
            }
            case R.id.app_about_weibo: {
                copyToClipboard(getString(R.string.app_weibo));
                break;
            }
            case R.id.app_about_wechat: {
                Intent intent = new Intent(this, WechatPublicActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.app_about_share: {
                Logger.w(TAG, "share path:" + StorageMgr.APP_SHARE_PATH);
                // The existence check and the later share both build the path by joining
                // APP_SHARE_PATH and "qr_code.png" directly, so APP_SHARE_PATH has to end with a
                // separator.
                File downloadFile = new File(StorageMgr.APP_SHARE_PATH + "qr_code.png");
                // Copy the bundled QR code image out of the assets once so it can be shared
                if (!downloadFile.exists()) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = getAssets().open("qr_code.png");
                        fos = new FileOutputStream(downloadFile);
                        // Copies in 1024-byte chunks and writes only len bytes each time, because
                        // the last read is usually short: a 2500-byte image goes as 1024, 1024 and
                        // 452 bytes, and then read returns -1.
                        byte[] data = new byte[1024];
                        int len = 0;
                        while ((len = is.read(data)) != -1) {
                            fos.write(data, 0, len);
                        }
                    } catch (Exception e) {
                        // Remove any partial copy so a later tap retries, and skip sharing
                        downloadFile.delete();
                        Logger.w(TAG, "copy qr_code failed: " + e);
                        // This break leaves the switch and skips shareFile; the finally block
                        // still closes both streams before control leaves.
                        break;
                    } finally {
                        IoUtils.closeQuietly(is);
                        IoUtils.closeQuietly(fos);
                    }
                }
                // Reached when the file already existed or when the copy finished without an
                // exception.
                ShareManager.getInstance().shareFile(this, "com.dalterex.papago.provider", StorageMgr.APP_SHARE_PATH + "qr_code.png", ShareManager.SHARE_TYPE_IMG);
                break;
            }
            case R.id.tv_icp_code: {
                // Opens the fixed registration-lookup address; the long press copies the code
                // instead.
                openUrl("https://beian.miit.gov.cn");
                break;
            }
            case R.id.app_about_extend_info_0: {
                copyToClipboard(getString(R.string.app_info_value_0));
                break;
            }
            case R.id.app_about_extend_info_1: {
                copyToClipboard(getString(R.string.app_info_value_1));
                break;
            }
            case R.id.app_about_extend_link_0: {
                // Opens app_link_url_0, not the app_link_value_0 string that controlled whether
                // this row is visible.
                openUrl(getString(R.string.app_link_url_0));
                break;
            }
            case R.id.app_about_extend_link_1: {
                openUrl(getString(R.string.app_link_url_1));
                break;
            }
            case R.id.app_about_feedback: {
                Intent intent = new Intent(this, AppFeedbackOptionActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.app_treaty_text: {
                // An empty privacy_url falls back to the in-app policy screen with from_where 1.
                // The service link below opens the same screen with from_where 0, so that extra is
                // what tells the two entries apart.
                String url = getString(R.string.privacy_url);
                if (StringUtils.isEmpty(url)) {
                    Intent intent = new Intent(this, AppPolicyActivity.class);
                    intent.putExtra("from_where", 1);
                    startActivity(intent);
                } else {
                    openUrl(url);
                }
                break;
            }
            case R.id.app_service_text: {
                Intent intent = new Intent(this, AppPolicyActivity.class);
                intent.putExtra("from_where", 0);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    public final void openUrl(String url) {
        if (!url.startsWith("http") && !url.startsWith("tmall")) {
            url = "http://" + url;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Builds four regional entries, each with the same address as its value and its URL, and opens
     * the shared common_config fragment with the label_contact_agent title; the list travels in
     * the bundle under "config_list".
     */
    public void onContactAgent(View view) {
        Bundle bundle = new Bundle();
        final List<DownloadConnection> downloadConnections = new ArrayList<>();
        downloadConnections.add(new DownloadConnection().setTitle(getString(R.string.label_global)).setValue("https://www.vendor.example").setUrl("https://www.vendor.example").setType(1));
        downloadConnections.add(new DownloadConnection().setTitle("Japan").setValue("https://jp.vendor.example").setUrl("https://jp.vendor.example").setType(1));
        downloadConnections.add(new DownloadConnection().setTitle("Malaysia").setValue("https://my.vendor.example").setUrl("https://my.vendor.example").setType(1));
        downloadConnections.add(new DownloadConnection().setTitle("Taiwan").setValue("https://tw.vendor.example").setUrl("https://tw.vendor.example").setType(1));
        // The cast is needed because putSerializable takes a Serializable, which ArrayList is and
        // the List interface is not; the list was created as an ArrayList, so the cast cannot
        // fail.
        bundle.putSerializable("config_list", (ArrayList) downloadConnections);
        PageRouter.openFragment(this, "fragment.common_config", bundle, getString(R.string.label_contact_agent));
    }

    /**
     * Follows the same pattern as onContactAgent, but with six social-media entries that have an
     * empty value and only a URL, opened under the label_learn_more title.
     */
    public void onLearnMore(View view) {
        Bundle bundle = new Bundle();
        final List<DownloadConnection> downloadConnections = new ArrayList<>();
        downloadConnections.add(new DownloadConnection().setTitle("Facebook").setValue("").setUrl("https://www.facebook.com/vendorjp").setType(1));
        downloadConnections.add(new DownloadConnection().setTitle("Instagram").setValue("").setUrl("https://www.instagram.com/vendorjapan/").setType(1));
        downloadConnections.add(new DownloadConnection().setTitle("Twitter").setValue("").setUrl("https://twitter.com/VendorG").setType(1));
        downloadConnections.add(new DownloadConnection().setTitle("TikTok").setValue("").setUrl("https://www.tiktok.com/@vendortech").setType(1));
        downloadConnections.add(new DownloadConnection().setTitle("LinkedIn").setValue("").setUrl("https://www.linkedin.com/company/00000000/admin/feed/posts/").setType(1));
        downloadConnections.add(new DownloadConnection().setTitle("Youtube").setValue("").setUrl("https://www.youtube.com/@vendor").setType(1));
        bundle.putSerializable("config_list", (ArrayList) downloadConnections);
        PageRouter.openFragment(this, "fragment.common_config", bundle, getString(R.string.label_learn_more));
    }
}
