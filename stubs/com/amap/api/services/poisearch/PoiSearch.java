// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch (old API with
// onPoiItemDetailSearched). The real one asks the vendor's web service; the stand-in answers
// only from the Searcher placed in PoiSearch.searcher (e.g. by a test). searchPOIAsyn runs the
// search on a worker thread and calls the listener on the main looper: onPoiSearched(result, 0),
// or onPoiSearched(null, code) with a nonzero code when there is no searcher or it fails.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode);
    }

    /** Answers POI queries with the items of the query's page. */
    public interface Searcher {
        ArrayList<PoiItem> search(Query query) throws AMapException;
    }

    public static volatile Searcher searcher = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private volatile OnPoiSearchListener listener;

    /**
     * The context is ignored in this stub; the real PoiSearch needs it to reach the vendor's web
     * service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query current = query;
        new Thread(new Runnable() {
            public void run() {
                PoiResult result = null;
                int code = 0;
                Searcher active = searcher;
                if (active == null || current == null) {
                    code = AMapException.CODE_SERVICE_UNAVAILABLE;
                } else {
                    try {
                        result = new PoiResult(current, active.search(current));
                    } catch (AMapException e) {
                        code = e.getErrorCode();
                    } catch (RuntimeException e) {
                        code = AMapException.CODE_SERVICE_UNAVAILABLE;
                    }
                }
                final PoiResult delivered = result;
                final int deliveredCode = code;
                mainHandler.post(new Runnable() {
                    public void run() {
                        OnPoiSearchListener target = listener;
                        if (target != null) {
                            target.onPoiSearched(delivered, deliveredCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }
}
