/*
 * Submit button handler that calls savePhone, the same path the Done key on the new-phone field
 * takes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.view.View;

class ChangeSimCardSubmitListener implements View.OnClickListener
{
    final ChangeSimCardFragment fragment;

    ChangeSimCardSubmitListener(ChangeSimCardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.savePhone();
    }
}
