/*
 * Shows a full-screen, two-step guide for adding a camera. Step 1 shows a guide image and a
 * description, picked by the app mode's deviceType. Tapping the add button moves to step 2, which
 * shows a back arrow, a second image, and optionally a password hint and a help link. Tapping add
 * again closes the guide and calls callback with activity. The visibility of backButton is the
 * only record of the current step: the click listener, the back key handler and the add button all
 * read it. onCreateView binds the views, wires them through initData and sets up step 1, and
 * onStart stretches the window over the whole display.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.AbsDialogFragment;
import com.dalterex.web.ui.WebActivity;

import util.Callback;

import tools.NetworkUtils;
import util.StringUtils;

import helper.ScreenUtils;

public class CameraGuideDialog extends AbsDialogFragment {
    public Window window;
    public View rootView;

    public BaseActivity activity;

    /**
     * Called with activity once the user confirms on step 2.
     */
    public Callback callback;

    public ImageView closeButton;
    public ImageView backButton;
    public ImageView guideImage;

    public TextView hintTitleView;
    public TextView hintDescView;
    public TextView hintPwdView;

    public TextView helpButton;

    public TextView addCameraButton;


    //联网指引图片资源id
    public int guideImageRes;

    /**
     * The step-1 description chosen in onCreateView, kept so that returning from step 2 restores
     * the same text.
     */
    public int descRes;


    /**
     * Decided in onCreateView by whether the link_help string is a URL; it only takes effect on
     * step 2.
     */
    public boolean showHelp = false;

    /**
     * True only in the peztio and navycrest app modes.
     */
    public boolean showPwdHint = false;

    public CameraGuideDialog() {
    }

    public CameraGuideDialog(BaseActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void initData() {
        this.closeButton.setOnClickListener(this.clickListener);
        this.backButton.setOnClickListener(this.clickListener);
        this.addCameraButton.setOnClickListener(this.clickListener);
        this.helpButton.setOnClickListener(this.clickListener);


        // On step 2 the hardware back key acts like the back arrow and is consumed. On step 1 it
        // returns false, so the dialog's default back handling applies.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && backButton.getVisibility() == View.VISIBLE) {
                    clickListener.onClick(backButton);
                    return true;
                }
                return false;
            }
        });
    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All four buttons share this listener, which tells them apart by view id.
            if (v.getId() == closeButton.getId()) {
                dismiss();
            } else if (v.getId() == backButton.getId()) {
                // Restores step 1 from guideImageRes and descRes rather than fixed resources, so
                // the actioncam variants survive a round trip.
                backButton.setVisibility(View.GONE);
                guideImage.setBackgroundResource(guideImageRes);
                hintTitleView.setText(R.string.dlg_add_camera_title1);
                hintDescView.setText(descRes);
                // INVISIBLE rather than GONE keeps the hint's space in the layout, so the layout
                // does not shift between steps.
                hintPwdView.setVisibility(View.INVISIBLE);
                addCameraButton.setText(R.string.comm_btn_next_step);
                helpButton.setVisibility(View.GONE);
            } else if (v.getId() == addCameraButton.getId()) {
                // A visible back arrow means step 2, so this tap finishes the guide. The dialog is
                // dismissed before the callback runs.
                if (backButton.getVisibility() == View.VISIBLE) {
                    dismiss();
                    callback.call(activity);
                } else {
                    // From step 1, switch to step 2; the hint and the help link appear only if
                    // their flags were set.
                    backButton.setVisibility(View.VISIBLE);
                    guideImage.setBackgroundResource(R.drawable.guide_add_camera_img2);
                    hintTitleView.setText(R.string.dlg_add_camera_title2);
                    hintDescView.setText(R.string.dlg_add_camera_desc2);
                    if (showPwdHint) hintPwdView.setVisibility(View.VISIBLE);
                    addCameraButton.setText(R.string.comm_btn_add_camera);
                    if (showHelp) helpButton.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == helpButton.getId()) {
                // The result of checkNetwork is not used here; the help page opens in WebActivity
                // whatever the outcome, with its title and URL passed as the "title" and "web_url"
                // extras.
                NetworkUtils.checkNetwork();
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(R.string.lable_me_help));
                intent.putExtra("web_url", getString(R.string.link_help));
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title full-screen theme lets onStart give the window the full display size.
        this.setStyle(AbsDialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);//设置全屏StandardDialog
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_camera_guide_layout, null);
        this.closeButton = rootView.findViewById(R.id.btn_close_dialog);
        this.backButton = rootView.findViewById(R.id.iv_back);
        this.guideImage = rootView.findViewById(R.id.iv_guide);
        this.hintTitleView = rootView.findViewById(R.id.iv_hint_title);
        this.hintDescView = rootView.findViewById(R.id.iv_hint_desc);
        this.addCameraButton = rootView.findViewById(R.id.btn_add_camera);
        this.hintPwdView = rootView.findViewById(R.id.iv_hint_pwd);

        this.helpButton = rootView.findViewById(R.id.btn_add_help);
        // Underlines the help text by replacing the paint flags; the link then stays hidden until
        // step 2 allows it.
        helpButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        helpButton.setVisibility(View.GONE);
        showHelp = StringUtils.isUrl(getString(R.string.link_help));

        showPwdHint = DalterexSDK.appMode == AppMode.peztio || DalterexSDK.appMode == AppMode.navycrest;

        // initData sets listeners on the bound views and on getDialog(), so it must come after
        // every findViewById above.
        initData();

        guideImageRes = R.drawable.guide_add_camera_img1;
        // Any nonzero deviceType picks the actioncam image; the description below follows the same
        // test.
        if (DalterexSDK.appMode.deviceType != 0)
            guideImageRes = R.drawable.guide_add_camera_img1_actioncam;
        guideImage.setBackgroundResource(guideImageRes);


        descRes = R.string.dlg_add_camera_desc1;
        if (DalterexSDK.appMode.deviceType != 0)
            descRes = R.string.dlg_add_camera_desc1_actioncam;
        hintDescView.setText(descRes);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Puts the window at the top with a white background, sized to the width and height from
        // ScreenUtils' display metrics.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(this.getContext());
        attributes.width = dm.widthPixels;
        attributes.height = dm.heightPixels;
        attributes.verticalWeight = 1.0f;
        window.setAttributes(attributes);
    }


    /**
     * Relies on activity, which only the two-argument constructor sets.
     */
    public void showInActivity(){
        attach(activity);
    }
}
