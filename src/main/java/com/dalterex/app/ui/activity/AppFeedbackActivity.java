/*
 * Collects one feedback report from a form and submits it in the background through the messaging
 * module's feedback store. initViews picks the layout: either the plain contact area or an
 * order-details form, depending on the app mode. initData builds the Feedback record from the
 * intent extras, sets the title and hint, and picks the default contact type. It also routes the
 * submit button to submitFeedback, which validates input, builds the content and starts the
 * upload. The committing and submitted flags block duplicate uploads, and a confirmed dialog
 * finishes the activity.
 */
package com.dalterex.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.model.Feedback;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.base.ui.activity.InternetActivity;

import java.util.Arrays;

import app.oem.OemUtils;
import device.DeviceUtils;

import util.Logger;

import task.BackgroundTask;

import utils.BrandUtils;
import util.StringUtils;

import helper.AppLauncher;
import app.ui.DialogFactory;

import text.LinkTextHelper;

import dialog.ConfirmDialog;

/**
 * 问题反馈
 */
public class AppFeedbackActivity extends InternetActivity implements View.OnClickListener {
  public static final String TAG = AppAboutActivity.class.getSimpleName();
  /**
   * Created once in initData and reused by every submit attempt; each attempt overwrites contact,
   * contactType and content before uploading.
   */
  private Feedback feedback;
  private EditText contentEdit;
  private EditText contactEdit;
  private TextView titleView;
  private RadioGroup contactTypeGroup;
  private RadioButton phoneRadio;
  private RadioButton mailRadio;

  private FeedbackNao feedbackNao;
  /**
   * True from just before the background task starts until onPostExecute runs, so repeated taps
   * during an upload are ignored.
   */
  private boolean committing;
  /**
   * Set only when the upload returns 0, so a failed attempt can be retried while a successful one
   * cannot be sent again.
   */
  private boolean submitted = false;
  private TextView submitView;
  /**
   * Decided once in initViews; the order-form EditText fields below are bound only when this is
   * true and stay null otherwise, and submitFeedback reads them only on that branch.
   */
  private boolean isVipOrder;
  private EditText vipOrderNoEdit;
  private EditText vipPhoneEdit;
  private EditText vipEmailEdit;
  private EditText vipAddrEdit;
  private EditText countryRegionEdit;
  private EditText devModelEdit;
  private EditText carTypeEdit;
  private EditText buyChannelEdit;
  private EditText batchNoEdit;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_feedback);
    // Dark status-bar styling is requested only when the status_bar_black string resource is
    // non-empty.
    setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
    // initViews must run first because initData uses titleView, contentEdit, the radio buttons and
    // submitView.
    initViews();
    initData();
  }

  private void initViews() {
    isVipOrder = OemUtils.isAnyAppMode(AppMode.joyhouse, AppMode.akeeyo);//联系方式变更为订单ID, 手机, 邮箱

    titleView = findViewById(R.id.tv_title);
    contentEdit = findViewById(R.id.et_content);
    contactEdit = findViewById(R.id.et_contact);
    contactTypeGroup = findViewById(R.id.radio_group);
    mailRadio = findViewById(R.id.rb_mail);
    phoneRadio = findViewById(R.id.rb_phone);
    submitView = findViewById(R.id.app_feedback_submit);

    // The note is shown only for these modes; initData later turns its text into clickable links
    // only if it is non-empty.
    if (OemUtils.isAnyAppMode(AppMode.peztio, AppMode.navycrest, AppMode.geqimo, AppMode.papago, AppMode.hugologdash)) {
      findViewById(R.id.feedback_contact_des).setVisibility(View.VISIBLE);//对于联系方式的备注说明
    }

    ViewGroup contactAndOrderPhoneLayout = findViewById(R.id.feedback_contact_layout);
    ViewGroup orderPhoneLayout = findViewById(R.id.feedback_order_layout);
    // Exactly one of the two contact areas is visible, chosen by isVipOrder.
    if (!isVipOrder) {
      contactAndOrderPhoneLayout.setVisibility(View.VISIBLE);
      orderPhoneLayout.setVisibility(View.GONE);
    } else {//显示订单联系区域，隐藏普通联系区域
      contactAndOrderPhoneLayout.setVisibility(View.GONE);
      orderPhoneLayout.setVisibility(View.VISIBLE);

      // These views are bound only in order mode, which is why submitFeedback touches them only
      // when isVipOrder is true.
      vipOrderNoEdit = findViewById(R.id.et_vip_order_no);
      vipPhoneEdit = findViewById(R.id.et_vip_phone);
      vipEmailEdit = findViewById(R.id.et_vip_email);
      vipAddrEdit = findViewById(R.id.et_vip_addr);
      countryRegionEdit = findViewById(R.id.et_country_region);
      devModelEdit = findViewById(R.id.et_dev_model);
      carTypeEdit = findViewById(R.id.et_car_type);
      buyChannelEdit = findViewById(R.id.et_buy_channel);
      batchNoEdit = findViewById(R.id.et_batch_no);
      // Both rows are handled by onClick, which is registered only in order mode.
      findViewById(R.id.vip_email).setOnClickListener(this);
      findViewById(R.id.vip_line).setOnClickListener(this);
    }
  }

  private void initData() {
    feedback = new Feedback();
    // "type" defaults to 1, the same value AppFeedbackOptionActivity uses when no issue types
    // exist; a catalog of 1 selects the suggestion wording and any other value the issue wording.
    feedback.type = getIntent().getIntExtra("type", 1);
    feedback.catalog = getIntent().getIntExtra("catalog", 0);
    feedback.imei = DalterexSDK.getModule(PhoneService.class).getImei();

    feedbackNao = DalterexSDK.getModule(MsgerService.class).feedbackNao;

    if (feedback.catalog == 1) {
      titleView.setText(R.string.feedback_title_edit_suggest);
      contentEdit.setHint(R.string.feedback_hint_edit_suggest);
    } else {
      titleView.setText(R.string.feedback_title_edit_issue);
      contentEdit.setHint(R.string.feedback_hint_edit_issue);
    }

    // 用于识别文本中的 URL 并在 UI 上显示为可点击链接
    TextView tvContactDes = findViewById(R.id.feedback_contact_des);
    // Link clicks go to openWebPage, which ignores the title and opens only the link string.
    if (tvContactDes != null && !TextUtils.isEmpty(tvContactDes.getText().toString())) {
      new LinkTextHelper().
              setLinkColor(ContextCompat.getColor(this, R.color.blue_2271f2)).
              setText(tvContactDes.getText().toString()).
              setTextView(tvContactDes).
              setOnLinkClickListener((title, linkString) -> this.openWebPage(title, linkString));
    }

    // True only in AppMode.papago with a current locale language in the list; for example papago
    // with "zh" checks the phone button, while any other mode checks mail whatever the locale.
    boolean isChinese = OemUtils.isAnyAppMode(AppMode.papago)
            && Arrays.asList("zh", "iw").contains(ConfigMgr.appInfo.curLocale.getLanguage().toLowerCase());
    phoneRadio.setChecked(isChinese);
    mailRadio.setChecked(!isChinese);
    // The phone button's visibility is decided separately from which button starts checked.
    phoneRadio.setVisibility(shouldShowPhoneContact() ? View.VISIBLE : View.GONE);

    submitView.setOnClickListener(view -> {
      Logger.w(TAG, "onclick submit.");
      submitFeedback();
    });
  }

  private void openWebPage(String title, String linkString) {
    AppLauncher.openUrl(this, linkString);
  }

  /**
   * The exclusion list is checked first, so for example AppMode.peztio returns false even if
   * BrandUtils.supportsPhoneContact() would return true.
   */
  private boolean shouldShowPhoneContact() {
    if (OemUtils.isAnyAppMode(AppMode.peztio, AppMode.navycrest, AppMode.geqimo)) {
      return false;
    }
    return OemUtils.isAnyAppMode(AppMode.papago, AppMode.gocam, AppMode.gosafe, AppMode.hugologdash) ||
            (BrandUtils.supportsPhoneContact());
  }

  private void submitFeedback() {
    // Blocks a second upload while one is running or after a successful one.
    if (committing || submitted) {
      Logger.w(TAG, "isCommitting || isSubmitted：" + committing + "," + submitted);
      return;
    }

    int contactType = 0;
    int rbId = contactTypeGroup.getCheckedRadioButtonId();
    String contact = contactEdit.getText().toString();
    // A contact is recorded only when a button is checked and text was entered. contactType then
    // holds the checked button's view id, not an index. Otherwise contactType is reset to 0 and the
    // contact is cleared.
    if (rbId >= 0 && !StringUtils.isEmpty(contact)) {
      contactType = rbId;
      feedback.contactType = contactType;
      feedback.contact = contact;
    } else {
      feedback.contactType = 0;
      feedback.contact = null;
    }

    // Content is re-read from the field on every attempt, so the order prefixes added below are
    // never stacked on top of each other by a retry.
    feedback.content = contentEdit.getText().toString();
    if (StringUtils.isEmpty(feedback.content)) {
      // The same hint shown in the empty field is reused as the toast, matched to the catalog.
      int hintId = (feedback.catalog == 1) ? R.string.feedback_hint_edit_suggest : R.string.feedback_hint_edit_issue;
      showShortToastRes(hintId);
      return;
    }

    if (!isVipOrder) {//如果不是vip order 则检查邮箱或者手机是否为空
      // An empty contact blocks submission only when DeviceUtils.isContactRequired() is true.
      if (StringUtils.isEmpty(feedback.contact) && DeviceUtils.isContactRequired()) {
        showShortToastRes(R.string.lable_me_feedback_contact_des);
        Logger.w(TAG, "no contact.");
        return;
      }
    } else {
      // All nine fields are read, but each mode validates and sends only its own subset.
      String vipEmail = vipEmailEdit.getText().toString();
      String vipOrderNo = vipOrderNoEdit.getText().toString();
      String vipPhone = vipPhoneEdit.getText().toString();
      String vipAddr = vipAddrEdit.getText().toString();
      String country = countryRegionEdit.getText().toString();
      String devModel = devModelEdit.getText().toString();
      String carType = carTypeEdit.getText().toString();
      String buyChannel = buyChannelEdit.getText().toString();
      String batchNo = batchNoEdit.getText().toString();


      // Example: order "A1", phone "555", empty address and text "broken" give
      // "[A1][555][]broken"; the address is not validated and may be empty.
      if (OemUtils.isAnyAppMode(AppMode.joyhouse)) {
        if (!validateJoyhouseForm(vipEmail, vipOrderNo, vipPhone)) {
          return;
        }
        feedback.content = "[" + vipOrderNo + "][" + vipPhone + "][" + vipAddr + "]" + feedback.content;
      }

      // isVipOrder covers only these two modes, so at most one of the two prefix blocks applies.
      if (OemUtils.isAnyAppMode(AppMode.akeeyo)) {
        if (!validateAkeeyoForm(vipEmail, country, devModel, carType, buyChannel, vipOrderNo, batchNo)) {
          return;
        }
        feedback.content = "[" + country + "][" + devModel + "][" + carType + "][" + buyChannel + "][" + vipOrderNo + "][" + batchNo + "]" + feedback.content;
      }

      // In order mode the email field replaces whatever contact the radio-group block above
      // produced.
      feedback.contact = vipEmail;
    }

    // This check runs after form validation, so form errors are reported first; while
    // CameraService reports a device for the current Wi-Fi, nothing is uploaded.
    CameraService cameraService = DalterexSDK.getModule(CameraService.class);
    if (cameraService.getDeviceOfCurWiFi() != null) {
      showToast(R.string.fb_log_disconnect_cam_first);
      Logger.w(TAG, "device is connected.");
      return;
    }

    // committing must be set before the task starts so that a tap during the upload hits the guard
    // at the top.
    committing = true;
    showLoading(10);

    new BackgroundTask<Object, Integer>() {
      @Override
      public Integer doInBackground(Object o) {
        Logger.w(TAG, "addFeedback.");
        // Runs off the UI thread; the Integer returned by addFeedback is the result code handled
        // in onPostExecute.
        return feedbackNao.addFeedback(feedback);
      }

      @Override
      public void onPostExecute(Integer result) {
        Logger.w(TAG, "addFeedback result:" + result);
        hideLoading();
        // Cleared before the result branches, so every non-success outcome leaves the form open to
        // another attempt.
        committing = false;

        if (result == 0) {
          // 反馈提交成功
          String msg = getString(R.string.feedback_dlg_thanks);
          showThanksDialog(msg);
          submitted = true;
        } else if (result == -3) {
          // 网络错误
          String msg = getString(R.string.comm_network_err);
          showThanksDialog(msg);
        } else if (result == 3) {
          // 日志上传错误
          if (OemUtils.isAnyAppMode(AppMode.redtiger, AppMode.km99, AppMode.wolfbox, AppMode.hugologdash)) {
            String msg = getString(R.string.comm_network_err);
            showThanksDialog(msg);
          } else {
            String msg = getString(R.string.feedback_log_upload_err);
            showToastText(msg);
          }
        } else {
          // 其它错误
          showToast(R.string.feedback_log_err);
        }
      }
    }.execute();
  }

  /**
   * Also used for network-error messages, and confirming always calls closeThanksDialog, which
   * finishes the activity even when the upload failed.
   */
  private void showThanksDialog(String msg) {
    ConfirmDialog dlg = DialogFactory.createConfirmDialog(this, msg, "feedback_dlg_thanks");
    dlg.show(this);
    dlg.setConfirmText(getString(R.string.comm_btn_iknown));
    dlg.setOnConfirmListener(view -> closeThanksDialog(dlg, view));
  }

  private void closeThanksDialog(ConfirmDialog dlg, View view) {
    dlg.dismiss();
    AppFeedbackActivity.this.finish();
  }

  @Override
  public void onClick(View v) {
    // Only the two order-mode rows register this listener.
    switch (v.getId()) {
      case R.id.vip_email:
        // If starting the mail app throws, for example because no app handles mailto, the address
        // is copied to the clipboard instead.
        try {
          Uri uri = Uri.parse("mailto:" + getString(R.string.app_email));
          Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
          startActivity(intent);
        } catch (Exception e) {
          copyToClipboard(getString(R.string.app_email));
        }
        break;
      case R.id.vip_line:
        openLink(getString(R.string.app_link_url_0));
        break;
    }
  }

  private void copyToClipboard(String address) {
    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("text", address);
    cmb.setPrimaryClip(clip);
    showLongToastText(getString(R.string.comm_msg_copy_success));
  }

  private void openLink(String url) {
    if (!url.startsWith("http") && !url.startsWith("tmall")) {
      url = "http://" + url;
    }

    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    startActivity(intent);
  }

  /**
   * Fields are checked in the order order number, phone, email; the first empty one gets an error
   * and focus, and true is returned only when all three have text.
   */
  private boolean validateJoyhouseForm(String vipEmail, String vipOrderNo, String vipPhone) {

    if (StringUtils.isEmpty(vipOrderNo)) {
      vipOrderNoEdit.setError(getString(R.string.comm_hint_no_setting));
      vipOrderNoEdit.requestFocus();
      return false;
    }

    if (StringUtils.isEmpty(vipPhone)) {
      vipPhoneEdit.setError(getString(R.string.comm_hint_no_setting));
      vipPhoneEdit.requestFocus();
      return false;
    }

    if (StringUtils.isEmpty(vipEmail)) {
      vipEmailEdit.setError(getString(R.string.comm_hint_no_setting));
      vipEmailEdit.requestFocus();
      return false;
    }

    return true;
  }

  /**
   * Same pattern as validateJoyhouseForm over seven fields, starting with email; the first empty
   * field stops the check.
   */
  private boolean validateAkeeyoForm(String vipEmail, String country, String devModel, String carType, String buyChannel, String vipOrderNo, String batchNo) {

    if (StringUtils.isEmpty(vipEmail)) {
      vipEmailEdit.setError(getString(R.string.comm_hint_no_setting));
      vipEmailEdit.requestFocus();
      return false;
    }

    if (StringUtils.isEmpty(country)) {
      countryRegionEdit.setError(getString(R.string.comm_hint_no_setting));
      countryRegionEdit.requestFocus();
      return false;
    }

    if (StringUtils.isEmpty(devModel)) {
      devModelEdit.setError(getString(R.string.comm_hint_no_setting));
      devModelEdit.requestFocus();
      return false;
    }

    if (StringUtils.isEmpty(carType)) {
      carTypeEdit.setError(getString(R.string.comm_hint_no_setting));
      carTypeEdit.requestFocus();
      return false;
    }

    if (StringUtils.isEmpty(buyChannel)) {
      buyChannelEdit.setError(getString(R.string.comm_hint_no_setting));
      buyChannelEdit.requestFocus();
      return false;
    }

    if (StringUtils.isEmpty(vipOrderNo)) {
      vipOrderNoEdit.setError(getString(R.string.comm_hint_no_setting));
      vipOrderNoEdit.requestFocus();
      return false;
    }

    if (StringUtils.isEmpty(batchNo)) {
      batchNoEdit.setError(getString(R.string.comm_hint_no_setting));
      batchNoEdit.requestFocus();
      return false;
    }

    return true;
  }
}
