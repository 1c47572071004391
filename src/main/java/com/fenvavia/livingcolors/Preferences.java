package com.fenvavia.livingcolors;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

/**
 * Settings screen over the "app" preferences that MainActivity reads.
 */
public class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("app");
		addPreferencesFromResource(R.xml.preferences);

		// The clock alignment is stored as one of the cdClockStyle gravity strings.
		ListPreference cbClockAlign = (ListPreference) findPreference("cbClockAlign");
		cbClockAlign.setEntryValues(new String[]{MainActivity.cdClockStyle.alignTopLeft,
				MainActivity.cdClockStyle.alignTopRight, MainActivity.cdClockStyle.alignCenter,
				MainActivity.cdClockStyle.alignBottomLeft, MainActivity.cdClockStyle.alignBottomRight});
	}
}
