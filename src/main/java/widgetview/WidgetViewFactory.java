/*
 * Builds the text view for an overlay widget and refreshes it on each data frame. setStyleData
 * sets the text color and font, and setRealTimeData then reads the style's key and label, so style
 * data must be set before the first frame arrives.
 */
package widgetview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.soltezo.data.AbsTplDataSource;
import app.soltezo.data.DefaultDataPresenter;
import widget.DataWidget;
import widget.WidgetStyleData;

/**
 * Makes the view of an overlay widget: a text of the widget's label and value.
 */
public class WidgetViewFactory {

    /**
     * Every type gets the same ValueWidgetView.
     */
    public static Object create(int type, Context context) {
        return new ValueWidgetView(context);
    }

    /** Shows "label value"; a value of DefaultDataPresenter.UI_HIDE hides it. */
    public static class ValueWidgetView extends TextView implements DataWidget {
        public WidgetStyleData styleData;
        public AbsTplDataSource dataSource;

        public ValueWidgetView(Context context) {
            super(context);
        }

        @Override
        public void setStyleData(WidgetStyleData styleData) {
            this.styleData = styleData;
            setTextColor(styleData.color);
            setTypeface(Typeface.DEFAULT, styleData.fontStyle);
        }

        @Override
        public WidgetStyleData getStyleData() {
            return styleData;
        }

        @Override
        public void setDataSource(AbsTplDataSource dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public void setRealTimeData(DefaultDataPresenter frame) {
            // The key "speed" formats the frame's speed with no decimals, so 42.6 gives "43 km/h".
            // Any other key is looked up in displayValues, and a missing key gives null.
            String value = "speed".equals(styleData.key) ? String.format("%.0f km/h", frame.speed) : frame.displayValues.get(styleData.key);
            // A hidden frame returns before the text is touched, and the next shown frame sets the
            // view visible again.
            if (DefaultDataPresenter.UI_HIDE.equals(value)) {
                setVisibility(View.GONE);
                return;
            }
            setVisibility(View.VISIBLE);
            String label = styleData.label == null ? "" : styleData.label;
            // A null label counts as empty. With label "Temp" and no value this shows "Temp --";
            // with an empty label it shows only the value, or "--".
            setText(label.isEmpty() ? (value == null ? "--" : value) : label + " " + (value == null ? "--" : value));
        }
    }
}
