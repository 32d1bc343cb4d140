/*
 * Shows the signed-in user's history entries from the local database in a one-column list, and
 * shows a not-found layout when there are none. The views and database helper are set up once in
 * onCreateView. onResume loads the entries again on every resume and passes them to displayData.
 */
package com.velbenor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbenor.adapter.HisListAdapter;
import com.velbenor.favorite.DatabaseHelper;
import com.velbenor.hypex.MyApplication;
import com.velbenor.hypex.R;
import com.velbenor.item.ItemDbHis;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    MyApplication myApplication;
    private RecyclerView recyclerView;
    private LinearLayout lyt_not_found;
    HisListAdapter hisListAdapter;
    private ArrayList<ItemDbHis> mListHis;
    private DatabaseHelper databaseHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_history, container, false);
        setHasOptionsMenu(true);

        // The helper is kept for the fragment's life so that each resume can query it again
        // without reconnecting.
        databaseHelper = new DatabaseHelper(requireActivity());
        mListHis = new ArrayList<>();

        myApplication = MyApplication.getInstance();

        lyt_not_found = root.findViewById(R.id.lyt_not_found);

        recyclerView = root.findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no user is signed in, no adapter is attached and the not-found layout keeps the
        // visibility it has in the layout file.
        if (myApplication.getIsLogin()) {
            mListHis = databaseHelper.getFavourite(true, myApplication.getUserId_2());
            displayData();
        }
    }

    private void displayData() {
        // A new adapter is built on every refresh instead of updating the old one. The not-found
        // check uses that adapter's count, so it always matches the list being shown.
        hisListAdapter = new HisListAdapter(requireActivity(), mListHis);
        recyclerView.setAdapter(hisListAdapter);
        if (hisListAdapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }
}
