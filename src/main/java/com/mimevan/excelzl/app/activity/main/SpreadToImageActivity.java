/*
 * Renders the currently open spreadsheet to a bitmap through SmartExcelManager.shotTable, saves it
 * as a JPEG under a fixed name in the cache directory, and shows a further-scaled copy on screen.
 * The img field holds the last saved bitmap, and hasXY picks whether row and column headers are
 * drawn. Toggling headers re-renders. Tapping previews the cached file full-size, and the share
 * and album-save buttons read the bitmap through getImg. onInit must set smartExcelManager before
 * make runs.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.main.ui.SmartExcelManager;

import java.io.File;
import java.util.ArrayList;

import app.api.ShareManager;

import preview.ImagePreview;
import dialog.DialogHelper;
import callback.ResultCallback;
import util.TaskRunner;

public class SpreadToImageActivity extends PermissionBaseActivity {

    /**
     * Every render deletes and rewrites this one file, so preview and the getImg reload always
     * read the latest render.
     */
    String cacheImageName = "excel_smart_toimage_cache.jpg";

    Element iv_img;
    Element btn_save_alumb;
    Element btn_share;
    Element btn_remove_xy;

    SmartExcelManager smartExcelManager;
    Bitmap img;

    /**
     * Passed to shotTable on each render. It starts true and is flipped only by the header toggle
     * button.
     */
    boolean hasXY = true;

    private String getImageCachePath() {
        return maxContext.dirCache() + "/" + cacheImageName;
    }

    // Reloads the cached image from disk when the in-memory bitmap was recycled
    private Bitmap getImg() {
        // Requires a successful render first, since img is only assigned in make's onFinish.
        if (img.isRecycled()) {
            img = maxContext.util().image().decodeFile(getImageCachePath());
        }

        return img;
    }

    public static void open() {
        // Launches this activity only from inside the Runnable, which runs when the free-use or
        // VIP check lets the user through.
        currMax.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
            @Override
            public void run() {
                currMax.getActivity(PermissionBaseActivity.class).startActivityAnimate(SpreadToImageActivity.class);
            }
        }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
    }

    private void previewImg() {
        // Checks the held bitmap's height, which matches the saved file because both are the same
        // scaled bitmap. For example, a height of 1500 opens the preview, while 3000 shows the
        // "too large" toast.
        if (img.getHeight() <= 2080) {
            ArrayList<String> images = new ArrayList<>();//添加要显示的图片
            images.add("file://" + getImageCachePath());
            new ImagePreview.ImagePreviewBuilder(maxContext.getActivity())
                    .images(images)
                    .showNumber(false)
                    .startPosition(0)
                    .enableDrag(true)
                    .show();
        } else {
            maxContext.toast("图片太大无法预览");
        }
    }

    void make() {
        // The loading indicator is closed in onFinish on both the success and failure paths.
        maxContext.openLoading();

        maxContext.util().taskRunner().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                // This local shadows the field, so img is only replaced in onFinish once the save
                // has succeeded.
                Bitmap img = smartExcelManager.shotTable(hasXY);

                if (img == null) return null;
                maxContext.util().logger().debug(SpreadToImageActivity.class, img.getWidth() + "=" + img.getHeight());

                // The scaled result, not the raw shot, is what gets saved and later stored in img.
                img = maxContext.util().image().scaleBitmap(img, 5000, 100, 80.0);

                String dir = maxContext.dirCache();
                String name = cacheImageName;


                // Removes the previous render so the fixed path holds only this attempt's output.
                File file = new File(getImageCachePath());
                if (file.exists()) {
                    file.delete();
                }

                // Returns null on a failed save as well as on a null shot. Both cases reach the
                // failure branch in onFinish.
                if (maxContext.util().image().saveBitmap(img, dir, name)) {
                    return img;
                } else {
                    return null;
                }
            }

            @Override
            public void onFinish(Object data) {
                maxContext.closeLoading();
                if (data != null) {
                    img = (Bitmap) data;

                    maxContext.util().logger().debug(SpreadToImageActivity.class, img.getWidth() + "=" + img.getHeight());
                    // Only the view gets this smaller copy. img keeps the saved version, which is
                    // used for share, preview and album save.
                    iv_img.image(maxContext.util().image().scaleBitmap(img, 2000, 100, 70.0));
                } else {
                    maxContext.toast("图片生成失败，请重试");
                    // Closes the screen on any failure, including a re-render after toggling
                    // headers.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onInit() {
        showNavBar("表格转图片", true);

        smartExcelManager = SmartExcelManager.getShareManager();

        // Stops before make or any listener is set up when no document is open.
        if (smartExcelManager == null) {
            maxContext.toast("当前打开的文档已丢失，请重新打开后再试！");
            finish();
            return;
        }

        make();

        // Flips hasXY, sets the label to the action the next tap will perform, then renders again
        // with the new setting.
        btn_remove_xy.click(event -> {
            if (hasXY) {
                hasXY = false;

                btn_remove_xy.childAt(0).text("显示行列");
            } else {
                hasXY = true;

                btn_remove_xy.childAt(0).text("隐藏行列");
            }

            make();
        });

        iv_img.click(event -> {

            previewImg();

        });

        // Returning true consumes the long press so it does not also count as a click.
        iv_img.longClick(event -> {
            previewImg();

            return true;
        });

        btn_share.click(event -> {
            // Uses getImg so a recycled bitmap is reloaded from the cache file first. The share
            // result is ignored.
            ShareManager.create(maxContext).shareBitmap(getImg(), new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                }
            });
        });

        btn_save_alumb.click(event -> {
            // Permission is requested on each tap, and saving only proceeds when the result is a
            // success.
            gainStoragePermissions("为了将图片保存到手机本地，需要允许读取和编辑文件权限！", new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isSuccess()) {
                        // The file name comes from time().now(), so repeated saves write separate
                        // album files whenever that value differs.
                        String name = maxContext.util().time().now() + ".jpg";

                        maxContext.openLoading();
                        maxContext.util().taskRunner().execute(new TaskRunner.TaskCallback() {
                            @Override
                            public Object run() {
                                return maxContext.util().image().saveBitmap(getImg(), maxContext.albumDir(), name);
                            }

                            @Override
                            public void onFinish(Object data) {
                                maxContext.closeLoading();

                                // data is the boolean returned by saveBitmap in run.
                                if ((boolean) data) {
                                    String filepath = maxContext.albumDir() + "/" + name;

                                    // Asks the media scanner to index the new file so the gallery
                                    // can show it.
                                    SpreadToImageActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filepath)));

                                    maxContext.confirm("保存成功，是否去相册查看？", new DialogHelper.DialogClickListener() {
                                        @Override
                                        public void onClick() {
                                            openImage(filepath);
                                        }
                                    }, new DialogHelper.DialogClickListener() {
                                        @Override
                                        public void onClick() {

                                        }
                                    });
                                } else {
                                    maxContext.toast("保存失败");
                                }
                            }
                        });
                    }
                }
            });
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_toimage;
    }

    public void openImage(String path) {
        File file = new File(path);
        // If the file is missing, nothing happens. Otherwise it opens a viewer for the file URI as
        // image/jpeg with read and write grant flags.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);  //uri可以是图片的也可以和其他
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "image/jpeg");
            startActivity(intent);

        }
    }
}
