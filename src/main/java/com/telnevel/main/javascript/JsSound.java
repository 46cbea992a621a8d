/*
 * Exposes a sound player to Rhino scripts as "Sound". It is built from a source object and offers
 * isPlaying and stop through the inherited SoundPlayer.
 */
package com.telnevel.main.javascript;

import app.sql.SoundPlayer;

public class JsSound extends SoundPlayer {
    @Override
    public String getClassName() {
        return "Sound";
    }

    @Override
    public void jsConstructor(final Object src) {
        super.jsConstructor(src);
    }

    public boolean jsFunction_isPlaying() {
        return super.isPlaying();
    }

    public void jsFunction_stop() {
        super.stop();
    }
}
