/*
 * Satisfies the GridExportBase contract with empty bodies: every setter ignores its arguments,
 * executeExport returns 0, and getExportFileUrl and getErrorMessage return null, so no file is
 * produced.
 */
package com.talrifen.xeni.export.impl;

import com.talrifen.xeni.data.ExportData;
import com.talrifen.xeni.export.GridExportBase;

public class GridExportPPT implements GridExportBase {

    @Override
    public void setExportType(String exportType) {
    }

    @Override
    public void setExportData(ExportData exportData) {
    }

    @Override
    public String getExportFileUrl() {
        return null;
    }

    @Override
    public int executeExport() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public void setExportFilePath(String ppPath, String sPath) {
    }
}
