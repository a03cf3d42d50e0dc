/*
 * Shows categories as cards, each with its image, its name and a vertical gradient of two random
 * palette colors. Building the adapter starts loading an interstitial ad through AdManager. Each
 * card's container carries its position as a tag and shares a click listener built on this
 * adapter.
 */
package app.feed.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.AdManager;
import app.feed.AppConfig;
import app.feed.model.Category;
import app.util.UrlBuilder;

import com.bumptech.glide.Glide;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;

import java.util.List;
import java.util.Random;

public class VideoCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Color resource ids; binding resolves them to actual colors with ContextCompat.
     */
    public int[] colors = {R.color.fuchsia, R.color.teal, R.color.green, R.color.grey, R.color.orange_color, R.color.red, R.color.purple};
    public List<Category> categories;
    public Context context;
    public final AdManager adManager;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind to the category this card shows.
         */
        public Category category;
        public ImageView thumbnail;
        public final TextView title;
        public final View view;
        public LinearLayout container;

        public CategoryViewHolder(View view) {
            super(view);
            this.view = view;
            this.title = (TextView) view.findViewById(R.id.text);
            this.thumbnail = (ImageView) view.findViewById(R.id.icon);
            this.container = (LinearLayout) view.findViewById(R.id.layout);
        }
    }

    public VideoCategoryAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
        App app = App.instance;
        this.adManager = new AdManager(context);
        this.adManager.loadInterstitial(AppConfig.fbPlacementTwo, AppConfig.admobInterstitialUnit, false, new NoOpCallback(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(UrlBuilder.inflate(parent, R.layout.adapter_video_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.category = this.categories.get(position);
        // Exceptions thrown while starting the image load are caught and logged, so the title and
        // background are still set.
        try {
            Glide.with(this.context).load(this.categories.get(position).image).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.title.setText(viewHolder.category.name);
        LinearLayout linearLayout = viewHolder.container;
        // two random colors from the palette form the background gradient
        int[] gradientColors = new int[2];
        // The two picks are independent, so both ends can get the same color and give a flat
        // background, on average one time in seven with this palette.
        int startColor = this.colors[new Random().nextInt(this.colors.length)];
        gradientColors[0] = ContextCompat.getColor(this.context, startColor);
        gradientColors[1] = ContextCompat.getColor(this.context, this.colors[new Random().nextInt(this.colors.length)]);
        // The gradient is rebuilt on every bind, so a recycled or rebound card gets new colors
        // each time.
        linearLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors));
        // The tag passes the position to the shared click listener and is reset on each bind, so a
        // recycled card reports its new position.
        viewHolder.container.setTag(position);
        viewHolder.container.setOnClickListener(new CategoryClickListener(this));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }
}
