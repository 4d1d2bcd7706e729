/*
 * Shows featured content images in a horizontal RecyclerView and, on a tap, opens a screen chosen
 * by the item's type. onBindViewHolder resolves the item, wrapping the position when
 * allowInfinityLoop is on, loads its image with Picasso and records the image view's width per
 * position. Each image draws a selector frame while focused. A key listener installed in
 * onAttachedToRecyclerView moves selectedItem one step on D-pad left or right, rebinding and
 * scrolling to it, while getItemCount reports Integer.MAX_VALUE in loop mode so scrolling has no
 * end.
 */
package com.garrilin.streannott.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.RadioActivity;
import com.garrilin.streannott.activity.VodActivityPager;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.model.content.Banner;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.selfie_ads.SelfieAdCreateActivity;
import com.garrilin.streannott.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.ViewHolder> {

    private List<FeaturedContentDTO> featured;
    /**
     * Image view widths keyed by adapter position, captured at bind time, so an image not yet laid
     * out is stored as 0.
     */
    private Map<Integer,Integer> itemWidths;
    private Context context;
    /**
     * Position that D-pad navigation steps from; starts at the first item.
     */
    private int selectedItem = 0;
    private Boolean allowInfinityLoop=false;

    public FeaturedAdapter(Context context, List<FeaturedContentDTO> featured, boolean allowInfinityLoop)
    {
        this.context=context;
        this.featured=featured;
        // The primitive argument is boxed into the Boolean field, so it is not null here, though
        // readers still check.
        this.allowInfinityLoop=allowInfinityLoop;
        this.itemWidths=new HashMap<>();
        Logger.log("allowInfinityLoop: "+allowInfinityLoop);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final ImageView featured_imageview;

        public ViewHolder(View view){
            super(view);
            view.setClickable(true);
            featured_imageview = view.findViewById(R.id.featured_imageview);
            featured_imageview.setOnClickListener(this);
            // Focus adds a 2 px inset with the default_selector drawable behind the image, drawing
            // a frame; losing focus removes both the padding and the background.
            featured_imageview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        v.setPadding(2, 2, 2, 2);
                        v.setBackground(ContextCompat.getDrawable(context, R.drawable.default_selector));
                    } else {
                        v.setPadding(0, 0, 0, 0);
                        v.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            });
        }


        @Override
        public void onClick(View view) {
            itemClick(this,getLayoutPosition());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_featured, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // In loop mode the position wraps around the list: with 3 items, position 7 binds item 7 %
        // 3 = 1.
        FeaturedContentDTO featuredContent = allowInfinityLoop!=null && allowInfinityLoop ? featured.get(position % featured.size()) : featured.get(position);


        // A null or blank image URL skips loading and leaves the view as it is.
        if (featuredContent.getImage() != null && !featuredContent.getImage().trim().equals("")) {
            Picasso.get().load(featuredContent.getImage())
                    .into(holder.featured_imageview);
        }
        holder.featured_imageview.setSelected(true);
        // The tag is the item name, not an id.
        holder.featured_imageview.setTag(featuredContent.getName());
        // Replaces the holder's listener on the same view, so a tap dispatches on the type of the
        // item bound here.
        holder.featured_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getType() must not be null; a type matching none of these strings does nothing.
                if (featuredContent.getType().equals("channel")) {
                    if (featuredContent.getChannel() != null) {
                        // Channel items start LivePlayerWithAdsActivity with the channel under
                        // "intentChannel" and "from" set to "fromChannels".
                        Intent intent = new Intent(context, LivePlayerWithAdsActivity.class);
                        intent.putExtra("intentChannel", featuredContent.getChannel());
                        intent.putExtra("from", "fromChannels");
                        context.startActivity(intent);
                    }
                } else if (featuredContent.getType().equals("banner")) {
                    Banner currentBanner = featuredContent.getBanner();
                    if (featuredContent.getBanner() != null) {
                        // A banner opens a web view only when its click action is "web" and its
                        // URL contains "http"; any other banner tap is ignored.
                        if (currentBanner.getClickAction() != null  && currentBanner.getClickAction().equals("web")) {
                            if (currentBanner.getClickUrl() != null && currentBanner.getClickUrl().contains("http")) {
                                context.startActivity(WebViewActivity.createIntent(context, currentBanner.getClickUrl()));
                            }
                        }
                    }
                } else if(featuredContent.getType().equals("radio")){
                    if(featuredContent.getRadio()!=null){
                        // Radio items open RadioActivity without passing the radio item.
                        Intent intent = new Intent(context, RadioActivity.class);
                        context.startActivity(intent);
                    }
                } else if(featuredContent.getType().equals("vod")){
                    if(featuredContent.getVod()!=null){
                        // Vod and news items both open VodActivityPager with the item under
                        // "intentVod", told apart by the "from" extra: "movies" or "tvnews".
                        Intent intent = new Intent(context, VodActivityPager.class);
                        intent.putExtra("intentVod", featuredContent.getVod());
                        intent.putExtra("from", "movies");
                        context.startActivity(intent);
                    }
                } else if(featuredContent.getType().equals("news")){
                    if(featuredContent.getNews()!=null){
                        Intent intent = new Intent(context, VodActivityPager.class);
                        intent.putExtra("intentVod", featuredContent.getNews());
                        intent.putExtra("from", "tvnews");
                        context.startActivity(intent);
                    }
                } else if(featuredContent.getType().equals("selfie_ads")){
                    if(featuredContent.getNews()!=null){
                        context.startActivity(new Intent(context, SelfieAdCreateActivity.class));
                    }
                }
            }
        });

        // Recorded on every bind, so the entry for a position holds the width of whichever holder
        // was bound there last.
        itemWidths.put(position,holder.featured_imageview.getWidth());

    }

    public void itemClick(ViewHolder holder, int position) {
        // Maps the layout position into the list range, e.g. 8 with 3 items gives 2; the list must
        // not be empty.
        selectedItem = position % featured.size();
    }



    @Override
    public int getItemCount() {
        // Without the loop, a null list counts as empty rather than throwing.
        int sdk_version = Build.VERSION.SDK_INT;

        // the endless loop is only enabled from KitKat on
        return allowInfinityLoop != null && allowInfinityLoop && sdk_version >= Build.VERSION_CODES.KITKAT ? Integer.MAX_VALUE : featured != null ? featured.size() : 0;
    }

    public int getViewWidthAtPosition(int position) {
        // Unboxing throws NullPointerException for a position never bound, since the map then
        // returns null.
        return itemWidths.get(position);
    }




    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only ACTION_DOWN of D-pad right and left is consumed; key releases and other keys return
        // false so normal handling continues.
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, final KeyEvent event) {
                RecyclerView.LayoutManager lm =  recyclerView.getLayoutManager();
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch(keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            return tryMoveSelection(lm,recyclerView,1);
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            return tryMoveSelection(lm,recyclerView,-1);
                    }
                }
                return false;
            }
        });

    }

    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, RecyclerView recyclerView, int direction) {
        // Steps from selectedItem: 2 with direction 1 gives 3, accepted only while below
        // getItemCount(); stepping left from 0 gives -1 and the key is passed on.
        int tryFocusItem = selectedItem + direction;

        // Still inside adapter bounds?
        if (tryFocusItem>=0 && tryFocusItem< getItemCount()) {
            selectedItem = tryFocusItem;
            // Rebinds the new item, then scrolls it into view before the key is consumed.
            notifyItemChanged(selectedItem);
            lm.scrollToPosition(selectedItem);
            return true;
        }

        return false;
    }



}
