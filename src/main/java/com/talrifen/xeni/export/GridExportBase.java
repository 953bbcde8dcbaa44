/*
 * Interface with setters for an export's type, data and two file paths, an int-returning run
 * method, and getters for a file URL and error message.
 */
package com.talrifen.xeni.export;

import com.talrifen.xeni.data.ExportData;

public interface GridExportBase {

    void setExportType(String exportType);

    void setExportData(ExportData exportData);

    String getExportFileUrl();

    int executeExport();

    String getErrorMessage();

    void setExportFilePath(String ppPath, String sPath);
}
