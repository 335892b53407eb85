/*
 * Password input widget built from layout_password, with an edit text masked by asterisks, a
 * show/hide toggle, a label with an info icon, and an inline error line with a red border.
 * Construction inflates the layout, binds the children, then installs the mask and the listeners.
 * When the field loses focus, leading and trailing whitespace and control characters are trimmed.
 * If nothing remains, the field is cleared and the empty-password error is shown; otherwise any
 * error is hidden. isCurrentPassField only changes header text that is set later.
 */
package com.eldetec.main.views.widgets.password.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.eldetec.main.utils.AppUtil
import com.eldetec.main.views.widgets.CustomEditText
import com.eldetec.main.views.widgets.CustomTextView
import com.eldetec.main.views.widgets.TextViewWithInfoIcon
import com.lorviren.androidapp.R

class CustomPasswordView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), TextView.OnEditorActionListener {
    lateinit var txtPassword: TextViewWithInfoIcon
    private lateinit var txtErrorMsg: CustomTextView
    /**
     * initUI reads this during construction, while it is still false, so setCurrentPassField only
     * affects later header text.
     */
    private var isCurrentPassField = false
    private lateinit var edtPassword: CustomEditText
    private lateinit var cvPassword: ConstraintLayout
    private lateinit var clShowHidePwd: ConstraintLayout
    private lateinit var txtShowHidePwd: TextView
    private lateinit var imgShowHidePassword: ImageView



    init {
        inflate(context, R.layout.layout_password, this)
        initUI()
    }

    private fun initUI() {
        cvPassword = findViewById(R.id.cv_password)
        edtPassword = findViewById(R.id.edt_password)
        txtShowHidePwd = findViewById(R.id.tv_show_hide_pwd)
        txtErrorMsg = findViewById(R.id.tv_incorrect_pwd)
        clShowHidePwd = findViewById(R.id.cv_show_hide_pwd)
        txtPassword = findViewById(R.id.tv_pwd)
        imgShowHidePassword = findViewById(R.id.iv_show_hide_pwd)
        // The label is the password string followed by an info-icon tag, styled with
        // PasswordLabel.
        txtPassword.setText(
            context.getString(R.string.txt_password) +
        if (isCurrentPassField) " [img src=ic_info/]" else " [img src=ic_info/]" , R.style.PasswordLabel)
        setListeners()
    }

    private fun setListeners() {
        // If the label matches the show-password string, ignoring case, the text is shown plainly
        // and the label becomes hide. Otherwise the label becomes show and the asterisk mask is
        // restored.
        clShowHidePwd.setOnClickListener(View.OnClickListener {
            if (txtShowHidePwd.text
                    .toString().equals(context.getString(R.string.txt_show_pwd), ignoreCase = true)) {
                txtShowHidePwd.text = context.getString(R.string.txt_hide)
                edtPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                // Keeps the cursor at the end of the text after the transformation changes.
                edtPassword.setSelection(edtPassword.length())
            } else {
                txtShowHidePwd.text = context.getString(R.string.txt_show)
                edtPassword.transformationMethod = MyPasswordTransformationMethod()
                edtPassword.setSelection(edtPassword.length())
            }
        })

        // The field starts masked. The focus listener receives this view so it can reach the
        // private edit text and error label.
        edtPassword.transformationMethod = MyPasswordTransformationMethod()
        edtPassword.onFocusChangeListener = PasswordFocusChangeListener(this)
    }

    fun setCustomTextForPasswordHeader(text: String) {
        // The info-icon tag is added only when this is not the current-password field, so
        // setCurrentPassField must be called first.
        txtPassword.setText(if (!isCurrentPassField) "$text [img src=ic_info/]" else text, R.style.PasswordLabel)
    }

    fun setCustomHintText(hintText: String) {
        edtPassword.hint = hintText
    }

    fun setCurrentPassField(currentPassField: Boolean) {
        isCurrentPassField = currentPassField
    }

    /**
     * Shows or hides the error line and switches the border between red and normal. An empty field
     * also forces the empty-password message; otherwise the message text is left as it is.
     */
    fun showErrorMessage(showError: Boolean) {
        txtErrorMsg.visibility = if (showError) View.VISIBLE else View.GONE
        cvPassword.setBackgroundResource(if (showError) R.drawable.border_red else R.drawable.cardview_border)
        if (TextUtils.isEmpty(edtPassword.text.toString())) {
            txtErrorMsg.setText(R.string.txt_pwd_inline_empty_error)
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Consumes only the Done action by returning true; any other action returns false so
        // default handling runs.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            edtPassword.imeOptions = EditorInfo.IME_ACTION_DONE
            return true
        }
        return false
    }

    /**
     * Live Editable of the input; the !! throws if the edit text returns null.
     */
    val text: Editable
        get() = edtPassword.text!!

    fun setMoreInfoClickListener(mTextClickListener: TextViewWithInfoIcon.IOnInfoIconClickListener) {
        txtPassword.setonInfoIconClickListener(mTextClickListener)
    }

    /**
     * Mask whose displayed sequence keeps the source length but reports the same character at
     * every position.
     */
    private class MyPasswordTransformationMethod : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return PasswordCharSequence(source)
        }

        inner class PasswordCharSequence(private val mSource: CharSequence) : CharSequence {
            override val length: Int
                get() = mSource.length

            override fun get(index: Int): Char {
                // Every index gives the first character of the asterisk string resource, so "abc"
                // displays as three of that character.
                return AppUtil.getAppResources().getString(R.string.asterisk).toCharArray()[0]
            }

            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return mSource.subSequence(startIndex, endIndex)
            }
        }

    }


    /**
     * Validates when the field loses focus. Blank input is cleared and flagged, and anything else
     * hides the error; gaining focus also hides it.
     */
    private class PasswordFocusChangeListener constructor(private val parentView: CustomPasswordView) : View.OnFocusChangeListener{
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                var pwd = parentView.edtPassword.text.toString()
                var firstCharactheIndex = 0
                var lastCharacterIndex = pwd!!.length - 1
                var foundFirstChar = false

                /*skip leading and trailing whitespace and control characters
                 *to find the trimmed range of the password
                 */
                while (firstCharactheIndex <= lastCharacterIndex) {
                    val tempChar = if (foundFirstChar) pwd!![lastCharacterIndex] else pwd!![firstCharactheIndex]
                    // The space character and every code below it count as noise.
                    val isNoiseChar = tempChar <= 32.toChar()
                    if (!foundFirstChar) {
                        if (isNoiseChar) {
                            firstCharactheIndex++
                            continue
                        } else {
                            foundFirstChar = true
                            continue
                        }
                    }
                    if (isNoiseChar) {
                        lastCharacterIndex--
                    } else {
                        break
                    }
                }

                //clear blank input and show the empty password error
                if (TextUtils.isEmpty(pwd!!.subSequence(firstCharactheIndex, lastCharacterIndex + 1).toString())) {
                    // Cleared so that whitespace-only input is not kept as a password.
                    parentView.edtPassword.setText("")
                    parentView.txtErrorMsg.setText(R.string.txt_pwd_inline_empty_error)
                    parentView.showErrorMessage(true)
                    return
                }
            }

            //hide error
            (parentView as? CustomPasswordView)?.showErrorMessage(false)
        }



    }

}
