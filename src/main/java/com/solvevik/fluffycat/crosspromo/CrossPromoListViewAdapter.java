/*
 * Fills the R.id.title text and the R.id.icon image of each row, and inflates the given layout
 * only when no recycled row is passed in. A local icon id is shown at once. Otherwise the image is
 * cleared and, when ico_url is set, downloaded through CrossPromoLogic.loadIcon. The downloaded
 * icon is applied only if the row still shows the same item.
 */
package com.solvevik.fluffycat.crosspromo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvevik.fluffycat.R;

import java.util.List;

/**
 * Shows each item's icon and title in the given row layout.
 */
public class CrossPromoListViewAdapter extends ArrayAdapter<CrossPromoItem>
{
	private final int layoutId;

	public CrossPromoListViewAdapter(Context context, int layoutId, List<CrossPromoItem> items)
	{
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		final CrossPromoItem item = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(item.title);
		final ImageView icon = row.findViewById(R.id.icon);
		// A recycled row keeps the item it shows as its tag, so a late icon of another item is
		// dropped.
		icon.setTag(item);
		if (item.ico_local != 0)
		{
			icon.setImageResource(item.ico_local);
		}
		else
		{
			// Clearing first stops a recycled row from showing the previous item's icon while the
			// download runs or when there is no url.
			icon.setImageDrawable(null);
			if (item.ico_url != null)
			{
				CrossPromoLogic.loadIcon(item.ico_url, drawable -> {
					if (icon.getTag() == item)
					{
						icon.setImageDrawable(drawable);
					}
				});
			}
		}
		return row;
	}
}
