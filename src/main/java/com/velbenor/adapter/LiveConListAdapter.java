/*
 * Lists live conferences as alternating-colour cards, each showing a name, a meeting code and a
 * profile image, with a Join button that asks the server to join that conference. A tap records
 * the meeting code in join_m_id, builds and Base64-encodes a JSON request, and MyTaskMeetingJoin
 * sends it in the background. The parsed reply sets strMessage and the static
 * Constant.GET_SUCCESS_MSG. setResultJoin reads these to either toast the refusal or open
 * MeetingViewActivity with the recorded code. Nothing is removed from the list here.
 */
package com.velbenor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbenor.favorite.DatabaseHelper;
import com.velbenor.hypex.MeetingViewActivity;
import com.velbenor.hypex.MyApplication;
import com.velbenor.hypex.R;
import com.velbenor.item.ItemConLive;
import com.velbenor.util.API;
import com.velbenor.util.Constant;
import com.velbenor.util.JsonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveConListAdapter extends RecyclerView.Adapter<LiveConListAdapter.ItemRowHolder> {

    private Activity mContext;
    /**
     * Held by reference from the constructor; this adapter never changes it.
     */
    private ArrayList<ItemConLive> dataList;
    DatabaseHelper databaseHelper;
    MyApplication myApplication;
    String strMessage;
    /**
     * Set on each Join tap and read by setResultJoin, which takes no argument, so the latest tap's
     * code wins.
     */
    String join_m_id;

    public LiveConListAdapter(Activity context, ArrayList<ItemConLive> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        databaseHelper = new DatabaseHelper(mContext);
        myApplication = MyApplication.getInstance();
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from their own layout but reuse the history row's view ids, as ItemRowHolder
        // shows.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_live_list_item, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
        // Unlike the history list, the image here is each entry's own profile, loaded only when
        // logged in and non-empty. A recycled row first drops the previous entry's load and photo.
        final ItemConLive singleItem = dataList.get(position);
        Picasso.get().cancelRequest(holder.image);
        holder.image.setImageResource(R.drawable.user_img);

        // When logged out, or when the profile string is empty, no request starts and the
        // placeholder set just above stays.
        if (myApplication.getIsLogin()) {
            if (!singleItem.getConLiveProfile().isEmpty()) {

                Picasso.get()
                        .load(singleItem.getConLiveProfile())
                        .into(holder.image);
            }
        }

        // The name goes into the view with id text_join_id and the meeting code into text_date,
        // following the holder's mapping.
        holder.text_join_name.setText(singleItem.getConLiveName());
        holder.text_meet_id.setText(singleItem.getConLiveMeetId());

        // Odd bind positions get the light variant, so rows 0 and 2 share one colour and row 1 has
        // the other.
        if (position % 2 == 1) {
            holder.card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.card_view_white_light));
        } else {
            holder.card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.card_view_white));
        }


        // Join is always visible here; there is no date test as in the history list.
        holder.materialButtonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read from the entry captured at bind time. A holder rebound to another entry
                // gets a fresh listener with that entry's code.
                join_m_id = singleItem.getConLiveMeetId();

                // Gson turns the API object's fields into a JSON object. The method name, user id
                // and conference code are added to it before Base64 encoding.
                Gson gson = new Gson();
                JsonElement element = gson.toJsonTree(new API(mContext));
                JsonObject jsonObject = element.getAsJsonObject();
                jsonObject.addProperty("method_name", "join_conference");
                jsonObject.addProperty("user_id", myApplication.getUserId_2());
                jsonObject.addProperty("conference_code", join_m_id);
                String json = jsonObject.toString();

                // Without a connection only a toast appears; no task or dialog starts.
                if (JsonUtils.isNetworkAvailable(mContext)) {
                    new MyTaskMeetingJoin(API.toBase64(json)).execute(Constant.API_URL);
                } else {
                    showToast(mContext.getString(R.string.no_connect));
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (dataList != null ? dataList.size() : 0);
    }

    /**
     * Holds the views looked up once per inflated row.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        private RelativeLayout lyt_parent;
        CardView card_view;
        private TextView text_join_name;
        private TextView text_meet_id;
        MaterialButton materialButtonJoin;

        private ItemRowHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            lyt_parent = view.findViewById(R.id.rootLayout);
            // The name field uses id text_join_id and the meeting code field uses text_date, as in
            // the shared row design.
            text_join_name = view.findViewById(R.id.text_join_id);
            text_meet_id = view.findViewById(R.id.text_date);
            materialButtonJoin = view.findViewById(R.id.btn_his_join);
            card_view = view.findViewById(R.id.card_view);

        }
    }

    /**
     * One task per tap, since an AsyncTask instance runs once. It shows a dialog, calls the server
     * off the UI thread, then parses the reply on the UI thread.
     */
    private class MyTaskMeetingJoin extends AsyncTask<String, Void, String> {
        String base64;
        ProgressDialog pDialog;

        private MyTaskMeetingJoin(String base64) {
            this.base64 = base64;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(mContext.getString(R.string.loading));
            // Non-cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL given to execute, and base64 is the request body from the
            // constructor.
            return JsonUtils.getJSONString(params[0], base64);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null or empty reply shows a no-data toast and skips setResultJoin, so nothing
            // opens.
            if (null == result || result.length() == 0) {
                showToast(mContext.getString(R.string.no_data));

            } else {
                JSONObject mainJson = null;
                JSONArray jsonArray;
                // A reply that fails to parse counts as a refusal, not as the previous reply.
                Constant.GET_SUCCESS_MSG = 0;
                strMessage = mContext.getString(R.string.no_data);
                try {
                    mainJson = new JSONObject(result);
                    jsonArray = mainJson.getJSONArray("VIDEO_CONFERENCE_APP");
                    JSONObject objJson;

                    // Each element overwrites the status and message, leaving the last one in
                    // force. An empty array keeps the refusal defaults set above.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);
                        Constant.GET_SUCCESS_MSG = objJson.getInt("success");
                        strMessage = objJson.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                setResultJoin();
            }
        }
    }

    /**
     * Reads join_m_id directly, so it opens the code from the most recent Join tap.
     */
    public void setResultJoin() {

        // Exactly 0 means refusal; any other status, for example 1, opens the meeting.
        if (Constant.GET_SUCCESS_MSG == 0) {

            Toast.makeText(mContext, strMessage, Toast.LENGTH_LONG).show();

        } else {
            Intent intent = new Intent(mContext, MeetingViewActivity.class);
            intent.putExtra("ID", join_m_id);
            intent.putExtra("UNAME", myApplication.getUserName());
            intent.putExtra("UID", myApplication.getUserId_2());
            // With CLEAR_TOP, if MeetingViewActivity is already in the task, the activities above
            // it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    /**
     * Shows msg as a long toast on the Activity.
     */
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
