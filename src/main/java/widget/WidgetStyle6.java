/*
 * A widget style with type number 6, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle6 extends WidgetStyleData {
    public WidgetStyle6(DataTpl tpl) {
        super(tpl, 6);
    }
}
