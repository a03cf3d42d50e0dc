/*
 * Groups the views of a header layout so they can be passed around together, in final fields set
 * only by the constructor.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class HeaderViews {
    public final RelativeLayout root;
    public final LinearLayout container;
    public final RelativeLayout header;
    public final TextView title;

    public HeaderViews(RelativeLayout root, LinearLayout container, RelativeLayout header, TextView title) {
        this.root = root;
        this.container = container;
        this.header = header;
        this.title = title;
    }
}
