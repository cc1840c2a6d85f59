/*
 * A widget style with type number 9, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle9 extends WidgetStyleData {
    public WidgetStyle9(DataTpl tpl) {
        super(tpl, 9);
    }
}
