/*
 * Fills the navigation drawer from two parallel typed-array resources, one of titles and one of
 * icons, matched by index. The row count comes from the titles array alone, so the icons array
 * needs at least as many entries as the titles array.
 */
package com.lansavo.user.adapter;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.utils.SessionManager;

public class DrawerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private TypedArray titles;
    private TypedArray icons;
    private SessionManager userManager;
    private MainDrawerActivity activity;

    public DrawerMenuAdapter(MainDrawerActivity context)
    {
        titles = context.getResources().obtainTypedArray(R.array.drawer_menu_item);
        icons = context.getResources().obtainTypedArray(R.array.drawer_menu_icons);
        activity = context;
        userManager = SessionManager.getInstance(activity);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0; RecyclerView reads item ids only when stable ids are switched
        // on.
        return 0;
    }

    @Override
    public int getItemCount()
    {
        return titles.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false);
        return new DrawerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        DrawerViewHolder drawerViewHolder = (DrawerViewHolder) holder;
        drawerViewHolder.titleView.setText(titles.getString(position));
        // getResourceId returns the fallback 0 when the icons array holds no resource at this
        // index.
        drawerViewHolder.iconView.setImageResource(icons.getResourceId(position, 0));
    }

    protected class DrawerViewHolder extends RecyclerView.ViewHolder
    {
        MyFontTextView titleView;
        ImageView iconView;

        public DrawerViewHolder(View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvDrawerItemTitle);
            iconView = itemView.findViewById(R.id.ivDrawerItemIcon);
        }
    }
}
