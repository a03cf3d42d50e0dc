/*
 * Opens CategoryVideoListActivity for a tapped language button, passing its id, its name as title
 * and the fixed type "language". The row is found from the position tag that LanguageAdapter set
 * on the button.
 */
package app.feed.ui;

import android.content.Intent;
import android.view.View;

import com.jaltenor.ht.tik.CategoryVideoListActivity;

public class LanguageClickListener implements View.OnClickListener {
    public final LanguageAdapter adapter;

    public LanguageClickListener(LanguageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = Integer.parseInt(view.getTag().toString());
        Intent intent = new Intent(adapter.context, CategoryVideoListActivity.class);
        intent.putExtra("id", adapter.items.get(position).id);
        intent.putExtra("title", adapter.items.get(position).language);
        intent.putExtra("type", "language");
        adapter.context.startActivity(intent);
    }
}
