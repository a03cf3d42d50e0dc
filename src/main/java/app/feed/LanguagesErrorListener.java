/*
 * On a failed languages request, prints the stack trace and hides the progress indicator in the
 * language-selection screen's binding. The loading layout and both lists are left untouched.
 */
package app.feed;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.LanguageSelectionActivity;

public class LanguagesErrorListener implements Response.ErrorListener {
    public final LanguageSelectionActivity activity;

    public LanguagesErrorListener(LanguageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.binding.progress.setVisibility(View.INVISIBLE);
    }
}
