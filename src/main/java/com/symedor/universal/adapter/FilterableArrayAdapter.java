package com.symedor.universal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symedor.universal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 带过滤功能的ArrayAdapter
 */
public class FilterableArrayAdapter<T> extends BaseAdapter implements
		Filterable {
	/**
	 * Contains the list of objects that represent the data of this
	 * ArrayAdapter. The content of this list is referred to as "the array" in
	 * the documentation.
	 */
	private List<T> items;

	/**
	 * 用于过滤的原始数据
	 */
	private ArrayList<T> originalValues;

	/**
	 * Lock used to modify the content of {@link #items}. Any write operation
	 * performed on the list should be synchronized on this lock. This lock is
	 * also used by the filter (see {@link #getFilter()} to make a synchronized
	 * copy of the original list of data.
	 */
	private final Object lock = new Object();

	/**
	 * The resource indicating what views to inflate to display the content of
	 * this array adapter.
	 */
	private int resourceId;

	/**
	 * The resource indicating what views to inflate to display the content of
	 * the dropdown in this array adapter.
	 */
	private int dropDownResourceId;

	/**
	 * If the inflated resource is not a TextView, {@link #textViewResourceId} is used to
	 * find a TextView inside the inflated views hierarchy. This field must
	 * contain the identifier that matches the one defined in the resource file.
	 */
	private int textViewResourceId = 0;

	/**
	 * Indicates whether or not {@link #notifyDataSetChanged()} must be called
	 * whenever {@link #items} is modified.
	 */
	private boolean notifyOnChange = true;

	private Context context;
	// Context被创建时的inflater
	private LayoutInflater inflater;
	
	//过滤功能实现
	private ItemFilter filter;


	// 两个参数的构造器，只有context和resource
	public FilterableArrayAdapter(Context context, int resourceId) {
		initAdapter(context, resourceId, 0, new ArrayList<T>());
	}

	public FilterableArrayAdapter(Context context, int resourceId,
			int textViewResourceId) {
		initAdapter(context, resourceId, textViewResourceId, new ArrayList<T>());
	}

	public FilterableArrayAdapter(Context context, int resourceId,
			T[] objects) {
		initAdapter(context,resourceId,0,new ArrayList<T>(Arrays.asList(objects)));
	}
	
	public FilterableArrayAdapter(Context context,
			int resourceId, List<T> objects) {
		initAdapter(context,resourceId,0,objects);
	}

	public FilterableArrayAdapter(Context context, int resourceId,int textViewResourceId,
			T[] objects) {
		initAdapter(context,resourceId,textViewResourceId,new ArrayList<T>(Arrays.asList(objects)));
	}
	
	public FilterableArrayAdapter(Context context,
			int resourceId,int textViewResourceId, List<T> objects) {
		initAdapter(context,resourceId,textViewResourceId,objects);
	}
	
	// add()/addAll()/remove()/sort()/insert()/clear()/notifyDataSetChanged()/setNotifyOnChange(boolean)
	// add()
	public void add(T object) {
		// After a filter has run, additions go to originalValues only. They appear after the next
		// filtering pass, not in the list shown now.
		synchronized (lock) {
			if (originalValues != null) {
				originalValues.add(object);
			} else {
				items.add(object);
			}
		}
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void addAll(Collection< ? extends T> collection) {
		synchronized (lock) {
			if (originalValues != null) {
				originalValues.addAll(collection);
			} else {
				items.addAll(collection);
			}
		}
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void addAll(T... items) {
		synchronized (lock) {
			if (originalValues != null) {
				Collections.addAll(originalValues, items);
			} else {
				Collections.addAll(this.items, items);
			}
		}
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void insert(T object, int index) {
		synchronized (lock) {
			if (originalValues != null) {
				originalValues.add(index, object);
			} else {
				items.add(index, object);
			}
		}
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * remove and clear act on both lists, unlike add, insert and sort, so removals show at once.
	 */
	public void remove(T object) {
		synchronized (lock) {
			if (originalValues != null) {
				originalValues.remove(object);
				items.remove(object);
			} else {
				items.remove(object);
			}
		}
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		synchronized (lock) {
			if (originalValues != null) {
				originalValues.clear();
				items.clear();
			} else {
				items.clear();
			}
		}
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * After filtering, this sorts only originalValues. The visible list takes the new order on the
	 * next filtering pass.
	 */
	public void sort(Comparator< ? super T> comparator) {
		synchronized (lock) {
			if (originalValues != null) {
				Collections.sort(originalValues, comparator);
			} else {
				Collections.sort(items, comparator);
			}
		}
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Each notification turns automatic notifying back on, so setNotifyOnChange(false) lasts
		// only until the next notifyDataSetChanged.
		notifyOnChange = true;
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		// Pass false to batch several changes, then call notifyDataSetChanged once.
		this.notifyOnChange = notifyOnChange;
	}

	private void initAdapter(Context context,int resourceId,int textViewResourceId,List<T> objects){
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The drop-down layout is the row layout until setDropDownViewResource changes it.
		this.dropDownResourceId = resourceId;
		this.resourceId = resourceId;
		this.items = objects;
		this.textViewResourceId = textViewResourceId;
	}
	
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	/**
	 * Returns the position of the specified item in the array.
	 * 
	 * @param item
	 *            The item to retrieve the position of.
	 * 
	 * @return The position of the specified item.
	 */
	public int getPosition(T item) {
		return items.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resourceId);
	}

	private View createViewFromResource(final int position, View convertView, ViewGroup parent, int resource) {
		View view;
		TextView text;
		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
            view = convertView;
        }
		try {
			// A textViewResourceId of 0 means the inflated root itself is the TextView. A root of
			// another type fails the cast, which is rethrown as IllegalStateException.
			if (textViewResourceId == 0) {
				text = (TextView) view;
			} else {
				text = (TextView) view.findViewById(textViewResourceId);
			}
		} catch (ClassCastException e) {
			Log.e("PhoneNumHistoryAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"PhoneNumHistoryAdapter requires the resource ID to be a TextView",
					e);
		}

		T item = getItem(position);
		// Items that are not CharSequence show their toString() text.
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
            text.setText(item.toString());
        }

		
		/*
		 * 设置删除按钮的监听器
		 * */
		ImageView mImgBtnDelete = (ImageView) view.
				findViewById(R.id.imgbtn_delete);
		// A row layout with imgbtn_delete must also contain rly_delete_all. A row without them, such
		// as a TextView root, shows its text alone. The click reports this row's position, which
		// the listener captures because it is final.
		if (mImgBtnDelete == null) {
			return view;
		}
		mImgBtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemDelete(position);
			}
		});
		
		//全部删除按钮
		RelativeLayout rlyDeleteAll = (RelativeLayout) view.
				findViewById(R.id.rly_delete_all);
		// Only the last row shows the delete-all control. The others hide it because views are
		// recycled. Its click reports -1, as OnItemDeleteListener describes.
		if (position < getCount() - 1) {
			rlyDeleteAll.setVisibility(View.GONE);
		} else {
			rlyDeleteAll.setVisibility(View.VISIBLE);
			rlyDeleteAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onItemDelete(-1);
				}
			});
		}

		
		
		return view;
	}
	
	/**
	 * Specifies the layout resource to use when the list of choices appears.
	 * 
	 * @param resource
	 *            The layout resource defining the drop down views.
	 * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	public void setDropDownViewResource(int resource) {
		this.dropDownResourceId = resource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, dropDownResourceId);
	}


	/**
	 * Creates a new ArrayAdapter from external resources. The content of the
	 * array is obtained through
	 * {@link android.content.res.Resources#getTextArray(int)}.
	 * 
	 * @param context
	 *            The application's environment.
	 * @param textArrayResId
	 *            The identifier of the array to use as the data source.
	 * @param textViewResId
	 *            The identifier of the layout used to create views.
	 * 
	 * @return An ArrayAdapter<CharSequence>.
	 */
	public static FilterableArrayAdapter<CharSequence> createFromResource(
			Context context, int textArrayResId, int textViewResId) {
		CharSequence[] strings = context.getResources().getTextArray(
				textArrayResId);
		// textViewResId is passed as the layout resource, so that layout's root must be a
		// TextView.
		return new FilterableArrayAdapter<CharSequence>(context, textViewResId,
				strings);
	}
	

	/******************** 添加过滤功能 **************************/

	@Override
	public Filter getFilter() {
		// One filter instance is created lazily and reused.
		if (filter == null) {
			filter = new ItemFilter();
		}
		return filter;
	}

	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence arg0) {
			FilterResults results = new FilterResults();

			// We implement here the filter logic
			if (originalValues == null) {
				// The first filtering pass takes a snapshot of the current items as the unfiltered
				// source. Later passes always filter from that snapshot, never from a filtered
				// list.
				synchronized (lock) {
					originalValues = new ArrayList<T>(items);
				}
			}

			// A null or empty constraint returns a copy of all original values.
			if (arg0 == null || arg0.length() == 0) {
				ArrayList<T> list;
				synchronized (lock) {
					list = new ArrayList<T>(originalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				// Matching ignores case and works by prefix, either on the whole text or on any
				// space-separated word. "ab" matches "Abc" and "x abc" but not "xab".
				String filterString = arg0.toString().toLowerCase();
				ArrayList<T> values;
				synchronized (lock) {
					// The copy is taken under the lock because filtering runs off the UI thread
					// while the mutators may change originalValues.
					values = new ArrayList<T>(originalValues);
				}
				final int count = values.size();
				final ArrayList<T> newValues = new ArrayList<T>();
				for (int i = 0; i < count; i++) {
					final T value = values.get(i);
					final String valueText = value.toString().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(filterString)) {
						newValues.add(value);
					} else {
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(filterString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// NOTE: this function is *always* called from the UI thread.
			items = (List<T>) results.values;
			// An empty result invalidates the data instead of reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	
	/******************* 添加对Item删除按钮的针对处理 **********************/
	public interface OnItemDeleteListener {
		/**
		 * 当所删除的项不是全部时,参数为其项的位置;当所删除的为全部时,param=-1;
		 * @param param
		 */
		public void onItemDelete(int param);
	}

	private OnItemDeleteListener listener;

	public void setOnItemDeleteListener(OnItemDeleteListener listener) {
		this.listener = listener;
	}
	
}
