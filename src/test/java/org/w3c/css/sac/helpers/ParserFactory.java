package org.w3c.css.sac.helpers;

import org.w3c.css.sac.Parser;

/**
 * Test host only. Robolectric loads org.w3c.* outside its sandbox, so the SAC library's own
 * factory would create the CSS parser in the outer class loader, where the sandboxed cssparser
 * does not recognise it (CSSStyleSheetImpl.setMediaText then gets no media list and every style
 * sheet fails). This one creates the parser in the test thread's (the sandbox's) class loader,
 * as a device's single class loader does.
 */
public class ParserFactory {
    public Parser makeParser() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NullPointerException, ClassCastException {
        String className = System.getProperty("org.w3c.css.sac.parser");
        if (className == null) {
            throw new NullPointerException("No value for sac.parser property");
        }
        return (Parser) Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                .newInstance();
    }
}
