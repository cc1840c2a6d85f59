/*
 * Drives a two-stage account screen for phone registration, password reset or binding a WeChat id
 * to a phone, with the mode read from the launching intent. In the first stage the user types a
 * phone number or email, and submitting requests a verification code and swaps the account form
 * for the code entry view. A completed code is checked in the background. After a passed check,
 * WeChat mode registers and closes, while the other modes switch to a password form whose
 * submission registers or resets. The active stage is tracked only through layout visibility,
 * which checkSubmitEnabled, onActionSubmit and onBackPressed all read.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.verify.VerifyCodeView;

import java.util.Locale;

import linkspan.LinkColorSpan;

import util.StringUtils;

import task.BackgroundTask;

import app.ui.DialogFactory;

import dialog.ConfirmDialog;

public class UserVerifyActivity extends BaseActivity {

    /**
     * These extras are read once in initData. EXTRA_MODE takes one of the MODE_ constants and
     * defaults to MODE_REGISTER_PHONE when absent; any other value leaves the title and hint as
     * the layout defines them.
     */
    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final String EXTRA_PHONE = "EXTRA_PHONE";
    public static final String EXTRA_WECAHT = "EXTRA_WECAHT";
    public static final int MODE_REGISTER_PHONE = 0;
    public static final int MODE_REGISTER_WECHAT = 1;
    public static final int MODE_RESET_PASSWORD = 2;
    /**
     * Holds the prefilled extra until the first submit, which overwrites it with the typed
     * account; the later code check, registration and reset all use this field.
     */
    private int mode;
    private String phone;
    private String wechatId;

    private final boolean disabled = false;

    //-- View
    private TextView loginView;
    private TextView titleView;
    private TextView hintView;
    private View accountLayout, usernameLayout, passwordLayout;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView cleanPhoneButton;
    private ImageView showPwdButton;
    private TextView submitButton;
    private TextView policyText;

    private VerifyCodeView verifyCodeView;

    //-- User SDK
    private AccountService accountService;
    /**
     * Taken from accountService in initData; every network call below goes through it inside a
     * BackgroundTask.
     */
    private UserNao userNao;

    /**
     * Runs only after the user confirms. Calling super directly bypasses this class's
     * onBackPressed, so the confirmation dialog is not shown a second time.
     */
    private void onExitConfirmed(ConfirmDialog dlg, View v) {
        dlg.dismiss();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the code entry view is visible, back asks for confirmation instead of closing. In
        // every other stage it behaves normally.
        if(verifyCodeView.getVisibility() == View.VISIBLE) {
            ConfirmDialog dlg = DialogFactory.createConfirmDialog(this,
                    getString(R.string.user_verify_exit),
                    "con_confirm_exit_verify");
            dlg.setOnConfirmListener(v -> onExitConfirmed(dlg, v));
            dlg.show();
        } else {
            super.onBackPressed();
        }
    }

    public void onActionCleanPhone(View v) {
        phoneEdit.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify);
        // Dark status bar content is requested only when the status_bar_black string resource is
        // non-empty.
        setStatusBarStyle(Color.TRANSPARENT, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
        // initViews must run first, because initData writes to the views it looks up.
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The watcher is one field shared by both edits, so it is detached from each.
        phoneEdit.removeTextChangedListener(textWatcher);
        passwordEdit.removeTextChangedListener(textWatcher);
        verifyCodeView.release();
    }

    private void initViews() {
        accountLayout = findViewById(R.id.ll_account);
        verifyCodeView = findViewById(R.id.vcode_view);
        usernameLayout = findViewById(R.id.ll_username_layout);
        passwordLayout = findViewById(R.id.ll_password_layout);
        titleView = findViewById(R.id.tv_title);
        hintView = findViewById(R.id.tv_hint);
        loginView = findViewById(R.id.tv_login);
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);
        cleanPhoneButton = findViewById(R.id.iv_clean_phone);
        showPwdButton = findViewById(R.id.iv_show_pwd);
        policyText = findViewById(R.id.agree_policy_txt);
        initPolicyText();
        submitButton = findViewById(R.id.tv_submit);
        // The watcher is attached only after every view it touches is assigned, because setText in
        // initData already fires afterTextChanged.
        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }

    private void initData() {
        accountService = DalterexSDK.getModule(AccountService.class);
        userNao = accountService.userNao;
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_REGISTER_PHONE);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        wechatId = getIntent().getStringExtra(EXTRA_WECAHT);
        // Every launch starts in the account-entry stage: the form and username row are shown, and
        // the code view and password row are hidden.
        accountLayout.setVisibility(View.VISIBLE);
        verifyCodeView.setVisibility(View.GONE);
        usernameLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        if(mode == MODE_REGISTER_PHONE) {
            titleView.setText(R.string.user_register_title);
            hintView.setText(R.string.user_register_hint);
            loginView.setVisibility(View.VISIBLE);
            // Only the two register modes show the policy row; in reset mode it stays as the
            // layout defines it.
            findViewById(R.id.ll_user_policy).setVisibility(View.VISIBLE);
        } else if(mode == MODE_RESET_PASSWORD) {
            titleView.setText(R.string.user_reset_pwd_title);
            hintView.setText(R.string.user_reset_pwd_hint);
            loginView.setVisibility(View.GONE);
        } else if(mode == MODE_REGISTER_WECHAT) {
            titleView.setText(R.string.user_binded_title);
            hintView.setText(R.string.user_binded_hint);
            loginView.setVisibility(View.GONE);
            findViewById(R.id.ll_user_policy).setVisibility(View.VISIBLE);
        }
        if(!StringUtils.isEmpty(phone)) {
            // Setting the text fires the watcher, so a valid prefilled account can enable submit
            // immediately.
            phoneEdit.setText(phone);
        }

        // A full code triggers the check. The view's own submit action calls onActionSubmit, and
        // because usernameLayout's own visibility is still VISIBLE, that call requests a code
        // again for the typed account.
        verifyCodeView.setAdapter(new VerifyCodeView.OnInputListener() {
            @Override
            public void onInputComplete(VerifyCodeView verifyCodeView, String code) {
                verifyVcode(code);
            }

            @Override
            public void onSubmit(VerifyCodeView verifyCodeView) {
                onActionSubmit(null);
            }
        });
    }

    /**
     * The code confirmed by verifyVcode, kept for registerPhone or resetPhone in the password
     * stage.
     */
    private String vcode;

    /**
     * Infers the active stage from which row is visible and judges its input. It recolours
     * submitButton and toggles its clickability, then returns the same decision so onActionSubmit
     * can stop early.
     */
    private boolean checkSubmitEnabled(boolean showFailedTip) {
        boolean enabled = false;
        if(usernameLayout.getVisibility() == View.VISIBLE) {
            String inputAccount = phoneEdit.getText().toString();
            // The account rule depends on the SDK account type. With both types allowed, either an
            // email or exactly 11 digits passes: "13800138000" (numeric, length 11) enables,
            // "1380013800" (length 10) does not. With one type allowed, only that form passes, and
            // with neither, nothing does.
            if (DalterexSDK.accountType.isSupportPhoneAndEmail()) {
                if (StringUtils.isEmail(inputAccount)) {
                    enabled = true;
                } else if (StringUtils.isNumeric(inputAccount) && inputAccount.length() == 11) {
                    enabled = true;
                }
            } else if (DalterexSDK.accountType.email) {
                if (StringUtils.isEmail(inputAccount)) {
                    enabled = true;
                }
            } else if (DalterexSDK.accountType.phone) {
                if (StringUtils.isNumeric(inputAccount) && inputAccount.length() == 11) {
                    enabled = true;
                }
            }
            if (enabled) {
                submitButton.setTextColor(getResources().getColor(R.color.white_full));
                submitButton.setClickable(true);
                return true;
            }
        } else if(passwordLayout.getVisibility() == View.VISIBLE) {
            // The password stage accepts 6 to 32 characters inclusive: "12345" keeps submit
            // disabled, "123456" enables it.
            if(passwordEdit.length() >= 6 && passwordEdit.length() <= 32) {
                submitButton.setTextColor(getResources().getColor(R.color.color_font_btn_select));
                submitButton.setClickable(true);
                return true;
            }
        }
        // Reached for any input that fails, and also when neither row is visible.
        submitButton.setTextColor(getResources().getColor(R.color.color_font_btn_unselect));
        submitButton.setClickable(false);
        return false;
    }

    /**
     * Only an 11-digit number or input that passes isEmail reaches the request. Otherwise
     * nothing happens and no message is shown.
     */
    private void requestVcode(final String phone) {
        if(StringUtils.isNumeric(phone) && phone.length() != 11) {
            return;
        }
        if(!StringUtils.isNumeric(phone) && !StringUtils.isEmail(phone)) {
            return;
        }
        // The request runs off the UI thread; sent is written there and read back in
        // onPostExecute.
        new BackgroundTask() {
            private boolean sent = false;
            @Override
            public void onPostExecute(Object result) {
                if(sent) {
                    accountLayout.setVisibility(View.GONE);
                    verifyCodeView.setVisibility(View.VISIBLE);
                    // setPhone receives the phone field, not this method's argument;
                    // onActionSubmit assigns both from the same text before the call.
                    verifyCodeView.setPhone(UserVerifyActivity.this.phone, 60);
                } else {
                    // Failed to request vcode
                    showToast(R.string.user_msg_vcode_request_failed);
                }
            }

            @Override
            public Object doInBackground(Object param) {
                sent = accountService.userNao.getVcode(phone);
                return null;
            }
        }.execute();
    }

    private void verifyVcode(final String vcode) {
        new BackgroundTask<String, Boolean>(vcode) {
            @Override
            public Boolean doInBackground(String param) {
                // The check uses the phone field. For WeChat binding, a passed check also
                // registers the phone with wechatId in the same background step.
                boolean ret = userNao.checkVcode(UserVerifyActivity.this.phone, param);
                if(ret) {
                    if(mode == MODE_REGISTER_WECHAT) {
                        userNao.registerWachat(phone, vcode, wechatId);
                    }
                }
                return ret;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (result) {
                    // success
                    UserVerifyActivity.this.vcode = getParamsValue();
                    // Both modes move to the password stage within this activity. Hiding the
                    // username row is what makes checkSubmitEnabled and onActionSubmit treat later
                    // submits as password submits.
                    if(mode == MODE_REGISTER_PHONE || mode == MODE_RESET_PASSWORD) {
                        accountLayout.setVisibility(View.VISIBLE);
                        verifyCodeView.setVisibility(View.GONE);
                        if(mode == MODE_REGISTER_PHONE) {
                            usernameLayout.setVisibility(View.GONE);
                            passwordLayout.setVisibility(View.VISIBLE);
                            titleView.setText(R.string.user_reset_input_title);
                            hintView.setText(R.string.user_reset_input_hint);
                            loginView.setVisibility(View.GONE);
                            submitButton.setText(R.string.comm_btn_confirm);
                        } else if(mode == MODE_RESET_PASSWORD) {
                            usernameLayout.setVisibility(View.GONE);
                            passwordLayout.setVisibility(View.VISIBLE);
                            titleView.setText(R.string.user_reset_input_title);
                            hintView.setText(R.string.user_reset_input_hint);
                            loginView.setVisibility(View.GONE);
                            submitButton.setText(R.string.comm_btn_confirm);
                        }
                        passwordEdit.requestFocus();
                    } else if(mode == MODE_REGISTER_WECHAT) {
                        // WeChat binding has no password step, so the screen closes once the
                        // background registration has run.
                        finish();
                    }
                } else {
                    // failed
                    showToast(R.string.user_msg_vcode_check_errod);
                    // A wrong code clears the entry so the user can retype without leaving this
                    // stage.
                    verifyCodeView.clearInput(true);
                }
            }
        }.execute();
    }

    /**
     * Shared by phoneEdit and passwordEdit: any edit in either one refreshes the clear icon and
     * the submit state.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE, unlike GONE, keeps the icon's layout space while hidden.
            cleanPhoneButton.setVisibility(phoneEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            checkSubmitEnabled(false);
        }
    };

    /**
     * The tag records the state, with null meaning hidden. It is read from v but written on
     * showPwdButton, so this handler expects v to be that button. The cursor position is saved and
     * restored because swapping the transformation method resets the selection.
     */
    public void onActionViewPwd(View v) {
        if(v.getTag() == null) { // show
            int pos = passwordEdit.getSelectionStart();
            showPwdButton.setTag("");
            showPwdButton.setImageResource(R.drawable.account_btn_display);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(pos);
        } else { //hide
            int pos = passwordEdit.getSelectionStart();
            showPwdButton.setTag(null);
            showPwdButton.setImageResource(R.drawable.account_btn_hide);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(pos);
        }
    }

    /**
     * One button serves both stages. doInBackground picks the action from row visibility, and
     * results are acted on only in the password stage.
     */
    public void onActionSubmit(View v) {
        if(!checkSubmitEnabled(true)) {
            return;
        }
        new BackgroundTask<Object, Integer>() {
            @Override
            public void onPostExecute(Integer result) {
                // Account-stage runs return null, so the result is unboxed only when the password
                // row is the visible one. Code 0 closes the screen, the listed codes show
                // messages, and unlisted codes do nothing.
                if(usernameLayout.getVisibility() != View.VISIBLE
                        && passwordLayout.getVisibility() == View.VISIBLE) {
                    int nv = result;
                    switch (nv) {
                        case 0:
                            finish();
                            break;
                        case 65544:
                            showToast(R.string.user_msg_accout_exist);
                            break;
                        case 65540:
                            showToast(R.string.user_msg_accout_notfound);
                            break;
                        case 65539:
                        case 65555:
                            showToast(R.string.user_msg_vcode_check_errod);
                            break;
                    }
                }
            }

            @Override
            public Integer doInBackground(Object param) {
                if(usernameLayout.getVisibility() == View.VISIBLE) {
                    // Stores the typed account before requesting, so the later check and the
                    // password step use what was typed rather than the intent extra.
                    phone = phoneEdit.getText().toString();
                    requestVcode(phone);
                    return null;
                }
                if(passwordLayout.getVisibility() == View.VISIBLE) {
                    if(mode == MODE_REGISTER_PHONE) {
                        // Sends the password with the phone field and the vcode saved by
                        // verifyVcode; the returned code drives onPostExecute.
                        return userNao.registerPhone(phone, passwordEdit.getText().toString(), vcode);
                    }
                    if(mode == MODE_RESET_PASSWORD) {
                        return userNao.resetPhone(phone, passwordEdit.getText().toString(), vcode);
                    }
                    return null;
                }
                return null;
            }
        }.execute();
    }

    /**
     * Builds the policy line from two clickable spans. Both open AppPolicyActivity, passing their
     * state (0 for the service text, 1 for the treaty text) as the from_where extra.
     */
    private void initPolicyText() {
        LinkColorSpan userPolicy = new LinkColorSpan() {
            @Override
            public void onClick(View widget) {
                Intent it = new Intent(UserVerifyActivity.this, AppPolicyActivity.class);
                it.putExtra("from_where", state);
                startActivity(it);
            }
        };
        userPolicy.setLinkColor(getColor(R.color.color_font_link));
        userPolicy.setUnderlined(true);
        userPolicy.state = 0;
        SpannableString linkServie = new SpannableString(getString(R.string.app_service_text));
        linkServie.setSpan(userPolicy, 0, linkServie.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        LinkColorSpan userTreaty = new LinkColorSpan() {
            @Override
            public void onClick(View widget) {
                Intent it = new Intent(UserVerifyActivity.this, AppPolicyActivity.class);
                it.putExtra("from_where", state);
                startActivity(it);
            }
        };
        userTreaty.setLinkColor(getColor(R.color.color_font_link));
        userTreaty.setUnderlined(true);
        userTreaty.state = 1;
        SpannableString linkTreaty = new SpannableString(getString(R.string.app_treaty_text));
        linkTreaty.setSpan(userTreaty, 0, linkTreaty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyText.setText(R.string.user_hint_policy_by_login);
        // The service link and the joining word are appended only under a zh_CN locale; other
        // locales show just the treaty link after the hint.
        if (Locale.getDefault().toString().startsWith("zh_CN")) {
            policyText.append(" ");
            policyText.append(linkServie);
            policyText.append(" ");
            policyText.append(getString(R.string.app_and_text));
        }
        policyText.append(" ");
        policyText.append(linkTreaty);
        // LinkMovementMethod is what lets the spans receive taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setLongClickable(false);
    }
}
