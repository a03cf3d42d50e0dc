/*
 * Toggles the selected flag of the language whose index is in the tapped view's tag, then rebinds
 * the whole list so the icon follows the new state.
 */
package app.feed.ui;

import android.view.View;

public class LanguageItemClickListener implements View.OnClickListener {

    public final LanguageSelectionAdapter adapter;

    public LanguageItemClickListener(LanguageSelectionAdapter adapter){
        this.adapter=adapter;
    }

    @Override
    public void onClick(View v) {
        int tagInt=Integer.parseInt(v.getTag().toString());
        boolean selected = adapter.languages.get(tagInt).selected;
        adapter.languages.get(tagInt).selected=!selected;
        adapter.notifyDataSetChanged();
    }
}
