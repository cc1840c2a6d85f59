/*
 * A widget style with type number 1, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle1 extends WidgetStyleData {
    public WidgetStyle1(DataTpl tpl) {
        super(tpl, 1);
    }
}
