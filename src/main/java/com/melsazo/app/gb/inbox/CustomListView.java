/*
 * Binds four parallel string lists (message ids, subjects, HTML bodies and read markers) to inbox
 * rows, one row per index. The row count comes from the id list alone, so the other three lists
 * must hold at least as many entries. getView inflates a row only when Android supplies no
 * recycled view. It then fills the subject and body and colours the row by its read marker. When
 * it inflates a new row, it also copies that row's id and read marker into shared AppConstants
 * fields.
 */
package com.melsazo.app.gb.inbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsazo.app.gb.R;
import com.melsazo.app.gb.utility.AppConstants;

import java.util.ArrayList;

public class CustomListView extends BaseAdapter{
	/**
	 * The lists are stored by reference, so changes the caller makes to them show on the next
	 * bind.
	 */
	private final ArrayList<String> mMsgid;
	private final ArrayList<String> mMsgsubject;
	private final ArrayList<String> mMsgbody;
	private final ArrayList<String> mMsgread;
	private RelativeLayout mRelativeImageinbox;
	private TextView mSubject;
	private TextView mContent;
	private ImageView mImageView;
	private Context mContext;
	private View mRowView = null;
	private LayoutInflater mInflater;
	public int i = 0,j = 0;
	public String readMessage;
	
	public CustomListView(Context context, ArrayList<String> msgidlist, ArrayList<String> msgsubjectlist, ArrayList<String> msgbodylist,ArrayList<String> msgreadlist) {
		    mContext = context;
		    mMsgbody = msgbodylist;
		    mMsgid = msgidlist;
		    mMsgsubject = msgsubjectlist;
		    mMsgread = msgreadlist;
		 }
	@Override
	public int getCount() {
		return mMsgid.size();
	}
	@Override
	public Object getItem(int position) {
		
		return null;
	}
	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	@SuppressLint({ "ViewHolder", "ResourceAsColor", "InflateParams" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Android passes a recycled row here, or null when a new one is needed.
		mRowView = view;
		mInflater = LayoutInflater.from(mContext);
		    if (mRowView == null) {
		    	mRowView = mInflater.inflate(R.layout.inbox, null, true);
		        // Runs only for freshly inflated rows, so these shared fields hold the values of
		        // the last position that needed a new row.
		        AppConstants.READ_MESSAGE_ID = mMsgid.get(position); 
		  
		        readMessage = mMsgread.get(position);
		        AppConstants.READ_ON = readMessage;
		    }
		    // Look the child views up on the row being bound, whether new or recycled
		    mImageView = (ImageView) mRowView.findViewById(R.id.imgmail);
		    mSubject = (TextView) mRowView.findViewById(R.id.txtsubject);
		    mRelativeImageinbox = (RelativeLayout) mRowView.findViewById(R.id.relativeImageinbox);
		    mContent = (TextView) mRowView.findViewById(R.id.context);
		    mSubject.setText(mMsgsubject.get(position));
			// The body is HTML, so its tags are rendered as styled text.
			mContent.setText(Html.fromHtml(mMsgbody.get(position)));
				
			String messageRead = mMsgread.get(position);
		    // A marker equal to "null" in any case, which the fetch task stores for unread
		    // messages, gives a yellow row; any other value gives green.
		    if(messageRead.equalsIgnoreCase("null")){
		    	i = i+position;
		    	mRelativeImageinbox.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
		    }else{
		    	mRelativeImageinbox.setBackgroundColor(Color.GREEN);
		    }
		   return mRowView;
	}
}
