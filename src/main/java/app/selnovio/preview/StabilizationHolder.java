package app.selnovio.preview;

import com.icatchtek.selnovio.customer.stream.ICatchIStreamStablization;

/**
 * 视频防抖相关设置类
 * Video anti shake related setting classes
 *
 * @see ICatchIStreamStablization
 */
public class StabilizationHolder {
    /*Log tag*/
    public final String tag = StabilizationHolder.class.getSimpleName();
    /*Stabilization object wrapped by SDK*/
    public ICatchIStreamStablization stabilization;

    /**
     * 构造
     * Structure
     *
     * @param stabilization 防抖对象 sdk中被包装的防抖对象 / Anti shake object SDK wrapped anti shake object
     * @see ICatchIStreamStablization
     */
    public StabilizationHolder(ICatchIStreamStablization stabilization) {
        // The reference is stored as given, with no null check, so a null stabilization object is
        // accepted.
        this.stabilization = stabilization;
    }

}
