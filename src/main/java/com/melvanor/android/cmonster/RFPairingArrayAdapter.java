package com.melvanor.android.cmonster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class RFPairingArrayAdapter extends ArrayAdapter<RFPairingArrayAdapter.RFPairing> {

	private final Context context;
	private final int resourceId;
	private final List<RFPairing> rfPairings;

	/**
	 * The super constructor gets no list, so the adapter's own count starts at zero even if
	 * objects already holds items. Only add() keeps the two lists in step. context must be an
	 * Activity because getView casts it for the inflater.
	 */
	public RFPairingArrayAdapter(Context context, int resource,
			List<RFPairing> objects) {
		super(context, resource);
		this.context = context;
		this.resourceId = resource;
		this.rfPairings = objects;
	}

	/**
	 * Adds to both lists so that getView's position, counted by the superclass, indexes
	 * rfPairings.
	 */
	@Override
	public void add(RFPairing object) {
		rfPairings.add(object);
		super.add(object);
	}

	@Override
	public void clear() {
		rfPairings.clear();
		super.clear();
	}

	/*
	 * (non-Javadoc)
	 * View can be convertView (reused) or generated.  Never null!
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RFPairingHolder holder;
		View rowView;

		if (convertView == null) {
			// create the layout to manage each row
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(resourceId, parent, false);

			// get the reference to the elements per row
			holder = new RFPairingHolder();
			holder.MainText = (TextView) rowView.findViewById(R.id.textViewPair);
			holder.ProgressBarRed = (ProgressBar)rowView.findViewById(R.id.progressBarRSSIRed);
			holder.ProgressBarYellow = (ProgressBar)rowView.findViewById(R.id.progressBarRSSIYellow);
			holder.ProgressBarGreen = (ProgressBar)rowView.findViewById(R.id.progressBarRSSIGreen);
			rowView.setTag(holder);
		} else { 
			// Do not need to recreate the holder - reuse!
			rowView = convertView;
			holder = (RFPairingHolder) rowView.getTag();
		}
		
		// go get the object and fill in the elements
		if (rfPairings.size() > 0) {
			// The row bars use the same offsets as setUIValue. For example, value 1600 gives
			// red 1600, yellow 1350 and green 600. ProgressBar clamps negative progress, so a bar
			// stays empty below its offset.
			RFPairing rfPairing = (RFPairing) rfPairings.toArray()[position];
			holder.MainText.setText(rfPairing.text);
			
			holder.ProgressBarRed.setProgress(rfPairing.value);
			holder.ProgressBarYellow.setProgress(rfPairing.value - 250);
			holder.ProgressBarGreen.setProgress(rfPairing.value - 1000);
		}
		return rowView;
	}

	/*
	 * Used by local class to hold the current state, passed to Adapter to the
	 * LIstView
	 */
	public static class RFPairing {
		public String text;
		public int value;
		/**
		 * Starts at Long.MIN_VALUE so the first changed value is always drawn.
		 */
		private long _lastTime = Long.MIN_VALUE;		
		public void setUIValue(View view, int value)
		{
			if (view != null)
			{
				// Zero or negative values clear all bars at once and skip the 200 ms throttle.
				if (value < 1)
				{
					this.value = 0;
					ProgressBar sbRed = ((ProgressBar) view.findViewById(R.id.progressBarRSSIRed));
					sbRed.setProgress(0);
					ProgressBar sbYellow = ((ProgressBar) view.findViewById(R.id.progressBarRSSIYellow));
					sbYellow.setProgress(0);
					ProgressBar sbGreen = ((ProgressBar) view.findViewById(R.id.progressBarRSSIGreen));
					sbGreen.setProgress(0);
					return;
				}
				
				if (value != this.value)
				{
					// The new value is stored only once it is drawn. A change skipped within
					// 200 ms is therefore drawn by a later call with the same value.
					
					// Is it time to update the value of the signal strength?
					final long METER_UPDATE_PERIOD_NS = 200000000; // Fifth of a second in nanoseconds
					long nowTimestamp = System.nanoTime();
					if (nowTimestamp - METER_UPDATE_PERIOD_NS < _lastTime)
					{
						// Not time to update value yet.
						return;
					}
					_lastTime = nowTimestamp;
					this.value = value;

					// Set the progressbars and make adjustments for display (delta on color)
					ProgressBar sbRed = ((ProgressBar) view.findViewById(R.id.progressBarRSSIRed));
					sbRed.setProgress(value);
					
					ProgressBar sbYellow = ((ProgressBar) view.findViewById(R.id.progressBarRSSIYellow));
					sbYellow.setProgress(value - 250);
					
					ProgressBar sbGreen = ((ProgressBar) view.findViewById(R.id.progressBarRSSIGreen));
					sbGreen.setProgress(value - 1000);
				}
			}		
		}
	}
	
	/*
	 * Pattern for Holder that shows all the views associated with a row for efficiency
	 */
	public static class RFPairingHolder {
		TextView MainText;
		ProgressBar ProgressBarRed;
		ProgressBar ProgressBarYellow;
		ProgressBar ProgressBarGreen;
	}
}
