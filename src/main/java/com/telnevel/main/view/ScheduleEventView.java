package com.telnevel.main.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The block of one event on a schedule's timeline: its title and content, placed by the minutes
 * it spans on the day and by its column among the events that overlap it.
 */
public class ScheduleEventView extends TextView {
    private int from;
    private int to;
    private int column;
    private int columns = 1;

    public ScheduleEventView(Context context) {
        super(context);
    }

    /**
     * Minutes of the day the event runs from and to.
     */
    public void setSpan(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Its column, counted from 0, of the columns its group of overlapping events needs.
     */
    public void setColumn(int column, int columns) {
        this.column = column;
        this.columns = columns;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getColumn() {
        return column;
    }

    public int getColumns() {
        return columns;
    }
}
