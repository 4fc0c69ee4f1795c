package com.video.cameraframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (`mvn -B -Pstart test`): Robolectric is this app's host here. It starts the content
 * server stand-in, launches MenuActivity as the launcher intent does, waits for the menu's images
 * and writes a screenshot of the screen to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuStart {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.video.cameraframe", MenuActivity.class.getName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launcher).setup().get();
        final ViewGroup root = menu.findViewById(R.id.layoutRoot);
        TestSupport.waitFor(() -> {
            for (int i = 0; i < root.getChildCount(); i++) {
                View v = root.getChildAt(i);
                if (v instanceof ImageView && ((ImageView) v).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 20000);
        View screen = menu.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/menu.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Menu screenshot: " + out.getAbsolutePath());
    }
}
