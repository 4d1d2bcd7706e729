/*
 * Shows the user's won prizes in a full-width dialog with a transparent window background.
 * newInstance stores the prize list as a Serializable argument and onCreate reads it back.
 * onCreateView inflates the layout and hands it to init, which fills the user header
 * asynchronously from the local user store and builds the prize list adapter. The host context
 * must implement OnFragmentInteractionListener; onAttach captures it and the adapter receives it
 * so rows can call back into the host, while the close button dismisses the dialog.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.insidechat.util.BaseUtils;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.inside_game.model.Win;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

public class WonPrizesDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = WonPrizesDialogFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the prize list and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Null when the fragment has no arguments; the adapter receives this same list object and
     * removes rows from it after a successful delete.
     */
    private List<Win> wins;
    private TextView mUserWelcomMessage;
    private CircleImageView mUserImg;
    private RecyclerView mPrizes;
    private OnFragmentInteractionListener mListener;
    /**
     * Holds the user lookup subscription so onDestroyView can cancel it before the views it writes
     * to are gone.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public WonPrizesDialogFragment() {
    }

    /**
     * The cast succeeds only if the runtime list type is Serializable, such as ArrayList;
     * otherwise it throws ClassCastException.
     */
    public static WonPrizesDialogFragment newInstance(List<com.garrilin.streannott.inside_game.model.Win> prizes) {
        WonPrizesDialogFragment fragment = new WonPrizesDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, (Serializable) prizes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, wins stays null and the adapter reports zero rows.
        if (getArguments() != null) {
            wins = (List<com.garrilin.streannott.inside_game.model.Win>) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_won_prizes, container, false);
        return init(view);
    }

    /**
     * The view fields must be bound first, because populateUser and populatePrizes write into
     * them.
     */
    private View init(View view) {
        mUserWelcomMessage = (TextView) view.findViewById(R.id.userMessageWrapper);
        mUserImg = (CircleImageView) view.findViewById(R.id.userImg);
        mPrizes = (RecyclerView) view.findViewById(R.id.prizes_rv);
        DividerItemDecoration itemDecor = new DividerItemDecoration(mPrizes.getContext(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line_divider));
        // Dividers are added only on API 23 and above, so older devices show the list without
        // separators.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPrizes.addItemDecoration(itemDecor);
        }

        // Returns at once; the header text and avatar are filled in later on the main thread.
        populateUser();
        populatePrizes(wins);
        view.findViewById(R.id.prizesClose).setOnClickListener(this);
        return view;
    }

    /**
     * The dialog window exists by this point, so it can be widened to full width and given a fully
     * transparent background, letting the layout's own background show.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Reads the stored user on an io thread and applies it on the main thread; errors are logged
     * by doOnError.
     */
    private void populateUser() {
        mCompositeDisposable.add(UserDatabaseProvider.provideUserDataSource()
                .getUserAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Log.e(TAG, "populateUser: ", throwable))
                .subscribe(userDTO -> {
                    // Every occurrence of the literal "User" in the layout text is replaced, so
                    // the text must contain that placeholder; "Hi User" becomes "Hi " followed by
                    // the first name.
                    mUserWelcomMessage.setText(mUserWelcomMessage.getText().toString()
                            .replace("User", userDTO.getFirstname()));
                    // With no image URL, a text avatar is drawn from the first and last name
                    // joined by a space; otherwise Picasso loads the URL into the circle view.
                    if (TextUtils.isEmpty(userDTO.getImage())) {
                        mUserImg.setImageDrawable(BaseUtils.createTextDrawable(userDTO.getFirstname()
                                + " " + userDTO.getLastname()));
                    } else {
                        Picasso.get().load(userDTO.getImage()).into(mUserImg);
                    }
                }));
    }

    /**
     * The adapter shares the prizes list, so deletions made there change this fragment's wins list
     * too.
     */
    private void populatePrizes(List<Win> prizes) {
        WonPrizesRecyclerViewAdapter adapter = new WonPrizesRecyclerViewAdapter(getActivity(), prizes, mListener);
        mPrizes.setAdapter(adapter);
        mPrizes.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPrizes.requestLayout();
    }

    /**
     * The base class receives a context wrapped with the user's selected language, while the
     * listener check uses the original context; a host that does not implement the interface makes
     * attachment throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException("Must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the fragment's reference is cleared; the adapter keeps the listener it was given.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending user lookup so its callback cannot touch the destroyed views.
        mCompositeDisposable.dispose();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prizesClose) {
            getDialog().dismiss();
        }
    }

    /**
     * Implemented by the host activity; the adapter calls openWeb with a win's URL when a non-cash
     * row's open link is tapped.
     */
    public interface OnFragmentInteractionListener {
        void deletePrize(String id);

        void openWeb(String url);
    }
}
