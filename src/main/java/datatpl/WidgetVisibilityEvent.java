package datatpl;

/**
 * Shows or hides the overlay widgets with an id; also the template's list entry for the widget.
 */
public class WidgetVisibilityEvent {
    public final String widgetId;
    public boolean visible;
    public String label;
    public String iconUrl;

    public WidgetVisibilityEvent(String widgetId, boolean visible) {
        this.widgetId = widgetId;
        this.visible = visible;
    }
}
