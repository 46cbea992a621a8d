package com.telnevel.main.javascript;

import com.telnevel.main.ui.LinkContainer;

/**
 * <p>This class offers the GridItem javascript wrapper
 *
 */
public class JsGridItem extends LinkContainer {

    @Override
    public String getClassName() {

        return "GridItem";
    }

    @Override
    public void jsConstructor() {

        super.jsConstructor();
    }

    /**
     * GridItem.href<br>
     *
     * The item's link URL
     *
     * @return The URL
     */
    public String jsGet_href() {

        return getHref();
    }

    /**
     * GridItem.target<br>
     *
     * The item's link target
     *
     * @return The target name
     */
    public String jsGet_target() {

        return getTarget();
    }

    /**
     * Sets the item's link URL.
     *
     * @param hrefValue
     */
    public void jsSet_href(Object hrefValue) {

        // Only String values change the link; numbers, null and other types leave it as it was.
        if (hrefValue instanceof String) {

            setHref(String.valueOf(hrefValue));
        }
    }

    /**
     * Sets the item's link target.
     *
     * @param targetValue
     */
    public void jsSet_target(Object targetValue) {

        // Same rule as href: values that are not Strings leave the target unchanged.
        if (targetValue instanceof String) {

            setTarget(String.valueOf(targetValue));
        }
    }
}
