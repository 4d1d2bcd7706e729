/*
 * Screen for buying extra lives. It loads the offers on sale from the inside-game API and shows
 * the first two as image-and-price buttons. Tapping an offer copies that offer's price and life
 * count into fields, then triggers the pay button. If the reseller has a merchant id, the pay
 * button passes those fields to InsideGameBaseActivity.requestPayment; otherwise it shows a
 * notice. Until the offers load, the offer buttons do nothing. The fragment's background is a
 * blurred snapshot of the activity, taken after layout if needed.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.inside_game.model.ExtraLives;
import com.garrilin.streannott.util.BlurBuilder;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class GetMoreLivesFragment extends Fragment implements View.OnClickListener {
    /**
     * Price in cents and life count of the chosen offer, read by the pay button; both stay 0 until
     * an offer button is tapped.
     */
    private int totalPrice = 0;
    private int numOfPurchasedLives = 0;

    private View mGooglePayButton;
    private List<ExtraLives> mExtraLives;

    private TextView buyLiveBtn1Text;
    private ImageView buyLiveBtn1Image;
    private TextView buyLiveBtn2Text;
    private ImageView buyLiveBtn2Image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_more_lives, container, false);
        init(view);
        setBackground(view);

        return view;
    }

    private void init(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.buy_one_life_wrapper).setOnClickListener(this);
        view.findViewById(R.id.buy_three_lifes_wrapper).setOnClickListener(this);

        mGooglePayButton = view.findViewById(R.id.googlepay_button);
        // A direct tap on the pay button uses whatever offer values were set last.
        mGooglePayButton.setOnClickListener(payView -> {
            if (SharedPreferencesHelper.getFullReseller().getMerchantId() != null) {
                InsideGameBaseActivity.requestPayment(totalPrice, numOfPurchasedLives, getActivity());
            } else {
                Snackbar snackbar = Snackbar.make(payView, getResources().getString(R.string.reseller_merchant_id_not_available), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Ok", v -> {
                            //Nothing to do
                        })
                        .show();
            }
        });
    }

    private void setBackground(View view) {
        Activity activity = getActivity();
        final View contentView = activity.findViewById(android.R.id.content).getRootView();
        // A width of zero means the activity has not been laid out yet, so the blur waits for the
        // first global layout instead of capturing an empty view.
        if (contentView.getMeasuredWidth() > 0) {

            Bitmap bluredBitmap = BlurBuilder.blur(contentView, getActivity().getWindowManager(), null);
            view.setBackground(new BitmapDrawable(activity.getResources(), bluredBitmap));
        } else {
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Unregisters first so the blur runs only once, not on every later layout
                    // pass.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Bitmap bluredBitmap = BlurBuilder.blur(contentView, getActivity().getWindowManager(), null);
                    view.setBackground(new BitmapDrawable(activity.getResources(), bluredBitmap));
                }
            });
        }
    }

    /**
     * Requires at least two offers, at indexes 0 and 1. Prices are cents shown with Locale.US, so
     * 199 becomes "$1.99" on every device.
     */
    private void setupExtraLivesPrices(List<ExtraLives> mExtraLives){
        Picasso.get().load(getDrawable(mExtraLives.get(0).getCount())).into(buyLiveBtn1Image);
        buyLiveBtn1Text.setText(new StringBuilder().append("$").append(String.format(Locale.US, "%.2f", (float)mExtraLives.get(0).getPrice()/100)).toString());
        Picasso.get().load(getDrawable(mExtraLives.get(1).getCount())).into(buyLiveBtn2Image);
        buyLiveBtn2Text.setText(new StringBuilder().append("$").append(String.format(Locale.US, "%.2f", (float)mExtraLives.get(1).getPrice()/100)).toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The button views are looked up before the fetch starts, so the fetch callback can fill
        // them.
        super.onViewCreated(view, savedInstanceState);
        buyLiveBtn1Image = view.findViewById(R.id.buyLiveBtn1Image);
        buyLiveBtn1Text = view.findViewById(R.id.buyLiveBtn1Text);
        buyLiveBtn2Image = view.findViewById(R.id.buyLiveBtn2Image);
        buyLiveBtn2Text = view.findViewById(R.id.buyLiveBtn2Text);
        getResellerExtraLivesPrices();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The back button removes only this fragment and leaves the activity open.
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                break;
            case R.id.buy_one_life_wrapper:
                if (mExtraLives != null) {
                    // The first button always uses offer 0 and the second uses offer 1, in the
                    // order the server returns them.
                    totalPrice = mExtraLives.get(0).getPrice();
                    numOfPurchasedLives = mExtraLives.get(0).getCount();
                    mGooglePayButton.performClick();
                }
                break;
            case R.id.buy_three_lifes_wrapper:
                if (mExtraLives != null) {
                    totalPrice = mExtraLives.get(1).getPrice();
                    numOfPurchasedLives = mExtraLives.get(1).getCount();
                    mGooglePayButton.performClick();
                }
                break;
        }
    }

    /**
     * The list arrives on the main thread; a null or empty list is ignored, which leaves
     * mExtraLives null and the offer buttons inactive. Errors are only logged.
     */
    public void getResellerExtraLivesPrices() {
        AppController.getInstance()
                .getInsideGameApiInterface()
                .getExtraLivesToBuy(SharedPreferencesHelper.getInsideGameAccessToken(), "YOUR_RESELLER_ID")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ExtraLives>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<ExtraLives> extraLives) {
                        if (extraLives != null && !extraLives.isEmpty()) {
                            mExtraLives = extraLives;
                            setupExtraLivesPrices(mExtraLives);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("TEST", "onError: GET RESELLER EXTRA LIVES" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Maps a life count from 1 to 9 to its picture; any other count returns -1.
     */
    private int getDrawable(int num){
        switch (num){
            case 1:
                return R.drawable.extralife1;
            case 2:
                return R.drawable.extralife2;
            case 3:
                return R.drawable.extralife3;
            case 4:
                return R.drawable.extralife4;
            case 5:
                return R.drawable.extralife5;
            case 6:
                return R.drawable.extralife6;
            case 7:
                return R.drawable.extralife7;
            case 8:
                return R.drawable.extralife8;
            case 9:
                return R.drawable.extralife9;
            default:
                return -1;
        }
    }
}
