/*
 * Stand-in for the platform data library's DataSet: a small working replacement,
 * with only the members that this project calls.
 */
package com.talrifen.xapi.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSet {

    final String name;
    final Map<String, Integer> columns = new LinkedHashMap<String, Integer>();
    final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    public DataSet(String name) {
        this.name = name;
    }

    public void addColumn(String column, int type) {
        columns.put(column, type);
    }

    public int newRow() {
        rows.add(new HashMap<String, Object>());
        return rows.size() - 1;
    }

    public void set(int row, String column, Object value) {
        rows.get(row).put(column, value);
    }

    /** @return the value as text, or null where the row or the value is missing */
    public String getString(int row, String column) {
        Object value = row < rows.size() ? rows.get(row).get(column) : null;
        return value == null ? null : value.toString();
    }
}
