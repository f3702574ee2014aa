/*
 * Runs a main screen with the same bottom-tab switching as MainActivity2, where five fragments are
 * hidden and shown by index tag. It uses a left SlidingMenu instead of a drawer and puts no login
 * checks on the tabs. initView builds the fragments, registers the tab listener and checks home,
 * so onCheckedChanged shows the first fragment, and then sets up the sliding menu. The top-left
 * icon opens or closes that menu, and back presses show an exit sheet.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanotix.BaseApplication;
import com.quanotix.fragment.BorrowFragment;
import com.quanotix.fragment.CenterHallFragment;
import com.quanotix.fragment.HomeFragment;
import com.quanotix.fragment.InvestFragment;
import com.quanotix.fragment.NewsFragment;
import com.quanotix.fragment.TransferFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.DeviceManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.slidingmenu.lib.SlidingMenu;
import com.quanotix.slidingmenu.lib.ui.SlidingActivity;

public class MainActivity2back extends SlidingActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	
	private ImageView top_left_icon;
	private RadioGroup bottomRg;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * One fragment per tab, indexed 0 to 4 by cur and added under the tag of that index.
	 */
	private Fragment mFragments[];
	private CenterHallFragment menu;
	private SlidingMenu sm ;
	
	private int cur = 0;
	/**
	 * Stays -1 until the first tab switch, so nothing is hidden on that switch.
	 */
	private int last = -1;
	private Dialog menuDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		TitleManager.showTitle(this, new int[]{TitleManager.USER_CENTER}, R.string.name, 
				true, 0, 0, 0);
		initView();
	}
	
	@Override
	protected void init(){
	}
	

	void initView(){
		top_left_icon = (ImageView)findViewById(R.id.top_left_icon);
		top_left_icon.setOnClickListener(this);
		
		fragmentManager = getSupportFragmentManager();
		mFragments = new Fragment[5];
		mFragments[0] =new  HomeFragment();
		mFragments[1] = new InvestFragment();
		mFragments[2] = new BorrowFragment();
		mFragments[3] = new TransferFragment();
		mFragments[4]= new NewsFragment();
		for(int i=0;i<5;i++){
			// a fragment restored after recreation takes its slot
			if (fragmentManager.findFragmentByTag(Integer.toString(i)) != null) {
				mFragments[i] = fragmentManager.findFragmentByTag(Integer.toString(i));
			}
			mFragments[i].setRetainInstance(true);
		}
		
    	bottomRg = (RadioGroup) findViewById(R.id.main_tab_group);
		bottomRg.setOnCheckedChangeListener(this);
		// Checked after the listener is registered, so onCheckedChanged runs now and adds the home
		// fragment. mFragments and fragmentManager are already set for it.
		RadioButton radio = (RadioButton)findViewById(R.id.main_tab_home);
		radio.setChecked(true);
		initSlidingMenu();
		
	}
	
	/**
	 * Places R.layout.layout_user_center behind the main content and sets the menu to slide from
	 * the left.
	 */
	void initSlidingMenu() {
		setBehindContentView(R.layout.layout_user_center);
		sm = getSlidingMenu();
		sm.setSlidingEnabled(true);
		sm.setMode(SlidingMenu.LEFT);
		// The behind offset is an eighth of the screen width, with the multiplication done before
		// the integer division. A width of 1080 gives 1080 * 1 / 8 = 135.
		sm.setBehindOffset(DeviceManager.getScreenWidth(this) * 1 / 8);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidth(20);
		sm.setBehindScrollScale(0);

        // Looks up the fragment with id R.id.fragement_menu after the behind layout is set, and
        // casts it to CenterHallFragment.
        menu = (CenterHallFragment) fragmentManager.findFragmentById(R.id.fragement_menu);
	}

	/**
	 * Alternates the menu: it calls toggle() when the menu is showing and showMenu() when it is
	 * not, so repeated icon taps open and close it.
	 */
	private void setSlinding() {
			if (sm.isMenuShowing()) {
				this.toggle();
			} else {
				showMenu();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_left_icon:
				setSlinding();
				break;
			default :
				break;
		}
	}

	
	
	@Override
	public void onBackPressed() {
		View view = View.inflate(this, R.layout.layout_actionsheet_exit, null);
		menuDialog = UIManager.getActionSheet(this, view);
		menuDialog.show();
		Button exit_ok_bt = (Button) menuDialog.getWindow().findViewById(
				R.id.exit_ok_bt);
		exit_ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseApplication) getApplication()).exit(1);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.main_tab_home:
				TitleManager.showTitle(this, new int[]{TitleManager.USER_CENTER,TitleManager.HOME}, 
						R.string.tab_home, true, 5, 0, 0);
				cur=0;
				break;
			case R.id.main_tab_invest:
				TitleManager.showTitle(this, new int[]{TitleManager.USER_CENTER,TitleManager.NOFILTRATE}, 
						R.string.tab_invest, false, TitleManager.INVESTSEARCH, 0, 0);
				cur=1;
				break;
			case R.id.main_tab_borrow:
				TitleManager.showTitle(this, new int[]{TitleManager.USER_CENTER,TitleManager.NOFILTRATE},
						R.string.tab_borrow, true, 0, 0, 0);
				cur=2;
				break;
			case R.id.main_tab_transfer:
				TitleManager.showTitle(this, new int[]{TitleManager.USER_CENTER,TitleManager.NOFILTRATE}, 
						R.string.tab_transfer,false, TitleManager.TRANSFERSEARCH, 0, 0);
				cur = 3;
				break;
			case R.id.main_tab_news:
				TitleManager.showTitle(this, new int[]{TitleManager.USER_CENTER,TitleManager.NOFILTRATE}, 
						R.string.tab_news,true, 0, 0, 0);
				cur = 4;
				break;
			default:
				break;
		}
		
		// Runs only when HomeFragment's isManually flag is set. The view held in refresh is hidden
		// on every switch, and its animation is cleared when the new tab is not home.
		View refresh = findViewById(R.id.top_right_icon3);
		if (((HomeFragment) mFragments[0]).isManually) {
			if (cur != 0) {
				refresh.clearAnimation();
				refresh.setVisibility(View.GONE);
			} else {
				refresh.setVisibility(View.GONE);
			}
		}
		// Hides the previous fragment and either adds the new one under its index tag on its first
		// visit or shows the one already added, so each fragment keeps its state.
		fragmentTransaction = fragmentManager.beginTransaction();
		if (fragmentManager.findFragmentByTag(Integer.toString(cur)) == null) {
			if (last >= 0) {
				fragmentTransaction.hide(mFragments[last]);
			}
			fragmentTransaction.add(R.id.fragment1, mFragments[cur], Integer.toString(cur));
		} else {
			if (last >= 0) {
				fragmentTransaction.hide(mFragments[last]);
			}
			fragmentTransaction.show(mFragments[cur]);
		}
		fragmentTransaction.commit();
		last = cur;
		
		if(sm != null && cur != 1){
		}
	
	}
	
}
