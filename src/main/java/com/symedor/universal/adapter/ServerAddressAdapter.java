/*
 * Shows a list of server entries for a settings screen. Each entry is a single string whose part
 * before the first underscore is the display name and whose next part is the address. getView
 * reads both through the public getServerName and getServerAddress, which callers can also use for
 * a picked position. The context must be an Activity because rows are inflated through its layout
 * inflater.
 */
package com.symedor.universal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symedor.universal.R;

/**
 * 用于设置中的服务器设置
 */
public class ServerAddressAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Entries in "name_address" form; a null array counts as empty.
	 */
	private String[] servers = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ServerAddressAdapter(Context context, String[] servers){
		this.context = context;
		this.servers = servers;
	}

	@Override
	public int getCount() {
		return this.servers != null ? this.servers.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			// Casting the context to Activity means constructing with any other Context fails
			// here.
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.view_server_address_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.txtServerName);
			holder.addressView = (TextView) convertView.findViewById(R.id.txtServerAddress);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.nameView.setText(getServerName(position));
		holder.addressView.setText(getServerAddress(position));
		
		return convertView;
	}

	/**
	 * Example: "dev_host" gives "dev"; an entry with no underscore gives the whole string.
	 */
	public String getServerName(int position) {
		String server = this.servers[position];
		String[] realServer = server.split("_");
		
		return realServer[0];
	}
	
	/**
	 * Example: "dev_host" gives "host"; "a_b_c" gives "b"; with no underscore the whole entry is
	 * returned, so name and address match.
	 */
	public String getServerAddress(int position) {
		String server = this.servers[position];
		String[] realServer = server.split("_");
		
		if (realServer.length > 1) {
			return realServer[1];
		}
		else {
			return server;
		}
	}
	
	private class ViewHolder {
		public TextView nameView;
		public TextView addressView;
	}
}
