/*
 * Converts an HTML string into a styled Spanned by acting as the SAX content handler of the given
 * reader. convert() registers this object and parses the source, and the reader then drives
 * startElement, endElement and characters. Each opening tag places a zero-length marker object at
 * the end of out. The matching closing tag finds the latest marker of that kind, removes it and
 * lays real spans from the marker's position to the current end. Block tags add newlines through
 * appendNewlines, and the lists deque tracks list nesting and numbering. Both out and lists stay
 * live across the whole parse and are never cleared.
 */
package app.ui.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * Turns HTML into styled text, as Html.fromHtml does, reading the events of a SAX parser (TagSoup
 * in HtmlSpanner). Supported: b, strong, i, em, cite, dfn, u, ins, s, strike, del, big, small,
 * tt, code, sup, sub, font (color, face, size), span (style color, background-color,
 * text-decoration), a (href), br, p, div, h1-h6, blockquote, ul, ol, li and img. Images come from
 * the ImageGetter with the tag's width and height (0 when absent). Other tags go to the
 * TagHandler.
 */
public class HtmlToSpannedConverter implements ContentHandler {
    /**
     * Relative text sizes indexed by heading level 0 to 5, so h1 is 1.5 times the base size and h6
     * keeps the base size with only bold added.
     */
    private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};

    private final String source;
    private final XMLReader reader;
    private final HtmlSpanner.ImageGetter imageGetter;
    private final Html.TagHandler tagHandler;
    /**
     * The number of line breaks that p, ul, ol, blockquote and the headings require before and
     * after their text: 1 or 2.
     */
    private final int paragraphMargin;
    /**
     * Receives all text, markers and spans; convert returns this same builder.
     */
    private final SpannableStringBuilder out = new SpannableStringBuilder();
    /** Open lists: a negative entry is a bulleted list, otherwise the last number used. */
    private final Deque<int[]> lists = new ArrayDeque<int[]>();

    /**
     * The parser is only stored here; convert installs this object as its content handler.
     */
    public HtmlToSpannedConverter(String source, HtmlSpanner.ImageGetter imageGetter,
                                  Html.TagHandler tagHandler, XMLReader parser, int flags) {
        this.source = source;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.reader = parser;
        // Legacy mode (no separator flags) puts a blank line between paragraphs.
        this.paragraphMargin = (flags & Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH) != 0 ? 1 : 2;
    }

    /**
     * Any IOException or SAXException from the parse is rethrown unchecked. The spans built so far
     * stay in out.
     */
    public Spanned convert() {
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * tag arrives already lower-cased by startElement.
     */
    private void handleStartTag(String tag, Attributes attributes) {
        switch (tag) {
            case "br":
                // Written at the end tag, so that <br></br> gives one line break.
                break;
            case "p":
            case "ul":
            case "ol":
            case "blockquote":
                // The newlines are written before the marker is placed, so the marker sits at the
                // first character of the block's own text.
                startBlock(paragraphMargin);
                if (tag.equals("blockquote")) {
                    mark(new Blockquote());
                } else if (tag.equals("ul")) {
                    // Counters are one-element arrays so that li can change the innermost list's
                    // number in place.
                    lists.push(new int[]{-1});
                } else if (tag.equals("ol")) {
                    lists.push(new int[]{0});
                }
                break;
            case "div":
                startBlock(1);
                break;
            // An li takes its number from the innermost open list only. Inside an ol holding three
            // items it writes "1. ", "2. " and "3. " before the marker; inside a ul or outside any
            // list it becomes a bullet item.
            case "li":
                startBlock(1);
                int[] list = lists.peek();
                if (list != null && list[0] >= 0) {
                    list[0]++;
                    out.append(String.valueOf(list[0])).append(". ");
                    mark(new ListItem(false));
                } else {
                    mark(new ListItem(true));
                }
                break;
            case "strong":
            case "b":
                mark(new Bold());
                break;
            case "em":
            case "cite":
            case "dfn":
            case "i":
                mark(new Italic());
                break;
            case "u":
            case "ins":
                mark(new Underline());
                break;
            case "s":
            case "strike":
            case "del":
                mark(new Strike());
                break;
            case "big":
                mark(new Big());
                break;
            case "small":
                mark(new Small());
                break;
            case "tt":
            case "code":
                mark(new Monospace());
                break;
            case "sup":
                mark(new Super());
                break;
            case "sub":
                mark(new Sub());
                break;
            case "font":
                mark(new Font(attributes.getValue("", "color"), attributes.getValue("", "face"),
                        attributes.getValue("", "size")));
                break;
            case "span":
                mark(new Span(attributes.getValue("", "style")));
                break;
            case "a":
                mark(new Href(attributes.getValue("", "href")));
                break;
            case "img":
                appendImage(attributes);
                break;
            default:
                // Matches h1 to h6; the level is the digit minus '1', so h3 gives level 2 and size
                // 1.3.
                if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                    startBlock(paragraphMargin);
                    mark(new Heading(tag.charAt(1) - '1'));
                } else if (tagHandler != null) {
                    tagHandler.handleTag(true, tag, out, reader);
                }
                break;
        }
    }

    /**
     * Each closing tag either writes text, as br does, or turns the latest marker of its kind into
     * spans.
     */
    private void handleEndTag(String tag) {
        switch (tag) {
            case "br":
                out.append('\n');
                break;
            case "p":
                endBlock(paragraphMargin);
                break;
            case "ul":
            case "ol":
                // poll removes the innermost list and gives null instead of throwing when no list
                // is open.
                lists.poll();
                endBlock(paragraphMargin);
                break;
            case "blockquote":
                // The quote span is laid before the closing newlines, so they stay outside it.
                end(Blockquote.class, new QuoteSpan());
                endBlock(paragraphMargin);
                break;
            case "div":
                endBlock(1);
                break;
            case "li":
                // The item is looked up before end removes its marker. The newline is appended
                // first, so a bullet span covers the item text and its line break. Numbered items
                // pass null, which end skips after still removing the marker.
                ListItem item = last(ListItem.class);
                endBlock(1);
                end(ListItem.class, item != null && item.bullet ? new BulletSpan(10) : null);
                break;
            case "strong":
            case "b":
                end(Bold.class, new StyleSpan(Typeface.BOLD));
                break;
            case "em":
            case "cite":
            case "dfn":
            case "i":
                end(Italic.class, new StyleSpan(Typeface.ITALIC));
                break;
            case "u":
            case "ins":
                end(Underline.class, new UnderlineSpan());
                break;
            case "s":
            case "strike":
            case "del":
                end(Strike.class, new StrikethroughSpan());
                break;
            case "big":
                end(Big.class, new RelativeSizeSpan(1.25f));
                break;
            case "small":
                end(Small.class, new RelativeSizeSpan(0.8f));
                break;
            case "tt":
            case "code":
                end(Monospace.class, new TypefaceSpan("monospace"));
                break;
            case "sup":
                // Superscript and subscript text is also shrunk to 0.8 of its size.
                end(Super.class, new SuperscriptSpan(), new RelativeSizeSpan(0.8f));
                break;
            case "sub":
                end(Sub.class, new SubscriptSpan(), new RelativeSizeSpan(0.8f));
                break;
            case "font":
                endFont();
                break;
            case "span":
                endSpan();
                break;
            case "a":
                Href href = last(Href.class);
                // An a tag without an href loses its marker and gets no link span.
                end(Href.class, href != null && href.url != null ? new URLSpan(href.url) : null);
                break;
            case "img":
                break;
            default:
                if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                    Heading heading = last(Heading.class);
                    // With no open heading marker the size falls back to 1.
                    float size = heading != null ? HEADING_SIZES[heading.level] : 1f;
                    end(Heading.class, new RelativeSizeSpan(size), new StyleSpan(Typeface.BOLD));
                    // The block break comes after the spans, so the heading's trailing newlines
                    // are neither enlarged nor bold.
                    endBlock(paragraphMargin);
                } else if (tagHandler != null) {
                    tagHandler.handleTag(false, tag, out, reader);
                }
                break;
        }
    }

    /** Ends the current line and leaves lines - 1 empty lines, counting newlines already there. */
    private void startBlock(int lines) {
        appendNewlines(lines);
    }

    /**
     * Does the same as startBlock and exists for the closing side of blocks.
     */
    private void endBlock(int lines) {
        appendNewlines(lines);
    }

    private void appendNewlines(int lines) {
        int len = out.length();
        if (len == 0) {
            return;
        }
        int existing = 0;
        for (int i = len - 1; i >= 0 && existing < lines && out.charAt(i) == '\n'; i--) {
            existing++;
        }
        for (int i = existing; i < lines; i++) {
            out.append('\n');
        }
    }

    /**
     * With no src, no image getter or a null drawable, the img tag leaves nothing in the text.
     */
    private void appendImage(Attributes attributes) {
        String src = attributes.getValue("", "src");
        Drawable drawable = null;
        if (imageGetter != null && src != null) {
            drawable = imageGetter.getDrawable(src, parseSize(attributes.getValue("", "width")),
                    parseSize(attributes.getValue("", "height")));
        }
        if (drawable == null) {
            return;
        }
        // Drawables without preset bounds get their intrinsic size. The value is clamped at 0
        // because getIntrinsicWidth and getIntrinsicHeight give -1 when there is no intrinsic
        // size.
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, Math.max(0, drawable.getIntrinsicWidth()),
                    Math.max(0, drawable.getIntrinsicHeight()));
        }
        // The object replacement character U+FFFC is the single character that carries the
        // ImageSpan.
        int start = out.length();
        out.append('\uFFFC');
        out.setSpan(new ImageSpan(drawable, src), start, out.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Parses a pixel count: "120px" gives 120, " 50.7 " is truncated to 50, and "-5", "50%" or
     * "abc" give 0.
     */
    private static int parseSize(String value) {
        if (value == null) {
            return 0;
        }
        String digits = value.trim().toLowerCase(Locale.ROOT);
        if (digits.endsWith("px")) {
            digits = digits.substring(0, digits.length() - 2).trim();
        }
        try {
            return Math.max(0, (int) Double.parseDouble(digits));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The marker's start is read before removeSpan, because a removed span no longer has a
     * position. Each of color, face and size adds its span independently, and an empty range adds
     * none.
     */
    private void endFont() {
        Font font = last(Font.class);
        if (font == null) {
            return;
        }
        int start = out.getSpanStart(font);
        out.removeSpan(font);
        int end = out.length();
        if (start == end) {
            return;
        }
        Integer color = parseColor(font.color);
        if (color != null) {
            setSpan(new ForegroundColorSpan(color), start, end);
        }
        if (font.face != null && !font.face.trim().isEmpty()) {
            setSpan(new TypefaceSpan(font.face.trim()), start, end);
        }
        int size = fontSize(font.size);
        if (size > 0) {
            setSpan(new AbsoluteSizeSpan(size, true), start, end);
        }
    }

    /**
     * Handles the style declarations one by one. "color: red; font-weight: bold" gives a
     * ForegroundColorSpan and a bold StyleSpan. Declarations without a name before the colon are
     * skipped, as are names not handled here.
     */
    private void endSpan() {
        Span span = last(Span.class);
        if (span == null) {
            return;
        }
        int start = out.getSpanStart(span);
        out.removeSpan(span);
        int end = out.length();
        if (start == end || span.style == null) {
            return;
        }
        for (String declaration : span.style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = declaration.substring(colon + 1).trim();
            if (name.equals("color")) {
                Integer color = parseColor(value);
                if (color != null) {
                    setSpan(new ForegroundColorSpan(color), start, end);
                }
            } else if (name.equals("background-color") || name.equals("background")) {
                Integer color = parseColor(value);
                if (color != null) {
                    setSpan(new BackgroundColorSpan(color), start, end);
                }
            } else if (name.equals("text-decoration")) {
                String decoration = value.toLowerCase(Locale.ROOT);
                if (decoration.contains("line-through")) {
                    setSpan(new StrikethroughSpan(), start, end);
                }
                if (decoration.contains("underline")) {
                    setSpan(new UnderlineSpan(), start, end);
                }
            } else if (name.equals("font-weight") && value.toLowerCase(Locale.ROOT).startsWith("bold")) {
                setSpan(new StyleSpan(Typeface.BOLD), start, end);
            } else if (name.equals("font-style") && value.toLowerCase(Locale.ROOT).equals("italic")) {
                setSpan(new StyleSpan(Typeface.ITALIC), start, end);
            }
        }
    }

    /** The HTML font sizes 1 to 7 in dp; a "px" value as given. */
    private static int fontSize(String size) {
        if (size == null || size.trim().isEmpty()) {
            return 0;
        }
        String value = size.trim().toLowerCase(Locale.ROOT);
        if (value.endsWith("px")) {
            return parseSize(value);
        }
        int[] sizes = {10, 13, 16, 18, 24, 32, 48};
        int index = parseSize(value);
        return index >= 1 && index <= 7 ? sizes[index - 1] : 0;
    }

    /**
     * "#abc" is doubled to "#aabbcc" and "rgb(255, 0, 0)" is built with Color.rgb. Any other value
     * goes to Color.parseColor. A failed parse throws NumberFormatException or
     * IllegalArgumentException, and both are caught as IllegalArgumentException and give null. An
     * rgb() with other than three parts also gives null.
     */
    private static Integer parseColor(String value) {
        if (value == null) {
            return null;
        }
        String color = value.trim().toLowerCase(Locale.ROOT);
        try {
            if (color.matches("#[0-9a-f]{3}")) {
                color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                        + color.charAt(3) + color.charAt(3);
            } else if (color.startsWith("rgb(") && color.endsWith(")")) {
                String[] parts = color.substring(4, color.length() - 1).split(",");
                if (parts.length == 3) {
                    return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim()));
                }
                return null;
            }
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * SPAN_MARK_MARK keeps the zero-length marker at its position while text is appended after it,
     * so getSpanStart later gives the start of the tag's content.
     */
    private void mark(Object mark) {
        int len = out.length();
        out.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Takes the final element that getSpans returns as the most recent marker of that kind. With
     * nested tags of one kind, each closing tag uses this to take the marker its opening tag
     * placed.
     */
    private <T> T last(Class<T> kind) {
        T[] marks = out.getSpans(0, out.length(), kind);
        return marks.length == 0 ? null : marks[marks.length - 1];
    }

    /** Replaces the last open mark of kind by the given spans over the text since the mark. */
    private void end(Class<?> kind, Object... spans) {
        Object mark = last(kind);
        if (mark == null) {
            return;
        }
        int start = out.getSpanStart(mark);
        out.removeSpan(mark);
        int end = out.length();
        if (start == end) {
            return;
        }
        for (Object span : spans) {
            if (span != null) {
                setSpan(span, start, end);
            }
        }
    }

    /**
     * Exclusive on both ends, so text appended later does not extend the span.
     */
    private void setSpan(Object span, int start, int end) {
        out.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        handleStartTag(localName.toLowerCase(Locale.ROOT), attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        handleEndTag(localName.toLowerCase(Locale.ROOT));
    }

    /**
     * Runs of white space become one space; none is kept at the start of a line.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // When the collected text is still empty, the previous character is read from out, with an
        // empty out counting as a newline. So a run of white space split across two calls still
        // collapses, and "  a \n b" at a line start becomes "a b". Only the five listed characters
        // count as white space.
        StringBuilder text = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (c == ' ' || c == '\n' || c == '\t' || c == '\r' || c == '\f') {
                int prevLen = text.length();
                char prev;
                if (prevLen == 0) {
                    int outLen = out.length();
                    prev = outLen == 0 ? '\n' : out.charAt(outLen - 1);
                } else {
                    prev = text.charAt(prevLen - 1);
                }
                if (prev != ' ' && prev != '\n') {
                    text.append(' ');
                }
            } else {
                text.append(c);
            }
        }
        out.append(text);
    }

    /**
     * Ignorable white space is dropped, like every callback below.
     */
    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    /**
     * Marker classes carry no data; only their type identifies which closing tag ends them.
     */
    private static class Bold {
    }

    private static class Italic {
    }

    private static class Underline {
    }

    private static class Strike {
    }

    private static class Big {
    }

    private static class Small {
    }

    private static class Monospace {
    }

    private static class Super {
    }

    private static class Sub {
    }

    private static class Blockquote {
    }

    /**
     * true for an item of a bulleted list, false for a numbered one whose number is already in the
     * text.
     */
    private static class ListItem {
        final boolean bullet;

        ListItem(boolean bullet) {
            this.bullet = bullet;
        }
    }

    /**
     * Index into HEADING_SIZES, 0 for h1 up to 5 for h6.
     */
    private static class Heading {
        final int level;

        Heading(int level) {
            this.level = level;
        }
    }

    /**
     * Raw attribute strings, any of them possibly null, parsed only when the font tag closes.
     */
    private static class Font {
        final String color;
        final String face;
        final String size;

        Font(String color, String face, String size) {
            this.color = color;
            this.face = face;
            this.size = size;
        }
    }

    /**
     * The raw style attribute, split into declarations by endSpan.
     */
    private static class Span {
        final String style;

        Span(String style) {
            this.style = style;
        }
    }

    /**
     * null when the a tag has no href.
     */
    private static class Href {
        final String url;

        Href(String url) {
            this.url = url;
        }
    }
}
