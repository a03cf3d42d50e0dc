/*
 * Fills the edit-profile form from the server's reply to a profile-load request. The reply is a
 * JSON string, and its "status" picks one of three paths. On "success" the first entry of
 * "details" fills the text fields, photo and gender choice. On "logout" the session is cleared and
 * the activity closed, and any other status shows the server's "message". A parse failure or a
 * missing key lands in the catch, which hides the progress bar.
 */
package app.feed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltenor.ht.tik.EditProfileActivity;
import com.jaltenor.ht.tik.R;

import app.util.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfileLoadListener implements Response.Listener {
    public final EditProfileActivity activity;

    public EditProfileLoadListener(EditProfileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {

        // The raw listener type hands over an Object, and this cast sits outside the try, so only
        // a String reply reaches the JSON parsing below.
        String response =(String)object;
        UrlBuilder.log("response=", response, "login");

        try {

            JSONObject jsonObject=new JSONObject(response);
            if(jsonObject.getString("status").equals("success")){
                JSONArray details;
                // "details" is read with getString and then reparsed, so a JSON array value is
                // turned back into text and parsed as a new JSONArray.
                details  = new JSONArray(jsonObject.getString("details"));

                // Only the first user in the array is used; an empty array is treated as a failure
                // and takes the else branch.
                if(details.length()>=1){
                    JSONObject user=details.getJSONObject(0);
                    activity.bioField.setText(user.getString("bio"));
                    activity.nameField.setText(user.getString("name"));
                    activity.usernameField.setText(user.getString("custom_username"));
                    // Glide shows the default profile icon while the photo loads and again if
                    // loading fails, and crops the photo to a circle.
                    Glide.with(activity).load(user.getString("photo_url")).placeholder(R.drawable.icon_profile_pic).error(R.drawable.icon_profile_pic).apply(RequestOptions.circleCropTransform()).into(activity.profilePic);
                    activity.emailField.setText(user.getString("email"));
                    activity.phoneField.setText(user.getString("mobile"));

                    String gender = user.getString("gender");

                    // Matching ignores case, so "Male" and "MALE" both check the male button; any
                    // other value leaves the radio group as it was.
                    if(gender.equalsIgnoreCase("male"))
                        activity.genderGroup.check(R.id.male);
                    else if(gender.equalsIgnoreCase("female"))
                        activity.genderGroup.check(R.id.female);
                    else if(gender.equalsIgnoreCase("other"))
                        activity.genderGroup.check(R.id.other);

                    // The success path hides loadingLayout; the progress bar is hidden only on the
                    // empty-details and exception paths.
                    activity.loadingLayout.setVisibility(View.INVISIBLE);

                }else {
                    Toast.makeText(activity,"Unable to get Profile",Toast.LENGTH_SHORT).show();
                    activity.progressBar.setVisibility(View.INVISIBLE);

                }



            }else if(jsonObject.getString("status").equals("logout")){

                // The stored session is cleared before the activity closes, and the toast uses the
                // application context because the activity is finishing.
                activity.app.clearSession();
                Toast.makeText(activity.getApplicationContext(),"You are logged out. Please login again",Toast.LENGTH_SHORT).show();
                activity.finish();

            }else {
                Toast.makeText(activity.getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
            }


        }catch(Exception e){
            e.printStackTrace();
            activity.progressBar.setVisibility(View.INVISIBLE);
        }

    }

}
