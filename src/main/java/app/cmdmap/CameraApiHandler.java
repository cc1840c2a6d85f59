package app.cmdmap;

/** One entry of a device's command map: the CGI command, the property it reads back and its option values/labels. */
public class CameraApiHandler {
    public String commandText;
    public String propertyName;
    public String[] options;
    public String[] labels;

    /** An entry that reads back no single property (propertyName ""). */
    public CameraApiHandler(String commandText) {
        this(commandText, "", null, null);
    }

    public CameraApiHandler(String commandText, String propertyName) {
        this(commandText, propertyName, null, null);
    }

    public CameraApiHandler(String commandText, String propertyName, String[] options) {
        this(commandText, propertyName, options, null);
    }

    public CameraApiHandler(String commandText, String propertyName, String[] options, String[] labels) {
        this.commandText = commandText;
        this.propertyName = propertyName;
        this.options = options;
        this.labels = labels;
    }
}
