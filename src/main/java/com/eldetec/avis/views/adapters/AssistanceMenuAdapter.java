/*
 * Lists assistance options, each with an icon and a description, and hands the tapped
 * AssistanceData to a HelpMenuClickListener. The icon and description are held in the data as
 * resource names, not resource ids, and are resolved to ids at bind time.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.views.models.AssistanceData;
import com.lorviren.androidapp.R;

import java.util.List;

public class AssistanceMenuAdapter extends RecyclerView.Adapter<AssistanceMenuAdapter.AssistanceMenuViewHolder> {
    private final Context mContext;
    private final List<AssistanceData> mAssistanceData;
    private final HelpMenuClickListener mHelpMenuClickListener;

    /**
     * Receives the AssistanceData of the row whose description text was tapped; only the text view
     * triggers it, not the icon.
     */
    public interface HelpMenuClickListener {
        void onHelpMenuItemClick(AssistanceData assistanceData);
    }

    public AssistanceMenuAdapter(final Context context, final List<AssistanceData> assistanceData, final HelpMenuClickListener helpMenuClickListener) {
        mContext = context;
        mAssistanceData = assistanceData;
        mHelpMenuClickListener = helpMenuClickListener;
    }

    @Override
    public AssistanceMenuViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_assitance_list, parent, false);
        return new AssistanceMenuViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(final AssistanceMenuViewHolder holder, final int position) {
        // getIdentifier turns the names into resource ids in the app package. It returns 0 when no
        // resource of that name and type exists, so icon and callDesc must name a real drawable
        // and a real string.
        int resID = mContext.getResources().getIdentifier(mAssistanceData.get(position).getIcon(), "drawable", mContext
                .getPackageName());
        int resIDCallDesc = mContext.getResources()
                .getIdentifier(mAssistanceData.get(position).getCallDesc(), "string", mContext.getPackageName());

        holder.mTvAssist.setText(resIDCallDesc);
        holder.mIVPhoneIcon.setImageResource(resID);

        // A new listener is set on each bind. It reads getAdapterPosition at tap time rather than
        // the bound position, so the right item is reported even after inserts or moves. Taps are
        // ignored while the position is NO_POSITION, for example during a removal.
        holder.mTvAssist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mHelpMenuClickListener.onHelpMenuItemClick(mAssistanceData.get(holder.getAdapterPosition()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mAssistanceData.size();
    }

    static class AssistanceMenuViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvAssist;
        private final ImageView mIVPhoneIcon;

        private AssistanceMenuViewHolder(final View itemView) {
            super(itemView);
            mTvAssist = (TextView) itemView.findViewById(R.id.tv_assist);
            mIVPhoneIcon = (ImageView) itemView.findViewById(R.id.iv_phone_icon);
        }
    }
}
