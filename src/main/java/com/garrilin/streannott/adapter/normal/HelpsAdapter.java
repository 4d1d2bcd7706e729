/*
 * Shows help questions as a striped list, each row holding a question and its answer, with the
 * answer bound but set hidden every time the row is bound.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.HelpDTO;

public class HelpsAdapter extends ArrayAdapter<HelpDTO> {


    private final Context context;

    public HelpsAdapter(Context context) {

        // Resource id 0 is passed because getView inflates item_help itself.
        super(context, 0);
        this.context = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final HelpDTO item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The background alternates by position parity: position 0 is light, 1 is dark, 2 is light
        // again. This stays correct for recycled rows because it is set on every bind.
        if (position % 2 == 0) {
            viewHolder.help_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            viewHolder.help_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }
        // Hiding the answer on each bind means a recycled row never keeps an answer left open for
        // another question. Nothing in this adapter makes it visible again.
        viewHolder.help_answer.setVisibility(View.GONE);
        viewHolder.help_answer.setText(item.getAnswer());
        viewHolder.help_question.setText(item.getQuestion());

        return convertView;
    }

    /**
     * Caches the row views. help_arrow_image is looked up here but getView does not bind it.
     */
    public static class ViewHolder {

        private final LinearLayout help_wrapper;
        private final TextView help_question;
        private final TextView help_answer;
        private final ImageView help_arrow_image;

        public ViewHolder(View vi) {

            help_wrapper = vi.findViewById(R.id.help_wrapper);
            help_question = vi.findViewById(R.id.help_question);
            help_answer = vi.findViewById(R.id.help_answer);
            help_arrow_image = vi.findViewById(R.id.help_arrow_image);
        }
    }
}
