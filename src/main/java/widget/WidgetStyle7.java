/*
 * A widget style with type number 7, built from a template.
 */
package widget;

import model.DataTpl;

public class WidgetStyle7 extends WidgetStyleData {
    public WidgetStyle7(DataTpl tpl) {
        super(tpl, 7);
    }
}
