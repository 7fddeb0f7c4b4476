/*
 * The crop is done once in onCreate and kept in mCropped. Confirm writes that bitmap, and cancel
 * discards it. Any failure to read the photo or to write the avatar ends the activity with
 * RESULT_CANCELED. The preview and both buttons are built in code, not from a layout.
 */
package me.selledex.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import me.selledex.R;
import me.selledex.activities.BaseActivity;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;

/**
 * Shows the centre square of the photo at "extra_photo_path"; confirming writes it as the avatar
 * to CommonUtil.getSharableAvatarFile() and returns RESULT_OK.
 */
public class CropActivity extends BaseActivity {
    /**
     * Side of the saved avatar in pixels. The photo is first decoded to at most twice this on its
     * longer side.
     */
    private static final int AVATAR_SIZE = 512;

    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra makes new File throw, and the catch below turns that into a cancel.
            Uri photo = Uri.fromFile(new File(getIntent().getStringExtra("extra_photo_path")));
            // Example: a 4000x3000 photo decodes to 1024x768. Its centre square is 768x768,
            // starting at x=128, and is scaled to 512x512.
            mCropped = ImageCropper.cropSquare(ImageCropper.decode(this, photo, AVATAR_SIZE * 2), AVATAR_SIZE);
        } catch (Exception e) {
            Logger.trace("CropActivity", "onCreate", e);
            setResult(Activity.RESULT_CANCELED);
            finish();
            // The return stops the layout from being built with no bitmap.
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(mCropped);
        preview.setAdjustViewBounds(true);
        // Zero height with weight 1 gives the preview all the height the button row leaves.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(this);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Writes the bitmap made in onCreate; the photo is not decoded again.
                    ImageCropper.write(mCropped, CommonUtil.getSharableAvatarFile());
                    setResult(Activity.RESULT_OK);
                } catch (Exception e) {
                    Logger.trace("CropActivity", "confirm", e);
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
