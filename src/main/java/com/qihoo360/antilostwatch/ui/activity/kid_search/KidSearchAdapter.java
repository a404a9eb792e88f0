package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.toolbox.ImageLoader;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.dao.model.FindImgUrlItem;
import com.qihoo360.antilostwatch.dao.model.KidSearchInfo;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ReverseGeocoder;
import com.qihoo360.antilostwatch.ui.activity.kid_search.request.FoundRequest;
import com.qihoo360.antilostwatch.ui.activity.web.FindH5WebActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of kid search records, each row showing photo, details, status and up to
 * three action buttons. The adapter handles the button clicks itself, reading the record from each
 * button's tag. "Scan" opens a native detail screen or a web page, and "found" asks for
 * confirmation, then sends FoundRequest, whose reply SearchResultCallback handles. "Share"
 * reverse-geocodes the record's position and hands off to GeocodeShareCallback. One LoadingDialog,
 * created on first use, is shown and hidden by those callbacks, and each data change reports the
 * new count to an optional ItemCountListener.
 */
public class KidSearchAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Raw list whose entries are cast to KidSearchInfo wherever they are read, so setItems and
     * appendItems must only pass that type.
     */
    private ArrayList infos = new ArrayList();
    /**
     * Package-visible because the dialog listeners and callbacks in this package use it for
     * strings, toasts and starting screens.
     */
    Context context = null;

    private LayoutInflater inflater = null;
    private ItemCountListener listener = null;

    private ImageLoader imageLoader = null;
    /**
     * Created by the first share and reused for later ones.
     */
    private ReverseGeocoder geocoder;
    /**
     * Shared by the found-request and share flows; created on the first showProgress and reused
     * from then on.
     */
    private LoadingDialog loadingDialog;

    /**
     * A single callback instance handles the reply to every found request.
     */
    private RequestListener resultCallback = new SearchResultCallback(this);

    public KidSearchAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Looks the status up by index in the kid_search_status string array. A negative index or one
     * past the array's end throws, and the catch leaves the label as an empty string.
     */
    private String getStatusLabel(int type) {
        String label = "";

        try {
            label = context.getResources().getStringArray(R.array.kid_search_status)[type];
        } catch (Exception e) {
        }

        return label;
    }

    private String getStatusSummary(KidSearchInfo info) {
        // The label is wrapped in the kid_search_status format string, and getView then renders
        // the result as HTML.
        String status = getStatusLabel(info.getStatus());
        status = context.getString(R.string.kid_search_status, status);
        return status;
    }

    /**
     * Kid type 1 is the user's own search: the scan button reads "view" and share is hidden for
     * statuses 0 and 3. "Found" is shown only for statuses other than 0, 2 and 3. Any other type
     * is a search the user joined: "found" is always hidden, share follows the same status rule,
     * and the scan button shows the join text except for status 2, where it reads "view".
     */
    private void updateButtons(KidViewHolder holder, KidSearchInfo info) {
        switch (info.getKidType()) {
        case 1:
            holder.scanTextView.setText(R.string.view);
            holder.scanIcon.setImageResource(R.drawable.kid_scan_icon);
            holder.ownerIcon.setImageResource(R.drawable.kid_my_public_icon);
            switch (info.getStatus()) {
            case 0:
            case 3:
                holder.okFoundButton.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                break;
            case 2:
                holder.okFoundButton.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
                break;
            default:
                holder.okFoundButton.setVisibility(View.VISIBLE);
                holder.shareButton.setVisibility(View.VISIBLE);
                break;
            }
            break;
        default:
            holder.scanTextView.setText(R.string.kid_join_text);
            holder.scanIcon.setImageResource(R.drawable.kid_join_icon);
            holder.okFoundButton.setVisibility(View.GONE);
            holder.ownerIcon.setImageResource(R.drawable.kid_my_join_icon);
            holder.okFoundButton.setVisibility(View.GONE);
            switch (info.getStatus()) {
            case 0:
            case 3:
                holder.shareButton.setVisibility(View.GONE);
                break;
            case 2:
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.scanTextView.setText(R.string.view);
                break;
            default:
                holder.shareButton.setVisibility(View.VISIBLE);
                break;
            }
            break;
        }

        // Tags are reset on every bind because rows are recycled; onClick takes its record from
        // these tags, so they must match the row's current record.
        holder.scanButton.setTag(info);
        holder.okFoundButton.setTag(info);
        holder.shareButton.setTag(info);
    }

    /**
     * A null message falls back to the default loading text. Any exception while creating,
     * updating or showing the dialog is swallowed, so the calling flow continues without it.
     */
    void showProgress(String msg) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                // Not cancelable, so the user cannot close it while a request or geocode is
                // running; only dismissProgress hides it.
                loadingDialog.setCancelable(false);
            }

            if (msg == null) {
                msg = context.getString(R.string.loading_msg);
            }
            loadingDialog.setMessage(msg);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sex 0 gives gender_0; every other value, including unexpected ones, gives gender_1.
     */
    String getGenderText(int sex) {
        return sex == 0 ? context.getString(R.string.gender_0) : context
                .getString(R.string.gender_1);
    }

    private String getParticipantText(KidSearchInfo info) {
        return context.getString(R.string.kid_join_people_text, info.getParticipant());
    }

    /**
     * kid_info_format gets name, gender and age text in that order; an age that does not parse as
     * an int is shown exactly as stored.
     */
    private String getInfoText(KidSearchInfo info) {
        String gender = getGenderText(info.getSex());

        return context.getString(R.string.kid_info_format, info.getName(), gender,
                AgeFormatter.formatAge(context, info.getAge()));
    }

    /**
     * Does nothing if the dialog was never created or is already hidden; exceptions while
     * dismissing are swallowed.
     */
    final void dismissProgress() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private String getSummaryText(KidSearchInfo info) {
        return context.getString(R.string.kid_baby_summary_format, info.getSummary());
    }

    /**
     * Confirming calls markFound with this record and cancelling only closes the dialog; both
     * buttons close the dialog themselves.
     */
    private void showFoundDialog(final KidSearchInfo info) {
        CustomDialog dialog = new CustomDialog(context);

        dialog.setTitle(R.string.kid_ok_found_text);
        dialog.setMessage(R.string.kid_ok_found_content);
        dialog.setPositiveButton(R.string.ok, new FoundConfirmListener(this, dialog, info),
                R.style.dialog_button_default);
        dialog.setNegativeButton(R.string.cancel, new DialogCancelListener(this, dialog),
                R.style.dialog_button_default);
        dialog.show();
    }

    /**
     * A null record is ignored. Each call builds a new FoundRequest with the record id as
     * search_id and runs it on a new RequestThread. SearchResultCallback shows progress, then
     * handles the reply.
     */
    final void markFound(KidSearchInfo info) {
        if (info != null) {
            FoundRequest request = new FoundRequest();
            request.putParam("search_id", info.getId());

            RequestThread thread = new RequestThread();
            thread.setListener(resultCallback);
            thread.startRequest(request);
        }
    }

    /**
     * Own searches (type 1) open the native detail activity by kid id. Any other type opens the
     * public detail page for the same id in the in-app web activity.
     */
    private void openDetail(KidSearchInfo info) {
        Intent intent = null;
        switch (info.getKidType()) {
        case 1:
            intent = new Intent(context, KidSearchDetailActivity.class);
            intent.putExtra("kid_id", info.getId());
            context.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
            break;
        default:
            FindImgUrlItem url = new FindImgUrlItem();
            url.setTargetUrl(String.format("http://kidfinder.example/searchkid/detail?search_id=%1$d",
                    info.getId()));
            intent = new Intent(context, FindH5WebActivity.class);
            intent.putExtra("intent_img_url_item_key", url);
            context.startActivity(intent);
            ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
            break;
        }
    }

    /**
     * Progress is shown before geocoding starts, and GeocodeShareCallback hides it whether the
     * lookup succeeds or fails. The listener is registered for the same point that is then
     * geocoded.
     */
    private void share(KidSearchInfo info) {
        if (geocoder == null) {
            geocoder = new ReverseGeocoder(context);
        }

        showProgress(null);
        LatLonPoint latLonPoint = new LatLonPoint(info.getLat(), info.getLng());
        geocoder.setGeocodeListener(latLonPoint, new GeocodeShareCallback(this, info));
        geocoder.reverseGeocode(latLonPoint, 100.0F, "autonavi");
    }

    /**
     * Returns the id of the last record in list order, or 0 when the list is empty; records with
     * ids 9, 7, 4 give 4.
     */
    public int getLastId() {
        int id = 0;
        int c = infos.size();
        if (c != 0) {
            id = ((KidSearchInfo) infos.get(c - 1)).getId();
        }
        return id;
    }

    public void setListener(ItemCountListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every record; null leaves the list empty. Both cases notify the list and the count
     * listener.
     */
    public void setItems(List items) {
        this.infos.clear();

        if (items != null) {
            this.infos.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * Counts only records of kid type 0; type 1 and any other value are skipped.
     */
    public int countJoinKids() {
        int count = 0;

        for (KidSearchInfo info : (ArrayList<KidSearchInfo>) infos) {
            if (info.getKidType() == 0) {
                count++;
            }
        }

        return count;
    }

    /**
     * A null list is ignored without any notification, while an empty list still triggers a
     * notify.
     */
    public void appendItems(List items) {
        if (items != null) {
            infos.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated only when there is no view to reuse. Their three buttons get this adapter
     * as click listener, and the holder is stored in the row's tag for recycled rows to pick up.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KidViewHolder holder = null;
        if (convertView == null) {
            holder = new KidViewHolder();
            convertView = inflater.inflate(R.layout.layout_kid_info_item, null);

            holder.photoView = (ImageView) convertView.findViewById(R.id.kid_img);
            holder.infoView = (TextView) convertView.findViewById(R.id.kid_info);
            holder.missTimeView = (TextView) convertView.findViewById(R.id.kid_miss_time);
            holder.missLocView = (TextView) convertView.findViewById(R.id.kid_miss_loc);
            holder.summaryView = (TextView) convertView.findViewById(R.id.kid_baby_summary);
            holder.participantsView = (TextView) convertView.findViewById(R.id.participants);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.scanButton = convertView.findViewById(R.id.scan);
            holder.scanButton.setOnClickListener(this);
            holder.scanIcon = (ImageView) convertView.findViewById(R.id.scan_icon);
            holder.scanTextView = (TextView) convertView.findViewById(R.id.scan_text_view);
            holder.okFoundButton = convertView.findViewById(R.id.ok_found);
            holder.okFoundButton.setOnClickListener(this);
            holder.shareButton = convertView.findViewById(R.id.share);
            holder.shareButton.setOnClickListener(this);
            holder.ownerIcon = (ImageView) convertView.findViewById(R.id.owner_icon);

            convertView.setTag(holder);
        } else {
            holder = (KidViewHolder) convertView.getTag();
        }

        KidSearchInfo info = (KidSearchInfo) infos.get(position);

        holder.infoView.setText(getInfoText(info));
        holder.missTimeView.setText(info.getMissTime());
        holder.missLocView.setText(info.getAddr());
        // Summary, participant and status texts go through Html.fromHtml, so their format strings
        // may carry HTML markup.
        holder.summaryView.setText(Html.fromHtml(getSummaryText(info)));
        holder.participantsView.setText(Html.fromHtml(getParticipantText(info)));
        holder.statusView.setText(Html.fromHtml(getStatusSummary(info)));
        updateButtons(holder, info);

        // An empty URL or a cache miss shows the default picture; a miss also starts a fetch with
        // no listener, so the photo appears on a later redraw once it is cached.
        LruImageCache cache = (LruImageCache) imageLoader.getImageCache();
        String imageUrl = info.getImgUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            holder.photoView.setImageResource(R.drawable.share_child_care_default);
        } else if (cache.isCache(imageUrl)) {
            holder.photoView.setImageBitmap(cache.getBitmap(imageUrl));
        } else {
            holder.photoView.setImageResource(R.drawable.share_child_care_default);
            imageLoader.get(imageUrl, null);
        }

        return convertView;
    }

    /**
     * Runs for every data change, including setItems and appendItems, and reports the new count
     * after the base notification.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (listener != null) {
            listener.onCountChanged(getCount());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the scan, found and share buttons carry a record tag; a view without one does
        // nothing.
        KidSearchInfo info = (KidSearchInfo) v.getTag();
        if (info != null) {
            switch (v.getId()) {
            case R.id.scan:
                openDetail(info);
                break;
            case R.id.ok_found:
                showFoundDialog(info);
                break;
            case R.id.share:
                share(info);
                break;
            default:
                break;
            }
        }
    }
}
