/*
 * Countdown callback that paints a TextView's text blue while hiding a shrinking tail: each tick
 * makes the last current characters transparent, and stop or completion turns the whole text blue.
 * The text is read back from the view on every call, and toString drops the spans, so each call
 * recolours plain characters.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

class TextAnimator implements CountdownCallback {
    final TrackViewFullLevelFragment fragment;
    final TextView t;

    TextAnimator(TrackViewFullLevelFragment trackViewFullLevelFragment, TextView textView) {
        this.fragment = trackViewFullLevelFragment;
        t = textView;
    }

    @Override
    public void onStop() {
        // A null view makes every callback a no-op.
        if (t != null) {
            SpannableStringBuilder ssb;
            String text = t.getText().toString();
            // substring(0, length) is the whole text, so all of it turns blue.
            String CountString = text.substring(0, text.length());
            ssb = CommonUtils.colorText(fragment.activity, CountString, false,
                    R.color.blue, false, "");
            t.setText(ssb);
        }

    }

    @Override
    public void onTick(int current) {
        if (t != null) {
            SpannableStringBuilder ssb;
            String text = t.getText().toString();
            // For text "12345" and current 2, "123" is blue and "45" transparent. With current 0
            // the whole text is blue and no tail is appended.
            String CountString = text.substring(0, text.length() - current);
            ssb = CommonUtils.colorText(fragment.activity, CountString, false, R.color.blue,
                    false, "");
            if (current != 0) {
                String closeCountString = text.substring(
                        text.length() - current, text.length());
                SpannableStringBuilder openssb = CommonUtils.colorText(fragment.activity,
                        closeCountString, false, R.color.transparent, false, "");
                t.setText(ssb.append(openssb));
            } else {
                t.setText(ssb);
            }
        }
    }

    @Override
    public void onComplete(boolean succ) {
        if (t != null) {
            SpannableStringBuilder ssb;
            String text = t.getText().toString();
            String CountString = text.substring(0, text.length());
            ssb = CommonUtils.colorText(fragment.activity, CountString, false,
                    R.color.blue, false, "");
            t.setText(ssb);
        }

    }
}
