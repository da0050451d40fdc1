/*
 * Runs the home screen once under Robolectric against a local NewsServer. It prints the visible
 * views and the loaded news titles, then saves a PNG of the window. NATIVE graphics mode makes
 * drawing produce real pixels, and the server is stopped in finally even when a step fails.
 */
package com.dalbenex.astigmatism;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenex.astigmatism.activities.MainActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The start command, not part of the suite: launches the home screen under Robolectric with the
 * news server stand-in, prints what it shows and writes its screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		NewsServer server = NewsServer.start();
		try {
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			ListView news = activity.findViewById(R.id.secondaryMenuListview);
			// Waits at most 100 rounds of 50 ms for the first news page, then goes on without news
			// if none came.
			for (int i = 0; i < 100 && news.getAdapter() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Child 2 of the slide menu is the home content, after the two menus at 0 and 1.
			View content = activity.getSlideMenu().getChildAt(2);
			System.out.println("== The home screen shows:");
			print(content);
			System.out.println("== The news (secondary menu):");
			for (int i = 0; news.getAdapter() != null && i < news.getAdapter().getCount(); i++) {
				Object item = news.getAdapter().getItem(i);
				// Positions whose item is not a feed map, such as a footer, are skipped.
				if (item instanceof HashMap) {
					System.out.println("  " + ((HashMap<?, ?>) item).get("title"));
				}
			}
			// The bitmap has the content's size, but the whole decor view is drawn into it, so
			// anything larger is clipped.
			Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
			activity.getWindow().getDecorView().draw(new Canvas(bitmap));
			// The screenshot.dir system property overrides the directory, which must already exist
			// for FileOutputStream to open the file.
			File file = new File(System.getProperty("screenshot.dir", "target"), "home.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== Screenshot: " + file.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  icon: " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
