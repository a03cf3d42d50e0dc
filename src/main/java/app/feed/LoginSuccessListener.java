package app.feed;

import support.util.DebugUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.jaltenor.ht.tik.LoginActivity;

/**
 * On sign-in success, sends the account details and id token to the login request.
 */
public class LoginSuccessListener implements OnSuccessListener {
    public final FirebaseUser signInClient;
    public final LoginActivity activity;
    public final String loginName;

    public LoginSuccessListener(LoginActivity activity, FirebaseUser signInClient, String loginName) {
        this.activity = activity;
        this.signInClient = signInClient;
        this.loginName = loginName;
    }

    @Override
    public void onSuccess(Object o) {
        GetTokenResult signInResult = (GetTokenResult) o;
        DebugUtils.log("idtoken=" + signInResult.getToken() + " fid=" + signInClient.getUid());
        try {
            // An account without a photo sends an empty photo address.
            activity.sendLoginRequest(loginName, signInClient.getEmail(), signInClient.getDisplayName(), signInClient.getPhotoUrl() == null ? "" : signInClient.getPhotoUrl().toString(), signInClient.getUid(), signInResult.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
