package app.mail;

/** Receives the bytes of the camera's mail socket. */
public interface MailDataListener {
    void onData(byte[] data, int len);

    void onStatus(int status);
}
