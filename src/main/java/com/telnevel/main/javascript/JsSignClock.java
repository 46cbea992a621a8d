/*
 * Exposes a sign clock view to Rhino scripts as "signclockview". Its start and end times and its
 * top and bottom tip texts are read from and written to the inherited view.
 */
package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.SignClockView;

public class JsSignClock extends SignClockView {

    @Override
    public String getClassName() {
        return "signclockview";
    }

    /**
     * The params argument is accepted but not read; only the inherited setup runs.
     */
    public void jsConstructor(final Object params) {
        super.jsConstructor();
    }

    public String jsGet_bottomTip() {
        return this.getBottomTip();
    }

    public String jsGet_endTime() {
        return this.getEndTime();
    }

    public String jsGet_startTime() {
        return this.getStartTime();
    }

    public String jsGet_topTip() {
        return this.getTopTip();
    }

    /**
     * Only bottomTip goes through StringConverter.asString. The other setters pass the script
     * string on unchanged.
     */
    public void jsSet_bottomTip(final String bottomTip) {
        this.setBottomTip(StringConverter.asString(bottomTip));
    }

    public void jsSet_endTime(final String endTime) {
        this.setEndTime(endTime);
    }

    public void jsSet_startTime(final String startTime) {
        this.setStartTime(startTime);
    }

    public void jsSet_topTip(final String topTip) {
        this.setTopTip(topTip);
    }
}
