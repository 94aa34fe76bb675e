/*
 * Builds a reminder dialog from the dialog_remind layout. A Builder collects the title, message,
 * buttons, picture, custom view and listeners. create() makes the RemindDialog, then initView sets
 * the layout and window flags and initStyle applies the other settings to the views. The isCanecl
 * flag is shared state: the button handlers set it and the dismiss handler clears it, so a dismiss
 * listener can tell which button closed the dialog. The companion adds the type constants and a
 * one-call confirm/cancel dialog, and NoUnderlineURLSpan replaces link spans when underlines are
 * turned off.
 */
package mobi.selrelin.library.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import mobi.selrelin.library.R

/**
 * 提示弹框
 */
class RemindDialog @JvmOverloads constructor(
    context: Context,
    themeID: Int = R.style.DeleteDialog
) :
    Dialog(context, themeID) {
    /**
     * Starts false. The negative button sets it to true and the positive button sets it to false.
     * It is reset to false after the dismiss listener runs, but only when a dismiss listener was
     * given.
     */
    var isCanecl = false

    /**
     * 修改弹框内容提示
     */
    fun setMessage(message: String) {
        // Works only after create() has set the content view, because the message view is looked
        // up in that layout.
        findViewById<TextView>(R.id.dialog_message).text = message
    }

    /**
     * type picks the content area in initStyle: TYPE_IMAGE (the default) fills the text area and
     * TYPE_TXT loads picUrl into the picture area. Settings are read only when create() runs, so
     * later setter calls do not reach a dialog that is already built.
     */
    class Builder @JvmOverloads constructor(private val context: Context, val type: Int = TYPE_IMAGE) {
        private var clearUnderline = false
        private var title: String? = null
        private var lineSpacingExtra: Float = 0.toFloat()
        private var message: CharSequence? = null
        private var messageCenter: Boolean = false
        /**
         * -1 means unset. initStyle applies the size, in sp, only when it is greater than zero.
         */
        private var messageTextSize: Float = -1f
        /**
         * Empty means the positive button gets no text and no click handler from here. If the
         * negative text is also empty, the whole bottom bar is hidden.
         */
        private var positiveButtonText: String = ""
        private var positiveButtonListener: DialogInterface.OnClickListener? = null
        /**
         * Bold by default. setPositiveTextColor turns bold off unless it is passed true.
         */
        private var positiveTextBold: Boolean = true
        private var negativeButtonText: String? = null
        private var negativeButtonListener: DialogInterface.OnClickListener? = null
        private var picUrl: String? = null
        private var picClickListener: DialogInterface.OnClickListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var keyDownListener: DialogInterface.OnKeyListener? = null
        private var showListener: DialogInterface.OnShowListener? = null
        /**
         * This and cancelAble both default to true and are applied in initView.
         */
        private var outSideCancel = true
        private var cancelAble = true
        /**
         * 底部按钮之上绑定一个自定义View
         */
        private var specialView: View? = null
        /**
         * Parsed with Color.parseColor inside create(), which throws IllegalArgumentException for
         * a string it cannot parse.
         */
        private var textColor: String? = null
        /**
         * How strongly the window behind the dialog is dimmed, from 0 to 1, applied in initView.
         */
        private var dimAmount = 0.6f

        /**
         * messageCenter defaults to true here, while the field itself starts false. Passing false
         * makes initStyle left-align the message.
         */
        @JvmOverloads
        fun setMessage(message: CharSequence?, messageCenter: Boolean = true): Builder {
            this.message = message
            this.messageCenter = messageCenter
            return this
        }

        /**
         * 设置弹框内容字体
         */
        fun setMessageTextSize(size: Float): Builder {
            messageTextSize = size
            return this
        }

        /**
         * config clearUnderline
         */
        fun setClearUnderline(clear: Boolean): Builder {
            this.clearUnderline = clear
            return this
        }

        fun setDimAmount(dimAmount: Float): Builder {
            this.dimAmount = dimAmount
            return this
        }

        fun setCancelable(cancel: Boolean): Builder {
            this.cancelAble = cancel
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder {
            this.outSideCancel = cancel
            return this
        }

        /**
         * 设置弹框内容第二个按钮
         */
        fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            negativeButtonText = text
            negativeButtonListener = listener
            return this
        }

        /**
         * Extra pixels between message lines, used with a multiplier of 1.0. A value of 0 leaves
         * the layout's spacing unchanged.
         */
        fun setMesageTextLineSpacingExtra(x: Float): Builder {
            lineSpacingExtra = x
            return this
        }

        /**
         * 设置弹框消失事件
         */
        fun setOnDismissListener(listener: DialogInterface.OnDismissListener): Builder {
            dismissListener = listener
            return this
        }

        /**
         * config onKeyDown
         */
        fun setOnKeyDownListener(listener: DialogInterface.OnKeyListener?): Builder {
            keyDownListener = listener
            return this
        }

        /**
         * The listener receives BUTTON_POSITIVE as its which value. picUrl is loaded only when
         * type is TYPE_TXT.
         */
        fun setPicClickListener(picUrl: String, listener: DialogInterface.OnClickListener?): Builder {
            this.picUrl = picUrl
            picClickListener = listener
            return this
        }

        /**
         * A click calls the listener but does not dismiss the dialog, so the listener must call
         * dismiss itself.
         */
        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            positiveButtonText = text
            positiveButtonListener = listener
            return this
        }

        /**
         * 配置弹窗确认按钮的状态
         * @param color 颜色
         * @param bold 是否加粗
         */
        @JvmOverloads
        fun setPositiveTextColor(color: String = "#626262", bold: Boolean = false): Builder {
            textColor = color
            positiveTextBold = bold
            return this
        }

        /**
         * config onShow
         */
        fun setShowListener(listener: DialogInterface.OnShowListener): Builder {
            showListener = listener
            return this
        }

        @JvmOverloads
        fun setTipMessage(title: String?, message: CharSequence?, messageCenter: Boolean = true): Builder {
            this.title = title
            this.message = message
            this.messageCenter = messageCenter
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setView(view: View): Builder {
            specialView = view
            return this
        }

        @JvmOverloads
        fun create(style: Int = R.style.DeleteDialog): RemindDialog {
            val dialog = RemindDialog(context, style)
            initView(dialog)
            initStyle(dialog)
            return dialog
        }

        fun initView(dialog: RemindDialog) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With a null parent, the root view's own layout_ attributes are not applied.
            val layout = inflater.inflate(R.layout.dialog_remind, null)
            dialog.setContentView(layout)
            dialog.setCanceledOnTouchOutside(outSideCancel)
            dialog.setCancelable(cancelAble)
            // When the window is null, the dim amount is skipped.
            dialog.window?.setDimAmount(dimAmount)
        }

        /**
         * 设置Dialog的样式
         */
        fun initStyle(dialog: RemindDialog) {
            // When type is TYPE_IMAGE (the default), the text content is shown. When type is
            // TYPE_TXT, the picture content is shown instead.
            if (type == TYPE_IMAGE) {
                dialog.findViewById<View>(R.id.dialog_content_txt).visibility = View.VISIBLE
                if (TextUtils.isEmpty(title)) {
                    dialog.findViewById<View>(R.id.dialog_title).visibility = View.GONE
                } else {
                    dialog.findViewById<TextView>(R.id.dialog_title).text = title
                }
                // Only left alignment is set here. A centered message keeps whatever gravity the
                // layout gives it.
                if (!messageCenter) {
                    dialog.findViewById<TextView>(R.id.dialog_message).gravity =
                        Gravity.LEFT
                }
                if (TextUtils.isEmpty(message)) {
                    dialog.findViewById<View>(R.id.dialog_message).visibility = View.GONE
                } else {
                    dialog.findViewById<TextView>(R.id.dialog_message).text = message
                    dialog.findViewById<TextView>(R.id.dialog_message).highlightColor =
                        Color.TRANSPARENT//去掉textview的点击阴影背景

                    //让textview的点击生效
                    dialog.findViewById<TextView>(R.id.dialog_message).movementMethod =
                        LinkMovementMethod.getInstance()

                    //去掉下划线
                    try {
                        // Each URLSpan is swapped for a NoUnderlineURLSpan with the same url over
                        // the same start and end. This happens only when the TextView's text is a
                        // Spannable. Any exception is printed and the remaining spans are left as
                        // they are.
                        if (clearUnderline && dialog.findViewById<TextView>(R.id.dialog_message).text is Spannable) {
                            val s = dialog.findViewById<TextView>(R.id.dialog_message).text as Spannable
                            val span =
                                s.getSpans(0, s.length, URLSpan::class.java)
                            for (e in span) {
                                val start = s.getSpanStart(e)
                                val end = s.getSpanEnd(e)
                                s.removeSpan(e)
                                s.setSpan(NoUnderlineURLSpan(e.url), start, end, 0)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    //config 弹窗内容
                    if (messageTextSize > 0) {
                        // A size set here can still be replaced by the 18sp that adjustMessageSize
                        // applies after layout.
                        dialog.findViewById<TextView>(R.id.dialog_message).setTextSize(
                            TypedValue.COMPLEX_UNIT_SP, messageTextSize
                        )
                    }
                    // 单行且无标题时放大message字号
                    dialog.findViewById<TextView>(R.id.dialog_message).post {
                        // 这里可以取到值了
                        adjustMessageSize(dialog, this)
                    }

                }
                // 自定义定义的Item
                if (specialView != null) {
                    // A custom view hides the message, even one that was just filled in above.
                    dialog.findViewById<View>(R.id.dialog_message).visibility = View.GONE
                    dialog.findViewById<FrameLayout>(R.id.dialog_special_view).visibility =
                        View.VISIBLE
                    val v = specialView
                    // The view keeps its own layout params when it has them and otherwise fills
                    // the frame. addView throws if the view already has a parent, so a Builder
                    // holding a view can build only one dialog.
                    if (v!!.layoutParams != null) {
                        dialog.findViewById<FrameLayout>(R.id.dialog_special_view).addView(v)
                    } else {
                        dialog.findViewById<FrameLayout>(R.id.dialog_special_view)
                            .addView(
                                v,
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT
                                )
                            )
                    }
                }
            } else if (type == TYPE_TXT) {
                //显示图片
                dialog.findViewById<View>(R.id.dialog_content_txt).visibility = View.GONE
                dialog.findViewById<FrameLayout>(R.id.dialog_content_pic).visibility = View.VISIBLE
                // Glide.with(context) ties the image load to the lifecycle of the Builder's
                // context.
                Glide.with(context).load(picUrl).into(dialog.findViewById<ImageView>(R.id.dialog_pic_view))
            }
            // Applied whatever the type.
            showListener?.let{
                dialog.setOnShowListener(it)
            }

            //确定按钮
            if (!TextUtils.isEmpty(positiveButtonText)) {
                dialog.findViewById<TextView>(R.id.dialog_positive_btn).text = positiveButtonText
                //控制是否加粗
                dialog.findViewById<TextView>(R.id.dialog_positive_btn).paint.isFakeBoldText = positiveTextBold
                // Before calling the listener, isCanecl is cleared. A dismiss triggered from
                // inside the listener therefore sees false.
                dialog.findViewById<TextView>(R.id.dialog_positive_btn).setOnClickListener { v -> // handle press
                    dialog.isCanecl = false
                    if (positiveButtonListener != null) {
                        positiveButtonListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    }
                }
            }
            // Runs for either type, so the spacing is set on the message view even when the text
            // area is hidden.
            if (lineSpacingExtra != 0f) {
                //设置行间距
                dialog.findViewById<TextView>(R.id.dialog_message).setLineSpacing(lineSpacingExtra, 1.0f)
            }
            if (!TextUtils.isEmpty(textColor)) {
                dialog.findViewById<TextView>(R.id.dialog_positive_btn).setTextColor(
                    Color.parseColor(textColor)
                )
            }

            //取消按钮
            if (TextUtils.isEmpty(negativeButtonText)) {
                // With no negative text, both the button and the divider beside it are hidden.
                dialog.findViewById<View>(R.id.dialog_negative_btn).visibility = View.GONE
                dialog.findViewById<View>(R.id.dialog_divide_vertical).visibility = View.GONE
                if (TextUtils.isEmpty(positiveButtonText)) {
                    // The bottom bar is hidden only when neither button has text.
                    dialog.findViewById<View>(R.id.bottom).visibility = View.GONE
                }
            } else if (negativeButtonListener != null) {
                dialog.findViewById<TextView>(R.id.dialog_negative_btn).text = negativeButtonText
                //取消按钮
                dialog.findViewById<TextView>(R.id.dialog_negative_btn).setOnClickListener { v -> // handle press
                    dialog.isCanecl = true
                    // The listener gets the dialog and BUTTON_NEGATIVE, with isCanecl already set
                    // to true.
                    if (negativeButtonListener != null) {
                        negativeButtonListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    }
                }
            } else {
                // With negative text but no listener, a click marks the dialog as cancelled and
                // dismisses it directly.
                val negativeBtn = dialog.findViewById<View>(R.id.dialog_negative_btn)
                negativeBtn?.setOnClickListener { v -> // handle cancel
                    dialog.isCanecl = true
                    dialog.dismiss()
                }
            }

            //点击图片
            if (picClickListener != null) {
                val picView = dialog.findViewById<View>(R.id.dialog_pic_view)
                // Reports BUTTON_POSITIVE, the same value the positive button sends.
                picView?.setOnClickListener { v -> picClickListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE) }
            }

            //消失回调
            if (dismissListener != null) {
                // Wraps the stored listener. It runs first, so it can still read isCanecl, and the
                // flag is reset afterwards. Without a dismiss listener, the flag is not reset when
                // the dialog is dismissed.
                dialog.setOnDismissListener { dialogInterface ->
                    dismissListener?.onDismiss(dialog)
                    dialog.isCanecl = false
                }
            }
            //按键回调
            if (keyDownListener != null) {
                // Forwards each key event to the stored listener. If that listener is null, it
                // returns false so the dialog handles the key itself.
                dialog.setOnKeyListener { dialogInterface, keyCode, keyEvent ->
                    keyDownListener?.onKey(
                        dialogInterface,
                        keyCode,
                        keyEvent
                    ) ?: false
                }
            }

        }

        /**
         * Posted to the message view so it runs after layout, when lineCount is known. A
         * single-line message with no title is enlarged to 18sp, overriding messageTextSize.
         * Example: a one-line message with setMessageTextSize(14f) and no title ends at 18sp. The
         * same message with a title stays at 14sp.
         */
        private fun adjustMessageSize(dialog: RemindDialog, builder: Builder) {
            val linesCount = dialog.findViewById<TextView>(R.id.dialog_message).lineCount
            if (linesCount == 1 && TextUtils.isEmpty(builder.title)) {
                dialog.findViewById<TextView>(R.id.dialog_message).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 18f
                )
            }
        }
    }

    /**
     * Used by showNormalDialog and receives only the dialog.
     */
    interface OnClickListener {
        fun onClick(dialog: DialogInterface)
    }

    companion object {
        /**
         * Passed as the Builder's type; initStyle decides which content area each value shows.
         */
        const val TYPE_IMAGE = 1
        const val TYPE_TXT = 2
        fun showNormalDialog(
            activity: Activity,
            title: String? = null,
            message: CharSequence,
            onClickListener: OnClickListener?
        ) {
            // The positive button forwards to onClickListener without dismissing, and the negative
            // button only dismisses. A null title hides the title view, and the message is
            // centered.
            val dialog = RemindDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定") { dialog, _ -> onClickListener?.onClick(dialog) }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .create()
            dialog.show()
        }
    }

    /**
     * 去掉文字中的下划线
     */
    class NoUnderlineURLSpan(url: String?) : URLSpan(url) {
        /**
         * Skips the super call, so neither the underline nor ClickableSpan's link color is
         * applied. The link draws in the TextView's text color, while a click still opens the url
         * through URLSpan.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
