/*
 * Shows brand logos in a horizontal RecyclerView and hands the tapped Brand to the
 * OnItemClickListener given at construction. onBindViewHolder loads each logo with Picasso, tags
 * the view with the brand id and records the view's width per position in itemWidths for
 * getViewWidthAtPosition. A key listener installed in onAttachedToRecyclerView moves selectedItem
 * one step on D-pad left or right through tryMoveSelection, which rebinds the item and scrolls to
 * it. When allowInfinityLoop is true, getItemCount reports Integer.MAX_VALUE and positions wrap
 * onto the list by modulo.
 */
package com.garrilin.streannott.adapter.recycler;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.Brand;
import com.garrilin.streannott.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.ViewHolder> {

    private List<Brand> brands;
    /**
     * Width of the image view keyed by adapter position, captured during binding, so a view not
     * yet laid out is stored as 0.
     */
    private Map<Integer,Integer> itemWidths;
    private Context context;
    /**
     * Position that D-pad navigation steps from; starts at the first item.
     */
    private int selectedItem = 0;
    /**
     * A Boolean object rather than a primitive, so every reader checks for null before unboxing.
     */
    private Boolean allowInfinityLoop=false;
    private OnItemClickListener mOnItemClickListener;

    public BrandsAdapter(Context context, List<Brand> brands, OnItemClickListener mOnItemClickListener)
    {
        this.mOnItemClickListener=mOnItemClickListener;
        this.context=context;
        this.brands=brands;
        this.itemWidths=new HashMap<>();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final ImageView item_brand_imageview;

        public ViewHolder(View view){
            super(view);
            view.setClickable(true);
            item_brand_imageview = view.findViewById(R.id.item_brand_imageview);
            item_brand_imageview.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            itemClick(this,getLayoutPosition());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_brands, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // In loop mode the position wraps: with 4 brands, position 9 binds brand 9 % 4 = 1.
        // Otherwise the position indexes the list directly.
        Brand brand = allowInfinityLoop != null && allowInfinityLoop ? brands.get(position % brands.size()) : brands.get(position);


        // A null or blank logo URL falls back to the launcher icon, which also replaces any image
        // left in a recycled holder.
        if (brand.getLogo() != null && !brand.getLogo().trim().equals("")) {
            Picasso.get().load(brand.getLogo())
                    .into(holder.item_brand_imageview);
        }else{
            holder.item_brand_imageview.setImageResource(R.mipmap.ic_launcher);
        }

        holder.item_brand_imageview.setSelected(true);
        holder.item_brand_imageview.setTag(brand.getId());
        // Replaces the holder's own click listener on the same view, so a tap reaches
        // mOnItemClickListener with the brand bound at this moment.
        holder.item_brand_imageview.setOnClickListener(view -> {
            Logger.log("onBindViewHolderr featuredContent.getType() " + brand);
            mOnItemClickListener.onItemClick(brand);
        });

        Logger.log("itemWidths.put( "+position+" "+holder.item_brand_imageview.getWidth());
        itemWidths.put(position,holder.item_brand_imageview.getWidth());
    }

    public void itemClick(ViewHolder holder, int position) {
        // Reduces the position into the list range, e.g. 13 with 5 brands gives 3; the list must
        // not be empty, or the modulo divides by zero.
        selectedItem = position % brands.size();
    }



    @Override
    public int getItemCount() {
        int sdk_version = Build.VERSION.SDK_INT;

        // the endless loop is only enabled from KitKat on
        return allowInfinityLoop != null && allowInfinityLoop && sdk_version >= Build.VERSION_CODES.KITKAT ? Integer.MAX_VALUE : brands.size();
    }

    public int getViewWidthAtPosition(int position) {
        // The position must have been bound at least once; otherwise the map returns null and
        // unboxing it throws NullPointerException.
        return itemWidths.get(position);
    }




    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only ACTION_DOWN of D-pad right and left is consumed; every other key returns false so
        // default handling still runs.
        recyclerView.setOnKeyListener((view, i, keyEvent) -> {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (i) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return tryMoveSelection(lm, recyclerView, 1);
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return tryMoveSelection(lm, recyclerView, -1);
                }
            }

            return false;
        });

    }

    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, RecyclerView recyclerView, int direction) {
        // Steps from selectedItem, e.g. 0 with direction -1 gives -1, which fails the bounds check
        // and leaves the key unconsumed.
        int tryFocusItem = selectedItem + direction;

        // Still inside adapter bounds?
        if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {
            selectedItem = tryFocusItem;
            // Rebinds the newly selected item and scrolls it into view before reporting the key as
            // handled.
            notifyItemChanged(selectedItem);
            lm.scrollToPosition(selectedItem);
            return true;
        }

        return false;
    }



    public interface OnItemClickListener {

        void onItemClick(Brand brand);
    }
}
