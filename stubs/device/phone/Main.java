/*
 * Part of the phone stand-in (see README): switches the device on, that is runs one DeviceSession
 * under Robolectric. Arguments: [command file] [--link <share link>] [--launch-url <url>].
 */
package phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Main {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--link")) System.setProperty("device.link", args[++i]);
            else if (args[i].equals("--launch-url")) System.setProperty("device.launchUrl", args[++i]);
            else System.setProperty("device.commands", args[i]);
        }
        Result result = JUnitCore.runClasses(DeviceSession.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
