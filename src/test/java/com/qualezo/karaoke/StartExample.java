package com.qualezo.karaoke;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.qualezo.activity.LogoActivity;
import com.qualezo.activity.MainActivity;
import com.qualezo.control.XSetupItem;
import com.qualezo.mega.MegaSong;
import com.qualezo.stub.KaraokeBox;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a user runs the app (an example, not a test; the README's start command runs it):
 * the box stand-in on 127.0.0.1, the app's box setting pointed at it, LogoActivity launched as the
 * launcher would, the splash and the first library sync run, then the main screen printed and
 * drawn to target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        KaraokeBox box = new KaraokeBox(0, new File("stubs/songs.txt"));
        box.start();
        try {
            App.setBoxAddress(RuntimeEnvironment.getApplication(), "127.0.0.1", box.getPort());
            LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
            System.out.println("Splash: " + ((TextView) logo.findViewById(R.id.text_version)).getText());

            // The host's part: the splash's delayed switch, then the activity it starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

            // Let the box's packets (library blocks, setup, queue) arrive and the UI follow them.
            for (int i = 0; i < 150 && (App.megaData.getSongNameCount() == 0 || !main.isConnected()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            System.out.println("Title: " + ((TextView) main.findViewById(R.id.text_main_title)).getText()
                    + " | now playing: " + ((TextView) main.findViewById(R.id.text_nav_title)).getText()
                    + " | queued: " + ((TextView) main.findViewById(R.id.text_title_remain)).getText());
            System.out.println("Wi-Fi icon: " + (main.isConnected() ? "full (box talking)" : "dim")
                    + ", alpha " + main.findViewById(R.id.image_nav_wifi).getAlpha());
            ListAdapter nav = ((ListView) main.findViewById(R.id.list_nav_left)).getAdapter();
            for (int i = 0; i < nav.getCount(); i++) {
                XSetupItem item = (XSetupItem) nav.getItem(i);
                System.out.println("  nav: " + item.title + (item.textValue != null ? "  [" + item.textValue + "]" : ""));
            }
            ListAdapter songs = ((ListView) main.findViewById(R.id.list_music)).getAdapter();
            for (int i = 0; i < Math.min(8, songs.getCount()); i++) {
                MegaSong s = (MegaSong) songs.getItem(i);
                System.out.println(String.format("  song %05d  %s - %s", s.code, s.name,
                        App.megaData.findSinger(s.idSinger) != null ? App.megaData.findSinger(s.idSinger).name : ""));
            }

            View decor = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-main.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen drawn to " + png);
        } finally {
            box.stop();
        }
    }
}
