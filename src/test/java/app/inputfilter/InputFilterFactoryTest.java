/*
 * Checks the password input filters by pushing text through an EditText that carries them and
 * reading back what survives.
 */
package app.inputfilter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputFilterFactoryTest {
    private static String typed(String text, android.text.InputFilter[] filters) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        // Filters are set before the text so that setText passes through them.
        edit.setFilters(filters);
        edit.setText(text);
        return edit.getText().toString();
    }

    @Test
    public void wifiPasswordRejectsSymbolsAndStopsAtMaxLength() {
        // A symbol empties the whole input, while extra length is cut: 11 characters with a limit
        // of 8 keep the first 8.
        assertEquals("", typed("abc#123", InputFilterFactory.createPasswordFilters(16)));
        assertEquals("abcd1234", typed("abcd1234xyz", InputFilterFactory.createPasswordFilters(8)));
    }

    @Test
    public void wifiPasswordDropsSpacesFromPastedText() {
        // Unlike a symbol, a space is removed on its own and the rest of the text is kept.
        assertEquals("abc123", typed("abc 123", InputFilterFactory.createPasswordFilters(16)));
    }
}
