/*
 * Receives byte chunks with a valid length, and rectangles given as four edges.
 */
package app.listener;

public interface DataListener {
    void onData(byte[] data,int length);
    void onRegion(int left,int top,int right,int bottom);
}
