/*
 * A widget style with type number 2, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle2 extends WidgetStyleData {
    public WidgetStyle2(DataTpl tpl) {
        super(tpl, 2);
    }
}
