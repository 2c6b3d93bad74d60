package com.calriria.debugger.network;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.BasePermissionActivity;

/**
 * Lists the network requests recorded by DebugNetworkDataHelper, newest as recorded.
 */
public class DebugNetworkActivity extends BasePermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RecyclerView is the whole screen, built in code without a layout file, and the
        // adapter is created with no arguments.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DebugNetworkAdapter());
        setContentView(recyclerView);
    }
}
