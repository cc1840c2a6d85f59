/*
 * Runs the me tab and the web screens against a local CloudStandIn server. Setup stores the
 * server's URL under ConfigMgr.KEY_CLOUD_URL before any test starts the app, so cloud requests
 * reach it. The open method builds each activity to resumed and records its controller; teardown
 * pauses, stops and destroys these controllers before stopping the server. Tests cover the about
 * and feedback screens, JS bridge messages, the error page for a failed load, the message list,
 * the help web route and the online chat row.
 */
package com.dalterex.app.ui.activity;

import static com.dalterex.app.ui.activity.AppStartTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.ui.activity.fragment.MeTabFragment;
import com.dalterex.base.fw.web.jsbridge.JSBridge;
import com.dalterex.web.ui.VHelperWebActivity;
import com.dalterex.web.ui.WebActivity;
import com.xiaojinzi.component.impl.Router;

import cloud.CloudStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    final CloudStandIn cloud = new CloudStandIn();
    /**
     * New controllers go to the front of this list, so teardown tears activities down newest
     * first.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    MainActivity main;

    @Before
    public void pointAppAtCloud() throws Exception {
        cloud.start(0);
        // cloud.url() is read only after start, so the stored URL refers to the running server.
        PreferenceStore.put(ConfigMgr.KEY_CLOUD_URL, cloud.url());
    }

    @After
    public void stopCloud() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        cloud.stop();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(0, c);
        // Idling runs work the new activity posted during setup before it is returned to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Home → me tab → the row with the given id tapped; the screen it starts. */
    Intent tapMeRow(int rowId) throws Exception {
        main = AppStartTest.startToHome();
        LocalAlbumTest.clickText(main.findViewById(R.id.main_tabs), "Me");
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 2 of MainActivity.tabs is the me tab. The main field set here is also read by
        // meTabOpensAboutWithVersion.
        MeTabFragment me = (MeTabFragment) main.tabs.get(2).getFragment();
        // performClick returns true only when a click listener ran, so a row without an action
        // fails here. The returned intent may be null if the row started nothing.
        assertTrue(me.getView().findViewById(rowId).performClick());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void meTabOpensAboutWithVersion() throws Exception {
        Intent about = tapMeRow(R.id.rl_about);
        MeTabFragment me = (MeTabFragment) main.tabs.get(2).getFragment();
        for (int row : new int[]{R.id.rl_comment, R.id.rl_contact_us, R.id.rl_vip_service, R.id.rl_app_report_violation}) {
            // isShown is false if the row or any ancestor is hidden.
            assertFalse("rows without an action in this mode stay hidden", me.getView().findViewById(row).isShown());
        }
        assertEquals(AppAboutActivity.class.getName(), about.getComponent().getClassName());
        AppAboutActivity screen = open(AppAboutActivity.class, about);
        // The about screen shows the app version, expected here as "1.0.0".
        assertEquals("1.0.0", screen.versionText.getText().toString());
    }

    @Test
    public void feedbackSubmittedReachesCloud() throws Exception {
        cloud.feedbackTypes.add(new JSONObject().put("id", 2).put("des", "Recording"));
        cloud.feedbackTypes.add(new JSONObject().put("id", 1).put("des", "Connection"));
        Intent options = tapMeRow(R.id.rl_feedback);
        assertEquals(AppFeedbackOptionActivity.class.getName(), options.getComponent().getClassName());
        AppFeedbackOptionActivity optionScreen = open(AppFeedbackOptionActivity.class, options);
        RecyclerView list = optionScreen.findViewById(R.id.recycler_view);
        // A measure spec of 0 is UNSPECIFIED mode, and the 1000×1000 layout makes the list create
        // its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        // The Recording row is expected at position 1. If its text is not there, clickText clicks
        // nothing, the next intent is null, and the following line throws.
        LocalAlbumTest.clickText(list.getChildAt(1), "Recording");
        Intent form = shadowOf(optionScreen).getNextStartedActivity();
        assertEquals(2, form.getIntExtra("type", -1));

        AppFeedbackActivity feedback = open(AppFeedbackActivity.class, form);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("Video stops after a minute");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("driver@example.com");
        feedback.findViewById(R.id.app_feedback_submit).performClick();
        // The cloud stores each submitted feedback as JSON, and the checks read its type, content
        // and contact fields.
        idleUntil(() -> !cloud.feedbacks.isEmpty());
        JSONObject sent = cloud.feedbacks.get(0);
        assertEquals(2, sent.getInt("type"));
        assertEquals("Video stops after a minute", sent.getString("content"));
        assertEquals("driver@example.com", sent.getString("contact"));
    }

    @Test
    public void webPageLoadsAndItsJsMessageReachesHandler() throws Exception {
        // The page's script posts an ACTIVATE_INNER_VIEW message asking for "app/app_feedback"
        // through the handler object the screen adds to the WebView.
        cloud.pages.put("/pages/help.html", "<html><body><script>window.DalterexJavaScriptHandler.postMessage("
                + "'{\"head\":{\"msgID\":\"ACTIVATE_INNER_VIEW\"},\"params\":{\"url\":\"app/app_feedback\"}}');"
                + "</script></body></html>");
        MainActivity main = AppStartTest.startToHome();
        String url = cloud.url() + "/pages/help.html";
        Router.with(main).url("modweb/app_web").putString("web_url", url).putString("title", "Help").forward();
        WebActivity web = open(WebActivity.class, shadowOf(main).getNextStartedActivity());
        WebView webView = web.webView;
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The page as the WebView gets it from the cloud; its script posts to the bridge the screen added.
        String html;
        // Robolectric's WebView shadow does not run page scripts. The test fetches the page itself
        // and performs the script's postMessage call by hand.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // On this page, group 1 is "DalterexJavaScriptHandler" and group 2 is the JSON between the
        // single quotes.
        Matcher call = Pattern.compile("window\\.(\\w+)\\.postMessage\\('(.*)'\\)").matcher(html);
        assertTrue(html, call.find());
        // The interface is looked up under the name the script used, so the call fails if the
        // screen registered the bridge under another name.
        JSBridge bridge = (JSBridge) shadowOf(webView).getJavascriptInterface(call.group(1));
        bridge.postMessage(call.group(2));
        Intent inner = shadowOf(web).getNextStartedActivity();
        assertEquals(AppFeedbackOptionActivity.class.getName(), inner.getComponent().getClassName());

        // GET_APP_DATA with transID "5" asks the app to answer through the onAppData callback. The
        // reply is read from the last JavaScript the screen evaluated.
        bridge.postMessage("{\"head\":{\"msgID\":\"GET_APP_DATA\",\"transID\":\"5\"},\"params\":{\"callback\":\"onAppData\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onAppData(\""));
        // The call's argument is a quoted JSON string. Taking the text after the first '(' up to
        // the last character drops the closing ')'. JSONTokener.nextValue then unquotes the
        // string, and its content is parsed as the answer object.
        JSONObject answer = new JSONObject(new org.json.JSONTokener(js.substring(js.indexOf('(') + 1, js.length() - 1)).nextValue().toString());
        assertEquals("5", answer.getJSONObject("head").getString("transID"));
        assertTrue(answer.getJSONObject("head").getBoolean("isAck"));
        assertEquals("1.0.0", answer.getJSONObject("params").getString("appVersion"));
    }

    @Test
    public void pageWithoutSchemeThatFailsShowsTheErrorPage() throws Exception {
        MainActivity main = AppStartTest.startToHome();
        Router.with(main).url("modweb/app_web").putString("web_url", "help.example.com/manual.html").putString("title", "Help").forward();
        WebActivity web = open(WebActivity.class, shadowOf(main).getNextStartedActivity());
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        assertEquals("http://help.example.com/manual.html", loaded);

        // the WebView reports that the page itself failed to load
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(loaded); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, request, null);
        // After the error the WebView is expected to load the link_404 string resource as its URL.
        assertEquals(web.getString(com.dalterex.web.R.string.link_404), shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void messagesScreenListsTheCloudMessages() throws Exception {
        cloud.messages.add(new JSONObject().put("id", 7).put("title", "New firmware").put("des", "Parking mode added")
                .put("time", System.currentTimeMillis()));
        // the me tab hides its message row; its click handler opens the screen
        Intent intent = tapMeRow(R.id.rl_msg);
        // The screen is opened only after MsgerService holds the fetched message, so the list has
        // data when the screen is created.
        idleUntil(() -> !DalterexSDK.getModule(MsgerService.class).messages.isEmpty());
        AppMessageActivity screen = open(AppMessageActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.app_msg_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        List<String> texts = new ArrayList<>();
        AppStartTest.visibleTexts(list, texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("New firmware", "Parking mode added")));
    }

    @Test
    public void helpWebScreenOnItsRouteLoadsThePage() throws Exception {
        cloud.pages.put("/pages/manual.html", "<html><body>Manual</body></html>");
        MainActivity main = AppStartTest.startToHome();
        String url = cloud.url() + "/pages/manual.html";
        // Routing by host "modweb" and path "app_help_web" reaches VHelperWebActivity.
        // isShowCsEntrance true is expected to show the customer service container.
        Router.with(main).host("modweb").path("app_help_web").putString("web_url", url).putString("title", "Help")
                .putBoolean("isShowCsEntrance", true).forward();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(VHelperWebActivity.class.getName(), help.getComponent().getClassName());
        VHelperWebActivity screen = open(VHelperWebActivity.class, help);
        assertEquals(url, shadowOf((WebView) screen.findViewById(com.dalterex.web.R.id.web_view)).getLastLoadedUrl());
        assertTrue(screen.findViewById(com.dalterex.web.R.id.ll_customer_service_contain).isShown());
    }

    @Test
    public void onlineChatRowOpensTheWebScreen() throws Exception {
        Intent chat = tapMeRow(R.id.rl_online_chat);
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        WebActivity web = open(WebActivity.class, chat);
        assertEquals("Online chat", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        // The online chat row opens a WebActivity titled "Online chat" whose web_url is the
        // link_online_chat string resource.
        assertEquals(web.getString(R.string.link_online_chat), chat.getStringExtra("web_url"));
    }
}
