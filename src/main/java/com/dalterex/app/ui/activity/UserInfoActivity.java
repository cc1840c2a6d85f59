/*
 * Shows and edits the current account's profile: nickname, sex, city, signature and avatar, plus
 * logout or account deletion. Clicks open an input dialog or a bottom selection dialog. Their
 * results go to updateUserInfo as a type code (0 sex, 2 logout or delete, 3 avatar, 4 signature, 5
 * nickname), which saves through userNao in a background task and then refreshes the views or
 * shows a failure toast. onCreate calls initViews before initServices because initServices ends by
 * writing into the views. Without a logged-in user the screen closes.
 */
package com.dalterex.app.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.cloud.service.CloudService;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.UserInputDialog;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.BottomFragmentDialog;
import com.dalterex.base.widget.dialogs.BottomSelectDialog;
import com.xiaojinzi.component.anno.RouterAnno;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dialog.ConfirmDialog;
import app.ui.DialogFactory;
import app.ui.ImageLoaderUtils;
import app.picker.ImageCropManager;
import task.BackgroundTask;
import task.TaskUtils;
import util.StringUtils;

/**
 * 用户详细信息.
 */
@RouterAnno(
        host = "app",
        path = "user_info",
        interceptorNames = "user_login"
)
public class UserInfoActivity extends BaseActivity {

    public ImageCropManager avatarPicker;
    public CloudService cloudService;
    public AccountService accountService;
    public UserNao userNao;
    /**
     * The same User object held by accountService; edits change it in place before saving, and
     * each edit case restores its own field when the save fails.
     */
    public User user;

    public ConfigTableView nicknameItem;
    public ConfigTableView sexItem;
    public ConfigTableView cityItem;
    public ConfigTableView signItem;
    public ImageView coverImage;
    public EditText signEditText;
    public TextView accountText;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Views are matched by id; the input-dialog tags 5 and 4 are the same codes
            // updateUserInfo uses for nickname and signature.
            if (view.getId() == nicknameItem.getId()) {
                String title = getString(R.string.user_lable_nickname);
                new UserInputDialog(UserInfoActivity.this, 5,
                        title, user.getShowname(), "", 60,
                        inputCallback).showDialog();
            } else if (view.getId() == sexItem.getId()) {
                String[] items = getResources().getStringArray(R.array.user_sex_item);
                // The sex list starts on the user's current value, while the city list is given -1
                // instead of a current index.
                showSelectDialog(0, user.sex, Arrays.asList(items));
            } else if (view.getId() == cityItem.getId()) {
                String[] items = getResources().getStringArray(R.array.user_city_item);
                showSelectDialog(1, -1, Arrays.asList(items));
            } else if (view.getId() == signItem.getId()) {
                String title = getString(R.string.user_lable_sign);
                String hint = getString(R.string.user_lable_hint_sign);
                new UserInputDialog(UserInfoActivity.this, 4,
                        title, user.sign, hint, 16,
                        inputCallback).showDialog();
            }
        }
    };

    public UserInputDialog.InputCallback inputCallback = new UserInputDialog.InputCallback() {

        @Override
        public void onInputChanged(int tag, String input) {
            if (tag == 5) {
                // A save starts only when the text differs from the stored value; updateUserInfo
                // then reads the text again through getInput() rather than receiving it as an
                // argument.
                if (!input.equals(user.nickname)) {
                    updateUserInfo(5, -1);
                }
            } else if (tag == 4) {
                if (!input.equals(user.sign)) {
                    updateUserInfo(4, -1);
                }
            }
        }
    };

    public final void initServices() {
        avatarPicker = new ImageCropManager(this, this, ImageCropManager.CropTarget.AVATAR);
        cloudService = DalterexSDK.getModule(CloudService.class);
        accountService = DalterexSDK.getModule(AccountService.class);
        userNao = accountService.userNao;
        user = accountService.user;
        // With no logged-in user, the screen closes and returns before refreshViews could read
        // fields of a null user.
        if (user == null) {
            finish();
            return;
        }
        refreshViews();
    }

    public final void initViews() {
        nicknameItem = findViewById(R.id.ctv_user_nickname);
        sexItem = findViewById(R.id.ctv_user_sex);
        cityItem = findViewById(R.id.ctv_user_city);
        signItem = findViewById(R.id.ctv_user_sign);
        signEditText = findViewById(R.id.et_user_sign);
        accountText = findViewById(R.id.tv_user_account);
        coverImage = findViewById(R.id.iv_cover);

        nicknameItem.setOnClickListener(itemClickListener);
        sexItem.setOnClickListener(itemClickListener);
        cityItem.setOnClickListener(itemClickListener);
        signItem.setOnClickListener(itemClickListener);
    }

    public final void updateUserInfo(final int type, final int which) {
        new BackgroundTask<Object, Boolean>() {
            // Captured on the calling thread when the task object is built, before doInBackground
            // changes anything, so case 0 can roll back to it.
            public int originalSex = user.sex;
            public String originalCity = user.city;

            @Override
            public Boolean doInBackground(Object param) {
                boolean success = false;
                switch (type) {
                    case 0:
                        // which is the index chosen in the sex list, so choosing entry 1 stores
                        // sex = 1.
                        user.sex = which;
                        success = userNao.updateUserinfo(user);
                        if (!success) {
                            user.sex = originalSex;
                        }
                        break;
                    case 1: {
                        break;
                    }
                    case 2: {// 取消登录，或删除账号.
                        // Entry 1 of the "more" list deletes the account, and any other entry logs
                        // out.
                        if (which == 1) {
                            success = userNao.delete(user);
                        } else {
                            // logout.
                            success = userNao.logout(user);

                        }
                        break;
                    }
                    case 3: { // 头像.
                        // The caller has already put the uploaded URL in user.avatar, so this only
                        // saves it.
                        success = userNao.updateUserinfo(user);
                        break;
                    }
                    case 4: // 签名.
                    {

                        String oldSign = user.sign;
                        user.sign = inputCallback.getInput();
                        success = userNao.updateUserinfo(user);
                        if (!success) {
                            user.sign = oldSign;
                        }
                        break;
                    }
                    case 5: { // 昵称.
                        String oldNick = user.nickname;
                        user.nickname = inputCallback.getInput();
                        success = userNao.updateUserinfo(user);
                        if (!success) {
                            user.nickname = oldNick;
                        }
                        break;
                    }
                }
                return success;
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {
                if (!aBoolean) {
                    UserInfoActivity.this.showToast(R.string.comm_msg_save_failed);
                } else {
                    refreshViews();
                    // After a successful logout or deletion the screen closes, since its user is
                    // no longer current.
                    if (type == 2) {
                        UserInfoActivity.this.finish();
                    }
                }
            }
        }.execute();
    }

    public final void showSelectDialog(final int type, final int selectIndex, List<String> items) {
        BottomSelectDialog.OnSelectListener listener = new BottomSelectDialog.OnSelectListener() {
            @Override
            public void onItemSelected(BottomSelectDialog dialog, List list,
                                       int which) {
                dialog.dismiss();
                // Deleting the account (type 2, entry 1) first asks for confirmation; every other
                // choice saves right away.
                if ((type == 2) && (which == 1)) {
                    // delete account.
                    String title = getString(R.string.user_delete_account_title);
                    String msg = getString(R.string.user_delete_account_explain);
                    final ConfirmDialog confirmDialog = DialogFactory
                            .createConfirmDialog(UserInfoActivity.this, msg,
                                    "user_delete_account_title");
                    confirmDialog.setTitle(title);
                    confirmDialog.setConfirmListener(v -> {
                        confirmDialog.dismiss();
                        updateUserInfo(type, which);
                    });
                    confirmDialog.show();
                } else {
                    updateUserInfo(type, which);
                }
            }
        };
        final BottomFragmentDialog dialog = new BottomSelectDialog(this, listener,
                selectIndex, items);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showDialog();
    }

    public final void showBottomList(List<String> items, BottomSelectDialog.OnSelectListener listener) {
        // Built with -1 as the selected index, the same value used for the city list.
        final BottomFragmentDialog dialog = new BottomSelectDialog(this, listener, -1,
                items);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showDialog();
    }

    public final void refreshViews() {
        loadAvatar();
        nicknameItem.setText(user.getShowname());
        refreshSex();
        refreshCity();
        refreshSign();
        accountText.setText(getString(R.string.user_lable_account) + ":" + user.username);
    }

    public final void loadAvatar() {
        ImageLoaderUtils.loadAvatar(this, user.avatar, coverImage);
    }

    public final void refreshSex() {
        String[] sexItems = getResources().getStringArray(R.array.user_sex_item);
        // An out-of-range code falls back to the first label: sex 5 with three labels shows
        // sexItems[0], as does -1.
        if ((user.sex >= sexItems.length) || (user.sex < 0)) {
            sexItem.setText(sexItems[0]);
        } else {
            sexItem.setText(sexItems[user.sex]);
        }
    }

    public final void refreshCity() {
        String[] cityItems = getResources().getStringArray(R.array.user_city_item);
        if (!StringUtils.isEmpty(user.city)) {
            cityItem.setText(user.city);
        } else {
            cityItem.setText(cityItems[0]);
        }
    }

    public final void refreshSign() {
        if (StringUtils.isEmpty(user.sign)) {
            // The counter shows the signature length against 60, so "hello" shows "5/60", and an
            // empty signature shows "0/60" with a cleared edit box.
            signItem.setText("0/60");
            signEditText.setText("");
        } else {
            signItem.setText(user.sign.length() + "/60");
            signEditText.setText(user.sign);
        }
    }

    /**
     * 选择头像.
     *
     * @param v v
     */
    public void onActionAvarat(View v) {
        final String[] items = getResources().getStringArray(R.array.user_avatar_item);
        ArrayList<String> items2 = new ArrayList<>();
        // Only entries 1 and 2 of the avatar array are offered, so which 0 is the camera and which
        // 1 is the gallery.
        items2.add(items[1]);
        items2.add(items[2]);
        BottomSelectDialog.OnSelectListener listener = (dialog, list, which) -> {
            dialog.dismiss();
            if (which == 0) {
                avatarPicker.cropFromCamera((uri) -> {
                    handleAvatarUri(which, uri);
                });
            } else if (which == 1) {
                avatarPicker.cropFromGallery((uri) -> {
                    handleAvatarUri(which, uri);
                });
            }
        };
        showBottomList(items2, listener);
    }

    public final void handleAvatarUri(final int type, final Uri uri) {
        showLoading(10);
        // Path resolution and upload run off the main thread; updateUserInfo then starts its own
        // task to save the new URL, and hideLoading runs whether or not the upload gave a URL.
        TaskUtils.runInBackground(() -> {
            final String picPath = FileUtils.getPath(this, uri);
            if (!TextUtils.isEmpty(picPath)) {
                File picFile = new File(picPath);
                final String imgUrl = cloudService.uploadAvatar(picFile, user.username);
                if (!TextUtils.isEmpty(imgUrl)) {
                    user.avatar = imgUrl;
                    updateUserInfo(3, type);
                }
            }
            hideLoading();
        });
    }

    public void onActionWechatInfo(View v) {
    }

    /**
     * 更多.
     *
     * @param v v
     */
    public void onActionMore(View v) {
        // Type 2 in showSelectDialog routes entry 1 through the delete confirmation and any other
        // entry to logout.
        showSelectDialog(2, -1,
                Arrays.asList(getResources().getStringArray(R.array.user_more_item)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views, and initViews must run
        // before initServices triggers refreshViews.
        setContentView(R.layout.activity_user_info);
        setStatusBarStyle(Color.TRANSPARENT,
                !StringUtils.isEmpty(getString(R.string.status_bar_black)));
        initViews();
        initServices();
    }

}
