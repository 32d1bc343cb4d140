/*
 * Shows stored meeting-history entries as alternating-colour cards in a RecyclerView. Each card
 * lets the user delete its entry from the local database, or rejoin the meeting if the entry is
 * dated today. The join listener builds a JSON request from the API object's fields,
 * Base64-encodes it and hands it to MyTaskMeetingJoin, which runs the request off the UI thread.
 * The parsed reply lands in the adapter field strMessage and the static Constant.GET_SUCCESS_MSG,
 * which setResultJoin then reads to either toast the message or open MeetingViewActivity.
 * join_m_id is written by the tap and read again when the reply arrives.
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
import com.velbenor.item.ItemDbHis;
import com.velbenor.util.API;
import com.velbenor.util.Constant;
import com.velbenor.util.JsonUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisListAdapter extends RecyclerView.Adapter<HisListAdapter.ItemRowHolder> {

    /**
     * The Activity serves as the Context for the database helper, colours, strings, toasts and the
     * progress dialog, and it starts the meeting screen.
     */
    private Activity mContext;
    /**
     * The constructor keeps the caller's list by reference, so deletes here shrink the caller's
     * list as well.
     */
    private ArrayList<ItemDbHis> dataList;
    DatabaseHelper databaseHelper;
    MyApplication myApplication;
    String strMessage;
    /**
     * Conference code of the last Join tap, kept because the reply handler runs later and needs it
     * to open the meeting.
     */
    String join_m_id;
    /**
     * Recomputed on every bind and used only for the Join visibility test.
     */
    String  TodayDate;

    public HisListAdapter(Activity context, ArrayList<ItemDbHis> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        databaseHelper = new DatabaseHelper(mContext);
        myApplication = MyApplication.getInstance();

    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_his_list_item, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
        // The click listeners below capture this item at bind time, so they act on the row as it
        // was when bound; only delete looks up the row's place when clicked.
        final ItemDbHis singleItem = dataList.get(position);

        // Join is offered only when the entry's stored date string equals today's date in this
        // exact day-month-year pattern under the default locale. A stored string in any other
        // pattern compares unequal and hides the button.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        TodayDate = simpleDateFormat.format(new Date());


        // Every row shows the signed-in user's own photo, not a per-entry image. When logged out,
        // or when the photo string is empty, no load starts on this bind.
        if (myApplication.getIsLogin()) {
            if (!myApplication.getUserPhoto().isEmpty()) {

                Picasso.get()
                        .load(myApplication.getUserPhoto())
                        .placeholder(R.drawable.user_img)
                        .into(holder.image);
            }
        }

        holder.text_join_id.setText(singleItem.getDbId());
        holder.text_date.setText(singleItem.getDbDate());
        // The total time is shown as stored with "(s)" appended, so a stored "42" reads "42(s)".
        holder.text_time.setText(singleItem.getDbTotalTime()+"(s)");

        if(TodayDate.equals(singleItem.getDbTodayDate())){
            holder.materialButtonJoin.setVisibility(View.VISIBLE);
        }else{
            holder.materialButtonJoin.setVisibility(View.GONE);
        }

        holder.materialButtonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A row already removed has no adapter position and is skipped.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }

                // The database row is found by the auto id captured at bind time, while the list
                // entry is removed by the holder's live index.
                databaseHelper.removeFavouriteById("favourite", singleItem.getDbAutoId());

                // The row's current index, not the bind-time one, is removed. The range notify
                // afterwards rebinds the rows that follow, so their alternating backgrounds shift
                // to match.
                dataList.remove(current);
                notifyItemRemoved(current);
                notifyItemRangeChanged(current, dataList.size());

            }
        });

        holder.materialButtonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kept in the field so the reply handler, which runs later on the UI thread, can
                // open this meeting.
                join_m_id = singleItem.getDbId();

                // The request body is the API object's fields serialised by Gson, with
                // method_name, user_id and conference_code added on top. The JSON text is then
                // Base64-encoded before it is handed to the task.
                Gson gson = new Gson();
                JsonElement element = gson.toJsonTree(new API(mContext));
                JsonObject jsonObject = element.getAsJsonObject();
                jsonObject.addProperty("method_name", "join_conference");
                jsonObject.addProperty("user_id", myApplication.getUserId_2());
                jsonObject.addProperty("conference_code", join_m_id);
                String json = jsonObject.toString();

                // An offline tap only shows a toast; no task starts and no progress dialog
                // appears.
                if (JsonUtils.isNetworkAvailable(mContext)) {
                    new MyTaskMeetingJoin(API.toBase64(json)).execute(Constant.API_URL);
                } else {
                    showToast(mContext.getString(R.string.no_connect));
                }

            }
        });

        // Colours alternate by bind position: rows 0, 2 and 4 use card_view_white, and rows 1, 3
        // and 5 use card_view_white_light.
        if (position % 2 == 1) {
            holder.card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.card_view_white_light));
        } else {
            holder.card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.card_view_white));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of failing.
        return (dataList != null ? dataList.size() : 0);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        private RelativeLayout lyt_parent;
        CardView card_view;
        private TextView text_join_id;
        private TextView text_date, text_time;
        MaterialButton materialButtonJoin;
        /**
         * The delete control is a CardView used as a clickable area rather than a button.
         */
        CardView materialButtonDel;

        private ItemRowHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            lyt_parent = view.findViewById(R.id.rootLayout);
            text_join_id = view.findViewById(R.id.text_join_id);
            text_date = view.findViewById(R.id.text_date);
            text_time = view.findViewById(R.id.text_time);
            materialButtonJoin = view.findViewById(R.id.btn_his_join);
            materialButtonDel = view.findViewById(R.id.card_view_del);
            card_view = view.findViewById(R.id.card_view);

        }
    }

    /**
     * Runs one join request: a blocking progress dialog on the UI thread, the network call in the
     * background, then reply parsing back on the UI thread. A new instance is made per tap, since
     * an AsyncTask runs only once.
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

            // Not cancelable, so the user cannot dismiss it with back or an outside touch until
            // the reply handler closes it.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(mContext.getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL passed to execute; the encoded body comes from the field set by
            // the constructor.
            return JsonUtils.getJSONString(params[0], base64);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null or empty reply stops here with a no-data toast. setResultJoin is not called,
            // so no meeting opens.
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

                    // Each array element overwrites the status and message, so only the last one
                    // counts. Entries giving success 1 then 0 are treated as refused, and an empty
                    // array leaves the defaults set above.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);
                        Constant.GET_SUCCESS_MSG = objJson.getInt("success");
                        strMessage = objJson.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                setResultJoin(join_m_id);
            }
        }
    }

    /**
     * The argument shadows the field of the same name. The caller passes that field, so both hold
     * the code of the last Join tap.
     */
    public void setResultJoin(String join_m_id) {

        // Only exactly 0 counts as refusal; any other status, such as 1, opens the meeting.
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
     * Long toast on the Activity, used for the offline and no-data cases.
     */
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
