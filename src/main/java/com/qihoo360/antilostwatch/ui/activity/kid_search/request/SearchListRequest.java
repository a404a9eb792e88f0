/*
 * Form request for listing kid searches; the type picks the endpoint and is kept for getType.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.request;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class SearchListRequest extends FormRequest {
    private int type;

    public SearchListRequest(int type) {
        super("");
        this.type = 0;
        // Type 0 selects /searchkid/myparticipate and type 1 /searchkid/mysearch; any other value
        // leaves the empty URL given to super.
        switch (type) {
            case 0: {
                this.setUrl(ServerApi.getServerUrl() + "/searchkid/myparticipate");
                break;
            }
            case 1: {
                this.setUrl(ServerApi.getServerUrl() + "/searchkid/mysearch");
                break;
            }
        }

        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
