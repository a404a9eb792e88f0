/*
 * Shows a promotional web page described by a FindImgUrlItem read from the launching intent, with
 * a refresh button and a dropdown menu in the title bar. restartPushService loads and checks the
 * item and sets the title, registerReceiver returns the page URL with the user token, and page
 * callbacks show or hide the right-side buttons. The menu's share row builds a ShareContent and
 * resolves its image through a cache file. The browser row opens the raw target URL. The listener
 * and receiver classes in this package call back into this activity's methods and web fragment.
 */
package com.qihoo360.antilostwatch.ui.activity.find;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.FindImgUrlItem;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DensityHelper;
import com.qihoo360.antilostwatch.manager.Md5Util;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.WebActivity;
import com.qihoo360.antilostwatch.ui.activity.share.ShareContent;
import com.qihoo360.antilostwatch.ui.activity.share.ShareListActivity;
import com.qihoo360.antilostwatch.ui.view.PopupContainer;

import java.io.File;

/**
 * “发现”Tab的活动页面
 */
public class FindWebActivity extends WebActivity {
    /**
     * Read from the intent in restartPushService and null until then; it supplies the URL, title,
     * summary, image and type for the page, the title bar and sharing.
     */
    protected FindImgUrlItem imgUrlItem = null;
    // 标题栏更多选项
    protected ImageView moreButton = null;
    // 标题栏刷新选项
    protected ImageView refreshButton = null;
    // 点击右上导航栏弹出分享，刷新选择
    protected PopupContainer dropdownMenu = null;
    // 用于计算弹出菜单位置
    protected DensityHelper densityHelper = null;
    /**
     * Reloads the page on an action_web_refresh broadcast; registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    /**
     * Shared by both popup rows; it passes the clicked view id to onMenuItemClick.
     */
    protected View.OnClickListener menuClickListener = new MenuItemClickListener(
        this);

    // 初始化控件，计算位置
    final void showMoreMenu() {
        if (dropdownMenu == null) initDropdownMenu();

        // A second tap on the more button closes an open menu instead of reopening it.
        if (dropdownMenu.isShowing()) dropdownMenu.dismiss();
        else {
            // 计算菜单位置
            int[] location = new int[2];
            titleBar.getLocationInWindow(location);
            // Right-aligns the menu under the title bar with a 15dp gap: with the bar at x 0 and
            // 1080px wide, a 400px popup and 15dp as 45px, x = 1080 - 400 - 45 = 635.
            int x = location[0] + titleBar.getMeasuredWidth()
                - dropdownMenu.getPopupWidth() - densityHelper.dpToPx(15.0F);
            int y = location[1] + titleBar.getMeasuredHeight();
            dropdownMenu.showAtLocation(titleBar, 0, x, y);
        }
    }

    // 初始化pop(设置pop的内容并加载到方法里)
    private void initDropdownMenu() {
        // Builds a new popup on each call; its content comes from createPopupView.
        dropdownMenu = new PopupContainer(activity);
        View contentView = createPopupView();
        dropdownMenu.setContentView(contentView);
        dropdownMenu.setOutsideTouchable(true);
        dropdownMenu.setAnimationStyle(R.style.Find_Animation_dropdown);
    }

    // 根据url获取图片
    private Bitmap loadBitmap(String url) {
        // Used only by fillShareImage, for image URLs that are neither cached nor http(s).
        return CommonUtils.getBitmap(this, url);
    }

    // 注册广播接受者
    private void registerRefreshReceiver() {
        // A failed registration is printed and ignored, leaving the page without broadcast
        // refresh.
        try {
            String action = "action_web_refresh";
            IntentFilter filter = new IntentFilter(action);
            activity.registerReceiver(refreshReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 创建链接地址
    private String buildTargetUrl() {
        String url = imgUrlItem.getTargetUrl();
        // Type 2 items keep their URL as given; other types get the token, e.g. "a/p" becomes
        // "a/p?token=T" and "a/p?x=1" becomes "a/p?x=1&token=T".
        if (imgUrlItem.getType() != 2) {
            int pos = url.indexOf("?");
            String token = WatchApplication.getPreferences().getToken();
            if (pos == -1) url += "?token=" + token;
            else url += "&token=" + token;
        }
        return url;
    }

    // 实现更多选项
    private void showMoreButton() {
        // The button and its listener are added once; later calls only make the right area visible
        // again, e.g. after an error or page finish hid it.
        if (moreButton == null) {
            initDropdownMenu();
            moreButton = new ImageView(this);
            // 切割后的图片以原大小显示在中心位置
            moreButton.setScaleType(ImageView.ScaleType.CENTER);
            moreButton.setImageResource(R.drawable.ic_title_more);
            titleBar.addRightView(moreButton, new MoreButtonListener(this));
        }
        titleBar.setRightViewVisibility(View.VISIBLE);
    }

    private void showRefreshButton() {
        if (refreshButton == null) {
            initDropdownMenu();
            refreshButton = new ImageView(this);
            // 切割后图片以原大小显示在中心位置
            refreshButton.setScaleType(ImageView.ScaleType.CENTER);
            refreshButton.setImageResource(R.drawable.ic_refresh);
        }
        // Unlike showMoreButton, addRightView runs on every call, while the ImageView itself is
        // reused.
        titleBar.addRightView(refreshButton, new RefreshButtonListener(this));
        titleBar.setRightViewVisibility(View.VISIBLE);
    }

    /**
     * Returns the tokenized page URL, or an empty string when no item has been read.
     */
    @Override
    protected String registerReceiver() {
        // 向前端推广活动网页提供token
        String url = imgUrlItem != null ? buildTargetUrl() : "";
        return url;
    }

    @Override
    public void onProgress(WebView webView, int progress) {
        super.onProgress(webView, progress);
        // 获取标题栏右侧布局并显示更多，选项
        if (progress > 50) {
            if (!titleBar.getRightLayout().isShown()
                && CommonUtils.isMenuAvailable(activity)) {
                showMoreButton();
            }
        }
    }

    // 当有错误发生的时候，隐藏更多选择按钮
    @Override
    public void onReceivedError(
        WebView view,
        int errorCode,
        String description,
        String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The views are hidden, not removed, so showMoreButton can make them visible again.
        titleBar.setRightViewVisibility(View.INVISIBLE);
    }

    // 加载网页结束后执行的操作
    @Override
    public void onPageFinished(WebView view, String url, int progress) {
        super.onPageFinished(view, url, progress);
        // 状态为0时显示更多按钮，否则隐藏
        if (progress == 0) showMoreButton();
        else titleBar.setRightViewVisibility(View.INVISIBLE);
    }

    // 分享内容的图片
    protected void fillShareImage(ShareContent shareContent) {
        String imgUrl = imgUrlItem.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // The cache file is named by the MD5 of the image URL inside a bitmap folder of the
            // external cache, so each URL maps to one file.
            File bitmapFile = new File(
                WatchApplication.appContext.getExternalCacheDir(), "bitmap/"
                    + Md5Util.md5(imgUrl));
            // A cached copy takes priority over the remote URL.
            if (bitmapFile.exists()) {
                shareContent.setImageUrl(bitmapFile.getAbsolutePath());
            }
            else if (imgUrl.startsWith("http://")
                || imgUrl.startsWith("https://")) {
                shareContent.setImageUrl(imgUrl);
            }
            else {
                // Other sources are decoded by loadBitmap and saved as JPEG at the cache path; the
                // folder is created first so the save has somewhere to write.
                if (bitmapFile.getParentFile() != null
                    && !bitmapFile.getParentFile().exists()) {
                    bitmapFile.getParentFile().mkdirs();
                }
                // 读取图片
                Bitmap bitmap = loadBitmap(imgUrl);
                if (bitmap != null) {
                    BitmapUtils.saveBitmapAsJpeg(
                        bitmap,
                        getApplicationContext(),
                        bitmapFile.getAbsolutePath());
                }
                shareContent.setImageUrl(bitmapFile.getAbsolutePath());
            }
        }
        else {
            // With no image URL, the share gets an empty image and a drawable id passed through
            // setType.
            shareContent.setImageUrl("");
            shareContent.setType(R.drawable.share_child_care_default);
        }
    }

    // 给出MoreMenuItem响应事件
    protected void onMenuItemClick(int id) {
        // The popup is closed before its action starts; ids other than the two rows are ignored.
        switch (id) {
            case R.id.layout_share:
                dropdownMenu.dismiss();
                shareContent();
                break;
            case R.id.layout_system_browser:
                dropdownMenu.dismiss();
                openInSystemBrowser();
                break;
        }
    }

    // 读取传入的活动项，无效时关闭页面
    @Override
    protected void restartPushService() {
        imgUrlItem = (FindImgUrlItem) getIntent().getSerializableExtra(
            "intent_img_url_item_key");
        // A missing item or empty target URL finishes the activity instead of setting a title.
        if (imgUrlItem == null || TextUtils.isEmpty(imgUrlItem.getTargetUrl())) {
            finish();
        }
        else {
            // 设置标题内容
            setTitleFromIntent();
        }
    }

    // 判断时候进行刷新
    @Override
    protected boolean isRefreshEnabled() {
        // False when no item was read; otherwise the item's close-window flag decides.
        return imgUrlItem != null ? imgUrlItem.isCloseWindowFlag() : false;
    }

    // 创建Web页面，然后注册广播，显示刷新按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        densityHelper = new DensityHelper(getApplicationContext());
        registerRefreshReceiver();
        showRefreshButton();
    }

    // 注销接收者
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregister errors, such as after a failed registration, are swallowed.
            activity.unregisterReceiver(refreshReceiver);
        }
        catch (Exception e) {}
    }

    // 更新活动页面标题内容
    protected void setTitleFromIntent() {
        String titleString = getIntent().getStringExtra("title");
        // A title extra takes priority; otherwise the item type picks a string, and types other
        // than 1 and 2 set no title here.
        if (!TextUtils.isEmpty(titleString)) {
            setTitleText(titleString);
        }
        else {
            switch (imgUrlItem.getType()) {
                case 1://热门活动
                    setTitleText(R.string.hot_activity);
                    break;
                case 2://小小辅导老师
                    setTitleText(R.string.child_care_title);
                    break;
            }
        }
    }

    // 分享内容
    protected void shareContent() {
        ShareContent shareContent = buildShareContent();
        ShareListActivity.start(activity, shareContent);
    }

    // 构建分享内容
    protected ShareContent buildShareContent() {
        ShareContent shareContent = new ShareContent();
        shareContent.setContent(getString(R.string.app_name));
        shareContent.setContent(imgUrlItem.getTitle());
        shareContent.setTitle(imgUrlItem.getSummary());
        // Shares the plain target URL, without the token that buildTargetUrl adds.
        shareContent.setUrl(imgUrlItem.getTargetUrl());
        fillShareImage(shareContent);
        return shareContent;
    }

    // 给pop标题设置布局，内容
    protected View createPopupView() {
        int layoutId = getPopupLayoutId();
        // The layout from getPopupLayoutId must contain both row ids, because the listeners are
        // attached without null checks.
        View contentView = layoutInflater.inflate(layoutId, null);
        // 分享事件
        View shareLayout = contentView
            .findViewById(R.id.layout_share);
        shareLayout.setOnClickListener(menuClickListener);
        // 用系统浏览器打开
        View browserLayout = contentView
            .findViewById(R.id.layout_system_browser);
        browserLayout.setOnClickListener(menuClickListener);
        return contentView;
    }

    // 获取pop布局id
    protected int getPopupLayoutId() {
        return R.layout.web_view_popupwindow;
    }

    // 获取网页地址
    protected String getTargetUrl() {
        return imgUrlItem.getTargetUrl();
    }

    // 调用系统浏览器
    protected void openInSystemBrowser() {
        try {
            // Any failure, such as no app handling the VIEW intent, shows a toast instead of
            // propagating.
            String strUri = getTargetUrl();
            Uri uri = Uri.parse(strUri);
            Intent it = new Intent();
            it.setAction("android.intent.action.VIEW");
            it.setData(uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }
        catch (Exception e) {
            ToastUtil.showToastById(
                activity,
                R.string.open_browser_error_text);
        }
    }
}
