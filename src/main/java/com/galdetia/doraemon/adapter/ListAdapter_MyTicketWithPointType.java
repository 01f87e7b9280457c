/*
 * Adapter that shows wallet balances in a RecyclerView, one row per string in the list given to
 * the constructor or setData. Each string holds a type code and a JSON payload separated by
 * ",,,+". onBindViewHolder splits the string and uses the code to pick an icon and the JSON fields
 * to read. It builds a title in which each character's size is set by isNumeric, and it attaches a
 * click handler that hands control to MainActivity. ToDBC is a standalone static helper that no
 * other method here calls.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter_MyTicketWithPointType extends RecyclerView.Adapter<ListAdapter_MyTicketWithPointType.ViewHolder>{

    private Activity mActivity;
    /**
     * Backing list of encoded rows; getItemCount and onBindViewHolder both read it, and the
     * constructor replaces this empty initial list with the caller's.
     */
    private ArrayList<String> mArrayListMyWalletWithPointType =new ArrayList<>();
    int mListMyWalletTicketWithPointTypeSum =0;
    private List<String> mData;
    private int mRemainPointsSum =0;
    private int mRemainCouponSum =0;
    private int mInvalidTicketSum =0;

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to that list show up on the next bind once the adapter is notified.
     */
    public    ListAdapter_MyTicketWithPointType(Activity activity, ArrayList<String> arrayListMyWalletWithPointType){
        mActivity=activity;
        mArrayListMyWalletWithPointType = arrayListMyWalletWithPointType;

    }

    /**
     * Swaps only the list reference and does not notify RecyclerView, so the caller must call one
     * of the notify methods afterwards or the rows on screen keep the old data.
     */
    public void setData(ArrayList<String> arrayListMyWalletWithPointType){
        mArrayListMyWalletWithPointType = arrayListMyWalletWithPointType;
    }

    /**
     * Holds the views of one inflated item_my_ticket row; the lookups run once per inflated view,
     * and recycled holders reuse these references on every later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView mMyTicketIconTitle;
        SimpleDraweeView mSimpleDraweeView;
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
        LinearLayout MyTicketLl01;
        LinearLayout MyTicketLl02;
        LinearLayout MyTicketLl03;
        LinearLayout MyTicketLl04;
        ImageView mNext;

        public ViewHolder(View v) {
            super(v);
            MyTicketLl01 =v.findViewById(R.id.item_my_ticket_ll01);
            MyTicketLl02 =v.findViewById(R.id.item_my_ticket_ll02);
            MyTicketLl03 =v.findViewById(R.id.item_my_ticket_ll03);
            MyTicketLl04 =v.findViewById(R.id.item_my_ticket_ll04);


            mSimpleDraweeView = (SimpleDraweeView)v. findViewById(R.id.item_ticket_icon_img);
            mMyTicketIconTitle = (TextView)v. findViewById(R.id.item_ticket_icon_title);
            mMyTicketTitle = (TextView)v. findViewById(R.id.item_my_ticket_title);
            mMyTicketTag=(TextView)v. findViewById(R.id.item_my_ticket_tag);
            mMyTicketLeft_01=(TextView)v.findViewById(R.id.item_my_ticket_left_01);
            mMyTicketRight_01=(TextView)v. findViewById(R.id.item_my_ticket_right_01);
            mMyTicketLeft_02=(TextView)v. findViewById(R.id.item_my_ticket_left_02);
            mMyTicketRight_02=(TextView)v.findViewById(R.id.item_my_ticket_right_02);
            mMyTicketLeft_03=(TextView)v. findViewById(R.id.item_my_ticket_left_03);
            mMyTicketRight_03=(TextView)v. findViewById(R.id.item_my_ticket_right_03);
            mMyTicketLeft_04=(TextView)v. findViewById(R.id.item_my_ticket_left_04);
            mMyTicketRight_04=(TextView)v. findViewById(R.id.item_my_ticket_right_04);
            mNext=v.findViewById(R.id.img_next);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot is required, because RecyclerView attaches the row
        // itself; the parent is passed only so the layout params in the row XML are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_ticket, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Rebinds a recycled holder, so every view this method may change in one row type has to be
     * reset or overwritten here, or a row would show what an earlier row of another type left
     * behind.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position){
        // Takes the Context from the row view rather than mActivity; the click handler later casts
        // this same Context to MainActivity.
        final Context context = holder.itemView.getContext();

        // RecyclerView only binds positions below getItemCount, so this guard matters only if the
        // list emptied without a notify; an empty list binds nothing.
        if(mArrayListMyWalletWithPointType.size()!=0){
            // The regex matches the literal ",,,+" because the plus is escaped. For example
            // "4,,,+{...}" splits into ["4", "{...}"]: index 0 is the type code the switch and the
            // click handler test, and index 1 is the JSON text.
            final String[] itemSplit = mArrayListMyWalletWithPointType.get(position).split("(,,,\\+)");
            // Hides the tag and all detail cells except the first left cell on every bind; no
            // branch below makes them visible again, so every row type shows only mMyTicketLeft_01
            // as detail text.
            holder.mMyTicketTag.setVisibility(View.GONE);
            holder.mMyTicketRight_01.setVisibility(View.GONE);
            holder.mMyTicketLeft_02.setVisibility(View.GONE);
            holder.mMyTicketRight_02.setVisibility(View.GONE);

            holder.mMyTicketLeft_03.setVisibility(View.GONE);
            holder.mMyTicketRight_03.setVisibility(View.GONE);
            holder.mMyTicketLeft_04.setVisibility(View.GONE);
            holder.mMyTicketRight_04.setVisibility(View.GONE);

            //点数、课时、时长、票、代用券
            switch (itemSplit[0]) {
                //积分点数
                case "1":
                    // Point rows, like types 2 to 4, read pointName, point, pointUnit and
                    // description; any missing key throws JSONException, which skips the rest of
                    // this try block for the row.
                    holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_point);
                    JSONObject jsonObject1;

                    try {
                        jsonObject1 = new JSONObject(itemSplit[1]);
                        holder.mMyTicketIconTitle.setText(jsonObject1.getString("pointName"));
                        // Word order depends on the device language. For point "120", unit "pts"
                        // and balance label L, Chinese gives "L 120 pts" and every other language
                        // gives "120 pts L".
                        if (Locale.getDefault().getLanguage().equals("zh")) {
                            holder.mMyTicketTitle.setText(context.getResources().getString(R.string.fragment_my_overall_balance) + " " + jsonObject1.getString("point") + " " + jsonObject1.getString("pointUnit"));
                        }else {
                            holder.mMyTicketTitle.setText(jsonObject1.getString("point") + " " + jsonObject1.getString("pointUnit") + " " + context.getResources().getString(R.string.fragment_my_overall_balance));

                        }

                        // The span copy is taken from the text just set, so its indices line up
                        // one for one with the characters that the loop below reads back from the
                        // same TextView.
                        SpannableString spannable = new SpannableString(holder.mMyTicketTitle.getText());
                        // Gives each character its own span: ASCII digits get 18, '/' gets 13 and
                        // everything else gets 14. The second AbsoluteSizeSpan argument is true,
                        // so sizes are in dip. In "120 pts L" the digits 1, 2 and 0 are drawn
                        // larger than the rest.
                        for (int i = 0; i < holder.mMyTicketTitle.getText().length(); i++) {
                            if (isNumeric(String.valueOf(holder.mMyTicketTitle.getText().charAt(i)))) {
                                spannable.setSpan(new AbsoluteSizeSpan(18, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (String.valueOf(holder.mMyTicketTitle.getText().charAt(i)).equals("/")){
                                spannable.setSpan(new AbsoluteSizeSpan(13, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else {
                                spannable.setSpan(new AbsoluteSizeSpan(14, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.mMyTicketTitle.setText(spannable);

                        // The description goes into the one detail cell left visible by the reset
                        // above.
                        holder.mMyTicketLeft_01.setText(jsonObject1.getString("description"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //课程个数
                case "2":
                    // Type 2 follows the same steps and keys as type 1; only the icon differs.
                    holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_class);
                    JSONObject jsonObject2;
                    try {
                        jsonObject2 = new JSONObject(itemSplit[1]);
                        holder.mMyTicketIconTitle.setText(jsonObject2.getString("pointName"));
                        if (Locale.getDefault().getLanguage().equals("zh")) {
                            holder.mMyTicketTitle.setText(context.getResources().getString(R.string.fragment_my_overall_balance) + " " + jsonObject2.getString("point") + " " + jsonObject2.getString("pointUnit"));
                        }else {
                            holder.mMyTicketTitle.setText(jsonObject2.getString("point") + " " + jsonObject2.getString("pointUnit") + " " + context.getResources().getString(R.string.fragment_my_overall_balance));

                        }
                        SpannableString spannable = new SpannableString(holder.mMyTicketTitle.getText());

                        for (int i = 0; i < holder.mMyTicketTitle.getText().length(); i++) {
                            if (isNumeric(String.valueOf(holder.mMyTicketTitle.getText().charAt(i)))) {
                                spannable.setSpan(new AbsoluteSizeSpan(18, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (String.valueOf(holder.mMyTicketTitle.getText().charAt(i)).equals("/")){
                                spannable.setSpan(new AbsoluteSizeSpan(13, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else {
                                spannable.setSpan(new AbsoluteSizeSpan(14, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.mMyTicketTitle.setText(spannable);

                        holder.mMyTicketLeft_01.setText(jsonObject2.getString("description"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //上课时长
                case "3":
                    // Type 3 also reuses the type 1 layout and keys, with its own icon.
                    holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_hours);
                    JSONObject jsonObject3;
                    try {
                        jsonObject3 = new JSONObject(itemSplit[1]);
                        holder.mMyTicketIconTitle.setText(jsonObject3.getString("pointName"));
                        if (Locale.getDefault().getLanguage().equals("zh")) {
                            holder.mMyTicketTitle.setText(context.getResources().getString(R.string.fragment_my_overall_balance) + " " + jsonObject3.getString("point") + " " + jsonObject3.getString("pointUnit"));
                        }else {
                            holder.mMyTicketTitle.setText(jsonObject3.getString("point") + " " + jsonObject3.getString("pointUnit") + " " + context.getResources().getString(R.string.fragment_my_overall_balance));

                        }
                        SpannableString spannable = new SpannableString(holder.mMyTicketTitle.getText());
                        for (int i = 0; i < holder.mMyTicketTitle.getText().length(); i++) {
                            if (isNumeric(String.valueOf(holder.mMyTicketTitle.getText().charAt(i)))) {
                                spannable.setSpan(new AbsoluteSizeSpan(18, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (String.valueOf(holder.mMyTicketTitle.getText().charAt(i)).equals("/")){
                                spannable.setSpan(new AbsoluteSizeSpan(13, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else {
                                spannable.setSpan(new AbsoluteSizeSpan(14, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.mMyTicketTitle.setText(spannable);

                        holder.mMyTicketLeft_01.setText(jsonObject3.getString("description"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //票个数
                case "4":
                    // Type 4 follows type 1 as well, differing only in icon.
                    holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_tickets);
                    JSONObject jsonObject4;
                    try {
                        jsonObject4 = new JSONObject(itemSplit[1]);
                        holder.mMyTicketIconTitle.setText(jsonObject4.getString("pointName"));
                        if (Locale.getDefault().getLanguage().equals("zh")) {
                            holder.mMyTicketTitle.setText(context.getResources().getString(R.string.fragment_my_overall_balance) + " " + jsonObject4.getString("point") + " " + jsonObject4.getString("pointUnit"));
                        }else {
                            holder.mMyTicketTitle.setText(jsonObject4.getString("point") + " " + jsonObject4.getString("pointUnit") + " " + context.getResources().getString(R.string.fragment_my_overall_balance));
                        }
                        SpannableString spannable = new SpannableString(holder.mMyTicketTitle.getText());
                        for (int i = 0; i < holder.mMyTicketTitle.getText().length(); i++) {
                            if (isNumeric(String.valueOf(holder.mMyTicketTitle.getText().charAt(i)))) {
                                spannable.setSpan(new AbsoluteSizeSpan(18, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (String.valueOf(holder.mMyTicketTitle.getText().charAt(i)).equals("/")){
                                spannable.setSpan(new AbsoluteSizeSpan(13, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else {
                                spannable.setSpan(new AbsoluteSizeSpan(14, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.mMyTicketTitle.setText(spannable);

                        holder.mMyTicketLeft_01.setText(jsonObject4.getString("description"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //多种单位 代用券
                case "5":
                    // In type 5, "point" and "pointUnit" are parallel JSON arrays rather than
                    // strings, so the amount is built from pairs before the usual language
                    // ordering and sizing are applied.
                    holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_voucher);
                    JSONObject jsonObject5;
                    try {
                        jsonObject5 = new JSONObject(itemSplit[1]);
                        holder.mMyTicketIconTitle.setText(jsonObject5.getString("pointName"));
                        // Precondition: pointUnit must have at least as many entries as point,
                        // because it is read at the same index; a shorter array makes get(i) throw
                        // JSONException, and the title is then never set.
                        StringBuffer sb_title=new StringBuffer();
                        // Example: point [3, 5] with pointUnit ["A", "B"] builds "3 A / 5 B "
                        // (with a trailing space); an empty point array leaves the text empty, so
                        // only the balance label and a space are shown.
                        for(int i=0;i<jsonObject5.getJSONArray("point").length();i++){
                            sb_title.append(jsonObject5.getJSONArray("point").get(i)+" ");
                            sb_title.append(jsonObject5.getJSONArray("pointUnit").get(i)+" ");
                            // Adds the separator between pairs only, never after the last; that
                            // slash is what the sizing loop later draws at 13.
                            if(i!=jsonObject5.getJSONArray("point").length()-1){
                                sb_title.append("/ ");
                            }
                        }
                        if (Locale.getDefault().getLanguage().equals("zh")) {
                            holder.mMyTicketTitle.setText(context.getResources().getString(R.string.fragment_my_overall_balance) + " " + sb_title );
                        }else {
                            holder.mMyTicketTitle.setText(sb_title  + " " + context.getResources().getString(R.string.fragment_my_overall_balance));
                        }

                        SpannableString spannable = new SpannableString(holder.mMyTicketTitle.getText());
                        for (int i = 0; i < holder.mMyTicketTitle.getText().length(); i++) {
                            if (isNumeric(String.valueOf(holder.mMyTicketTitle.getText().charAt(i)))) {
                                spannable.setSpan(new AbsoluteSizeSpan(18, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (String.valueOf(holder.mMyTicketTitle.getText().charAt(i)).equals("/")){
                                spannable.setSpan(new AbsoluteSizeSpan(13, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else {
                                spannable.setSpan(new AbsoluteSizeSpan(14, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.mMyTicketTitle.setText(spannable);

                        // Type 5 still expects a plain string "description" even though its
                        // amounts come from arrays.
                        holder.mMyTicketLeft_01.setText(jsonObject5.getString("description"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //失效票券
                case "6":
                    // Type 6 uses a different JSON shape: the icon caption comes from icon.title,
                    // the title from "title", and the detail from the first element of "lines". An
                    // empty lines array throws JSONException at the last lookup, after the title
                    // has been set.
                    holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_expired);
                    JSONObject jsonObject6;
                    try {
                        jsonObject6 = new JSONObject(itemSplit[1]);
                        holder.mMyTicketIconTitle.setText(jsonObject6.getJSONObject("icon").getString("title"));
                        // Sets the same resource as the first line of this case again, so removing
                        // it has no visible effect.
                        holder.mSimpleDraweeView.setImageResource(R.mipmap.icon_expired);
                        holder.mMyTicketTitle.setText(jsonObject6.getString("title"));
                        SpannableString spannable = new SpannableString(holder.mMyTicketTitle.getText());
                        for (int i = 0; i < holder.mMyTicketTitle.getText().length(); i++) {
                            if (isNumeric(String.valueOf(holder.mMyTicketTitle.getText().charAt(i)))) {
                                spannable.setSpan(new AbsoluteSizeSpan(18, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (String.valueOf(holder.mMyTicketTitle.getText().charAt(i)).equals("/")){
                                spannable.setSpan(new AbsoluteSizeSpan(13, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else {
                                spannable.setSpan(new AbsoluteSizeSpan(14, true), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.mMyTicketTitle.setText(spannable);
                        // Only the "left" value of lines[0] is shown; other elements and any
                        // right-hand values are not read.
                        holder.mMyTicketLeft_01.setText(jsonObject6.getJSONArray("lines").getJSONObject(0).getString("left"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }


            // A new listener is set on every bind, replacing the one from the row's earlier
            // position, so each click acts on the itemSplit captured for this position only.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Precondition: the Context must be a MainActivity, or these casts throw
                    // ClassCastException on click. A type code outside 1 to 6 matches no case, so
                    // such a row ignores clicks.
                    switch (itemSplit[0]) {
                        // Codes 1 to 5 all make the same call and pass the code on, so
                        // MainActivity gets to decide which balance view to open.
                        case "1":
                            ((MainActivity)context).changeOverallBalanceFragment(itemSplit[0]);
                            break;
                        case "2":
                            ((MainActivity)context).changeOverallBalanceFragment(itemSplit[0]);
                            break;
                        case "3":
                            ((MainActivity)context).changeOverallBalanceFragment(itemSplit[0]);
                            break;
                        case "4":
                            ((MainActivity)context).changeOverallBalanceFragment(itemSplit[0]);
                            break;
                        case "5":
                            ((MainActivity)context).changeOverallBalanceFragment(itemSplit[0]);
                            break;
                        case "6":
                            // Logs an analytics event with no parameters through MainActivity's
                            // mFirebaseAnalytics before switching fragments, so the event is sent
                            // even if the switch fails afterwards.
                            FirebaseAnalyticsUtils.logEvent( ((MainActivity) context).mFirebaseAnalytics, "AccountDetail_VoidedTicketList", null);

                            ((MainActivity)context).changeTicketInvalidFragment();
                            break;
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // A list size is never negative, so this returns the same value as size(); an empty list
        // yields zero rows and onBindViewHolder is never called.
        return mArrayListMyWalletWithPointType.size() > 0 ? mArrayListMyWalletWithPointType.size() : 0;
    }


    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串.
     */
    public static String ToDBC(String input) {
        // Rewrites a copy of the input's characters and leaves the input unchanged; an empty
        // string returns an empty string.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is U+3000, the full-width ideographic space, which is mapped to the ASCII
            // space 32; the continue skips the range test, which this value would fail anyway.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // The test covers 65281 to 65374, the full-width forms of ASCII 33 to 126; subtracting
            // 65248 moves each onto its ASCII form. For example full-width '１' (65297) becomes 49,
            // which is '1'.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Used by the span loops above with one character at a time, so in practice it reports whether
     * that character is an ASCII digit.
     */
    public static final boolean isNumeric(String s) {
        // Null, empty and all-whitespace strings return false; otherwise matches must match the
        // whole string, so "12" is true while " 5" and "-3" are false, since the space and minus
        // are not digits. Full-width digits are not 0 to 9 and also give false unless ToDBC
        // converts them first.
        if (s != null && !"".equals(s.trim()))
            return s.matches("^[0-9]*$");
        else
            return false;
    }


}
