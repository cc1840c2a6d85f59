/*
 * A widget style with type number 11, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle11 extends WidgetStyleData {
    public WidgetStyle11(DataTpl tpl) {
        super(tpl, 11);
    }
}
