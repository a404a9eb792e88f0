/*
 * Scrolling screen that inflates the kid-issue list layout and puts an issue action in the title
 * bar; taps on that action go to MyIssueSearchClickListener, which receives this activity.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

public class KidMYIssueListActivity extends ScrollerBaseUIActivity {

    private TextView issueTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
        initIssueButton();

        setTitleText(R.string.kid_my_issue);

        final View content = layoutInflater.inflate(R.layout.layout_kid_my_issue_list, null);
        addMainView(content);
    }

    public void initIssueButton() {
        // The text view is inflated without a parent, because setRightView places it in the title
        // bar together with its click listener.
        issueTextView = (TextView) layoutInflater.inflate(R.layout.layout_titlebar_right_textview, null);
        issueTextView.setText(R.string.kid_issue);

        final MyIssueSearchClickListener listener = new MyIssueSearchClickListener(this);
        titleBar.setRightView(issueTextView, listener);
    }

}
