package com.ralvonia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import unnamed.FlowTagAdapter;

/**
 * A FlowLayout whose children are the adapter's tags. A tap selects or deselects a tag (shown by
 * the view's selected state); with maxSelectCount 1 a tap on another tag moves the selection, with
 * a larger count taps beyond it are ignored, and a count of 0 or less allows any number. The
 * listener hears of the tap after the selection changed.
 */
public class TagFlowLayout extends FlowLayout implements FlowTagAdapter.OnDataChangedListener {

    private FlowTagAdapter adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selectedViews = new HashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public FlowTagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FlowTagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        selectedViews.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
            if (preChecked.contains(i)) {
                setChildChecked(i, tagView);
            }
            final int position = i;
            tagView.setOnClickListener(v -> {
                doSelect(v, position);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
        }
        selectedViews.addAll(preChecked);
    }

    private void setChildChecked(int position, View view) {
        view.setSelected(true);
        adapter.onSelected(position, view);
    }

    private void setChildUnChecked(int position, View view) {
        view.setSelected(false);
        adapter.unSelected(position, view);
    }

    private void doSelect(View child, int position) {
        if (!child.isSelected()) {
            if (maxSelectCount == 1 && selectedViews.size() == 1) {
                Integer preIndex = selectedViews.iterator().next();
                setChildUnChecked(preIndex, getChildAt(preIndex));
                setChildChecked(position, child);
                selectedViews.remove(preIndex);
                selectedViews.add(position);
            } else {
                if (maxSelectCount > 0 && selectedViews.size() >= maxSelectCount) {
                    return;
                }
                setChildChecked(position, child);
                selectedViews.add(position);
            }
        } else {
            setChildUnChecked(position, child);
            selectedViews.remove(position);
        }
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * A smaller count than the current selection clears the selection.
     */
    public void setMaxSelectCount(int count) {
        if (count > 0 && selectedViews.size() > count) {
            for (Integer index : selectedViews) {
                setChildUnChecked(index, getChildAt(index));
            }
            selectedViews.clear();
        }
        maxSelectCount = count;
    }

    /**
     * A copy of the selected positions: changing it changes nothing until it is handed back through
     * the adapter's setSelectedList.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedViews);
    }

    @Override
    public void onChanged() {
        selectedViews.clear();
        changeAdapter();
    }
}
