/*
 * Handles an image URI picked through an activity-result launcher, plus content committed by an
 * input method. For a picked image, the bounds are read first without decoding pixels and a
 * power-of-two sample size is chosen. The image is then decoded at that size, passed through
 * MainActivity.scaleBitmapToMax and rotateBitmapByExif, written as a JPEG at quality 85, and
 * shown. Mode 0 makes the result the LCD background photo; any other mode makes it the personal
 * photo on the on-air flag. Exceptions along the way are reported by toast.
 */
package app.ui;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import app.prefs.AppPrefs;
import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.ui.WavingFlagView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoPickCallback implements ActivityResultCallback {

    /**
     * A value of 0 selects the LCD background path; any other value selects the profile photo
     * path.
     */
    public final int mode;
    /**
     * The host is cast to MainActivity for picked images and to View in commitContent, so an
     * instance works only for the method that matches its host type.
     */
    public final KeyEvent.Callback host;

    public PhotoPickCallback(KeyEvent.Callback host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) host;
                Uri uri = (Uri) result;
                // A null result returns without any toast or state change.
                if (uri != null) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, the decode returns no bitmap and only fills
                        // outWidth and outHeight, so even a large photo costs no pixel memory
                        // here.
                        options.inJustDecodeBounds = true;
                        InputStream openInputStream = mainActivity.getContentResolver().openInputStream(uri);
                        // The bounds pass consumes this stream, which is why a second stream is
                        // opened below for the real decode.
                        if (openInputStream != null) {
                            try {
                                BitmapFactory.decodeStream(openInputStream, null, options);
                            } catch (Throwable th) {
                                // closeFinally closes the stream while keeping th as the thrown
                                // exception, so a close failure cannot hide the decode error.
                                CloseableKt.closeFinally(openInputStream, th);
                                throw th;
                            }
                            openInputStream.close();
                        }
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // A null stream or undecodable data leaves the size non-positive, which
                        // ends here with the read-failure toast before any second decode.
                        if (width <= 0 || height <= 0) {
                            Toast.makeText(mainActivity, "Gagal membaca foto yang dipilih.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        int sampleSize = 1;
                        // Doubling keeps the sample a power of two; for example, 4000x3000 tries
                        // 1, then 2 (2000 is still over 1440), then 4, which decodes to about
                        // 1000x750.
                        while (width / sampleSize > 1440 || height / sampleSize > 1440) {
                            sampleSize *= 2;
                        }
                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        options2.inSampleSize = sampleSize;
                        InputStream openInputStream2 = mainActivity.getContentResolver().openInputStream(uri);
                        Bitmap sampled = null;
                        if (openInputStream2 != null) {
                            try {
                                sampled = BitmapFactory.decodeStream(openInputStream2, null, options2);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(openInputStream2, th);
                                throw th;
                            }
                            openInputStream2.close();
                        }
                        // decodeStream returns null when the data cannot be decoded, and sampled
                        // also stays null when the stream was null; both cases lead to the
                        // load-failure toast below.
                        if (sampled != null) {
                            // The sampled bitmap goes through scaleBitmapToMax with 720 first, and
                            // that result is handed to rotateBitmapByExif together with the same
                            // uri.
                            Bitmap photo = mainActivity.rotateBitmapByExif(uri, MainActivity.scaleBitmapToMax(sampled, 720));
                            // The JPEG is written before any UI state changes, so a failure while
                            // opening or compressing reaches the catch below and leaves
                            // lcdBgBitmap and both views on their previous photo.
                            FileOutputStream fileOutputStream = new FileOutputStream(new File(mainActivity.getFilesDir(), "lcd_bg_photo.jpg"));
                            try {
                                photo.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            fileOutputStream.close();
                            // lcdBgBitmap is set before the two view checks, so an uninitialized
                            // view leaves it already updated while the catch below reports the
                            // error.
                            mainActivity.lcdBgBitmap = photo;
                            ImageView imageView = mainActivity.imgLcdBgPhoto;
                            if (imageView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("imgLcdBgPhoto");
                                throw null;
                            }
                            imageView.setImageBitmap(photo);
                            ImageView imageView2 = mainActivity.imgDisplayPreviewPhoto;
                            if (imageView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("imgDisplayPreviewPhoto");
                                throw null;
                            }
                            imageView2.setImageBitmap(photo);
                            mainActivity.lcdBgPhotoOn = true;
                            // The preview refresh comes last, after the bitmap, both views and
                            // lcdBgPhotoOn have been updated.
                            mainActivity.refreshDisplayPreview();
                            Toast.makeText(mainActivity, "Foto background LCD tersimpan & langsung dipakai.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(mainActivity, "Gagal memuat foto yang dipilih.", Toast.LENGTH_LONG).show();
                        return;
                    } catch (Exception e) {
                        String message = e.getMessage();
                        if (message == null) {
                            message = e.getClass().getSimpleName();
                        }
                        Toast.makeText(mainActivity, "Gagal menyimpan foto: ".concat(message), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            // Runs the same pipeline as mode 0 with smaller limits, 512 for sampling and 256 for
            // scaleBitmapToMax, and saves to getProfilePhotoFile instead of a fixed file name.
            default:
                MainActivity mainActivity2 = (MainActivity) host;
                Uri uri2 = (Uri) result;
                if (uri2 != null) {
                    try {
                        BitmapFactory.Options options3 = new BitmapFactory.Options();
                        options3.inJustDecodeBounds = true;
                        InputStream openInputStream3 = mainActivity2.getContentResolver().openInputStream(uri2);
                        if (openInputStream3 != null) {
                            try {
                                BitmapFactory.decodeStream(openInputStream3, null, options3);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(openInputStream3, th);
                                throw th;
                            }
                            openInputStream3.close();
                        }
                        int width2 = options3.outWidth;
                        int height2 = options3.outHeight;
                        if (width2 <= 0 || height2 <= 0) {
                            Toast.makeText(mainActivity2, "Gagal membaca foto yang dipilih.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        int sampleSize2 = 1;
                        // For 4000x3000 the loop stops at 8, because 4000/4 = 1000 still exceeds
                        // 512 while 4000/8 = 500 does not.
                        while (width2 / sampleSize2 > 512 || height2 / sampleSize2 > 512) {
                            sampleSize2 *= 2;
                        }
                        BitmapFactory.Options options4 = new BitmapFactory.Options();
                        options4.inSampleSize = sampleSize2;
                        InputStream openInputStream4 = mainActivity2.getContentResolver().openInputStream(uri2);
                        Bitmap sampled2 = null;
                        if (openInputStream4 != null) {
                            try {
                                sampled2 = BitmapFactory.decodeStream(openInputStream4, null, options4);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(openInputStream4, th);
                                throw th;
                            }
                            openInputStream4.close();
                        }
                        if (sampled2 != null) {
                            Bitmap photo2 = mainActivity2.rotateBitmapByExif(uri2, MainActivity.scaleBitmapToMax(sampled2, 256));
                            // As in mode 0, the file is written before the flag is touched, so a
                            // write failure leaves the flag and its mode unchanged.
                            FileOutputStream fileOutputStream2 = new FileOutputStream(mainActivity2.getProfilePhotoFile());
                            try {
                                photo2.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream2);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(fileOutputStream2, th);
                                throw th;
                            }
                            fileOutputStream2.close();
                            WavingFlagView wavingFlagView = mainActivity2.flagOnAir;
                            if (wavingFlagView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("flagOnAir");
                                throw null;
                            }
                            // The photo is handed to the flag before photo mode is switched on.
                            // The mode is stored both in flagDisplayMode and in AppPrefs so the
                            // field and the saved setting agree.
                            wavingFlagView.setCustomPhoto(photo2);
                            mainActivity2.flagDisplayMode = "PHOTO";
                            AppPrefs.setFlagDisplayMode(mainActivity2, "PHOTO");
                            WavingFlagView wavingFlagView2 = mainActivity2.flagOnAir;
                            if (wavingFlagView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("flagOnAir");
                                throw null;
                            }
                            wavingFlagView2.setPhotoMode(true);
                            // updateFlagModeButtons runs after the mode change, so the buttons
                            // reflect PHOTO.
                            mainActivity2.updateFlagModeButtons();
                            Toast.makeText(mainActivity2, "Foto pribadi tersimpan & langsung dipakai.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(mainActivity2, "Gagal memuat foto yang dipilih.", Toast.LENGTH_LONG).show();
                        return;
                    } catch (Exception e) {
                        String message2 = e.getMessage();
                        if (message2 == null) {
                            message2 = e.getClass().getSimpleName();
                        }
                        Toast.makeText(mainActivity2, "Gagal menyimpan foto: ".concat(message2), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Forwards content committed by an input method to the host, which must be a View here.
     */
    public boolean commitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle bundle) {
        // A host that is not a View throws ClassCastException here.
        View view = (View) host;
        // On API 25 and newer, the read-URI-permission grant is requested first, and if that
        // throws, the content is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // unwrap yields the platform object as a Parcelable so it can travel in the extras
            // bundle.
            Parcelable parcelable = (Parcelable) inputContentInfo.unwrap();
            // A copy is made so the caller's bundle is not modified, and a null bundle is replaced
            // by a fresh one.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // When the grant branch is skipped, bundle is passed on as received, possibly null; the
        // content URI becomes the single ClipData item, labelled with the input method's
        // description.
        ClipData clipData = new ClipData(inputContentInfo.getDescription(), new ClipData.Item(inputContentInfo.getContentUri()));
        // ContentInfoCompat.Builder picks the platform builder on API 31 and newer itself.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContentInfo.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns whatever part of the content no receiver consumed, so null
        // means it was fully accepted and the method returns true.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }
}
