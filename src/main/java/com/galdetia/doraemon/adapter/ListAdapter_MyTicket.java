/*
 * Binds each ticket in a MyWalletResponse to a card inflated from item_my_ticket in a
 * RecyclerView. onCreateViewHolder inflates a card, and its ViewHolder looks up the child views
 * once. onBindViewHolder then reads the ticket at the given position and sets its icon, title,
 * tag, up to four left/right text lines and which rows show. The wallet is shared state: the
 * constructor or setData sets it, and getItemCount and every bind read it. Tapping the last card
 * logs an analytics event and opens the voided-ticket page through the hosting MainActivity.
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
import com.galdetia.doraemon.data.response.my.MyWalletResponse;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

import java.util.List;

public class ListAdapter_MyTicket extends RecyclerView.Adapter<ListAdapter_MyTicket.ViewHolder> {
    private List<String> mData;
    /**
     * The wallet whose ticket list supplies both the item count and every bound card; it may be
     * null, which getItemCount reports as an empty list.
     */
    private MyWalletResponse mListMyWallet;
    private Activity mActivity;

    public ListAdapter_MyTicket(Activity activity, MyWalletResponse listMyWallet) {
        mActivity = activity;
        mListMyWallet = listMyWallet;
    }

    /**
     * Replaces the wallet that later getItemCount and onBindViewHolder calls read from; the
     * adapter itself issues no change notification here.
     */
    public void setData(MyWalletResponse listMyWallet) {
        mListMyWallet = listMyWallet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_ticket, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The card's context is cast to MainActivity further down, so this adapter only works
        // inside that activity.
        final Context context = holder.itemView.getContext();
        holder.mMyTicketIconTitle.setText(mListMyWallet.getTicketList().get(position).getIcon().getTitle());

        // Only six icon names map to a bundled image; any other name leaves the image view as it
        // is.
        if (mListMyWallet.getTicketList().get(position).getIcon().getIconName().equals("ic_point")) {
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_point);
        } else if (mListMyWallet.getTicketList().get(position).getIcon().getIconName().equals("ic_class")) {
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_class);
        } else if (mListMyWallet.getTicketList().get(position).getIcon().getIconName().equals("ic_hours")) {
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_hours);
        } else if (mListMyWallet.getTicketList().get(position).getIcon().getIconName().equals("ic_tickets")) {
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_tickets);
        } else if (mListMyWallet.getTicketList().get(position).getIcon().getIconName().equals("ic_voucher")) {
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_voucher);
        } else if (mListMyWallet.getTicketList().get(position).getIcon().getIconName().equals("ic_expired")) {
            holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_expired);
        }

        // The trailing arrow is shown only on the card whose icon is "ic_expired".
        holder.mNext.setVisibility(mListMyWallet.getTicketList().get(position).getIcon().getIconName().equals("ic_expired") ? View.VISIBLE : View.GONE);
        holder.mMyTicketTitle.setText(mListMyWallet.getTicketList().get(position).getTitle());

        // getTag() must be non-null, since equals is called on it; an empty tag hides the tag view
        // rather than showing a blank label.
        if (mListMyWallet.getTicketList().get(position).getTag().equals("")) {
            holder.mMyTicketTag.setVisibility(View.GONE);
        } else {
            holder.mMyTicketTag.setVisibility(View.VISIBLE);
            holder.mMyTicketTag.setText(mListMyWallet.getTicketList().get(position).getTag());
        }

        // Slots that the ticket's lines do not reach stay null, so the setText calls below clear
        // any text a recycled card still showed.
        String line01_left = null;
        String line01_right = null;
        String line02_left = null;
        String line02_right = null;
        String line03_left = null;
        String line03_right = null;
        String line04_left = null;
        String line04_right = null;
        int mLinesCount = mListMyWallet.getTicketList().get(position).getLines().size();

        for (int i = 0; i < mLinesCount; i++) {
            switch (i) {
                case 0:
                    line01_left = mListMyWallet.getTicketList().get(position).getLines().get(i).getLeft();
                    line01_right = mListMyWallet.getTicketList().get(position).getLines().get(i).getRight();
                    break;
                case 1:
                    line02_left = mListMyWallet.getTicketList().get(position).getLines().get(i).getLeft();
                    line02_right = mListMyWallet.getTicketList().get(position).getLines().get(i).getRight();
                    break;
                case 2:
                    line03_left = mListMyWallet.getTicketList().get(position).getLines().get(i).getLeft();
                    line03_right = mListMyWallet.getTicketList().get(position).getLines().get(i).getRight();
                    break;
                case 3:
                    line04_left = mListMyWallet.getTicketList().get(position).getLines().get(i).getLeft();
                    line04_right = mListMyWallet.getTicketList().get(position).getLines().get(i).getRight();
                    break;
                default:
                    break;
            }
        }

        holder.mMyTicketLeft_01.setText(line01_left);
        holder.mMyTicketRight_01.setText(line01_right);
        holder.mMyTicketLeft_02.setText(line02_left);
        holder.mMyTicketRight_02.setText(line02_right);
        holder.mMyTicketLeft_03.setText(line03_left);
        holder.mMyTicketRight_03.setText(line03_right);
        holder.mMyTicketLeft_04.setText(line04_left);
        holder.mMyTicketRight_04.setText(line04_right);

        // The row count decides which rows show, and in the one-, three- and four-line cases the
        // right-hand text of the last shown row is hidden. For example, three lines show rows 1 to
        // 3, hide the right text of row 3 and hide row 4. A count above four matches no branch and
        // changes no visibility.
        if (mListMyWallet.getTicketList().get(position).getLines().size() == 1) {
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.GONE);
            holder.MyTicketLl03.setVisibility(View.GONE);
            holder.MyTicketLl04.setVisibility(View.GONE);
            holder.mMyTicketRight_01.setVisibility(View.GONE);
        } else if (mListMyWallet.getTicketList().get(position).getLines().size() == 2) {
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.VISIBLE);
            holder.MyTicketLl03.setVisibility(View.GONE);
            holder.MyTicketLl04.setVisibility(View.GONE);
            holder.mMyTicketRight_01.setVisibility(View.VISIBLE);
        } else if (mListMyWallet.getTicketList().get(position).getLines().size() == 3) {
            holder.mMyTicketRight_01.setVisibility(View.VISIBLE);
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.VISIBLE);
            holder.MyTicketLl03.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_03.setVisibility(View.GONE);
            holder.MyTicketLl04.setVisibility(View.GONE);
        } else if (mListMyWallet.getTicketList().get(position).getLines().size() == 4) {
            holder.mMyTicketRight_01.setVisibility(View.VISIBLE);
            holder.MyTicketLl01.setVisibility(View.VISIBLE);
            holder.MyTicketLl02.setVisibility(View.VISIBLE);
            holder.MyTicketLl03.setVisibility(View.VISIBLE);
            holder.MyTicketLl04.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_03.setVisibility(View.VISIBLE);
            holder.mMyTicketRight_04.setVisibility(View.GONE);
        } else if (mListMyWallet.getTicketList().get(position).getLines().size() == 0) {
            holder.MyTicketLl01.setVisibility(View.GONE);
            holder.MyTicketLl02.setVisibility(View.GONE);
            holder.MyTicketLl03.setVisibility(View.GONE);
            holder.MyTicketLl04.setVisibility(View.VISIBLE);
            holder.mMyTicketLeft_04.setText(((MainActivity)context).getResources().getString(R.string.fragment_my_no_available_expiry_ticket));
            holder.mMyTicketRight_04.setText("〉");
        }

        // The listener captures the bind-time position, which is why position is declared final.
        holder.itemView.setOnClickListener(new View.OnClickListener() { //　我的券夾作廢票券頁面
            @Override
            public void onClick(View v) {
                String positionString = Integer.toString(position);
                // Comparing the decimal strings gives the same result as comparing the ints. With
                // five tickets, only position 4 matches, so only the last card responds to a tap.
                String mDataSizeString = Integer.toString(mListMyWallet.getTicketList().size() - 1);

                if (positionString.equals(mDataSizeString)) {
                    // The event is logged before the fragment change, using the analytics instance
                    // held by MainActivity.
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "AccountDetail_VoidedTicketList", null);
                    ((MainActivity) context).changeTicketInvalidFragment();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null wallet or an empty ticket list both yield 0. getTicketList() itself must be
        // non-null when the wallet exists.
        return (null != mListMyWallet && mListMyWallet.getTicketList().size() > 0) ? mListMyWallet.getTicketList().size() : 0;
    }

    /**
     * Rewrites characters one by one in a copy of the input, so input must be non-null.
     */
    public static String ToDBC(String input) { //全形轉換半形
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is U+3000, the ideographic space, which becomes an ordinary space (32).
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // The range 65281 to 65374 is U+FF01 to U+FF5E, the full-width forms of printable
            // ASCII. Subtracting 65248 maps each one onto 33 to 126; for example, full-width 'Ａ'
            // (65313) becomes 'A' (65).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Holds the card's views so that onBindViewHolder does not call findViewById on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Four row containers whose visibility onBindViewHolder sets from the ticket's line count.
         */
        LinearLayout MyTicketLl01;
        LinearLayout MyTicketLl02;
        LinearLayout MyTicketLl03;
        LinearLayout MyTicketLl04;
        SimpleDraweeView mSimpleDraweeView;
        TextView mMyTicketIconTitle;
        TextView mMyTicketTitle;
        TextView mMyTicketTag;

        /**
         * Left and right text for each of the four lines; the right text of the last shown line
         * may be hidden.
         */
        TextView mMyTicketLeft_01;
        TextView mMyTicketRight_01;
        TextView mMyTicketLeft_02;
        TextView mMyTicketRight_02;
        TextView mMyTicketLeft_03;
        TextView mMyTicketRight_03;
        TextView mMyTicketLeft_04;
        TextView mMyTicketRight_04;
        ImageView mNext;


        /**
         * Each lookup uses an id from item_my_ticket, and the casts assume those ids have these
         * view types.
         */
        public ViewHolder(View v) {
            super(v);

            MyTicketLl01 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll01);
            MyTicketLl02 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll02);
            MyTicketLl03 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll03);
            MyTicketLl04 = (LinearLayout) v.findViewById(R.id.item_my_ticket_ll04);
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

            mNext = (ImageView) v.findViewById(R.id.img_next);
        }
    }
}
