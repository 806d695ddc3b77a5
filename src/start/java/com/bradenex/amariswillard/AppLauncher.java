package com.bradenex.amariswillard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradenex.amariswillard.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.server.StandInServer;

/**
 * Starts the app as the host would, under Robolectric: the stand-in server on 127.0.0.1,
 * api.host pointed at it, MainActivity launched. Prints the first page's headlines and writes
 * target/screen.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        // Set before the activity is built, so its first requests go to this server.
        System.setProperty("api.host", server.address());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView feed = ServerTestBase.feedList(activity);
        // Above 1 because the adapter's last row is blank padding, so a count of 1 means no items
        // yet.
        ServerTestBase.idleUntil("the feed", () -> feed.getAdapter().getItemCount() > 1);
        // The first launch's instructions cover the feed until their close button is pressed.
        activity.findViewById(R.id.instruction_btn_close).performClick();
        // Waits for the first row's image to load, so the screenshot shows it.
        ServerTestBase.idleUntil("the images", () -> feed.getChildCount() > 0
                && ((android.widget.ImageView) feed.getChildAt(0).findViewById(R.id.category_item_image_view)).getDrawable() != null);

        for (String title : ServerTestBase.feedTitles(feed)) {
            System.out.println(title);
        }
        View screen = activity.getWindow().getDecorView();
        // The qualifier sets a 360x640 dp screen at xhdpi (2x), so the bitmap is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
        server.stop();
    }
}
