/*
 * Lets the user get an image from the camera or the gallery and delivers its Uri, cropped if
 * requested, to a ResultCallback. showPickerDialog builds an action sheet whose two items start
 * the camera or gallery flow. Both flows end in handlePickedUri, which normalises the Uri on
 * Android 10+ and then either returns it or asks for storage permission and hands off to
 * CropStarter. The click listeners dismiss the shared dialog field, so showPickerDialog must run
 * before they fire, and PickOptions carries the crop settings through every step.
 */
package app.media;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.BaseManager;

import dialog.ActionSheetDialog;

import max.main.MaxContext;
import max.main.manager.AppLogger;

import callback.ResultCallback;

import util.UriUtil;

public class PhotoPicker extends BaseManager {
    ActionSheetDialog dialog;

    private PhotoPicker(MaxContext $) {
        super($);
    }

    /**
     * A null Uri, or one that resolveUri cannot turn into a usable file, ends the flow silently
     * and the callback is never called.
     */
    final void handlePickedUri(Uri uri, PickOptions pickOptions, ResultCallback callback) {
        if (uri != null) {
            uri = resolveUri(uri);
            if (uri == null) {
                return;
            }
            if (pickOptions.isCropRequested()) {
                // Cropping needs storage access first, so the crop starts only after CropStarter
                // sees the permission granted.
                max.getActivity(PermissionBaseActivity.class).gainStoragePermissions("为了裁剪图片用于上传头像，需要允许读取和编辑文件权限！", new CropStarter(this, pickOptions, uri, callback));
            } else {
                callBackSuccessResult(callback, uri);
            }
        }
    }

    /**
     * Streams src into the file at dst's path in 1 KB chunks and returns dst, or returns null if
     * anything during the copy throws.
     */
    private Uri copyUriToFile(Uri src, Uri dst) throws IOException {
        // This check runs before the try, so a null dst throws NullPointerException to the caller
        // instead of returning null; resolveUri catches it.
        Objects.requireNonNull(dst, "Output Uri is null - cannot copy image");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = max.getContext().getContentResolver().openInputStream(src);
            outputStream = new FileOutputStream(new File(dst.getPath()));
            if (inputStream == null) {
                throw new NullPointerException("InputStream for given input Uri is null");
            }
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop after the last partial chunk
            // has been written.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Throwable e) {
            // no Uri is returned when the copy fails
            return null;
        } finally {
            // Both streams are closed whether the copy succeeded or not, and closeQuietly ignores
            // any close errors.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return dst;
    }

    private String getRealPath(Uri fileUri) {
        return UriUtil.getInstance().getPath(max.getContext(), fileUri);
    }

    public static PhotoPicker create(MaxContext $) {
        return new PhotoPicker($);
    }

    // On Android 10+ a file Uri is used; without a readable path the content is copied to a new file.
    private Uri resolveUri(Uri uri) {
        // Below Android 10 the Uri is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String path = getRealPath(uri);
            // An existing file path is preferred because it turns the Uri into a file Uri without
            // any copying.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                uri = Uri.fromFile(new File(path));
            } else {
                try {
                    // The destination comes from AppLogger.createImageUri. A failed copy leaves
                    // uri null, which handlePickedUri treats as the end of the flow.
                    uri = copyUriToFile(uri, AppLogger.createImageUri(max.getActivity()));
                } catch (NullPointerException | IOException e) {
                    uri = null;
                }
            }
        }

        return uri;
    }

    void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) { }
        }
    }

    public void showPickerDialog(PickOptions pickPhotoOptions, ResultCallback callback) {
        dialog = new ActionSheetDialog.Builder(max.getContext())
                .setCancelText("取消").setCancelTextColor(max.util().color().parse("#f00"))
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .addItem("拍照", new TakePhotoClick(this, pickPhotoOptions, callback))
                .addItem("从相册选择", new PickPhotoClick(this, pickPhotoOptions, callback))
                .show();
    }

    /**
     * Crop settings, passed unchanged from showPickerDialog through the click listeners to
     * CropStarter. Defaults: rectangle and scale on, sizes and aspect ratios 0, magnifier and
     * output flags off, crop not requested, output format null.
     */
    public static class PickOptions {

        public int getAspectRatioX() {
            return aspectRatioX;
        }

        public int getAspectRatioY() {
            return aspectRatioY;
        }

        public float getCropHeight() {
            return cropHeight;
        }

        public float getCropWidth() {
            return cropWidth;
        }

        public String getOutputFormat() {
            return outputFormat;
        }

        public boolean isCropRequested() {
            return cropRequested;
        }

        public boolean isOutputFill() {
            return outputFill;
        }

        public boolean isOutputOriginalSize() {
            return outputOriginalSize;
        }

        public boolean isRectangle() {
            return rectangle;
        }

        public boolean isScale() {
            return scale;
        }

        public boolean isShowMagnifyingGlass() {
            return showMagnifyingGlass;
        }

        public void setAspectRatioX(int aspectRatioX) {
            this.aspectRatioX = aspectRatioX;
        }

        public void setAspectRatioY(int aspectRatioY) {
            this.aspectRatioY = aspectRatioY;
        }

        public void setCropRequested(boolean cropRequested) {
            this.cropRequested = cropRequested;
        }

        public void setRectangle(boolean rectangle) {
            this.rectangle = rectangle;
        }

        public void setScale(boolean scale) {
            this.scale = scale;
        }

        public void setShowMagnifyingGlass(boolean showMagnifyingGlass) {
            this.showMagnifyingGlass = showMagnifyingGlass;
        }

        boolean rectangle = true, scale = true;

        float cropWidth = 0f, cropHeight = 0f;

        boolean showMagnifyingGlass = false;

        int aspectRatioX = 0;
        int aspectRatioY = 0;

        boolean outputOriginalSize = false;
        boolean outputFill = false;


        boolean cropRequested;
        String outputFormat;
    }
}
