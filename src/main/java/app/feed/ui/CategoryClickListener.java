/*
 * Handles a tap on a category cell. It reads the item index from the view's tag, opens the
 * category video list for that category with its id and name, then shows an interstitial ad if one
 * is already loaded and asks the ad manager to load the next one.
 */
package app.feed.ui;

import android.content.Intent;
import android.view.View;

import app.feed.AppConfig;

import com.jaltenor.ht.tik.CategoryVideoListActivity;

public class CategoryClickListener implements View.OnClickListener {

    public final VideoCategoryAdapter adapter;

    public CategoryClickListener(VideoCategoryAdapter adapter) {
        this.adapter=adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an integer index into adapter.categories; a non-numeric tag throws
        // NumberFormatException.
        int pos = Integer.parseInt(v.getTag().toString());
        Intent intent=new Intent(adapter.context, CategoryVideoListActivity.class);
        intent.putExtra("id",adapter.categories.get(pos).id);
        intent.putExtra("title",adapter.categories.get(pos).name);
        intent.putExtra("type","category");
        adapter.context.startActivity(intent);

        if(adapter.adManager.isInterstitialLoaded()){
            adapter.adManager.showInterstitial();
        }
        adapter.adManager.loadInterstitial(AppConfig.fbPlacementTwo
                , AppConfig.admobInterstitialUnit,false, new NoOpCallback(adapter));
    }

}
