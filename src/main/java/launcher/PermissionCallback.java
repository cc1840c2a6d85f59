package launcher;

/** Given to a denial handler; onDenied() tells the launcher the user gave up, which drops its pending request. */
public interface PermissionCallback {
    void onDenied();
}
