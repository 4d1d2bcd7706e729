/*
 * Shows one event's question with its answers in a single-column list and reports a tapped answer
 * to the host activity. The host must implement EventClickedListener, which onAttach enforces. The
 * first accepted tap locks further taps until the host calls setButtonsLocked(false). The host
 * later marks the correct answer, or clears a wrong pick with resetWrongAnswer. Each row is
 * recoloured on rebind from the selected and correct answers kept in the fragment.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.inside_game.model.Answer;
import com.garrilin.streannott.inside_game.model.Event;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class EventListFragment extends Fragment {

    /**
     * Bundle keys used by newInstance and read back in onViewCreated.
     */
    private static final String ARG_EVENT = "event";
    private static final String ARG_LOCKED = "locked";
    private static final String ARG_ELIMINATED = "eliminnated";

    public static final String TAG = "EventListFragment";
    private Event mEvent;
    private Answer mSelectedAnswer;
    private RecyclerView mRecyclerView;
    private Answer mCorrectAnswer;
    private EventClickedListener mEventClickedListener;

    /**
     * Written on each accepted tap but never read in this class.
     */
    private int mSelectedAnswerPosition;

    private boolean mButtonsLocked;
    private boolean userEliminated;

    /**
     * Packs the event and both flags into the fragment arguments, so they survive fragment
     * recreation.
     */
    public static EventListFragment newInstance(Event event, boolean lock, boolean eliminated) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EVENT, event);
        args.putBoolean(ARG_LOCKED, lock);
        args.putBoolean(ARG_ELIMINATED, eliminated);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView questionText = view.findViewById(R.id.ig_question);
        mRecyclerView = view.findViewById(R.id.ig_answers_list);
        setLayoutManager(mRecyclerView);

        // A missing event leaves the list without an adapter, so setCorrectAnswer has no effect.
        if (getArguments() != null) {
            Event event = ((Event) getArguments().getSerializable(ARG_EVENT));
            if (event != null) {
                mRecyclerView.setAdapter(new EventAdapter(event));
                questionText.setText(event.getText());
            }

            mButtonsLocked = getArguments().getBoolean(ARG_LOCKED);
            userEliminated = getArguments().getBoolean(ARG_ELIMINATED);
        }
    }

    public void setButtonsLocked(boolean locked) {
        mButtonsLocked = locked;
    }

    public void setCorrectAnswer(Answer correctAnswer) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof EventAdapter) {
            ((EventAdapter) adapter).setCorrectAnswer(correctAnswer);
        }
    }

    private void setLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }

    @Override
    public void onAttach(Context context) {
        // The attach context is wrapped with the user's selected language before being passed to
        // the superclass.
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        if (context instanceof EventClickedListener) {
            mEventClickedListener = (EventClickedListener) context;
        } else {
            // Fails fast when the host cannot receive answer taps.
            throw new RuntimeException("Must implement EventClickedListener");
        }
    }

    @Override
    public void onDetach() {
        mEventClickedListener = null;
        super.onDetach();
        // Drops the adapter after detach so the list no longer refers to the adapter.
        mRecyclerView.setAdapter(null);
    }

    /**
     * Forgets the selected answer and rebinds all rows, so it returns to the neutral style; a
     * correct answer already set stays green.
     */
    public void resetWrongAnswer() {
        mSelectedAnswer = null;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public interface EventClickedListener {
        void onEventClicked(Event event, Answer answer);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        final TextView text;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_event_list_dialog_item, parent, false));
            text = itemView.findViewById(R.id.text);
        }
    }

    private class EventAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Writes the fragment's fields, so each new adapter starts with no selected and no correct
         * answer.
         */
        EventAdapter(Event event) {
            mEvent = event;
            mSelectedAnswer = null;
            mCorrectAnswer = null;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Answer answer = mEvent.getAnswers().get(position);
            holder.text.setText(answer.getText());
            holder.text.setOnClickListener(v -> {
                // A tap counts only while a listener is attached and taps are unlocked, and it
                // locks at once so a second quick tap is ignored.
                if (mEventClickedListener != null && !mButtonsLocked) {
                    mButtonsLocked = true;
                    mEventClickedListener.onEventClicked(mEvent, answer);

                    // Eliminated users still report the tap, but their pick is neither highlighted
                    // nor remembered.
                    if (!userEliminated) {
                        holder.text.setBackground(getResources().getDrawable(R.drawable.rounded_corners_yellow));
                        holder.text.setTextColor(Color.BLACK);
                        mSelectedAnswer = answer;
                        mSelectedAnswerPosition = position;
                    }
                }
            });

            // Bind precedence: the correct answer is green; otherwise the selected answer is red;
            // any other row is neutral. For example, after picking B when C is correct, B turns
            // red and C turns green.
            if (answer.equals(mCorrectAnswer)) {
                holder.text.setBackground(getResources().getDrawable(R.drawable.rounded_corners_green));
                holder.text.setTextColor(Color.BLACK);
            } else if(answer.equals(mSelectedAnswer)){
                if(!answer.equals(mCorrectAnswer)){
                    holder.text.setBackground(getResources().getDrawable(R.drawable.rounded_corners_red));
                    holder.text.setTextColor(Color.WHITE);
                } else {
                    holder.text.setBackground(getResources().getDrawable(R.drawable.rounded_corners_yellow));
                    holder.text.setTextColor(Color.BLACK);
                }
            } else {
                holder.text.setBackground(getResources().getDrawable(R.drawable.rounded_corners_transparent100));
                holder.text.setTextColor(Color.BLACK);

            }
        }

        @Override
        public int getItemCount() {
            // A null answer list gives an empty list instead of an exception.
            return mEvent.getAnswers() == null ? 0 : mEvent.getAnswers().size();
        }

        /**
         * Rebinds every row so the green and red marks appear together.
         */
        void setCorrectAnswer(Answer answer) {
            mCorrectAnswer = answer;
            notifyDataSetChanged();
        }
    }
}
