package app.selnovio.preview;

import com.icatchtek.selnovio.customer.ICatchISelnovioImage;
import com.icatchtek.selnovio.customer.ICatchSelnovioSession;
import com.icatchtek.selnovio.customer.gl.ICatchISelnovioGL;

import util.Logger;

/**
 * 具有Opengl功能的渲染显示流对象<br>
 * Render the display stream object with Opengl function
 */
public class SelnovioGLRender {

    public static final String TAG = "h";

    public ICatchISelnovioImage image;

    public ICatchISelnovioGL iSelnovioGL;

    public SelnovioGLRender(ICatchSelnovioSession session) {
        image = session.getImage();
        try {
            //得到opengl配置类
            iSelnovioGL = image.enableGLRender(1);
        } catch (Exception ich) {
            // If enabling fails, iSelnovioGL stays null but the object is still built. Callers must
            // check it before use.
            Logger.exception(TAG,ich);
        }
        Logger.warn(TAG, "photoPlayback = " + image);
    }


}
