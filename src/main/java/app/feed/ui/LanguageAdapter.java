/*
 * Shows Language items as buttons in a RecyclerView, each with the language name on a
 * top-to-bottom gradient of two colors drawn from a seven-entry palette. Each bind sets the
 * button's position as its tag and attaches a LanguageClickListener. The listener reads the shared
 * items list and context to open that language's video list.
 */
package app.feed.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;

import app.util.UrlBuilder;
import app.feed.model.Language;

import java.util.List;
import java.util.Random;

public class LanguageAdapter extends RecyclerView.Adapter {

    public List<Language> items;
    public Context context;
    /**
     * Color resource ids, not color values; ContextCompat.getColor resolves them against the
     * context at bind time.
     */
    public int[] colors = {R.color.fuchsia, R.color.teal, R.color.green, R.color.grey, R.color.orange_color, R.color.red, R.color.purple};

    public LanguageAdapter(List<Language> items, Context context) {
        this.items = items;
        this.context = context;
        App app = App.instance;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView button;
        /**
         * Holds the Language last bound to this holder.
         */
        public Language item;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            button = (TextView) itemView.findViewById(R.id.button);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UrlBuilder.inflate(parent, R.layout.adapter_video_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
        Language item = items.get(position);
        viewHolder.item = item;
        viewHolder.button.setText(item.language);

        // Two random colors from the palette form the button's gradient
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context, colors[new Random().nextInt(colors.length)]), ContextCompat.getColor(context, colors[new Random().nextInt(colors.length)])});
        // A new drawable is made on every bind, so a row's colors change each time it is rebound.
        // The two draws are independent, so both ends can be the same color and give a flat fill.
        viewHolder.button.setBackground(gradientDrawable);
        // LanguageClickListener parses this tag back into an index into items.
        viewHolder.button.setTag(position);

        viewHolder.button.setOnClickListener(new LanguageClickListener(this));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
