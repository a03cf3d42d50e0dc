/*
 * Stand-in for the phone that hosts the app (see README): the app's host here is Robolectric. It
 * starts the backend stand-in and points the app at it, starts activities as the launcher would,
 * follows every activity the app starts, hands results back to the one that asked, keeps the main
 * looper running while background work answers, and takes typed commands.
 */
package phone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.MyFirebaseMessagingService;
import com.jaltenor.ht.tik.SplashActivity;

import app.feed.LiveWallpaperService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    /** An activity on the device's back stack, with who asked for it and for which result. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Intent intent;
        final Activity requester;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity requester, int requestCode) {
            this.controller = controller;
            this.activity = controller == null ? null : controller.get();
            this.intent = intent;
            this.requester = requester;
            this.requestCode = requestCode;
        }
    }

    public final BackendServer server;
    public final App app;
    public final List<Screen> stack = new ArrayList<>();
    /** Intents for other apps; the last one that asked for a result waits for pick. */
    public final List<Intent> outside = new ArrayList<>();
    Screen waiting;
    final PrintStream out;
    int pendingRequests;
    int toastsSeen;
    final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    Dialog dialogSeen;
    Bitmap frame;
    long lastStep;
    WallpaperService.Engine wallpaper;
    static java.nio.file.Path storage;

    public Device(PrintStream out) throws Exception {
        this.out = out;
        server = BackendServer.start();
        app = App.instance;
        // One shared storage for the life of the process, as a phone has; libraries keep paths
        // into it (FileProvider's roots) in static caches.
        if (storage == null) storage = java.nio.file.Files.createTempDirectory("phone-storage");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage);
        // As the phone does for an installed app: its content providers run, and the permissions
        // it asks for are granted.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            // Every provider is given grantUriPermissions true, whatever its manifest entry says;
            // a phone uses the manifest's value.
            provider.grantUriPermissions = true;
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // Every requested permission is granted at once. A phone running Android 6.0 or later
        // grants dangerous permissions only when the user allows them at run time.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        app.baseUrl = server.baseUrl();
        app.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) pendingRequests++;
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) pendingRequests--;
        });
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** What the launcher sends when the app's icon is tapped. */
    public Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
    }

    /** Starts an intent as the launcher would, then lets the app settle. */
    public void launch(Intent intent) {
        open(intent, null, -1);
        settle(1500);
    }

    void open(Intent intent, Activity requester, int requestCode) {
        Class<? extends Activity> type = null;
        if (intent.getComponent() != null) {
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                type = null;
            }
        }
        if (type == null) {
            outside.add(intent);
            out.println("outside the app: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            if (requestCode >= 0) waiting = new Screen(null, intent, requester, requestCode);
            if (WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(intent.getAction()) && new ComponentName(app, LiveWallpaperService.class)
                    .equals(intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))) {
                setWallpaper();
            }
            return;
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed && !below.activity.isFinishing()) {
            below.controller.pause();
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requester, requestCode));
        if (below != null && below.resumed && !below.activity.isFinishing()) {
            below.controller.stop();
            below.resumed = false;
        }
        out.println("screen: " + type.getSimpleName());
    }

    /**
     * Moves the app's clock on as far as the real one went since the last step (50 ms at most), runs
     * what is due on the main looper and draws the screen.
     */
    void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, Math.max(1, now - lastStep))));
        lastStep = now;
        Activity top = current();
        View screen = top == null ? null : top.getWindow().getDecorView();
        if (screen != null && screen.getWidth() > 0 && screen.getHeight() > 0) {
            if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
                frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            }
            screen.draw(new Canvas(frame));
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        follow();
    }

    /**
     * Runs at least this long, on the app's clock and on the real one, and on while requests are
     * under way (at most 15 s more).
     */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        long limit = end + 15000;
        long appEnd = android.os.SystemClock.uptimeMillis() + millis;
        while (android.os.SystemClock.uptimeMillis() < appEnd || System.currentTimeMillis() < end
                || pendingRequests > 0 && System.currentTimeMillis() < limit) {
            step();
        }
        report();
    }

    /** Starts what the app asked to start, and closes what it finished. */
    void follow() {
        Activity top = current();
        if (top != null) {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top).getNextStartedActivityForResult()) != null) {
                open(started.intent, top, started.requestCode);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity.isFinishing()) continue;
            if (screen.resumed) screen.controller.pause();
            screen.controller.stop().destroy();
            stack.remove(i);
            if (screen.requestCode >= 0 && stack.stream().anyMatch(s -> s.activity == screen.requester)) {
                ShadowActivity shadow = shadowOf(screen.activity);
                shadowOf(screen.requester).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            out.println("closed: " + screen.activity.getClass().getSimpleName());
        }
        if (!stack.isEmpty()) {
            Screen screen = stack.get(stack.size() - 1);
            if (!screen.resumed) {
                screen.controller.restart().resume();
                screen.resumed = true;
                out.println("screen: " + screen.activity.getClass().getSimpleName());
            }
        }
    }

    /** Prints toasts, dialogs and notifications that came up since the last report. */
    void report() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            out.println("dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!notificationsSeen.add(posted)) continue;
            Bundle extras = posted.extras;
            out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (extras.get(Notification.EXTRA_PICTURE) != null ? " | with picture" : ""));
        }
    }

    /**
     * Does what the system's live-wallpaper picker does once the user sets the app's wallpaper
     * service: the wallpaper shown before is hidden, the service and its engine are created and
     * made visible. The phone's media framework plays any file it is given, as a media that does not end.
     */
    void setWallpaper() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> endless());
        if (wallpaper != null) wallpaper.onVisibilityChanged(false);
        LiveWallpaperService created = Robolectric.setupService(LiveWallpaperService.class);
        wallpaper = created.onCreateEngine();
        wallpaper.onCreate(wallpaper.getSurfaceHolder());
        wallpaper.onSurfaceCreated(wallpaper.getSurfaceHolder());
        wallpaper.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        android.media.MediaPlayer player = created.player;
        out.println("wallpaper: LiveWallpaperService" + (player == null ? " has no player" : ", its player "
                + (player.isPlaying() ? "started" : "not started") + (player.isLooping() ? ", looping" : ", not looping")
                + ", volume " + shadowOf(player).getLeftVolume() + "/" + shadowOf(player).getRightVolume()));
    }

    /**
     * The media that the phone makes of any file: this phone decodes no media, so a file has no length
     * (getDuration() gives -1, as for content of unknown length) and its playing never ends, looping
     * or not. The shadow player completes a media at once when no event lies ahead of the position,
     * so in place of the completion its one event does nothing, at the last position its int clock holds.
     */
    static ShadowMediaPlayer.MediaInfo endless() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(-1, 0);
        info.events.clear();
        info.scheduleEventAtOffset(Integer.MAX_VALUE, (player, shadow) -> { });
        return info;
    }

    /** The shown view with this id name, or else the shown text view with this text. */
    public View find(String name) {
        View root = root();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View found = id == 0 ? null : search(root, v -> v.getId() == id);
        return found != null ? found : search(root, v -> v instanceof TextView && name.equalsIgnoreCase(((TextView) v).getText().toString()));
    }

    /** The window in front: a showing dialog, or else the top activity. */
    View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    static View search(View view, java.util.function.Predicate<View> test) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        search(view, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
            return false;
        });
        return texts;
    }

    /** Taps a view: its click listener, or else a touch at its centre. */
    public void tap(View view) {
        // A view with a click listener is clicked directly, with no touch events. A disabled
        // view's listener still runs, which a real touch would not do.
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Swipes a finger down a refresh layout (the named one, or else the first one shown), from near
     * its top, as far as a user pulls to refresh.
     */
    public void pull(String name) {
        View layout = name == null ? search(root(), v -> v instanceof SwipeRefreshLayout) : find(name);
        if (!(layout instanceof SwipeRefreshLayout)) throw new IllegalArgumentException("nothing to pull " + (name == null ? "" : name));
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        float dp = layout.getResources().getDisplayMetrics().density;
        float x = at[0] + layout.getWidth() / 2f, y = at[1] + 20 * dp, distance = 200 * dp;
        long time = android.os.SystemClock.uptimeMillis();
        View window = layout.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    RecyclerView list(String name) {
        View view = name == null ? search(root(), v -> v instanceof RecyclerView) : find(name);
        if (!(view instanceof RecyclerView)) throw new IllegalArgumentException("no list " + name);
        return (RecyclerView) view;
    }

    /** Taps item n of a list: the item's click listener, or the first one inside it. */
    public void item(int n, String name) {
        RecyclerView list = list(name);
        list.scrollToPosition(n);
        settle(300);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
        if (holder == null) throw new IllegalArgumentException("no item " + n);
        View target = search(holder.itemView, View::hasOnClickListeners);
        tap(target != null ? target : holder.itemView);
    }

    /** Scrolls a list down a screen at a time until item n shows, or to its end. */
    public void scroll(String name, int n) {
        RecyclerView list = list(name);
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
            if (holder != null && holder.itemView.getGlobalVisibleRect(new Rect())) break;
            list.scrollBy(0, list.getHeight() / 2);
            settle(100);
        }
    }

    /** Saves what the screen shows as a PNG. */
    public void screenshot(String file) throws IOException {
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Delivers a push message to the app's messaging service, as the device's push channel does. */
    public void push(String title, String body, String image) {
        Bundle message = new Bundle();
        message.putString("from", "device");
        message.putString("gcm.notification.title", title);
        message.putString("gcm.notification.body", body);
        if (image != null) message.putString("gcm.notification.image", image);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        onPushChannel(() -> service.onMessageReceived(new RemoteMessage(message)));
    }

    /**
     * The push channel replaces the app's token, as on a token refresh: the instance ID makes a new
     * one, which goes to the app's messaging service. Returns it.
     */
    public String newToken() throws IOException {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        instanceId.deleteInstanceId();
        String token = instanceId.getInstanceId().getResult().getToken();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        onPushChannel(() -> service.onNewToken(token));
        return token;
    }

    /** The push channel delivers on a worker thread, not the main one. */
    void onPushChannel(Runnable delivery) {
        Thread worker = new Thread(delivery);
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Adds a Google account to the device, with the ID token (a JWT) that the device's account
     * service gives apps for it.
     */
    public void addAccount(String email, String name) throws Exception {
        addAccount(email, name, true);
    }

    /** As above; an account without a photo has no picture in its ID token. */
    public void addAccount(String email, String name, boolean photo) throws Exception {
        AccountManager accounts = AccountManager.get(app);
        Account account = new Account(email, "com.google");
        accounts.addAccountExplicitly(account, null, null);
        JSONObject claims = new JSONObject()
                .put("sub", Integer.toHexString(email.hashCode()))
                .put("email", email)
                .put("name", name);
        if (photo) claims.put("picture", server.baseUrl() + "media/photo/" + Integer.toHexString(email.hashCode()) + ".png");
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        // The header says "none" and the signature part is empty; ID tokens from Google's account
        // service are signed.
        String token = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(), flags) + ".";
        String scope = (String) Class.forName("com.jaltenor.ht.tik.LoginActivity").getField("ID_TOKEN_SCOPE").get(null);
        accounts.setAuthToken(account, scope, token);
    }

    /** Answers the other app that was asked for a result (a file picker, say) with this file. */
    public void pick(String path) {
        if (waiting == null) throw new IllegalStateException("nothing asked for a file");
        Intent result = new Intent().setData(android.net.Uri.fromFile(new java.io.File(path)));
        shadowOf(waiting.requester).receiveResult(waiting.intent, Activity.RESULT_OK, result);
        waiting = null;
    }

    /** Runs one typed command and prints what came of it. */
    public void command(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        String verb = words[0];
        String arg = words.length > 1 ? words[1] : null;
        String rest = words.length > 2 ? words[2] : null;
        if (stack.isEmpty() && !verb.matches("launch|wait|push|token|account")) {
            throw new IllegalStateException("the app is closed; launch opens it");
        }
        switch (verb) {
            case "tap":
                View view = find(line.trim().substring(4).trim());
                if (view == null) throw new IllegalArgumentException("nothing shown as " + arg);
                tap(view);
                break;
            case "item":
                item(Integer.parseInt(arg), rest);
                break;
            case "type":
                ((EditText) find(arg)).setText(rest == null ? "" : rest);
                break;
            case "enter":
                EditText field = (EditText) find(arg);
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                if (action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                } else {
                    field.onEditorAction(action);
                }
                break;
            case "back":
                Dialog shown = ShadowDialog.getLatestDialog();
                if (shown != null && shown.isShowing()) shown.onBackPressed();
                else current().onBackPressed();
                break;
            case "menu":
                shadowOf(current()).clickMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
                break;
            case "scroll":
                scroll(rest == null ? null : rest, arg == null ? Integer.MAX_VALUE : Integer.parseInt(arg));
                break;
            case "wait":
                settle(Long.parseLong(arg));
                return;
            case "screen":
                out.println("screen: " + current().getClass().getSimpleName());
                for (String text : texts(root())) out.println("  " + text);
                return;
            case "shot":
                screenshot(arg);
                out.println("saved " + arg);
                return;
            case "push":
                String[] parts = line.trim().substring(4).split("\\|");
                push(parts[0].trim(), parts.length > 1 ? parts[1].trim() : "", parts.length > 2 ? parts[2].trim() : null);
                break;
            case "pick":
                pick(line.trim().substring(4).trim());
                break;
            case "pull":
                pull(arg);
                break;
            case "launch":
                launch(launcher());
                return;
            case "token":
                out.println("new token: " + newToken());
                break;
            case "account":
                addAccount(arg, rest == null ? arg : rest);
                out.println("account added: " + arg);
                break;
            default:
                out.println("commands: tap <id|text>, item <n> [list id], type <id> <text>, enter <id>, back, "
                        + "menu <id>, scroll [n] [list id], wait <ms>, screen, shot <file.png>, pick <file>, "
                        + "push <title> | <body> [| <image url>], account <email> [name], pull [id], launch, token, quit");
                return;
        }
        settle(700);
    }
}
