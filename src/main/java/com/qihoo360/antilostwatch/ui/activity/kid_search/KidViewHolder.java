/*
 * Holds one list row's views so KidSearchAdapter.getView finds them once per inflated row and
 * reuses them when the row is recycled.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class KidViewHolder {

    ImageView photoView = null;
    TextView infoView = null;
    TextView missTimeView = null;
    TextView missLocView = null;
    TextView summaryView = null;

    TextView participantsView = null;

    TextView statusView = null;

    /**
     * The scan, found and share buttons also carry the row's current record as their tag, set on
     * every bind.
     */
    View scanButton = null;
    TextView scanTextView = null;
    ImageView scanIcon = null;

    View okFoundButton = null;
    View shareButton = null;

    ImageView ownerIcon = null;
}
