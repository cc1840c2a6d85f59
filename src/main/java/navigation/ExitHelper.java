package navigation;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.NewUserIntroActivity;

/** Leaves a screen by replacing the whole task with the home screen or the new-user intro. */
public class ExitHelper {

    public static void jumpToMain(Activity activity) {
        startAsNewTask(activity, MainActivity.class);
    }

    public static void jumpToGuide(Activity activity) {
        startAsNewTask(activity, NewUserIntroActivity.class);
    }

    private static void startAsNewTask(Activity activity, Class<? extends Activity> target) {
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
