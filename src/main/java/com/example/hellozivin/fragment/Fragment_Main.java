/*
 * Shows the home page: a content loader base class fetches a Page_Main from the MAIN_PAGE address,
 * and after a successful, valid update setView fills fixed groups of labels and images while
 * setSortIcons refills the horizontal sort strip. Each filled view carries its item's id and name
 * as tags; handleOnClick reads them back to open a sort list, board list or detail screen, and the
 * strip's onItemClick opens a sort list by position. The strip's adapter is built once in onCreate
 * over mSortPics, which later updates refill. onResume also calls check_shop_car on a MainActivity
 * host.
 */
package com.example.hellozivin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hellozivin.R;
import com.example.hellozivin.adapter.ListAdapter_Sort;
import com.example.hellozivin.config.NativeApis;
import com.example.hellozivin.fragment.base.Fragment_ContentLoader_Base_Detail;
import com.example.hellozivin.listeners.OnItemClickListener;
import com.example.hellozivin.model.Menu;
import com.example.hellozivin.model.Page_Main;
import com.example.hellozivin.ui.Fragment_detail;
import com.example.hellozivin.ui.MainActivity;
import com.example.hellozivin.utils.Util_Common;
import com.example.hellozivin.view.TwoWayView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Fragment_Main extends
		Fragment_ContentLoader_Base_Detail<Page_Main> implements
		OnItemClickListener<String> {

	private View mContentLayout;// 内容布局

	private TwoWayView mSortHorizontalView;
	/****************** 分类栏 ******************/
	// 分类栏图片数据
	private List<String> mSortPics;
	// 分类栏图片适配器
	private ListAdapter_Sort mSortAdapter;

	private ImageView mTitleIv1, mTitleIv2;
	private TextView mTitleTv1, mTitleTv2;
	private ImageView[] mMenuIvs;
	private TextView[] mMenuTvs;
	private ImageView[] mBoardIvs;
	private TextView[] mBoardTvs;
	private TextView[] mSubBoardTvs;
	private TextView[] mSortTvs;

	/**
	 * View.setTag with a key requires an application resource id, so two drawable ids serve as the
	 * keys; they only label the id and name tags and are never drawn here.
	 */
	private final int KEY_ID = R.drawable.icon_home;
	private final int KEY_NAME = R.drawable.icon_record;

	public static Fragment newInstance() {
		return new Fragment_Main();
	}

	/**
	 * Adds nothing to params, whether for the initial request or a later one.
	 */
	@Override
	protected void setParams(Map<String, Object> params, boolean isInitParams) {

	}

	@Override
	protected Class<Page_Main> getClassType() {
		return Page_Main.class;
	}

	@Override
	protected String getBaseRequestUrl() {
		return NativeApis.MAIN_PAGE;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main;
	}

	@Override
	protected int getEmptyViewId() {
		return R.id.emptyView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter holds this exact list. setSortIcons refills it in place so the adapter sees
		// new items, which is why it is never reassigned.
		mSortPics = new ArrayList<String>();
		mSortAdapter = new ListAdapter_Sort(getActivity(), mSortPics, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arrays built below are indexed in parallel with the lists in Page_Main by setView,
		// so their order must match the order of the items in those lists.
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		rootView.findViewById(R.id.search_text).setOnClickListener(this);
		mContentLayout = rootView.findViewById(R.id.content_layout);
		// Eight sort labels: entry i shows sorts item i, so the item at index 4 lands on
		// sort_word_tv6, because this array has no tv5.
		mSortTvs = new TextView[] {
				(TextView) rootView.findViewById(R.id.sort_word_tv1),
				(TextView) rootView.findViewById(R.id.sort_word_tv2),
				(TextView) rootView.findViewById(R.id.sort_word_tv3),
				(TextView) rootView.findViewById(R.id.sort_word_tv4),
				(TextView) rootView.findViewById(R.id.sort_word_tv6),
				(TextView) rootView.findViewById(R.id.sort_word_tv7),
				(TextView) rootView.findViewById(R.id.sort_word_tv8),
				(TextView) rootView.findViewById(R.id.sort_word_tv9) };
		for (TextView tv : mSortTvs) {
			tv.setOnClickListener(this);
		}
		mTitleIv1 = (ImageView) rootView.findViewById(R.id.title_iv1);
		mTitleIv2 = (ImageView) rootView.findViewById(R.id.title_iv2);
		mTitleTv1 = (TextView) rootView.findViewById(R.id.title_tv1);
		mTitleTv2 = (TextView) rootView.findViewById(R.id.title_tv2);
		mTitleIv1.setOnClickListener(this);
		mTitleIv2.setOnClickListener(this);
		mTitleTv1.setOnClickListener(this);
		mTitleTv2.setOnClickListener(this);

		// Menu images and labels are parallel arrays: index i of both gets menus item i with the
		// same id and name tags, so tapping either opens the same detail screen.
		mMenuIvs = new ImageView[] {
				(ImageView) rootView.findViewById(R.id.menu_item_iv1),
				(ImageView) rootView.findViewById(R.id.menu_item_iv2),
				(ImageView) rootView.findViewById(R.id.menu_item_iv3),
				(ImageView) rootView.findViewById(R.id.menu_item_iv4) };
		for (ImageView tv : mMenuIvs) {
			tv.setOnClickListener(this);
		}

		mMenuTvs = new TextView[] {
				(TextView) rootView.findViewById(R.id.menu_item_tv1),
				(TextView) rootView.findViewById(R.id.menu_item_tv2),
				(TextView) rootView.findViewById(R.id.menu_item_tv3),
				(TextView) rootView.findViewById(R.id.menu_item_tv4) };
		for (TextView tv : mMenuTvs) {
			tv.setOnClickListener(this);
		}

		// Board images, labels and sub-labels are three parallel arrays of five; boards2 item i
		// fills index i of each.
		mBoardIvs = new ImageView[] {
				(ImageView) rootView.findViewById(R.id.board_item_iv1),
				(ImageView) rootView.findViewById(R.id.board_item_iv2),
				(ImageView) rootView.findViewById(R.id.board_item_iv3),
				(ImageView) rootView.findViewById(R.id.board_item_iv4),
				(ImageView) rootView.findViewById(R.id.board_item_iv5) };
		for (ImageView iv : mBoardIvs) {
			iv.setOnClickListener(this);
		}

		mBoardTvs = new TextView[] {
				(TextView) rootView.findViewById(R.id.board_item_tv1),
				(TextView) rootView.findViewById(R.id.board_item_tv2),
				(TextView) rootView.findViewById(R.id.board_item_tv3),
				(TextView) rootView.findViewById(R.id.board_item_tv4),
				(TextView) rootView.findViewById(R.id.board_item_tv5) };
		for (TextView tv : mBoardTvs) {
			tv.setOnClickListener(this);
		}

		mSubBoardTvs = new TextView[] {
				(TextView) rootView.findViewById(R.id.board_sub_tv1),
				(TextView) rootView.findViewById(R.id.board_sub_tv2),
				(TextView) rootView.findViewById(R.id.board_sub_tv3),
				(TextView) rootView.findViewById(R.id.board_sub_tv4),
				(TextView) rootView.findViewById(R.id.board_sub_tv5) };
		for (TextView tv : mSubBoardTvs) {
			tv.setOnClickListener(this);
		}

		mSortHorizontalView = (TwoWayView) mRootView
				.findViewById(R.id.sort_two_way);
		mSortHorizontalView.setScrollbarFadingEnabled(false);
		mSortHorizontalView.setAdapter(mSortAdapter);
		return rootView;

	}

	@Override
	protected void onUpdateData(boolean isLoadFromNet,
			boolean isRequestSuccess, boolean shouldReplace, int errCode,
			Object data) {
		super.onUpdateData(isLoadFromNet, isRequestSuccess, shouldReplace,
				errCode, data);
		// Views are filled only when the request succeeded and isDataValid agrees; otherwise this
		// method leaves their text and tags untouched.
		if (isRequestSuccess && isDataValid()) {
			setView();
			setSortIcons();
		}
	}

	private void setView() {
		mContentLayout.setVisibility(View.VISIBLE);
		// Each loop runs over its data list's size, so a short list leaves the remaining views
		// without tags; with three sorts, for example, sort_word_tv4 through tv9 get no id tag,
		// and a tap on one opens the sort list with the default id 1.
		for (int i = 0; i < mDetailVo.getSorts().size(); i++) {
			mSortTvs[i].setText(mDetailVo.getSorts().get(i).getName());
			mSortTvs[i].setTag(KEY_ID, mDetailVo.getSorts().get(i).getId());
			mSortTvs[i].setTag(KEY_NAME, mDetailVo.getSorts().get(i).getName());
		}
		// The two title slots are filled only when boards1 holds exactly two items; with any other
		// count no title view is updated, and taps on them fall back to id 1 and a null title.
		if (2 == mDetailVo.getBoards1().size()) {
			mTitleTv1.setText(mDetailVo.getBoards1().get(0).getName());
			mTitleTv1.setTag(KEY_ID, mDetailVo.getBoards1().get(0).getId());
			mTitleTv1.setTag(KEY_NAME, mDetailVo.getBoards1().get(0).getName());
			Util_Common.showIcon(mTitleIv1, mDetailVo.getBoards1().get(0)
					.getIcon());
			mTitleIv1.setTag(KEY_ID, mDetailVo.getBoards1().get(0).getId());
			mTitleIv1.setTag(KEY_NAME, mDetailVo.getBoards1().get(0).getName());
			mTitleTv2.setText(mDetailVo.getBoards1().get(1).getName());
			mTitleTv2.setTag(KEY_ID, mDetailVo.getBoards1().get(1).getId());
			mTitleTv2.setTag(KEY_NAME, mDetailVo.getBoards1().get(1).getName());
			Util_Common.showIcon(mTitleIv2, mDetailVo.getBoards1().get(1)
					.getIcon());
			mTitleIv2.setTag(KEY_ID, mDetailVo.getBoards1().get(1).getId());
			mTitleIv2.setTag(KEY_NAME, mDetailVo.getBoards1().get(1).getName());
		}
		for (int i = 0; i < mDetailVo.getMenus().size(); i++) {
			mMenuTvs[i].setText(mDetailVo.getMenus().get(i).getName());
			mMenuTvs[i].setTag(KEY_ID, mDetailVo.getMenus().get(i).getId());
			mMenuTvs[i].setTag(KEY_NAME, mDetailVo.getMenus().get(i).getName());
			Util_Common.showIcon(mMenuIvs[i], mDetailVo.getMenus().get(i)
					.getIcon());
			mMenuIvs[i].setTag(KEY_ID, mDetailVo.getMenus().get(i).getId());
			mMenuIvs[i].setTag(KEY_NAME, mDetailVo.getMenus().get(i).getName());
		}
		for (int i = 0; i < mDetailVo.getBoards2().size(); i++) {
			mBoardTvs[i].setText(mDetailVo.getBoards2().get(i).getName());
			mBoardTvs[i].setTag(KEY_ID, mDetailVo.getBoards2().get(i).getId());
			mBoardTvs[i].setTag(KEY_NAME, mDetailVo.getBoards2().get(i)
					.getName());
			// The sub-label shows the board's detail text but carries the board's id and name, so
			// it opens the same board list as the main label.
			mSubBoardTvs[i].setText(mDetailVo.getBoards2().get(i).getDetail());
			mSubBoardTvs[i].setTag(KEY_ID, mDetailVo.getBoards2().get(i)
					.getId());
			mSubBoardTvs[i].setTag(KEY_NAME, mDetailVo.getBoards2().get(i)
					.getName());
			Util_Common.showIcon(mBoardIvs[i], mDetailVo.getBoards2().get(i)
					.getIcon());
			mBoardIvs[i].setTag(KEY_ID, mDetailVo.getBoards2().get(i).getId());
			mBoardIvs[i].setTag(KEY_NAME, mDetailVo.getBoards2().get(i)
					.getName());
		}
	}

	/**
	 * Refills mSortPics in the same order as sorts, so strip position i matches sorts item i in
	 * onItemClick; notifyDataSetChanged makes the strip redraw.
	 */
	private void setSortIcons() {
		mSortPics.clear();
		for (Menu urlItem : mDetailVo.getSorts()) {
			mSortPics.add(urlItem.getIcon());
		}
		mSortAdapter.notifyDataSetChanged();
	}

	@Override
	protected boolean handleOnClick(View view) {
		// Returns true for each view id it routes to a new screen and false for any other id.
		switch (view.getId()) {
		case R.id.search_text:
			pushFragmentToActivityFragmentManager(ListFragment_Search
					.newInstance("菜单"));
			return true;

		case R.id.sort_word_tv1:
		case R.id.sort_word_tv2:
		case R.id.sort_word_tv3:
		case R.id.sort_word_tv4:
		case R.id.sort_word_tv6:
		case R.id.sort_word_tv7:
		case R.id.sort_word_tv8:
		case R.id.sort_word_tv9: {
			// Id defaults to 1 and title to null when the tapped view has no tags, as happens
			// before the first valid update.
			int sid = 1;
			String stitle = null;
			if (view.getTag(KEY_ID) != null) {
				sid = (Integer) view.getTag(KEY_ID);
			}
			if (view.getTag(KEY_NAME) != null) {
				stitle = (String) view.getTag(KEY_NAME);
			}
			pushFragmentToActivityFragmentManager(ListFragment_Sort.newInstance(
					sid, stitle));
		}
			return true;
		case R.id.title_iv1:
		case R.id.title_tv1:
		case R.id.title_iv2:
		case R.id.title_tv2:
		case R.id.board_item_iv1:
		case R.id.board_item_tv1:
		case R.id.board_sub_tv1:
		case R.id.board_item_iv2:
		case R.id.board_item_tv2:
		case R.id.board_sub_tv2:
		case R.id.board_item_iv3:
		case R.id.board_item_tv3:
		case R.id.board_sub_tv3:
		case R.id.board_item_iv4:
		case R.id.board_item_tv4:
		case R.id.board_sub_tv4:
		case R.id.board_item_iv5:
		case R.id.board_item_tv5:
		case R.id.board_sub_tv5: {
			// Same defaults as the sort case, but the tags here open a board list.
			int sid = 1;
			String stitle = null;
			if (view.getTag(KEY_ID) != null) {
				sid = (Integer) view.getTag(KEY_ID);
			}
			if (view.getTag(KEY_NAME) != null) {
				stitle = (String) view.getTag(KEY_NAME);
			}
			pushFragmentToActivityFragmentManager(ListFragment_Board.newInstance(
					sid, stitle));
		}
			return true;
		case R.id.menu_item_tv1:
		case R.id.menu_item_iv1:
		case R.id.menu_item_tv2:
		case R.id.menu_item_iv2:
		case R.id.menu_item_tv3:
		case R.id.menu_item_iv3:
		case R.id.menu_item_tv4:
		case R.id.menu_item_iv4: {
			// Menu taps pass only the id; the name tag is not read.
			int mid = 1;
			if (view.getTag(KEY_ID) != null) {
				mid = (Integer) view.getTag(KEY_ID);
			}
			pushFragmentToActivityFragmentManager(Fragment_detail
					.newInstance(mid));
		}
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume of this fragment, but only when the host is MainActivity.
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).check_shop_car();
	}

	@Override
	public void onItemClick(String item, View view, int position) {
		pushFragmentToActivityFragmentManager(ListFragment_Sort.newInstance(
				mDetailVo.getSorts().get(position).getId(), mDetailVo.getSorts()
						.get(position).getName()));
	}
}
