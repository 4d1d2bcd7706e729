/*
 * Feeds an ExpandableListView with navigation headers, each with an optional list of child labels,
 * all tinted with one colour given at construction. Children are looked up in a SparseArray keyed
 * by group position. A group with no entry there counts as having no children, which also decides
 * whether its header shows an arrow. expand and collapse swap that arrow between up and down on a
 * header view passed in by the caller. The last expanded position is stored here for the caller to
 * read and set.
 */
package com.garrilin.streannott.application_layout.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application_layout.AppLayoutUtils;

import java.util.List;

public class NavExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> mListDataHeader;
    /**
     * Child labels keyed by group position; a missing key means the group has no children.
     */
    private SparseArray<List<String>> mListDataChild;
    private final int mColor;
    /**
     * -1 means no group is recorded as expanded. Only setLastExpandedPosition changes this value.
     */
    private int mLastExpandedPosition = -1;

    public NavExpandableAdapter(Context context, List<String> listDataHeader, SparseArray<List<String>> listChildData, int color) {
        mContext = context;
        mListDataHeader = listDataHeader;
        mListDataChild = listChildData;
        mColor = color;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Valid only for groups with an entry in mListDataChild. getChildrenCount reports 0 for
        // groups without one, so children are requested only up to that count.
        return mListDataChild.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row is reused as is. A new row is inflated without a parent, so layout params
        // from the XML root are not applied.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.item_nav_expandable_list, null);
            }
        }

        if (convertView != null) {
            TextView txtListChild = convertView.findViewById(R.id.lblListItem);

            // Child text takes the same colour as headers and arrows.
            txtListChild.setTextColor(mColor);
            txtListChild.setText(childText);


            return convertView;
        }

        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mListDataChild.get(groupPosition) == null)
            return 0;
        else
            return mListDataChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosititon) {
        return mListDataHeader.get(groupPosititon);
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id does not stay with an item
        // when the lists change.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        // Unlike getChildView, the header is inflated fresh on every call and convertView is
        // ignored, so each header starts from the down-arrow state set below.
        LayoutInflater infalInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (infalInflater != null) {
            convertView = infalInflater.inflate(R.layout.group_nav_expandable, null);

            TextView lblListHeader = convertView.findViewById(R.id.nav_list_header);
            ImageView image = convertView.findViewById(R.id.nav_list_arrow);

            lblListHeader.setTextColor(mColor);
            lblListHeader.setText(headerTitle);

            image.setColorFilter(mColor);

            // Only groups with children get the down arrow, spaced from the text by the
            // default_margin dimension and tinted with mColor. Other headers have their compound
            // drawables cleared.
            if (getChildrenCount(groupPosition) > 0) {
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down), null);
                lblListHeader.setCompoundDrawablePadding((int) mContext.getResources().getDimension(R.dimen.default_margin));
                AppLayoutUtils.setTextViewDrawableColor(lblListHeader, mColor);
            } else {
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The header is appended at the end while the children are stored under index. So index must
     * equal the new header's position, which is the list size before the call, for the pair to
     * match.
     */
    public void addItem(String header, List<String> children, int index) {
        mListDataHeader.add(header);
        mListDataChild.put(index, children);
        notifyDataSetChanged();
    }

    /**
     * Sets the header arrow to point down; groups without children are left alone. This only
     * changes the drawable and does not collapse the group. Errors, such as a view without the
     * header TextView, are caught and printed instead of thrown.
     */
    public void collapse(int position, View view) {
        if (getChildrenCount(position) > 0) {
            try {
                TextView headerText = view.findViewById(R.id.nav_list_header);
                headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down), null);
                AppLayoutUtils.setTextViewDrawableColor(view.findViewById(R.id.nav_list_header), mColor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets the up arrow in the same way as collapse, only for groups with children; it does not
     * expand the group itself.
     */
    public void expand(int position, View view) {
        if (getChildrenCount(position) > 0) {
            try {
                TextView headerText = view.findViewById(R.id.nav_list_header);
                headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up), null);
                AppLayoutUtils.setTextViewDrawableColor(view.findViewById(R.id.nav_list_header), mColor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public int getLastExpandedPosition() {
        return mLastExpandedPosition;
    }

    public void setLastExpandedPosition(int position) {
        mLastExpandedPosition = position;
    }
}
