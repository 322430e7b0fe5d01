package com.game.good.hearts;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: opens Hearts under Robolectric as a launcher does, lets the panel thread run,
 * and writes what the game screen shows to a PNG file, whose path it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Hearts a = TestApp.start();
		TestApp.idle(Long.getLong("hearts.run", 1000));
		Main m = a.main;
		Bitmap bmp;
		synchronized (m.getHolder()) {
			bmp = m.vPanel.bmpView.copy(Bitmap.Config.ARGB_8888, false);
		}
		File file = new File(System.getProperty("hearts.png", "target/hearts.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Hearts screen: " + file);
	}
}
