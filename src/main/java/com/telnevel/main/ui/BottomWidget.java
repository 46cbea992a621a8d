package com.telnevel.main.ui;

import com.telnevel.main.javascript.JsAbstractContainer;

/**
 * The block kept below the children of a content container (the "Bottom"): a full-width vertical
 * layout, which the container shows or hides through its display style.
 */
public abstract class BottomWidget extends JsAbstractContainer {
}
