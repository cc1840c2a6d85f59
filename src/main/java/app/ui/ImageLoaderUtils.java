package app.ui;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dalterex.base.R;

import y.g_2;

public class ImageLoaderUtils {

    public static void loadAvatar(final Context context, String avatar, final ImageView iv) {
        // A null view makes each loader return before any request is built.
        if (iv == null)
            return;

        y.a_2 requestBuilder = g_2.s(context).s(avatar);

        int placeHolderResId;
        // The same drawable is passed to both G and M below.
        placeHolderResId = R.drawable.ic_avatar_nor2;
        requestBuilder.G(ContextCompat.getDrawable(context, placeHolderResId))
                .M(ContextCompat.getDrawable(context, placeHolderResId)).z(new x9.a_2(context))
                .o(iv);
    }

    public static <T> void loadImage(final Context context, T data, ImageView iv) {
        if (iv == null)
            return;
        // data is generic, so any source type the loader's r accepts can be passed.
        g_2.s(context).r(data).o(iv);
    }

    public static void loadOriginalImage(Context context, String url, ImageView iv) {
        if (iv == null)
            return;
        g_2.s(context)
                .s(url)
                .Q()
                .s(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .i(e0.b_2.NONE)
                .E()
                .o(iv);
    }
}
