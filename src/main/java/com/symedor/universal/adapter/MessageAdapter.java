/*
 * Shows user messages as rows with a title cut to eight characters, a date, content, and read or
 * unread colors and icon. Clickable messages get a colored "look detail" HTML fragment appended to
 * their content. Content is single-line except for the one position stored in selectedPosition,
 * which expands. setSelectedPosition does not notify, so the caller refreshes the view. Items are
 * replaced by setItems or merged by updateItems, which moves updated entries to the end.
 */
package com.symedor.universal.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.util.java.collection.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	
	/**
	 * Starts as an empty list, but setItems can make it null; getCount and updateItems both handle
	 * the null case.
	 */
	public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * -1 matches no row, so no message is expanded until a position is set.
	 */
	int selectedPosition = -1;							//选中的Position
	/**
	 * The constructor fills %1$s with the str_look_detail text once, so from then on this field
	 * holds the finished HTML fragment.
	 */
	private String detailLinkFormat = "<font color='#E0B41A'>%1$s</font>";

	private FragmentActivity activity;
	@Override
	public Object getItem(int i) {
		// Unlike the other adapters here, this returns the row's map rather than the position.
		return getEntry(i);
	}

	/**
	 * 构造方法，接收FragmentActivity实例
	 * @param activity 上下文
	 */
	public MessageAdapter(FragmentActivity activity){
		this.activity = activity;
		detailLinkFormat = String.format(detailLinkFormat,activity.getString(R.string.str_look_detail));
	}

	/**
	 * 获得选中的position
	 * @return
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}


	/**
	 * 设置选中的position
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}


	/**
	 * 获得项列表
	 * @return 项列表
	 */
	public List<Map<String, Object>> getItems() {
		return items;
	}


	/**
	 * 设置表示项列表
	 * @param items 项列表
     */
	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * 更新列表
	 * @param items 项更新列表
     */
	public void updateItems(List<Map<String, Object>> items) {
		if(this.items == null){
			this.items = new ArrayList<>();
		}
		// Map equality compares keys and values, so only identical entries are removed before the
		// new ones are appended. [A,B,C] updated with an equal B gives [A,C,B], but a changed B'
		// leaves [A,B,C,B'].
		this.items.removeAll(items);
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}


	/**
	 * 清空消息列表
	 */
	public void clear(){
		if(this.items != null){
			// Does not notify; the caller refreshes the view.
			this.items.clear();
		}
	}


	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}


	/**
	 * 获得对应position的实体，返回值为Map
	 * @param i Adapter的索引
	 * @return 对应实体
	 */
	public Map<String, Object> getEntry(int i) {
		return this.items.get(i);
	}


	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		MessageHolder holder = null;
		if(view == null){
			view = this.activity.getLayoutInflater().inflate(R.layout.item_user_message, viewGroup, false);
			holder = new MessageHolder();
			holder.titleText = (TextView) view.findViewById(R.id.txtTitle);
			holder.dateText = (TextView) view.findViewById(R.id.txtCreateDt);
			holder.contentText = (TextView) view.findViewById(R.id.txtContent);
			holder.checkImage = (ImageView) view.findViewById(R.id.img_check);
			holder.icon = (ImageView) view.findViewById(R.id.imageView);
			view.setTag(holder);
		}else{
			holder = (MessageHolder) view.getTag();
		}

		Map<String, Object> entry = this.items.get(i);
		

		this.setTruncatedText(holder.titleText, MapUtil.getString(entry,"title"));
		holder.dateText.setText(MapUtil.getString(entry,"createDt"));
		holder.contentText.setText(MapUtil.getString(entry,"content"));

		 /*  * 已读和未读状态使用不同的文字颜色和图标*/
		if (MapUtil.getString(entry,"status").equals("2")) {// 已读
			// Status "2" is read; anything else is unread. Both branches set all three colors and
			// the icon, so a recycled row keeps nothing from its last message.
			this.applyReadStyle(holder);
		}else{// 未读
			holder.titleText.setTextColor(Color.BLACK);
			holder.dateText.setTextColor(Color.BLACK);
			holder.contentText.setTextColor(Color.BLACK);
			holder.icon.setImageResource(R.drawable.shape_circle_wh8_red);
		}
		
		// 可点击的消息在内容后追加查看详情
		if (MapUtil.getInt(entry,"isClick") == 1) {
			// The plain content is read back from the view and joined with the fragment, so the
			// whole text, content included, is parsed as HTML.
			String content = holder.contentText.getText().toString() + detailLinkFormat;
			holder.contentText.setText(Html.fromHtml(content));
		}
		
		// 选中的消息展开显示全部内容
		if (this.getSelectedPosition() == i) {
			// Both branches set the line mode, so a recycled row that was expanded collapses
			// again.
			holder.contentText.setSingleLine(false);
		}else{
			holder.contentText.setSingleLine(true);
		}
		return view;
	}

	private void applyReadStyle(MessageHolder holder){
		holder.titleText.setTextColor(Color.GRAY);
		holder.dateText.setTextColor(Color.GRAY);
		holder.contentText.setTextColor(Color.GRAY);
		holder.icon.setImageResource(R.drawable.shape_circle_gray_point);
	}

	/**
	 * 设置被折断过的后面补上三个点的TextView
	 * @param titleText 标签的控件
	 * @param setrtText 设置的文本
     */
	public void setTruncatedText(TextView titleText, String setrtText){
		// A null view is ignored and null text becomes empty. Text longer than eight characters
		// keeps its first eight plus "...", so a ten-character title becomes eleven characters,
		// while an eight-character title is shown unchanged.
		if(titleText != null){
			if(setrtText == null){
				setrtText = "";
			}
			if(setrtText.length() > 8){
				setrtText = setrtText.substring(0,8 )+ "...";
			}
			titleText.setText(setrtText);
		}
	}

	static class MessageHolder {
		TextView titleText; 	//消息标题
		TextView dateText;  					//消息日期
		TextView contentText; 	//消息内容
		ImageView checkImage;
		ImageView icon;		//消息图标
	}
}
