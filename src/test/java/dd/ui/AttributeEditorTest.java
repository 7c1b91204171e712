/*
 * Checks that edits made in the AttributeEditor's table write back into the attribute map, with
 * numbers stored as Float and text as String, and that a null map empties the table.
 */
package dd.ui;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

public class AttributeEditorTest {
    @Test
    public void editedNumberGoesBackAsFloat() {
        HashMap attrs = new HashMap();
        attrs.put("water", new Float(0.25f));
        attrs.put("name", "Bay Street");
        AttributeEditor ae = new AttributeEditor(new HashMap());
        // makeUI returns a scroll pane whose viewport holds the table.
        JTable table = (JTable) ((JScrollPane) ae.makeUI()).getViewport().getView();
        ae.setAttributes(attrs);
        assertEquals(2, table.getRowCount());
        // Row 0 is "name" and row 1 is "water", so the edits below address those rows.
        assertEquals("water", table.getValueAt(1, 0));
        table.setValueAt("0.5", 1, 1);
        table.setValueAt("Shore Road", 0, 1);
        // The text "0.5" typed into the cell is stored as the Float 0.5, not as a String.
        assertEquals(new Float(0.5f), attrs.get("water"));
        assertEquals("Shore Road", attrs.get("name"));
        ae.setAttributes(null);
        assertEquals(0, table.getRowCount());
    }
}
