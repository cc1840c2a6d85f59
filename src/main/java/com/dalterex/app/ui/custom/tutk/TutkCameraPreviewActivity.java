package com.dalterex.app.ui.custom.tutk;

import com.dalterex.app.ui.activity.CameraPreviewActivity;

/** Live preview of a TUTK (devType 11) camera; it uses the common preview screen. */
public class TutkCameraPreviewActivity extends CameraPreviewActivity {
}
