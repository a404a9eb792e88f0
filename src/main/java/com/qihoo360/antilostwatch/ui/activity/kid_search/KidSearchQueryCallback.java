/*
 * Handles one search that may span several list requests. onStart sets up the loading UI for the
 * request type. onQueryComplete parses each request's response text, merges the returned items and
 * passes one combined code and list to the fragment's handleResult. Responses are looked up in the
 * result table by each request's hashCode, so the table must be keyed the same way.
 * KidTypeParamSetter tags every parsed SearchInfoData with the kid type of its request.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.ui.activity.kid_search.list.SearchListData;
import com.qihoo360.antilostwatch.ui.activity.kid_search.list.SearchListFactory;
import com.qihoo360.antilostwatch.ui.activity.kid_search.request.SearchCallback;
import com.qihoo360.antilostwatch.ui.activity.kid_search.request.SearchListRequest;

import java.util.ArrayList;
import java.util.Hashtable;

class KidSearchQueryCallback implements SearchCallback {
	final KidSearchMYFragment fragment;
	/**
	 * Picks the loading UI in onStart and is passed back unchanged to handleResult; onStart acts
	 * only on 1, 2 and 3.
	 */
	private int requestType = 1;
	private SearchListRequest[] requests = null;

	public KidSearchQueryCallback(final KidSearchMYFragment fragment,
			final int requestType, final SearchListRequest... requests) {
		super();
		this.fragment = fragment;
		this.requestType = requestType;
		this.requests = requests;
	}

	/**
	 * Always returns the new SearchListData, whatever the parser did with respData, so the
	 * caller's null check never skips a request.
	 */
	private BaseValueMap createRequest(final String respData,
			final int kidType) {
		final SearchListData requestData = new SearchListData(
				this.getListName(kidType));
		final JsonParser jsonParser = new JsonParser();
		jsonParser.setTypes(SearchListFactory.create());
		jsonParser.setResult(requestData);
		jsonParser.setListener(new KidTypeParamSetter(this, kidType));
		jsonParser.parseJson(respData);
		return requestData;
	}

	/**
	 * Kid type 1 maps to my_search_list; every other type, including 0 and negative values, maps
	 * to my_part_list.
	 */
	private String getListName(int kidType) {
		switch (kidType) {
		case 1:
			return "my_search_list";
		default:
			return "my_part_list";
		}
	}

	@Override
	public void onStart() {
		// A request type outside 1 to 3 leaves the UI as it is.
		switch (this.requestType) {
		case 1:
			this.fragment.loadingView.setVisibility(View.VISIBLE);
			this.fragment.loadingView.showLoading();
			break;
		case 2:
			this.fragment.footerProgress.setVisibility(View.INVISIBLE);
			break;
		case 3:
			this.fragment.footerProgress.setVisibility(View.VISIBLE);
			this.fragment.footerProgress.showLoading(this.fragment
					.getString(R.string.loading));
			this.fragment.refreshList.startRefresh();
			break;
		}
	}

	@Override
	public void onResult(int errorCode, String errorMsg) {

	}

	@Override
	public void onQueryComplete(Hashtable result) {
		try {
			ArrayList items = new ArrayList();
			// -2 is the code handleResult gets when there are no requests, and also when parsing
			// throws.
			int totalResult = -2;
			// Result: code 100 if any request returned 100, otherwise the last request's code. For
			// example, 100 then 5 gives 100, and 5 then 7 gives 7. Items are collected only from
			// responses with code 100.
			for (final SearchListRequest request : this.requests) {
				final String rspText = (String) result.get(request.hashCode());
				// a failed request does not override an earlier success code
				int isSuccess = totalResult;
				final BaseValueMap requestData = this.createRequest(rspText,
						request.getType());
				if (requestData != null) {
					isSuccess = requestData.getInt("errcode");
					if (isSuccess == 100) {
						final ArrayList reqItems = (ArrayList) requestData
								.get(SearchListData.listKey);
						if (reqItems != null)
							items.addAll(reqItems);
					} else if (totalResult == 100)
						isSuccess = totalResult;
				}
				totalResult = isSuccess;
			}
			// A success code can arrive with an empty item list.
			this.fragment.handleResult(this.requestType, totalResult, items);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception reports -2 with a null list, so handleResult must accept null items.
			this.fragment.handleResult(this.requestType, -2, null);
		}
	}

	@Override
	public void onFinish() {

	}
}
