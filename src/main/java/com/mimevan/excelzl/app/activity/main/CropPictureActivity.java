/*
 * Screen that loads an image from a Uri, lets the user crop and rotate it, and returns the saved
 * crop as a Uri through the activity result. Callers start it with open or
 * CropPictureBuilder.start, which put the source Uri under "bitmap" and an optional builder under
 * "builder". onInit copies the builder's settings into the crop view and three output fields. It
 * then decodes the image on a background task. The save button runs a second task that crops,
 * encodes and stores the image. Every way out sets a result code before finish, except a failed
 * load, which finishes without one.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;

import java.io.Serializable;

import max.main.ClickEvent;
import max.main.android.widget.MCropPictureView;

import util.TaskRunner;

public class CropPictureActivity extends PermissionBaseActivity {
    /**
     * Request code used by both open overloads and by CropPictureResultCallback; callers match it
     * in their result handler.
     */
    public static final int REQUEST_CODE = 378;
    /**
     * Custom result code sent when saving the crop yields no Uri, so callers can tell a failure
     * apart from RESULT_CANCELED.
     */
    public static final int RESULT_ERROR = 377;
    Element crop;
    Element ll_restore;
    Element ll_rotate_left;
    Element ll_rotate_right;
    Element save;
    public static final String CROP_PICTURE_EXTRA_RESULT_IMAGE_URI = "CROP_PICTURE_EXTRA_RESULT_IMAGE_URI";
    /**
     * Reads the saved image Uri from a result Intent; gives null when data is null or the extra is
     * absent, so callers must check before use.
     */
    public static Uri getResultImageUri(Intent data){
        Uri uri = null;
        if (null != data) {
            uri = data.getParcelableExtra(CROP_PICTURE_EXTRA_RESULT_IMAGE_URI);
        }
        return uri;
    }
    /**
     * Starts the crop screen without a builder, so the view keeps its own defaults and the output
     * format follows the source image.
     */
    public static void open( Uri uri ){
        Intent intent = new Intent(curr_max.getContext(), CropPictureActivity.class);
        intent.putExtra("bitmap", uri);
        curr_max.startActivityResult( intent, REQUEST_CODE );
    }
    public static void open(Uri bitmap, CropPictureBuilder builder){
        Intent intent = new Intent(curr_max.getContext(), CropPictureActivity.class);
        intent.putExtra("bitmap", bitmap);
        intent.putExtra("builder", builder);

        curr_max.startActivityResult( intent, REQUEST_CODE );
    }
    @Override
    protected void onInit() {
        showNavBar("图片裁剪", true);
        getNavBar().setRightIconClickListener(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
        Uri bitmap = getIntent().getParcelableExtra("bitmap");

        // The builder arrives serialized; the instanceof check also rejects a missing extra
        // (null), in which case the crop view is left unconfigured.
        Serializable object = getIntent().getSerializableExtra("builder");
        CropPictureBuilder cropPictureBuilder = null;
        if( object instanceof CropPictureBuilder ){
            cropPictureBuilder = (CropPictureBuilder)object;

            crop.toView(MCropPictureView.class).setCropHeight( cropPictureBuilder.getCropHeight() );
            crop.toView(MCropPictureView.class).setCropWidth( cropPictureBuilder.getCropWidth() );
            crop.toView(MCropPictureView.class).setRectangle( cropPictureBuilder.isRectangle() );
            crop.toView(MCropPictureView.class).setScale( cropPictureBuilder.isScale() );
            crop.toView(MCropPictureView.class).setShowMagnifyingGlass(cropPictureBuilder.isShowMagnifyingGlass());
            crop.toView(MCropPictureView.class).setAspectRatioX(cropPictureBuilder.getAspectRatioX());
            crop.toView(MCropPictureView.class).setAspectRatioY(cropPictureBuilder.getAspectRatioY());

            // Copied into fields because the save task reads them later; with no builder they keep
            // their defaults of false, false and null.
            mOutputFormat = cropPictureBuilder.getOutputFormat();
            mOutputOriginalSize = cropPictureBuilder.isOutputOriginalSize();
            mOutputFill = cropPictureBuilder.isOutputFill();
        }

        // Decodes off the main thread behind a loading overlay; onFinish closes the overlay and
        // hands the bitmap to the view.
        maxContext.openLoading();
        maxContext.util().task().execute(new TaskRunner.TaskCallback() {
            @Override
            public void onFinish(Object o) {
                maxContext.closeLoading();

                // A null bitmap means the Uri could not be decoded; the screen closes without
                // calling setResult.
                if( o != null ){
                    crop.toView(MCropPictureView.class).setBitmap((Bitmap)o);
                }else{
                    finish();
                }

            }

            @Override
            public Object run() {
                return maxContext.uriToBitmap( bitmap );
            }
        });

        // The left button passes 0 to rotate and the right button passes 1; restore calls the
        // view's restore.
        ll_rotate_left.click(clickEvent -> {
            crop.toView(MCropPictureView.class).rotate(0);
        });
        ll_restore.click(clickEvent -> {
            crop.toView(MCropPictureView.class).restore();
        });
        ll_rotate_right.click(clickEvent -> {
            crop.toView(MCropPictureView.class).rotate(1);
        });

        // Cropping and encoding run on a background task. A non-null Uri is returned with
        // RESULT_OK and a null one with RESULT_ERROR, and both cases finish the screen.
        save.click(clickEvent -> {
            maxContext.openLoading();
            maxContext.util().task().execute(new TaskRunner.TaskCallback() {
                @Override
                public void onFinish(Object o) {
                    maxContext.closeLoading();
                    if( o != null ){
                        Intent data = new Intent();
                        data.putExtra(CROP_PICTURE_EXTRA_RESULT_IMAGE_URI, (Uri)o);
                        setResult(RESULT_OK, data);
                    }else{
                        setResult(RESULT_ERROR, null);
                    }
                    finish();
                }

                @Override
                public Object run() {
                    Bitmap bitmap1 = crop.toView(MCropPictureView.class).getCroppedBitmap(mOutputOriginalSize, mOutputFill);
                    // With no builder format, the encoding follows the view's isJpeg flag.
                    // Otherwise only the exact string "png" picks PNG and any other value picks
                    // JPEG. For example, "PNG" in upper case would give JPEG, because equals is
                    // case-sensitive.
                    return maxContext.bitmapToUri( bitmap1, mOutputFormat == null ? (crop.toView(MCropPictureView.class).isJpeg() ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG) : (mOutputFormat.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG) );
                }

            });
        });
    }
    /**
     * Output settings taken from the builder in onInit and read by the save task on a worker
     * thread.
     */
    boolean mOutputOriginalSize;
    boolean mOutputFill;
    String mOutputFormat;
    /**
     * Serializable settings object passed to the crop screen through the Intent; each setter
     * returns this, so calls can be chained before start.
     */
    public static class CropPictureBuilder implements Serializable {
        boolean mRectangle;
        public boolean isRectangle() {
            return mRectangle;
        }
        public CropPictureBuilder setRectangle(boolean rectangle) {
            mRectangle = rectangle;
            return this;
        }
        boolean mScale;
        public boolean isScale() {
            return mScale;
        }
        public CropPictureBuilder setScale(boolean scale) {
            mScale = scale;
            return this;
        }
        /**
         * Crop width and height default to 0 in init and are passed to the view unchanged.
         */
        float mCropWidth;
        public float getCropWidth() {
            return mCropWidth;
        }
        public CropPictureBuilder setCropWidth(float cropWidth) {
            mCropWidth = cropWidth;
            return this;
        }
        float mCropHeight;
        public float getCropHeight() {
            return mCropHeight;
        }
        public CropPictureBuilder setCropHeight(float cropHeight) {
            mCropHeight = cropHeight;
            return this;
        }

        boolean mShowMagnifyingGlass;
        public boolean isShowMagnifyingGlass() {
            return mShowMagnifyingGlass;
        }
        public CropPictureBuilder setShowMagnifyingGlass(boolean showMagnifyingGlass) {
            mShowMagnifyingGlass = showMagnifyingGlass;
            return this;
        }

        int mAspectRatioX;
        public int getAspectRatioX() {
            return mAspectRatioX;
        }
        public CropPictureBuilder setAspectRatioX(int aspectRatioX) {
            mAspectRatioX = aspectRatioX;
            return this;
        }
        int mAspectRatioY;
        public int getAspectRatioY() {
            return mAspectRatioY;
        }
        public CropPictureBuilder setAspectRatioY(int aspectRatioY) {
            mAspectRatioY = aspectRatioY;
            return this;
        }

        boolean mOutputOriginalSize;
        public boolean isOutputOriginalSize() {
            return mOutputOriginalSize;
        }
        public CropPictureBuilder setOutputOriginalSize(boolean outputOriginalSize) {
            mOutputOriginalSize = outputOriginalSize;
            return this;
        }
        boolean mOutputFill;
        public boolean isOutputFill() {
            return mOutputFill;
        }
        public CropPictureBuilder setOutputFill(boolean outputFill) {
            mOutputFill = outputFill;
            return this;
        }

        String mOutputFormat;
        public String getOutputFormat() {
            return mOutputFormat;
        }
        public CropPictureBuilder setOutputFormat(String outputFormat) {
            mOutputFormat = outputFormat;
            return this;
        }

        /**
         * Values matching the format strings checked at save time; only OutPutFormatPNG selects
         * PNG there.
         */
        public static final String OutPutFormatJPG = "jpg";
        public static final String OutPutFormatPNG = "png";
        public CropPictureBuilder(){
            init();
        }
        /**
         * Defaults for a new builder: scaling and rectangle mode on, and sizes, aspect ratios,
         * magnifier, original size and fill all zero or off. The output format stays null, so the
         * save step follows the source image type.
         */
        void init(){
            this.mScale = true;
            this.mRectangle = true;
            this.mCropWidth = 0;
            this.mCropHeight = 0;
            this.mShowMagnifyingGlass = false; //是否显示放大镜
            this.mAspectRatioX = 0; //裁剪比例，比如1，1
            this.mAspectRatioY = 0; //裁剪比例，比如1，1
            mOutputOriginalSize = false; //是否原始大小
            mOutputFill = false;
        }
        public static CropPictureBuilder create(){
            return new CropPictureBuilder();
        }

        /**
         * Shortcut for open(uri, this), which starts the crop screen with this builder's settings.
         */
        public void start(Uri uri ){
            open( uri, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key on ACTION_DOWN reports RESULT_CANCELED and finishes before the event goes
        // on to super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            setResult(RESULT_CANCELED, null);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_crop_picture;
    }
}
