package com.telnevel.main.javascript;

import app.ui.util.StringConverter;

import com.telnevel.main.ui.RefreshFooterWidget;

/**
 * Script binding named "RefreshFooter". Getters return the stored values as Object; setters
 * convert to a string before delegating.
 */
public class JsRefreshFooter extends RefreshFooterWidget {

    @Override
    public String getClassName() {
        return "RefreshFooter";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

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

    /**
     * Colors, image sources, loadingText and releaseText use String.valueOf, so null becomes the
     * text "null".
     */
    public void jsSet_accentColor(Object var) {
        setAccentColor(String.valueOf(var));
    }

    public void jsSet_arrowSrc(Object var) {
        setArrowSrc(String.valueOf(var));
    }

    /**
     * failedText, finishText, nothingText, pullingText and refreshingText go through
     * StringConverter.asString instead of String.valueOf.
     */
    public void jsSet_failedText(Object var) {
        setFailedText(StringConverter.asString(var));
    }

    public void jsSet_finishText(Object var) {
        setFinishText(StringConverter.asString(var));
    }

    public void jsSet_loadingText(Object var) {
        setLoadingText(String.valueOf(var));
    }

    public void jsSet_nothingText(Object var) {
        setNothingText(StringConverter.asString(var));
    }

    /**
     * Handlers are stored as given, with no check that the value is callable.
     */
    public void jsSet_onfinish(Object var) {
        setOnFinish(var);
    }

    public void jsSet_onmoving(Object var) {
        setOnMoving(var);
    }

    public void jsSet_onpull(Object var) {
        setOnPull(var);
    }

    public void jsSet_onreleased(Object var) {
        setOnReleased(var);
    }

    public void jsSet_onstartanimator(Object var) {
        setOnStartAnimator(var);
    }

    public void jsSet_primaryColor(Object var) {
        setPrimaryColor(String.valueOf(var));
    }

    public void jsSet_progressSrc(Object var) {
        setProgressSrc(String.valueOf(var));
    }

    public void jsSet_pullingText(Object var) {
        setPullingText(StringConverter.asString(var));
    }

    public void jsSet_refreshingText(Object var) {
        setRefreshingText(StringConverter.asString(var));
    }

    public void jsSet_releaseText(Object var) {
        setReleaseText(String.valueOf(var));
    }


}
