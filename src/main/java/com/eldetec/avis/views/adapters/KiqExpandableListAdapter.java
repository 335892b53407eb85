/*
 * Shows knowledge-based questions as expandable groups, with each question's answer options as its
 * children, plus one extra trailing group holding a complete button. Both group and child views
 * read the answer id stored on each CreditHeaderCheckQA, so an option is drawn as chosen when its
 * id matches that value. Navigation goes back to the caller through KiqButtonClickListener: the
 * Next button under a question's last option reports the next group index, and the complete button
 * reports completion. The field lastExpandedGroupPosition carries state between group draws, so a
 * collapsed header's look depends on which expanded group was drawn before it.
 */
package com.eldetec.avis.views.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.main.models.responses.CreditHeaderCheckKBA;
import com.eldetec.main.models.responses.CreditHeaderCheckQA;
import com.eldetec.main.models.responses.CreditHeaderQAOptionList;
import com.lorviren.androidapp.R;

import java.util.List;

public class KiqExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    /**
     * Written by getGroupView whenever it draws an expanded question, and read when it later draws
     * collapsed ones; it starts at 0, so before any expansion group 1 is treated as following an
     * expanded group.
     */
    public int lastExpandedGroupPosition;
    private CreditHeaderCheckKBA mCreditHeaderCheckKBA;
    private final KiqButtonClickListener mKiqButtonClickListener;
    /**
     * Offset added to every question number in the header, so the numbering can continue from
     * questions counted before this list.
     */
    private final int mQuestionCount;

    public KiqExpandableListAdapter(Context context,
                                    CreditHeaderCheckKBA creditHeaderCheckKBA,
                                    KiqButtonClickListener kiqButtonClickListener,
                                    int questionCount) {
        mContext = context;
        this.mCreditHeaderCheckKBA = creditHeaderCheckKBA;
        this.mKiqButtonClickListener = kiqButtonClickListener;
        this.mQuestionCount = questionCount;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the question for the group, then the option at the child index in that
        // question's option list.
        final CreditHeaderCheckQA creditHeaderCheckQA =
                this.mCreditHeaderCheckKBA.getCreditHeaderCheckQA().get(groupPosition);
        return creditHeaderCheckQA.getCreditHeaderQAOptionList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, so the same child index in different groups gives the same id;
        // hasStableIds returns false to match.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled answer row is reused as is; only a missing one is inflated, so every
        // visibility and colour below must be set on both branches to clear what the previous row
        // left behind.
        View view = convertView;

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.view_kiq_answers, null);
            }
        }

        final CreditHeaderCheckQA creditHeaderCheckQA = (CreditHeaderCheckQA) getGroup(groupPosition);
        final CreditHeaderQAOptionList creditHeaderQAOptionList = (CreditHeaderQAOptionList) getChild(groupPosition, childPosition);
        final String answer = creditHeaderQAOptionList.getOption();
        final TextView answersTextView = view.findViewById(R.id.kiq_answers_text_view);
        answersTextView.setText(answer);
        RelativeLayout kiqAnswerLayout = view.findViewById(R.id.kiq_answer_selection_layout);

        View kiqAnswerDownLine = view.findViewById(R.id.kiq_answer_down_line);
        View kiqAnswerEndLine = view.findViewById(R.id.kiq_answer_end_line);
        Button nextButton = view.findViewById(R.id.kiq_answers_next_button);
        ImageView kiqAnswerImageView = view.findViewById(R.id.kiq_answers_select_option_image);
        // The comparison ignores case, and a question with no stored answer id shows all of its
        // options as unchecked.
        if (creditHeaderCheckQA.getmAnswerId() != null && creditHeaderCheckQA.getmAnswerId().equalsIgnoreCase(creditHeaderQAOptionList.getId())) {
            kiqAnswerImageView.setImageResource(R.drawable.ic_check_box_active);
            kiqAnswerImageView.setContentDescription(mContext.getResources().getString(R.string.txt_yes));
            kiqAnswerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kiq_bg_color));

        } else {
            kiqAnswerImageView.setImageResource(R.drawable.ic_check_box_normal);
            kiqAnswerImageView.setContentDescription(mContext.getResources().getString(R.string.txt_no));
            kiqAnswerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
        }
        // getGroupCount() - 2 is the last real question, because the final group is the complete
        // button. With 3 questions the count is 4, so the last options of groups 0 and 1 get a
        // Next button, while group 2 gets only the down line.
        if (isLastChild && groupPosition != getGroupCount() - 2) {
            kiqAnswerDownLine.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            kiqAnswerEndLine.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the index of the following question, so the caller can expand it.
                    mKiqButtonClickListener.nextButtonClick(groupPosition + 1);
                }
            });
        } else if (isLastChild && groupPosition == getGroupCount() - 2) {
            kiqAnswerDownLine.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            kiqAnswerEndLine.setVisibility(View.GONE);
        } else {
            kiqAnswerDownLine.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            kiqAnswerEndLine.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CreditHeaderCheckQA creditHeaderCheckQA = this.mCreditHeaderCheckKBA.getCreditHeaderCheckQA().get(groupPosition);
        return creditHeaderCheckQA.getCreditHeaderQAOptionList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mCreditHeaderCheckKBA.getCreditHeaderCheckQA().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // one extra group at the end holds the complete button
        return this.mCreditHeaderCheckKBA.getCreditHeaderCheckQA().size() + 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group views are inflated fresh on every call and convertView is never used, so no state
        // carries over from a recycled header.
        View view = null;
        if (groupPosition < getGroupCount() - 1) {
            final CreditHeaderCheckQA creditHeaderCheckQA = (CreditHeaderCheckQA) getGroup(groupPosition);
            String question = creditHeaderCheckQA.getQuestion();
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.view_kiq_questions, null);
            }
            RelativeLayout kiqQuestionLayout = view.findViewById(R.id.kiq_question_layout);
            TextView questionHeading = view.findViewById(R.id.kiq_question_heading_text_view);
            TextView questionTextView = view.findViewById(R.id.kiq_questions_text_view);
            ImageView answeredTick = view.findViewById(R.id.kiq_answered_tick_image);
            TextView answeredText = view.findViewById(R.id.kiq_answered_text_view);
            View headingTopLine = view.findViewById(R.id.kiq_question_heading_top_line);
            View headingFullTopLine = view.findViewById(R.id.kiq_question_heading_full_length_top_line);
            View downLine = view.findViewById(R.id.kiq_question_down_line);
            // The down line appears only under the last question and only while it is collapsed;
            // when expanded, its last option row draws the line instead.
            if (!isExpanded && (groupPosition == getGroupCount() - 2)) {
                downLine.setVisibility(View.VISIBLE);
            } else {
                downLine.setVisibility(View.GONE);
            }
            // Example: with mQuestionCount 2, group 0 is labelled as question 3 and group 1 as
            // question 4.
            questionHeading.setText(mContext.getString(R.string.txt_question) + " " + (mQuestionCount + (groupPosition + 1)));
            questionTextView.setText(question);
            if (isExpanded) {
                headingTopLine.setVisibility(View.GONE);
                headingFullTopLine.setVisibility(View.VISIBLE);
                kiqQuestionLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
                questionTextView.setTypeface(null, Typeface.BOLD);
                // Recorded here so collapsed groups drawn after this one can tell whether they sit
                // directly below it.
                lastExpandedGroupPosition = groupPosition;
            } else {
                // A collapsed header right after the expanded group hides its short top line,
                // since the expanded group's rows above already separate them.
                if ((groupPosition - 1) == lastExpandedGroupPosition) {
                    headingTopLine.setVisibility(View.GONE);
                } else {
                    headingTopLine.setVisibility(View.VISIBLE);
                }
                kiqQuestionLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.kiq_bg_color));
                questionTextView.setTypeface(null, Typeface.NORMAL);
            }
            // An answered question that is collapsed shows the tick and answered label in place of
            // its text; once expanded, the text comes back so the choice can be changed.
            if (creditHeaderCheckQA.getmAnswerId() != null && !isExpanded) {
                questionTextView.setVisibility(View.GONE);
                answeredTick.setVisibility(View.VISIBLE);
                answeredText.setVisibility(View.VISIBLE);
            } else {
                questionTextView.setVisibility(View.VISIBLE);
                answeredTick.setVisibility(View.GONE);
                answeredText.setVisibility(View.GONE);
            }
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.view_kiq_complete_button, null);
            }
            Button completeButton = view.findViewById(R.id.btn_kiq_complete);
            // The button is red and enabled only once every question has an answer id, and
            // otherwise light red and disabled, so the listener set below cannot fire early.
            if (isAllQuestionsAnswered()) {
                completeButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red));
                completeButton.setEnabled(true);
            } else {
                completeButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_light_red));
                completeButton.setEnabled(false);
            }

            completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKiqButtonClickListener.completeButtonClick();
                }
            });
        }

        return view;
    }

    /**
     * Replaces the question data but does not call notifyDataSetChanged, so the caller must
     * refresh the list to redraw.
     */
    public void setCreditHeader(CreditHeaderCheckKBA creditHeaderCheckKBA) {
        this.mCreditHeaderCheckKBA = creditHeaderCheckKBA;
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
     * Returns false for a null or empty question list and at the first question with no answer id,
     * so true means a non-empty list where every question has one.
     */
    private boolean isAllQuestionsAnswered() {
        List<CreditHeaderCheckQA> creditHeaderCheckQAList = mCreditHeaderCheckKBA.getCreditHeaderCheckQA();
        if (creditHeaderCheckQAList != null && creditHeaderCheckQAList.size() > 0) {
            int listLength = creditHeaderCheckQAList.size();
            for (int listIndex = 0; listIndex < listLength; listIndex++) {
                if (creditHeaderCheckQAList.get(listIndex).getmAnswerId() == null) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by the screen hosting the list; nextButtonClick receives the group index to open
     * next.
     */
    public interface KiqButtonClickListener {
        void nextButtonClick(int groupPosition);

        void completeButtonClick();
    }
}
