/*
 * Runs a screen-less flow that gets one image for the caller. On first creation it reads the
 * launch extras and opens either the camera or a content picker. It sends the returned image to
 * CropImageActivity along with a save path built from the save name under the app's files
 * directory. onActivityResult sends each reply to a per-stage handler by request code. The crop
 * stage hands the cropped file's path back under "result_photo_path" and finishes. Mode, save name
 * and the camera output Uri are kept in the saved-instance bundle, so a recreated activity can
 * still crop the camera photo.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片选择提取<br>
 * 唤醒设置：<br>
 * 图片保存名称：<b>save_name</b>（String）<br>
 * 打开摄像头：mode=MODE_CAMERA,默认关闭；
 * 开启图库：mode=MODE_PICK,图库选择;
 */
public class ImageViewActivity extends Activity {

	/**
	 * 唤醒拍照
	 */
	public static final int MODE_CAMERA = 1;
	/**
	 * 唤醒图库
	 */
	public static final int MODE_PICK = 2;
	/**
	 * 拍照home
	 */
	public static final int REQUEST_FROM_CAPTURE = 100;
	/**
	 * 图库选择home
	 */
	public static final int REQUEST_FROM_PICK = 101;
	/**
	 * Request code used by startCrop for CropImageActivity.
	 */
	public static final int REQUEST_FROM_CROP = 102;
	/**
	 * Handled by handleThumbnailResult, which expects a Bitmap in the reply's extras.
	 */
	public static final int REQUEST_FROM_THUMBNAIL = 103;

	/**
	 * 唤醒模式
	 */
	private int mode;
	/**
	 * Base file name without extension; the output always lands at getFilesDir()/saveName.jpg,
	 * e.g. "head" gives <filesDir>/head.jpg.
	 */
	private String saveName;

	/**
	 * Set by startCamera and read by handleCameraResult, because the camera writes to this file
	 * instead of returning the image in its reply.
	 */
	private Uri photoUri;

	/**
	 * Copied from the last onActivityResult call and written to outState; onCreate does not read
	 * them back.
	 */
	private int requestCode, resultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring here instead of calling readIntentExtras keeps a recreated activity from
		// launching the camera or picker a second time.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("mode");
			saveName = savedInstanceState.getString("save_name");
			photoUri = savedInstanceState.getParcelable("uri");
		} else {
			readIntentExtras();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("requestCode", requestCode);
		outState.putInt("result", resultCode);
		outState.putInt("mode", mode);
		outState.putString("save_name", saveName);
		outState.putParcelable("uri", photoUri);
	}

	private void readIntentExtras() {
		Intent i = getIntent();
		if (i != null) {
			// The default 0 matches neither case, so no child activity is started and this
			// activity stays open with no UI.
			mode = i.getIntExtra("mode", 0);
			saveName = getIntent().getStringExtra("save_name");
			if (TextUtils.isEmpty(saveName)) {
				// An empty name is rejected because every output path is built from it.
				throw new NullPointerException("请指定图片的名称！");
			}

			switch (mode) {
			case MODE_CAMERA: {
				startCamera(REQUEST_FROM_CAPTURE);
				break;
			}
			case MODE_PICK: {
				startPick(REQUEST_FROM_PICK);
				break;
			}
			}

		}
	}

	private void startCamera(int requestCode) {
		String status = Environment.getExternalStorageState();
		// Without mounted external storage only a toast is shown; nothing is launched and the
		// activity is not finished.
		if (!Environment.MEDIA_MOUNTED.equals(status)) {
			ToastUtil.showToast(this, "没有SD卡");
		} else {
			// Launch camera to take photo
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String savePath = CommonUtils.getStorageDir() + "HeadPhoto/";
			File imageFile, pathFile;
			pathFile = new File(savePath);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			// A fixed file name, so each capture overwrites the previous one.
			imageFile = new File(pathFile, "CaptureHeadPhoto.jpg");
			photoUri = Uri.fromFile(imageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, requestCode);
		}
	}

	private void handlePickResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK: {
			// With RESULT_OK but a null intent, no crop is started and the activity stays open.
			if (data != null) {
				Uri uri = data.getData();
				startCrop(uri);
			}
			break;
		}
		default: {
			finish();
		}

		}
	}

	private void startPick(int requestCode) {

		// Starting GET_CONTENT throws when no app handles it; the exception is only logged and the
		// activity stays open.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String saveBitmap(Bitmap bitmap) {
		File file = null;
		try {
			file = new File(getFilesDir() + "/" + saveName + ".jpg");
			if (file == null) {
				return null;
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(file);
				// JPEG at quality 70 into the same path that startCrop passes as save_path.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				fOut.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void handleCameraResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK: {
			// Crops from the stored photoUri, since the capture reply does not carry the image.
			startCrop(photoUri);
			break;
		}
		default:
			finish();
		}
	}

	private void handleCropResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK: {
			Intent intent1 = new Intent();
			// A missing intent or extras sets RESULT_CANCELED but returns without finishing.
			if (data == null) {
				setResult(RESULT_CANCELED);
				return;
			}
			Bundle extras = data.getExtras();
			if (extras == null) {
				setResult(RESULT_CANCELED);
				return;
			}
			// CropImageActivity reports the written file under "crop_path"; it is passed to the
			// caller as "result_photo_path".
			String path = extras.getString("crop_path");
			if (path == null) {
				setResult(RESULT_CANCELED);
			}
			intent1.putExtra("result_photo_path", path);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		}
		default: {
			finish();
		}

		}
	}

	private void handleThumbnailResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK: {
			Intent intent1 = new Intent();
			if (data == null) {
				setResult(RESULT_CANCELED);
				return;
			}
			Bundle extras = data.getExtras();
			if (extras == null) {
				setResult(RESULT_CANCELED);
				return;
			}
			// The Bitmap under "data" is saved as saveName.jpg, and its path (null if saving
			// throws) is returned.
			Bitmap sourceBitmap = extras.getParcelable("data");
			String filePath = saveBitmap(sourceBitmap);
			intent1.putExtra("result_photo_path", filePath);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		}
		default:
			finish();
		}
	}

	public void startCrop(Uri uri) {
		Intent cropIntent = new Intent(this, CropImageActivity.class);
		// save_path tells the crop screen where to write; its answer comes back under
		// REQUEST_FROM_CROP.
		cropIntent.putExtra("check_password", false);
		cropIntent.putExtra("save_path", getFilesDir() + "/" + saveName
				+ ".jpg");
		cropIntent.setDataAndType(uri, "image/*");
		startActivityForResult(cropIntent, REQUEST_FROM_CROP);
		ActivityTransitionUtil.overrideTransition(this, R.anim.push_left_acc, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kept so onSaveInstanceState can write the latest values.
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FROM_CAPTURE:
			handleCameraResult(requestCode, resultCode, data);
			break;
		case REQUEST_FROM_PICK:
			handlePickResult(requestCode, resultCode, data);
			break;
		case REQUEST_FROM_CROP:
			handleCropResult(requestCode, resultCode, data);
			break;
		case REQUEST_FROM_THUMBNAIL:
			handleThumbnailResult(requestCode, resultCode, data);
			break;
		}
	}
}
