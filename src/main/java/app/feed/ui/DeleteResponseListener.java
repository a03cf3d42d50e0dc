/*
 * Handles the server's reply to a delete request. It closes the progress dialog, parses the JSON
 * body and acts on its status field: on success it removes the row at the stored position, on
 * logout it clears the session, and otherwise it shows the server's message.
 */
package app.feed.ui;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.UrlBuilder;

public class DeleteResponseListener implements Response.Listener<String> {
    public final VideoListAdapter adapter;
    /**
     * This is the index into adapter.items fixed when the request was built, and it is not checked
     * against the list again when the reply arrives.
     */
    public final int position;

    public DeleteResponseListener(VideoListAdapter adapter, int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onResponse(String response) {
        UrlBuilder.log("response=",response,"register");
        // Dismissed before parsing, so the dialog closes whatever the status or parse outcome.
        adapter.progressDialog.dismiss();

        try {
            JSONObject mainObj=new JSONObject(response);
            if(mainObj.getString("status").equals("success")){

                Toast.makeText(adapter.context,mainObj.optString("message","Video Deleted"),Toast.LENGTH_SHORT).show();

                adapter.items.remove(position);
                adapter.notifyDataSetChanged();

            }
            else if(mainObj.getString("status").equals("logout")){
                adapter.app.clearSession();
                Toast.makeText(adapter.context,"You are logged out. Please login again",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(adapter.context,mainObj.getString("message"),Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(adapter.context,"Server Access Failure",Toast.LENGTH_SHORT).show();
        }


    }
}
