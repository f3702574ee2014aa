/*
 * Runs the app's main screen: a bottom radio-button tab bar that swaps five fragments in one
 * container, plus a left navigation drawer whose content follows the user's login state. initView
 * builds the fragment array, registers the tab listener and then checks the starting tab, so the
 * first fragment is shown through onCheckedChanged. onCheckedChanged is the only place that
 * changes cur and last. It sends users who are not logged in, or who lack a payment account, to
 * other screens, sets the title, and hides the previous fragment while adding or showing the new
 * one. initNavigation fills the drawer at creation and on every resume, and back presses open an
 * exit sheet.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.entity.User;
import com.quanotix.fragment.AccountFragment;
import com.quanotix.fragment.BorrowFragment;
import com.quanotix.fragment.DiscoveryFragment;
import com.quanotix.fragment.HomeFragment;
import com.quanotix.fragment.InvestFragment;
import com.quanotix.fragment.TransferFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;
import com.quanotix.trusteeship.OpenPayActivity;
import com.quanotix.update.UpdateMgr;

import java.util.Calendar;

public class MainActivity2 extends SlidingActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	
	private ImageView top_left_icon;

	private DrawerLayout mDrawerLayout;

	private RadioGroup bottomRg;

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	/**
	 * One fragment per tab, indexed by cur. Slot i is added to the manager under the tag
	 * Integer.toString(i), which is how a restored instance is found again.
	 */
	private Fragment mFragments[];

	private SlidingMenu sm;

	/**
	 * Index of the tab being shown, 0 to 4. It is set in onCheckedChanged from the checked radio
	 * id and then copied into last.
	 */
	private int cur = 0;

	/**
	 * Index of the tab shown before the current switch. It stays -1 until the first switch, so
	 * nothing is hidden on that switch.
	 */
	private int last = -1;
	
	/**
	 * Drawer targets, indexed by the clicked list position. Their order has to match
	 * R.array.navigationList and navigationIcons, which supply the rows. Position 7 is
	 * AccountInfoActivity, which is launched for a result so the avatar can be reloaded.
	 */
	private final Class[] CLASSES = {
			// 借款（标）管理
			BillActivity.class,
			// 交易（资金）记录、
			DealRecordActivity.class,
			// 自动投标
			CreditSetActivity.class,
			// 债权转让
			CreditorActivity.class,
			// 推广赚钱
			PromoteActivity.class,
			// 账户安全
			AccountSecurityActivity.class,
			// 消息中心
			InnerMessage.class,
			// 个人信息
			AccountInfoActivity.class};

	/**
	 * Exit confirmation sheet, rebuilt on each back press.
	 */
	private Dialog menuDialog;
	/**
	 * Home tab button. onCheckedChanged re-checks it to return the user to home when a guarded tab
	 * is refused.
	 */
	RadioButton radio;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main3);
		// Initial title. It is replaced as soon as initView checks the starting tab and
		// onCheckedChanged shows that tab's own title.
		TitleManager.showTitle(this, new int[] { TitleManager.USER_CENTER },
				R.string.name, true, 0, 0, 0);
		initView();
	}

	/**
	 * Sets up the tab fragments and the bottom bar, picks the starting tab, then builds the
	 * drawer.
	 */
	void initView() {
		top_left_icon = (ImageView) findViewById(R.id.top_left_icon);
		top_left_icon.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();
		mFragments = new Fragment[5];
		mFragments[0] = new HomeFragment();
		mFragments[1] = new InvestFragment();
		mFragments[2] = new BorrowFragment();
		mFragments[3] = new TransferFragment();
		mFragments[3] = new DiscoveryFragment();
		mFragments[4] = new AccountFragment();
		for (int i = 0; i < 5; i++) {
			// Retained instances survive configuration changes instead of being recreated with the
			// activity; a restored one takes its slot.
			if (fragmentManager.findFragmentByTag(Integer.toString(i)) != null) {
				mFragments[i] = fragmentManager.findFragmentByTag(Integer.toString(i));
			}
			mFragments[i].setRetainInstance(true);
		}
		// The listener is registered before any button is checked, so the check below runs
		// onCheckedChanged at once and displays the first fragment. fragmentManager and mFragments
		// must already be set for that call.
		bottomRg = (RadioGroup) findViewById(R.id.main_tab_group);
		bottomRg.setOnCheckedChangeListener(this);
		radio = (RadioButton) findViewById(R.id.main_tab_home);
		RadioButton radioAccount = (RadioButton) findViewById(R.id.main_tab_news);
		// A launching intent with the boolean extra toAccount opens main_tab_news (cur 4,
		// AccountFragment) instead of home. Like any non-home tab, it still passes the login and
		// payment-account checks, which fall back to home.
		if(getIntent() != null && getIntent().getBooleanExtra("toAccount", false)){
			radioAccount.setChecked(true);
		}else{
			radio.setChecked(true);
		}
		initNavigation();

	}
	
	/**
	 * Rebuilds the drawer for the current login state. Logged-in users get the menu list, avatar,
	 * time-based greeting and about entry; others get only the login and register entries. Each
	 * call sets a new adapter and new listeners on the same views.
	 */
	private void initNavigation(){
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		// Swipe gestures cannot open the drawer. It opens only through openDrawer, which onClick
		// calls from the top-left icon.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
		
		BaseApplication mAppliction = (BaseApplication)getApplication();
		User mUser = mAppliction.getUser_2();
		// Login state is read here, at creation and again in onResume (after a login or logout).
		if(mUser.isLogged()){
			findViewById(R.id.nav_content).setVisibility(View.VISIBLE);
			findViewById(R.id.nav_unlogin).setVisibility(View.GONE);
			
			// ListView
			ListView list = (ListView)findViewById(R.id.bnList);
			list.setAdapter(new Myadapter());
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Intent mIntent = new Intent();
					// pos indexes CLASSES directly, so the list must have no more rows than
					// CLASSES has entries (eight).
					mIntent.setClass(MainActivity2.this, CLASSES[pos]);
					if(CLASSES[pos].equals(AccountInfoActivity.class)){
						// Started for a result with SET_IMAGE, so onActivityResult can redisplay
						// the avatar after the profile screen returns RESULT_OK.
						startActivityForResult(mIntent, SET_IMAGE);
					}else{
						UIManager.startActivity(MainActivity2.this, mIntent);
					}
				}
			});
			
			// UserImage And UserName
			ImageView userImage = (ImageView) findViewById(R.id.userImage);
			TextView userName = (TextView) findViewById(R.id.userName);
			userImage.setOnClickListener(this);
			ImageManager.getInstance().displayImage(
					PersonUtils.getImgPath(mUser.getHeadImg()), userImage,
					ImageManager.getUserImageOptions());
			// Greeting by hour of day (0-23). Hours 6 to 11 give 上午好 (morning), 12 to 18 give 下午好
			// (afternoon), and 19 through 5 give 晚上好 (evening). For example, hour 5 fails both
			// range tests and reads evening, while hour 12 fails the first and passes the second.
			Calendar mCalendar = Calendar.getInstance();
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			String message;
			if (5 < hour && hour < 12) {
				message = "上午好";
			} else if (11 < hour && hour < 19) {
				message = "下午好";
			} else {
				message = "晚上好";
			}
			// Shows, for example, "下午好! " followed by the user name.
			userName.setText(message + "! " + mUser.getUsername());

			// LinearLayout
			findViewById(R.id.about).setOnClickListener(this);
		}else{
			// LinearLayout
			findViewById(R.id.nav_unlogin).setVisibility(View.VISIBLE);
			findViewById(R.id.nav_content).setVisibility(View.GONE);
			findViewById(R.id.login).setOnClickListener(this);
			findViewById(R.id.register).setOnClickListener(this);
		}
		
		// A click listener, even an empty one, makes the content panel clickable, so taps on it
		// are consumed by the panel rather than passed to views below it.
		findViewById(R.id.nav_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because onResume follows onCreate, the drawer is built twice on first start.
		initNavigation();
	}

	@Override
	protected void init() {
		// 检测更新
		UpdateMgr.checkUpdateAuto(fa);
	}
	
	/**
	 * One handler serves the avatar, login, register, about and top-left icon views. Login and
	 * register open with UIManager.ANIM_NONE; the others use UIManager's default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.userImage:
				UIManager.startActivity(this, new Intent(this, CapitalActivity.class));
				break;
			case R.id.register:
				Intent registerIntent = new Intent(this, RegisterActivity.class);
				UIManager.startActivity(this, registerIntent, UIManager.ANIM_NONE);
				break;

			case R.id.login:
				Intent loginIntent = new Intent(this,LoginActivity.class);
				UIManager.startActivity(this, loginIntent, UIManager.ANIM_NONE);
				break;
			case R.id.about:
				UIManager.startActivity(this, new Intent(this,MoreActivity.class));
				break;
			case R.id.top_left_icon:
				// The user is read from BaseApplication at click time. Without a login, the icon
				// opens the login screen instead of the drawer.
				if(BaseApplication.getInstance().getUser_2().isLogged()){
					mDrawerLayout.openDrawer(GravityCompat.START);
				}else{
					startActivity(new Intent(this,LoginActivity.class)); 
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Request code for the profile screen launched from the drawer's last item; it is the only
	 * code onActivityResult handles.
	 */
	public static final int SET_IMAGE = 110;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, for example the user backing out, leaves the avatar untouched.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case SET_IMAGE:
				ImageView image = (ImageView)findViewById(R.id.userImage);
        		// The path comes from the application's stored user, not from data, so the avatar
        		// changes only if that user's head image was updated.
        		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(
        				BaseApplication.getInstance().getUser_2().getHeadImg()), 
        				image,ImageManager.getNewsHeadOptions());
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * Back is overridden without calling super, so it never closes the activity directly. It shows
	 * an exit sheet whose confirm button calls BaseApplication.exit(1).
	 */
	@Override
	public void onBackPressed() {
		View view = View
				.inflate(this, R.layout.layout_actionsheet_exit, null);
		menuDialog = UIManager.getActionSheet(this, view);
		menuDialog.show();
		Button exit_ok_bt = (Button) menuDialog.getWindow().findViewById(
				R.id.exit_ok_bt);
		exit_ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// exit
				((BaseApplication) getApplication()).exit(1);
			}
		});

	}

	/**
	 * Runs on every check change, including the programmatic ones from initView and the home
	 * re-checks below.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// every tab except home requires a logged-in user with an opened payment account
		if (checkedId != R.id.main_tab_home) {
				if (!BaseApplication.getInstance().getUser_2().isLogged()) {
					UIManager.switcher(this, LoginActivity.class);
					// Re-checking home runs this method again with main_tab_home, which shows the
					// home fragment. The return stops the refused tab from being processed.
					radio.setChecked(true);
					return;
				} else if(!BaseApplication.getInstance().getUser_2().isIPS()){
					UIManager.switcher(this, OpenPayActivity.class);
					radio.setChecked(true);
					return;
				}
		}
		
		// Each case sets the title and cur: home is 0, invest 1, borrow 2, the transfer tab 3 and
		// the news tab 4. An unknown id leaves cur unchanged, so the previous tab's fragment is
		// shown again.
		switch (checkedId) {
		case R.id.main_tab_home:
			TitleManager
					.showTitle(
							this,
							new int[] { TitleManager.USER_CENTER,
									TitleManager.NOFILTRATE }, "", true, 0, 0, 0);
			findViewById(R.id.top_left_icon).setVisibility(View.GONE);
			cur = 0;
			break;
		case R.id.main_tab_invest:
			TitleManager.showTitle(this, new int[] { TitleManager.USER_CENTER,
					TitleManager.NOFILTRATE }, R.string.tab_invest, false, TitleManager.INVESTSEARCH,
					0, 0);
			findViewById(R.id.top_left_icon).setVisibility(View.GONE);
			cur = 1;
			break;
		case R.id.main_tab_borrow:
			TitleManager
					.showTitle(
							this,
							new int[] { TitleManager.USER_CENTER,
									TitleManager.NOFILTRATE },
							R.string.tab_borrow, true, 0, 0, 0);
			cur = 2;
			break;
		case R.id.main_tab_transfer:
			TitleManager
					.showTitle(
							this,
							new int[] { TitleManager.USER_CENTER,
									TitleManager.NOFILTRATE }, "", true, 0, 0, 0);
			findViewById(R.id.top_left_icon).setVisibility(View.GONE);
			cur = 3;
			break;
		case R.id.main_tab_news:
			TitleManager
					.showTitle(
							this,
							new int[] { TitleManager.USER_CENTER,
									TitleManager.NOFILTRATE }, R.string.tab_news,
							true, 0, 0, 0);
			findViewById(R.id.top_left_icon).setVisibility(View.GONE);
			cur = 4;
			break;
		default:
			break;
		}

		// Runs only when HomeFragment's isManually flag is set. The view held in refresh is hidden
		// on every switch, and its animation is also cleared when the new tab is not home.
		View refresh = findViewById(R.id.top_right_icon3);
		if (((HomeFragment) mFragments[0]).isManually) {
			if (cur != 0) {
				refresh.clearAnimation();
				refresh.setVisibility(View.GONE);
			} else {
				refresh.setVisibility(View.GONE);
			}
		}
		// Fragments are hidden, not removed, so each keeps its state. A tab's fragment is added
		// under its index tag the first time and only shown afterwards. Example: home then invest
		// gives hide(0) plus add(1, "1"); going back to home gives hide(1) plus show(0).
		fragmentTransaction = fragmentManager.beginTransaction();
		if (fragmentManager.findFragmentByTag(Integer.toString(cur)) == null) {
			if (last >= 0) {
				fragmentTransaction.hide(mFragments[last]);
			}
			fragmentTransaction.add(R.id.fragment1, mFragments[cur],
					Integer.toString(cur));
		} else {
			if (last >= 0) {
				fragmentTransaction.hide(mFragments[last]);
			}
			fragmentTransaction.show(mFragments[cur]);
		}
		fragmentTransaction.commit();
		// last is updated after commit, so the next switch hides this fragment.
		last = cur;

		// The top view is visible only when cur is 1 or 2 (invest and borrow); cur 0, 3 or 4 gives
		// GONE.
		findViewById(R.id.top).setVisibility(
				cur != 0 && cur != 4 && cur != 3 ? View.VISIBLE : View.GONE);
		
		if(sm != null && cur != 1){
		}
	}
	
	/**
	 * Drawer rows pair the icon at each position of R.array.navigationIcons with the string at the
	 * same position of R.array.navigationList. The row count comes from the string array.
	 */
	private class Myadapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private TypedArray images;
		private String[] data;

		private Myadapter(){
			inflater = LayoutInflater.from(MainActivity2.this);
			images = getResources().obtainTypedArray(R.array.navigationIcons); 
			data = getResources().getStringArray(R.array.navigationList);
		}
		
		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.item_navigation, null);
			ImageView icon = (ImageView) convertView.findViewById(R.id.image);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			// getResourceId yields -1 when the icon array holds no resource at that position.
			icon.setImageResource(images.getResourceId(position, -1));
			text.setText(data[position]);
			return convertView;
		}
	}
}
