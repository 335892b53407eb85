/*
 * Lists password rules in a RecyclerView and leaves both the row count and each row's content to a
 * nullable presenter. Each row's holder implements IPasswordRulesView, so the presenter fills a
 * row through setPasswordRule. It then marks the row verified or not, which switches the icon
 * between a checkmark and a close image. With no presenter the list has no rows.
 */
package com.eldetec.main.views.widgets.password

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eldetec.main.views.widgets.password.interfaces.IPasswordRulesView
import com.eldetec.main.views.widgets.password.presenter.PasswordWithStrengthIndicatorPresenter
import com.lorviren.androidapp.R

class PasswordRulesAdapter(private var passwordWithStrengthIndicatorPresenter:PasswordWithStrengthIndicatorPresenter?) : RecyclerView.Adapter<PasswordRulesAdapter.PasswordRuleViewHolder>() {

    /**
     * Row view that the presenter drives directly; it holds the rule text and the check icon from
     * item_password_rule.
     */
    class PasswordRuleViewHolder(private var view: View): RecyclerView.ViewHolder(view),
        IPasswordRulesView {

        private var imgRuleCheck: ImageView = view.findViewById(R.id.img_rule_check)
        private var txtPasswordRule: TextView = view.findViewById(R.id.txt_password_rule)

        override fun setPasswordRule(passwordRule: String) {
            txtPasswordRule.text = passwordRule
        }

        override fun setPasswordRuleVerified() {
            imgRuleCheck.setImageResource(R.drawable.img_checkmark)
        }

        override fun setPasswordRuleNotVerified() {
            imgRuleCheck.setImageResource(R.drawable.img_close)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PasswordRuleViewHolder {
        return PasswordRuleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_password_rule,parent,false))
    }

    override fun getItemCount(): Int {
        // A null presenter gives zero rows, so onBindViewHolder is never reached without one.
        return if(passwordWithStrengthIndicatorPresenter != null)
            passwordWithStrengthIndicatorPresenter?.getPasswordRulesCount()!!
        else
            0
    }

    override fun onBindViewHolder(holder: PasswordRuleViewHolder, position: Int) {
        passwordWithStrengthIndicatorPresenter?.setPasswordRulesListData(holder,position)
    }
}
