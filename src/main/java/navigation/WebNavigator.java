/*
 * Opens two web pages whose titles and URLs come from string resources. The help page goes through
 * the component router with the customer-service entrance shown. The online chat starts
 * WebActivity directly.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.R;
import com.dalterex.web.ui.WebActivity;
import com.xiaojinzi.component.impl.Router;

/** Opens the app's help and customer service web pages. */
public class WebNavigator {

    public static void openHelpPage(Activity activity) {
        // Routing by host and path reaches the web module without a class reference; the extra
        // keys match those used for WebActivity below.
        Router.with(activity).host("modweb").path("app_help_web")
                .putString("web_url", activity.getString(R.string.link_help))
                .putString("title", activity.getString(R.string.lable_me_help))
                .putBoolean("isShowCsEntrance", true)
                .forward();
    }

    public static void openCustomerService(Activity activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", activity.getString(R.string.label_online_chat));
        intent.putExtra("web_url", activity.getString(R.string.link_online_chat));
        activity.startActivity(intent);
    }
}
