/*
 * Hosts every screen as a fragment in one frame, beside a navigation drawer whose list positions
 * map to fragments and to a logout action. setCurrentFragment swaps fragments, pushes each onto
 * the back stack and applies the fragment class's LockMode annotation to lock or unlock the
 * drawer. An idle timer is reset on each user interaction and removed between onPause and
 * onResume; after 60 idle seconds it calls cancelCurrentFragment on every registered Cancelable. A
 * broadcast receiver shows a progress dialog on the start action and hides it on the other action.
 * Logout is confirmed in a dialog, which requests an access token; callService then starts the
 * logout request.
 */
package com.quabelio.business.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quabelio.business.R;
import com.quabelio.business.adapter.DrawerListItemsAdapter;
import com.quabelio.business.api.ApiExecutorBean;
import com.quabelio.business.api.ApiSyncResponseInfo;
import com.quabelio.business.api.IApiExecutor;
import com.quabelio.business.core.QuabelioApplication;
import com.quabelio.business.db.ContentDescriptor;
import com.quabelio.business.ui.fragments.BaseFragment;
import com.quabelio.business.ui.fragments.BootstrapFragment;
import com.quabelio.business.ui.fragments.BusinessOwnerFragment;
import com.quabelio.business.ui.fragments.DecoderFragment;
import com.quabelio.business.ui.fragments.EarnRedeemFragment;
import com.quabelio.business.ui.fragments.GetRedeemPinFrag;
import com.quabelio.business.ui.fragments.RewardsWeOfferFragment;
import com.quabelio.business.ui.fragments.SupportSoonFragment;
import com.quabelio.business.util.AccessTokenInterface;
import com.quabelio.business.util.Cancelable;
import com.quabelio.business.util.DialogBuilder;
import com.quabelio.business.util.GetAccessTokenClass;
import com.quabelio.business.util.PreferenceUtility;
import com.quabelio.business.util.Utility;
import com.caldavik.android.unetframework.Response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides base operation for each screen (Activity).
 */
public class BaseActivity extends Activity implements AccessTokenInterface {
	/**
	 * 60 * 1000 milliseconds, which is 60 seconds without user interaction before the timeout
	 * runnable fires.
	 */
	private static final long RETURN_TO_HOME_SCREEN_INTERVAL = 60 * 1000;
	/**
	 * Used as the empty title of the progress dialog.
	 */
	private static final String EMPTY_STRING_VALUE = "";

	/** Shows confirmation message. */
	protected DialogBuilder dialogBuilder;
	/** Shows warning dialog with some message. */
	protected Dialog warningDialog;

	/**
	 * Shown by the receiver on the start action and kept here so that a later finish action can
	 * dismiss it.
	 */
	private ProgressDialog progress;

	/**
	 * Created in onCreate and handed out by getApiExecutor. The logout request goes through it.
	 */
	private IApiExecutor mApiExecutor;

	private Intent startserviceIntent;

	/**
	 * Created in onCreate, so onUserInteraction, onResume and onPause depend on onCreate having
	 * run first.
	 */
	private Handler idleTimeoutHandler;

	public Intent getStartServiceIntent() {
		return startserviceIntent;
	}

	public void setStartServiceIntent(Intent startserviceIntent) {
		this.startserviceIntent = startserviceIntent;
	}

	/**
	 * Restarts the idle countdown. Removing the pending runnable first keeps only one timeout
	 * queued. For example, a tap at 50 seconds moves the timeout to 60 seconds after that tap
	 * instead of letting the earlier one fire.
	 */
	public void onUserInteraction() {
		super.onUserInteraction();
		idleTimeoutHandler.removeCallbacks(DoOnTimeOut);
		idleTimeoutHandler.postDelayed(DoOnTimeOut, RETURN_TO_HOME_SCREEN_INTERVAL);
	}

	/**
	 * Holds the fragments registered through addFragmentToCancel. Each one gets
	 * cancelCurrentFragment when the idle timeout fires. It is a plain list, so the same entry can
	 * be added twice.
	 */
	private List<Cancelable> cancelableList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before the findViewById calls below can find the drawer views.
		setContentView(R.layout.base_fragment);

		idleTimeoutHandler = new Handler();
		cancelableList = new ArrayList<Cancelable>();

		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity.
		mReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.action_start));
		filter.addAction(getString(R.string.action_finish));
		registerReceiver(mReceiver, filter);

		mTopicsTitles = getResources().getStringArray(R.array.home_drawer_topics_array_list);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_root_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// The adapter gets the six icon ids in topicsIconArray, and list positions 0 to 5 match
		// the cases in DrawerItemClickListener.
		mDrawerList.setAdapter(new DrawerListItemsAdapter(this, topicsIconArray));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Links the action bar home icon to the drawer. Both callbacks are empty, so opening or
		// closing the drawer triggers nothing else.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mApiExecutor = new ApiExecutorBean();
		// Runs after the drawer is set up because setCurrentFragment calls callAnnotation, which
		// uses mDrawerLayout.
		getExtras();

		ActionBar actionBar = getActionBar();
		// Home-as-up shows the drawer indicator whose taps onOptionsItemSelected passes to the
		// toggle.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

	}

	/**
	 * Picks the first fragment from the fragName extra by comparing it with full class names. Only
	 * the bootstrap and earn/redeem fragments are recognised; any other name, or no extras at all,
	 * leaves the frame empty.
	 */
	private void getExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String fragName = extras.getString("fragName");
			if (fragName.equals(BootstrapFragment.class.getName())) {
				Fragment frag = new BootstrapFragment();
				setCurrentFragment(frag);
			} else if (fragName.equals(EarnRedeemFragment.class.getName())) {
				Fragment frag = new EarnRedeemFragment();
				setCurrentFragment(frag);
			}
		}
	}

	/**
	 * Reads LockMode from the fragment's class at runtime. An annotated class gets its declared
	 * lock mode, and an unannotated one gets LOCK_MODE_UNLOCKED. For example, a fragment annotated
	 * with LOCK_MODE_LOCKED_CLOSED keeps the drawer from being swiped open.
	 */
	public void callAnnotation(Fragment fragment) {
		try {
			Class cls = fragment.getClass();
			if (cls.isAnnotationPresent(LockMode.class)) {
				LockMode lockMode = (LockMode) cls.getAnnotation(LockMode.class);
				mDrawerLayout.setDrawerLockMode(lockMode.setLockMode());
			} else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

		} catch (Exception e) {
			// A reflection failure is only printed, and the drawer keeps its previous lock mode.
			e.printStackTrace();
		}

	}

	/**
	 * Declared as a Thread but only posted to the handler, so run executes on the main thread
	 * rather than as a started thread.
	 */
	private Thread DoOnTimeOut = new Thread() {

		@Override
		public void run() {
			for (Cancelable object : cancelableList) {
				object.cancelCurrentFragment();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the countdown on each resume. onPause removes it, so a paused screen never times
		// out.
		idleTimeoutHandler.postDelayed(DoOnTimeOut, RETURN_TO_HOME_SCREEN_INTERVAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		idleTimeoutHandler.removeCallbacks(DoOnTimeOut);
	}

	/**
	 * Overridden without calling super, so no instance state, including fragment state, is saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * OnClickListener for determining what to do when user clicks on specified
	 * drawer list item.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mDrawerList.setItemChecked(position, true);
			// Looks up the drawer layout again, closes the drawer, and then shows the fragment for
			// the tapped position.
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_root_layout);
			mDrawerLayout.closeDrawers();

			// Positions follow the order of topicsIconArray: 0 earn/redeem, 1 rewards, 2 business
			// owner, 3 redeem PIN, 4 support, 5 logout confirmation. Any other position is
			// ignored.
			switch (position) {

			case 0:
				Fragment fragment = new EarnRedeemFragment();
				fragment.setArguments(new Bundle());

				setCurrentFragment(fragment);
				break;
			case 1:
				Fragment fragme = new RewardsWeOfferFragment();
				fragme.setArguments(new Bundle());
				setCurrentFragment(fragme);
				break;
			case 2:
				setCurrentFragment(new BusinessOwnerFragment());
				break;
			case 3:
				setCurrentFragment(new GetRedeemPinFrag());
				break;
			case 4:
				setCurrentFragment(new SupportSoonFragment());
				break;
			case 5:
				// Passing null makes showConfirmationDialog use its default buttons, and its OK
				// button starts the access-token step of logout.
				showConfirmationDialog(getString(R.string.logout_conform_message), null);
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Gets current fragment. (Every fragment binds to this screen)
	 * 
	 * @return Fragment object that describes current fragment
	 */
	public Fragment getCurrentFragment() {
		// Returns whatever occupies the base frame, or null if nothing has been placed there yet.
		return getFragmentManager().findFragmentById(R.id.basePartFrameLayout);
	}

	/**
	 * Sets current fragment on a specified screen. Additional annotation used
	 * for determine whether current fragment continues to work with Navigation
	 * bar or not.
	 * 
	 * @param fragment
	 */
	public void setCurrentFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Each switch goes onto the back stack under the fragment's class name, so back navigation
		// can return to earlier fragments. The commit runs asynchronously, but the drawer lock
		// mode is applied immediately after it.
		transaction.addToBackStack(fragment.getClass().getName());

		transaction.replace(R.id.basePartFrameLayout, fragment);
		transaction.commit();
		callAnnotation(fragment);
	}

	/**
	 * Adds fragments (that needs to be cancelable) to List.
	 * 
	 * @param fragment
	 *            Fragment class object.
	 * @return Returns true if adding is successfully otherwise returns false.
	 */
	public boolean addFragmentToCancel(Cancelable fragment) {
		// Returns List.add's result, which for an ArrayList is always true.
		return cancelableList.add(fragment);
	}

	public boolean removeFragmentToCancel(Cancelable fragment) {
		// Removes only the first matching entry, and returns false if the fragment was never
		// registered.
		return cancelableList.remove(fragment);
	}

	public void removeDialog(Dialog dialog) {
		// Accepts null, so callers can pass a dialog that was never created.
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The cast requires every fragment placed in the frame to extend BaseFragment. The back
		// key never reaches super, so the activity does not finish by itself; the fragment's own
		// onBackPressed decides what happens.
		BaseFragment baseFragment = (BaseFragment) getCurrentFragment();
		if (baseFragment != null) {
			// Dismisses the fragment's warning dialog before handing back navigation to the
			// fragment.
			removeDialog(baseFragment.getWarningDlg());
			baseFragment.onBackPressed();
		}
	}

	/**
	 * This annotation allows to know whether drawable navigation will appear on
	 * fragment or won't.
	 * 
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface LockMode {
		public int setLockMode() default DrawerLayout.LOCK_MODE_UNLOCKED;
	}

	/** Contains all mDrawerLayout items */
	private String[] mTopicsTitles;

	private Receiver mReceiver;

	/** mDrawerLayout */
	private DrawerLayout mDrawerLayout;

	/** Button for controls and activating mDrawerLayout */
	private ActionBarDrawerToggle mDrawerToggle;

	/** Contains all mDrawerLayout items */
	private ListView mDrawerList;

	/** Contains icons for mDrawerLayout items */
	int[] topicsIconArray = { R.drawable.earn_rewards, R.drawable.reward_we_offer, R.drawable.location_place,
			R.drawable.out_pin, R.drawable.support, R.drawable.logout };

	/**
	 * Receives the access token and passes it straight to the logout request.
	 */
	public void callService(String accessToken) {
		startLogoutRequest(accessToken);
	}

	/**
	 * With a null listener, OK dismisses the dialog and requests an access token with this
	 * activity as both context and callback, while Cancel only dismisses. A non-null listener is
	 * used for both buttons, so it has to tell them apart itself.
	 */
	protected void showConfirmationDialog(String content, OnClickListener mClickListener) {
		dialogBuilder = new DialogBuilder(this, DialogBuilder.DIALOG_POSITIVE_NEGATIVE);

		dialogBuilder.setCongratsTitle(getString(R.string.confirm_label));
		dialogBuilder.setCongratsMessage(content, Gravity.CENTER);
		dialogBuilder.setPositiveButton(getString(R.string.ok_label), mClickListener == null ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(warningDialog);
				GetAccessTokenClass.getAccessTok(BaseActivity.this, BaseActivity.this);
			}
		} : mClickListener);
		dialogBuilder.setNegativeButton(getString(R.string.cancel_label), mClickListener == null ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(warningDialog);
			}
		} : mClickListener);

		// Stored in warningDialog so that button handlers and removeDialog callers can dismiss it.
		// Each call overwrites the previous reference.
		warningDialog = dialogBuilder.createDialog();
		warningDialog.show();
	}

	/**
	 * Gets instance of REST Service API.
	 * 
	 * @return Instance of REST Service executor.
	 */
	protected IApiExecutor getApiExecutor() {
		return mApiExecutor;
	}

	private void startLogoutRequest(String accessToken) {
		final Activity activity = this;

		// Logs out this device. On success it clears local business data, resets the firstLaunch
		// preference, returns to the bootstrap fragment, and stops the update service and the
		// alarm.
		getApiExecutor().logOutOwnerAccount(this, accessToken, Utility.getDeviceId(this), true, true, new ApiSyncResponseInfo(this) {
			@Override
			public void onSeccessRequest(Response result) {
				// A delete with a null selection removes every row of the business table.
				activity.getContentResolver().delete(ContentDescriptor.BusinessTable.CONTENT_URI, null, null);
				PreferenceUtility.setValue(activity, "firstLaunch", "notSetData");
				setCurrentFragment(new BootstrapFragment());
				((QuabelioApplication) getApplication()).stopUpdateService();
				((QuabelioApplication) getApplication()).cancelAlarmManager();
			}

			@Override
			public void onFailRequest(Response result, int code) {

				String content = null;
				// A business-disabled status maps to the contact-support message. A null result or
				// any other status gets the generic data error.
				if (result != null && (Response.STATUS_BUSINESS_DISABLED == result.getStatus() || Response.STATUS_BUSINESS_DISABLED == result.getStatus())) {
					content = getString(R.string.contact_customer_text);
				} else {
					content = getString(R.string.data_error_text);
				}
				showWarningDialog(getString(R.string.warning_label), content, null);

			}

			@Override
			public void onInternetDisable() {
				showWarningDialog(getString(R.string.warning_label), getString(R.string.internet_disabled_text), null);
			}
		});
	}

	/**
	 * Shows warning dialog with some message.
	 * 
	 * @param congratsTitle
	 *            title for dialog
	 * @param content
	 *            error message
	 * @param listener
	 *            OnClickListener
	 */
	protected void showWarningDialog(String congratsTitle, String content, OnClickListener listener) {
		// Builds a single-button dialog, and with a null listener OK only dismisses it. Like the
		// confirmation dialog, it replaces both dialogBuilder and warningDialog.
		dialogBuilder = new DialogBuilder(this, DialogBuilder.DIALOG_COMMON_CONGRATS);
		dialogBuilder.setCongratsTitle(congratsTitle);
		dialogBuilder.setCongratsMessage(content, Gravity.CENTER);

		dialogBuilder.setPositiveButton(getString(R.string.ok_label), listener == null ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(warningDialog);

			}
		} : listener);

		warningDialog = dialogBuilder.createDialog();
		warningDialog.show();
	}

	/**
	 * Shows the progress dialog on the start broadcast and hides it (leaving
	 * the decoder screen) on the finish broadcast.
	 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any action other than start goes to the else branch; with this filter, that can only
			// be the finish action.
			if (getString(R.string.action_start).equals(intent.getAction())) {
				progress = ProgressDialog.show(BaseActivity.this, EMPTY_STRING_VALUE, getString(R.string.please_wait), true, false);
			} else {
				// On the finish action, backs out of the decoder screen first and then dismisses
				// the progress dialog.
				if (getCurrentFragment() instanceof DecoderFragment) {
					((DecoderFragment) getCurrentFragment()).onBackPressed();
				}
				// Guards against a finish action that arrives with no earlier start, or after the
				// dialog has already closed.
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
			}
		}
	}
}
