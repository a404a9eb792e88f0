/*
 * Keyboard action handler in which the Done action on the new-phone field submits the number
 * through savePhone. Done from any field is consumed.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChangeSimCardEditorActionListener implements TextView.OnEditorActionListener
{
    final ChangeSimCardFragment fragment;

    ChangeSimCardEditorActionListener(ChangeSimCardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            if (v == fragment.newPhoneInput)
            {
                fragment.savePhone();
            }

            handled = true;
        }

        // Returning false for other actions lets the system apply its default handling, such as
        // moving focus on Next.
        return handled;
    }
}
