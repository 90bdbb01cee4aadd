/*
 * Builds a horizontal row of tabs, one per title from the TabItems attributes, each inflated from
 * main_jk_tab_item with a checkable label that shows an icon above its text and a badge view. The
 * XML constructors read the titles, the normal and selected icon arrays, the two text colours, the
 * icon size and the first selected index, then create the tabs. The one-argument constructor reads
 * nothing, so it ends up with no tabs. A click on a tab goes through setTabSelected, which either
 * reports a reselection or restyles every tab and reports the change to the TabSelectionListener.
 * labelViews, indicatorViews and tabViews are filled together in addTab, so they share positions.
 */
package com.ralvonia.handhelddoctorMini.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.ResourceUtils;

public class JKTabItems extends LinearLayout implements View.OnClickListener
{
	/**
	 * Kept for the life of the view because updateTabStyle reads an icon by tab position on every
	 * selection change.
	 */
	TypedArray           normalIcons; // 正常状态的图标
	TypedArray           selectedIcons; // 选中状态的图标
	/**
	 * Entry i of each list belongs to tab i, since addTab appends to all three together.
	 */
	private List<CheckedTextView> labelViews        = new ArrayList<CheckedTextView>(); // 标签文字的视图
	private List<View>            tabViews          = new ArrayList<>(); // 标签视图
	private List<TextView>        indicatorViews    = new ArrayList<>(); // 标签视图指示器集合
	private CharSequence[]        tabTitles; //底部tab的Title 标题
	private int                   selectedTextColor; //选中文字的颜色
	private int                   normalTextColor; //未选中的颜色
	private int                   iconWidth; //底部图标宽度
	private int                   iconHeight; //底部图标高度
	/**
	 * Starts from attribute index 0 (default 0) and is changed only by setTabSelected.
	 */
	private int                   selectedIndex; //当前选中的索引
	private TabSelectionListener  tabSelectedListener; //tab切换监听

	public JKTabItems(Context context)
	{
		super(context);
		initTabs(context);
	}

	public JKTabItems(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabItems, 0, 0);
		readAttributes(context, typedArray);
	}

	public JKTabItems(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabItems, defStyle, 0);
		readAttributes(context, typedArray);
	}

	private void readAttributes(Context context, TypedArray typedArray)
	{
		// Values are read by raw styleable index: 3 is the titles, 1 and 2 are the icon arrays, 4
		// and 5 the colours, 7 and 6 the icon width and height, 0 the first selected index.
		tabTitles = typedArray.getTextArray(3);
		int normalIconsRes = typedArray.getResourceId(1, 0);
		int selectedIconsRes = typedArray.getResourceId(2, 0);
		selectedTextColor = typedArray.getColor(4, 0);
		normalTextColor = typedArray.getColor(5, 0);
		iconWidth = typedArray.getDimensionPixelOffset(7, 0);
		iconHeight = typedArray.getDimensionPixelOffset(6, 0);
		selectedIndex = typedArray.getInt(0, 0);
		normalIcons = context.getResources()
		                     .obtainTypedArray(normalIconsRes);
		selectedIcons = context.getResources()
		                       .obtainTypedArray(selectedIconsRes);
		// Tabs are built only when there is at least one title; otherwise an error is logged and
		// the bar stays empty.
		if (tabTitles != null && tabTitles.length > 0)
		{
			typedArray.recycle();
			initTabs(context);
			return;
		}
		try
		{
			// Thrown and caught at once so that Logger.error receives an exception with this
			// message; the finally block recycles the attributes on this path, and the early
			// return above recycles them itself.
			throw new Exception("请添加底部组件需要的文字");
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			Logger.info(JKTabItems.class.getSimpleName()+" 出错");
			typedArray.recycle();
		}
	}

	private void initTabs(Context context)
	{
		setOrientation(HORIZONTAL);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Giving every tab weight 1 shares the leftover width equally among them.
		params.weight = 1.0f;
		params.gravity = Gravity.CENTER;

		labelViews.clear();

		int tabCount = tabTitles == null ? 0 : tabTitles.length;

		for (int i = 0; i < tabCount; i++)
		{
			addTab(layoutInflater, params, i);
		}
	}

	/**
	 * 初始化底部tabs的View
	 *
	 * @param layoutInflater
	 * @param params
	 * @param index
	 */
	private View addTab(LayoutInflater layoutInflater, LinearLayout.LayoutParams params, int index)
	{
		// Inflated without a parent; addView then applies the shared params.
		View itemView = layoutInflater.inflate(R.layout.main_jk_tab_item, null);
		CheckedTextView labelCTV = (CheckedTextView) itemView.findViewById(R.id.labelCTV);

		// An index outside the tab range matches no tab, so in that case every tab starts
		// unselected.
		if (index == selectedIndex)
		{
			updateTabStyle(index, labelCTV, true);
		}
		else
		{
			updateTabStyle(index, labelCTV, false);
		}

		labelCTV.setText(tabTitles[index]);
		TextView indicateTV = (TextView) itemView.findViewById(R.id.indicateTV);

		// Both tags hold the tab position: onClick reads the item's tag and selectTabWithIcons
		// reads the label's.
		itemView.setTag(index);
		labelCTV.setTag(index);

		addView(itemView, params);

		labelViews.add(labelCTV);
		indicatorViews.add(indicateTV);
		tabViews.add(itemView);

		itemView.setOnClickListener(this);
		return itemView;
	}

	/**
	 * 设置底部TAB的显徽数
	 * @param index
	 * @param tabIndex
	 */
	public void setBadgeCount(int index, int tabIndex)
	{
		// Indexes beyond the number of badges are ignored; the second argument is the count shown,
		// so 0 or less hides the badge, 5 shows "5" at 15dp wide, and 150 shows "99+" at 20dp
		// wide.
		if (indicatorViews.size() <= index)
		{
			return;
		}
		TextView textView = indicatorViews.get(index);
		if(tabIndex <= 0)
		{
			textView.setVisibility(GONE);
		}
		else
		{
			ViewGroup.LayoutParams layoutparams = textView.getLayoutParams();
			textView.setVisibility(VISIBLE);
			if(tabIndex > 99)
			{
				textView.setText("99+");
				layoutparams.width = DensityUtils.Companion.dpToPx(textView.getContext(), 20.0F);
			}
			else
			{
				layoutparams.width = DensityUtils.Companion.dpToPx(textView.getContext(), 15.0F);
				textView.setText("" + tabIndex);
			}
			textView.setLayoutParams(layoutparams);
		}
	}

	/**
	 * 根据选中索引设置 tab显示状态
	 *
	 * @param selectedIndex
	 */
	private void setTabsDisplay(int selectedIndex)
	{
		final int tabCount = labelViews.size();
		for (int i = 0; i < tabCount; i++)
		{
			// Each tab is restyled, and only the one at selectedIndex gets the selected colour and
			// icon.
			updateTabStyle(i, labelViews.get(i), i == selectedIndex);
		}
	}

	/**
	 * 更新选中的实际样式
	 */
	private void updateTabStyle(int index, CheckedTextView labelCTV, boolean isSelected)
	{
		int drawableRes;
		Drawable drawable;
		if (isSelected)
		{
			labelCTV.setTextColor(selectedTextColor);
			// Picks entry index from the icon array; a missing entry gives resource id 0.
			drawableRes = selectedIcons.getResourceId(index, 0); //选中状态的icon
		}
		else
		{
			labelCTV.setTextColor(normalTextColor);
			drawableRes = normalIcons.getResourceId(index, 0); //未选中icon
		}
		drawable = ResourceUtils.getDrawable(getContext(), drawableRes);
		// Icon bounds are set only when both the width and the height attributes are non-zero.
		if (iconHeight != 0 && iconWidth != 0)
		{
			drawable.setBounds(0, 0, iconWidth, iconHeight);
		}

		Drawable drawable1 = null;
		// Only the top slot gets a drawable, which places the icon above the label text.
		labelCTV.setCompoundDrawables(drawable1, drawable, drawable1, drawable1);
		labelCTV.setChecked(isSelected);
	}

	/**
	 * 更新选中的实际样式
	 */
	public void selectTabWithIcons(Context context, int index, List<Drawable> drawableList)
	{
		// Uses fixed colours rather than the attribute colours and does not update selectedIndex,
		// so later clicks are still compared with the old index. drawableList needs an entry for
		// every tab.
		final int tabCount = labelViews.size();
		for (int i = 0; i < tabCount; i++)
		{
			CheckedTextView labelCTV = labelViews.get(i);
			int tabIdx = (int) labelCTV.getTag();
			if (tabIdx == index)//选中状态
			{
				Logger.info(tabTitles[index]+" is selected...");
				labelCTV.setChecked(true);
				labelCTV.setTextColor(Color.rgb(253, 79, 10));
				View tabView = tabViews.get(i);
				tabView.setBackgroundColor(Color.rgb(250, 250, 250));
			}
			else //未选中状态
			{
				labelCTV.setChecked(false);
				labelCTV.setTextColor(Color.rgb(126, 135, 152));
				View tabView = tabViews.get(i);
				tabView.setBackgroundColor(Color.rgb(250, 250, 250));
			}

			Drawable drawableTop = drawableList.get(i);
			labelCTV.setCompoundDrawables(null, drawableTop, null, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Keeps whichever is larger, the size measured by super or an exact size from the parent;
		// AT_MOST and UNSPECIFIED leave 0, so super's size wins, while EXACTLY 1080 against a
		// measured 900 gives 1080.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int nWidth = 0;
		int nHeight = 0;

		switch (widthMode)
		{
			case MeasureSpec.EXACTLY:
				nWidth = widthSize; //精确值模式
				break;
			case MeasureSpec.AT_MOST:
				break;
			case MeasureSpec.UNSPECIFIED:
				nWidth = 0; //不确定模式
				break;
		}

		switch (heightMode)
		{
			case MeasureSpec.EXACTLY:
				nHeight = heightSize; //精确值模式
				break;
			case MeasureSpec.AT_MOST:
				break;
			case MeasureSpec.UNSPECIFIED:
				nHeight = 0; //不确定模式，设置为0
				break;
		}

		nWidth = Math.max(getMeasuredWidth(), nWidth);
		nHeight = Math.max(getMeasuredHeight(), nHeight);
		setMeasuredDimension(nWidth, nHeight);
	}

	/**
	 * 底部tab的点击事件
	 */
	@Override
	public void onClick(View v)
	{
		// Every tab item's tag is set in addTab to an Integer holding its position.
		int index = (int) v.getTag();
		setTabSelected(index);
	}

	/**
	 * tab的监听事件
	 */
	public void setOnTabSelectedListener(TabSelectionListener listener)
	{
		this.tabSelectedListener = listener;
	}
	/**
	 * 底部组件切换监听事件
	 */
	public interface TabSelectionListener
	{
		void onTabChanged(int tabIndex);

		void onTabReselected(int tabIndex);
	}

	/**
	 * 记录当前的选中的tab索引
	 */
	public void setTabSelected(int selectedIndex)
	{
		// Choosing the current tab again only calls onTabReselected, with no restyling. The index
		// is not range-checked, so a value with no matching tab leaves every tab unselected.
		if (selectedIndex == this.selectedIndex)
		{
			if (tabSelectedListener != null)
			{
				tabSelectedListener.onTabReselected(selectedIndex);
			}
		}
		else
		{
			this.selectedIndex = selectedIndex;
			setTabsDisplay(selectedIndex);

			if (tabSelectedListener != null)
			{
				tabSelectedListener.onTabChanged(selectedIndex);
			}
		}
	}
}
