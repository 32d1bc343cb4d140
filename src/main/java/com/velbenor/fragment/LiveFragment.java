/*
 * Loads the live meetings for the signed-in user each time the fragment resumes and shows them in
 * a one-column list. The request is built from API's fields serialized by Gson, plus method_name
 * and user_id, then Base64-encoded and POSTed by MyTaskLive off the main thread through
 * JsonUtils.getJSONString. The reply's VIDEO_CONFERENCE_APP array becomes ItemConLive rows, and
 * displayData sets a new LiveConListAdapter over them, showing lyt_not_found when there are none.
 * onCreateView must have run before onResume, because recyclerView and lyt_not_found are set
 * there.
 */
package com.velbenor.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velbenor.adapter.LiveConListAdapter;
import com.velbenor.hypex.MyApplication;
import com.velbenor.hypex.R;
import com.velbenor.item.ItemConLive;
import com.velbenor.util.API;
import com.velbenor.util.Constant;
import com.velbenor.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The live meetings, as the app's server lists them, each with its join.
 */
public class LiveFragment extends Fragment {

    MyApplication myApplication;
    private RecyclerView recyclerView;
    private LinearLayout lyt_not_found;
    LiveConListAdapter liveConListAdapter;
    /**
     * Replaced by each reply, and the adapter is built over whichever list is current when
     * displayData runs.
     */
    private ArrayList<ItemConLive> mListLive;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the history layout, so that layout must hold both lyt_not_found and
        // vertical_courses_list for the lookups below.
        View root = inflater.inflate(R.layout.fragment_history, container, false);

        mListLive = new ArrayList<>();

        myApplication = MyApplication.getInstance();

        lyt_not_found = root.findViewById(R.id.lyt_not_found);

        recyclerView = root.findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Signed out, no request is sent and no adapter is set, so the list stays blank and
        // lyt_not_found keeps its layout default.
        if (myApplication.getIsLogin()) {
            // Gson serializes API's package_name field into a JSON object, and the method and user
            // fields are added to it before encoding.
            JsonObject jsonObject = new Gson().toJsonTree(new API(requireActivity())).getAsJsonObject();
            jsonObject.addProperty("method_name", "live_conference");
            jsonObject.addProperty("user_id", myApplication.getUserId_2());

            if (JsonUtils.isNetworkAvailable(requireActivity())) {
                // Every resume starts a new task, so coming back to the screen reloads the list;
                // execute's argument becomes params[0] in doInBackground.
                new MyTaskLive(API.toBase64(jsonObject.toString())).execute(Constant.API_URL);
            } else {
                Toast.makeText(requireActivity(), getString(R.string.no_connect), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class MyTaskLive extends AsyncTask<String, Void, String> {
        String base64;
        ProgressDialog pDialog;

        private MyTaskLive(String base64) {
            this.base64 = base64;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it,
            // whether or not the request succeeded.
            pDialog = new ProgressDialog(requireActivity());
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Blocking network call on the worker thread; it returns "" when the request throws an
            // IOException.
            return JsonUtils.getJSONString(params[0], base64);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A fresh list for every reply, so a reload never appends to the rows of the previous
            // one.
            mListLive = new ArrayList<>();
            // Covers both a failed request ("" from getJSONString) and an empty body; the toast is
            // shown, and displayData still runs, showing lyt_not_found.
            if (null == result || result.length() == 0) {
                Toast.makeText(requireActivity(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
            } else {
                try {
                    // A missing array or field throws JSONException; rows added before it are
                    // kept. For example, if the third entry lacks user_image, the first two rows
                    // still show.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("VIDEO_CONFERENCE_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemConLive objItem = new ItemConLive();
                        objItem.setConLiveMeetId(objJson.getString("conference_code"));
                        objItem.setConLiveName(objJson.getString("user_name"));
                        objItem.setConLiveProfile(objJson.getString("user_image"));
                        mListLive.add(objItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, so a failure still ends with either the list or the not-found
            // view shown.
            displayData();
        }
    }

    /**
     * Builds a new adapter each time rather than updating the old one, then toggles lyt_not_found
     * by its item count.
     */
    private void displayData() {
        liveConListAdapter = new LiveConListAdapter(requireActivity(), mListLive);
        recyclerView.setAdapter(liveConListAdapter);
        if (liveConListAdapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }
}
