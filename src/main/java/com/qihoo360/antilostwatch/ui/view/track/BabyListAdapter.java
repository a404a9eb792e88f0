/*
 * Feeds a list of User rows to a list view inside the owning pop window, one row per user with a
 * head icon, a name and an unread dot. getView reuses rows through a BabyViewHolder kept in each
 * row's tag. It highlights the app's current user, and it reads the pop window's screenX and
 * attach listener to place the row and load the icon. The adapter owns its user list, and setUsers
 * replaces that list as a whole.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class BabyListAdapter extends BaseAdapter {

  final TrackSelectBabyPopWindow popWindow;
  // ====================Fields====================//
  private Context context = null;
  /**
   * Raw list of User objects; getUser casts each entry back, so only User instances may be added.
   */
  private ArrayList users = new ArrayList();
  private LayoutInflater inflater = null;

  /**
   * BabyListAdapter构造方法
   */
  public BabyListAdapter(TrackSelectBabyPopWindow popWindow, Context context) {
    super();

    this.popWindow = popWindow;

    this.context = context;

    inflater = LayoutInflater.from(this.context);
  }

  /**
   * 设置内容视图的左边距
   */
  private void applyLeftMargin(BabyViewHolder holder) {
    if (popWindow.screenX > 0) {
      // Only a positive screenX changes the margin, so a recycled row otherwise keeps the margin
      // it last had. The cast below needs content_view to sit in a LinearLayout, or it throws
      // ClassCastException.
      ViewGroup.LayoutParams params = holder.contentView.getLayoutParams();

      ((LinearLayout.LayoutParams) params).leftMargin = popWindow.screenX;

      holder.contentView.setLayoutParams(params);
    }
  }

  /**
   * 返回指定位置的用户对象
   * 
   * @param position
   * @return User对象
   */
  public User getUser(int position) {
    // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
    return (User) users.get(position);
  }

  /**
   * 更新用户集合
   */
  public void setUsers(List list) {
    // Copies the given entries, so later changes to the caller's list do not reach the adapter.
    users.clear();
    users.addAll(list);
  }

  @Override
  public int getCount() {
    return users.size();
  }

  @Override
  public Object getItem(int position) {
    return getUser(position);
  }

  @Override
  public long getItemId(int id) {
    // The row id is simply the position.
    return id;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parentView) {
    BabyViewHolder holder = null;

    // A null convertView means there is no recycled row, so a new one is inflated and its holder
    // is stored in the tag for later reuse.
    if (convertView == null) {
      holder = new BabyViewHolder();
      convertView = inflater.inflate(R.layout.menu_item, null);

      holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon_view);
      holder.contentView = convertView.findViewById(R.id.content_view);
      holder.nameText = (TextView) convertView.findViewById(R.id.text);
      holder.readPoint = (ImageView) convertView.findViewById(R.id.readPoint);

      convertView.setTag(holder);
    } else {
      holder = (BabyViewHolder) convertView.getTag();
    }

    User user = getUser(position);

    // Requires a non-null current user; its id is compared with each row's id by equals.
    User current = WatchApplication.getCurrentUser();

    // 当前用户突出显示
    if (current.getId().equals(user.getId())) {
      holder.nameText.setTextColor(Color.parseColor("#02aaf3"));
    } else {
      holder.nameText.setTextColor(Color.parseColor("#666666"));
    }

    // 该成员有新消息且不是当前用户时显示小红点，否则隐藏
    if (CacheUtil.isNewMessage(user.getId()) && !current.getId().equals(user.getId())) {
      holder.readPoint.setVisibility(View.VISIBLE);
    } else {
      holder.readPoint.setVisibility(View.INVISIBLE);
    }

    holder.nameText.setText(user.getNameMemo());

    // Colour, dot, name and margin are set again on every call because rows are recycled between
    // users.
    applyLeftMargin(holder);

    CommonUtils.loadHeadIcon(context, user, holder.headIcon, popWindow.windowAttachListener);

    return convertView;
  }
}
