package com.dalbenex.astigmatism.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.aretha.slidemenu.SlideMenu;

/**
 * An activity whose content is a SlideMenu. Setting it as content calls onContentChanged, where a
 * subclass gives the menu its roles with setSlideRole.
 */
public class BaseSlideMenuActivity extends FragmentActivity {

	private SlideMenu slideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slideMenu = new SlideMenu(this);
		// The field is assigned first because this call runs onContentChanged, where setSlideRole
		// already inflates into it.
		setContentView(slideMenu);
	}

	/**
	 * Inflates the layout into the slide menu; its role follows from the order of the calls.
	 */
	public void setSlideRole(int layoutResId) {
		// With attachToRoot true, each layout becomes the menu's next child, in call order.
		getLayoutInflater().inflate(layoutResId, slideMenu, true);
	}

	public SlideMenu getSlideMenu() {
		return slideMenu;
	}
}
