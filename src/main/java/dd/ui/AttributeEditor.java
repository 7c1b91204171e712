package dd.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of the attributes in a Map (such as a cell's attributes in
 * one Layer). Edited values go back into the Map, numbers as Float.
 */
public class AttributeEditor {
    private java.util.Map attributes;
    private ArrayList names;
    private AttributeModel model;
    private JTable table;

    public AttributeEditor(java.util.Map attrs) {
        model = new AttributeModel();
        setAttributes(attrs);
    }

    public JComponent makeUI() {
        table = new JTable(model);
        return new JScrollPane(table);
    }

    /**
     * Show another Map; null (a cell without the layer) shows nothing.
     */
    public void setAttributes(java.util.Map attrs) {
        if (table != null && table.isEditing())
            table.getCellEditor().stopCellEditing();
        attributes = (attrs == null ? new HashMap() : attrs);
        names = new ArrayList(attributes.keySet());
        Collections.sort(names);
        model.fireTableDataChanged();
    }

    class AttributeModel extends AbstractTableModel {
        public int getRowCount() {
            return names.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int col) {
            return col == 0 ? "Attribute" : "Value";
        }

        public Object getValueAt(int row, int col) {
            return col == 0 ? names.get(row) : attributes.get(names.get(row));
        }

        // Only numbers and strings can be typed in
        public boolean isCellEditable(int row, int col) {
            Object value = attributes.get(names.get(row));
            return col == 1 && (value instanceof Float || value instanceof String);
        }

        public void setValueAt(Object value, int row, int col) {
            Object name = names.get(row);
            if (attributes.get(name) instanceof Float) {
                try {
                    value = Float.valueOf((String) value);
                } catch (NumberFormatException e) {
                    return;
                }
            }
            attributes.put(name, value);
            fireTableCellUpdated(row, col);
        }
    }
}
