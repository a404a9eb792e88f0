package com.qihoo360.antilostwatch.ui.activity.web;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.ui.activity.bbs.BbsReplyUrlHandler;
import com.qihoo360.antilostwatch.ui.activity.bbs.BbsSendUrlHandler;
import com.qihoo360.antilostwatch.ui.activity.bbs.ConsumeUrlHandler;
import com.qihoo360.antilostwatch.ui.activity.kid_search.KidSearchIssueOpener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRouter {
	public static WebActionHandler getHandler(String host) {
		if (host.equalsIgnoreCase("AntiLostWatch://share")) {
			return new ShareHandler(0);
		} else if (host.equalsIgnoreCase("AntiLostWatch://share_wx")) {
			return new ShareHandler(1);
		} else if (host.equalsIgnoreCase("AntiLostWatch://openurl")) {
			return new H5LinkHandler();
		} else if (host.equalsIgnoreCase("AntiLostWatch://publish_lost")) {
			return new KidSearchIssueOpener();
		} else if (host.equalsIgnoreCase("AntiLostWatch://submit_topic")) {
			return new BbsSendUrlHandler();
		} else if (host.equalsIgnoreCase("AntiLostWatch://reply_topic")) {
			return new BbsReplyUrlHandler();
		} else if(host.equalsIgnoreCase("AntiLostWatch://close_window")) {
			return new ConsumeUrlHandler();
		}
		
		return null;
	}
	
	public static boolean isTrustedUrl(String url) {
		boolean result = false;
		
		if (!TextUtils.isEmpty(url)) {
			String query = "";
			// Only the text before the first '?' is matched, so nothing in the query string can
			// affect the result.
			int pos = url.indexOf("?");
			if (pos != -1) {
				query = url.substring(0, pos);
			} else {
				query = url;
			}
			// A single host label excludes slash, '?', '#', '@', ':' and backslash, so userinfo or
			// a path cannot sit inside it.
			String label = "[^/?#@:\\\\]+";
			String pattern = "(?:(http://(www\\.)?(" + label + ")\\.kids\\.watchvendor\\.example)|" 
					+ "(http://(www\\.)?(" + label + ")\\.baby\\.watchvendor\\.example)|"
					+ "(http(s)?://(" + label + ")\\.weixin\\.qq\\.com)|"
					+ "(http://(www\\.)?baby\\.mall\\.watchstore\\.example)|"
					+ "(http://baby\\.watchvendor\\.example)|"
					+ "(http://(www\\.)?mall\\.watchstore\\.example))"
					+ "(:\\d+)?([/#].*)?";
			Pattern p = Pattern
					.compile(pattern);
			Matcher matcher = p.matcher(query);
			result = matcher.matches(); 
		}
		return result;
	}
}
