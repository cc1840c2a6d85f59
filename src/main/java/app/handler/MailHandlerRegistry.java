package app.handler;

import app.camera.GoPlusNotifyHandler;
import app.camera.command.AlbumApiHandler;
import app.camera.command.StatusApiHandler;
import handler.ApiHandler;

/** Picks the handler for a pushed mail by its type (3 album, otherwise status); GoPlus cameras (api type 7) have their own. */
public class MailHandlerRegistry {
    private static final MailHandlerRegistry instance = new MailHandlerRegistry();
    private final ApiHandler album = new AlbumApiHandler();
    private final ApiHandler status = new StatusApiHandler();
    private final ApiHandler goPlus = new GoPlusNotifyHandler();

    public static MailHandlerRegistry getInstance() {
        return instance;
    }

    public ApiHandler getHandler(int msgType, int devApiType) {
        return devApiType == 7 ? goPlus : msgType == 3 ? album : status;
    }
}
