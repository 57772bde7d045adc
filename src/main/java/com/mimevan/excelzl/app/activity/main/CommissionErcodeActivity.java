/*
 * Shows the user's promotional QR code and lets them save it to the device gallery. onInit
 * requests commission info. On success the QR image is displayed and a long-press listener is
 * attached; on failure the screen closes. A confirmed long press calls returnBitMap, which
 * downloads the same URL again on a new thread and decodes it. The bitmap, or null after an I/O
 * error, is posted back to the UI thread. There it is inserted into MediaStore and a toast reports
 * whether saving worked.
 */
package com.mimevan.excelzl.app.activity.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import data.CommissionInfo;

import app.api.CommissionManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import max.main.ClickEvent;
import callback.ResultCallback;

public class CommissionErcodeActivity extends PermissionBaseActivity {

    public static void open(){
        PermissionBaseActivity.open(CommissionErcodeActivity.class);
    }

    Element pic;

    CommissionManager commissionManager;

    @Override
    protected void onInit() {
        showNavBar("二维码推广", true);

        commissionManager = CommissionManager.create(maxContext);

        commissionManager.loadInfo(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()){

                    CommissionInfo commissionInfoModel = result.getData(CommissionInfo.class);
                    pic.loadImageFadeIn(commissionInfoModel.getQrcodeUrl());
                    // The listener returns true as soon as the confirm dialog is shown, before any
                    // download starts. The cancel action of the dialog does nothing.
                    pic.longClick(new ClickEvent.LongClickListener() {
                        @Override
                        public boolean onLonbgClick(ClickEvent event) {
                            maxContext.confirm("确定要将推广二维码保存到相册吗？", ()->{
                                // The image is fetched again from the QR code URL rather than read
                                // from the element that displays it.
                                returnBitMap(commissionInfoModel.getQrcodeUrl(), new ReturnBitmapListener() {
                                    @Override
                                    public void onReturn(Bitmap bitmap) {
                                        // A null bitmap skips the insert entirely. insertImage
                                        // returns null when the gallery insert fails, so both
                                        // cases lead to the same failure toast. The title and
                                        // description strings are fixed.
                                        String saved = bitmap == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(),
                                                bitmap, "title", "description");

                                        if (saved == null) {
                                            maxContext.toast("图片保存失败！");
                                            return;
                                        }
                                        maxContext.toast("图片已经保存到相册！");
                                    }
                                });
                            }, ()->{

                            });
                            return true;
                        }
                    });

                }else{
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_commission_ercode;
    }


    // Downloads the image on a background thread and hands it to the listener on the UI thread
    public void returnBitMap(String url, ReturnBitmapListener l) {

        // Each call starts a fresh thread. The network read cannot run on Android's main thread.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {

                URL myFileUrl = null;

                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // If the URL cannot be parsed, the thread ends here without calling the listener,
                // so no toast appears at all.
                if (myFileUrl == null) {
                    return;
                }

                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                    // image. That null reaches the listener on the success path and produces the
                    // failure toast.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                    // The result is posted to the UI handler because the listener shows toasts and
                    // touches the UI.
                    maxContext.util().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            l.onReturn(bitmap);
                        }
                    });

                } catch (IOException e) {
                    // I/O failures are logged, and the listener receives a null bitmap.
                    e.printStackTrace();
                    maxContext.util().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            l.onReturn(null);
                        }
                    });
                }
            }
        });
        thread.start();

    }

    /**
     * onReturn is invoked on the UI thread. It receives null when the download throws an
     * IOException or the data cannot be decoded.
     */
    public interface ReturnBitmapListener{
        void onReturn(Bitmap bitmap);
    }
}
