// Stand-in for FlexibleAdapter 5.0 (eu.davidea; the support-library build is not on Maven Central):
// the adapter's own log switch.
package eu.davidea.flexibleadapter.utils;

/**
 * The adapter's log switch. The stand-in adapter logs nothing, so the level is not kept.
 */
public final class Log {

    private Log() {
    }

    public static void setLevel(int level) {
    }
}
