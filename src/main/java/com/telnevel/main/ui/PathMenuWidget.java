/*
 * Places a round main button on an overlay in the page's front fixed layer and fans the item
 * buttons out from its centre. Each item's place is a translation from the main button that
 * target() works out from type, direction, corner and arc. It is read when the menu opens, so
 * setDirection and setArc take effect on the next expand, while setPosition lays every button out
 * again at once. expanded is the shared state: expand and collapse flip it, animate the items and
 * the indicator, and show or hide the full-size mask.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevel.main.javascript.JsComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.res.R;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

/**
 * A floating button in a corner of the page that fans its items out when tapped: along a straight
 * line ("ray") or on an arc ("arc"). position names the corner (bottomRight by default; also
 * bottomLeft, topRight, topLeft, bottomCenter, topCenter and the bottom*Vertical forms). direction
 * is up, down, left or right for a ray, and upLeft, upRight, downLeft or downRight for an arc;
 * when empty it points away from the corner. arc is the arc radius, or the spacing on a ray, in
 * dp. A tap on the button toggles the menu and runs onclick; a tap beside it folds the menu.
 */
public abstract class PathMenuWidget extends JsComponent {
    /**
     * Sizes, margin, radius and spacing are in dp; DURATION is the animation length in
     * milliseconds.
     */
    private static final int BUTTON_DP = 56;
    private static final int ITEM_DP = 40;
    private static final int MARGIN_DP = 16;
    private static final int DEFAULT_RADIUS_DP = 100;
    private static final int DEFAULT_SPACING_DP = 56;
    private static final int DURATION = 200;

    private final List<PathMenuItemWidget> items = new ArrayList<PathMenuItemWidget>();
    private String type = "arc";
    private String direction;
    private String position;
    private String arc;
    private boolean expanded;

    private FrameLayout overlay;
    private View mask;
    private FrameLayout button;
    private ImageView iconView;
    private ImageView indicatorView;
    private TextView plusView;

    /**
     * type is "ray" or "arc" (anything else).
     */
    public void jsConstructor(Object type) {
        // Anything other than the exact string ray, null included, gives arc.
        this.type = "ray".equals(type) ? "ray" : "arc";
        super.jsConstructor();
    }

    @Override
    protected View createComponentView() {
        overlay = new FrameLayout(context);

        mask = new View(context);
        // The mask covers the page only while the menu is open; a tap on it folds the menu.
        mask.setVisibility(View.GONE);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
        overlay.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        button = new FrameLayout(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#1E88E5"));
        button.setBackground(circle);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        indicatorView = new ImageView(context);
        indicatorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The indicator image stays hidden until setIndicatorIcon gets a non-blank icon; until
        // then the plus text shows.
        indicatorView.setVisibility(View.GONE);
        button.addView(indicatorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        plusView = new TextView(context);
        plusView.setText("+");
        plusView.setTextColor(Color.WHITE);
        plusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        plusView.setGravity(Gravity.CENTER);
        button.addView(plusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs before the handler, so onclick already sees the new state of
                // expanded.
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
                if (onclick != null) {
                    EventDispatcher.invokeClick(PathMenuWidget.this, onclick);
                }
            }
        });
        overlay.addView(button, buttonParams(BUTTON_DP));

        // The menu floats above the page in the front fixed layer; the overlay takes no touches
        // while the menu is folded.
        ViewGroup layer = activity.findViewById(R.id.main_fixed_front);
        // If the front layer is missing, the overlay is never attached to the page.
        if (layer != null) {
            layer.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return button;
    }

    private String corner() {
        // The corner is lower-cased so matching ignores case; null or empty means bottom right.
        return StringUtils.isNotEmpty(position) ? position.toLowerCase() : "bottomright";
    }

    /**
     * Buttons of any size share the centre of the main button.
     */
    private FrameLayout.LayoutParams buttonParams(int sizeDp) {
        String corner = corner();
        // Any corner not starting with top is treated as bottom, and any without left or center as
        // right, so the Vertical forms place the button like their plain bottom forms.
        int gravity = corner.startsWith("top") ? Gravity.TOP : Gravity.BOTTOM;
        if (corner.contains("left")) {
            gravity |= Gravity.LEFT;
        } else if (corner.contains("center")) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        } else {
            gravity |= Gravity.RIGHT;
        }
        int size = ViewUtils.dpToPxInt(context, sizeDp);
        // Example: a 40 dp item gets a 16 + (56 − 40) / 2 = 24 dp margin, so its centre lines up
        // with the 56 dp main button, which sits 16 dp from the edges.
        int margin = ViewUtils.dpToPxInt(context, MARGIN_DP) + (ViewUtils.dpToPxInt(context, BUTTON_DP) - size) / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private void relayout() {
        // New params carry the current corner's gravity and margins.
        button.setLayoutParams(buttonParams(BUTTON_DP));
        for (PathMenuItemWidget item : items) {
            item.getView().setLayoutParams(buttonParams(ITEM_DP));
        }
    }

    public void addItem(PathMenuItemWidget item) {
        if (item == null) {
            return;
        }
        items.add(item);
        item.setParent(this);
        item.setMenu(this);
        View view = item.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A new item matches the current state: hidden while the menu is folded, and placed at its
        // slot at once, with no animation, while it is open.
        view.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        // Items sit below the main button.
        overlay.addView(view, overlay.indexOfChild(button), buttonParams(ITEM_DP));
        if (expanded) {
            float[] target = target(items.size() - 1);
            view.setTranslationX(target[0]);
            view.setTranslationY(target[1]);
        }
    }

    /**
     * Offset in px of item i from the main button's centre.
     */
    private float[] target(int i) {
        String corner = corner();
        String dir = StringUtils.isNotEmpty(direction) ? direction.toLowerCase() : null;
        if ("ray".equals(type)) {
            // On a ray, arc is the spacing between items; text that is no number falls back to the
            // default spacing.
            float spacing = ViewUtils.dpToPx(context, ViewUtils.parseIntOr(arc, DEFAULT_SPACING_DP));
            if (dir == null) {
                // Without a direction a ray points away from the corner: down from top corners and
                // up otherwise.
                dir = corner.startsWith("top") ? "down" : "up";
            }
            // Example: with 56 dp spacing, item 0 sits 56 dp from the centre and item 2 sits 168
            // dp away.
            float d = spacing * (i + 1);
            if ("down".equals(dir)) {
                return new float[]{0, d};
            } else if ("left".equals(dir)) {
                return new float[]{-d, 0};
            } else if ("right".equals(dir)) {
                return new float[]{d, 0};
            }
            // Up, and any direction not recognised, gives a negative y because screen y grows
            // downward.
            return new float[]{0, -d};
        }
        float radius = ViewUtils.dpToPx(context, ViewUtils.parseIntOr(arc, DEFAULT_RADIUS_DP));
        // Without a direction the arc faces away from the corner; for example, a bottomRight
        // corner gives up and left. A direction with neither left nor right, such as up, gives a
        // half circle.
        boolean up = dir != null ? dir.startsWith("up") : !corner.startsWith("top");
        boolean centre = dir != null ? !(dir.endsWith("left") || dir.endsWith("right")) : corner.contains("center");
        boolean left = dir != null ? dir.endsWith("left") : !corner.contains("left");
        // Angles in degrees, counter-clockwise from the right-hand direction.
        float start;
        float end;
        // Centre corners use a half circle; other corners use the quarter that opens away from the
        // corner.
        if (centre) {
            start = up ? 0 : 180;
            end = up ? 180 : 360;
        } else if (up) {
            start = left ? 90 : 0;
            end = left ? 180 : 90;
        } else {
            start = left ? 180 : 270;
            end = left ? 270 : 360;
        }
        int n = items.size();
        // Items spread evenly from start to end, and a single item sits at the middle. Example: 3
        // items on the up-left quarter (90 to 180) land at 90, 135 and 180 degrees.
        double angle = Math.toRadians(n > 1 ? start + (end - start) * i / (n - 1) : (start + end) / 2);
        // y is negated for screen coordinates, so at 90 degrees an item sits a full radius
        // straight above the centre.
        return new float[]{(float) (radius * Math.cos(angle)), (float) (-radius * Math.sin(angle))};
    }

    private void expand() {
        expanded = true;
        mask.setVisibility(View.VISIBLE);
        indicator().animate().rotation(45).setDuration(DURATION).start();
        for (int i = 0; i < items.size(); i++) {
            View view = items.get(i).getView();
            float[] target = target(i);
            view.setVisibility(View.VISIBLE);
            // Each item starts transparent and fades in while it moves out.
            view.setAlpha(0);
            view.animate().translationX(target[0]).translationY(target[1]).alpha(1).setDuration(DURATION)
                    .setStartDelay(i * 20L).start();
        }
    }

    void collapse() {
        expanded = false;
        mask.setVisibility(View.GONE);
        indicator().animate().rotation(0).setDuration(DURATION).start();
        for (PathMenuItemWidget item : items) {
            final View view = item.getView();
            // setStartDelay(0) clears the stagger left on each item's shared animator by expand.
            view.animate().translationX(0).translationY(0).alpha(0).setDuration(DURATION).setStartDelay(0)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The item is not hidden if the menu was opened again before the fold
                            // finished.
                            if (!expanded) {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                    }).start();
        }
    }

    private View indicator() {
        // Whichever of the image or the plus is showing is the one rotated.
        return indicatorView.getVisibility() == View.VISIBLE ? indicatorView : plusView;
    }

    public void setDirection(String direction) {
        // The direction is only stored; target() reads it on the next expand.
        this.direction = direction;
    }

    public void setPosition(String position) {
        this.position = position;
        relayout();
    }

    public void setIcon(String icon) {
        ViewUtils.loadLatestImage(context, iconView, StringUtils.trim(icon));
    }

    /**
     * The indicator turns by 45 degrees while the menu is open; without one a "+" is shown.
     */
    public void setIndicatorIcon(String indicatorIcon) {
        boolean has = StringUtils.isNotBlank(indicatorIcon);
        indicatorView.setVisibility(has ? View.VISIBLE : View.GONE);
        plusView.setVisibility(has ? View.GONE : View.VISIBLE);
        ViewUtils.loadLatestImage(context, indicatorView, StringUtils.trim(indicatorIcon));
    }

    public void setArc(String arc) {
        // The radius or spacing is only stored; target() reads it on the next expand.
        this.arc = arc;
    }

    /**
     * The handler is only stored: the button's own listener toggles the menu, then runs it.
     */
    @Override
    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    public void setOnClick(Object onclick) {
        setOnclick(onclick);
    }
}
