package widget;

import app.soltezo.data.AbsTplDataSource;
import app.soltezo.data.DefaultDataPresenter;

/**
 * A view of the data overlay that shows one widget style's value.
 */
public interface DataWidget {
    void setStyleData(WidgetStyleData styleData);

    WidgetStyleData getStyleData();

    void setDataSource(AbsTplDataSource dataSource);

    void setRealTimeData(DefaultDataPresenter frame);
}
