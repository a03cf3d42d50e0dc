/*
 * Builds the app's menu screen and wires each entry to an action: store pages, feedback mail,
 * sharing, legal pages, language choice, upload and logout. onCreate must run first because it
 * fills app from App.instance, and onCreateView reads preferences and login state from it. The
 * upload and logout entries are shown only if the user is logged in when the view is built. Logout
 * sends a POST through the app's Volley queue and opens a blocking progress dialog stored in
 * logoutDialog. The logout listeners are given this fragment.
 */
package app.feed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.LanguageSelectionActivity;
import com.jaltenor.ht.tik.LegalActivity;
import com.jaltenor.ht.tik.LoginActivity;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.UploadActivity;

public class MenuFragment extends Fragment {

    public TextView logoutButton;
    public TextView uploadButton;
    public ProgressDialog logoutDialog;
    /**
     * Set in onCreate from App.instance and null before that.
     */
    public App app;
    public RelativeLayout bannerContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_menu, container, false);

        SharedPreferences preferences = app.preferences;

        logoutButton = (TextView) view.findViewById(R.id.logout);
        uploadButton = (TextView) view.findViewById(R.id.upload_videos);

        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app's store listing in whichever activity handles ACTION_VIEW for the
                // https address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jaltenor.ht.tik")));
            }
        });

        view.findViewById(R.id.moreapps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market: scheme may have no handler on the device, so the exception from
                    // startActivity is caught and printed instead of crashing the menu.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Demo+Publisher")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        view.findViewById(R.id.suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks before composing mail. "Mail us" opens a chooser for a mailto intent with a
                // fixed subject and empty body, and "No" only closes the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("Suggestions!");
                alertDialogBuilder.setMessage("Do you have Suggestions for us?");
                alertDialogBuilder.setPositiveButton("Mail us", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","feedback@demo-publisher.example", null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "HT Video Status Suggestion");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                }).setIcon(android.R.drawable.ic_dialog_info).show();
            }
        });

        // Visibility is set once, when the view is created, and logging in later does not change
        // it until the view is rebuilt.
        if (app.isLoggedIn()) {
            uploadButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            uploadButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }

        view.findViewById(R.id.upload_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked again at click time. When the user is logged out, LoginActivity
                // is started for a result with request code 6.
                if (app.isLoggedIn()) {

                    final Intent intent = new Intent(getContext(), UploadActivity.class);
                    startActivity(intent);

                } else {
                    final Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 6);
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                final String url = app.getBaseUrl() + "api/logout.php";
                // Marks any cached response for the logout address as fully expired, so no stored
                // reply is served for it.
                app.getRequestQueue().getCache().invalidate(url, true);

                final LogoutRequest request = new LogoutRequest(MenuFragment.this, Request.Method.POST, url, new LogoutListener(MenuFragment.this), new LogoutErrorListener(MenuFragment.this));
                // 30-second timeout, one retry and Volley's default backoff multiplier.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                app.addToRequestQueue(request);

                // The dialog is neither indeterminate nor cancelable, so it stays until code
                // holding logoutDialog dismisses it.
                logoutDialog = ProgressDialog.show(getContext(), "Logging out", "Please wait...", false, false);
                logoutDialog.show();
            }
        });

        view.findViewById(R.id.dmca_copyright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each of the three legal entries opens LegalActivity with a page title and an
                // address passed as the "title" and "url" extras.
                final Intent intent = new Intent(getContext(), LegalActivity.class);
                intent.putExtra("title", "DMCA Policy");
                intent.putExtra("url", "https://www.demo-publisher.example/android/policies/dmca.html");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent intent = new Intent(getContext(), LegalActivity.class);
                intent.putExtra("title", "Privacy Policy");
                intent.putExtra("url", "https://www.demo-publisher.example/android/policies/privacy-policy.html");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent intent = new Intent(getContext(), LegalActivity.class);
                intent.putExtra("title", "Terms and Conditions");
                intent.putExtra("url", "https://www.demo-publisher.example/android/policies/terms.html");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.content_preference).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent intent = new Intent(getContext(), LanguageSelectionActivity.class);
                startActivity(intent);
            }
        });


        view.findViewById(R.id.shareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A plain-text share of the app's store link, started directly without a chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Video Status 2020 - Check this awesome app for Video Status\nhttps://play.google.com/store/apps/details?id=com.jaltenor.ht.tik");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        bannerContainer = (RelativeLayout) view.findViewById(R.id.banner_container);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle calls onCreate before onCreateView, which uses app straight away.
        app = App.instance;
    }
}
