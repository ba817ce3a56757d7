/*
 * Lists the launcher items of the stored cross-promotion set through CrossPromoListViewAdapter and
 * opens a tapped item's url with an ACTION_VIEW intent. The adapter gets the same rowItems list,
 * so a row position indexes it directly. An item whose url is null or empty does nothing when
 * tapped.
 */
package com.solvevik.fluffycat.crosspromo;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solvevik.fluffycat.R;

import java.util.List;

/**
 * "view my other apps" screen: the stored set's launcher items; a tap opens the item's url
 */
public class CrossPromoActivity extends ListActivity
{
	private List<CrossPromoItem> rowItems;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// LauncherActivity, which opens this screen, has initialized CrossPromoLogic and stored a set.
		rowItems = CrossPromoLogic.getInstance().getCrossPromoSet().launcher;
		setListAdapter(new CrossPromoListViewAdapter(this, R.layout.custom_list_item, rowItems));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		if (rowItems.get(position).url != null && rowItems.get(position).url.length() > 0)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url)));
		}
	}
}
