/*
 * Countdown callback that reveals the text of a text view from left to right. On each tick the
 * last time characters are painted transparent and the rest blue, so more of the text shows as
 * time falls toward 0; on stop and on completion the whole text is painted blue. The text is read
 * back from the view each time, so its characters must stay the same while the countdown runs.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.track.CountdownCallback;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class TextTrackListener implements CountdownCallback {
    final ToolsBarView toolsBar;
    final TextView textView;

    TextTrackListener(ToolsBarView target, TextView textView0) {
        toolsBar = target;
        textView = textView0;
    }

    @Override
    public void onStop() {
        if (textView != null) {
            String textString = textView.getText().toString();
            SpannableStringBuilder text = CommonUtils.buildSpannable(toolsBar.context,
                    textString.substring(0, textString.length()), false, R.color.blue, false, "");
            textView.setText(text);
        }
    }

    @Override
    public void onTick(int time) {
        if (textView != null) {
            String textString = textView.getText().toString();
            // time must lie between 0 and the text length, or substring throws. Example: "hello"
            // with time 3 paints "he" blue and "llo" transparent.
            SpannableStringBuilder text1 = CommonUtils.buildSpannable(toolsBar.context,
                    textString.substring(0, textString.length() - time), false, R.color.blue, false, "");
            SpannableStringBuilder text2;
            // At time 0 the trailing part would be empty, so only the blue part is set.
            if (time != 0) {
                text2 = CommonUtils.buildSpannable(toolsBar.context,
                        textString.substring(textString.length() - time, textString.length()), false,
                        R.color.transparent, false, "");
                text1.append(text2);
                textView.setText(text1);
            } else {
                textView.setText(text1);
            }
        }

    }

    @Override
    public void onComplete(boolean cancel) {
        if (textView != null) {
            String textString = textView.getText().toString();
            SpannableStringBuilder text = CommonUtils.buildSpannable(toolsBar.context,
                    textString.substring(0, textString.length()), false, R.color.blue, false, "");
            textView.setText(text);
        }
    }

}
