package app.feed;

import android.net.Uri;
import support.util.DebugUtils;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jaltenor.ht.tik.LoginActivity;

/**
 * On sign-in success, sends the account details and id token to the login request.
 */
public class LoginSuccessListener implements OnSuccessListener {
    public final c.f.c.k.r signInClient;
    public final LoginActivity activity;
    public final String loginName;

    public LoginSuccessListener(LoginActivity activity, c.f.c.k.r signInClient, String loginName) {
        this.activity = activity;
        this.signInClient = signInClient;
        this.loginName = loginName;
    }

    @Override
    public void onSuccess(Object o) {
        c.f.c.k.t signInResult = (c.f.c.k.t) o;
        DebugUtils.log("idtoken=" + signInResult.a + " fid=" + ((c.f.c.k.j0.c0) signInClient).c_4.b);
        try {
            c.f.c.k.j0.z accountInfo = ((c.f.c.k.j0.c0) signInClient).c_4;
            // the photo Uri is parsed lazily from its string form
            if (!TextUtils.isEmpty(accountInfo.e) && accountInfo.f == null) {
                accountInfo.f = Uri.parse(accountInfo.e);
            }
            // When no photo string is set the Uri stays null, and toString throws into the catch,
            // so no login request goes out.
            activity.sendLoginRequest(loginName, accountInfo.g, accountInfo.d, accountInfo.f.toString(), accountInfo.b, signInResult.a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
