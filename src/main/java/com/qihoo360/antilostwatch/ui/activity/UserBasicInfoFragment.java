/*
 * Shows and edits a watch user's profile as one fragment: head icon, name or memo, birthday,
 * grade, gender, height and weight. onCreate picks the current user and builds the grade option
 * tables. onCreateView may swap in the user named by the "uid" argument and registers a receiver.
 * onViewCreated wires each row to its click listener, binds the user into the rows and asks the
 * server for the device order. Edits land first in the rows and in the working fields, and
 * saveUserInfo reads them back into a DeviceModifyRequest. Admins may edit every row; for other
 * users only the name row stays usable, and it edits a local memo.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.command.DeviceModifyRequest;
import com.qihoo360.antilostwatch.command.DeviceQueryRequest;
import com.qihoo360.antilostwatch.command.IconUploadRequest;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.task.BaseCallback;
import com.qihoo360.antilostwatch.task.BaseResponse;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.ui.view.TitlePopupDialog;
import com.qihoo360.antilostwatch.ui.view.roundview.RoundedImageView;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.util.UserStateUtils;
import com.qihoo360.antilostwatch.manager.UserSyncHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UserBasicInfoFragment extends Fragment {
    /**
     * Request codes dispatched in onActivityResult. Codes other than REQ_DEVICE_SYNC and
     * REQ_BABY_INFO take the last branch, which uploads a photo only for TAKE_PHOTO.
     */
    private static final int TAKE_PHOTO = 1000;
    private static final int REQ_SELECTPHOTO = 1001;
    private static final int REQ_DEVICE_SYNC = 1002;
	private static final int REQ_BABY_INFO = 1003;

    /**
     * Cast of getActivity() taken in onCreate. Its database helper and startActivityForResult are
     * used later, so the host must be a BaseUIActivity.
     */
    BaseUIActivity activity = null;

    /**
     * Created lazily by showLoading and reused by every save. uploadHeadPhoto builds its own
     * separate dialog instead.
     */
    private LoadingDialog loadingDialog;

    private Handler handler;

    LayoutInflater layoutInflater;

    // 用户，头像，昵称，出生日期
    User user;
    /**
     * The profile being shown. onCreateView replaces it from the arguments and reloadUser replaces
     * it from the database, and every save path reads it.
     */
    RoundedImageView headIconView;

    private SettingItemView headIconItem;
    SettingItemView nameItem;
    SettingItemView birthdayItem;
    private SettingItemView genderItem;
    private SettingItemView heightItem;
    private SettingItemView weightItem;
    SettingItemView gradeItem;

    InputMethodManager inputMethodManager;

    // runtime vars.
    private int topPadding = 0;
    /**
     * When false, the root touch listener swallows all touches and the name dialog does not open.
     */
    public boolean enabled = true;

    /**
     * Seeds the picker with the row's current yyyy-MM-dd text. If the row is empty or does not
     * parse, the picker starts at today, and a parse failure is only logged.
     */
    private View.OnClickListener birthdayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            String dobString = birthdayItem.getContent();
            if (!TextUtils.isEmpty(dobString)) {
                try {
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dobString));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            DatePickerDialog dialog = new DatePickerDialog(activity,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months count from zero, so one is added and single digits
                            // are padded. For example, year 2015, month 2, day 7 gives 2015-03-07,
                            // which matches the format parsed above.
                            String content = String.valueOf(year)
                                    + "-"
                                    + (month + 1 < 10 ? ("0" + String.valueOf(month + 1)) : String.valueOf(month + 1))
                                    + "-"
                                    + (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day));
                            // Picking the date already shown sends nothing.
                            if (!content.equals(birthdayItem.getContent())) {
                                birthdayItem.setContent(content);
                                saveUserInfo();
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    };

    /**
     * Grade is chosen in two steps: a level from gradeLevelNames, then a sub-level, but only when
     * that level's gradeSubNames list is not empty.
     */
    private View.OnClickListener gradeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.choose_grade));
            builder.setItems(gradeLevelNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int level) {
                    dialog.dismiss();
                    // 最后一项为自定义年级
                    final int checkGrade1 = level == 4 ? 9 : level;
                    if (checkGrade1 == 9) {
                        showCustomGradeDialog();
                    } else if (gradeSubNames[level].length == 0) {
                        updateGrade(checkGrade1, 0);
                    } else {
                        AlertDialog.Builder subBuilder = new AlertDialog.Builder(activity);
                        subBuilder.setTitle(gradeLevelNames[level]);
                        subBuilder.setItems(gradeSubNames[level], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface subDialog, int subLevel) {
                                subDialog.dismiss();
                                updateGrade(checkGrade1, subLevel);
                            }
                        });
                        subBuilder.show();
                    }
                }
            });
            builder.show();
        }

        // formatGrade also writes grade1 and grade2 into the fragment fields. Those fields
        // therefore change even when the text matches and nothing is saved.
        private void updateGrade(int grade1, int grade2) {
            String content = formatGrade(grade1, grade2);
            if (!content.equals(gradeItem.getContent())) {
                gradeItem.setContent(content);
                saveUserInfo();
            }
        }
    };

    String tempText;
    /**
     * Looks up by the "id" column and returns the first match, or null if there is none. An empty
     * id returns the application's current user instead.
     */
    User findUser(String userId) {
		User user = null;
		if (!TextUtils.isEmpty(userId)) {
			List<User> users = activity.getDbHelper().getUserDao().queryForEq("id", userId);
			if(users.size() > 0)
				user = users.get(0);
		} else {
			// 无userId的话，使用当前用户信息
			user = WatchApplication.getCurrentUser();
		}
		return user;
	}

    /**
     * On a delete-user broadcast, closes the activity if the shown user's id is no longer in the
     * database. On an admin-transfer refresh, reloads the user so the row permissions follow the
     * new admin flag.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.qihoo360.antilostwatch.elder.ACTION_DELETE_USER")) {
                // The id comes from the fragment's user field, not from the local lookup result.
                User user = findUser(UserBasicInfoFragment.this.user.getId());
                if(user == null) {
                    activity.finish();
                }
            }else if (intent.getAction().equals("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH")) {
                reloadUser();
            }
        }
    };

    /**
     * Edited name text. For admins saveUserInfo sends it as the name; for other users saveNameMemo
     * stores it as the local memo.
     */
    String nameMemo; // 昵称/备注
    private View.OnClickListener nameClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(enabled == false) {
                return;
            }

            // Title, hint and empty-input error depend on whether the user is an admin, because
            // the row edits either the nickname or the memo.
            int titleId = getNameTitleRes();
            int emptyHintId = getNameHintRes();
            final int errorId = getNameErrorRes();

            final EditText input = new EditTextView(activity);
            input.setHint(emptyHintId);
            input.setText(nameMemo);
            // Input is limited to 10 characters.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            final TitlePopupDialog dlg = new TitlePopupDialog(activity);
            dlg.setTitle(titleId);
            dlg.setContentView(input);

            dlg.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            }, R.style.button_default);

            dlg.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed text that is empty keeps the dialog open and shows an error toast.
                    String text = input.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(activity, errorId, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dlg.dismiss();
                    nameMemo = text;
                    saveNameMemo();
                }
            }, R.style.button_default);

            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Hides the keyboard on any dismissal, cancel or confirm, using the token of
                    // the window's decor view.
                    inputMethodManager.hideSoftInputFromWindow(
                            activity.getWindow().peekDecorView().getWindowToken(), 0);
                }
            });
            dlg.show();
        }
    };

	/**
	 * Sends a local broadcast for the home track screen, then backs out of this screen. Called
	 * after a device sync result comes back OK.
	 */
	private void gotoHomeTrack(Context context) {
		Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_GOTO_HOME_TRACK");
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        getActivity().onBackPressed();
	}
    void onLoadError(VolleyError error) {

    }

    /**
     * Volley's ImageLoader may first call back with a null bitmap when the image is not cached, so
     * only a real bitmap replaces the icon.
     */
    void onImageResponse(ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            headIconView.setImageBitmap(response.getBitmap());
        }
    }

    /**
     * Copies the whole stream into memory in chunks and closes the stream on every path. Returns
     * null if a read fails.
     */
    private byte[] readStream(InputStream inStream) {
        {
            ByteArrayOutputStream outSteam = null;
            try {
                outSteam = new ByteArrayOutputStream();
                // Chunk size only limits how many bytes each read call copies; the output grows to
                // the full stream length.
                byte[] buffer = new byte[1204];
                int len = -1;
                while ((len = inStream.read(buffer)) != -1) {
                    outSteam.write(buffer, 0, len);
                }
                byte[] data = outSteam.toByteArray();
                return data;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * For non-admins, turns the name row into a memo row and makes every other row unclickable
     * with its arrow hidden. For admins it only sets the nickname title; reloadUser is what
     * restores clickability.
     */
    private void updateEditableItems(User user) {
        if (user != null) {
            if (!user.isAdmin()) {
                nameItem.setTitle(R.string.baby_info_name_memo);
                birthdayItem.setClickable(false);
                gradeItem.setClickable(false);
                genderItem.setClickable(false);
                heightItem.setClickable(false);
                weightItem.setClickable(false);
                headIconItem.setClickable(false);
				try {
					headIconItem.setArrowVisable(View.INVISIBLE);
					birthdayItem.setArrowVisable(View.INVISIBLE);
					gradeItem.setArrowVisable(View.INVISIBLE);
					genderItem.setArrowVisable(View.INVISIBLE);
					heightItem.setArrowVisable(View.INVISIBLE);
					weightItem.setArrowVisable(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
            } else {
                nameItem.setTitle(R.string.nickname);
            }
        }
    }

    /**
     * A missing file aborts silently. A failed read is turned into a NullPointerException before
     * any dialog is shown. The new icon is shown only after the upload succeeds, by decoding the
     * same local file again under the returned url.
     */
    private void uploadHeadPhoto(final String photoPath) {

        FileInputStream inStream = null;
        byte[] photoData = null;
        try {
            inStream = new FileInputStream(new File(photoPath));
            photoData = readStream(inStream);
        } catch (FileNotFoundException e) {
            return;
        }
        if (photoData == null) {
            throw new NullPointerException();
        }
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(getString(R.string.uploading_headPhoto));
        // The loading dialog is not cancelable, so the user waits for the reply, whose callback
        // dismisses it first.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        IconUploadRequest request = new IconUploadRequest();
        // The upload request is keyed by the shown user's id under "device_id".
        request.putParam("device_id", user.getId());
        request.setIconData(photoData);

        AsyncRequestTask asyncRequestTask = new AsyncRequestTask();
        // The callback receives this fragment, the loading dialog and the photo path.
        asyncRequestTask.setListener(new HeadPhotoUploadCallback(this, loadingDialog, photoPath));
        asyncRequestTask.execute(request);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A device sync result that comes back OK leaves this screen for the home track.
        if (requestCode == REQ_DEVICE_SYNC) {
            if (resultCode == Activity.RESULT_OK) {
				gotoHomeTrack(activity);
            }
		} else if (requestCode == REQ_BABY_INFO) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Each extra falls back to the current value when it is absent, so a partial
				// result keeps the other fields.
				gender = data.getIntExtra("gender", gender);
				height = data.getFloatExtra("height", height);
				weight = data.getFloatExtra("weight", weight);
				// A gender other than 0 or 1 leaves the row text unchanged.
				if (gender == 0) {
					genderItem.setContent(R.string.gender_0);
				} else if(gender == 1){
					genderItem.setContent(R.string.gender_1);
				}
				// Height and weight print as floats followed by a unit string, for example 120.0
				// then the height unit.
				heightItem.setContent((height + getString(R.string.height_name)));
				weightItem.setContent((weight + getString(R.string.weight_name)));
				// saveUserInfo adds gender, height and weight to the request only when one of them
				// differs from the stored user.
				saveUserInfo();
			}
        } else {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The camera and gallery pick listeners both ask with TAKE_PHOTO; the cropped
                // picture's path is uploaded as the head photo.
                if (requestCode == TAKE_PHOTO) {
                    uploadHeadPhoto(data.getStringExtra("result_photo_path"));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                        }
                    }).start();
                }
            } else {
                // A canceled result or one without data goes to the base fragment. An OK result
                // with any other code is dropped.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Working copies of the profile. bindUser and the edit dialogs set them; saveUserInfo and
     * hasUserChanged read them. grade1 9 with grade2 0 means a custom grade, whose text is in
     * gradeText.
     */
    String gradeText;
    String birthdayText;
    int gender;
    float height;
    float weight;
    int grade1;
    int grade2;

    /**
     * Runs before onCreateView, so user starts as the application's current user and the grade
     * tables exist before any row can be clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseUIActivity) getActivity();
        handler = new Handler();
        user = WatchApplication.getCurrentUser();
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        initGradeOptions();
    }

    String[] gradeLevelNames;
    String[][] gradeSubNames;
    /**
     * Builds five level names and one sub-list per level, index by index. The grade dialog and
     * formatGrade both index gradeSubNames by level, so the two arrays must keep the same length.
     */
    private void initGradeOptions() {
        gradeLevelNames = new String[]{
                activity.getString(R.string.grade1_0),
                activity.getString(R.string.grade1_1),
                activity.getString(R.string.grade1_2),
                activity.getString(R.string.grade1_3),
                activity.getString(R.string.grade1_4)
        };

        gradeSubNames = new String[][]{
                new String[0],
                {activity.getString(R.string.grade2_1_0), activity.getString(R.string.grade2_1_1),
                        activity.getString(R.string.grade2_1_2)},
                new String[0],
                {activity.getString(R.string.grade2_3_0), activity.getString(R.string.grade2_3_1),
                        activity.getString(R.string.grade2_3_2), activity.getString(R.string.grade2_3_3),
                        activity.getString(R.string.grade2_3_4), activity.getString(R.string.grade2_3_5)},
                new String[0]
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept for inflating the photo-pick dialog later.
        layoutInflater = inflater;

        // Without arguments, the user from onCreate stays. With arguments, an empty uid means the
        // current user; any other uid means a database lookup.
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            if(TextUtils.isEmpty(uid)) {
				user = WatchApplication.getCurrentUser();
            }  else {
                user = findUser(uid);
            }
            // An unknown user triggers an ACTION_NOUSER broadcast, closes the activity and returns
            // no view, so onViewCreated never runs and the receiver is never registered.
            if(user == null) {
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NOUSER");
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                activity.finish();
                return null;
            }
        }

        registerReceivers();
        return inflater.inflate(R.layout.layout_user_basic_info, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped in a catch, which also covers the early return in
            // onCreateView that skips registration.
            activity.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Captures the device order before sending, so the reply can be compared with the state at
     * send time. If the server's order differs, the user is reloaded from the database, not taken
     * from the reply.
     */
    private void fetchDeviceOrder() {
        String id = user.getId();
        final int currentOrder = user.getDeviceOrder();

        DeviceQueryRequest request = new DeviceQueryRequest();
        request.putParam("device_id", id);
        AsyncRequestTask task = new AsyncRequestTask();
        task.setListener(new BaseCallback(activity) {
            @Override
            protected void onRequestSuccess(BaseResponse response) {
                User fetchUser = response.getUser();
                // Does nothing if the activity is gone or finishing by the time the reply arrives.
                if(isActivityAlive() && fetchUser != null) {
                    if(currentOrder != fetchUser.getDeviceOrder()) {
                        reloadUser();
                    }
                }
            }
        });
        task.execute(request);
    }

    /*
     * check before call activity.isFinish.
     */
    final boolean isActivityAlive() {
        // True only while the fragment is attached and its activity is not finishing. Network
        // callbacks check this before touching views.
        return getActivity() != null && !getActivity().isFinishing();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_DELETE_USER");
        filter.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
        activity.registerReceiver(actionReceiver, filter);
    }

    /**
     * Non-admins never report a change. Compares grade text, both grade codes and the formatted
     * birthday against the working copies; gender, height, weight and name are not checked.
     */
    private boolean hasUserChanged() {
        if (user == null || !user.isAdmin()) {
            return false;
        }
        if (!user.getGrade_s().equals(gradeText) || user.getGrade1() != grade1
                || user.getGrade2() != grade2
                || !CommonUtils.formatDate(user.getBirthday().getTime())
                .equals(birthdayText)) {
            return true;
        }
        return false;
    }

    final void openBabyInfo() {
    	// The current gender, height and weight go to the baby info screen, which is started from
    	// the host activity under REQ_BABY_INFO. The returned extras are handled in
    	// onActivityResult.
    	Intent intent = new Intent(activity, BabyInfoActivity.class);
    	intent.putExtra("gender", gender);
    	intent.putExtra("height", height);
    	intent.putExtra("weight", weight);
		activity.startActivityForResult(intent, REQ_BABY_INFO);
		ActivityTransitionUtil.overrideTransition(
				activity,
				R.anim.push_left_acc,
				0);
	}

    final int getNameHintRes() {
        return user.isAdmin() ? R.string.make_name_hint : R.string.baby_info_name_memo_hint;
    }

    final int getNameTitleRes() {
        return user.isAdmin() ? R.string.make_name_title : R.string.baby_info_name_memo;
    }

    final int getNameErrorRes() {
        return user.isAdmin() ? R.string.set_name_dlg_error : R.string.set_name_memo_dlg_error;
    }

    /**
     * For non-admins, a changed memo is marked as edited, written to the database, copied to the
     * application's current user when it has the same id, and announced. For admins, a changed
     * name goes through saveUserInfo, which sends nameMemo as the name.
     */
    final void saveNameMemo() {
        if (!user.isAdmin()) {
            if (!nameMemo.equals(user.getNameMemo())) {
                user.setHasEdit(true);
                user.setNameMemo(nameMemo);

                nameItem.setContent(nameMemo);

                // Update User to db:
                CommonUtils.saveUser(activity.getDbHelper(), user, null);

                // Keeps the application's current user object in step when this screen edits that
                // same user.
                if(WatchApplication.getCurrentUser().getId().equals(user.getId())) {
                    WatchApplication.setCurrentUser(user);
                }
                notifyUserChanged();
            }
        } else {
            if (!nameMemo.equals(user.getName())) {
                saveUserInfo();
            }
        }
    }

    /**
     * Both buttons receive the fragment and the dialog.
     */
    final void showPhotoPickDialog() {
        final TitlePopupDialog dialog = new TitlePopupDialog(activity);
        View dialogView = layoutInflater.inflate(R.layout.dialog_pick_photo, null);
        TextView btnTakePhoto = (TextView) dialogView.findViewById(R.id.take_photo);
        TextView btnPickPhoto = (TextView) dialogView.findViewById(R.id.pick_photo);
        btnTakePhoto.setOnClickListener(new CameraPickClickListener(this, dialog));
        btnPickPhoto.setOnClickListener(new GalleryPickClickListener(this, dialog));

        dialog.setTitle(R.string.tack_photo_title);
        dialog.setCustomView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void saveIfAdminChanged() {
        // Public entry for the host to send pending admin edits. hasUserChanged already returns
        // false for non-admins.
        if(hasUserChanged() && user.isAdmin()) {
            saveUserInfo();
        }
    }

    /**
     * Syncs the user through UserSyncHelper only when UserStateUtils says a sync is needed. It
     * then sends a global refresh broadcast, even when user is null.
     */
    final void notifyUserChanged() {
        if (user != null) {
            if(UserStateUtils.needsSync(user)) {
                new UserSyncHelper(activity, handler).sync(user);
            }
        }
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
        activity.sendBroadcast(intent);
    }

    /**
     * Creates the shared dialog once and shows it only if it is hidden, so repeated saves do not
     * stack dialogs. Any exception is ignored.
     */
    private void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage(activity.getString(R.string.loading));
                loadingDialog.setCancelable(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes birthday and grade text from the rows and the codes, name and body values from the
     * fields. A request is sent only when it reports changes.
     */
    final void saveUserInfo() {
        // Assigning birthdayText and gradeText here makes hasUserChanged compare against the
        // values just sent.
        final String birthday = birthdayText = birthdayItem.getContent();
        gradeText = gradeItem.getContent();

        // 尝试上传数据，成功后再更新本地,保存到数据库
        final DeviceModifyRequest request = new DeviceModifyRequest(user);
        request.setName(nameMemo);
        request.setDob(birthday);
        request.setGradeS(gradeText);
        request.setGrade1(grade1);
        request.setGrade2(grade2);
        // Gender, height and weight are sent together when any one differs. For example, if only
        // weight changes from 20.0 to 21.5, all three are still sent.
        if (user.getGender() != gender ||
        		user.getHeight() != height ||
        		user.getWeight() != weight) {
	        request.setGender(gender);
	        request.setHeight(height);
	        request.setWeight(weight);
        }
        
        
        if (request.hasChanges()) {
            // 如果数据修改，则显示loading，然后上传
            showLoading();
            final AsyncRequestTask asyncRequestTask = new AsyncRequestTask();
            // The edited fields are applied to the stored user only after the server accepts them.
            asyncRequestTask.setListener(new UserInfoSaveCallback(this, request));
            asyncRequestTask.execute(request);
        }
    }

    /**
     * Re-reads the user by id. A query that throws keeps the old object; a query that finds
     * nothing sets user to null and leaves every row unchanged. Otherwise the admin flag sets the
     * title, clickability and arrows of the editable rows.
     */
    protected void reloadUser() {
        try {
            user = (User) activity.getDbHelper().getUserDao().queryBuilder().where()
                    .eq("id", user.getId()).queryForFirst();
        } catch (Exception e) {

        }
        if (user != null) {
            if (user.isAdmin()) {
                nameItem.setTitle(R.string.nickname);
                birthdayItem.setClickable(true);
                gradeItem.setClickable(true);
                genderItem.setClickable(true);
                heightItem.setClickable(true);
                weightItem.setClickable(true);
                headIconItem.setClickable(true);
				try {
					birthdayItem.setArrowVisable(View.VISIBLE);
					gradeItem.setArrowVisable(View.VISIBLE);
					genderItem.setArrowVisable(View.VISIBLE);
					heightItem.setArrowVisable(View.VISIBLE);
					weightItem.setArrowVisable(View.VISIBLE);
				} catch (Exception e) {
				    e.printStackTrace();
				}
            } else {
                nameItem.setTitle(R.string.baby_info_name_memo);
                birthdayItem.setClickable(false);
                gradeItem.setClickable(false);
                genderItem.setClickable(false);
                heightItem.setClickable(false);
                weightItem.setClickable(false);
                headIconItem.setClickable(false);
				try {
					birthdayItem.setArrowVisable(View.INVISIBLE);
					gradeItem.setArrowVisable(View.INVISIBLE);
					genderItem.setArrowVisable(View.INVISIBLE);
					heightItem.setArrowVisable(View.INVISIBLE);
					weightItem.setArrowVisable(View.INVISIBLE);
				} catch (Exception e) {
				    e.printStackTrace();
				}
            }
        }
    }

    /**
     * Dismisses only the shared save dialog, not the upload dialog. Any exception is swallowed.
     */
    final void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the user into the working fields and rows, then loads the icon. This happens only
     * while the activity is alive; updateEditableItems runs outside that guard.
     */
    public void bindUser(User user) {
        if(user != null && isActivityAlive()) {
            nameMemo = (String) user.getNameMemo();
            nameItem.setContent(nameMemo);

            grade1 = user.getGrade1();
            // A stored sub-grade of 100 is shown and saved as 0. For example, grade1 3 with grade2
            // 100 formats as level 3 with its first sub-level.
            grade2 = user.getGrade2() == 100 ? 0 : user.getGrade2();
            gradeText = (String) user.getGrade_s();
            birthdayText = CommonUtils.formatDate(user.getBirthday().getTime());
            birthdayItem.setContent(birthdayText);
            gender = user.getGender();
            height = user.getHeight();
            weight = user.getWeight();

            // For custom grade 9/0, shows the stored free text if there is any. Otherwise it shows
            // the level name with an empty sub-name.
            if(grade1 == 9 && grade2 == 0) {
                if(!TextUtils.isEmpty(user.getGrade_s())) {
                    gradeItem.setContent(user.getGrade_s());
                } else {
                    gradeItem.setContent(formatGrade(grade1, grade2));
                }
            } else {
                gradeItem.setContent(formatGrade(grade1, grade2));
            }

            if (gender == 0) {
                genderItem.setContent(R.string.gender_0);
            } else if (gender == 1) {
                genderItem.setContent(R.string.gender_1);
            }
            heightItem.setContent((height + getString(R.string.height_name)));
            weightItem.setContent((weight + getString(R.string.weight_name)));

            // 设置头像
            CommonUtils.loadHeadIcon(activity, user, headIconView, new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onLoadError(error);
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    onImageResponse(response, isImmediate);
                }
            });
        }
		// 使能禁用
		updateEditableItems(user);
    }

    /**
     * Prefills the current grade text, fully selected, so typing replaces it.
     */
    final void showCustomGradeDialog() {
        String grade = gradeItem.getContent();

        final EditText input = new EditTextView(activity);
        input.setHint(R.string.set_custom_grade_hint);
        input.setText(grade);

        Selection.setSelection(input.getText(), 0, input.getText().length());
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        final TitlePopupDialog dialog = new TitlePopupDialog(activity);
        dialog.setTitle(activity.getString(R.string.set_custom_grade_title));
        dialog.setContentView(input);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested 750 ms after the dialog shows.
                input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(input, 0);
                    }
                }, 750);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager inputManager =
                        (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });

        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, R.style.button_default);

        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断不合法
                String input_string = input.getText().toString().replaceAll(" ", "");
                if (!input_string.equals("")) {
                    char[] chars = input_string.toCharArray();
                    boolean onlySpace = true;
                    for (char ch : chars) {
                        // full standard space=12288.
                        if (ch != 12288) {
                            onlySpace = false;
                            break;
                        }
                    }
                    if (onlySpace) {
                        Toast.makeText(activity, R.string.set_custom_grade_dialog_onlyspace_toast,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String birthday = gradeItem.getContent();
                        // Saves only when the trimmed input differs from the row text; if the row
                        // text is null, any non-blank input is saved. The dialog closes either
                        // way.
                        if (!(birthday == null ? (input.getText().toString().trim().length() > 0)
                                : !birthday.equals(input.getText().toString().trim()))) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            // 自定义年级
                            grade1 = 9;
                            grade2 = 0;
                            // The row keeps the untrimmed input. saveUserInfo then sends that row
                            // text as gradeText, with codes 9 and 0.
                            gradeItem.setContent(input.getText().toString());
                            saveUserInfo();
                        }
                    }
                } else {
                    Toast.makeText(activity, R.string.enter_hint, Toast.LENGTH_SHORT).show();
                }
            }
        }, R.style.button_default);

        dialog.show();
    }

    /**
     * Also stores both codes in the fields, so calling it changes what saveUserInfo sends. Code 9
     * maps to index 4, and a sub-grade past the level's list gives an empty name: (1, 2) gives
     * level 1 with its third sub-name, while (2, 5) gives level 2 with an empty one.
     */
    String formatGrade(int grade1, int grade2) {
        this.grade1 = grade1;
        this.grade2 = grade2;

        // grade1 must be 0 to 4 or 9; any other value indexes past the tables.
        String grade1Name = gradeLevelNames[grade1 == 9 ? 4 : grade1];
        String grade2Name = gradeSubNames[grade1 == 9 ? 4 : grade1].length > grade2 ?
            gradeSubNames[grade1 == 9 ? 4 : grade1][grade2] : "";
        return String.format(activity.getString(R.string.grade_format), grade1Name, grade2Name);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // While enabled is false, the root view consumes every touch.
        View iRootView = v.findViewById(R.id.layout_info);
        iRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return enabled == false;
            }
        });

        headIconItem = (SettingItemView) v.findViewById(R.id.layout_headicon);
        headIconItem.setOnClickListener(headIconClickListener);

        // The right-hand slot is made square at the head icon dimension before the round image
        // view is placed in it.
        ViewGroup.LayoutParams lv = headIconItem.getRightLayout().getLayoutParams();
        lv.width = (int)activity.getResources().getDimensionPixelSize(R.dimen.user_info_head_icon_size);
        lv.height = (int)activity.getResources().getDimensionPixelSize(R.dimen.user_info_head_icon_size);
        headIconView = (RoundedImageView) LayoutInflater.from(activity).inflate(
                R.layout.user_head_icon_round_image, null);
        headIconItem.setRightLayoutView(headIconView);
        headIconItem.getRightLayout().setVisibility(View.VISIBLE);

        nameItem = (SettingItemView) v.findViewById(R.id.layout_name);
        nameItem.setOnClickListener(nameClickListener);

        birthdayItem = (SettingItemView) v.findViewById(R.id.layout_birthday);
        birthdayItem.setOnClickListener(birthdayClickListener);

        genderItem = (SettingItemView) v.findViewById(R.id.layout_gender);
        genderItem.setOnClickListener(genderClickListener);

        heightItem = (SettingItemView) v.findViewById(R.id.layout_height);
        heightItem.setOnClickListener(heightClickListener);

        weightItem = (SettingItemView) v.findViewById(R.id.layout_weight);
        weightItem.setOnClickListener(weightClickListener);

        gradeItem = (SettingItemView) v.findViewById(R.id.layout_grade);
        gradeItem.setOnClickListener(gradeClickListener);

        View scroll_view = v.findViewById(R.id.scroll_view);
        scroll_view.setPadding(0, topPadding, 0, 0);

        // once
        bindUser(user);
        fetchDeviceOrder();
    }

    private View.OnClickListener headIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPhotoPickDialog();
        }
    };

    // 性别、身高、体重的点击事件，打开宝贝信息页面
    private View.OnClickListener genderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBabyInfo();
        }
    };

    private View.OnClickListener heightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBabyInfo();
        }
    };

    private View.OnClickListener weightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBabyInfo();
        }
    };
}
