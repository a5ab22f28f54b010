package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the stand-in servers, the settings pointing at them, and the launcher intent, under
 * Robolectric as its host. Each screen that opens is printed with the texts shown on it and written as a PNG to
 * target/screens/. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    private int screens;

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.listener = this::print;
        System.out.println("[host] stand-ins: store " + Host.store.url() + ", magazines " + Host.magazines.url()
                + ", log " + Host.log.url());
        // The user's part on a first run: the tutorial's last page, then a sale channel.
        host.launchPastTutorial();
    }

    private void print(Activity activity) {
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("[screen] " + activity.getClass().getName());
        for (String text : Host.texts(activity)) {
            System.out.println("    " + text.replace('\n', ' '));
        }
        try {
            Host.screenshot(activity, name);
        } catch (Exception e) {
            System.out.println("[host] no screenshot: " + e);
        }
    }
}
