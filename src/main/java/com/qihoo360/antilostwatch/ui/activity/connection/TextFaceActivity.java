/*
 * Screen for composing a text face: the user types a short message, picks one of two display
 * models and sends it from the title bar. The send button and both model images share one
 * SendTextClickListener, and SingleLineWatcher watches the text field. updateMessageInfo and
 * updateModelSelection redraw the character counter and the model highlight from messageText and
 * selectedModel. FaceItemClickListener opens this screen with request code 1001.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

/**
 * 表情界面中的文字表情
 */
public class TextFaceActivity extends ScrollerBaseUIActivity {
    int selectedModel = 1;//1 or 2;
    Context context;
    TextView sendButton;
    private TextView messageInfo;
    EditText messageText;
    private View model1Bg;
    ImageView model1;
    private ImageView model1Flag;
    private View model2Bg;
    ImageView model2;
    private ImageView model2Flag;

    InputMethodManager inputMethodManager;

    /**
     * Shows how many of 12 characters remain: after typing five characters, 12 - 5 = 7. Past 12
     * characters the count goes negative. The formatted string resource is parsed as HTML.
     */
    final void updateMessageInfo() {
        int len = messageText.getText().toString().length();
        int left = 12 - len;
        messageInfo.setText(Html.fromHtml(context.getString(R.string.message_text_msg_input_info, left)));
    }

    /**
     * Any value other than 2 highlights model 1, so the default of 1 gives model 1 the translucent
     * background and the checked flag.
     */
    final void updateModelSelection() {
        if (selectedModel == 2) {
            model1Bg.setBackgroundColor(getResources().getColor(R.color.transparent));
            model1Flag.setImageResource(R.drawable.text_face_model_flag_normal);
            model2Bg.setBackgroundColor(getResources().getColor(R.color.translucent));
            model2Flag.setImageResource(R.drawable.text_face_model_flag_checked);
        } else {
            model1Bg.setBackgroundColor(getResources().getColor(R.color.translucent));
            model1Flag.setImageResource(R.drawable.text_face_model_flag_checked);
            model2Bg.setBackgroundColor(getResources().getColor(R.color.transparent));
            model2Flag.setImageResource(R.drawable.text_face_model_flag_normal);
        }
    }

    private View.OnClickListener modelClickListener = new SendTextClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.message_text_msg_title);
        initBackButton();
        //发送按钮
        sendButton = (TextView) layoutInflater.inflate(R.layout.layout_title_bar_button, null);
        sendButton.setText(R.string.send);
        titleBar.setRightView(sendButton, modelClickListener);

        // Must be assigned before updateMessageInfo runs, because that method reads context to
        // format the counter.
        context = this;
        View mainView = layoutInflater.inflate(R.layout.layout_text_face_activity, null);
        addMainView(mainView);
        messageInfo = (TextView) mainView.findViewById(R.id.msg_info);
        messageText = (EditText) mainView.findViewById(R.id.msg_text);
        messageText.addTextChangedListener(new SingleLineWatcher(this));

        model1Bg = mainView.findViewById(R.id.model_1_bg);
        model1Flag = (ImageView) mainView.findViewById(R.id.model_1_flag);
        model1 = (ImageView) mainView.findViewById(R.id.model_1);
        model1.setOnClickListener(modelClickListener);

        model2Bg = mainView.findViewById(R.id.model_2_bg);
        model2Flag = (ImageView) mainView.findViewById(R.id.model_2_flag);
        model2 = (ImageView) mainView.findViewById(R.id.model_2);
        model2.setOnClickListener(modelClickListener);

        // Draws the initial highlight and counter before any click or text change.
        updateModelSelection();
        updateMessageInfo();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard task runs 100 ms later on the main thread. inputMethodManager is fetched
        // before the task is posted.
        new Handler().postDelayed(new ShowKeyboardTask(this), 100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
