/*
 * Screen for picking a contact icon from seven relationship pictures. The constructor fills two
 * parallel arrays of drawable and label resources, and onCreate reads the current icon id from the
 * intent. setupIconList turns each array position into an IconItem, checked when its id matches,
 * then hands the list to IconListAdapter and IconItemClickListener.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

import java.util.ArrayList;
import java.util.List;

public class WatchContactIconActivity extends ScrollerBaseUIActivity {
    final int[] iconResIds;
    private ListView iconList;
    private IconListAdapter iconAdapter;
    int selectedIcon;
    /**
     * Id received from the intent; selectedIcon starts equal to it and is the value compared in
     * setupIconList.
     */
    int initialIcon;
    List iconItems;
    private final int[] iconNameIds;

    public WatchContactIconActivity() {
        super();
        // Both arrays must keep the same length and order, because setupIconList reads them by the
        // same index.
        int[] icons = new int[7];
        icons[0] = R.drawable.relationship_type_1;
        icons[1] = R.drawable.relationship_type_2;
        icons[2] = R.drawable.relationship_type_3;
        icons[3] = R.drawable.relationship_type_4;
        icons[4] = R.drawable.relationship_type_5;
        icons[5] = R.drawable.relationship_type_6;
        icons[6] = R.drawable.relationship_type_0;
        this.iconResIds = icons;
        int[] names = new int[7];
        names[0] = R.string.watch_contact_icon_name_1;
        names[1] = R.string.watch_contact_icon_name_2;
        names[2] = R.string.watch_contact_icon_name_3;
        names[3] = R.string.watch_contact_icon_name_4;
        names[4] = R.string.watch_contact_icon_name_5;
        names[5] = R.string.watch_contact_icon_name_6;
        names[6] = R.string.watch_contact_icon_name_0;
        this.iconNameIds = names;
    }

    private void setupIconList(View mainView) {
        this.iconItems = new ArrayList();
        int index;
        for (index = 0; index < this.iconResIds.length; ++index) {
            IconItem item = new IconItem(this);
            item.iconRes = this.iconResIds[index];
            item.label = this.iconNameIds[index];
            // Icon ids start at 1; the last entry stands for id 0
            boolean checked = this.selectedIcon == (index + 1) % this.iconResIds.length ? true : false;
            item.checked = checked;
            this.iconItems.add(item);
        }

        this.iconList = ((ListView) mainView.findViewById(R.id.item_list));
        this.iconAdapter = new IconListAdapter(this);
        this.iconList.setAdapter(this.iconAdapter);
        this.iconList.setOnItemClickListener(new IconItemClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initialIcon = this.getIntent().getIntExtra("icon", 0);
        // Set before setupIconList runs, which reads it to choose the checked row.
        this.selectedIcon = this.initialIcon;
        this.setTitleText(R.string.watch_contact_icon_title);
        this.initTitleBar();
        View mainView = this.inflater.inflate(R.layout.layout_watch_contact_icon, null);
        this.addMainView(mainView);
        this.setupIconList(mainView);
    }
}
