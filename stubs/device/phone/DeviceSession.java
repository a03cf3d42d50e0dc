/*
 * Part of the phone stand-in (see README): one session of the device, run by Robolectric as the
 * app's host. It starts the app the way the launcher would (or with the given share link or
 * launch_url), then reads commands from the command file, or from the keyboard, until quit or
 * their end.
 */
package phone;

import android.content.Intent;
import android.net.Uri;

import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.SplashActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = RealMediaStore.class)
public class DeviceSession {

    @Test
    public void run() throws Exception {
        // As on a phone, the screen is drawn through its window each frame, and view animations
        // run and end through the views' own code (the refresh layout's spinner starts a refresh so).
        ShadowView.setUseRealDrawTraversals(true);
        Device device = new Device(System.out);
        String link = System.getProperty("device.link");
        String launchUrl = System.getProperty("device.launchUrl");
        Intent intent;
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(App.instance, SplashActivity2.class);
        } else {
            intent = device.launcher();
            if (launchUrl != null) intent.putExtra("launch_url", launchUrl);
        }
        device.launch(intent);
        String file = System.getProperty("device.commands");
        boolean typed = file == null;
        try (BufferedReader in = new BufferedReader(typed ? new InputStreamReader(System.in) : new FileReader(file))) {
            String line;
            while (true) {
                if (typed) System.out.print("> ");
                if ((line = in.readLine()) == null || line.trim().equals("quit")) break;
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                if (!typed) System.out.println("> " + line);
                boolean open = !device.stack.isEmpty();
                try {
                    device.command(line);
                } catch (Exception e) {
                    System.out.println("could not: " + e);
                }
                // The phone stays on when the app closes; launch opens it again.
                if (open && device.stack.isEmpty()) System.out.println("the app has closed");
            }
        }
        device.server.stop();
    }
}
