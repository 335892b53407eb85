/*
 * Wraps another RecyclerView adapter and inserts header rows between its items, so the list shows
 * both. setSections sorts the headers by the base row each one precedes and stores them in
 * mSections, keyed by their row in the combined list. The two position-mapping methods convert
 * between combined and base positions by counting headers. Header rows are created and bound here;
 * every other call goes to the wrapped adapter with its base position and a view type shifted back
 * by one, and an observer on the wrapped adapter relays its change notifications at converted
 * positions.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/*
 * This is custom adapter for section listing
 *
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Wrapped adapter that creates and binds every non-header row; its item count plus the header
     * count is this adapter's count.
     */
    private RecyclerView.Adapter mBaseAdapter;
    /**
     * Headers keyed by sectioned position, so a key lookup tells whether a row is a header;
     * SparseArray keeps keys ascending, which lets the position-mapping loops stop at the first
     * header past the row.
     */
    private SparseArray<Section> mSections = new SparseArray<>();
    private int mSectionResourceId;
    private int mTextTitleId;
    private int mSectionDividerID;
    private int mTextSubTitleID;
    /**
     * Set to false when the wrapped adapter reports an empty list, which makes getItemCount return
     * 0. It starts true and changes only in the observer callbacks, so headers are counted before
     * the first change notification even if the base list is empty.
     */
    private boolean mValid = true;

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,int textSubTitleId,int sectionDividerID, RecyclerView.Adapter baseAdapter) {
        mSectionResourceId = sectionResourceId;
        mTextTitleId = textResourceId;
        mTextSubTitleID=textSubTitleId;
        mBaseAdapter = baseAdapter;
        mContext = context;
        mSectionDividerID=sectionDividerID;

        // Every base-adapter change is mirrored here at the rows' sectioned positions, and mValid
        // is recomputed first so an emptied base list also hides all headers.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                int sectionedStart = positionToSectionedPosition(positionStart);
                // The count spans the sectioned positions of the first and last changed rows, so
                // any header between them is refreshed too. With headers before base rows 0 and 3,
                // changing base rows 2 and 3 maps to sectioned 3 and 5, giving a count of 3.
                notifyItemRangeChanged(sectionedStart, positionToSectionedPosition(positionStart + itemCount - 1) - sectionedStart + 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyItemRangeInserted(positionToSectionedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyItemRangeRemoved(positionToSectionedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView reports moves one row at a time, so itemCount is 1.
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyItemMoved(positionToSectionedPosition(fromPosition), positionToSectionedPosition(toPosition));
            }
        });
    }

    //Inner Class to maintain Section View Holder
    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView subTitle;
        private View sectionDivider;

        /**
         * Finds the title, subtitle and divider by the ids passed to the outer adapter's
         * constructor.
         */
        private SectionViewHolder(View view, int mTextTitleId,int mTextSubTitleID, int mSectionDividerID) {
            super(view);
            title = (TextView) view.findViewById(mTextTitleId);
            subTitle = (TextView) view.findViewById(mTextSubTitleID);
            sectionDivider=view.findViewById(mSectionDividerID);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        // Header rows use view type 0; getItemViewType raised base types by one, so subtracting
        // one hands the base adapter its own type back.
        if (typeView == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextTitleId,mTextSubTitleID,mSectionDividerID);
        } else {
            return mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) sectionViewHolder).title.setText(mSections.get(position).title);
            ((SectionViewHolder) sectionViewHolder).subTitle.setText(mSections.get(position).subTitle);
            // The divider is hidden only on the first row of the list, so no divider shows above
            // the topmost header.
            if(position==0){
                ((SectionViewHolder) sectionViewHolder).sectionDivider.setVisibility(View.GONE);
            }
            else{
                ((SectionViewHolder) sectionViewHolder).sectionDivider.setVisibility(View.VISIBLE);
            }

        } else {
            // This holder came from the base adapter's onCreateViewHolder through the shifted view
            // type, so it is the kind the base adapter expects.
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Adding one keeps base types clear of TYPE_HEADER; a base type 0 is reported as 1.
        return isSectionHeaderPosition(position)
                ? TYPE_HEADER
                : mBaseAdapter.getItemViewType(
                sectionedPositionToPosition(position)) + 1;
    }

    /**
     * A header placed before base row firstPosition; sectionedPosition is set by setSections and
     * is the header's own row in the combined list.
     */
    public static class Section {
        CharSequence title;
        CharSequence subTitle;
        int firstPosition;
        int sectionedPosition;


        public Section(int firstPosition, CharSequence title,CharSequence subTitle) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.subTitle=subTitle;

        }


    }

    /**
     * @param sections section headers
     */
    public void setSections(Section[] sections) {
        mSections.clear();
        // Sorts the caller's array in place by firstPosition, so headers are numbered from top to
        // bottom.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section first, Section second) {
                return (first.firstPosition == second.firstPosition)
                        ? 0
                        : ((first.firstPosition < second.firstPosition) ? -1 : 1);
            }
        });
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            // Each earlier header pushes this one down one row. Headers at base rows 0 and 3 land
            // at sectioned positions 0 and 4; two headers with the same firstPosition get
            // consecutive rows.
            section.sectionedPosition = section.firstPosition + offset;
            // Keys rise strictly on each pass, so append adds each one at the end.
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    private int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            // Header rows have no base position.
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        // Subtracts one for each header at or above this row. With headers at sectioned positions
        // 0 and 4, sectioned position 5 gives base position 3.
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    /**
     * The reverse of sectionedPositionToPosition: one is added for each header at or before the
     * base row. With headers before base rows 0 and 3, base position 3 becomes sectioned position 5.
     */
    private int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    private boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index, so the second header gets
        // Integer.MAX_VALUE - 1; other rows take their id from the base adapter.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }

    /**
     * View type of header rows; every base type is reported as one higher.
     */
    private static final int TYPE_HEADER = 0;
}
