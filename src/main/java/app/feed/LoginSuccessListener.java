/*
 * Runs when a Firebase ID token request succeeds and passes the signed-in user's email, display
 * name, photo address and uid, together with the token and login name, to
 * LoginActivity.sendLoginRequest. The untyped result is cast to GetTokenResult before use.
 */
package app.feed;

import support.util.DebugUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.jaltenor.ht.tik.LoginActivity;

public class LoginSuccessListener implements OnSuccessListener {
    public final FirebaseUser user;
    public final LoginActivity activity;
    public final String loginName;

    public LoginSuccessListener(LoginActivity activity, FirebaseUser user, String loginName) {
        this.activity = activity;
        this.user = user;
        this.loginName = loginName;
    }

    @Override
    public void onSuccess(Object o) {
        GetTokenResult tokenResult = (GetTokenResult) o;
        DebugUtils.log("idtoken=" + tokenResult.getToken() + " fid=" + user.getUid());
        // An exception from building or sending the login request is printed and not passed on.
        try {
            // An account without a photo sends an empty photo address.
            activity.sendLoginRequest(loginName, user.getEmail(), user.getDisplayName(), user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString(), user.getUid(), tokenResult.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
