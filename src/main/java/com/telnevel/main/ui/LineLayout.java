/*
 * Contract to insert ordered items, group them into lines, and report line widths.
 */
package com.telnevel.main.ui;

import java.util.List;

public interface LineLayout<T> {
    public void insert(Object order,T item);
    public List<List<T>> getLines(int lineHeight);
    public String describeLine(int lineWidth,int lineHeight);

    public List<Integer> getLineWidths();

}
