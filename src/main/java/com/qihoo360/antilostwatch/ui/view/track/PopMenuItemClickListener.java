package com.qihoo360.antilostwatch.ui.view.track;

/**
 * Told which user the baby menu picked; key is the user's id, or "" for a row without a user.
 */
public interface PopMenuItemClickListener {
    void onSelected(String key);
}
