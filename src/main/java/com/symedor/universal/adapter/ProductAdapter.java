/*
 * Lists products held as maps, each row showing an image loaded by the shared image loader, a name
 * and a formatted price followed by the btn_my_score text. The remaining-count line shows the
 * user_product_surplus text plus the count, or, when "productSurplus" is "0", the
 * user_product_over text in yellow. Rows are appended through addItems and reused through a holder
 * kept in each view's tag.
 */
package com.symedor.universal.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.constants.Constants;
import com.symedor.util.java.collection.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {
	private FragmentActivity activity = null;
	public ProductAdapter(FragmentActivity ac){
		activity = ac;
	}
	
	/**
	 * Null until the first addItems; getCount returns 0 while it is null.
	 */
	public List<Map<String, Object>> items = null ;
	
	/** 扩展页面数据	 */
	public void addItems(List<Map<String, Object>> recycleInfosvalue) {
		if(null == items)
			items = new ArrayList<Map<String, Object>>();
		
		int size = recycleInfosvalue.size();
		for(int i=0; i < size; i++)
			items.add(recycleInfosvalue.get(i));
		notifyDataSetChanged();
	}
	
	
	/**
	 * Does not notify; the caller refreshes the view after clearing.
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
		// Returns the position, not the product map.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ProductHolder holder = null;
		if(arg1 == null){
			arg1 = activity.getLayoutInflater().inflate(R.layout.item_user_product_page, arg2, false);
			holder = new ProductHolder();
			holder.imageView = (ImageView) arg1.findViewById(R.id.imgProduct);
			holder.nameText = (TextView) arg1.findViewById(R.id.txtProductName);
			holder.priceText = (TextView) arg1.findViewById(R.id.txtShowPrice);
			holder.surplusText = (TextView) arg1.findViewById(R.id.tvProductSurplus);
			arg1.setTag(holder);
		}
		else{
			holder = (ProductHolder) arg1.getTag();
		}
		
		Map<String, Object> item = items.get(arg0);
		
		Object icon =  holder.imageView.getTag();
		// The "logoMin" image is requested again only when the view's tag is missing or differs
		// from it. The transparent color first clears any picture a recycled row may still hold.
		if (icon==null || !icon.toString().equals(MapUtil.getString(item, "logoMin"))) {
			holder.imageView.setImageResource(R.color.white_transparent);
			Constants.imageLoader.displayImage(MapUtil.getString(item, "logoMin"),holder.imageView,Constants.displayOptions,Constants.loadingListener);
		}
		
		holder.nameText.setText(MapUtil.getString(item, "productName"));
		// The price is formatted by MoneyFormat first, and the btn_my_score text is then appended
		// to the result.
		holder.priceText.setText(MoneyFormat.formatPrice(MapUtil.getString(item, "price"))+activity.getString(R.string.btn_my_score));
		
		// Only the exact string "0" counts as none left; any other value, such as "12", is shown
		// after the user_product_surplus text.
		if (!MapUtil.getString(item, "productSurplus").equals("0")) {
			holder.surplusText.setText(activity.getString(R.string.user_product_surplus)+MapUtil.getString(item, "productSurplus"));
		}else {
			holder.surplusText.setText(activity.getString(R.string.user_product_over));
			holder.surplusText.setTextColor(activity.getResources().getColor(R.color.yellow));
		}
		
		return arg1;
	}

	private class ProductHolder{
		public ImageView imageView;     //商品图片
		public TextView nameText;       //商品名称
		public TextView  priceText;     //所需积分
		public TextView  surplusText;   //商品剩余数
	}
}
