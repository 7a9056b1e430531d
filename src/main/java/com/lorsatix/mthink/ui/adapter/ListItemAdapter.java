package com.lorsatix.mthink.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * ListView对应的数据适配器
 */
public abstract class ListItemAdapter extends BaseAdapter
{
    /*
     * 获取ListView每行的单元数量和列数
     */
    public interface RowCounter
    {
        /** 每行的单元数量 */
        int getSpan(int rowIndex);

        /** 行数 */
        int getSize();
    }

    /*
     * ListView的行视图创建工厂
     */
    public interface RowViewFactory
    {
        /**
         * @param adapter ListAdapter
         * @param rowId 行索引
         * @param contentView 呈现内容
         * @param parent 父级ViewGroup
         * @return 行视图
         */
        View createView(ListAdapter adapter, int rowId, View contentView, ViewGroup parent);
    }

    /**
     * Redeclared abstract so every subclass must report its own row count.
     */
    @Override
    public abstract int getCount();

    /**
     * Subclasses must return the row data for a position; there is no default here.
     */
    @Override
    public abstract Object getItem(int position);

    /**
     * Replaces the adapter's data with the given list.
     */
    public abstract void setItems(List<?> data);
}
