/*
 * Shows a paged list of an organization's excellent courses under a fixed title with a back
 * button. launch stores the organization id in the fragment arguments, and onCreate reads it back.
 * Every page request goes through Task, which calls queryList with that id and a page number on a
 * background thread. A size rule on each fetched page decides when paging ends, and tapping a row
 * opens the detail screen for that item. Page start and end are reported to StatService in
 * onResume and onPause under the same label.
 */
package eher.edu.c.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import eher.edu.c.R;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.support.sdk.bean.ProductPartListBean;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.ui.detail.more.MoreCourceItemView;
import eher.edu.c.ui.detail.more.MoreProductItemView;
import eher.edu.c.utils.Utils;

import java.io.Serializable;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.support.paging.PageIndexPaging;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

public class ExcellentFragment extends ARecycleViewFragment<ProductPartBean, ProductPartListBean, Serializable> {

	public static final String TYPE_COURCE = "0";
	public static final String TYPE_PRODUCT = "1";

	/**
	 * Set only in onCreate from the "organizationId" argument written by launch; queryList sends
	 * this value with every page request.
	 */
	private String organizationId;
	@ViewInject(id = R.id.top_title)
	TextView topTitle;

	/**
	 * Opens this fragment inside ContainerActivity; the "organizationId" key here must match the
	 * key read in onCreate.
	 */
	public static void launch(Activity from, String organizationId) {
		FragmentArgs args = new FragmentArgs();
		args.add("organizationId", organizationId);
		ContainerActivity.launch(from, ExcellentFragment.class, args);
	}

	@Override
	public int inflateContentView() {
		return R.layout.ui_recycle_withtitle;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
		super.layoutInit(inflater, savedInstanceSate);

		topTitle.setText("精品课程");
	}

	@OnClick(R.id.top_left)
	void onBack(View view) {
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		organizationId = getArguments().getString("organizationId");
	}

	@Override
	public IItemViewCreator<ProductPartBean> configItemViewCreator() {
		return new IItemViewCreator<ProductPartBean>() {
			@Override
			public View newContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, int position) {
				View view;
				// Uses the same 0/1 test as newItemView, so the content view and its binder are
				// chosen by the same rule.
				if (position == 0 || position == 1) {
					view = layoutInflater.inflate(R.layout.item_more_product, viewGroup, false);
				} else {
					view = layoutInflater.inflate(R.layout.item_more_product, viewGroup, false);
				}
				return view;
			}

			@Override
			public IITemView<ProductPartBean> newItemView(View convertView, int position) {
				IITemView itemView;
				// Positions 0 and 1 are bound by MoreCourceItemView; every other position is bound
				// by MoreProductItemView.
				if (position == 0 || position == 1) {
					itemView = new MoreCourceItemView(getActivity(), convertView);
				} else {
					itemView = new MoreProductItemView(getActivity(), convertView);
				}
				return itemView;
			}
		};
	}

	@Override
	protected IItemViewCreator<ProductPartBean> configFooterViewCreator() {
		return Utils.configFooterViewCreator(getActivity(), this);
	}

	@Override
	public void requestData(RefreshMode mode) {
		// Only update keeps its mode; any other mode becomes reset, which makes workInBackground
		// restart from page 1.
		new Task(mode != RefreshMode.update ? RefreshMode.reset : RefreshMode.update).execute();
	}

	@Override
	protected IPaging<ProductPartBean, ProductPartListBean> newPaging() {
		return new PageIndexPaging<ProductPartBean, ProductPartListBean>();
	}

	class Task extends APagingFragment<ProductPartBean, ProductPartListBean, Serializable, RecyclerView>.APagingTask<Void, Void, ProductPartListBean> {

		public Task(RefreshMode mode) {
			super(mode);
		}

		@Override
		protected List<ProductPartBean> parseResult(ProductPartListBean resultList) {
			return resultList.getResult();
		}

		@Override
		protected ProductPartListBean workInBackground(RefreshMode mode, String previousPage, String nextPage, Void... p) throws TaskException {
			// Page 1 is used for reset and whenever nextPage is empty or not a number; the parse
			// failure is caught and only logged, so a bad value loads the first page instead of
			// failing the task.
			int page = 1;
			if (mode == RefreshMode.update && !TextUtils.isEmpty(nextPage)) {
				try {
					page = Integer.parseInt(nextPage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ProductPartListBean result = queryList(page);
			if (result != null && result.getResult() != null) {
				// A page of five or fewer items ends paging: 5 results set end paging, while 6
				// leave it open for another update request. A null result or a null list skips
				// this and is returned unchanged.
				result.setEndPaging(result.getResult().size() <= 5);
			}
			return result;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		// position indexes the adapter's current items; that item's id and product type are passed
		// on to open its detail screen.
		DetailTabsFragment.launch(getActivity(), getAdapterItems().get(position).getId(), getAdapterItems().get(position).getProductType()) ;
	}
	
	/**
	 * Runs on the task's background thread; the page number is sent as text, so page 2 goes out as
	 * "2".
	 */
	protected ProductPartListBean queryList(int page) throws TaskException {
		return SDK.newInstance().queryExcellentCourse(organizationId, String.valueOf(page));
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "精品课程");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "精品课程");
	}

}
