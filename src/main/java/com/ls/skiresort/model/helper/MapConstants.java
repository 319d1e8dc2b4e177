package com.ls.skiresort.model.helper;

/**
 * Constants shared by the map helpers; none so far.
 */
public interface MapConstants {
}
