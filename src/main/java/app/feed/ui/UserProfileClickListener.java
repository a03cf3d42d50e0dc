/*
 * Opens UserProfileActivity for a tapped DiscoverPeopleAdapter row, reading the row position from
 * the view tag and passing that user's id as the userid extra.
 */
package app.feed.ui;

import android.content.Intent;
import android.view.View;

import com.jaltenor.ht.tik.UserProfileActivity;

public class UserProfileClickListener implements View.OnClickListener {
    public final DiscoverPeopleAdapter adapter;

    public UserProfileClickListener(DiscoverPeopleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = Integer.parseInt(view.getTag().toString());
        Intent intent = new Intent(adapter.context, UserProfileActivity.class);
        intent.putExtra("userid", adapter.people.get(position).id);
        adapter.context.startActivity(intent);
    }
}
