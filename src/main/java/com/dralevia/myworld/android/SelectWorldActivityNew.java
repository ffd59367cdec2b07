/*
 * Lists the worlds as rows and starts the world screen for the one picked. The row count comes
 * from the nworlds string, and row N shows world N's name, the score string a subclass supplies,
 * and a customize button. That button shows only when world<N>customizable parses as true and the
 * world is unlocked. A row tap opens the world to race and the button opens it to customize, both
 * through openWorld, which passes the world number and the mode as intent extras. The model's
 * context is set in onCreate and again in onResume so its alerts reach this screen.
 */
package com.dralevia.myworld.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the worlds named in the strings, each with its score string. An unlocked world opens to
 * race; an unlocked customizable one can also be opened to lay out its track.
 */
public abstract class SelectWorldActivityNew extends Activity {

	/**
	 * Extras read by ShowWorldActivity: the world number, and whether to open that world in
	 * customize mode.
	 */
	public static final String EXTRA_WORLD = "world";
	public static final String EXTRA_CUSTOMIZE = "customize";

	ListView itemsView;

	public abstract String getScoreString(int worldIndex);

	/**
	 * A world's string, as world<N>Name or world<N>ClassName.
	 */
	static String worldString(Context context, int worldIndex, String key) {
		// The resource is found by name at run time, so world 3 with key Name reads world3Name; if
		// no such string exists, getIdentifier returns 0 and getString throws.
		return context.getString(context.getResources().getIdentifier("world" + worldIndex + key, "string", context.getPackageName()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidClientModel.getClientModel().setContext(this);
		setContentView(R.layout.select_world);
		itemsView = (ListView) findViewById(R.id.itemsView);
		itemsView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return Integer.parseInt(getString(R.string.nworlds));
			}

			@Override
			public Object getItem(int position) {
				return worldString(SelectWorldActivityNew.this, position + 1, "Name");
			}

			@Override
			public long getItemId(int position) {
				// Ids and world numbers count from 1, so position 0 is world 1.
				return position + 1;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				final int worldIndex = position + 1;
				// A recycled row keeps its old texts and listener, so every field below is set
				// again for the new world.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.item_row, parent, false);
				}
				((TextView) view.findViewById(R.id.item_row_label)).setText(worldString(SelectWorldActivityNew.this, worldIndex, "Name"));
				((TextView) view.findViewById(R.id.worldScoreText)).setText(getScoreString(worldIndex));
				View customize = view.findViewById(R.id.customizeButton);
				// The key here is lowercase, giving names such as world2customizable; parseBoolean
				// is false for any text but true in any case.
				boolean customizable = Boolean.parseBoolean(worldString(SelectWorldActivityNew.this, worldIndex, "customizable"));
				customize.setVisibility(customizable && AndroidClientModel.getClientModel().isWorldUnlocked(worldIndex) ? View.VISIBLE : View.GONE);
				customize.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openWorld(worldIndex, true);
					}
				});
				return view;
			}
		});
		itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openWorld(position + 1, false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the rows on return, so a score earned while racing, and any world it unlocked,
		// show at once.
		AndroidClientModel.getClientModel().setContext(this);
		((BaseAdapter) itemsView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Opens the world's screen, unless the world is locked.
	 */
	void openWorld(int worldIndex, boolean customize) {
		// A locked world's row still takes taps, but nothing opens.
		if (AndroidClientModel.getClientModel().isWorldUnlocked(worldIndex)) {
			Intent intent = new Intent(this, ShowWorldActivity.class);
			intent.putExtra(EXTRA_WORLD, worldIndex);
			intent.putExtra(EXTRA_CUSTOMIZE, customize);
			startActivity(intent);
		}
	}
}
