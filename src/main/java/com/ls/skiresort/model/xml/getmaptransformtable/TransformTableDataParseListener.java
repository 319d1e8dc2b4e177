/*
 * Callbacks from GetMapTransformTableWSCommand.doExecute in this order: started, then onRowParsed
 * from row 0 upward, then either finished or onErrorOccurred, never both.
 */
package com.ls.skiresort.model.xml.getmaptransformtable;

/**
 * Receives a lookup table while it is parsed, row by row.
 */
public interface TransformTableDataParseListener {

    void onTableDataParseStarted();

    void onErrorOccurred(Exception e);

    void onRowParsed(int rowNumber, byte[] rowPersistentData);

    void onTableDataParseFinished();
}
