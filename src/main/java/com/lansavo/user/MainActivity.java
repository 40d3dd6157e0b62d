/*
 * Home screen with a menu area and a list of recent transactions: setupViews binds the views,
 * gives the adapter the names list and a vertical layout manager, and makes the menu area open
 * MenuActivity with a slide.
 */
package com.lansavo.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lansavo.user.activity.menu.MenuActivity;
import com.lansavo.user.adapter.RecentTransactionsAdapter;

import java.util.ArrayList;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    RelativeLayout menuLayout;
    RecyclerView recentTransactionList;
    LinearLayoutManager layoutManager;
    RecentTransactionsAdapter adapter;
    /**
     * Raw list handed to the adapter in setupViews.
     */
    ArrayList names = new ArrayList();

    public void setupViews() {
        menuLayout = (RelativeLayout) findViewById(R.id.layout_menu);
        recentTransactionList = (RecyclerView) this.findViewById(R.id.recent_tran_list);
        layoutManager = new LinearLayoutManager(this);
        adapter = new RecentTransactionsAdapter(this, names);
        recentTransactionList.setAdapter(adapter);
        recentTransactionList.setLayoutManager(layoutManager);
        menuLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the menu layout reacts; any other view that reaches this listener is ignored.
        if(view == menuLayout) {
            startActivity(new Intent(this, MenuActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupViews();


        // These four entries are added after setupViews gave the list to the adapter, and nothing
        // here notifies the adapter of them.
        names.add("Ram");
        names.add("Shyam");
        names.add("Ram");
        names.add("Shyam");
    }
}
