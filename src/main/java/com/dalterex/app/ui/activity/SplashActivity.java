/*
 * Runs the launch screen from first start to the next screen. onCreate finishes a second launcher
 * instance, and onResume shows a policy dialog until consent is stored. showSplashOrStart then
 * either shows an app-mode picker (only in the "com.dalterex.testtool" process) or starts
 * initialization. Initialization runs in order: preInit, then init plus the boot-screen lookup in
 * a background task, then postInit inside showAd, after which the remaining ad time is posted to
 * the shared main handler. jumpOrOpenAd is the single exit and is guarded by the jumped flag; it
 * opens the ad web page, a login prompt or MainActivity.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;
import com.dalterex.app.ui.widget.progress.CircleProgressView;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.web.ui.WebActivity;

import q7.BitmapDecoder;
import util.MediaFileUtils;
import tools.NetworkUtils;
import app.text.StrUtils;
import component.AppComponent;
import app.ui.ImageLoaderUtils;
import app.update.LoginGuard;
import app.oem.OemUtils;
import policy.PolicyDialog;
import app.startup.AppInitializer;
import task.BackgroundTask;
import timer.ActivityTask;
import util.Callback;
import util.Logger;
import util.RecordDurationTimer;
import util.ViewUtils;

public class SplashActivity extends BaseActivity {

    public static final String TAG = "SplashActivity";
    /**
     * Static, so it is shared by every instance: the first instance sets it in onCreate, and
     * onDestroy clears it; an instance whose onCreate finds it already true finishes at once and
     * resets it to false.
     */
    public static boolean splashStarted = false;

    public static final String SPLASH_ACTIVITY = "com.dalterex.app.ui.activity.SplashActivity";
    public static final String SPLASH_ACTIVITY_DEFAULT
            = "com.dalterex.app.ui.activity.SplashDefaultActivity";
    public static final String SPLASH_ACTIVITY_UPDATE_ICON
            = "com.dalterex.app.ui.activity.SplashUpdateIconActivity";


    public long startTime;

    public AppInitializer presenter;
    /**
     * 客户自定义启动页.
     */
    public RelativeLayout adAreaLayout;
    /**
     * 客户自定义启动页广告页.
     */
    public ImageView adImage;
    /**
     * 客户自定义启动页跳过按钮.
     */
    public RelativeLayout adSkipButton;
    /**
     * 启动页广告倒计时进度.
     */
    public CircleProgressView adProgressView;

    /**
     * Ad display length in milliseconds; showAd overwrites it with showTime seconds × 1000, so a
     * showTime of 3 gives 3000.
     */
    public long adShowDuration = 2000;
    public long adShownTime;
    /**
     * Countdown step from 1 to 100, advanced by the progress timer on its own thread and pushed to
     * adProgressView through setProgressNotInUiThread.
     */
    public int progress = 0;

    /**
     * Set before finish() on every exit path so that later triggers (the delayed post, the skip
     * button or an ad tap) return early in jumpOrOpenAd.
     */
    public boolean jumped = false;

    public RecordDurationTimer progressTimer;

    public AppBootScreen bootScreen;

    public LinearLayout customAppIdLayout;
    public Spinner customAppIdSpinner;
    public TextView customAppButton;

    public int selectedAppIndex = 0;
    public boolean isTestTool = false;
    public boolean firstResume = true;

    /**
     * 显示广告.
     *
     * @param adConfig adConfig
     */
    public final void showAd(final AppBootScreen adConfig) {
        // A null adConfig means no boot screen is to be shown, so only the timing is set up and no
        // countdown is drawn.
        if (null != adConfig) {
            bootScreen = adConfig;
            // When the local ad file exists, it goes through the image loader; otherwise a direct
            // decode is tried, and its result is set even when it is null, which only logs the
            // path.
            if (MediaFileUtils.exists(adConfig.adResLocalPath)) {
                ImageLoaderUtils.loadOriginalImage(this, adConfig.adResLocalPath, adImage);
            } else {
                Bitmap bitmap = BitmapDecoder.decodeFile(adConfig.adResLocalPath);
                if (bitmap == null) {
                    Logger.info(TAG, " showAd bitmap == null" + adConfig.adResLocalPath);
                }
                adImage.setImageBitmap(bitmap);
            }
            adAreaLayout.setVisibility(View.VISIBLE);
            adShowDuration = adConfig.showTime * 1000;
            adProgressView.setMaxProgress(100);
            startProgressTimer();
        } else {
            // Without an ad, the wait is zeroed except in the mode OemUtils.isNotSpecialMode()
            // accepts; there the default 2000 ms remains, so the splash waits about two seconds
            // before leaving.
            if (!OemUtils.isNotSpecialMode()) {
                adShowDuration = 0;
            }
        }
        // The skip button appears only when there is an ad and the app is not in AppMode.hfkeyr
        // mode.
        ViewUtils.setVisible((adConfig != null)
                && !OemUtils.isAnyAppMode(AppMode.hfkeyr), adSkipButton);
        // The start is recorded before postInit runs, so the time postInit takes is deducted from
        // the ad time.
        adShownTime = System.currentTimeMillis();
        new BackgroundTask<Void, Long>() {
            @Override
            public Long doInBackground(Void aVoid) {
                presenter.postInit();
                // Remaining wait: with adShowDuration 3000 and a postInit that takes 1200 ms, this
                // returns 1800; a result of zero or less leaves at once.
                return (adShowDuration - (System.currentTimeMillis() - adShownTime));
            }

            @Override
            public void onPostExecute(final Long aLong) {

                if (aLong > 0) {
                    if (adConfig != null) {
                        adSkipButton.setOnClickListener(view -> {
                            // Clearing every callback on the shared main handler cancels the
                            // pending delayed jump, so it cannot fire after the user has already
                            // left through this click.
                            MyApplication.getInstance().mainHandler.removeCallbacksAndMessages(null);
                            jumpOrOpenAd(false);
                        });
                        // The ad image is clickable only when the boot screen reports a valid
                        // link; otherwise only the skip button and the timeout lead onward.
                        if (adConfig.isAdLinkVaild()) {
                            adImage.setOnClickListener(view -> {
                                MyApplication.getInstance().mainHandler.removeCallbacksAndMessages(null);
                                jumpOrOpenAd(true);
                            });
                        }
                    }
                    MyApplication.getInstance().mainHandler.postDelayed(() -> {
                        jumpOrOpenAd(false);
                    }, aLong);
                } else {
                    jumpOrOpenAd(false);
                }
            }
        }.execute();
    }

    /**
     * 开启进度定时器.
     */
    public final void startProgressTimer() {
        // Any earlier timer is stopped first, so two timers never advance progress at the same
        // time.
        cancelProgressTimer();
        progressTimer = new RecordDurationTimer("step_pro_time");
        // Zero would give a period of zero below, so it is replaced with 2000 ms, which gives 20
        // ms per step.
        if (adShowDuration == 0) {
            adShowDuration = 2000;
        }
        progress = 1;
        progressTimer.schedule(
                new ActivityTask<SplashActivity>(this) {
                    @Override
                    public void run(SplashActivity activity) {
                        if (activity.progress < 100) {
                            activity.progress++;
                            activity.adProgressView.setProgressNotInUiThread(activity.progress);
                        } else {
                            activity.cancelProgressTimer();
                        }
                    }
                },
                0, adShowDuration / 100);
    }

    /**
     * 取消进度定时器.
     */
    public final void cancelProgressTimer() {
        // The field is nulled after cancelling, so later calls do nothing, including the call made
        // from inside the timer's own task.
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * 跳转到主界面.
     */
    public final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK reuses an existing MainActivity in its task instead of stacking
        // a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        jumped = true;
        finish();
    }

    /**
     * Stores the selected mode name before preInit, and disables the button under a loading label,
     * so one tap starts the same sequence as a normal launch exactly once.
     */
    private void onCustomAppClick(String[] items, View v) {
        // 1.设置参数.
        AppComponent.testToolSelectAppMode = items[selectedAppIndex];
        customAppButton.setText(R.string.comm_loading_simple);
        customAppButton.setEnabled(false);
        presenter.preInit();
        // 2.请求启动页或启动app
        MyApplication.getInstance().startedFromSplash = true;
        loadBootScreen();
    }

    /**
     * 开启启动页.
     */
    public final void showSplashOrStart() {
        // In the test tool, nothing is initialized here; the ad area is reused to hold the mode
        // picker, and the sequence waits for customAppButton.
        if (isTestTool) {
            adAreaLayout.setVisibility(View.VISIBLE);
            adSkipButton.setVisibility(View.GONE);
            customAppIdLayout.setVisibility(View.VISIBLE);
        } else {
            presenter.preInit();
            MyApplication.getInstance().startedFromSplash = true;
            loadBootScreen();
        }
    }

    public final void initTestToolViews() {
        adAreaLayout = findViewById(R.id.ad_area_ly);
        adImage = findViewById(R.id.ad_img);
        adSkipButton = findViewById(R.id.ad_skip_btn);
        adProgressView = findViewById(R.id.ad_step_pro);

        customAppIdLayout = findViewById(R.id.custom_appid_layout);
        // 测试工具包下显示应用模式选择.
        isTestTool = NetworkUtils.getProcessName(this).equalsIgnoreCase("com.dalterex.testtool");
        if (isTestTool) {
            customAppIdLayout.setVisibility(View.VISIBLE);
            customAppIdSpinner = findViewById(R.id.custom_appid_spinner);
            customAppButton = findViewById(R.id.custom_app_btn);

            String[] items = AppMode.getModeNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.my_simple_spinner_item, items);
            customAppIdSpinner.setAdapter(adapter);
            String dalterexKey = getPackageName() + "_dalterex_params";
            // The preference file is named after the package and initialized here; onResume and
            // jumpOrOpenAd read the policy flags from PreferenceStore later.
            PreferenceStore.init(this, dalterexKey);
            String lastModel = PreferenceStore.get("app_last_testtool_model_tagstring", "");
            if (!StrUtils.isEmpty(lastModel)) {
                // The last chosen mode is restored by exact string match; when nothing matches,
                // the spinner keeps its default first entry, which equals selectedAppIndex 0.
                for (int i = 0; i < items.length; i++) {
                    if (items[i].equals(lastModel)) {
                        customAppIdSpinner.setSelection(i);
                        break;
                    }
                }

            }
            customAppIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedAppIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            customAppButton.setOnClickListener(v -> {
                onCustomAppClick(items, v);
            });
        } else {
            customAppIdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the time covers the base class setup as well.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setStatusBarStyle(Color.TRANSPARENT, !StrUtils.isEmpty(getString(R.string.splash_status_bar_black)));
        // A splash that is not the task root yet was launched as MAIN/LAUNCHER means another task
        // already exists, so the flag is set so that the block below finishes this instance.
        if (!isTaskRoot() && getIntent() != null) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(intentAction)) {
                Logger.info(TAG, "多次启动了SplashActivity!!!");
                splashStarted = true;
            }
        }
        if (splashStarted) {
            splashStarted = false;
            finish();
            return;
        } else {
            splashStarted = true;
        }
        // The language is applied before the layout is inflated so the splash strings use it.
        ConfigMgr.initLanguageForSplash(this);
        setContentView(R.layout.splash_activity_layout);
        initTestToolViews();
        // The presenter is built last; it must exist before onResume, because both
        // showSplashOrStart and onCustomAppClick call preInit on it.
        presenter = new AppInitializer(MyApplication.getInstance());
    }

    @Override
    public void onDestroy() {
        Logger.warn(TAG, "onDestroy");
        super.onDestroy();
        splashStarted = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume of an instance that kept the started flag, so returning
        // from the policy page or login does not restart initialization.
        if (firstResume && splashStarted) {
            firstResume = false;
            // The dialog is needed when consent was never stored or when a newer policy is
            // flagged; otherwise startup goes on at once.
            if (!PreferenceStore.get("APP_POLICY_AGREE_tagboolean", false)
                    || PreferenceStore.get("app_policy_hasnew_tagboolean", false)) {
                final PolicyDialog dlg = new PolicyDialog(this);
                dlg.setOnAgreeListener(v -> {
                    onPolicyAgreed(dlg, v);
                });
                dlg.show(this);
            } else {
                showSplashOrStart();
            }
        }
    }

    private void onPolicyAgreed(final PolicyDialog dlg, View v) {
        // Consent is stored before the dialog closes; jumpOrOpenAd checks both policy flags again
        // before leaving the splash.
        PreferenceStore.put("APP_POLICY_AGREE_tagboolean", true);
        dlg.dismiss();
        showSplashOrStart();
    }

    /**
     * 后台初始化并加载启动页.
     */
    public final void loadBootScreen() {
        // init and the boot-screen lookup run off the main thread; a null result means no ad, and
        // showAd handles that case.
        new BackgroundTask<Void, AppBootScreen>() {
            @Override
            public AppBootScreen doInBackground(Void aVoid) {
                presenter.init();
                return AppComponent.getInstance().bootRepository.hasSplashNeedShow();
            }

            @Override
            public void onPostExecute(AppBootScreen bootScreen) {
                showAd(bootScreen);
            }
        }.execute();
    }

    /**
     * 跳转到主界面或打开广告页.
     *
     * @param openAdLink false 跳转到主界面，true 打开广告页
     */
    public final synchronized void jumpOrOpenAd(final boolean openAdLink) {
        // synchronized together with the jumped check makes the first caller win when the timeout
        // and a tap arrive close together.
        if (jumped) {
            return;
        }
        if (!PreferenceStore.get("APP_POLICY_AGREE_tagboolean", false)
                || PreferenceStore.get("app_policy_hasnew_tagboolean", false)) {
            // While the policy is not settled, AppPolicyActivity is opened, and a static callback
            // calls this method again with the same openAdLink once that page reports back.
            startActivity(new Intent(SplashActivity.this, AppPolicyActivity.class));
            AppPolicyActivity.callBack = new Callback() {
                @Override
                public Object call(Object bean) {
                    jumpOrOpenAd(openAdLink);
                    return null;
                }
            };
        } else {
            if (openAdLink) {
                // 打开广告页面.
                Logger.debug(TAG, "ad recyclerImage on clicked.");
                // The ad link opens in WebActivity with an empty title; the splash finishes, and
                // MainActivity is not started on this path.
                Intent i7 = new Intent(this, WebActivity.class);
                i7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i7.putExtra("web_url", bootScreen.adLink);
                i7.putExtra("title", "");
                i7.putExtra("extra_from_where", 1);
                MyApplication.getInstance().mainHandler.removeCallbacksAndMessages(null);
                startActivity(i7);
                jumped = true;
                finish();
            } else {
                // Login is skipped when the account type does not support it or in hfkeyr mode;
                // otherwise both a completed login and a cancelled one still reach MainActivity.
                if (!DalterexSDK.accountType.isSupportLogin()
                        || OemUtils.isAnyAppMode(AppMode.hfkeyr)) {
                    goToMain();
                } else {
                    // 登录.
                    LoginGuard.requireLogin(this, new LoginGuard.LoginCallback() {

                        @Override
                        public void onCancelled() {
                            goToMain();
                        }

                        @Override
                        public void onLoggedIn(User user, boolean autoRegist) {
                            goToMain();

                        }

                    });
                }
            }
        }
    }

}
