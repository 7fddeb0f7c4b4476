/*
 * Checks that CropActivity, given a photo path in its intent extra, writes a 512 by 512 avatar
 * file and returns RESULT_OK once confirm is pressed. The source photo is drawn in code and saved
 * as a JPEG in the cache directory, and native graphics mode lets the bitmaps really be encoded
 * and decoded.
 */
package me.selledex.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import me.selledex.R;
import me.selledex.support.HostScreens;
import me.selledex.util.CommonUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    // A picked photo becomes the square avatar file that the profile uploads.
    @Test
    public void confirmWritesSquareAvatar() throws Exception {
        // An 800 by 600 source is not square, so a 512 by 512 result shows that the image was both
        // cut to a square and scaled.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("extra_photo_path", file.getPath());
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        // Confirm is pressed through its label, searched for in the whole decor view.
        HostScreens.click(controller.get().getWindow().getDecorView(), R.string.confirm);

        // The result code is read from the activity's shadow; the avatar file is then decoded to
        // check its size.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        FileInputStream in = new FileInputStream(CommonUtil.getSharableAvatarFile());
        Bitmap avatar = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(512, avatar.getWidth());
        assertEquals(512, avatar.getHeight());
    }
}
