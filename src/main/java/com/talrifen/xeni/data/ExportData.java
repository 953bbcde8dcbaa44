/*
 * An empty class with no fields or methods of its own.
 */
package com.talrifen.xeni.data;

public class ExportData {
}
