/*
 * Runs the main activity in Robolectric, prints its title and every visible non-empty text, then
 * renders the window and any showing dialog into one bitmap saved as target/screen.png. The dialog
 * is drawn last and centered, so it sits over the screen as it would on a device.
 */
package jp.dravilia.relog.pcautowaker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric: mvn test -Dtest=AppLauncher
 * Prints the texts on the screen and the dialog that is up, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		Activity activity = Robolectric.buildActivity(PcWakeUpper.class).setup().get();
		System.out.println("== " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		View screen = activity.getWindow().getDecorView();
		// setup() has already made the activity visible, so the decor view has a size to size the
		// bitmap from.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			View view = dialog.getWindow().getDecorView();
			print(view);
			// Centers the dialog: with a 480-pixel screen and a 400-pixel dialog the shift is 40.
			canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: target/screen.png");
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons and edit fields are TextViews too, so their labels print as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
