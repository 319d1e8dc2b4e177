/*
 * Pairs a command's ResultStatus with a payload whose type depends on the command.
 */
package com.ls.skiresort.model.wscommands;

/**
 * A command's outcome and, on success, its data.
 */
public class WSResult {

    private final ResultStatus status;
    /**
     * GetMapTransformTableWSCommand puts its MapTransformTableInfoVO here on success and the
     * exception on failure.
     */
    private final Object data;

    public WSResult(ResultStatus theStatus, Object theData) {
        this.status = theStatus;
        this.data = theData;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
