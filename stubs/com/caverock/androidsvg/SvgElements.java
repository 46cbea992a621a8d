// Not a stand-in: androidsvg 1.2.1 (a Maven Central library) keeps getElementById and its element
// classes protected, so this helper in the library's package lets the app recolor an element.
package com.caverock.androidsvg;

public final class SvgElements {

    private SvgElements() {
    }

    /**
     * Sets the base fill color of the element with the given id; false when there is no such
     * element.
     */
    public static boolean setFill(SVG svg, String id, int color) {
        SVG.SvgObject object = svg.getElementById(id);
        if (!(object instanceof SVG.SvgElementBase)) {
            return false;
        }
        SVG.SvgElementBase element = (SVG.SvgElementBase) object;
        if (element.baseStyle == null) {
            element.baseStyle = new SVG.Style();
        }
        element.baseStyle.fill = new SVG.Colour(color);
        element.baseStyle.specifiedFlags |= SVG.SPECIFIED_FILL;
        return true;
    }
}
