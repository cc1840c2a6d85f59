package app.handler;

import app.camera.command.AlbumApiHandler;
import app.camera.command.StatusApiHandler;
import handler.ApiHandler;

/** Picks the handler for a pushed mail by its type (3 album, otherwise status). */
public class MailHandlerRegistry {
    private static final MailHandlerRegistry instance = new MailHandlerRegistry();
    private final ApiHandler album = new AlbumApiHandler();
    private final ApiHandler status = new StatusApiHandler();

    public static MailHandlerRegistry getInstance() {
        return instance;
    }

    public ApiHandler getHandler(int msgType, int devApiType) {
        return msgType == 3 ? album : status;
    }
}
