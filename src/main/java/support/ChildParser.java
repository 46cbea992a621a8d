/*
 * Maps one markup element to a widget: the element's normalized tag name selects a builder class
 * from a static table, a new builder is created by reflection for that element, and its build
 * method receives the page, the optional parent and the element. The table is filled once in the
 * static initializer and is only read afterwards. The overloads without a parent pass null for it.
 */
package support;

import android.util.Log;

import app.markup.ButtonBuilder;
import app.markup.CheckBoxBuilder;
import app.markup.ElementBuilder;
import app.markup.FlexTag;
import app.markup.GridTag;
import app.markup.FormTag;
import app.markup.ImageTag;
import app.markup.InputTagDispatcher;
import app.markup.LabelTagParser;
import app.markup.MultipleViewItemTagParser;
import app.markup.MultipleViewTagParser;
import app.markup.PagerParser;
import app.markup.RowParser;
import app.markup.ScreenContainerParser;
import app.markup.ScreenParser;
import app.markup.ScrollerParser;
import app.markup.ListTagParser;
import app.markup.ReuseListParser;
import app.markup.RadioParser;
import app.markup.RadiosParser;
import app.markup.SelectParser;
import app.markup.SliderBuilder;
import app.markup.TextAreaBuilder;

import com.telnevel.main.ui.ImagPage;
import com.telnevel.main.ui.StyledWidget;

import org.jsoup.nodes.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a widget from any child tag: the tag name (any case) picks the builder. Unknown tags and
 * failing builders give null, which callers skip.
 */
public class ChildParser {

    private static final String TAG = "ChildParser";

    /** Builders by lower-case tag name; one line per tag. */
    private static final Map<String, Class<? extends ElementBuilder>> BUILDERS =
            new HashMap<String, Class<? extends ElementBuilder>>();

    static {
        // Keys must stay lower case because lookups use normalName(), which jsoup lower-cases, so
        // <Label> and <LABEL> both reach this entry.
        BUILDERS.put("label", LabelTagParser.class);
        BUILDERS.put("button", ButtonBuilder.class);
        BUILDERS.put("image", ImageTag.class);
        BUILDERS.put("row", RowParser.class);
        BUILDERS.put("flex", FlexTag.class);
        BUILDERS.put("grid", GridTag.class);
        BUILDERS.put("scroller", ScrollerParser.class);
        BUILDERS.put("multipleview", MultipleViewTagParser.class);
        BUILDERS.put("multipleviewitem", MultipleViewItemTagParser.class);
        BUILDERS.put("screens", ScreenContainerParser.class);
        BUILDERS.put("screen", ScreenParser.class);
        BUILDERS.put("pager", PagerParser.class);
        BUILDERS.put("list", ListTagParser.class);
        BUILDERS.put("reuselist", ReuseListParser.class);
        // Every class in this table needs a no-argument constructor that newInstance can reach; a
        // class without one fails at build time and gives null, not at load time.
        BUILDERS.put("tabbar", app.markup.TabBarBuilder.class);
        BUILDERS.put("actionmenu", app.markup.ActionMenuParser.class);
        BUILDERS.put("calendar", app.markup.CalendarBuilder.class);
        BUILDERS.put("schedule", app.markup.ScheduleParser.class);
        BUILDERS.put("signclock", app.markup.SignClockParser.class);
        BUILDERS.put("slideimage", app.markup.SlideImageParser.class);
        BUILDERS.put("progress", app.markup.ProgressParser.class);
        BUILDERS.put("form", FormTag.class);
        BUILDERS.put("input", InputTagDispatcher.class);
        BUILDERS.put("textarea", TextAreaBuilder.class);
        BUILDERS.put("select", SelectParser.class);
        BUILDERS.put("checkbox", CheckBoxBuilder.class);
        BUILDERS.put("radio", RadioParser.class);
        BUILDERS.put("radios", RadiosParser.class);
        BUILDERS.put("slider", SliderBuilder.class);
        BUILDERS.put("web", app.markup.WebBuilder.class);
    }

    public static StyledWidget parseChild(ImagPage page, StyledWidget parent, Element element) {
        if (element == null) {
            return null;
        }
        // normalName() is used for the lookup and tagName() only in log messages, so the logs show
        // the tag as it was written.
        String tag = element.normalName();
        Class<? extends ElementBuilder> builderClass = BUILDERS.get(tag);
        if (builderClass == null) {
            Log.w(TAG, "no builder for <" + element.tagName() + ">");
            return null;
        }
        try {
            // A fresh builder per element means builders may keep state for the element they build
            // without leaking it to the next one.
            ElementBuilder builder = builderClass.newInstance();
            return builder.build(page, parent, element);
        } catch (Exception e) {
            // Only Exception subclasses are caught here; an Error thrown by a builder still
            // propagates to the caller.
            Log.e(TAG, "cannot build <" + element.tagName() + ">", e);
            return null;
        }
    }

    /**
     * Same result as parseElement: both build without a parent widget.
     */
    public static StyledWidget parseChild(ImagPage page, Element element) {
        return parseChild(page, null, element);
    }

    public static StyledWidget parseElement(ImagPage page, Element element) {
        return parseChild(page, null, element);
    }
}
