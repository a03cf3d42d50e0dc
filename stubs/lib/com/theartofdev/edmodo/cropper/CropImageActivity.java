/* Stand-in for Android-Image-Cropper 2.8's CropImageActivity (not served here): a plain activity with no
 * UI that crops the source image to the largest centred rectangle of the options' aspect ratio (the
 * whole image when the ratio is not fixed), writes it to options.outputUri or a file in the cache dir,
 * returns it as CropImage.ActivityResult and finishes; see README. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without user input. It decodes the source and, when the ratio is fixed, keeps the largest
 * centred rectangle of aspectRatioX:aspectRatioY; a 4000x3000 image at 1:1 keeps 3000x3000
 * starting at x=500. It writes the crop to outputUri or a temp file in the cache dir, then
 * finishes with RESULT_OK or the error code. The library's activity instead lets the user drag the
 * crop window.
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = bundle == null ? null : bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        CropImageOptions options = bundle == null ? null : bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new CropImageOptions();
        }
        Intent data = new Intent();
        try {
            Uri output = crop(source, options);
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(output, null));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }

    private Uri crop(Uri source, CropImageOptions options) throws IOException {
        if (source == null) {
            throw new FileNotFoundException("No source image uri");
        }
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Cannot decode image: " + source);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (options.fixAspectRatio) {
            // the largest rectangle of ratio X:Y that fits, centred
            if ((long) width * options.aspectRatioY > (long) height * options.aspectRatioX) {
                width = Math.max(1, (int) ((long) height * options.aspectRatioX / options.aspectRatioY));
            } else {
                height = Math.max(1, (int) ((long) width * options.aspectRatioY / options.aspectRatioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
                width, height);
        Uri output = options.outputUri;
        if (output == null || Uri.EMPTY.equals(output)) {
            String ext = options.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                    : options.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
            output = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
        }
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            if (out == null || !cropped.compress(options.outputCompressFormat, options.outputCompressQuality, out)) {
                throw new IOException("Cannot write cropped image: " + output);
            }
        }
        return output;
    }
}
