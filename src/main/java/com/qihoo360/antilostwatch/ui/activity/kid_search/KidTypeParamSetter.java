/*
 * Parse listener that stamps each parsed SearchInfoData with its request's kid type under
 * "kid_type", so items merged from several requests can still be told apart; other events are left
 * unchanged.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.ui.activity.kid_search.list.SearchInfoData;

class KidTypeParamSetter implements EventListener {
	final KidSearchQueryCallback owner;
	final int kidType;

	KidTypeParamSetter(final KidSearchQueryCallback owner, final int kidType) {
		super();
		this.owner = owner;
		this.kidType = kidType;
	}

	@Override
	public void onParsed(BaseEvent requestData) {
		if (requestData instanceof SearchInfoData)
			requestData.put("kid_type", Integer.valueOf(this.kidType));
	}
}
