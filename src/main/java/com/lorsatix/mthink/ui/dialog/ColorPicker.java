/*
 * Shows the configured color list as a grid of circles in a dialog and reports the tapped index.
 * create makes a new ColorPicker whose build stores the context and listener, converts item sizes
 * to pixels and fills a GridView with a ColorAdapter. build also attaches a
 * ColorItemClickListener, and only the AppDialog is returned to the caller. The adapter is an
 * inner class and reads the picker's context and size fields whenever it makes a cell.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.CircleView;
import com.lorsatix.mthink.util.DisplayUtils;

import java.util.List;

/**
 * 调色板对话框
 * 
 */
public class ColorPicker
{
    /**
     * 颜色选择回调监听
     */
    public interface ColorSelectListener
    {
        /**
		 * 用户选择了颜色
		 * @param index 颜色索引
		 */
		void onColorSelected(int index);
    }
    
    /**
     * 颜色选择适配器
     *
     */
    private class ColorAdapter extends BaseAdapter
	{
		private List<Integer> colors = null;
		
		/** 构造函数 */
		public ColorAdapter(List<Integer> listItems)
		{
			this.colors = listItems;
		}

		@Override
		public int getCount()
		{
			return colors.size();
		}

		@Override
		public Object getItem(int position)
		{
			return colors.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every cell reports id 0; the click listener uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int color = colors.get(position);
			// Only a newly created CircleView gets its size and padding, and a recycled one keeps
			// them; the color is set on every call.
			if(null == convertView)
			{
				CircleView view = new CircleView(context);
				convertView = view;
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
				view.setLayoutParams(layoutParams);
				view.setPadding(padding, padding, padding, padding);
			}
			((CircleView)convertView).setCircleColor(color);

			return convertView;
		}
	}

    /**
     * Overwritten in build with 50dp, 50dp and 10dp converted to pixels before any cell is
     * created.
     */
    private int itemHeight = 50;
    private int itemWidth = 50;
    private int padding = 10;
    private Context context = null;

    AppDialog dialog = null;
	ColorSelectListener listener = null;
    
    /**
     * 创建颜色选择器
     * @param context 上下文对象
     * @param listener 颜色监听器
     * @return Dialog 对话框
     */
    public static AppDialog create(Context context, ColorSelectListener listener)
    {
    	ColorPicker picker = new ColorPicker();
        return picker.build(context, listener);
    }
    
    /**
     * 创建颜色选择器
     * @param context 上下文对象
     * @param listener 颜色监听器
     * @return Dialog 对话框
     */
    private AppDialog build(Context context, ColorSelectListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.itemHeight = DisplayUtils.dpToPx(50f);
        this.itemWidth = DisplayUtils.dpToPx(50f);
        this.padding = DisplayUtils.dpToPx(10f);
		this.dialog = new AppDialog.DialogBuilder(context, R.layout.dialog_colors).create();
		// Unlike the login dialogs, a touch outside closes the picker without a selection.
		this.dialog.setCanceledOnTouchOutside(true);
		// Each cell's grid position equals its index in AppConfig.getColors(), and that index is
		// what the listener receives.
		ColorAdapter adapter = new ColorAdapter(AppConfig.getColors());
		GridView gridView = (GridView)dialog.findViewById(R.id.grid_view);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ColorItemClickListener(this));
		return dialog;
    }
}
