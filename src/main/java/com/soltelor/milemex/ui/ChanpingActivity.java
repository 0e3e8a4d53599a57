/*
 * Lists the contents of a ValuableScenic, received as the "valuableScenic" Intent extra, in a
 * vertical RecyclerView. onCreate sets the layout, then initViews wires the back button and the
 * list's layout manager. Only after that does getintentData build the adapter, so the list field
 * is already assigned when the adapter is attached.
 */
package com.soltelor.milemex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.milemex.adapter.ChanpingAdapter;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.widget.layoutmanager.MyLayoutManager;

public class ChanpingActivity extends AppCompatActivity implements View.OnClickListener {

    private ChanpingAdapter adapter;

    private ValuableScenic valuableScenic;

    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chanping_layout);
        initViews();
        getintentData();
    }

    private void getintentData() {
        // A missing extra yields null, which is passed to the adapter as is.
        valuableScenic = (ValuableScenic) getIntent().getSerializableExtra("valuableScenic");
        adapter = new ChanpingAdapter(this, valuableScenic);
        list.setAdapter(adapter);
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        list = (RecyclerView) findViewById(R.id.list);
        MyLayoutManager layoutManager = new MyLayoutManager(this);
        // The custom layout manager is set to vertical so entries stack top to bottom.
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
