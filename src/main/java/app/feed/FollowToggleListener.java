package app.feed;

import com.jaltenor.ht.tik.UserProfileActivity;

/**
 * Applies the server reply to a follow toggle on the profile screen: the button is usable again,
 * then its text and tag follow the reply as for the follow status.
 */
public class FollowToggleListener extends FollowStatusListener {

    public FollowToggleListener(UserProfileActivity activity) {
        super(activity);
    }

    @Override
    public void onResponse(String response) {
        // Enabled first so the button is usable even if parsing fails.
        activity.editProfileButton.setEnabled(true);
        // The parent handles the status, logout and message. A parse failure is caught there,
        // after the button is enabled.
        super.onResponse(response);
    }
}
