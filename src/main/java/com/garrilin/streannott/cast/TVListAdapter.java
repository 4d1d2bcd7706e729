package com.garrilin.streannott.cast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.samsung.multiscreen.Service;
import com.garrilin.streannott.R;

/**
 * Custom adapter enclosing both Samsung and Chromecast cast devices
 */
public class TVListAdapter extends ArrayAdapter<Object> {

	private LayoutInflater mInflater;
	private int mLayoutResourceId;

	/**
	 * The same row layout backs the base adapter and getView. It must contain tvName and tvDetals.
	 */
	public TVListAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		mLayoutResourceId = layoutResourceId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * method to check if an item is present in the adapter
	 */
	public boolean contains(Object object) {
		// getPosition matches with equals and returns -1 when absent.
		return getPosition(object) >= 0;
	}

	/**
	 * populating new item in the adapter
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Recycled rows keep their views in the tag, so findViewById runs only for new rows.
		ViewHolder container;
		if (v == null) {
			container = new ViewHolder();
			v = mInflater.inflate(mLayoutResourceId, parent, false);
			container.name = (TextView) v.findViewById(R.id.tvName);
			container.details = (TextView) v.findViewById(R.id.tvDetals);
			v.setTag(container);
		} else {
			container = (ViewHolder) v.getTag();
		}

		// Samsung Devices
		if (getItem(position) instanceof Service) {
			Service tv = (Service) getItem(position);
			if (tv == null) {
				return v;
			}
			container.name.setText(tv.getName());
			container.details.setText(tv.getType());
		}
		// Chromecast devices
		else if (getItem(position) instanceof MediaRouter.RouteInfo) {
			MediaRouter.RouteInfo tv = (MediaRouter.RouteInfo) getItem(position);
			if (tv == null) {
				return v;
			}
			container.name.setText(tv.getName());
			// Chromecast rows show a fixed label rather than device details.
			container.details.setText(getContext().getString(R.string.chromecast));
		}

		return v;
	}

	/**
	 * Class for holding UI elements to be populated in each item
	 */
	private class ViewHolder {
		TextView name;
		TextView details;
	}

}
