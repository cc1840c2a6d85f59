package udp;

/** Receives the camera's UDP pushes. */
public interface MailDataListener {
    void onDataReceived(byte[] buf, int len);

    void onError(int errcode);
}
