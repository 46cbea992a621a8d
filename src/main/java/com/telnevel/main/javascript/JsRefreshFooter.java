/*
 * Exposes a RefreshFooterWidget to scripts as "RefreshFooter", with one getter and setter pair per
 * property: colours, image sources, the status texts for pulling, loading and finishing, and the
 * on* handler slots. Getters return the widget's values unchanged as Object. Setters send colours,
 * sources, loadingText and releaseText through String.valueOf and the other texts through
 * StringConverter.asString. Handler values are stored as given, with no type check.
 */
package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.RefreshFooterWidget;

public class JsRefreshFooter extends RefreshFooterWidget {

    @Override
    public String getClassName() {
        return "RefreshFooter";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * The answer comes from the widget's isPullEnabled() state alone.
     */
    public boolean jsFunction_isDragging() {
        return isPullEnabled();
    }

    public Object jsGet_accentColor() {
        return getAccentColor();
    }


    public Object jsGet_arrowSrc() {
        return getArrowSrc();
    }

    public Object jsGet_failedText() {
        return getFailedText();
    }

    public Object jsGet_finishText() {
        return getFinishText();
    }


    public Object jsGet_loadingText() {
        return getLoadingText();
    }

    public Object jsGet_nothingText() {
        return getNothingText();
    }

    public Object jsGet_onfinish() {
        return getOnFinish();
    }

    public Object jsGet_onmoving() {
        return getOnMoving();
    }

    public Object jsGet_onpull() {
        return getOnPull();
    }

    public Object jsGet_onreleased() {
        return getOnReleased();
    }

    public Object jsGet_onstartanimator() {
        return getOnStartAnimator();
    }

    public Object jsGet_primaryColor() {
        return getPrimaryColor();
    }

    public Object jsGet_progressSrc() {
        return getProgressSrc();
    }

    public Object jsGet_pullingText() {
        return getPullingText();
    }

    public Object jsGet_refreshingText() {
        return getRefreshingText();
    }

    public Object jsGet_releaseText() {
        return getReleaseText();
    }

    public void jsSet_accentColor(Object accentColor) {
        // String.valueOf maps a Java null to the text "null" and any other object to its
        // toString(), so a Double 255 becomes "255.0".
        setAccentColor(String.valueOf(accentColor));
    }

    public void jsSet_arrowSrc(Object arrowSrc) {
        setArrowSrc(String.valueOf(arrowSrc));
    }

    public void jsSet_failedText(Object failedText) {
        // This text goes through StringConverter.asString rather than String.valueOf.
        setFailedText(StringConverter.asString(failedText));
    }

    public void jsSet_finishText(Object finishText) {
        setFinishText(StringConverter.asString(finishText));
    }

    public void jsSet_loadingText(Object loadingText) {
        // loadingText goes through String.valueOf, so a null becomes "null".
        setLoadingText(String.valueOf(loadingText));
    }

    public void jsSet_nothingText(Object nothingText) {
        setNothingText(StringConverter.asString(nothingText));
    }

    public void jsSet_onfinish(Object onfinish) {
        // The handler is stored as passed, and nothing here checks that it is a function.
        setOnFinish(onfinish);
    }

    public void jsSet_onmoving(Object onmoving) {
        setOnMoving(onmoving);
    }

    public void jsSet_onpull(Object onpull) {
        setOnPull(onpull);
    }

    public void jsSet_onreleased(Object onreleased) {
        setOnReleased(onreleased);
    }

    public void jsSet_onstartanimator(Object onstartanimator) {
        setOnStartAnimator(onstartanimator);
    }

    public void jsSet_primaryColor(Object primaryColor) {
        setPrimaryColor(String.valueOf(primaryColor));
    }

    public void jsSet_progressSrc(Object progressSrc) {
        setProgressSrc(String.valueOf(progressSrc));
    }

    public void jsSet_pullingText(Object pullingText) {
        setPullingText(StringConverter.asString(pullingText));
    }

    public void jsSet_refreshingText(Object refreshingText) {
        setRefreshingText(StringConverter.asString(refreshingText));
    }

    public void jsSet_releaseText(Object releaseText) {
        // releaseText also goes through String.valueOf, with the same "null" result for a Java
        // null.
        setReleaseText(String.valueOf(releaseText));
    }


}
