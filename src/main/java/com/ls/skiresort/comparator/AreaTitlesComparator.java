/*
 * Sorts area titles by a given priority list, then alphabetically.
 */
package com.ls.skiresort.comparator;

import java.util.Comparator;
import java.util.List;

/**
 * Orders area titles: the listed ones first, in the list's order, then the rest alphabetically.
 * Only equal titles compare as 0.
 */
public class AreaTitlesComparator implements Comparator<String> {

    private final List<String> order;

    public AreaTitlesComparator(List<String> theOrder) {
        this.order = theOrder;
    }

    @Override
    public int compare(String theFirst, String theSecond) {
        // indexOf gives -1 for an unlisted title, and a null list makes every title unlisted,
        // which leaves plain alphabetical order; each comparison scans the list.
        int first = order == null ? -1 : order.indexOf(theFirst);
        int second = order == null ? -1 : order.indexOf(theSecond);
        if (first >= 0 && second >= 0) {
            // Two listed titles keep the list's order; for example, with [Top, Base], comparing
            // Base to Top gives 1 - 0 = 1, so Base sorts after Top.
            return first - second;
        }
        if (first >= 0 || second >= 0) {
            // A listed title always sorts before an unlisted one.
            return first >= 0 ? -1 : 1;
        }
        return theFirst.compareTo(theSecond);
    }
}
