/*
 * Abstract base screen that lets a subclass collect uploaded images. A choice dialog starts the
 * system gallery or camera, and onActivityResult turns the returned Uri into a file path.
 * processPickedImage decodes the image sampled against 640 by 640, saves it as a JPEG and uploads
 * it on a RequestThread; handleUploadResponse then puts the returned URL into the image cache and
 * into selectedImages. Subclasses draw the list in refreshImageList. onCreate must run first,
 * since it builds the list, cache, queue and loader that every later step uses.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.command.ImageUploadRequest;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.protocol.ApiResult;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片上传Activity基类,将图片上传相关的处理逻辑封装,默认支持从图库/拍照获取图片
 */
public abstract class UploadImageActivity extends ScrollerBaseUIActivity {
    /**
     * File Uri the camera writes to. It is saved and restored under "capture_uri", so the capture
     * can still be found if the activity was recreated while the camera was open.
     */
    protected Uri pendingImageUri;

    /**
     * Uploaded image URLs followed by one empty string, the add-image slot; a new upload "b" turns
     * ["a", ""] into ["a", "b", ""].
     */
    protected ArrayList selectedImages;

    /**
     * 图片管理对象
     */
    protected LruImageCache imageCache = null;

    /**
     * 图片加载器,加载远程图片
     */
    protected ImageToFileLoader imageLoader = null;

    /**
     * 网络请求队列
     */
    protected RequestQueue requestQueue = null;

    /**
     * 图片加载回调对象
     */
    protected UploadImageListener imageListener = null;


    /**
     * 刷新图片展示列表
     */
    protected abstract void refreshImageList();

    /**
     * 显示上传进度条
     *
     * @param message 提示信息
     */
    protected void showProgress(String message) {
        // Creates the non-cancelable dialog on first use and reuses it after that; a null message
        // falls back to the loading text. Exceptions are swallowed, so a failure to show it does
        // not stop the upload.
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
                progressDialog.setCancelable(false);
            }

            if (message == null) {
                message = activity.getString(R.string.loading_msg);
            }

            progressDialog.setMessage(message);

            // Shows the dialog only when it is hidden, so repeated calls just update the text.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 关闭上传进度条
     */
    protected void dismissProgress() {
        // With no dialog created yet, or one already hidden, this does nothing, which lets
        // onDestroy call it unconditionally.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null until the first showProgress call.
     */
    protected LoadingDialog progressDialog;

    /**
     * 显示选择图片对话框
     */
    protected void showChoiceDialog() {
        // Without a network no dialog is shown; ErrorHelper reports code -1 instead.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ErrorHelper.showError(activity, -1);
        } else {
            ListDialog choiceDialog = new ListDialog(activity);
            choiceDialog.setTitle(R.string.upload_file_type);
            choiceDialog.setItems(buildChoiceItems());
            // The listener dismisses this dialog itself after each choice.
            choiceDialog.setOnItemClickListener(new UploadChoiceClickListener(this, choiceDialog));

            choiceDialog.show();
        }
    }

    /**
     * Builds the two rows in fixed order, gallery first and camera second;
     * UploadChoiceClickListener maps positions 0 and 1 to them, so the order must stay in step.
     */
    private ArrayList buildChoiceItems() {
        ArrayList result = new ArrayList();

        MenuItem item = new MenuItem();
        item.title = activity.getString(R.string.web_selected_img);
        result.add(item);

        MenuItem item2 = new MenuItem();
        item2.title = activity.getString(R.string.web_capture_img);
        result.add(item2);

        return result;
    }

    /**
     * 开启系统图库
     */
    void openGallery() {
        // Request code 1 marks gallery results in onActivityResult. If no app can handle the
        // intent, the exception is printed and nothing happens.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启系统相机
     */
    void openCamera() {
        // The camera writes into the external cache directory, so mounted external storage is
        // required; otherwise a toast is shown and nothing starts.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String filePath = activity.getExternalCacheDir() + "/temp/";
            File folder = new File(filePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, "upload_img.jpg");
            // An old capture is deleted first, so a leftover file is not taken for the new photo.
            if (file.exists()) {
                file.delete();
            }

            // onActivityResult uses this field instead of the result intent for request code 2, so
            // it must be set before the launch.
            pendingImageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
            startActivityForResult(intent, 2);
        } else {
            ToastUtil.showToast(activity, "没有SD卡");
        }
    }


    /**
     * 处理从图库或相机返回的图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the two codes this class uses are handled; anything else,
        // including a cancel, is ignored.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            Uri uri = null;
            if (requestCode == 1) {
                // Gallery results carry the picked Uri in the result intent.
                uri = data.getData();
            } else if (requestCode == 2) {
                uri = pendingImageUri;
            }

            if (uri != null) {
                String url = CommonUtils.getPathFromUri(activity, uri);
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("file://")) {
                        url = url.substring(7);
                    }

                    processPickedImage(url);
                }
            }
        }
    }

    /**
     * 获取到图片路径后，进行压缩和上传处理
     *
     * @param path 图片路径
     */
    protected void processPickedImage(String path) {
        try {
            // The width and height sent with the upload are those of this sampled bitmap, not of
            // the original image.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 640, 640);
            String filePath = activity.getExternalCacheDir() + "/temp/";
            File folder = new File(filePath);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }
            // Every upload reuses one temp_img file, deleted first; on success it is renamed into
            // the cache.
            File file = new File(folder, "temp_img");
            if (file.exists()) {
                file.delete();
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            path = file.getAbsolutePath();
            BitmapUtils.saveBitmapAsJpeg(bitmap, activity, path);

            // The callback keeps the temp file, so handleUploadResponse can move it into the cache
            // under the returned URL.
            RequestListener listener = new UploadFileCallback(this, this, file);
            ImageUploadRequest request = new ImageUploadRequest();
            request.putParam("width", width);
            request.putParam("height", height);
            request.setFile("pic", path);

            RequestThread rt = new RequestThread();
            rt.setListener(listener);
            rt.startRequest(request);
            // The progress dialog opens only after the request has started and is closed in
            // handleUploadResponse. An exception before this point is printed and leaves no
            // request and no dialog.
            showProgress(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收图片上传返回消息.
     *
     * @param data 回调消息
     * @param tempFile 上传的临时图片文件
     */
    protected void handleUploadResponse(String data, File tempFile) {
        // The response is parsed as JSON. retcode 0 means success, with the image URL in url; any
        // other value reads errcode for the error shown. A parse exception leaves success false
        // and errorCode at its starting -1 unless errcode was already read.
        dismissProgress();
        boolean success = false;
        String url = null;
        int errorCode = -1;
        try {
            ApiResult result = new ApiResult();
            new JsonParser(result, null).parseJson(data);
            int retCode = result.getInt("retcode");
            if (retCode == 0) {
                success = true;
                url = result.optString("url", "");
            } else {
                errorCode = result.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success && url != null) {
            // The temp file is renamed to the URL's cache path and decoded into the memory cache
            // under the same URL, so later lookups by URL find it in both places.
            File cacheFile = new File(BitmapUtils.getBitmapCachePath(activity, url));
            tempFile.renameTo(cacheFile);
            Bitmap bitmap = BitmapUtils.decodeFileWithRetry(cacheFile);
            ((LruImageCache) imageLoader.getImageCache()).putBitmap(url, bitmap);
            // Inserting at size - 1 keeps the empty add slot at the end of the list.
            selectedImages.add(selectedImages.size() - 1, url);
            refreshImageList();
        } else {
            ErrorHelper.showError(activity, errorCode);
        }
    }

    /**
     * 移除已选择的图片
     *
     * @param imageUrl 远程图片地址
     */
    public void removeImage(String imageUrl) {
        // Removes the first matching URL, adds an empty add slot at the end only when none is
        // left, then redraws; an empty argument is ignored.
        if (!TextUtils.isEmpty(imageUrl)) {
            selectedImages.remove(imageUrl);
            if (!selectedImages.contains("")) {
                selectedImages.add("");
            }
            refreshImageList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pendingImageUri = savedInstanceState.getParcelable("capture_uri");
        }
        // The list starts as just [""], the add slot.
        selectedImages = new ArrayList();
        selectedImages.add("");
        // A request queue for image loads that belongs to this screen and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(activity, null, 1);
        imageCache = LruImageCache.getInstance();
        // This listener becomes the loader's default, so finished loads redraw the list; onDestroy
        // releases its activity reference.
        imageListener = new UploadImageListener(this, this);
        imageLoader = new ImageToFileLoader(requestQueue, imageCache);
        imageLoader.setDefaultImageListener(imageListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("capture_uri", pendingImageUri);
    }

    @Override
    public void onDestroy() {
        // The listener is released first, so late image callbacks skip the redraw; then the queue
        // is stopped and any progress dialog is closed.
        super.onDestroy();
        if (imageListener != null) {
            imageListener.release();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        dismissProgress();
    }
}
