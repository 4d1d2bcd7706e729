/*
 * Shows stream language options as tappable text rows. Tapping a row records that option's
 * language code in the shared StreamLanguageConfig singleton, then hands the option to the
 * callback. The adapter reads the list it was given on every bind and on every count, so it
 * follows that list's current contents.
 */
package com.garrilin.streannott.adapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.interfaces.StreamLanguageCallback;
import com.garrilin.streannott.model.misc.StreamLanguageOption;
import com.garrilin.streannott.util.StreamLanguageConfig;

import java.util.List;

public class VodLanguageAdapter  extends RecyclerView.Adapter<VodLanguageAdapter.ViewHolder> {

    StreamLanguageCallback listener;
    List<StreamLanguageOption> streamLanguageOptions;


    public VodLanguageAdapter(List<StreamLanguageOption> streamLanguageOptions, StreamLanguageCallback listener) {
        this.streamLanguageOptions = streamLanguageOptions;
        this.listener = listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_language, parent, false);

        return new VodLanguageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StreamLanguageOption streamLanguageOption = streamLanguageOptions.get(position);
        holder.title.setText(streamLanguageOption.getName());
        // With a null listener a tap does nothing, not even the language change. The code is
        // lowercased first, so a code of "EN" is stored as "en". The config is set before the
        // callback runs, so the callback can already read the new language.
        holder.title.setOnClickListener(v -> {
            if(listener != null) {
                StreamLanguageConfig.getInstance().setLanguage(streamLanguageOption.getStream().getLanguageCode().toLowerCase());
                listener.onStreamOptionClicked(streamLanguageOption);
            }
        });
    }

    @Override
    public int getItemCount() {
        return streamLanguageOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        public ViewHolder(View inflate) {
            super(inflate);
            title = inflate.findViewById(R.id.item_vod_language_title);
        }
    }
}
