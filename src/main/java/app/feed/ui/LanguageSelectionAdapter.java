/*
 * Shows a list of languages, each as a text row that carries a verified icon on its right when the
 * language is marked selected. The adapter keeps the list object it was given, so toggles made by
 * LanguageItemClickListener are seen by the caller that passed the list in.
 */
package app.feed.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;

import app.util.UrlBuilder;
import app.feed.model.Language;

import java.util.ArrayList;

public class LanguageSelectionAdapter extends RecyclerView.Adapter{


    public ArrayList<Language> languages;


    public LanguageSelectionAdapter(ArrayList<Language> languages, Context context){
        this.languages=languages;
        App app=App.instance;
    }

    /**
     * Binds one row: it takes the item at position, shows its name, and stores position as the
     * text view's tag, which LanguageItemClickListener parses to find the item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((LanguageViewHolder)holder).selectedItem = languages.get(position);
        ((LanguageViewHolder) holder).nameText.setText(((LanguageViewHolder) holder).selectedItem.language);
        ((LanguageViewHolder) holder).nameText.setTag(position);
        // Both branches set the drawables, so a recycled row never keeps the icon of an item bound
        // to it earlier.
        if(((LanguageViewHolder) holder).selectedItem.selected){
            ((LanguageViewHolder) holder).nameText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icon_verified,0);
        }
        else{
            ((LanguageViewHolder) holder).nameText.setCompoundDrawablesWithIntrinsicBounds(0,0, 0,0);
        }
        ((LanguageViewHolder) holder).nameText.setOnClickListener(new LanguageItemClickListener(this));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = UrlBuilder.inflate(parent,R.layout.adapter_selection_language,parent, false);
        return new LanguageViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * The holder keeps the bound item in selectedItem, but the click listener finds the item
     * through the tag instead.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder{
        public final TextView nameText;
        public final View itemView;
        public Language selectedItem;

        public LanguageViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.button);
        }

    }


}
