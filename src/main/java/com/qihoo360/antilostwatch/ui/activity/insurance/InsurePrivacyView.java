/*
 * Compound view with an agreement checkbox and a link-bearing text; the insurance form reads
 * isAgreed to decide whether submission may go ahead. setPrivacyText swaps every URLSpan in the
 * given text for an InsurePrivacySpan with the same URL and range, so link taps are routed through
 * this view. urlClickListener starts as InsureClauseLinkListener and can be replaced with
 * setOnClickUrlListener.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class InsurePrivacyView extends FrameLayout {

	Context context = null;
	/** 同意协议的选择框*/
	CheckBox checkBox = null;
	private TextView privacyTextView = null;
	InsureLinkListener urlClickListener = null;
	AtomicBoolean initialized = new AtomicBoolean(false);

	public InsurePrivacyView(Context context) {
		super(context);
		init(context);
	}

	public InsurePrivacyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InsurePrivacyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		inflate(this.context, R.layout.privacy_agree_layout, this);
		checkBox = (CheckBox)findViewById(R.id.check_box);
		privacyTextView = (TextView)findViewById(R.id.insure_privacy);
		// LinkMovementMethod is needed for taps on the link spans to reach them.
		privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		privacyTextView.setOnClickListener(new PrivacyCheckClickListener(this));
		urlClickListener = new InsureClauseLinkListener(this);
	}

	public boolean isAgreed(){
		return checkBox.isChecked();
	}

	public void setCheckbox(boolean checked){
		checkBox.setChecked(checked);
	}

	public void setOnClickUrlListener(InsureLinkListener listener){
		this.urlClickListener = listener;
	}

	/**
	 * Spans are read back from the TextView's text and their ranges applied to a copy with all
	 * spans cleared, so only the new link spans remain; e.g. a link over characters 5 to 12
	 * becomes an InsurePrivacySpan over 5 to 12. Text that is not Spannable is shown as given.
	 */
	public void setPrivacyText(Spanned text){
		privacyTextView.setText(text);
		if(text instanceof Spannable){
			int end = text.length();
			Spannable spannable = (Spannable) privacyTextView.getText();
			URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style=new SpannableStringBuilder(text);  
			style.clearSpans();
			for(URLSpan url : urls){
				InsurePrivacySpan myURLSpan = new InsurePrivacySpan(this, url.getURL());  
				style.setSpan(myURLSpan, spannable.getSpanStart(url),spannable.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			privacyTextView.setText(style);
		}
	}
}
