package com.tellerel.ephoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tellerel.ephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The start: the main screen with nothing stored. */
	@Test
	public void mainScreenShowsCodeFieldAndEnter() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.eTMPassword) instanceof EditText);
		assertEquals("Enter", ((Button) activity.findViewById(R.id.btnMEnter)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iVMMenuIcon).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llRecyclerContainer).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.iVMDelete).getVisibility());
	}
}
