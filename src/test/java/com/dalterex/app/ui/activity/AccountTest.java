/*
 * Drives the account screens end to end against a local CloudStandIn. Each test starts the app at
 * the splash, agrees to the policy, and goes on through login, registration or the profile screen.
 * The cloud's maps of accounts, codes and files then show what the app sent. Activities run
 * through Robolectric controllers kept in one list so that teardown can destroy them. idleUntil
 * from AppStartTest pumps the main looper while background requests finish. The helpers build on
 * one another: openLogin, then logIn, then openProfile.
 */
package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static com.dalterex.app.ui.activity.AppStartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.ui.widget.dialogs.UserInputDialog;
import com.dalterex.base.widget.dialogs.BottomSelectDialog;
import com.xiaojinzi.component.impl.Router;

import dialog.ConfirmDialog;

import app.update.LoginGuard;
import cloud.CloudStandIn;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import policy.PolicyDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String EMAIL = "driver@example.com";

    /**
     * A new server is made for each test, since JUnit creates a new instance for each test method.
     */
    final CloudStandIn cloud = new CloudStandIn();
    /**
     * open() puts screens at the front and the splash goes at the end, so teardown destroys later
     * screens first and the splash last. keptUserIsLoggedInAgainAtNextStart relies on the splash
     * being the last entry.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    SplashActivity splash;

    @Before
    public void pointAppAtCloud() throws Exception {
        // Port 0 lets the server pick a free port, so its URL is read only after start.
        cloud.start(0);
        PreferenceStore.put(ConfigMgr.KEY_CLOUD_URL, cloud.url());
    }

    @After
    public void stopCloud() throws Exception {
        // a profile task still answering the cloud delivers its result before its screen closes
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Screens are destroyed in list order and before the cloud stops, so none is still live
        // when its server goes away.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        cloud.stop();
    }

    <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(0, c);
        return c.get();
    }

    /** App start: policy agreed, then the login screen the splash asks for. */
    UserLoginActivity openLogin() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        controllers.add(c);
        splash = c.get();
        // Idling lets the splash show the policy dialog before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((PolicyDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // nextStarted waits on the splash, because agreeing makes the splash start the login
        // screen.
        Intent login = nextStarted(splash);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        return open(UserLoginActivity.class, login);
    }

    /** Types the account and taps log in; returns the home screen the splash opens then. */
    MainActivity logIn(UserLoginActivity login, String password) throws Exception {
        login.phoneEdit.setText(EMAIL);
        login.passwordEdit.setText(password);
        assertTrue(login.loginBtn.performClick());
        // After a successful login the home screen is started by the splash, which stays open
        // behind the login screen.
        Intent home = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // idleUntil gives up silently after 30 s, so the assertion after it reports the failure.
        idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        return open(MainActivity.class, home);
    }

    static AccountService account() {
        return DalterexSDK.getModule(AccountService.class);
    }

    /** Logged in with a kept account, then the profile screen on its route. */
    UserInfoActivity openProfile() throws Exception {
        cloud.addAccount(EMAIL, "secret1");
        MainActivity main = logIn(openLogin(), "secret1");
        // The route is followed from the home screen, and with a logged-in user it leads straight
        // to the profile screen.
        Router.with(main).url("app/user_info").forward();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        return open(UserInfoActivity.class, info);
    }

    @Test
    public void registerThenLogInReachesHomeWithUserSet() throws Exception {
        UserLoginActivity login = openLogin();
        login.onActionRegister(null);
        UserVerifyActivity verify = open(UserVerifyActivity.class, shadowOf(login).getNextStartedActivity());
        ((EditText) verify.findViewById(R.id.et_phone)).setText(EMAIL);
        // The first submit sends the address to the cloud, which stores a code for it in codes;
        // the code field appears once that answer arrives.
        verify.findViewById(R.id.tv_submit).performClick();
        ViewGroup codeView = verify.findViewById(R.id.vcode_view);
        idleUntil(() -> codeView.getVisibility() == View.VISIBLE);
        ((EditText) codeView.getChildAt(1)).setText(cloud.codes.get(EMAIL));
        // The code view's second child is its text field, and once the right code is typed the
        // password layout appears.
        View passwordLayout = verify.findViewById(R.id.ll_password_layout);
        idleUntil(() -> passwordLayout.getVisibility() == View.VISIBLE);
        ((EditText) verify.findViewById(R.id.et_password)).setText("secret1");
        verify.findViewById(R.id.tv_submit).performClick();
        idleUntil(verify::isFinishing);
        assertTrue(verify.isFinishing());
        // The account exists only after the second submit, with the chosen password.
        assertEquals("secret1", cloud.accounts.get(EMAIL).getString("password"));

        // The login screen from the start is still open behind the finished verify screen and is
        // reused.
        logIn(login, "secret1");
        User user = account().user;
        assertEquals(EMAIL, user.username);
        assertTrue(account().isLogon());
        // The user's session id is the one the cloud issued at login.
        assertEquals(cloud.accounts.get(EMAIL).getString("sessionId"), user.sessionId);
    }

    @Test
    public void registerWithPhoneNumberReachesCodeEntry() throws Exception {
        // accountType.phone is static and shared by all tests in the JVM, so it is reset in
        // finally even when an assertion fails.
        DalterexSDK.accountType.phone = true;
        try {
            UserLoginActivity login = openLogin();
            login.onActionRegister(null);
            UserVerifyActivity verify = open(UserVerifyActivity.class, shadowOf(login).getNextStartedActivity());
            ((EditText) verify.findViewById(R.id.et_phone)).setText("13800000000");
            verify.findViewById(R.id.tv_submit).performClick();
            View codeView = verify.findViewById(R.id.vcode_view);
            idleUntil(() -> codeView.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, codeView.getVisibility());
            assertTrue(cloud.codes.containsKey("13800000000"));
        } finally {
            DalterexSDK.accountType.phone = false;
        }
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        cloud.addAccount(EMAIL, "secret1");
        UserLoginActivity login = openLogin();
        login.phoneEdit.setText(EMAIL);
        login.passwordEdit.setText("secret2");
        login.loginBtn.performClick();
        // The cloud refuses the wrong password, and waiting on the error text avoids a set delay.
        idleUntil(() -> login.errorText.length() > 0);
        assertEquals(login.getString(R.string.user_msg_login_failed), login.errorText.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(account().isLogon());
    }

    /** Edits the nickname on the profile screen until the cloud holds it. */
    private void saveNickname(UserInfoActivity info, String nickname) throws Exception {
        info.nicknameItem.performClick();
        UserInputDialog dialog = (UserInputDialog) ShadowDialog.getLatestDialog();
        dialog.inputView.setText(nickname);
        dialog.confirmView.performClick();
        // The save runs in the background, so the helper waits until the cloud's account record
        // holds the new nickname.
        idleUntil(() -> nickname.equals(cloud.accounts.get(EMAIL).optString("nickname")));
        assertEquals(nickname, cloud.accounts.get(EMAIL).optString("nickname"));
    }

    @Test
    public void profileEditSavesNickname() throws Exception {
        UserInfoActivity info = openProfile();
        saveNickname(info, "Night Rider");
        List<String> shown = new ArrayList<>();
        // Each poll rebuilds the list from the nickname row, so clear() keeps stale texts from
        // earlier polls out.
        idleUntil(() -> {
            shown.clear();
            AppStartTest.visibleTexts(info.nicknameItem, shown);
            return shown.contains("Night Rider");
        });
        assertTrue(shown.toString(), shown.contains("Night Rider"));
        // The nickname also reaches the local user table, not only the screen and the cloud.
        assertEquals("Night Rider", account().userDao.queryLastUser().nickname);
    }

    /** Taps the row at index of the bottom list the profile shows. */
    static void tapBottomRow(UserInfoActivity info, int index, String text) {
        // Idling first lets the dialog fragment attach, and the loop keeps the last
        // BottomSelectDialog in the fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        BottomSelectDialog more = null;
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            more = f instanceof BottomSelectDialog ? (BottomSelectDialog) f : more;
        }
        RecyclerView list = more.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand, since RecyclerView creates its rows only
        // during layout and the dialog is never drawn here. Bounds of 1000 by 1000 leave room for
        // the rows used.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(index);
        assertEquals(text, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
    }

    @Test
    public void logOutClearsUser() throws Exception {
        UserInfoActivity info = openProfile();
        info.onActionMore(null);
        tapBottomRow(info, 0, "Sign out");
        idleUntil(info::isFinishing);
        assertTrue(info.isFinishing());
        assertFalse(account().isLogon());
        // Signing out also ends the session at the cloud.
        assertFalse(cloud.accounts.get(EMAIL).has("sessionId"));
        // requireLogin returns false for the signed-out user and starts the login screen, which
        // opens with the last account name already filled.
        assertFalse(LoginGuard.requireLogin(info, null));
        Intent again = shadowOf(info).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(EMAIL, open(UserLoginActivity.class, again).phoneEdit.getText().toString());
    }

    @Test
    public void deleteAccountRemovesItAfterConfirmation() throws Exception {
        UserInfoActivity info = openProfile();
        info.onActionMore(null);
        tapBottomRow(info, 1, "Delete account");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // The account goes only after the confirm dialog is accepted; then the cloud, the current
        // user and the stored user are all cleared.
        idleUntil(info::isFinishing);
        assertTrue(info.isFinishing());
        assertFalse(cloud.accounts.containsKey(EMAIL));
        assertNull(account().user);
        assertNull(account().userDao.queryLastUser());
    }

    @Test
    public void profileRouteAsksForLoginFirst() throws Exception {
        cloud.addAccount(EMAIL, "secret1");
        // startToHome skips login, so the profile route sends the user to the login screen first.
        MainActivity main = AppStartTest.startToHome();
        Router.with(main).url("app/user_info").forward();
        UserLoginActivity login = open(UserLoginActivity.class, shadowOf(main).getNextStartedActivity());
        login.phoneEdit.setText(EMAIL);
        login.passwordEdit.setText("secret1");
        login.loginBtn.performClick();
        // After login, the home screen that asked for the route goes on to the profile screen.
        Intent info = nextStarted(main);
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(account().isLogon());
    }

    @Test
    public void keptUserIsLoggedInAgainAtNextStart() throws Exception {
        cloud.addAccount(EMAIL, "secret1");
        logIn(openLogin(), "secret1");
        String first = account().user.sessionId;
        // The splash that openLogin added is the list's last entry. It is removed and destroyed so
        // that a new splash can play the next app start.
        controllers.remove(controllers.size() - 1).pause().stop().destroy(); // the first launch's splash
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        controllers.add(again);
        Intent home = nextStarted(again.get());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(account().isLogon());
        // The new start logs in again with the kept account, so the session id changes and matches
        // the cloud's newest one.
        assertNotEquals(first, account().user.sessionId);
        assertEquals(cloud.accounts.get(EMAIL).getString("sessionId"), account().user.sessionId);
    }

    @Test
    public void sessionIsRenewedBeforeItExpires() throws Exception {
        // A short cloud session timeout makes renewal happen within the test: after a 1.1 s pause,
        // the nickname save must go out under a fresh session id.
        cloud.sessionTimeout = 16000;
        UserInfoActivity info = openProfile();
        String first = account().user.sessionId;
        Thread.sleep(1100);
        saveNickname(info, "Night Rider");
        assertNotEquals(first, account().user.sessionId);
        assertEquals(cloud.accounts.get(EMAIL).getString("sessionId"), account().user.sessionId);
    }

    @Test
    public void avatarFromAlbumIsCroppedAndSaved() throws Exception {
        UserInfoActivity info = openProfile();
        // Storage permission is granted up front, so choosing from the album opens the picker
        // directly, unlike the refused case below.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(info.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.onActionAvarat(null);
        tapBottomRow(info, 1, "Choose from album");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file is handed back as the picker's result, which starts the crop screen.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        UCropActivity cropper = open(UCropActivity.class, crop);
        // The crop screen runs for real, and its result is passed back to the profile screen,
        // which then uploads the image.
        shadowOf(info).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idleUntil(() -> cloud.accounts.get(EMAIL).has("avatar"));
        String url = cloud.accounts.get(EMAIL).getString("avatar");
        assertEquals(url, account().user.avatar);
        // The cloud keeps uploads under the path that follows its base URL.
        byte[] saved = cloud.files.get(url.substring(cloud.url().length()));
        Bitmap avatar = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // The 300 by 200 picture comes back as a 200 by 200 square.
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
    }

    @Test
    public void avatarStorageRefusedConfirmOpensSettings() throws Exception {
        UserInfoActivity info = openProfile();
        info.onActionAvarat(null);
        tapBottomRow(info, 1, "Choose from album");
        shadowOf(Looper.getMainLooper()).idle();
        // No permission was granted, so the album choice asks for it, and the test answers that
        // request with a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.confirmView.performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent carries a package: URI whose scheme-specific part is the app's
        // package name.
        assertEquals(info.getPackageName(), settings.getData().getSchemeSpecificPart());
    }
}
