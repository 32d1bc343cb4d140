/*
 * Shows a user's saved meeting schedules as cards, each of which can be deleted or, on its own
 * date, joined. onBindViewHolder fills a card from one ItemDbSchedule and shows the join button
 * only when the stored date string equals today's date. It wires delete to DatabaseHelper and join
 * to showCreateDialog. The meeting id reaches the dialog through the shared field dbgetmid, which
 * every bind overwrites, so the join click sets it again just before the dialog reads it. The
 * dialog shows that id read-only and can open MeetingViewActivity with it, copy or share a link
 * built from it, or close.
 */
package com.velbenor.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.velbenor.favorite.DatabaseHelper;
import com.velbenor.hypex.MeetingViewActivity;
import com.velbenor.hypex.MyApplication;
import com.velbenor.hypex.R;
import com.velbenor.item.ItemDbSchedule;
import com.velbenor.util.Constant;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ItemRowHolder> {

    /**
     * Held by reference, not copied, so a delete removes the item from the caller's list as well.
     */
    private ArrayList<ItemDbSchedule> dataList;
    private Context mContext;
    DatabaseHelper databaseHelper;
    MyApplication myApplication;
    /**
     * Reset to "private" each time the dialog opens, then follows the radio group.
     */
    String save_sort;
    /**
     * These dialog views are replaced on every showCreateDialog call, so they always belong to the
     * most recently opened dialog.
     */
    ImageView image_share_join, image_close;
    MaterialButton btn_dia_copy, btn_dia_join;
    TextView text_id_auto;
    /**
     * TodayDate is recomputed on every bind; dbgetmid holds the meeting id of the last row bound
     * or clicked.
     */
    String dbgetmid, dbdate, dbtime, TodayDate;
    RadioGroup radioGroup;
    RadioButton radioPrivate, radioPublic;

    /**
     * The context is used to inflate rows, resolve strings and colours, open the database, build
     * the dialog and start activities. The dialog can only show a window, and startActivity
     * without a new-task flag only works, when it is an Activity context.
     */
    public ScheduleListAdapter(Context context, ArrayList<ItemDbSchedule> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        databaseHelper = new DatabaseHelper(mContext);
        myApplication = MyApplication.getInstance();
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sche_list_item, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {
        final ItemDbSchedule singleItem = dataList.get(position);
        // Today's date uses the same day-month-year pattern the comparison below expects, with
        // leading zeros and dashes.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        TodayDate = dateFormat.format(new Date());


        // The photo is loaded only for a logged-in user with a non-empty photo path; otherwise the
        // image view is left as it is.
        if (myApplication.getIsLogin()) {
            if (!myApplication.getUserPhoto().isEmpty()) {
                Picasso.get()
                        .load(myApplication.getUserPhoto())
                        .into(holder.image);
            }
        }


        holder.text_join_id.setText(singleItem.getScTitle());
        holder.text_date.setText(singleItem.getScDate());
        // The time line is a localized prefix, one space, then the stored time text.
        holder.text_time.setText(mContext.getString(R.string.dialog_title_schedule_save_time_at) + " " + singleItem.getScTime());

        // Plain string equality is used, so a stored date in any other pattern, for example
        // without leading zeros, never shows the join button.
        if(TodayDate.equals(singleItem.getScDate())){
            holder.materialButtonJoin.setVisibility(View.VISIBLE);
        } else {
            holder.materialButtonJoin.setVisibility(View.GONE);
        }




        dbgetmid = singleItem.getScMid();
        dbdate = singleItem.getScDate();
        dbtime = singleItem.getScTime();


        // The row position is read from the holder at click time, because the bound position goes
        // stale once earlier rows are removed.
        holder.materialButtonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is deleted from the "schedule" table by its auto id, then removed from
                // the list at its current place; a row already removed has none and is skipped.
                // The range change rebinds the rows after it, so their alternating colours match
                // their new places.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                databaseHelper.removeFavouriteById("schedule", singleItem.getScAutoId());
                dataList.remove(current);
                notifyItemRemoved(current);
                notifyItemRangeChanged(current, dataList.size());
            }
        });


        holder.materialButtonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the dialog reads the meeting id of the row that was clicked
                dbgetmid = singleItem.getScMid();
                showCreateDialog();
            }
        });


        // Odd positions get the light card colour and even ones the plain colour: position 0 is
        // plain, 1 is light, 2 is plain.
        if (position % 2 == 1) {
            holder.card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.card_view_white_light));
        } else {
            holder.card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.card_view_white));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * A new dialog is built on each call and shows the meeting id that dbgetmid holds at that
     * moment.
     */
    private void showCreateDialog() {
        final Dialog mDialog = new Dialog(mContext, R.style.Theme_AppCompat_Translucent);
        mDialog.setContentView(R.layout.dialog_create);


        text_id_auto = mDialog.findViewById(R.id.text_id_auto);
        image_share_join = mDialog.findViewById(R.id.image_share_join);
        btn_dia_copy = mDialog.findViewById(R.id.btn_dia_copy);
        btn_dia_join = mDialog.findViewById(R.id.btn_dia_join);
        image_close = mDialog.findViewById(R.id.image_close);
        radioGroup = mDialog.findViewById(R.id.myRadioGroup);
        radioPrivate = mDialog.findViewById(R.id.sort_private);
        radioPublic = mDialog.findViewById(R.id.sort_public);


        // Every dialog opens with the private option checked.
        radioPrivate.setChecked(true);
        // Disabled so the id cannot be edited; join, copy and share all read their id from this
        // view.
        text_id_auto.setEnabled(false);
        save_sort = "private";


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sort_private) {
                    save_sort = "private";
                } else if (checkedId == R.id.sort_public) {
                    save_sort = "public";
                }
            }
        });


        text_id_auto.setText(dbgetmid);


        btn_dia_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MeetingViewActivity.class);
                // MeetingViewActivity receives the meeting id, the user name and the user id under
                // the keys ID, UNAME and UID.
                intent.putExtra("ID", text_id_auto.getText().toString());
                intent.putExtra("UNAME", myApplication.getUserName());
                intent.putExtra("UID", myApplication.getUserId_2());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                mDialog.dismiss();
            }
        });

        btn_dia_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the deep link base from Constant followed directly by the
                // meeting id.
                ClipData clip = ClipData.newPlainText("label", Constant.DEEP_API_URL + text_id_auto.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, mContext.getString(R.string.text_copy), Toast.LENGTH_SHORT).show();
            }
        });

        image_share_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text has one line each for the invite message, the deep link, the app
                // message and a store link built from this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.dialog_share_msg) + "\n" + Constant.DEEP_API_URL + text_id_auto.getText().toString() + "\n" +
                        mContext.getString(R.string.share_msg) +
                        "\nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                intent.setType("text/plain");
                mContext.startActivity(intent);
            }
        });

        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }




    public class ItemRowHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        private RelativeLayout lyt_parent;
        private TextView text_join_id, text_date, text_time;
        MaterialButton materialButtonJoin;
        CardView card_view, materialButtonDel;


        private ItemRowHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            lyt_parent = itemView.findViewById(R.id.rootLayout);
            text_join_id = itemView.findViewById(R.id.text_join_id);
            text_date = itemView.findViewById(R.id.text_date);
            text_time = itemView.findViewById(R.id.text_time);
            materialButtonJoin = itemView.findViewById(R.id.btn_his_join);
            materialButtonDel = itemView.findViewById(R.id.card_view_del);
            card_view = itemView.findViewById(R.id.card_view);

        }
    }


}
