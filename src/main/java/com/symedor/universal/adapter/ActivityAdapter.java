/*
 * Feeds a list view with activity banners held as string-keyed maps. Each row loads the map's
 * "imageUrl" through the shared image loader, and only when "status" is "1" does it show a label
 * with "statusName". Rows are appended through addItems and read back by position in getView,
 * which reuses inflated rows through a holder kept in the view's tag. The image frame is sized
 * once per inflated row to the screen width less both side margins, with a fixed 640:307 aspect.
 */
package com.symedor.universal.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.util.constants.Constants;
import com.symedor.util.android.DeviceInfo;
import com.symedor.util.android.util.DensityUtil;
import com.symedor.util.java.collection.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityAdapter extends BaseAdapter {
	private FragmentActivity activity = null;
	public ActivityAdapter(FragmentActivity act){
		activity = act;
	}
	
	/**
	 * Null until the first addItems; getCount reports 0 while it is null, and getView indexes it
	 * directly by position.
	 */
	private List<Map<String, Object>> items = null;             
	
	/** 扩展页面数据	 */
	public void addItems(List<Map<String, Object>> recycleInfosvalue) {
		if(null == items)
			items = new ArrayList<Map<String, Object>>();
		
		int size = recycleInfosvalue.size();
		for(int i=0; i < size; i++)
			items.add(recycleInfosvalue.get(i));
		// Appending changes the count, so the list view is told to rebind its rows.
		notifyDataSetChanged();
	}
	
	
	/**
	 * Empties the list in place without calling notifyDataSetChanged, so the caller decides when
	 * the view refreshes.
	 */
	public void clear() {
		if (items != null)
			items.clear();
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the map; the row data is reached through
		// getItems.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ActivityHolder holder = null;
		// Only a freshly inflated row is measured and resized; a recycled row already carries its
		// sized frame and holder.
		if (arg1 == null) {
			arg1 = activity.getLayoutInflater().inflate(R.layout.item_more_activity, arg2, false);
			holder = new ActivityHolder();
			holder.imageView = (ImageView) arg1.findViewById(R.id.image);
			holder.activityEndView = arg1.findViewById(R.id.flActivityEnd);
			holder.statusText = (TextView) arg1.findViewById(R.id.tvStatusName);
			holder.frame = (FrameLayout) arg1.findViewById(R.id.flImage);
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
			holder.frame.measure(w, h);
			ViewGroup.LayoutParams lp = holder.frame.getLayoutParams();	
            lp.width = DeviceInfo.getInstance().getScreenWidth() - DensityUtil.multiplyRounded(20.0F, (float) DeviceInfo.getInstance().getScale())*2; /*屏幕宽减去左右两侧边距*/
			// Integer math multiplies before dividing to keep precision: a width of 960 gives
			// 960*307 = 294720, and 294720/640 = 460.
			lp.height = lp.width * 307/640;
			holder.frame.setLayoutParams(lp);
			arg1.setTag(holder);
		}
		else {
			holder = (ActivityHolder) arg1.getTag();
		}
		
		Map<String, Object> item = items.get(arg0);
		Object icon = holder.imageView.getTag();
		// The image is requested again only when the view's tag is missing or differs from this
		// row's imageUrl. The transparent color first clears any picture a recycled row may still
		// be showing.
		if (icon==null || !icon.toString().equals(MapUtil.getString(item, "imageUrl"))) {
			holder.imageView.setImageResource(R.color.white_transparent);
			Constants.imageLoader.displayImage(MapUtil.getString(item, "imageUrl"), holder.imageView,Constants.displayOptions,Constants.loadingListener);
		}
			
		//是否显示活动状态标签
		if(MapUtil.getString(item, "status")==null || MapUtil.getString(item, "status").equals("") || !MapUtil.getString(item, "status").equals("1")){
			// Any status other than "1", including null or empty, hides the label; INVISIBLE keeps
			// its space, so the row height does not jump.
			holder.activityEndView.setVisibility(View.INVISIBLE);
		}else {
			holder.statusText.setText(MapUtil.getString(item, "statusName"));
			holder.activityEndView.setVisibility(View.VISIBLE);
		}
		
		return arg1;
	}
	private class ActivityHolder {
		public ImageView imageView;               //图片
		public View activityEndView;              //活动状态标签
		public TextView  statusText;              //状态名称
		public FrameLayout frame;
	}
}
