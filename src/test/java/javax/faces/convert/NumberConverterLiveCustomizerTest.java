package javax.faces.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.beans2.live.TestLiveBean;

import java.lang.reflect.Field;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** The number converter customizer filled from, previewing and applied to a (test-local) live bean. */
public class NumberConverterLiveCustomizerTest {

    static Object field(Object panel, String name) throws Exception {
        Field f = NumberConverterLiveCustomizerPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(panel);
    }

    @Test
    public void customizerAppliesAPatternItPreviews() throws Exception {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            NumberConverter converter = new NumberConverter();
            converter.setLocale(Locale.ENGLISH);
            converter.setPattern("0.0");
            NumberConverterLiveCustomizer customizer = new NumberConverterLiveCustomizer();
            NumberConverterLiveCustomizerPanel panel = (NumberConverterLiveCustomizerPanel) customizer.getCustomizerPanel(new TestLiveBean(converter, "numberConverter1"));
            assertEquals(Locale.ENGLISH, panel.getSelectedLocale());

            ((JComboBox) field(panel, "cboPattern")).setSelectedItem("#,##0.00");
            assertEquals("1,234.56", ((JTextField) field(panel, "txtResult")).getText());

            assertTrue(customizer.isModified());
            customizer.applyChanges();
            assertEquals("#,##0.00", converter.getPattern());
            assertEquals(Locale.ENGLISH, converter.getLocale());
            assertEquals("number", converter.getType());
        } finally {
            Locale.setDefault(old);
        }
    }
}
