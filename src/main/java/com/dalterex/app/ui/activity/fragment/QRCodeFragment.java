/*
 * Shows a camera's QR codes on the settings screen. bind supplies the host activity and the Device
 * before the lifecycle runs. initView looks up the three image views, and initData fills them. The
 * mini-program code comes from a cached local image file, and its image and label are hidden when
 * there is no path or the file is missing. The IMEI and ICCID codes are generated as 500×500
 * black-on-white bitmaps.
 */
package com.dalterex.app.ui.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.base.ui.fragment.AbsFragment;

import java.io.File;

import q7.BitmapDecoder;
import util.StringUtils;

public class QRCodeFragment extends AbsFragment {

    public CameraSettingActivity activity;
    public ImageView miniProgramQrView, iccidQrView, imeiQrView;
    public Device device;

    /**
     * Must be called before initData, which reads device.params. Returns this so it can be chained
     * at creation.
     */
    public QRCodeFragment bind(CameraSettingActivity activity, Device device) {
        super.init(activity);
        this.activity = activity;
        this.device = device;
        return this;
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.setting_fragment_qrcodel_layout, null);
        return view;
    }

    @Override
    public void initView() {
        miniProgramQrView = (ImageView) findViewById(R.id.xiaochengxu_iv);
        iccidQrView = (ImageView) findViewById(R.id.iccid_iv);
        imeiQrView = (ImageView) findViewById(R.id.imei_iv);
    }

    @Override
    public void initData() {
        // The flag stays false both when the path is empty and when the file does not exist, so
        // both cases hide the image and its label.
        boolean hasMiniProgramQr = false;
        if (!StringUtils.isEmpty(device.params.xiaoCHXLocalPath)) {
            File cachedQrFile = new File(device.params.xiaoCHXLocalPath);
            if (cachedQrFile.exists()) {
                hasMiniProgramQr = true;
                // RESOURCE disk caching stores the decoded result rather than the source file,
                // which is already on local storage.
                Glide.with(getContext()).load(device.params.xiaoCHXLocalPath)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(miniProgramQrView);
            }
        }
        if (!hasMiniProgramQr) {
            miniProgramQrView.setVisibility(View.GONE);
            findViewById(R.id.xiaochengxu_tv).setVisibility(View.GONE);
        }

        // Both codes are regenerated each time initData runs; they are not cached.
        Bitmap qr2 = BitmapDecoder.createQrCode(device.params.imei, 500, 500, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        imeiQrView.setImageBitmap(qr2);
        Bitmap qr3 = BitmapDecoder.createQrCode(device.params.iccid, 500, 500, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        iccidQrView.setImageBitmap(qr3);
    }
}
