/*
 * Shows a bottom-anchored comment box that counts characters as they are typed. The publish button
 * or an editor action trims the text, checks it against maxNumber and passes it, with the score
 * picked in the radio group, to an OnTextSendListener before closing. A layout listener compares
 * the window's visible frame across layouts and closes the dialog once the keyboard goes away.
 * Every dismiss resets that comparison and notifies the listener, which both send paths
 * dereference with !!, so setmOnTextSendListener has to be called before the user can send.
 */
package mobi.selrelin.library.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import app.util.ToastUtils
import mobi.selrelin.library.R

/**
 * The theme goes straight to AppCompatDialog, and the views are built in the init block, so
 * setHint and setMaxNumber can be called right after construction.
 */
class QmdCommentDialog(
    private val mContext: Context,
    theme: Int
) : AppCompatDialog(mContext, theme) {
    private val rlDlg: RelativeLayout? = null
    private var imm: InputMethodManager? = null
    private var mOnTextSendListener: OnTextSendListener? = null
    private var messageTextView: EditText? = null
    /**
     * This is the gap in pixels between the root view's height and the visible frame's bottom at
     * the last layout, and it is positive while the keyboard covers part of the window.
     */
    private var mLastDiff = 0
    /**
     * The score stays SCORE_GOOD until the radio group changes it, and it is sent with every
     * message.
     */
    private var mScore = SCORE_GOOD
    private var maxNumber = 100
    private var tvNumber: TextView? = null

    private fun init() {
        setContentView(R.layout.qmd_comment_dialog)
        messageTextView = findViewById<EditText>(R.id.et_input_message)
        tvNumber = findViewById<TextView>(R.id.tv_test)
        val linearLayout = findViewById<LinearLayout>(R.id.rl_inputdlg_view)
        messageTextView!!.requestFocus()
        messageTextView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // The counter shows the current length over the limit, so 12 characters with the
                // default limit gives 12/100.
                tvNumber!!.text = ("" + editable.length + "/" + maxNumber)
            }
        })

        imm =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<Button>(R.id.btn_publish)!!.setOnClickListener {
            // 去除首尾空格
            val chars: String = messageTextView!!.text.toString()
            // The scan first moves st past leading characters at or below a space, then moves end
            // back, so "  hi " ends with st=2 and end=3, giving "hi". All-blank or empty input
            // leaves st past end and yields an empty string.
            var st = 0
            var end = chars.length - 1
            var start = false
            while (st <= end) {
                val isSpace = chars[if (!start) st else end] <= ' '
                if (!start) {
                    if (!isSpace) {
                        start = true
                    } else {
                        st++
                    }
                } else {
                    if (!isSpace) {
                        break
                    }
                    end--
                }
            }
            val messge: String = chars.subSequence(st, end + 1).toString()
            // The limit is checked after trimming, so surrounding whitespace does not count toward
            // maxNumber.
            if (messge.length > maxNumber) {
                Toast.makeText(
                    mContext,
                    "超过最大字数限制$maxNumber",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(messge)) {
                // The listener gets the trimmed text and current score first, then dismiss() calls
                // the listener's dismiss as well.
                mOnTextSendListener!!.onTextSend(messge, mScore)
                imm!!.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED)
                imm!!.hideSoftInputFromWindow(messageTextView!!.windowToken, 0) //强制隐藏键盘
                messageTextView!!.setText("") //输完后置空
                dismiss()
            } else {
                ToastUtils.show("请输入文字")
            }
            messageTextView?.text = null
        }
        // BACK returns false so the event is not consumed, while DONE and ENTER return true
        // whether or not anything was sent.
        messageTextView!!.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                KeyEvent.KEYCODE_BACK -> {
                    dismiss()
                    false
                }
                EditorInfo.IME_ACTION_DONE, KeyEvent.KEYCODE_ENTER -> {
                    // Unlike the publish button, this path checks the untrimmed length; it sends the
                    // trimmed text like the button does.
                    if (messageTextView!!.text.length > maxNumber) {
                        Toast.makeText(
                            mContext,
                            "超过最大字数限制",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        if (messageTextView!!.text.length > 0) {
                            mOnTextSendListener!!.onTextSend(messageTextView!!.text.toString().trim(), mScore)
                            imm!!.hideSoftInputFromWindow(
                                messageTextView!!.windowToken,
                                0
                            ) //强制隐藏键盘
                            dismiss()
                        } else {
                            Toast.makeText(
                                mContext,
                                "请输入文字",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    true
                }
                else -> false
            }
        })
        messageTextView!!.setOnKeyListener { v, keyCode, event ->
            Log.d("My test", "onKey " + event.characters)
            false
        }
        // Dismiss once the soft keyboard has been closed
        linearLayout!!.addOnLayoutChangeListener(View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val rect = Rect()
            window!!.decorView.getWindowVisibleDisplayFrame(rect)
            // With a root height of 1920 and a visible bottom of 1200 while typing, diff is 720.
            // When the keyboard closes, the bottom returns to 1920 and diff becomes 0, and because
            // the last diff was positive the dialog closes. Requiring a prior positive diff stops
            // early layouts from closing it.
            val diff = window!!.decorView.rootView.height - rect.bottom
            if (diff <= 0 && mLastDiff > 0) {
                dismiss()
            }
            mLastDiff = diff
        })
        // Only the first back press (repeatCount 0) dismisses, and returning false leaves default
        // handling in place.
        setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                dismiss()
            }
            false
        }
        val radioGroup = findViewById<RadioGroup>(R.id.score)

        radioGroup!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // An id that matches none of the three buttons leaves mScore unchanged.
                if (checkedId == R.id.score_good) {
                    mScore = SCORE_GOOD
                } else if (checkedId == R.id.score_not_bad) {
                    mScore = SCORE_NOTBAD
                } else if (checkedId == R.id.score_bad) {
                    mScore = SCORE_BAD
                }
            }
        })

    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
        // After a reset, a reopened dialog must see the keyboard open again before the layout
        // listener can close it.
        mLastDiff = 0
        if (null != mOnTextSendListener) {
            mOnTextSendListener!!.dismiss()
        }
    }

    fun setHint(text: String?) {
        messageTextView!!.hint = text
    }

    @SuppressLint("SetTextI18n")
    fun setMaxNumber(maxNumber: Int) {
        this.maxNumber = maxNumber
        tvNumber!!.text = "0/$maxNumber"
    }

    fun setmOnTextSendListener(onTextSendListener: OnTextSendListener?) {
        mOnTextSendListener = onTextSendListener
    }

    private fun setLayout() {
        // Bottom gravity with full width and wrapped height, plus SOFT_INPUT_STATE_VISIBLE, asks
        // for the keyboard on show, and together with requestFocus this lets the layout listener
        // see a positive gap.
        window!!.setGravity(Gravity.BOTTOM)
        window!!.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = this
        }
        setCancelable(true)
        window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
    }

    /**
     * onTextSend receives trimmed text and one of the score constants, and dismiss is called on
     * every dialog dismiss, including the one after a send.
     */
    interface OnTextSendListener {
        fun onTextSend(
            msg: String?,
            score: String
        )

        fun dismiss()
    }

    companion object {
        const val SCORE_GOOD = "GOOD"
        const val SCORE_NOTBAD = "NOTBAD"
        const val SCORE_BAD = "BAD"
    }

    init {
        // The content view is set before the window attributes are adjusted, all during
        // construction.
        init()
        setLayout()
    }
}
