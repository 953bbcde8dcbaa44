/*
 * Stand-in for the platform data library's VariableList: a small working replacement,
 * with only the members that this project calls.
 */
package com.talrifen.xapi.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class VariableList {

    final Map<String, Object> variables = new LinkedHashMap<String, Object>();

    public void add(String name, Object value) {
        variables.put(name, value);
    }
}
