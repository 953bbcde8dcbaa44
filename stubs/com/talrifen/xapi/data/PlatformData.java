/*
 * Stand-in for the platform data library's PlatformData: a small working replacement,
 * with only the members that this project calls. It holds the variables and data sets
 * of one reply and writes them as one XML document.
 */
package com.talrifen.xapi.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlatformData {

    private final VariableList variableList = new VariableList();
    private final List<DataSet> dataSets = new ArrayList<DataSet>();

    public VariableList getVariableList() {
        return variableList;
    }

    public void addDataSet(DataSet dataSet) {
        dataSets.add(dataSet);
    }

    public String saveXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n<variables>\n");
        for (Map.Entry<String, Object> variable : variableList.variables.entrySet()) {
            element(xml, "variable", "id", variable.getKey(), variable.getValue());
        }
        xml.append("</variables>\n");
        for (DataSet dataSet : dataSets) {
            xml.append("<dataset id=\"").append(escape(dataSet.name)).append("\">\n");
            for (Map.Entry<String, Integer> column : dataSet.columns.entrySet()) {
                xml.append("<column id=\"").append(escape(column.getKey())).append("\" type=\"").append(column.getValue()).append("\"/>\n");
            }
            for (Map<String, Object> row : dataSet.rows) {
                xml.append("<row>\n");
                for (String column : dataSet.columns.keySet()) {
                    element(xml, "cell", "column", column, row.get(column));
                }
                xml.append("</row>\n");
            }
            xml.append("</dataset>\n");
        }
        return xml.append("</data>\n").toString();
    }

    private static void element(StringBuilder xml, String tag, String attribute, String name, Object value) {
        xml.append('<').append(tag).append(' ').append(attribute).append("=\"").append(escape(name)).append("\">");
        xml.append(value == null ? "" : escape(value.toString())).append("</").append(tag).append(">\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
