package com.renrobex.jukebox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B -Pstart test): starts the stand-in server, then MainActivity as the
 * launcher would, prints what the menu and the content list show and saves target/start.png (the
 * menu beside the screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.freshProcess();
		MainActivity activity = Host.start();

		System.out.println("菜单: " + Host.rows(activity.findViewById(R.id.menu_lv)));
		System.out.println("内容: " + Host.rows(activity.findViewById(R.id.main_music_share_lv)));

		View screen = activity.getWindow().getDecorView();
		View menu = activity.findViewById(R.id.menu_frame);
		Bitmap bitmap = Bitmap.createBitmap(menu.getWidth() + screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		menu.draw(canvas);
		canvas.translate(menu.getWidth(), 0);
		screen.draw(canvas);
		File out = new File("target/start.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("截图: " + out.getAbsolutePath());
	}
}
