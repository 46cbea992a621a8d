// Stand-in for MaterialTabs (io.karim, not on Maven Central): only its nested CustomTabProvider
// interface, which TabPagerAdapter implements to hand out custom tab views.
package io.karim;

import android.view.View;
import android.view.ViewGroup;

public final class MaterialTabs {

    private MaterialTabs() {
    }

    /**
     * Supplies the view of the tab at a position, or null for the default tab view.
     */
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);
    }
}
