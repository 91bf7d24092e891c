/*
 * Caps a ListView's height so that at most maxShowItem rows are visible and the rest scroll.
 * setAdapter and notifyDateSetChanged first register a one-shot pre-draw listener and only then
 * change the list. This way the height is measured on the next draw, after the new rows have been
 * laid out.
 */
package com.dalvatra.lib.util;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class LimitListViewItem {
    private BaseAdapter adapter;
    private ListView listView;
    private int maxShowItem;

    public LimitListViewItem(ListView listView, BaseAdapter adapter, int maxShowItem) {
        this.listView = listView;
        this.adapter = adapter;
        this.maxShowItem = maxShowItem;
    }

    public void notifyDateSetChanged() {
        checkHeight();
        adapter.notifyDataSetChanged();
    }

    public void setAdapter() {
        checkHeight();
        listView.setAdapter(adapter);
    }

    private void checkHeight() {
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so each registration resizes the list only once.
                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                setListViewHeight();
                //返回false取消本次绘制，调整高度后重新绘制
                return false;
            }
        });
    }

    private void setListViewHeight() {
        int totalHeight = 0;
        // Counts the child views currently laid out, not the adapter's items. At or below the cap
        // nothing changes, so a height set earlier is kept.
        int count = listView.getChildCount();
        if (count > maxShowItem) {
            count = maxShowItem;
            //以第一个item的高度计算可见item的总高度
            totalHeight = listView.getChildAt(0).getHeight() * count;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            //分割线的总高度是(count-1)*分割线高度
            //PaddingBottom和PaddingTop是ListView的上下内边距
            params.height = totalHeight + (listView.getDividerHeight() * (count - 1)) + listView.getPaddingBottom() + listView.getPaddingTop();
            listView.setLayoutParams(params);
        }
    }
}
