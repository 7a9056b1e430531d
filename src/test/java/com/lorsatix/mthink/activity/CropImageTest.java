/*
 * Exercises CropImageActivity with real graphics. One test draws a 200 by 200 picture in four
 * coloured quarters, moves the crop window with synthetic touch drags, presses done, and decodes
 * the returned file to check that every sampled pixel is green. The other opens a file that does
 * not exist and checks that the error dialog's button closes the screen. open() asks for a
 * 100-pixel output through the crop size extra, which is why the result is expected at 100 by 100.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.eumc.R;

/**
 * NATIVE graphics mode makes Canvas drawing, PNG encoding and decoding produce real pixels, which
 * the colour checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    private static CropImageActivity open(Uri image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(image).putExtra("tttalk_crop_size", 100);
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    /**
     * Sends DOWN, then four MOVEs at quarter steps, then UP, with event times 10 ms apart and UP
     * at 50 ms. For example, a drag from (0,0) to (100,0) moves through x = 25, 50, 75 and 100.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theCroppedImageKeepsTheChosenArea() throws Exception {
        // a square picture: red, green / blue, white quarters
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // The index gives column i%2 and row i/2: red is top left, green is top right
            // (100..200, 0..100), blue is bottom left, and white is bottom right.
            canvas.drawRect((i % 2) * 100, (i / 2) * 100, (i % 2) * 100 + 100, (i / 2) * 100 + 100, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quarters.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CropImageActivity activity = open(Uri.fromFile(file));
        View crop = activity.findViewById(R.id.crop_image_view);
        // The test takes the square picture to fill a square of the view's shorter side, centred
        // in the view. For example, a 400 by 600 view gives side 400, left 0 and top 100.
        float side = Math.min(crop.getWidth(), crop.getHeight());
        float left = (crop.getWidth() - side) / 2;
        float top = (crop.getHeight() - side) / 2;
        // the window starts over the whole picture: its lower right corner dragged to the middle,
        // then the window dragged right by half the picture, over the green quarter
        drag(crop, left + side, top + side, left + side / 2, top + side / 2);
        // Grabs the now half-size window at a quarter of side, inside it, and moves it side/2 to
        // the right, so it covers x from side/2 to side in the top half, which is green.
        drag(crop, left + side / 4, top + side / 4, left + side * 3 / 4, top + side / 4);
        activity.findViewById(R.id.btn_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The result is only complete once the activity is finishing, so the code waits for that
        // before reading it.
        waitFor(() -> activity.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap result;
        // getFileFromUri turns the returned Uri back into a file to decode.
        try (FileInputStream in = new FileInputStream(FileLoader.getFileFromUri(shadow.getResultIntent().getData()))) {
            result = BitmapFactory.decodeStream(in);
        }
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        // Samples near all four corners and the centre. Each pixel must be near pure green within
        // the thresholds, so any red, blue or white from a neighbouring quarter fails.
        for (int[] p : new int[][] {{5, 5}, {94, 5}, {50, 50}, {5, 94}, {94, 94}}) {
            int c = result.getPixel(p[0], p[1]);
            assertTrue("pixel " + p[0] + "," + p[1] + " is " + Integer.toHexString(c),
                    Color.red(c) < 40 && Color.green(c) > 215 && Color.blue(c) < 40);
        }
    }

    @Test
    public void aPictureThatIsGoneIsToldAndTheScreenCloses() {
        // gone.png is never written, so the image cannot be loaded.
        CropImageActivity activity = open(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png")));
        String gone = activity.getString(R.string.error_file_not_exist);
        // shownDialog picks the dialog whose views contain the not-exist message.
        Dialog dialog = waitFor(() -> shownDialog(d -> containsText(d, gone)));
        dialog.findViewById(R.id.dialog_button1).performClick();
        // The dialog's first button must end the screen, not only dismiss the dialog.
        assertTrue(activity.isFinishing());
    }
}
