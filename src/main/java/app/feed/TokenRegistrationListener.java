/*
 * Marks the app's FCM token as updated whenever the token registration request returns a response,
 * after logging it; the response content is not checked.
 */
package app.feed;

import com.jaltenor.ht.tik.MyFirebaseMessagingService;

import app.util.UrlBuilder;

public class TokenRegistrationListener implements com.android.volley.Response.Listener<String> {

    private final MyFirebaseMessagingService service;

    public TokenRegistrationListener(MyFirebaseMessagingService service){
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        UrlBuilder.log("response=", response, "ondownload");
        service.app.setFcmUpdated(true);
    }
}
