package com.telnevel.main.ui;

import org.apache.commons.lang3.StringUtils;

/**
 * A container cell (<multipleviewitem>) whose click runs its own onclick script.
 */
public class MultipleViewItem extends ContainerWidget {

    /**
     * An empty script leaves the cell's click as it was.
     */
    public void setItemOnclick(String script) {
        if (StringUtils.isNotEmpty(script)) {
            setOnclick(script);
        }
    }
}
