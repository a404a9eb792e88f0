/*
 * Holds int arrays for custom views together with index constants that pick a position in those
 * arrays. Each constant is an index into the array whose name forms its prefix; for example,
 * ButtonView_textSize is 1, the second ButtonView entry. Adding or moving an entry therefore means
 * renumbering the constants with that prefix. Only RoundedImageView mixes in a platform value,
 * android.R.attr.scaleType.
 */
package com.qihoo360.antilostwatch.resource;

public final class StyleableIds {
	/*
     * int array for ButtonView, [0] for text, [1] for text size, [2] for
     * button type
     */
    public static final int ButtonView_text = 0;
    public static final int ButtonView_textSize = 1;
    public static final int ButtonView_buttonType = 2;
    public static final int[] ButtonView = new int[]{
		2130771969, 
		2130771970, 
		2130771972
	};
    
    
    public static final int ExpandablePanel_expand_handle = 0;
    public static final int ExpandablePanel_expand_content = 1;
    public static final int ExpandablePanel_expand_collapsedHeight = 2;
    public static final int ExpandablePanel_expand_animationDuration = 3;
    public static final int ExpandablePanel_expand = 4;
    /**
     * Five entries for indices 0 through 4, with ExpandablePanel_expand last at 4.
     */
    public static final int[] ExpandablePanel = new int[]{
		2130771985,
		2130771986,
		2130771987,
		2130771988,
		2130771989
	};
    
    
    public static final int PullToRefresh_adapterViewBackground = 0;
    
    public static final int PullToRefresh_headerBackground = 1;
    
    public static final int PullToRefresh_headerTextColor = 2;
    
    public static final int PullToRefresh_mode = 3;
    
    public static final int PullToRefresh_headerPullText = 4;
    
    public static final int PullToRefresh_headerReleaseText = 5;
    
    public static final int PullToRefresh_headerRefreshText = 6;
    
    
    public static final int PullToRefresh_footerPullText = 7;
    
    public static final int PullToRefresh_footerReleaseText = 8;
    
    public static final int PullToRefresh_footerRefreshText = 9;
    
    /**
     * Ten entries: the header indices take 0 to 6 and the footer indices take 7 to 9, in the same
     * order as the constants.
     */
    public static final int[] PullToRefresh = new int[] {
    	2130772011,
    	2130772012,
    	2130772013,
    	2130772014,
    	2130772015,
    	2130772016,
    	2130772017,
    	2130772018,
    	2130772019,
    	2130772020
	};
    
    //RedPointImageView
    public static final int RedPointImageView_function_id = 0;
    /**
     * A single-entry array, so RedPointImageView_function_id can only be 0.
     */
    public static final int[] RedPointImageView = new int[]{
    	2130772010
    };
    
    public static final int ResidemenuView_left_layout_id = 0;
    public static final int ResidemenuView_left_width = 1;
    public static final int ResidemenuView_right_layout_id = 2;
    public static final int ResidemenuView_right_width = 3;
    public static final int ResidemenuView_conter_layout_id = 4;
    /**
     * Five entries, in the order of the constants: left layout, left width, right layout, right
     * width, then conter layout.
     */
    public static final int[] ResidemenuView = new int[]{
    	2130771994,
    	2130771995,
    	2130771996,
    	2130771997,
    	2130771998
    };
    
    public static final int RoundedImageView_android_scaleType = 0;
    public static final int RoundedImageView_corner_radius = 1;
    public static final int RoundedImageView_border_width = 2;
    public static final int RoundedImageView_border_color = 3;
    public static final int RoundedImageView_round_background = 4;
    
    /**
     * scaleType from the platform sits at index 0, matching RoundedImageView_android_scaleType,
     * and the four remaining entries match indices 1 to 4.
     */
    public static final int[] RoundedImageView = new int[]{
    	android.R.attr.scaleType,
    	2130771990,
    	2130771991,
    	2130771992,
    	2130771993
    };
    
    //ScaleImageView_scale
    public static final int ScaleImageView_scale = 0;
    public static final int[] ScaleImageView = new int[]{
    	2130772004
    };
    
    /**
     * Twelve entries; the constants after the array give indices 0 to 11, from title through
     * title_icon, and must keep this order.
     */
    public static final int[] SettingItemView = new int[]{
    	2130771973,
    	2130771974,
    	2130771975,
    	2130771976,
    	2130771977,
    	2130771978,
    	2130771979,
    	2130771980,
    	2130771981,
    	2130771982,
    	2130771983,
    	2130771984
    };
    
    public static final int SettingItemView_title = 0;
    public static final int SettingItemView_title_size = 1;
    public static final int SettingItemView_title_color = 2;
    public static final int SettingItemView_summary = 3;
    public static final int SettingItemView_summary_size = 4;
    public static final int SettingItemView_summary_color = 5;
    public static final int SettingItemView_content = 6;
    public static final int SettingItemView_content_size = 7;
    public static final int SettingItemView_content_color = 8;
    public static final int SettingItemView_arrow_src = 9;
    public static final int SettingItemView_switch_src = 10;
    public static final int SettingItemView_title_icon = 11;
    
    public static final int TabOneView_tab_src_checked = 0;
    public static final int TabOneView_tab_src_unchecked = 1;
    public static final int TabOneView_tab_text = 2;
    public static final int TabOneView_tab_text_color_checked = 3;
    public static final int TabOneView_tab_text_color_unchecked = 4;
    /**
     * Five entries covering the checked and unchecked image and text-colour constants at indices 0
     * to 4.
     */
    public static final int[] TabOneView = new int[]{
    	2130771999,
    	2130772000,
    	2130772001,
    	2130772002,
    	2130772003
    };
    
    public static final int ToolbarButton_btn_src = 0;
    public static final int ToolbarButton_btn_text = 1;
    public static final int ToolbarButton_btn_textSize = 2;
    public static final int ToolbarButton_btn_textColor = 3;
    public static final int ToolbarButton_text_padding_top = 4;
    /**
     * Five entries for indices 0 to 4, ending with text_padding_top.
     */
    public static final int[] ToolbarButton = new int[]{
    	2130772005,
    	2130772006,
    	2130772007,
    	2130772008,
    	2130772009
    };
}
