/*
 * Attaches configurable touch gestures to one ClickableWidget and forwards each recognition to a
 * script callback. addRecognizer builds a recognizer for the requested gesture kind, tags it with
 * the gesture name and registers it with a shared delegate, which lets every recognizer begin,
 * receive touches and fire alongside the others. The delegate sees nothing unless the container's
 * touch events are passed to onTouch. When a recognizer fires, onGestureRecognized looks up the
 * callback stored under its tag, wraps the recognizer in a script GestureRecognizer object and
 * posts the handler call to the container view.
 */
package com.telnevel.main.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telnevel.main.javascript.JsGestureRecognizer;

import app.ui.util.EventDispatcher;

import org.mozilla.javascript.Function;

import it.sephiroth.android.library.uigestures.UIGestureRecognizer;
import it.sephiroth.android.library.uigestures.UIGestureRecognizerDelegate;
import it.sephiroth.android.library.uigestures.UILongPressGestureRecognizer;
import it.sephiroth.android.library.uigestures.UIPanGestureRecognizer;
import it.sephiroth.android.library.uigestures.UIPinchGestureRecognizer;
import it.sephiroth.android.library.uigestures.UIRotateGestureRecognizer;
import it.sephiroth.android.library.uigestures.UISwipeGestureRecognizer;
import it.sephiroth.android.library.uigestures.UITapGestureRecognizer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GestureManager implements UIGestureRecognizer.OnActionListener {

    /**
     * Widget whose page, view and componentView are used for dispatch and for the Pan reparenting.
     */
    private ClickableWidget container;
    /**
     * Set once a known gesture is registered; nothing here resets it.
     */
    private boolean active;
    private Context context;
    /**
     * Most recent recognizer for each gesture kind (this field and the ones below); each is kept
     * so that adding the same kind again first removes the old one from the delegate.
     */
    private UITapGestureRecognizer tapRecognizer;

    private UIGestureRecognizerDelegate delegate;

    /**
     * Script handlers keyed by the gesture name exactly as passed in options, which is also each
     * recognizer's tag.
     */
    private HashMap<String, Function> callbacks = new HashMap<>();
    private UILongPressGestureRecognizer longPressRecognizer;
    private UIPanGestureRecognizer panRecognizer;
    private UIPinchGestureRecognizer pinchRecognizer;
    private UIRotateGestureRecognizer rotateRecognizer;
    private UISwipeGestureRecognizer swipeDownRecognizer;
    private UISwipeGestureRecognizer swipeUpRecognizer;
    private UISwipeGestureRecognizer swipeRightRecognizer;
    private UISwipeGestureRecognizer swipeLeftRecognizer;

    public GestureManager(ClickableWidget container) {
        this.container = container;
        this.context = container.getContext();
        // All three callbacks return true, so no recognizer is blocked or filtered, and none
        // excludes another.
        this.delegate = new UIGestureRecognizerDelegate(new UIGestureRecognizerDelegate.Callback() {
            @Override
            public boolean shouldBegin(UIGestureRecognizer recognizer) {
                return true;
            }

            @Override
            public boolean shouldReceiveTouch(UIGestureRecognizer recognizer) {
                return true;
            }

            @Override
            public boolean shouldRecognizeSimultaneouslyWithGestureRecognizer(UIGestureRecognizer recognizer, UIGestureRecognizer otherRecognizer) {
                return true;
            }
        });
    }

    private void dispatchGesture(UIGestureRecognizer recognizer) {
        // The tag is the gesture string from addRecognizer, so the lookup uses the exact spelling
        // given, not the case-folded kind.
        Function callback = callbacks.get(recognizer.getTag().toString());
        // The script object is created at once with container and recognizer as constructor
        // arguments, so it is bound before the handler runs.
        JsGestureRecognizer jsRecognizer = EventDispatcher.newObject(container.getPage(), "GestureRecognizer", new Object[]{container, recognizer}, JsGestureRecognizer.class);
        // View.post defers the handler to the UI thread's message queue, so it runs after the
        // current touch event has been processed.
        container.getView().post(() -> EventDispatcher.callHandler(GestureManager.this.container, "ongesture", callback, new Object[]{jsRecognizer}));
    }

    // Moves the component view into the activity's content view, keeping its screen position
    private void moveToContentView() {
        int[] location = new int[2];
        // Read before removal so the old on-screen position is known.
        container.componentView.getLocationOnScreen(location);
        ViewGroup parent = (ViewGroup) container.componentView.getParent();
        // The cast requires the view to already have a ViewGroup parent; a null parent would throw
        // NullPointerException here.
        parent.removeView(container.componentView);
        ViewGroup content = container.activity.findViewById(android.R.id.content);
        content.addView(container.componentView);
        // Once the view is laid out in the content view, the screen coordinates read before
        // detaching are applied as X and Y relative to it.
        container.componentView.post(() -> {
            int[] origin = new int[2];
            content.getLocationOnScreen(origin);
            // Example: a view that was at screen (100, 300), with the content view at (0, 80),
            // gets X 100 and Y 220, so it appears where it was.
            container.componentView.setX(location[0] - origin[0]);
            container.componentView.setY(location[1] - origin[1]);
        });
    }

    public void addRecognizer(Map options) {

        // The callback is stored before any check, so an empty name or a missing callback still
        // replaces an earlier entry for that key. An unknown name is also stored, though no
        // recognizer is built for it.
        String gesture = EventDispatcher.getString(options, "gesture");
        Function callback = EventDispatcher.getCallback(options, "ongesture");
        callbacks.put(gesture, callback);
        if (StringUtils.isNotEmpty(gesture) && callback != null) {

            // Names match case-insensitively, so "tap" and "Tap" both build a tap recognizer.
            // Their callbacks live under separate keys, and only the one matching the current
            // recognizer's tag is called.
            if ("Tap".equalsIgnoreCase(gesture)) {
                int numberOfTapsRequired = EventDispatcher.getInt(options, "numberOfTapsRequired", 1);
                int numberOfTouchesRequired = EventDispatcher.getInt(options, "numberOfTouchesRequired", 1);

                UITapGestureRecognizer tapRecognizer = new UITapGestureRecognizer(context);
                tapRecognizer.setNumberOfTapsRequired(numberOfTapsRequired);
                tapRecognizer.setNumberOfTouchesRequired(numberOfTouchesRequired);
                tapRecognizer.setCancelsTouchesInView(false);
                // The tag carries the name exactly as given, which ties this recognizer to its
                // entry in callbacks.
                tapRecognizer.setTag(gesture);
                tapRecognizer.setActionListener(this);

                // Removing the previous tap recognizer first keeps at most one per kind in the
                // delegate; on the first call the field is still null.
                delegate.removeGestureRecognizer(this.tapRecognizer);
                delegate.addGestureRecognizer(tapRecognizer);
                this.tapRecognizer = tapRecognizer;

            } else if ("SwipeLeft".equalsIgnoreCase(gesture)) {
                int numberOfTouchesRequired = EventDispatcher.getInt(options, "numberOfTouchesRequired", 1);

                UISwipeGestureRecognizer swipeRecognizer = new UISwipeGestureRecognizer(context);
                swipeRecognizer.setNumberOfTouchesRequired(numberOfTouchesRequired);
                // The four swipe branches differ only in direction and field, so each direction
                // can hold its own recognizer at the same time.
                swipeRecognizer.setDirection(UISwipeGestureRecognizer.LEFT);
                swipeRecognizer.setCancelsTouchesInView(false);
                swipeRecognizer.setTag(gesture);
                swipeRecognizer.setActionListener(this);

                delegate.removeGestureRecognizer(this.swipeLeftRecognizer);
                delegate.addGestureRecognizer(swipeRecognizer);
                this.swipeLeftRecognizer = swipeRecognizer;

            } else if ("SwipeRight".equalsIgnoreCase(gesture)) {
                int numberOfTouchesRequired = EventDispatcher.getInt(options, "numberOfTouchesRequired", 1);

                UISwipeGestureRecognizer swipeRecognizer = new UISwipeGestureRecognizer(context);
                swipeRecognizer.setNumberOfTouchesRequired(numberOfTouchesRequired);
                swipeRecognizer.setDirection(UISwipeGestureRecognizer.RIGHT);
                swipeRecognizer.setCancelsTouchesInView(false);
                swipeRecognizer.setTag(gesture);
                swipeRecognizer.setActionListener(this);

                delegate.removeGestureRecognizer(this.swipeRightRecognizer);
                delegate.addGestureRecognizer(swipeRecognizer);
                this.swipeRightRecognizer = swipeRecognizer;

            } else if ("SwipeUp".equalsIgnoreCase(gesture)) {
                int numberOfTouchesRequired = EventDispatcher.getInt(options, "numberOfTouchesRequired", 1);

                UISwipeGestureRecognizer swipeRecognizer = new UISwipeGestureRecognizer(context);
                swipeRecognizer.setNumberOfTouchesRequired(numberOfTouchesRequired);
                swipeRecognizer.setDirection(UISwipeGestureRecognizer.UP);
                swipeRecognizer.setCancelsTouchesInView(false);
                swipeRecognizer.setTag(gesture);
                swipeRecognizer.setActionListener(this);

                delegate.removeGestureRecognizer(this.swipeUpRecognizer);
                delegate.addGestureRecognizer(swipeRecognizer);
                this.swipeUpRecognizer = swipeRecognizer;

            } else if ("SwipeDown".equalsIgnoreCase(gesture)) {
                int numberOfTouchesRequired = EventDispatcher.getInt(options, "numberOfTouchesRequired", 1);

                UISwipeGestureRecognizer swipeRecognizer = new UISwipeGestureRecognizer(context);
                swipeRecognizer.setNumberOfTouchesRequired(numberOfTouchesRequired);
                swipeRecognizer.setDirection(UISwipeGestureRecognizer.DOWN);
                swipeRecognizer.setCancelsTouchesInView(false);
                swipeRecognizer.setTag(gesture);
                swipeRecognizer.setActionListener(this);

                delegate.removeGestureRecognizer(this.swipeDownRecognizer);
                delegate.addGestureRecognizer(swipeRecognizer);
                this.swipeDownRecognizer = swipeRecognizer;

            } else if ("Rotate".equalsIgnoreCase(gesture)) {

                // Rotate and Pinch read no options besides the gesture and callback.
                UIRotateGestureRecognizer rotateRecognizer = new UIRotateGestureRecognizer(context);
                rotateRecognizer.setCancelsTouchesInView(false);
                rotateRecognizer.setTag(gesture);
                rotateRecognizer.setActionListener(this);

                delegate.removeGestureRecognizer(this.rotateRecognizer);
                delegate.addGestureRecognizer(rotateRecognizer);
                this.rotateRecognizer = rotateRecognizer;


            } else if ("Pinch".equalsIgnoreCase(gesture)) {

                UIPinchGestureRecognizer pinchRecognizer = new UIPinchGestureRecognizer(context);
                pinchRecognizer.setCancelsTouchesInView(false);
                pinchRecognizer.setTag(gesture);
                pinchRecognizer.setActionListener(this);

                delegate.removeGestureRecognizer(this.pinchRecognizer);
                delegate.addGestureRecognizer(pinchRecognizer);
                this.pinchRecognizer = pinchRecognizer;

            } else if ("Pan".equalsIgnoreCase(gesture)) {

                // Each Pan registration reparents the component view into the content view,
                // keeping its screen position, before the recognizer is built.
                moveToContentView();

                int minimumNumberOfTouches = EventDispatcher.getInt(options, "minimumNumberOfTouches", 1);
                // Both touch limits default to 1, so by default exactly one touch is accepted.
                int maximumNumberOfTouches = EventDispatcher.getInt(options, "maximumNumberOfTouches", 1);

                UIPanGestureRecognizer panRecognizer = new UIPanGestureRecognizer(context);
                panRecognizer.setMinimumNumberOfTouches(minimumNumberOfTouches);
                panRecognizer.setMaximumNumberOfTouches(maximumNumberOfTouches);
                panRecognizer.setCancelsTouchesInView(false);
                panRecognizer.setTag(gesture);
                panRecognizer.setActionListener(this);

                delegate.removeGestureRecognizer(this.panRecognizer);
                delegate.addGestureRecognizer(panRecognizer);
                this.panRecognizer = panRecognizer;

            } else if ("LongPress".equalsIgnoreCase(gesture)) {
                UILongPressGestureRecognizer longPressGestureRecognizer = new UILongPressGestureRecognizer(context);
                int numberOfTapsRequired = EventDispatcher.getInt(options, "numberOfTapsRequired", 1);
                int numberOfTouchesRequired = EventDispatcher.getInt(options, "numberOfTouchesRequired", 1);
                // When options lack these keys, 64 and 500 are passed unchanged to the setters
                // below.
                int allowableMovement = EventDispatcher.getInt(options, "allowableMovement", 64);
                int minimumPressDuration = EventDispatcher.getInt(options, "minimumPressDuration", 500);
                longPressGestureRecognizer.setNumberOfTapsRequired(numberOfTapsRequired);
                longPressGestureRecognizer.setNumberOfTouchesRequired(numberOfTouchesRequired);
                longPressGestureRecognizer.setAllowableMovement(allowableMovement);
                longPressGestureRecognizer.setMinimumPressDuration(minimumPressDuration);
                longPressGestureRecognizer.setCancelsTouchesInView(false);
                longPressGestureRecognizer.setTag(gesture);
                longPressGestureRecognizer.setActionListener(this);


                delegate.removeGestureRecognizer(this.longPressRecognizer);
                delegate.addGestureRecognizer(longPressGestureRecognizer);
                this.longPressRecognizer = longPressGestureRecognizer;
            } else {
                // Unknown names leave active unchanged, though their callback stays stored.
                return;
            }
            // Reached only after a known gesture has been registered.
            active = true;
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the delegate reports for this event.
        return delegate.onTouchEvent(v, event);
    }

    @Override
    public void onGestureRecognized(@NonNull UIGestureRecognizer recognizer) {
        // Called by each recognizer that addRecognizer set up with this object as action listener.
        dispatchGesture(recognizer);

    }

}
