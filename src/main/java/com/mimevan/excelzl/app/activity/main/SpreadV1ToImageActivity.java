/*
 * Turns the spreadsheet currently held by UndoManager into an image, stores it as a JPEG in the
 * cache directory, and lets the user preview, share or save it to the album. onInit checks that a
 * document instance exists and then calls make. make asks computeContentBounds for a bitmap, then
 * compresses and caches it on a background task, and displays a further-compressed copy once that
 * task finishes. The btn_remove_xy toggle flips hadeXY and reruns make. The share and save actions
 * read the bitmap through getImg, which reloads it from the cache file if it has been recycled.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.api.ShareManager;
import dialog.DialogHelper;
import preview.ImagePreview;
import app.sheet.edit.UndoManager;
import util.TaskRunner;

public class SpreadV1ToImageActivity extends PermissionBaseActivity {


    /**
     * The activity is started from inside the Runnable handed to checkExcelFreeUse, so whether it
     * opens depends entirely on how that check invokes the callback.
     */
    public static void open() {
        curr_max.getActivity(PermissionBaseActivity.class).checkExcelFreeUse(new Runnable() {
            @Override
            public void run() {
                curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(SpreadV1ToImageActivity.class);
            }
        }, false, "本功能必须开通VIP后才可以使用，VIP永久免费使用所有功能，是否去开通？");
    }

    /**
     * make writes this file and getImg and previewImg read it through getImageCachePath, so each
     * regeneration replaces the previous image.
     */
    String cacheImageName = "excel_smart_toimage_cache.jpg";

    Element iv_img;

    Element btn_save_alumb;

    Element btn_share;

    Element btn_remove_xy;

    /**
     * Assigned in make's onFinish and holds the larger compressed bitmap; the view receives a
     * smaller copy made from it.
     */
    Bitmap img;

    UndoManager providerManager;

    private String getImageCachePath() {
        return max.dirCache() + "/" + cacheImageName;
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_tao_detail;
    }

    /**
     * Passed to computeContentBounds on every make call; it starts false, and the toggle button
     * changes it.
     */
    boolean hadeXY = false;

    @Override
    protected void onInit() {
        showNavBar("表格转图片", true);
        providerManager = UndoManager.getInstance();
        // Finishing and returning here prevents make from running, and keeps the listeners from
        // being attached, when no document instance exists.
        if (providerManager == null) {
            max.toast("当前打开的文档已丢失，请重新打开后再试！");
            finish();
            return;
        }

        make();

        // Flips the flag and relabels the button's first child to offer the opposite action, then
        // regenerates the image with the new flag.
        btn_remove_xy.click((e) -> {
            if (hadeXY) {
                hadeXY = false;
                btn_remove_xy.childAt(0).text("隐藏行列");
            } else {
                hadeXY = true;
                btn_remove_xy.childAt(0).text("显示行列");
            }

            make();
        });

        iv_img.click((e) -> {

            previewImg();
        });

        iv_img.longClick((e) -> {
            previewImg();
            return true;
        });

        this.btn_share.click((e) -> {
            // Goes through getImg so that a recycled bitmap is reloaded from the cache file before
            // it is shared; the result callback ignores the outcome.
            ShareManager.create(max).shareBitmap(getImg(), (result) -> {

            });
        });

        this.btn_save_alumb.click((e) -> {

            // Saving proceeds only when the permission result succeeds. The timestamp file name is
            // computed before the task starts, so onFinish rebuilds the same path that run saved
            // to.
            gainStoragePermissions("为了将图片保存到手机本地，需要允许读取和编辑文件权限！", (result) -> {
                if (result.isSuccess()) {

                    String filename = max.util().date().timestamp() + ".jpg";
                    max.openLoading();
                    max.util().task().execute(new TaskRunner.TaskCallback() {
                        @Override
                        public void onFinish(Object data) {
                            max.closeLoading();
                            // data is the Boolean returned by run below, unboxed here.
                            if ((boolean) data) {

                                final String filepath = max.albumDir() + "/" + filename;

                                // Asks the media scanner to index the new file so that the gallery
                                // lists it.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://" + filepath)));

                                max.confirm("保存成功，是否去相册查看？", new DialogHelper.DialogClickListener() {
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
                                max.toast("保存失败");
                            }
                        }

                        @Override
                        public Object run() {

                            // Runs on the TaskRunner background path; if the bitmap has been
                            // recycled, getImg loads it from disk here.
                            boolean success = max.util().image().save(getImg(), max.albumDir(), filename);

                            return success;
                        }
                    });
                }
            });
        });
    }

    private Bitmap getImg() {
        // Reload from the cache file once the bitmap has been recycled
        if (img.isRecycled()) {
            img = max.util().image().load(getImageCachePath());
        }

        return img;
    }

    private void previewImg() {
        // Images taller than 2080 pixels are refused; for example, a height of 3000 produces the
        // toast, while 2000 opens the preview.
        if (img.getHeight() > 2080) {

            max.toast("图片太大无法预览");

        } else {


            List<String> switchList = new ArrayList<>();
            // The preview reads the cached file rather than the in-memory bitmap, so it shows
            // exactly what make saved.
            switchList.add("file://" + getImageCachePath());

            new ImagePreview.ImagePreviewBuilder(max.getActivity()).setImages(switchList).setShowDownload(false).setIndex(0).setClickClose(true).show();
        }
    }

    /**
     * The loading indicator opened here is closed in every outcome: in onFinish after the task, or
     * in the failure branch of the callback.
     */
    void make() {
        max.openLoading();
        providerManager.computeContentBounds(hadeXY, (result) -> {
            if (result.isSuccess()) {
                Bitmap bitmap = result.getData(Bitmap.class);

                max.util().task().execute(new TaskRunner.TaskCallback() {
                    @Override
                    public void onFinish(Object data) {
                        max.closeLoading();
                        // data is null when computeContentBounds delivered no bitmap or when
                        // saving the cache file failed; in either case the activity finishes.
                        if (data != null) {
                            img = (Bitmap) data;

                            max.util().logger().debug(SpreadV1ToImageActivity.class, img.getWidth() + "=" + img.getHeight());

                            // The view gets a second compression of img using the arguments 2000,
                            // 100 and 70.0, while img itself keeps the 10000, 100 and 80.0 version
                            // made in run.
                            iv_img.image(max.util().image().compress(img, 2000, 100, 70.0));
                        } else {
                            max.toast("图片生成失败，请重试");
                            finish();
                        }
                    }

                    @Override
                    public Object run() {

                        if (bitmap == null) {
                            return null;
                        }

                        max.util().logger().debug(SpreadV1ToImageActivity.class, bitmap.getWidth() + "=" + bitmap.getHeight());

                        Bitmap img = max.util().image().compress(bitmap, 10000, 100, 80.0);

                        String parentDir = max.dirCache();
                        // This local copies the field's value and shadows it within this method.
                        String cacheImageName = SpreadV1ToImageActivity.this.cacheImageName;

                        File cacheFile = new File(getImageCachePath());

                        // Any earlier cache file is deleted before the new image is written.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }

                        boolean success = max.util().image().save(img, parentDir, cacheImageName);

                        // Returning null when the save fails makes onFinish treat the whole
                        // generation as failed, even though a bitmap exists.
                        return success ? img : null;
                    }
                });
            } else {
                max.closeLoading();
                max.toast("图片生成失败，请重试");
                finish();
            }
        });
    }

    /**
     * Returns silently if the file is missing. Otherwise it sends an ACTION_VIEW intent with a
     * file URI typed image/jpeg, in a new task, with read and write grant flags.
     */
    public void openImage(String filename) {
        File targetfile = new File(filename);
        if (!targetfile.exists()) {
            return;
        }
        Uri uri = Uri.fromFile(targetfile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/jpeg");
        startActivity(intent);  //执行动作

    }


}
