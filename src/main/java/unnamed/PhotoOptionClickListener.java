/*
 * Handles the two options of the photo popup on the personal info screen. Variant 0 starts the
 * camera and has it write the portrait into the activity's photo directory, and variant 1 opens
 * the image gallery. Each branch starts an activity for a result with its own request code, so the
 * two replies can be told apart. Each then dismisses the popup and resets the window alpha. Any
 * other variant throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import app.pen.util.PenUtilsKtKt;
import app.log.Logger;
import app.export.RecordUtils;

import com.torsatec.recordpen.ui.activity.PersonalInfoActivity;

import java.io.File;

public final class PhotoOptionClickListener implements View.OnClickListener {
    public final int variant;
    public final Object activity;

    @Override
    public final void onClick(View it) {
        int i = this.variant;
        if (i == 0) {
            Logger.INSTANCE.error(PersonalInfoActivity.class.getSimpleName(), "拍照");
            File fileDir = new File(((PersonalInfoActivity) this.activity).photoDirPath);
            // mkdir creates only the last directory, so the parent of photoDirPath must already
            // exist. Its return value is not checked.
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            // The path is the photo directory plus portraitFileName, so every capture targets the
            // same file.
            File photoFile = new File(((PersonalInfoActivity) this.activity).photoDirPath, ((PersonalInfoActivity) this.activity).portraitFileName);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write to the output URI.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra("output", FileProvider.getUriForFile(PenUtilsKtKt.getApp(), "com.torsatec.record.pen.fileprovider", photoFile));
            } else {
                intent.putExtra("output", Uri.fromFile(photoFile));
            }
            ((PersonalInfoActivity) this.activity).startActivityForResult(intent, ((PersonalInfoActivity) this.activity).REQUEST_CAMERA);
            PopupWindow popupWindow = ((PersonalInfoActivity) this.activity).popupWindow;
            // A null popupWindow throws a NullPointerException here, after the camera activity has
            // already been started.
            if (popupWindow == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            popupWindow.dismiss();
            RecordUtils recordUtils = RecordUtils.INSTANCE;
            Window window = ((PersonalInfoActivity) this.activity).getWindow();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(window, "window");
            recordUtils.resetWindowAlpha(window);
        } else if (i == 1) {
            Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setDataAndType replaces the data given to the constructor with the same URI and adds
            // the MIME type the picker filters by.
            intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/image");
            ((PersonalInfoActivity) this.activity).startActivityForResult(intent2, ((PersonalInfoActivity) this.activity).REQUEST_ALBUM);
            PopupWindow popupWindow2 = ((PersonalInfoActivity) this.activity).popupWindow;
            // As in the camera branch, a null popup throws only after the gallery has been
            // launched.
            if (popupWindow2 == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            popupWindow2.dismiss();
            RecordUtils recordUtils2 = RecordUtils.INSTANCE;
            Window window2 = ((PersonalInfoActivity) this.activity).getWindow();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(window2, "window");
            recordUtils2.resetWindowAlpha(window2);
        } else {
            throw null;
        }
    }

    public PhotoOptionClickListener(int i, Object obj) {
        this.variant = i;
        this.activity = obj;
    }
}
