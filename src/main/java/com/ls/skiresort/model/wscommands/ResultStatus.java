/*
 * The two ways a command can end, carried by each WSResult.
 */
package com.ls.skiresort.model.wscommands;

/**
 * How a command ended.
 */
public enum ResultStatus {
    SUCCESS,
    FAILURE
}
