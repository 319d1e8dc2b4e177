/*
 * Pairs a place name with its snow depth, both kept as strings with no parsing or unit handling.
 */
package com.ls.skiresort.domain.report.mammoth;

/**
 * The snow depth at one place of the resort.
 */
public class BaseLocation {

    private String name;
    private String depth;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }
}
