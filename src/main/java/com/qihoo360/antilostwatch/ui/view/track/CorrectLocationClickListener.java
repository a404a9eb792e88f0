/*
 * Click handler that passes the fragment's current track to openCorrectLocation and then hides the
 * fragment, so the track is handed on before hide runs.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.view.View;

class CorrectLocationClickListener implements View.OnClickListener {
    final CorrectLocationFragment fragment;

    CorrectLocationClickListener(CorrectLocationFragment correctLocationFragment) {
        this.fragment = correctLocationFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openCorrectLocation(fragment.track);
        fragment.hide();
    }
}
