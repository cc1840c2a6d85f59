/*
 * Hosts the home screen, a tab pager whose set of tabs depends on the app mode, switching tab
 * fragment callbacks and status bar style as pages are selected. onCreate builds the pager and tab
 * strip, shows a one-time notice dialog in one mode and language, registers a broadcast receiver
 * where supported and then attaches the page listener, which needs the tab strip already in place.
 * The permission flow created in initViewPager is started on each resume and receives permission
 * results. Back presses go first to the current tab fragment, then to a two-press exit check.
 */
package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.FragmentCommonTab;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.widget.buttomTab.HomePagerSlidingTabStrip;
import com.dalterex.app.ui.widget.viewpager.MyViewPager;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import com.xiaojinzi.component.anno.RouterAnno;

import java.util.ArrayList;
import java.util.List;

import app.soc.SocUtils;

import app.startup.ActivityStack;

import util.Logger;
import util.StringUtils;
import util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import component.AppComponent;

import app.update.PermissionFlow;

import utils.BrandUtils;

import navigation.LoginNavigator;

import app.oem.OemUtils;

import app.ui.DialogFactory;

import tabs.TabPagerAdapter;

import z7.TabProvider;

import dialog.ConfirmDialog;

@RouterAnno(host = "app", path = "main")
public class MainActivity extends AbsActionbarActivity {

    public HomePagerSlidingTabStrip tabStrip;

    /**
     * Filled by loadTabs and handed to the adapter; isTabLocked and onPageSelected check positions
     * against its size.
     */
    public final List<FragmentCommonTab> tabs = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;

    /**
     * Static flag set to true by exitActivity; nothing in this class clears it.
     */
    public static boolean isHasSwitchToBg;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    public long lastBackPressTime;

    /**
     * Kept so onDestroy can unregister the same receiver.
     */
    public BroadcastReceiver autonaviReceiver;
    /**
     * Request code checked in onActivityResult; a RESULT_OK under it marks the camera tab for
     * discovery.
     */
    public static final int KEY_ADD_DEV_PAGE = 2001;

    /**
     * Created in initViewPager, so onResume and onRequestPermissionsResult rely on onCreate having
     * run first.
     */
    public PermissionFlow permissionDelegate;

    /**
     * Used as the tab strip's click intercept. Returns true only in hfkeyr mode for the last tab
     * when an AccountService exists and reports no login, after starting the login screen; e.g.
     * with 4 tabs only position 3 is checked, and positions 0 to 2 or past the end return false.
     */
    private boolean isTabLocked(int position) {
        if (position >= tabs.size()) {
            return false;
        }

        // the last tab needs a logged-in account
        if (OemUtils.isAppMode(AppMode.hfkeyr)) {
            if (position == tabs.size() - 1) {
                AccountService ams = DalterexSDK.getModule(AccountService.class);
                if (ams != null) {
                    if (!ams.isLogon()) {
                        LoginNavigator.startLogin(this);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final void showBrandDialogAndRegisterReceiver() {
        if (OemUtils.isAppMode(AppMode.Viidure) && (BrandUtils.isSimplifiedChinese() || BrandUtils.isTraditionalChinese())) {
            // The flag is saved as true before the dialog opens, so the notice appears at most
            // once per install of the preferences.
            if (!PreferenceStore.get("show_lufengzhe_brand_changer_dialog_tagboolean", Boolean.FALSE).booleanValue()) {
                PreferenceStore.put("show_lufengzhe_brand_changer_dialog_tagboolean", Boolean.TRUE);
                // The message text follows the device language, simplified or traditional Chinese.
                String msg = BrandUtils.isSimplifiedChinese() ? "启明品牌强势升级为远航星，将持续推出更多实用、好玩的功能，敬请期待！":
                    "啟明品牌強勢陞級為遠航星，將持續推出更多實用、好玩的功能，敬請期待！"; // BrandUtils.isTraditionalChinese()
                ConfirmDialog dialog = DialogFactory.createNoticeDialog(this, msg,
                    "brand_change");
                dialog.setTitle(getString(R.string.lable_me_msg));
                dialog.setCancelText(getString(R.string.comm_btn_iknown));
                dialog.setOnCancelClickListener(v -> dismissDialog(dialog, v));
                dialog.show(this);
            }
        }

        if (SocUtils.isAutonaviSupported()) {
            // Answers each matching request broadcast with a reply broadcast carrying fixed device
            // description extras, this package name and a service action.
            autonaviReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("AUTONAVI_STANDARD_BROADCAST_SEND".equals(intent.getAction())) {
                        Logger.w(tag, "onReceive:" + intent.getAction());
                        Intent intent2 = new Intent("AUTONAVI_STANDARD_BROADCAST_RECV");
                        intent2.putExtra("KEY_TYPE", 12116);
                        intent2.putExtra("productName", "fullk80bsp");
                        intent2.putExtra("productModel", "k80bsp");
                        intent2.putExtra("cameraName", "RJAhd2053720A");
                        intent2.putExtra("cameraConnect", "AHD");
                        intent2.putExtra("cameraDisplay", "1024x600");
                        intent2.putExtra("imu", "");
                        intent2.putExtra("apkName", getPackageName());
                        intent2.putExtra("serviceAction",
                            "com.autonavi.amapauto.gdarcameraservice");
                        sendBroadcast(intent2);
                        Logger.w(tag, "send broadcast:" + "AUTONAVI_STANDARD_BROADCAST_RECV"
                                + ",apkName:" + getPackageName()
                                + ",serviceAction:" + "com.autonavi.amapauto.gdarcameraservice");
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("AUTONAVI_STANDARD_BROADCAST_SEND");
            registerReceiver(autonaviReceiver, filter);
        }
    }

    public final void loadTabs() {
        // Clearing first keeps repeated calls from stacking a second copy of the tabs.
        tabs.clear();
        if (OemUtils.isAppMode(AppMode.hfkeyr)) {
            tabs.addAll(TabProvider.getHfkeyrTabs(this));
        } else {
            tabs.addAll(TabProvider.getDefaultTabs(this));
        }
    }

    public void initViewPager() {
        permissionDelegate = new PermissionFlow(this);
        tabStrip =
            (HomePagerSlidingTabStrip) findViewById(R.id.main_tabs);
        MyViewPager pager = (MyViewPager) findViewById(R.id.pager);
        loadTabs();
        pagerAdapter =
            new TabPagerAdapter(tabs,
                getSupportFragmentManager(),
                this);
        pager.setAdapter(pagerAdapter);
        // hfkeyr mode turns off swiping, so tabs there change only through the tab strip.
        pager.setScrollEnable(!OemUtils.isAppMode(AppMode.hfkeyr));
        // An offscreen limit equal to the tab count keeps every tab's fragment attached while
        // another tab is shown.
        pager.setOffscreenPageLimit(tabs.size());
        // With one tab or none, swiping is turned off and the tab strip hidden; only with two or
        // more is the strip bound to the pager and given the login check.
        if (tabs.size() <= 1) {
            // a single tab needs neither swiping nor the tab bar
            pager.setScrollEnable(false);
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setViewPager(pager);
            tabStrip.setOnPageClickIntercept(position -> isTabLocked(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
        // initViewPager must run before setupPageListener, which registers its listener on the
        // tabStrip set here.
        initViewPager();
        showBrandDialogAndRegisterReceiver();
        setupPageListener();
        AppComponent.getInstance().activity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters under the same condition used for registering, and only when the receiver
        // was created.
        if (SocUtils.isAutonaviSupported()) {
            if (autonaviReceiver != null) {
                unregisterReceiver(autonaviReceiver);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityStack.getInstance().addActivity(this);
        if (!OemUtils.isOemBuild()) {
            // Only non-OEM builds start the permission flow and check permissions on resume.
            permissionDelegate.startRequest();
            permissionDelegate.checkPermissions(false);
        }
        DalterexSDK.getModule(MsgerService.class).asyncPushTerminalInfos(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.w(tag, "onActivityResult:" + KEY_ADD_DEV_PAGE);
        if (requestCode == KEY_ADD_DEV_PAGE) {
            // A RESULT_OK from the add-device screen sets the static flag read by the camera tab.
            if (resultCode == Activity.RESULT_OK) {
                // a device was added, so the camera tab starts discovery
                CameraTabFragment.isGotoDiscover = true;
            }
        } else if (requestCode == 13666) {
            // On RESULT_OK an album event with no payload is posted for listeners on the event
            // bus.
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(
                    new AlbumEBusMsg(198918,
                        null));
            }
        }
    }

    public BaseTabFragment currentFragment;

    @Override
    public void onBackPressed() {
        // The current tab fragment gets the first chance to consume back.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }

        // a second press within two seconds exits the app
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            // e.g. presses 1.5 s apart exit the app, while presses 2.5 s apart only show the toast
            // again and restart the two-second window.
            showToastText("");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // exiting application
            MyApplication.getInstance().exitApp();
        }
    }

    /**
     * Static so the notice dialog's cancel listener can call it as a lambda.
     */
    public static void dismissDialog(ConfirmDialog dialog, View v) {
        dialog.dismiss();
    }

    public final void setupPageListener() {
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions past the tab list are ignored before any fragment is looked up.
                if (position >= tabs.size()) {
                    return;
                }
                BaseTabFragment fm =
                    (BaseTabFragment) tabs.get(position).getFragment();
                // The old fragment hears it disappears before the new one hears it appears; on the
                // first selection there is no old fragment.
                if (currentFragment != null) {
                    currentFragment.onTabFragmentDisappear();
                }
                currentFragment = fm;
                currentFragment.onTabFragmentAppear();
                // The third tab picks the status bar flag from the luminance of its title colour,
                // 0.299R + 0.587G + 0.114B; white 255,255,255 gives 255, above 192, so the flag is
                // true, while black gives 0 and false.
                if (2 == position) {
                    int color = getColor(R.color.color_me_tab_title);
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    int grey = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
                    setStatusBarStyle(0, grey > 192);
                } else {
                    setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
                }

                // In mgdvrpro mode with no stick device, the first tab overrides the style set
                // above.
                if (isStickDeviceMissing()) {
                    applyStatusBarStyle(position == 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void exitActivity() {
        isHasSwitchToBg = true;
    }

    /**
     * True only in mgdvrpro mode when CameraService exists and has no stick device; every other
     * case returns false.
     */
    public boolean isStickDeviceMissing() {
        if (AppMode.mgdvrpro == DalterexSDK.appMode) {
            CameraService cs = DalterexSDK.getModule(CameraService.class);
            if (cs == null) {
                return false;
            }

            return cs.getStickDevice() == null;
        }

        return false;
    }

    /**
     * Selecting the first tab puts the adapter in dark mode, passes false as the status bar flag
     * and hides the divider; any other tab does the opposite.
     */
    public void applyStatusBarStyle(boolean isFirstTabSelected) {
        pagerAdapter.setDarkMode(isFirstTabSelected);
        tabStrip.updateStyle(isFirstTabSelected);
        setStatusBarStyle(0, !isFirstTabSelected);
        ViewUtils.setVisible(!isFirstTabSelected,
            findViewById(R.id.iv_hor_divider));
    }
}
