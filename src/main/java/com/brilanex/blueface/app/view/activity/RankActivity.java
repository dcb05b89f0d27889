/*
 * Ranking screen with three time-range pages (yesterday, last week, last month) in a ViewPager
 * under a sliding tab strip, plus a radio group that picks the ranking class. Each RankPage
 * receives its range index, 0 to 2, through the RANGE bundle key. Changing the radio choice jumps
 * to the first page and pushes the new class to every page, flagging the one at currIndex.
 * onPageSelected keeps currIndex current and tells the newly shown page it was selected.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.ViewpagerGeneralAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.page.RankPage;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener,
	ViewPager.OnPageChangeListener {
	
	/**
	 * Last checked radio id. It starts at 0, so the first real check always counts as a change.
	 */
	public int currSelectType = 0;
	private RadioGroup typeGroup;
	ViewpagerGeneralAdapter<Fragment> myAdapter;
	private List<Fragment> pageList;
	private ViewPager vpager_page;
	private PagerSlidingTabStrip pstsIndicator;
	private ArrayList<View> listViews;
	private View layout;
	private int bmpWidth;
	private int offset = 0;
	/**
	 * Index of the page in view, read by the radio handler to decide which page gets true.
	 */
	private int currIndex = 0;
	private int one = 0;
	private int two = 0;
	private int three = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rank);
		// The pages are always the new ones in pageList: restored copies would be shown instead,
		// out of setRankClass's reach.
		super.onCreate(null);
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initControl() {
		typeGroup = (RadioGroup)findViewById(R.id.rg_type);
		vpager_page = (ViewPager)findViewById(R.id.vpager_page);
		pstsIndicator = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		// The support ViewPager raises limits below 1 to 1, so the neighbours of the current page
		// are still kept.
		vpager_page.setOffscreenPageLimit(0);
		List<String> titleName = new ArrayList<String>();
		titleName.add("昨日榜");
		titleName.add("上周榜");
		titleName.add("上月榜");
		pageList = new ArrayList<Fragment>();
		Fragment page = null;
		for (int i = 0; i < titleName.size(); i++) {
			Bundle bundle = new Bundle();
			// The page index doubles as RANGE: 0 is yesterday, 1 last week and 2 last month,
			// matching the order of titleName.
			bundle.putInt("RANGE", i);
			page = RankPage.newInstance(bundle);
			pageList.add(page);
		}
		myAdapter = new ViewpagerGeneralAdapter<Fragment>(
				getSupportFragmentManager(), pageList, titleName);
		vpager_page.setAdapter(myAdapter);
		// The 4dp page margin is converted to pixels for the screen density; at density 2.0, for
		// example, it gives 8 px.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				4, getResources().getDisplayMetrics());
		vpager_page.setPageMargin(pageMargin);
		vpager_page.setCurrentItem(currIndex);
		pstsIndicator.setViewPager(vpager_page);
	}
	
	@Override
	protected void initView() {
		txt_title.setText(R.string.rank_title);
	}
	@Override
	protected void setListener() {
		txt_back.setOnClickListener(this);
		vpager_page.addOnPageChangeListener(this);
		pstsIndicator.setOnPageChangeListener(this);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (currSelectType != checkedId) {
					int newClass = -1;
					currSelectType = checkedId;
					// Any change of class jumps back to the first range.
					vpager_page.setCurrentItem(0);
					if (checkedId == R.id.bt_type1) {
						newClass = RankPage.RANK_CALSS_GET;
					} else if (checkedId == R.id.bt_type2) {
						newClass = RankPage.RANK_CALSS_COST;
					} else if (checkedId == R.id.bt_type3) {
						newClass = RankPage.RANK_CALSS_SHOUHU;
					} else if (checkedId == R.id.bt_type4) {
						newClass = RankPage.RANK_CALSS_INVITE;
					}
					// An unknown id leaves newClass at -1: the pages keep their class even though
					// currSelectType has already changed.
					if (newClass != -1)
					{
						// Every page gets the new class, including those not shown; the second
						// argument is true only for the page at currIndex.
						for (int i = 0; i < pageList.size(); i++) {
							((RankPage)pageList.get(i)).setRankClass(
								newClass, i == currIndex);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			Utils.finish(context);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Assumes every page in pageList is a RankPage.
		currIndex = pos;
		((RankPage)pageList.get(currIndex)).onPageSelect();
	}
}
