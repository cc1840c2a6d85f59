/*
 * A widget style with type number 8, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle8 extends WidgetStyleData {
    public WidgetStyle8(DataTpl tpl) {
        super(tpl, 8);
    }
}
