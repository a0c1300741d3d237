package com.quadania.zxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quadania.zxy.activity.MyActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: Robolectric creates AppContext and launches the manifest's launcher
 * activity; the host gives a location fix and media info, and the screen is written to
 * target/start.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("server: " + Host.server());
		Host.fix(39.0712, 117.1530);
		Host.media(300);
		MyActivity my = Host.start().get();
		Host.waitFor(() -> AppContext.getInstance().getmBDLocation() != null);
		View root = my.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/start.png");
	}
}
