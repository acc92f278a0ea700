/*
 * Base activity that puts a custom action bar on top, a left sliding menu behind, and two fragment
 * containers in between. baseContent holds the root screen and is replaced without history, while
 * dummyContent holds screens pushed onto the back stack. Each back-stack change updates the bar
 * buttons, the menu's swipe mode and the overlay's clickability, then lets the top fragment adjust
 * the bar. Back presses and bar clicks go first to the activity or top fragment when it implements
 * the matching listener. Each instance registers with AppManager on create and is removed on
 * destroy.
 */
package com.example.hellozivin.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.example.hellozivin.AppInstance;
import com.example.hellozivin.R;
import com.example.hellozivin.fragment.Fragment_Left;
import com.example.hellozivin.listeners.OnActionBarChangedListener;
import com.example.hellozivin.listeners.OnActionBarClickListener;
import com.example.hellozivin.listeners.OnBackPressedListener;
import com.example.hellozivin.utils.AppManager;
import com.example.hellozivin.utils.Debug_AdLog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class BaseSlidingSherlockActivity extends
		BaseSlidingSherlockActivityLog implements
		FragmentManager.OnBackStackChangedListener, View.OnClickListener,
		SlidingMenu.OnCloseListener, SlidingMenu.OnOpenListener {

	/**
	 * Intent extra choosing the bar style, with STYLE_HOME used when it is absent. STYLE_HOME
	 * shows the menu button and uses the double-press exit, while STYLE_HOME_AS_UP shows the back
	 * button and simply finishes.
	 */
	public static final String KEY_STYLE = "KEY_STYLE";
	public static final int STYLE_HOME = 0;
	public static final int STYLE_HOME_AS_UP = 1;

	/**
	 * Starts at 0, so the first unhandled back press is always more than 1500 ms after it and
	 * shows the exit prompt.
	 */
	private long mLastBackPressedTimeMs = 0;

	protected View mActionBar_Back;
	protected View mActionBar_Menu;
	protected TextView mActionBar_Logo;
	protected ImageView mActionBar_Right;

	protected Fragment mMenuFragment;

	/**
	 * While something is pushed, this overlay is white and clickable, so touches do not reach the
	 * root screen beneath.
	 */
	protected View mFragmentContentView; //slide menu content

	protected ActionBar mActionBar;
	private int mSubStyle;

	private void initActionBar() {
		mActionBar = getSupportActionBar();

		// Read before the custom view is built, because getCustomActionBarView picks button
		// visibility from it.
		mSubStyle = getIntent().getIntExtra(KEY_STYLE, STYLE_HOME);

		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		final ActionBar.LayoutParams sherlockAbsLp = new ActionBar.LayoutParams(
				lp.width, lp.height, Gravity.CENTER);

		mActionBar.setCustomView(getCustomActionBarView(), sherlockAbsLp);

		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
	}

	private View getCustomActionBarView() {
		View customContentView = getLayoutInflater().inflate(
				R.layout.actionbar, null);

		mActionBar_Back = customContentView.findViewById(R.id.btn_back);
		mActionBar_Menu = customContentView.findViewById(R.id.btn_menu);
		mActionBar_Logo = (TextView) customContentView
				.findViewById(R.id.btn_logo);
		mActionBar_Right = (ImageView) customContentView
				.findViewById(R.id.btn_right);
		mActionBar_Logo.setText(getString(R.string.app_name));

		mActionBar_Back.setOnClickListener(this);
		mActionBar_Menu.setOnClickListener(this);

		mActionBar_Logo.setOnClickListener(this);
		mActionBar_Right.setOnClickListener(this);

		// Any other style value matches no case and leaves both buttons as the layout defines
		// them.
		switch (mSubStyle) {
		case STYLE_HOME:
			mActionBar_Menu.setVisibility(View.VISIBLE);
			mActionBar_Back.setVisibility(View.GONE);
			break;

		case STYLE_HOME_AS_UP:
			mActionBar_Menu.setVisibility(View.GONE);
			mActionBar_Back.setVisibility(View.VISIBLE);
			break;

		}

		return customContentView;
	}

	protected void initSlidingArgs(Bundle savedInstanceState) {
		setBehindContentView(R.layout.fragment_leftmenu_frame);

		// On a fresh start a new left-menu fragment is added. After recreation the FragmentManager
		// has already restored one, so it is looked up instead of adding a second.
		if (savedInstanceState == null) {
			final FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();
			mMenuFragment = Fragment_Left.newInstance();
			t.replace(R.id.menu_frame, mMenuFragment);
			t.commitAllowingStateLoss();
		} else {
			mMenuFragment = getSupportFragmentManager().findFragmentById(
					R.id.menu_frame);
		}

		// customize the SlidingMenu
		final SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.slm_shadow_width);
		sm.setShadowDrawable(R.drawable.shadow_right_to_left_black);
		sm.setBehindOffsetRes(R.dimen.slm_offset);
		sm.setFadeDegree(0.35f);
		// Swiping starts off; onBackStackChanged switches it to full screen when no fragment is
		// pushed.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		sm.setOnOpenListener(this);
		sm.setOnCloseListener(this);
	}

	public void setSlidingTouchMode(int mode) {
		final SlidingMenu sm = getSlidingMenu();
		sm.setTouchModeAbove(mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views created afterwards.
		setTheme(R.style.AppTheme);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bg_null);

		mFragmentContentView = findViewById(R.id.dummyContent);
		initSlidingArgs(savedInstanceState);

		initActionBar();

		AppManager.getInstance().addActivity(this);

		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			// Both cleanups are wrapped so that a failure is logged and super.onDestroy still
			// runs.
			getSupportFragmentManager().removeOnBackStackChangedListener(this);
			AppManager.getInstance().finishActivity(this);
		} catch (Exception tr) {
			Debug_AdLog.e(tr);
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		try {
			// The style-specific action runs only when neither the activity, nor the top fragment,
			// nor a back-stack pop handled the press.
			if (!handleBackEvent()) {
				switch (mSubStyle) {
				case STYLE_HOME:

					/**
					 * The first back press shows an exit prompt; a second
					 * press within 1500 ms exits the app.
					 */
					if (System.currentTimeMillis() - mLastBackPressedTimeMs > 1500) {
						// Example: a press at time t shows this prompt and stores t. Another press
						// at t+1000 exits the app, while one at t+2000 prompts again and stores
						// the new time.
						Toast.makeText(AppInstance.getInstance(),
								getString(R.string.prompt_exit),
								Toast.LENGTH_SHORT).show();
						mLastBackPressedTimeMs = System.currentTimeMillis();
					} else {
						AppInstance.getInstance().applicationExit();
					}
					break;

				case STYLE_HOME_AS_UP:
					finish();
					break;
				}
			}
		} catch (Exception tr) {
			Debug_AdLog.e(tr);
		}
	}

	public void pushFragment(Fragment fragment) {
		if (fragment != null) {
			try {
				// Made opaque and clickable before the transaction, so the root screen neither
				// shows through nor receives touches; onBackStackChanged undoes this once the
				// stack is empty.
				mFragmentContentView.setClickable(true);
				mFragmentContentView.setBackgroundResource(android.R.color.white);

				final FragmentManager fm = getSupportFragmentManager();
				final FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
				ft.replace(R.id.dummyContent, fragment).addToBackStack(null)
						.commitAllowingStateLoss();
			} catch (Exception tr) {
				Debug_AdLog.e(tr);
			}
		}
	}

	/**
	 * Swaps the root screen without a back-stack entry, so a back press does not return to the
	 * previous root.
	 */
	public void replaceFragment(Fragment fragment) {
		try {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.baseContent, fragment)
					.commitAllowingStateLoss();
		} catch (Throwable tr) {
			Debug_AdLog.e(tr);
		}
	}

	/**
	 * Pops one entry and returns true, or returns false when nothing is pushed; onBackStackChanged
	 * runs once the pop completes.
	 */
	public boolean popFragment() {
		try {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				return true;
			}
		} catch (Exception tr) {
			Debug_AdLog.e(tr);
		}
		return false;
	}

	/**
	 * The activity gets the first chance if it implements OnBackPressedListener, then the current
	 * top fragment, and finally a pop of the pushed fragments.
	 */
	private boolean handleBackEvent() {
		if (this instanceof OnBackPressedListener
				&& ((OnBackPressedListener) this).onHandleBackPressed()) {
			return true;
		} else {
			final Fragment f = getCurrentTopFragment();

			if (f instanceof OnBackPressedListener
					&& ((OnBackPressedListener) f).onHandleBackPressed()) {
				return true;
			}

			return popFragment();
		}
	}

	@Override
	public void onClick(View v) {

		try {
			final Fragment f = getCurrentTopFragment();

			switch (v.getId()) {
			case R.id.btn_menu:
				// Each case runs inside do-while(false), so the inner break skips the default
				// action when the top fragment consumes the click.
				do {
					if (f instanceof OnActionBarClickListener
							&& ((OnActionBarClickListener) f)
									.onActionBarClick(v)) {
						break;
					}

					getSlidingMenu().showMenu();

				} while (false);

				break;
			case R.id.btn_back:
				do {
					if (f instanceof OnActionBarClickListener
							&& ((OnActionBarClickListener) f)
									.onActionBarClick(v)) {
						break;
					}

					// Unlike onBackPressed, an unhandled back button finishes the activity
					// directly, with no exit prompt.
					if (!handleBackEvent()) {
						finish();
					}

				} while (false);

				break;

				case R.id.btn_logo:
					do {
						if (f instanceof OnActionBarClickListener
								&& ((OnActionBarClickListener) f)
								.onActionBarClick(v)) {
							break;
						}

						final FragmentManager fm = getSupportFragmentManager();
						// With pushed fragments, popping with a null name and
						// POP_BACK_STACK_INCLUSIVE clears the whole stack back to the root screen.
						// Otherwise the main activity is brought up unless it is already on top.
						if (fm.getBackStackEntryCount() > 0) {
							fm.popBackStack(null,
									FragmentManager.POP_BACK_STACK_INCLUSIVE);
						} else if (!MainActivity.isOnTop()) {
							startActivity(MainActivity
									.clearTop(BaseSlidingSherlockActivity.this));
						}

					} while (false);

					break;


				case R.id.btn_right:
					do {
						if (f instanceof OnActionBarClickListener
								&& ((OnActionBarClickListener) f)
								.onActionBarClick(v)) {
							break;
						}


						pushFragment(Fragment_shopping_car.newInstance());

					} while (false);

					break;

			}

		} catch (Exception tr) {
			Debug_AdLog.e(tr);
		}

	}

	@Override
	public void onBackStackChanged() {
		try {
			final FragmentManager fm = getSupportFragmentManager();

			final int backStackEntryCount = fm.getBackStackEntryCount();

			// A count of 0 means the root screen is on top. The bar is reset first so that the top
			// fragment's setActionBarView can then override the logo and right image.
			initActionbarLogoAndRightView(backStackEntryCount < 1);

			final Fragment f = getCurrentTopFragment();

			if (f instanceof OnActionBarChangedListener) {
				((OnActionBarChangedListener) f).setActionBarView(
						mActionBar_Logo, mActionBar_Right);
			}

			// While fragments are pushed, menu swiping is off and the overlay blocks touches. At
			// the root the menu opens by swiping anywhere, and the overlay turns transparent and
			// lets touches through.
			if (backStackEntryCount > 0) {
				setSlidingTouchMode(SlidingMenu.TOUCHMODE_NONE);
				mFragmentContentView.setClickable(true);
			} else {
				setSlidingTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);

				mFragmentContentView
						.setBackgroundResource(android.R.color.transparent);
				mFragmentContentView.setClickable(false);
			}

			if (f instanceof FragmentManager.OnBackStackChangedListener) {
				((FragmentManager.OnBackStackChangedListener) f)
						.onBackStackChanged();
			}

		} catch (Exception tr) {
			Debug_AdLog.e(tr);
		}
	}

	/**
	 * When isOnTop is true, no fragment is pushed, so the menu button and a clickable right image
	 * are shown. Otherwise the back button shows and the right image keeps its space but is hidden
	 * and unclickable.
	 */
	protected void initActionbarLogoAndRightView(boolean isOnTop) {
		if (isOnTop) {
			mActionBar_Back.setVisibility(View.GONE);
			mActionBar_Menu.setVisibility(View.VISIBLE);
			mActionBar_Right.setClickable(true);
			mActionBar_Right.setVisibility(View.VISIBLE);
		} else {
			mActionBar_Back.setVisibility(View.VISIBLE);
			mActionBar_Menu.setVisibility(View.GONE);
			mActionBar_Right.setClickable(false);
			mActionBar_Right.setVisibility(View.INVISIBLE);
		}
		mActionBar_Logo.setText(getString(R.string.app_name));
	}

	/**
	 * @param title
	 *            title to be set
	 * @param drawableLeftId
	 *            the drawable resource id to be left drawable
	 */
	public void notifyActionBarLogoChanged(String title, int drawableLeftId) {
		// Does nothing until the action bar is built. An id of 0 clears the left drawable, since 0
		// means no drawable to setCompoundDrawablesWithIntrinsicBounds, while a negative id such
		// as -1 keeps the current one.
		if (mActionBar_Logo != null) {
			mActionBar_Logo.setText(title);

			if (drawableLeftId >= 0) {
				mActionBar_Logo.setCompoundDrawablesWithIntrinsicBounds(
						drawableLeftId, 0, 0, 0);
			}
		}
	}

	public Fragment getCurrentTopFragment() {

		// Pushed fragments sit in dummyContent, so that container holds the top while the stack is
		// non-empty; otherwise the top is the root fragment in baseContent.
		return (getSupportFragmentManager().getBackStackEntryCount() > 0) ? getSupportFragmentManager()
				.findFragmentById(R.id.dummyContent)
				: getSupportFragmentManager().findFragmentById(R.id.baseContent);
	}

	@Override
	public void onClose() {
		// Reruns the back-stack update to restore the buttons that onOpen switched and the swipe
		// mode for the current stack.
		onBackStackChanged();
	}

	@Override
	public void onOpen() {
		mActionBar_Menu.setVisibility(View.GONE);
		mActionBar_Back.setVisibility(View.VISIBLE);
	}

}
