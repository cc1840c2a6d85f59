/*
 * A widget style with type number 3, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle3 extends WidgetStyleData {
    public WidgetStyle3(DataTpl tpl) {
        super(tpl, 3);
    }
}
