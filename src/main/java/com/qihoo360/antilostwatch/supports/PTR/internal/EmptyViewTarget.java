package com.qihoo360.antilostwatch.supports.PTR.internal;

import android.view.View;

/**
 * A pull-to-refresh inner list whose own setEmptyView goes to its owner; this reaches the
 * platform method.
 */
public interface EmptyViewTarget {

    void setEmptyViewInternal(View emptyView);
}
