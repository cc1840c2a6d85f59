/*
 * Runs the login screen. It takes an account name and a password, checks them on every keystroke,
 * and runs the login on a background task. Callers come in through start, which adds a LoginGuard
 * callback to a static list that all instances share. notifyCallbacks empties that list when a
 * matching EventBus message arrives or when the user backs out with skipping allowed. It reports
 * onLoggedIn or onCancelled according to AccountService.isLogon(). onCreate has to run initViews
 * before initAccount, because initAccount writes into views that initViews looks up.
 */
package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.UserEBusMsg;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import java.util.ArrayList;
import java.util.Locale;

import app.oem.OemUtils;

import app.update.LoginGuard;

import dialogs.ProgressDialog;

import linkspan.LinkColorSpan;

import navigation.LoginNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import task.BackgroundTask;

import util.StringUtils;

@RouterAnno(host = "app",
        path = "user_login")
public class UserLoginActivity extends BaseActivity {

    /**
     * Static, so a callback queued by start before the activity exists is kept until an instance
     * empties the list. All reads and writes lock on the list itself. Duplicates are kept, and
     * each copy is called.
     */
    public static final ArrayList<LoginGuard.LoginCallback> pendingCallbacks = new ArrayList<>();

    public EditText phoneEdit, passwordEdit;
    public ImageView cleanPhoneBtn, showPwdBtn;
    public TextView errorText, loginBtn, policyText;
    public View skipBtn;
    public AccountService accountService;
    public UserNao userNao;

    /**
     * A null callback just opens the screen with nobody to notify. The activity is launched while
     * the lock is still held, so the add and the launch happen together.
     */
    public static void start(Activity activity, LoginGuard.LoginCallback callback) {
        synchronized (pendingCallbacks) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            activity.startActivity(new Intent(activity, UserLoginActivity.class));
        }
    }

    /**
     * isLogon is checked for each callback at call time. Every queued callback gets onLoggedIn
     * with the current user and true, or else onCancelled. Clearing the list afterwards means each
     * queued callback fires at most once.
     */
    public final void notifyCallbacks() {
        synchronized (pendingCallbacks) {
            for (LoginGuard.LoginCallback callback : pendingCallbacks) {
                if (accountService.isLogon()) {
                    callback.onLoggedIn(accountService.user, true);
                } else {
                    callback.onCancelled();
                }
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * Both fields share this watcher. Editing either one refreshes the clear button, which depends
     * only on the phone field, and recomputes whether the login button is enabled, without showing
     * hints.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            cleanPhoneBtn.setVisibility(phoneEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            isInputValid(false);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // Whether the status bar style is applied depends only on whether that string resource is
        // non-empty, so resources decide it.
        setStatusBarStyle(0, !StringUtils.isEmpty(this.getString(R.string.status_bar_black)));
        initViews();
        initAccount();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initAccount. Without it, EventBus would keep delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        phoneEdit.removeTextChangedListener(this.textWatcher);
        passwordEdit.removeTextChangedListener(this.textWatcher);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgReceive(UserEBusMsg<?> msg) {
        // Only a user message with this exact id closes the screen. The result is set before
        // finish so the launching activity receives RESULT_OK.
        if (msg.msgId == 327681) {
            setResult(RESULT_OK);
            finish();
            notifyCallbacks();
        }
    }

    public final void initViews() {
        skipBtn = findViewById(R.id.user_skip_btn);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        cleanPhoneBtn = (ImageView) findViewById(R.id.iv_clean_phone);
        showPwdBtn = (ImageView) findViewById(R.id.iv_show_pwd);
        errorText = (TextView) findViewById(R.id.tv_error);
        loginBtn = (TextView) findViewById(R.id.tv_login);
        policyText = findViewById(R.id.agree_policy_txt);

        setupPolicyText();

        // The listeners are attached before initAccount runs. Its setText of a saved username
        // therefore fires the watcher and sets the initial button state.
        phoneEdit.addTextChangedListener(this.textWatcher);
        passwordEdit.addTextChangedListener(this.textWatcher);
    }

    /**
     * Builds the consent line from the hint text, then the policy link and the word "and" for a
     * zh_CN default locale only, and always the treaty link. Both spans open AppPolicyActivity
     * with from_where set to their state field: 0 for the policy, 1 for the treaty.
     */
    public final void setupPolicyText() {
        //协议 links
        LinkColorSpan s_spanPolicy = new LinkColorSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(UserLoginActivity.this, AppPolicyActivity.class);
                intent.putExtra("from_where", this.state);
                UserLoginActivity.this.startActivity(intent);
            }
        };
        s_spanPolicy.setLinkColor(this.getColor(R.color.color_font_link));
        s_spanPolicy.setUnderlined(true);
        s_spanPolicy.state = 0;

        SpannableString policyText = new SpannableString(this.getString(R.string.app_service_text));
        // The span covers the whole string, so every character of the link text is clickable.
        policyText.setSpan(s_spanPolicy, 0, policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        LinkColorSpan s_spanTreaty = new LinkColorSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(UserLoginActivity.this, AppPolicyActivity.class);
                intent.putExtra("from_where", this.state);
                UserLoginActivity.this.startActivity(intent);
            }
        };
        s_spanTreaty.setLinkColor(this.getColor(R.color.color_font_link));
        s_spanTreaty.setUnderlined(true);
        s_spanTreaty.state = 1;

        SpannableString treatyText = new SpannableString(this.getString(R.string.app_treaty_text));
        treatyText.setSpan(s_spanTreaty, 0, treatyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.policyText.setText(R.string.user_hint_policy_by_login);

        // startsWith matches both "zh_CN" and script-tagged forms such as "zh_CN_#Hans". Other
        // locales show only the treaty link after the hint.
        if (Locale.getDefault().toString().startsWith("zh_CN")) {
            this.policyText.append(" ");
            this.policyText.append(policyText);
            this.policyText.append(" ");
            this.policyText.append(this.getString(R.string.app_and_text));
        }
        this.policyText.append(" ");
        this.policyText.append(treatyText);
        // Without LinkMovementMethod, the ClickableSpan clicks would never reach onClick. Turning
        // off long click stops text selection from taking over taps on the links.
        this.policyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.policyText.setLongClickable(false);

    }

    public final void initAccount() {
        EventBus.getDefault().register(this);
        // The skip button is hidden, not removed, when skipping is disallowed, so the layout does
        // not shift.
        boolean showLoginBtn = OemUtils.canSkipLogin();
        this.skipBtn.setVisibility(showLoginBtn ? View.VISIBLE : View.INVISIBLE);

        this.accountService = DalterexSDK.getModule(AccountService.class);
        // Kept in a field because the background task in doLogin calls login on it.
        this.userNao = accountService.userNao;
        // 设置用户名
        User user = this.accountService.user;
        // Pre-fills the last known username. This triggers the text watcher, as described above.
        if (user != null) {
            this.phoneEdit.setText(user.username);
        }
    }

    public void onActionWechat(View view) {
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground calls userNao.login with the captured
     * user, and onPostExecute dismisses the dialog and maps the returned code. On success this
     * method only shows a toast. The screen itself closes only in onUserMsgReceive.
     */
    public final void doLogin(User user) {
        (new BackgroundTask<User, Integer>() {
            //登录中
            public ProgressDialog progressDialog;

            @Override
            public void onPreExecute() {
                this.progressDialog = ProgressDialog.create(UserLoginActivity.this, UserLoginActivity.this.getString(com.dalterex.app.R.string.comm_wait_simple), true);
                this.progressDialog.show(UserLoginActivity.this);
            }

            @Override
            public void onPostExecute(Integer rc) {
                this.progressDialog.dismiss();
                // Code 3 shows the login-failed text, 4 shows account-not-found, and 0 shows the
                // success toast. Any other value shows the network error.
                switch (rc) {
                    case 3:
                        errorText.setText(getString(com.dalterex.app.R.string.user_msg_login_failed));
                        break;
                    case 4:
                        errorText.setText(getString(com.dalterex.app.R.string.user_msg_accout_notfound));
                        break;
                    case 0:
                        showToast(R.string.user_msg_login_success);
                        break;
                    default:
                        errorText.setText(getString(com.dalterex.app.R.string.comm_network_err));
                        break;
                }
            }

            @Override
            public Integer doInBackground(User params) {
                return userNao.login(user);
            }
        }).execute();
    }

    // ###################################################################################################
    // ########                            onEvent           --start--                               ##########
    // ###############################################################################################

    public void onActionLogin(View view) {
        // Passing true asks for hints. If the input is invalid, nothing is sent and the fields are
        // left unchanged.
        if (!isInputValid(true)) {
            return;
        }

        User user = new User();
        // A new User is built from the raw field text each time. Nothing from accountService.user
        // is reused.
        user.username = this.phoneEdit.getText().toString();
        user.password = this.passwordEdit.getText().toString();
        this.doLogin(user);
    }

    public void onActionCleanPhone(View view) {
        this.phoneEdit.setText("");
    }

    public void onActionViewPwd(View v) {
        // A null tag means the password is currently hidden, and setting the tag to "" marks it as
        // shown. The selection is read before the transformation is swapped and set again
        // afterwards, so the cursor keeps its position through the switch.
        if (v.getTag() == null) {
            int selestion = this.passwordEdit.getSelectionStart();

            showPwdBtn.setTag("");
            showPwdBtn.setImageResource(com.dalterex.app.R.drawable.account_btn_display);
            this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.passwordEdit.setSelection(selestion);

        } else {
            int selestion = this.passwordEdit.getSelectionStart();

            showPwdBtn.setTag(null);
            showPwdBtn.setImageResource(com.dalterex.app.R.drawable.account_btn_hide);
            this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.passwordEdit.setSelection(selestion);
        }
    }

    public void onActionRegister(View view) {
        // In hfkeyr mode, registration goes through LoginNavigator with 0. Otherwise
        // UserVerifyActivity opens with EXTRA_MODE 0.
        if (OemUtils.isAppMode(AppMode.hfkeyr)) {
            LoginNavigator.start(this, 0);
        } else {
            Intent intent = new Intent(this, UserVerifyActivity.class);
            intent.putExtra("EXTRA_MODE", 0);
            startActivity(intent);
        }
    }

    public void onActionReset(View view) {
        // Reset uses LoginNavigator with 1 in hfkeyr mode. Otherwise it uses EXTRA_MODE 2 and
        // passes the typed phone text, so the verify screen starts with it.
        if (OemUtils.isAppMode(AppMode.hfkeyr)) {
            LoginNavigator.start(this, 1);
        } else {
            Intent intent = new Intent(this, UserVerifyActivity.class);
            intent.putExtra("EXTRA_MODE", 2);
            intent.putExtra("EXTRA_PHONE", this.phoneEdit.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // When skipping is allowed, back counts as cancelling: callbacks hear onCancelled unless
        // already logged in, then the normal back runs. Otherwise back exits the whole app instead
        // of returning to the previous screen.
        boolean showSkip = OemUtils.canSkipLogin();
        if (showSkip) {
            notifyCallbacks();
            super.onBackPressed();
        } else {
            MyApplication.getInstance().exitApp();
        }

    }


    /**
     * If both phone and email are supported, the input must be an email or exactly 11 digits.
     * Otherwise only the single enabled type is checked. If neither flag is set, valid stays
     * false. The password must be 6 to 32 characters, inclusive. For example, "12345678901" with a
     * 6-character password passes, while 10 digits or a 33-character password fails. The login
     * button's colour and clickability are updated on every call.
     */
    public final boolean isInputValid(boolean showHint) {


        boolean valid = false;
        String input = this.phoneEdit.getText().toString();
        if (DalterexSDK.accountType.isSupportPhoneAndEmail()) {
            valid = StringUtils.isEmail(input)
                    || (StringUtils.isDigits(input) && (input.length() == 11));
        } else {
            if (DalterexSDK.accountType.email) {
                valid = StringUtils.isEmail(input);
            } else if (DalterexSDK.accountType.phone) {
                valid = StringUtils.isDigits(input) && (input.length() == 11);
            }
        }

        valid = valid
                && this.passwordEdit.length() >= 6
                && this.passwordEdit.length() <= 32;

        if (valid) {
            this.loginBtn.setTextColor(getResources().getColor(R.color.color_font_btn_select));
            this.loginBtn.setClickable(true);
        } else {
            this.loginBtn.setTextColor(getResources().getColor(R.color.color_font_btn_unselect));
            this.loginBtn.setClickable(false);
        }
        return valid;
    }


}
