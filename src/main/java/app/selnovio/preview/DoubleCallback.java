package app.selnovio.preview;

/**
 * double数据的回调
 * Callback of double data
 */
public interface DoubleCallback {

    /**
     * 回调函数
     * Callback function
     *
     * @param data 回调的值 / value passed to the callback
     */
    void onDoubleValue(double data);

}
