/*
 * A TimerTask that writes the current time as hour:minute into a TextView. setParent must be
 * called before run, since run dereferences that view.
 */
package com.raldedex.sleepyclock;

import android.widget.TextView;

import java.util.Date;
import java.util.TimerTask;

class UpdateTimeTask extends TimerTask 
{
	private TextView Parent;

	@Override
	public void run() 
	{
		Date date = new Date();
		Parent.setText(String.format("%d:%02d", date.getHours(), date.getMinutes()));

	}

	public void setParent(TextView newValue) {
		Parent = newValue;
	}

	public TextView getParent() {
		return Parent;
	}
}
