/*
 * A widget style with type number 4, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle4 extends WidgetStyleData {
    public WidgetStyle4(DataTpl tpl) {
        super(tpl, 4);
    }
}
