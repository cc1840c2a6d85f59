/*
 * A widget style with type number 10, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle10 extends WidgetStyleData {
    public WidgetStyle10(DataTpl tpl) {
        super(tpl, 10);
    }
}
