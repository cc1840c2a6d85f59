/*
 * Maps a numeric style code to a new widget bound to the given template. Codes 1 through 11 each
 * create the matching WidgetStyle class, passing the DataTpl to its constructor. The result is
 * returned as the common WidgetStyleData type, so callers can handle every style the same way.
 */
package app.tpl;

import model.DataTpl;

import widget.WidgetStyle1;
import widget.WidgetStyle2;
import widget.WidgetStyle3;
import widget.WidgetStyle4;
import widget.WidgetStyle5;
import widget.WidgetStyle6;
import widget.WidgetStyle7;
import widget.WidgetStyle8;
import widget.WidgetStyle9;
import widget.WidgetStyle10;
import widget.WidgetStyle11;
import widget.WidgetStyleData;

public class ElementFactory {

    public static WidgetStyleData createElement(int code,DataTpl tpl){
        WidgetStyleData element = null;
        // Any code outside 1–11, including 0 and negative values, matches no case and returns
        // null, so callers must check the result.
        switch (code){
            case 1:
                element = new WidgetStyle1(tpl);
                break;
            case 2:
                element = new WidgetStyle2(tpl);
                break;
            case 3:
                element = new WidgetStyle3(tpl);
                break;
            case 4:
                element = new WidgetStyle4(tpl);
                break;
            case 5:
                element = new WidgetStyle5(tpl);
                break;
            case 6:
                element = new WidgetStyle6(tpl);
                break;
            case 7:
                element = new WidgetStyle7(tpl);
                break;
            case 8:
                element = new WidgetStyle8(tpl);
                break;
            case 9:
                element = new WidgetStyle9(tpl);
                break;
            case 10:
                element = new WidgetStyle10(tpl);
                break;
            case 11:
                element = new WidgetStyle11(tpl);
                break;

        }
        return element;
    }


}
