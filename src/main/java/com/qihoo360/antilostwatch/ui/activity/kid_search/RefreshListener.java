package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.qihoo360.antilostwatch.supports.PTR.lib.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
    final KidSearchMYFragment fragment;

    RefreshListener(KidSearchMYFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // When a request is already running, the pull spinner is stopped at once instead of being
        // left spinning.
        if (!fragment.requestPage(2, 20)) {
            fragment.refreshList.onRefreshComplete();
        }
    }
}
