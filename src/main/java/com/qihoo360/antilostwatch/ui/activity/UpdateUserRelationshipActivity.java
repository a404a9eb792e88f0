/*
 * Lets the user choose a relationship label from two preset rows or a custom label shown in a
 * third row, and returns the choice to the caller in the "relationship" result extra. onCreate
 * reads the incoming label, decides which row is selected and whether the third row is visible,
 * and builds a loading dialog. Click and dialog listeners are created with this activity and call
 * back into updateSwitches, showCustomRelationshipDialog and returnRelationship. Back presses and
 * quick swipes both go through unregisterReceiver, which does not set a result itself.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

public class UpdateUserRelationshipActivity extends ScrollerBaseUIActivity {

    /**
     * Rows for the first preset, the second preset and the custom label. The third row stays
     * hidden unless the incoming label matches neither preset.
     */
    View itemLayout0 = null;

    View itemLayout1 = null;

    View itemLayout2 = null;

    private ImageView switchIcon0 = null;

    private ImageView switchIcon1 = null;

    private ImageView switchIcon2 = null;

    private TextView nameText = null;

    private ImageView iconImage = null;

    /**
     * Filled from string resources in onCreate and compared with the incoming extra, so they are
     * null before onCreate runs.
     */
    String label0 = null;

    String label1 = null;

    Button doneButton = null;

    /**
     * Starts as the incoming label and is overwritten by returnRelationship.
     */
    private String relationship = null;

    private LoadingDialog loadingDialog = null;

    InputMethodManager inputMethodManager = null;

    /**
     * A single listener instance is shared by all three rows and the done button.
     */
    private View.OnClickListener clickListener = new UpdateRelationshipClickListener(this);

    /**
     * Dismisses the loading dialog if it is showing, then leaves through the superclass back
     * handling. Calling super here avoids this class's onBackPressed, which calls back into this
     * method.
     */
    void unregisterReceiver() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        label0 = getString(R.string.baby_relationship_0);
        label1 = getString(R.string.baby_relationship_1);

        setHeaderTitle(R.string.baby_relationship_title);
        initBackButton();

        Intent intent = getIntent();
        // A missing extra is null, and equals(null) is false for both presets, so a null label
        // falls into the custom branch with row 2 selected.
        String _relationship = intent.getStringExtra("relationship");
        relationship = _relationship;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View mainView = layoutInflater.inflate(R.layout.layout_update_relationship, null);
        addMainView(mainView);
        itemLayout0 = mainView.findViewById(R.id.item_layout_0);
        itemLayout1 = mainView.findViewById(R.id.item_layout_1);
        itemLayout2 = mainView.findViewById(R.id.item_layout_2);
        itemLayout0.setOnClickListener(clickListener);
        itemLayout1.setOnClickListener(clickListener);
        itemLayout2.setOnClickListener(clickListener);
		switchIcon0 = (ImageView) mainView.findViewById(R.id.item_switch_0);
		switchIcon1 = (ImageView) mainView.findViewById(R.id.item_switch_1);
		switchIcon2 = (ImageView) mainView.findViewById(R.id.item_switch_2);
		nameText = (TextView) mainView.findViewById(R.id.item_name_2);
		iconImage = (ImageView) mainView.findViewById(R.id.item_icon_2);
        // Index of the checked row: 0 and 1 are the presets, and 2 is the custom label.
        int selected = 0;
        if (label0.equals(_relationship)) {
            selected = 0;
            itemLayout2.setVisibility(View.GONE);
        } else if (label1.equals(_relationship)) {
            selected = 1;
            itemLayout2.setVisibility(View.GONE);
        } else {
            // custom relationship: show it in the third item with its matching icon
            selected = 2;
            itemLayout2.setVisibility(View.VISIBLE);
            nameText.setText(getString(R.string.baby_relationship_ex_x, _relationship));
            // The icon is found in two steps: the label is mapped to an index, and that index is
            // mapped to a drawable resource.
            int iconRes = CommonUtils.getRelationshipIndex(activity, _relationship);
            iconRes = CommonUtils.getRelationshipIconRes(iconRes);
            iconImage.setImageResource(iconRes);
        }
        updateSwitches(selected);
        doneButton = (Button) mainView.findViewById(R.id.item_done);
        doneButton.setOnClickListener(clickListener);

        // The dialog cannot be cancelled by the user, so it is dismissed in code, both in
        // unregisterReceiver and in onDestroy.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setTip(activity.getString(R.string.loading));
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a dialog with a text field for a custom label. The show and dismiss listeners get the
     * field, the cancel button gets the dialog, and the OK button gets both. Nothing in this
     * method changes the selection.
     */
    final void showCustomRelationshipDialog() {
        CustomDialog exDialog = new CustomDialog(activity);
        exDialog.setTitle(activity.getString(R.string.baby_relationship_edit_title));
        View bodyView = layoutInflater.inflate(R.layout.dialog_edittext_view, null);
        final EditTextView editTextView = (EditTextView) bodyView.findViewById(R.id.edittext);
        editTextView.setHint(R.string.baby_relationship_edit_hint);
        // LengthFilter truncates typed or pasted text to at most five characters.
        editTextView.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(5)
            });
        exDialog.setContentView(bodyView);
        exDialog.setOnShowListener(new RelationshipEditShowListener(this, editTextView));
        exDialog.setOnDismissListener(new RelationshipEditDismissListener(this, editTextView));
        exDialog.setLeftButton(R.string.cancel, new UpdateRelationshipDismissListener(this, exDialog), R.style.button_default);
        exDialog.setRightButton(R.string.ok, new UpdateRelationshipSaveListener(this, editTextView, exDialog), R.style.button_default);
        exDialog.show();
    }

    /**
     * For 0, 1 or 2, exactly one icon is marked selected; for example, updateSwitches(1) selects
     * only the second icon. Any other value leaves all three icons unchanged.
     */
    void updateSwitches(int selected) {
        if (selected == 0) {
            switchIcon0.setSelected(true);
            switchIcon1.setSelected(false);
            switchIcon2.setSelected(false);
        } else if (selected == 1) {
            switchIcon0.setSelected(false);
            switchIcon1.setSelected(true);
            switchIcon2.setSelected(false);
        } else if (selected == 2) {
            switchIcon0.setSelected(false);
            switchIcon1.setSelected(false);
            switchIcon2.setSelected(true);
        }
    }

    /**
     * Sets RESULT_OK with the label as an extra, then finishes through super.onBackPressed so that
     * this class's back handling is skipped.
     */
    void returnRelationship(String retValue) {
        this.relationship = retValue;

        Intent data = new Intent();
        data.putExtra("relationship", retValue);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * A quick fling leaves at once through unregisterReceiver. A slower swipe is left to the
     * superclass.
     */
    @Override
    public void onSwipeClose(boolean isQuickFling) {
        if (isQuickFling) {
            unregisterReceiver();
        } else {
            super.onSwipeClose(isQuickFling);
        }
    }

    /**
     * Replaces the default back behaviour. Unless returnRelationship already set a result, the
     * caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        unregisterReceiver();
    }
}
