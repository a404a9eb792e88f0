/*
 * Kid-search web page screen built on FindH5WebActivity. It adds a title-bar icon handled by
 * OpenMyIssueListListener, and a publish button that appears only when the page URL contains
 * from=antilostwatch. A KidSearchObservable notification only sets a flag; on the next onResume
 * the flag becomes message 1, delivered 500 ms later to WebActivityMessageHandler.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.ui.activity.web.FindH5WebActivity;

import java.util.Observable;
import java.util.Observer;

public class KidSearchWebActivity extends FindH5WebActivity implements Observer {

    private ImageView publishIcon = null;
    private boolean resumeReload = false;
    private CallbackHandler handler = null;
    private Button publishButton = null;
    /**
     * Both listeners are created with the instance, so they exist before onCreate wires them up.
     */
    private View.OnClickListener clickListener = new OpenSearchIssueListener(this);
    private Handler.Callback handlerCallback = new WebActivityMessageHandler(this);

    /**
     * The empty body means nothing happens here for load errors in place of the superclass
     * handling.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageStarted(WebView view, String title, String url, String lastestUrl) {
        super.onPageStarted(view, title, url, lastestUrl);

        // The check is a plain substring test anywhere in the URL, including the query string.
        if (url.contains("from=antilostwatch"))
            publishButton.setVisibility(View.VISIBLE);
        else publishButton.setVisibility(View.GONE);
    }

    @Override
    protected int unregisterReceiver() {
        return R.layout.layout_web_view_fragment_kid_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which comes first here, since it uses the inherited context
        // and titleBar.
        addPublishButton();

        handler = new CallbackHandler();
        // Message 1, sent from onResume, is handled by WebActivityMessageHandler.
        handler.setCallback(handlerCallback);
        KidSearchObservable.getInstance().addObserver(this);

        publishButton = (Button) findViewById(R.id.kid_publish_btn);
        publishButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.clearCallback();
        KidSearchObservable.release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set by update while another screen was in front; the reload is delayed by 500 ms and the
        // flag is always reset.
        if (resumeReload) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
        resumeReload = false;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof KidSearchObservable) {
            resumeReload = true;
        }
    }

    /**
     * Puts an ImageView on the right of the title bar; its clicks go to OpenMyIssueListListener,
     * not to the publish button's listener.
     */
    public void addPublishButton() {
        publishIcon = new ImageView(context);
        publishIcon.setImageResource(R.drawable.icon_my);
        publishIcon.setScaleType(ImageView.ScaleType.CENTER);

        View.OnClickListener clickHandler = new OpenMyIssueListListener(this);
        titleBar.addRightButton(publishIcon, clickHandler);
    }
}
