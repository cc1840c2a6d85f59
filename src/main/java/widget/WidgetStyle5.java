/*
 * A widget style with type number 5, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle5 extends WidgetStyleData {
    public WidgetStyle5(DataTpl tpl) {
        super(tpl, 5);
    }
}
