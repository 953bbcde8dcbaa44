/*
 * Holds the formatting attributes of one export cell: a style name paired with a numeric style
 * index, a date format string, a data type string and a flag marking image data. Name and index
 * change only together, through addStyle; each other value has its own setter and getter.
 */
package com.talrifen.xeni.export.impl;

public class ExtCellStyle {
    private String sStyleName = "";
    private String sDateFormat = "";
    private String sDataType = "";
    /**
     * Stays -1 until addStyle supplies an index.
     */
    private short nStyleIndex = -1;
    private boolean bImageData = false;

    public void addStyle(String sStyleName, short nStyleIndex) {
        this.sStyleName = sStyleName;
        this.nStyleIndex = nStyleIndex;
    }

    /**
     * @return String
     */
    public String getStyleName() {
        return sStyleName;
    }

    /**
     * @return short
     */
    public short getStyleIndex() {
        return nStyleIndex;
    }

    /**
     * @return boolean
     */
    public boolean isImageData() {
        return bImageData;
    }

    public void setImageData(boolean bImageData) {
        this.bImageData = bImageData;
    }

    /**
     * @return String
     */
    public String getDateFormat() {
        return sDateFormat;
    }

    public void setDateFormat(String sDateFormat) {
        this.sDateFormat = sDateFormat;
    }

    public void setDataType(String sDataType) {
        this.sDataType = sDataType;
    }

    /**
     * @return String
     */
    public String getDataType() {
        return this.sDataType;
    }
}
