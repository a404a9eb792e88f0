/*
 * Long-press handler that opens the same contact menu a tap would, for the row under the finger.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;

// 长按联系人时弹出菜单
class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final WatchContactFragment fragment;

  ContactItemLongClickListener(WatchContactFragment watchContactFragment) {
      this.fragment = watchContactFragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      if (this.fragment.user == null) {
          // With no user, the press is still reported as handled, even though no menu opens.
          return true;
      }
      // The position is used directly as the index into the fragment's contacts list.
      MemberInfo member = (MemberInfo) this.fragment.contacts.get(position);
      if (member == null) {
          // A null entry returns false, which leaves the long press unconsumed.
          return false;
      }
      this.fragment.showContactMenu(member, position);
      return true;
  }
}
