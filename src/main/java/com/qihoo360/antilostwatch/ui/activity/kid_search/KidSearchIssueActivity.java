/*
 * Builds the form for publishing or editing a missing-child notice: photos, sex, name, age, time
 * missing, location, parent contacts and a summary, which are posted to the server. A
 * KidSearchInfo, taken from saved state or the launching intent, switches the screen into edit
 * mode, and fillForm copies its values into the views. Photos are chosen in a dialog, returned
 * through onActivityResult, then scaled, uploaded and added to the shared imageUrls list, which
 * also drives the grid. submit validates the fields and posts them, and handleSubmitResult stores
 * the returned record locally before showing a success dialog.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.command.ImageUploadRequest;
import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.protocol.ApiResult;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.kid_search.list.SearchInfoData;
import com.qihoo360.antilostwatch.ui.activity.kid_search.request.SearchPostRequest;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

public class KidSearchIssueActivity extends ScrollerBaseUIActivity {

    private View layoutView = null;

    private View addInfoView = null;

    private GridView photoGridView;

    private KidPhotoEditAdapter photoAdapter;

    private RadioGroup sexGroup;

    private EditTextView nameView;

    private EditTextView ageView;

    private EditTextView missTimeView;

    private TextView missLocView;

    private EditTextView parentTelView;

    private EditTextView parentQqView;

    private EditTextView parentWechatView;

    private EditTextView summaryView;

    private Button openInsuranceBtn;

    /**
     * Sent as search_id; stays 0 for a new notice and takes the id of kidInfo when editing.
     */
    private int searchId = 0;
    /**
     * Start at -1 and are replaced by the edit record or by the location picker result (request
     * code 3), which falls back to 0 when an extra is absent.
     */
    double lat = -1;
    double lng = -1;

    private KidSearchInfo kidInfo;

    /**
     * Uploaded photo URLs plus one empty string that stands for the add-picture cell; the grid,
     * submit and saved state all read this list.
     */
    ArrayList imageUrls;

    private LruImageCache imageCache = LruImageCache.getInstance();

    private ImageToFileLoader imageLoader = null;

    private RequestQueue requestQueue = null;

    private IssueImageListener imageListener = null;

    /**
     * Target file for the camera, kept in saved state because the activity can be recreated while
     * the camera app is in front.
     */
    private Uri captureUri;

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBase();
        layoutView = layoutInflater.inflate(R.layout.layout_kid_search_issue, null);
        addMainView(layoutView);

        // The image list is restored separately only when there is no kidInfo, because
        // onSaveInstanceState puts the list inside kidInfo when one exists.
        if (savedInstanceState != null) {
            kidInfo = (KidSearchInfo) savedInstanceState.getSerializable("kid_info");
            captureUri = savedInstanceState.getParcelable("capture_uri");
            if (kidInfo == null) {
                imageUrls = savedInstanceState.getStringArrayList("image_urls");
                if (imageUrls == null) {
                    imageUrls = new ArrayList(5);
                }
            }
        } else {
            kidInfo = (KidSearchInfo) getIntent().getSerializableExtra("kid_info");
        }
        // initViews must run before fillForm, because fillForm writes into the views and the
        // adapter that initViews creates.
        initViews();
        fillForm();
    }

    private void initViews() {
        // Volley is set up first because the photo adapter is constructed with imageLoader.
        initVolley();
        addInfoView = findViewById(R.id.kid_add_info);
        photoGridView = (GridView) findViewById(R.id.kid_ph_gridview);
        photoAdapter = new KidPhotoEditAdapter(context, imageLoader);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(new IssuePhotoClickListener(this));
        sexGroup = (RadioGroup) findViewById(R.id.kid_sex);
        nameView = (EditTextView) findViewById(R.id.kid_name);
        ageView = (EditTextView) findViewById(R.id.kid_age);
        missTimeView = (EditTextView) findViewById(R.id.kid_miss_time);
        missLocView = (TextView) findViewById(R.id.kid_miss_loc);
        missLocView.setOnClickListener(new MissAddrClickListener(this));

        parentTelView = (EditTextView) findViewById(R.id.kid_parent_tel);

        parentQqView = (EditTextView) findViewById(R.id.kid_parent_qq);
        parentWechatView = (EditTextView) findViewById(R.id.kid_parent_weixin);

        summaryView = (EditTextView) findViewById(R.id.kid_parent_summary);
        openInsuranceBtn = (Button) findViewById(R.id.open_insurance_btn);
        openInsuranceBtn.setOnClickListener(new SubmitClickListener(this));

    }

    private void saveKidInfo(KidSearchInfo info) {
        try {
            // Only records with a positive id are stored; the row with the same id is deleted
            // first, so the insert replaces rather than duplicates it, and any database error is
            // printed and ignored.
            if (info != null && info.getId() > 0) {
                info.setKidType(1);
                RuntimeExceptionDao dao = getHelper().getKidSearchInfoDao();
                DeleteBuilder db = dao.deleteBuilder();
                db.where().eq("id", info.getId()).prepare();
                db.delete();
                dao.create(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* package */void handleUploadResult(String result, File file) {
        dismissProgress();
        boolean uploadSuccess = false;
        String url = null;
        // Stays -1 when the reply cannot be parsed, and that value is passed to ErrorHelper.
        int rc = -1;
        try {
            ApiResult api = new ApiResult();
            JsonParser parser = new JsonParser(api, null);
            parser.parseJson(result);
            if (api.getInt("retcode") == 0) {
                uploadSuccess = true;
                // optString falls back to "" so url is non-null whenever retcode is 0.
                url = api.optString("url", "");
            } else {
                rc = api.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uploadSuccess && url != null) {
            // The temporary upload file is renamed to the cache path for the returned URL and its
            // bitmap is put into the memory cache, so the grid can show the photo without
            // downloading it again.
            File realFile = new File(BitmapUtils.getBitmapCachePath(context, url));
            file.renameTo(realFile);
            ((LruImageCache) imageLoader.getImageCache()).putBitmap(url, BitmapUtils.decodeFileWithRetry(realFile));

            // Inserts before the last element, which is the placeholder: with ["a", ""], the new
            // URL "b" gives ["a", "b", ""].
            imageUrls.add(imageUrls.size() - 1, url);
            refreshImageGrid();

        } else {
            ErrorHelper.showError(context, rc);
        }

    }

    /* package */void handleSubmitResult(String result, String postData) {
        dismissProgress();
        boolean searchSuccess = false;
        int rc = -1;
        try {
            SearchInfoData api = new SearchInfoData();
            JsonParser parser = new JsonParser(api, null);
            parser.parseJson(result);
            if (api.getInt("retcode") == 0) {
                searchSuccess = true;
                // The parsed reply is expected to carry the saved KidSearchInfo, which saveKidInfo
                // writes to the local database.
                KidSearchInfo info = (KidSearchInfo) api.get(null);
                saveKidInfo(info);
            } else {
                rc = api.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (searchSuccess) {
            showSuccessDialog();
        } else {
            ErrorHelper.showError(context, rc);
        }
    }

    /**
     * In edit mode the record's photo list becomes imageUrls, so later uploads and removals change
     * the list held by kidInfo.
     */
    private void fillForm() {
        if (kidInfo == null) {
            setTitleRes(R.string.kid_issue_title);
            openInsuranceBtn.setText(R.string.kid_issue_edit);
        } else {
            setTitleRes(R.string.kid_issue_edit_title);
            openInsuranceBtn.setText(R.string.kid_issue_edit);

            imageUrls = kidInfo.getKidImageUrls();
            if (imageUrls != null) {
                photoAdapter.setPhotos(imageUrls);
            }

            searchId = kidInfo.getId();
            lat = kidInfo.getLat();
            lng = kidInfo.getLng();

            // Sex 1 means girl and anything else boy, the same coding submit sends as gender.
            if (kidInfo.getSex() == 1) {
                sexGroup.check(R.id.kid_sex_girl);
            } else {
                sexGroup.check(R.id.kid_sex_boy);
            }
            nameView.setText(kidInfo.getName());
            // Age and missing time are numbers on the record and are turned into text by
            // concatenation with "".
            ageView.setText(kidInfo.getAge() + "");
            missTimeView.setText(kidInfo.getMissTime() + "");
            missLocView.setText(kidInfo.getAddr());
            parentTelView.setText(kidInfo.getParentTel());
            parentQqView.setText(kidInfo.getParentQQ());
            parentWechatView.setText(kidInfo.getParentWechat());
            summaryView.setText(kidInfo.getSummary());
        }

        // The empty entry stands for the "add picture" cell of the grid
        if (imageUrls == null) {
            imageUrls = new ArrayList();
        }
        // Guards against a second placeholder when a restored or edited list already holds one.
        if (!imageUrls.contains("")) {
            imageUrls.add("");
        }
        refreshImageGrid();
    }

    private void initVolley() {
        // Gives the activity its own request queue, which onDestroy stops.
        requestQueue = Volley.newRequestQueue(context, null, 1);
        imageLoader = new ImageToFileLoader(requestQueue, imageCache);
        imageListener = new IssueImageListener(this);
        imageLoader.setDefaultImageListener(imageListener);
    }

    /**
     * Reuses one non-cancelable dialog; a null message means the default loading text, and
     * exceptions from showing it are ignored.
     */
    private void showProgress(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(context);
                progressDialog.setCancelable(false);
            }
            if (msg == null) {
                msg = context.getString(R.string.loading_msg);
            }
            progressDialog.setLoadingText(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Scales the picture down, stores it in the cache folder and uploads it.
     */
    private void compressAndUpload(String origpath) {
        try {
            // Decodes the picture scaled to fit within 640 by 640, and the scaled width and height
            // are what is sent with the upload.
            Bitmap bmp = BitmapUtils.decodeSampledBitmap(origpath, 640, 640);

            String outDir = context.getExternalCacheDir() + File.separator + "temp" + File.separator;
            File outDirFiles = new File(outDir);
            if (!outDirFiles.exists() || !outDirFiles.isDirectory()) {
                outDirFiles.mkdirs();
            }
            // A fixed name is used, so each upload overwrites the previous temporary file; the
            // callback receives the file so handleUploadResult can rename it into the cache.
            File outFile = new File(outDirFiles, "temp_img");
            if (outFile.exists()) {
                outFile.delete();
            }

            int width = bmp.getWidth();
            int height = bmp.getHeight();
            String outpath = outFile.getAbsolutePath();
            BitmapUtils.saveBitmapAsJpeg(bmp, context, outpath);

            IssueFileCallback cb = new IssueFileCallback(this, KidSearchIssueActivity.this,
                    outFile);

            ImageUploadRequest req = new ImageUploadRequest();
            req.putParam("width", Integer.valueOf(width));
            req.putParam("height", Integer.valueOf(height));
            req.setFile("pic", outpath);
            RequestThread t = new RequestThread();
            t.setListener(cb);
            t.startRequest(req);
            // The progress dialog is shown only after the request thread starts and is dismissed
            // by handleUploadResult.
            showProgress(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /* package */final void refreshImageGrid() {
        // At most the placeholder is left, so the hint view is shown; once photos exist it is
        // hidden.
        if (imageUrls.size() <= 1) {
            addInfoView.setVisibility(View.VISIBLE);
        } else {
            addInfoView.setVisibility(View.GONE);
            // Five entries means four photos plus the placeholder, so the placeholder is dropped
            // and no fifth photo can be added from the grid.
            if (imageUrls.size() > 4) {
                imageUrls.remove("");
            }
        }
        if (photoAdapter != null) {
            photoAdapter.setPhotos(imageUrls);
        }
    }

    final void showImageChooser() {
        // Without a network connection, error code -1 is shown and no dialog opens, since any
        // chosen picture would be uploaded at once.
        if (!CommonUtils.isNetworkAvailable(context)) {
            ErrorHelper.showError(context, -1);
            return;
        }
        ListDialog dialog = new ListDialog(context);
        dialog.setTitle(R.string.upload_file_type);
        dialog.setItems(buildChooserItems());
        dialog.setItemClickListener(new SheetClickListener(this, dialog));
        dialog.show();
    }

    // Entries of the picture source dialog: gallery first, then camera
    private ArrayList buildChooserItems() {
        ArrayList ret = new ArrayList();
        MenuItem item1 = new MenuItem();
        item1.title = context.getString(R.string.web_selected_img);
        ret.add(item1);
        MenuItem item2 = new MenuItem();
        item2.title = context.getString(R.string.web_capture_img);
        ret.add(item2);
        return ret;
    }

    /* package */final void pickImageFromGallery() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Request code 1 tells onActivityResult to read the picked image URI from the returned
            // intent.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* package */final void captureImage() {
        // When external storage is not mounted, only a toast is shown, since the camera output
        // file lives in the external cache directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.showToast(context, "\u6ca1\u6709SD\u5361");
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String outdir = context.getExternalCacheDir() + File.separator + "temp"
                    + File.separator;
            File outFilesDir = new File(outdir);
            if (!outFilesDir.exists()) {

                outFilesDir.mkdirs();

            }
            File outfile = new File(outFilesDir, "upload_img.jpg");
            // Any earlier capture is deleted so the result read under request code 2 is the new
            // photo.
            if (outfile.exists()) {
                outfile.delete();
            }
            captureUri = Uri.fromFile(outfile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(intent, 2);
        }

    }

    /* package */final void submit() {
        String tel = parentTelView.getText().toString();
        String qq = parentQqView.getText().toString();
        String wechat = parentWechatView.getText().toString();
        String addr = missLocView.getText().toString();
        String summary = summaryView.getText().toString();
        String age = ageView.getText().toString();
        String missTime = missTimeView.getText().toString();
        String name = nameView.getText().toString();

        ArrayList fileUrls = new ArrayList();
        // The empty placeholder is skipped, so only real uploaded URLs are posted.
        for (String url : (ArrayList<String>) imageUrls) {
            if (url != null && !TextUtils.isEmpty(url)) {
                fileUrls.add(url);
            }
        }

        int sexInt = 0;
        if (sexGroup.getCheckedRadioButtonId() == R.id.kid_sex_girl) {
            sexInt = 1;
        }

        // Checks run in screen order and stop at the first failure with its own toast, so one
        // error is reported per tap.
        if (fileUrls.size() == 0) {
            ToastUtil.showToastById(context, R.string.kid_issue_error_img);
            return;
        }
        if (name.length() < 1) {
            ToastUtil.showToastById(context, R.string.kid_issue_error_name);
            return;
        }

        if (age.length() < 1) {
            ToastUtil.showToastById(context, R.string.kid_issue_error_age);
            return;
        }
        if (missTime.length() < 1) {
            ToastUtil.showToastById(context, R.string.kid_issue_error_missTime);
            return;
        }

        // A location needs a nonzero latitude and longitude and non-empty address text.
        if (lat == 0 || lng == 0 || addr.length() < 1) {
            ToastUtil.showToastById(context, R.string.kid_issue_error_loc);
            return;
        }

        // At least one of phone, QQ or WeChat must be filled in; the others may stay empty.
        if (tel.length() == 0 && qq.length() == 0 && wechat.length() == 0) {
            ToastUtil.showToastById(context, R.string.kid_issue_error_contact);
            return;
        }

        if (summary.length() < 1) {
            ToastUtil.showToastById(context, R.string.kid_issue_error_summary);
            return;
        }

        // The progress dialog stays up until handleSubmitResult dismisses it.
        showProgress(null);
        IssueStringCallback cb = new IssueStringCallback(this, KidSearchIssueActivity.this);
        FormRequest req = new SearchPostRequest();
        // searchId 0 marks a new notice; an edit sends the id loaded from kidInfo.
        req.putParam("search_id", Integer.valueOf(searchId));
        req.putParam("lat", Double.valueOf(lat));
        req.putParam("lng", Double.valueOf(lng));
        req.putParam("photos", fileUrls);
        req.putParam("name", name);
        req.putParam("gender", sexInt + "");
        req.putParam("lost_time", missTime);
        req.putParam("age", age);
        req.putParam("detail", summary);
        req.putParam("lost_addr", addr);
        req.putParam("phone", tel);
        req.putParam("qq", qq);
        req.putParam("wechat", wechat);
        AsyncRequestTask task = new AsyncRequestTask();
        task.setListener(cb);
        task.execute(req);
    }

    private void showSuccessDialog() {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.setTitle(R.string.kid_baby_info_submit_success_title);
        customDialog.setMessage(R.string.kid_baby_info_submit_success_content);
        customDialog.setPositiveButton(R.string.ok, new DismissClickListener(this, customDialog),
                R.style.dialog_button_default);
        // What happens after the dialog closes is decided by IssueDismissListener.
        customDialog.setOnDismissListener(new IssueDismissListener(this));
        customDialog.show();
    }

    public void removeImage(String url) {
        // Empty URLs are ignored, so the placeholder itself cannot be removed here.
        if (!TextUtils.isEmpty(url)) {
            imageUrls.remove(url);
            // The placeholder may have been dropped at four photos, so it is appended again to
            // reopen the add cell; it ends up last, which handleUploadResult relies on.
            if (!imageUrls.contains("")) {
                imageUrls.add("");
            }
            refreshImageGrid();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open progress dialog, detaches the image listener and stops the queue created
        // in initVolley.
        dismissProgress();
        if (imageListener != null) {
            imageListener.detach();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 3 carries the picked location; the shown address is the address text
            // followed by the point-of-interest text.
            if (requestCode == 3) {
                lat = data.getDoubleExtra("intent_lat_key", 0);
                lng = data.getDoubleExtra("intent_lng_key", 0);
                missLocView.setText(data.getStringExtra("intent_address_key")
                        + data.getStringExtra("intent_poi_key"));
            } else {
                Uri srcUri = null;
                if (requestCode == 1) {
                    srcUri = data.getData();
                } else if (requestCode == 2) {
                    // The camera returns no data URI, so the path set in captureImage is used.
                    srcUri = captureUri;
                }
                if (srcUri != null) {
                    String path = CommonUtils.getPathFromUri(context, srcUri);
                    if (!TextUtils.isEmpty(path)) {
                        if (path.startsWith("file://")) {
                            path = path.substring(7);
                        }
                        compressAndUpload(path);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("capture_uri", captureUri);
        if (kidInfo != null) {
            // In edit mode the current photo list is written into kidInfo so both are restored
            // together; otherwise the list is saved under its own key.
            kidInfo.setKidImageUrls(imageUrls);
            bundle.putSerializable("kid_info", kidInfo);
        } else {
            bundle.putStringArrayList("image_urls", imageUrls);
        }
    }
}
