/*
 * Shows each MyWalletResponseWithPointTypeList entry as a ticket card with an icon, a title, an
 * optional tag and up to six left/right text rows. onBindViewHolder picks the icon from the
 * entry's icon name and copies the first six lines into the row TextViews. It then sets which rows
 * and which right-hand texts are visible from the line count alone. An entry with no lines shows a
 * fixed message in row 4 instead. setData swaps the list without notifying, so the caller has to
 * trigger the rebind.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.data.response.my.MyWalletResponseWithPointTypeList;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter_OverallBalance extends RecyclerView.Adapter<ListAdapter_OverallBalance.ViewHolder> {
    private List<String> mData;
    private Activity mActivity;
    /**
     * Source list for the cards. A null or empty list gives no items.
     */
    private ArrayList<MyWalletResponseWithPointTypeList> mMyWalletResponseWithPointTypeList;

    public ListAdapter_OverallBalance(Activity activity,ArrayList<MyWalletResponseWithPointTypeList> listMyWalletWithPointTypeList) {
        mActivity = activity;
        mMyWalletResponseWithPointTypeList = listMyWalletWithPointTypeList;
    }

    public void setData(ArrayList<MyWalletResponseWithPointTypeList> listMyWalletWithPointTypeList) {
        mMyWalletResponseWithPointTypeList = listMyWalletWithPointTypeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card uses the item_my_ticket layout, whose six rows are looked up once per holder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_ticket, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Used only in the empty-lines case, where it is cast to MainActivity.
        Context context = holder.itemView.getContext();
        holder.mMyTicketIconTitle.setText(mMyWalletResponseWithPointTypeList.get(position).getIcon().getTitle());
        // The entry's icon and icon name must be non-null. The name is compared against six fixed
        // names, each mapped to a bundled mipmap; a name that matches none of them sets no image
        // here.
        if(mMyWalletResponseWithPointTypeList.get(position).getIcon().getIconName().equals("ic_point")){
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_point);
        }else if(mMyWalletResponseWithPointTypeList.get(position).getIcon().getIconName().equals("ic_class")){
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_class);
        }else if(mMyWalletResponseWithPointTypeList.get(position).getIcon().getIconName().equals("ic_hours")){
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_hours);
        }else if(mMyWalletResponseWithPointTypeList.get(position).getIcon().getIconName().equals("ic_tickets")){
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_tickets);
        }else if(mMyWalletResponseWithPointTypeList.get(position).getIcon().getIconName().equals("ic_voucher")){
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_voucher);
        }else if(mMyWalletResponseWithPointTypeList.get(position).getIcon().getIconName().equals("ic_expired")){
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_expired);
        }

        // The arrow image shows only on the ic_expired card, the same name that selects
        // icon_expired above.
        holder.mNext.setVisibility(mMyWalletResponseWithPointTypeList.get(position).getIcon().getIconName().equals("ic_expired")? View.VISIBLE : View.GONE);
        holder.mMyTicketTitle.setText(mMyWalletResponseWithPointTypeList.get(position).getTitle());
        // An empty tag hides the tag view, and any other tag is shown with its text. Both branches
        // set visibility, so the tag's state is decided on every bind.
        if (mMyWalletResponseWithPointTypeList.get(position).getTag().equals("")) {
            holder.mMyTicketTag.setVisibility(View.GONE);
        } else {
            holder.mMyTicketTag.setVisibility(View.VISIBLE);
            holder.mMyTicketTag.setText(mMyWalletResponseWithPointTypeList.get(position).getTag());
        }

        // One left/right pair per row, all starting as null. Rows without data therefore get null
        // text, which clears text left from an earlier bind.
        String  line01_left = null,line01_right = null,
                line02_left = null,line02_right = null,
                line03_left = null,line03_right = null,
                line04_left = null,line04_right = null,
                line05_left = null,line05_right = null,
                line06_left = null,line06_right = null;
        int mLinesCount = mMyWalletResponseWithPointTypeList.get(position).getLines().size();
        // Only indices 0 to 5 match a case, so lines after the sixth are visited but dropped. With
        // 3 lines, rows 1 to 3 get text and rows 4 to 6 keep null.
        for (int i = 0;i<mLinesCount;i++
             ) {
            switch (i) {
                case 0:
                    line01_left = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getLeft();
                    line01_right = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getRight();
                    break;
                case 1:
                    line02_left = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getLeft();
                    line02_right = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getRight();
                    break;
                case 2:
                    line03_left = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getLeft();
                    line03_right = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getRight();
                    break;
                case 3:
                    line04_left = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getLeft();
                    line04_right = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getRight();
                    break;
                case 4:
                    line05_left = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getLeft();
                    line05_right = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getRight();
                    break;
                case 5:
                    line06_left = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getLeft();
                    line06_right = mMyWalletResponseWithPointTypeList.get(position).getLines().get(i).getRight();
                    break;
            }
        }
        // Text is set on all six rows before any visibility change, so rows that are hidden later
        // still hold their text, or null.
        holder.mMyTicketLeft_01.setText(line01_left);
        holder.mMyTicketRight_01.setText(line01_right);
        holder.mMyTicketLeft_02.setText(line02_left);
        holder.mMyTicketRight_02.setText(line02_right);
        holder.mMyTicketLeft_03.setText(line03_left);
        holder.mMyTicketRight_03.setText(line03_right);
        holder.mMyTicketLeft_04.setText(line04_left);
        holder.mMyTicketRight_04.setText(line04_right);
        holder.mMyTicketLeft_05.setText(line05_left);
        holder.mMyTicketRight_05.setText(line05_right);
        holder.mMyTicketLeft_06.setText(line06_left);
        holder.mMyTicketRight_06.setText(line06_right);

        // Visibility depends only on the line count. With 1 line only row 1 shows, without its
        // right text. With 2 lines rows 1–2 show, along with row 1's right text. With 3 lines rows
        // 1–3 show and row 3's right text is hidden. With 4 lines rows 1–4 show and row 4's right
        // text is hidden. With 5 lines row 5 is shown as well, with 6 or more rows 5 and 6, and the
        // right text is hidden from row 4 onward.
        holder.mMyTicketRight_01.setVisibility(View.VISIBLE);
        // Rows 5 and 6 are hidden again on every bind and are shown only for 5 or more lines. Row
        // 1's right text is also reset to visible, and only the 1-line case hides it.
        holder.MyTicketLl05.setVisibility(View.GONE);
        holder.MyTicketLl06.setVisibility(View.GONE);
        // Every check uses the same size as mLinesCount, and the cases are mutually exclusive.
        // Placing the 0 case after the >= 6 case therefore does not change which branch runs.
        if (mMyWalletResponseWithPointTypeList.get(position).getLines().size() == 1) {
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.GONE);
            holder.MyTicketLl03.setVisibility(View.GONE);
            holder.MyTicketLl04.setVisibility(View.GONE);
            holder.mMyTicketRight_01.setVisibility(View.GONE);
        } else if (mMyWalletResponseWithPointTypeList.get(position).getLines().size() == 2) {
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.VISIBLE);
            holder.MyTicketLl03.setVisibility(View.GONE);
            holder.MyTicketLl04.setVisibility(View.GONE);
            holder.mMyTicketRight_01.setVisibility(View.VISIBLE);
        } else if (mMyWalletResponseWithPointTypeList.get(position).getLines().size() == 3) {
            holder.mMyTicketRight_01.setVisibility(View.VISIBLE);
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.VISIBLE);
            holder.MyTicketLl03.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_03.setVisibility(View.GONE);
            holder.MyTicketLl04.setVisibility(View.GONE);
        } else if (mMyWalletResponseWithPointTypeList.get(position).getLines().size() == 4) {
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.VISIBLE);
            holder.MyTicketLl03.setVisibility(View.VISIBLE);
            holder.MyTicketLl04.setVisibility(View.VISIBLE);
            // Row 3's right text is made visible here, and only the 3-line case hides it.
            holder.mMyTicketRight_03.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_04.setVisibility(View.GONE);
        }else if (mMyWalletResponseWithPointTypeList.get(position).getLines().size() == 5) {
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.VISIBLE);
            holder.MyTicketLl03.setVisibility(View.VISIBLE);
            holder.MyTicketLl04.setVisibility(View.VISIBLE);
            holder.MyTicketLl05.setVisibility(View.VISIBLE);
            // For 5 and for 6 or more lines, the right texts of rows 2 and 3 are set visible
            // explicitly before the later ones are hidden.
            holder.mMyTicketRight_02.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_03.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_04.setVisibility(View.GONE);
            holder.mMyTicketRight_05.setVisibility(View.GONE);
        }else if (mMyWalletResponseWithPointTypeList.get(position).getLines().size() >= 6) {
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.VISIBLE);
            holder.MyTicketLl03.setVisibility(View.VISIBLE);
            holder.MyTicketLl04.setVisibility(View.VISIBLE);
            holder.MyTicketLl05.setVisibility(View.VISIBLE);
            holder.MyTicketLl06.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_02.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_03.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_04.setVisibility(View.GONE);
            holder.mMyTicketRight_05.setVisibility(View.GONE);
            holder.mMyTicketRight_06.setVisibility(View.GONE);
        }
        else if (mMyWalletResponseWithPointTypeList.get(position).getLines().size() == 0) {
            // With no lines, rows 1 to 3 are hidden and only row 4 is shown; rows 5 and 6 stay
            // hidden from the reset above. Row 4's left text becomes the
            // fragment_my_no_available_expiry_ticket string and its right text the character 〉.
            // The item's context must be a MainActivity for the cast to succeed.
            holder.MyTicketLl01.setVisibility(View.GONE);
            holder.MyTicketLl02.setVisibility(View.GONE);
            holder.MyTicketLl03.setVisibility(View.GONE);
            holder.MyTicketLl04.setVisibility(View.VISIBLE);
            holder.mMyTicketLeft_04.setText(((MainActivity)context).getResources().getString(R.string.fragment_my_no_available_expiry_ticket));
            holder.mMyTicketRight_04.setText("〉");
        }

        // Runs on every bind, whatever the line count. Row 1's left text gets full width,
        // wrap-content height and weight 0, replacing the layout params it had before.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.weight = 0;
        holder.mMyTicketLeft_01.setLayoutParams(p);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0; otherwise the list size.
        return mMyWalletResponseWithPointTypeList != null && mMyWalletResponseWithPointTypeList.size() > 0 ? mMyWalletResponseWithPointTypeList.size() : 0;
    }

    /**
     * Holds six rows, each a LinearLayout with a left and a right TextView, plus the icon, its
     * title, the card title, the tag and the arrow image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout MyTicketLl01;
        LinearLayout MyTicketLl02;
        LinearLayout MyTicketLl03;
        LinearLayout MyTicketLl04;
        LinearLayout MyTicketLl05;
        LinearLayout MyTicketLl06;
        SimpleDraweeView mSimpleDraweeView;
        TextView mMyTicketIconTitle;
        TextView mMyTicketTitle;
        TextView mMyTicketTag;
        TextView mMyTicketLeft_01;
        TextView mMyTicketRight_01;
        TextView mMyTicketLeft_02;
        TextView mMyTicketRight_02;
        TextView mMyTicketLeft_03;
        TextView mMyTicketRight_03;
        TextView mMyTicketLeft_04;
        TextView mMyTicketRight_04;
        TextView mMyTicketLeft_05;
        TextView mMyTicketRight_05;
        TextView mMyTicketLeft_06;
        TextView mMyTicketRight_06;

        ImageView mNext;
        /**
         * All views are looked up by id once here, and onBindViewHolder only updates them.
         */
        public ViewHolder(View v) {
            super(v);

            MyTicketLl01 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll01);
            MyTicketLl02 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll02);
            MyTicketLl03 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll03);
            MyTicketLl04 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll04);
            MyTicketLl05 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll05);
            MyTicketLl06 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll06);
            mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.item_ticket_icon_img);
            mMyTicketIconTitle = (TextView) v.findViewById(R.id.item_ticket_icon_title);
            mMyTicketTitle = (TextView) v.findViewById(R.id.item_my_ticket_title);
            mMyTicketTag = (TextView) v.findViewById(R.id.item_my_ticket_tag);
            mMyTicketLeft_01 = (TextView) v.findViewById(R.id.item_my_ticket_left_01);
            mMyTicketRight_01 = (TextView) v.findViewById(R.id.item_my_ticket_right_01);
            mMyTicketLeft_02 = (TextView) v.findViewById(R.id.item_my_ticket_left_02);
            mMyTicketRight_02 = (TextView) v.findViewById(R.id.item_my_ticket_right_02);
            mMyTicketLeft_03 = (TextView) v.findViewById(R.id.item_my_ticket_left_03);
            mMyTicketRight_03 = (TextView) v.findViewById(R.id.item_my_ticket_right_03);
            mMyTicketLeft_04 = (TextView) v.findViewById(R.id.item_my_ticket_left_04);
            mMyTicketRight_04 = (TextView) v.findViewById(R.id.item_my_ticket_right_04);
            mMyTicketLeft_05 = (TextView) v.findViewById(R.id.item_my_ticket_left_05);
            mMyTicketRight_05 = (TextView) v.findViewById(R.id.item_my_ticket_right_05);
            mMyTicketLeft_06 = (TextView) v.findViewById(R.id.item_my_ticket_left_06);
            mMyTicketRight_06 = (TextView) v.findViewById(R.id.item_my_ticket_right_06);
            mNext = (ImageView) v.findViewById(R.id.img_next);

        }
    }
}
