/*
 * Holds a name and a list of items that starts out empty and can be filled directly, since both
 * fields are public and mutable.
 */
package com.ls.skiresort.domain.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of items, such as the trails of one defined area.
 */
public class Area<T> {

    public String name;
    public List<T> items = new ArrayList<T>();

    public Area(String theName) {
        this.name = theName;
    }
}
