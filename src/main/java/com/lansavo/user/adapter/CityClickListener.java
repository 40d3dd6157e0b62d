/*
 * Handles a tap on one car-type row: it stores the row's position as the adapter's selection and
 * re-binds all rows to move the highlight. It then passes the type's object id to the map screen.
 */
package com.lansavo.user.adapter;

import android.view.View;


class CityClickListener implements View.OnClickListener
{
    final int position;
    final CarListAdapter adapter;

    CityClickListener(CarListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        System.out.println("City Id Recycle###"+adapter.cars.get(position).getObjectId());
        adapter.owner.selectCityType(adapter.cars.get(position).getObjectId());
    }
}
