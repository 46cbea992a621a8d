package com.telnevel.main.javascript;

import com.telnevel.main.ui.GridContainer;
import com.telnevel.main.ui.LinkContainer;

import org.mozilla.javascript.NativeArray;

/**
 * Script-facing "Grid" container whose children are GridItem objects.
 */
public class JsGrid extends GridContainer {

  @Override
  public String getClassName() {

    return "Grid";
  }

  @Override
  public void jsConstructor() {

    super.jsConstructor();
  }

  /**
   * Grid.add(gridItem)<br>
   *
   * Adds a Grid item to the Grid container
   *
   * @param item
   */
  public void jsFunction_add(Object item) {

    // Only JsGridItem instances are added; any other value is ignored and no refresh happens.
    if (item instanceof JsGridItem) {

      addItem((LinkContainer) item);

      // The grid refreshes after every add, so adding many items refreshes once per item.
      refresh();
    }
  }

  /**
   * Grid.clear()<br>
   *
   * Clears all the grid items in this grid
   */
  public void jsFunction_clear() {

    clearItems();

    // Clearing also refreshes, so the empty grid is shown at once.
    refresh();
  }

  /**
   * Grid.remove(gridItem)<br>
   *
   * Removes a Grid item from the Grid container
   *
   * @param item
   */
  public void jsFunction_remove(Object item) {

    // Values that are not JsGridItem instances are ignored without a refresh.
    if (item instanceof JsGridItem) {

      removeItem((LinkContainer) item);

      refresh();
    }
  }

  /**
   * Grid.cols<br>
   *
   * The number of columns
   */
  public int jsGet_cols() {

    return getColumns();
  }

  /**
   * Grid.draggable<br>
   *
   * Represents whether this grid container can be dragged or not
   */
  public boolean jsGet_draggable() {

    return isDraggable();
  }

  /**
   * Grid.items<br>
   *
   * Returns an array of all the GridItem elements in this grid
   */
  public NativeArray jsGet_items() {

    return new NativeArray(getItems().toArray());
  }

  /**
   * Grid.cols<br>
   *
   * Sets the number of columns
   *
   * @param cols
   */
  public void jsSet_cols(Object cols) {

    // The column count is passed on as a string, and setColumns does the parsing.
    setColumns(String.valueOf(cols));
  }

  /**
   * Grid.draggable
   * <p>Sets whether this grid is draggable or not.</p>
   *
   * @param draggable
   */
  public void jsSet_draggable(Object draggable) {

    // Null becomes "null" here, and parsing is left to setDraggable.
    setDraggable(String.valueOf(draggable));
  }
}
