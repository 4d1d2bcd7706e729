/*
 * Binds each won prize to a row showing its 1-based order number, a prize name or amount, the win
 * date and a delete button. Wins of type "prize" show a cash amount, and all other types show
 * their message plus an open link that forwards the win's URL to the host. Delete asks for
 * confirmation, calls the delete API in the background and, on completion, removes the win from
 * the list it shares with the dialog fragment and animates the removal.
 */
package com.garrilin.streannott.inside_game.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.inside_game.model.Win;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.List;

public class WonPrizesRecyclerViewAdapter extends RecyclerView.Adapter<WonPrizesRecyclerViewAdapter.ViewHolder> {

    /**
     * May be null, which getItemCount treats as empty; removals made after a delete also affect
     * the fragment's list.
     */
    final List<Win> mWins;
    private WonPrizesDialogFragment.OnFragmentInteractionListener listener;
    /**
     * Supplies strings and is the owner of the confirmation dialog.
     */
    private Context mContext;


    WonPrizesRecyclerViewAdapter(Context context, List<Win> prizes, WonPrizesDialogFragment.OnFragmentInteractionListener listener) {
        mWins = prizes;
        this.listener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_inside_game_prize, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Win win = mWins.get(position);
        // Position 0 shows "1".
        holder.mItemPrizeOrderNum.setText(String.valueOf(position + 1));
        // Only the "prize" type is a cash amount stored in cents: 123456 formats as "$1,234.56",
        // and 5 as "$0.05", always with two decimals.
        if (win.getType().equals("prize")) {
            holder.mItemPrizeName.setText(new DecimalFormat("$#,##0.00").format(win.getPrize() / 100.0));
            // INVISIBLE, unlike GONE, keeps the link's space so the row layout does not shift.
            holder.mItemPrizeOpenUrl.setVisibility(View.INVISIBLE);
        } else {
            holder.mItemPrizeName.setText(win.getPrizeMessage());
            holder.mItemPrizeOpenUrl.setVisibility(View.VISIBLE);
            holder.mItemPrizeOpenUrl.setOnClickListener(view -> listener.openWeb(win.getUrl()));
        }
        try {
            // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and some color names.
            holder.mItemPrizeName.setTextColor(Color.parseColor(win.getPrizeMessageFontColor()));
        } catch (Exception e) {
            // missing or invalid color: keep the default text color
        }

        // Row date reads as the localized "won" label, a dash, then the date formatted by
        // DateTimeParser.
        holder.mItemPrizeDate.setText(mContext.getString(R.string.won) + " - " + DateTimeParser.parseStartTimeddMMyyyy(win.getDate()));

        holder.mItemPrizeDelete.setOnClickListener(v -> {

            // The question is taken from the user's selected language rather than from the
            // context's locale.
            final AlertDialog dialog = Helper.showAreYouSureDialog(
                    mContext,
                    LocaleHelper.getStringWithLocaleById(
                            R.string.are_you_sure_that_you_want_to_delete_this_prize,
                            SharedPreferencesHelper.getSelectedLanguage(),
                            mContext), " ");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.yes),
                    (dialog1, which) -> {
                        // The confirmation closes before the request starts, so the user gets no
                        // further prompt while it runs.
                        dialog.dismiss();

                        // Sends the access token, win id and user id, works on an io thread and
                        // delivers results on the main thread, so list changes and
                        // notifyItemRemoved run on the UI thread. The returned list and any error
                        // are ignored, and on error the row stays.
                        AppController.getInstance().getInsideGameApiInterface().deleteWonPrize(
                                SharedPreferencesHelper.getInsideGameAccessToken(),
                                win.getId(), SharedPreferencesHelper.getUserId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<List<Win>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(List<Win> list) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // the bound position may be stale after earlier removals
                                        int index = mWins.indexOf(win);
                                        // indexOf relies on Win's equals; if the win is no longer
                                        // present, nothing changes.
                                        if (index >= 0) {
                                            mWins.remove(index);
                                            // Notifying only the removed index animates that
                                            // single row instead of redrawing the whole list.
                                            notifyItemRemoved(index);
                                        }
                                    }
                                });
                    });
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        if (mWins == null)
            return 0;
        return mWins.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mItemPrizeOrderNum;
        final TextView mItemPrizeName;
        final TextView mItemPrizeDate;
        final TextView mItemPrizeOpenUrl;
        final Button mItemPrizeDelete;

        public ViewHolder(View view) {
            super(view);
            mItemPrizeOrderNum = (TextView) view.findViewById(R.id.item_order_num);
            mItemPrizeName = (TextView) view.findViewById(R.id.item_prize_name);
            mItemPrizeDate = (TextView) view.findViewById(R.id.item_prize_date);
            mItemPrizeOpenUrl = (TextView) view.findViewById(R.id.item_open);
            mItemPrizeDelete = (Button) view.findViewById(R.id.item_delete);
        }

    }
}
