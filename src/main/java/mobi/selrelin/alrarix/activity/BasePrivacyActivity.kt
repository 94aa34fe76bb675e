/*
 * Gates entry to the app behind acceptance of a service agreement and privacy policy, then hands
 * off to a screen the subclass chooses. onCreate fills the splash title and subtitle from the
 * configured fields and calls showAgreeDialogTip. If PrivacyAgreement already reports agreement,
 * that method goes straight to jump2Flash and finish. Otherwise a short reminder dialog appears,
 * and declining it opens the full agreement dialog, whose decline closes the activity. Any
 * acceptance marks agreement through PrivacyAgreement, and agree() then navigates onward and
 * finishes.
 */
package mobi.selrelin.alrarix.activity

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.util.DisplayUtils

import com.gyf.immersionbar.ImmersionBar

import kotlin.jvm.JvmOverloads

import mobi.selrelin.common.PrivacyAgreement

import mobi.selrelin.alrarix.R
import mobi.selrelin.library.dialog.RemindDialog
import mobi.selrelin.library.dialog.TipsAlertDialog

/**
 * Subclasses must call privacyConfig before onCreate reads the fields. Otherwise the splash texts
 * are empty, the link names lack the app name and the link targets are empty.
 */
abstract class BasePrivacyActivity : AppCompatActivity() {


    /*应用名称*/
    private var mAppName: String? = ""

    /*应用名称副标题*/
    private var mSubTitle: String? = ""


    /*应用服务协议名称*/
    private var mServiceAgreementName: String? = ""

    /*应用隐私协议名称*/
    private var mPrivacyAgreementName: String? = ""

    /*应用服务协议地址*/
    private var mServiceAgreementUrl: String? = ""

    /*应用隐私协议地址*/
    private var mPrivacyAgreementUrl: String? = ""

    /*初始化同意协议文本内容*/
    private fun createAgreementText():String {
        // Returns HTML with <br/> line breaks, which Html.fromHtml parses later. Both link texts
        // embed mAppName, so an app name X gives 《X服务协议》 and 《X隐私政策》.
        val content = StringBuilder()
        .append("感谢您选择"+mAppName+"App!")
        .append("<br/>")
        .append("为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读")
        .append(createHref(mServiceAgreementUrl ?: "", "《"+mAppName+"服务协议》"))
        .append("与")
        .append(createHref(mPrivacyAgreementUrl ?: "", "《"+mAppName+"隐私政策》"))
        .append("，以帮助您了解我们对您的个人信息的收集/保存/使用/对外提供/保护等情况以及您享有的相关权利。")
        .append("<br/>")
        .append("1. 在您未注册/未登录的浏览状态下，为向您提供小说阅读功能、听书功能及安全保障功能，我们可能会申请您的设备权限、存储权限。")
        .append("<br/>")
        .append("2. 为向您提供账号注册/登录功能，我们将收集您的手机号信息；为向您提供个性化内容推荐功能，我们将收集您的设备信息、日志信息；为向您提供信息制作、发布、交流互动功能，我们可能会申请您的相机、相册权限，以实现您的内容的发布与分享；为向您提供日程提醒功能，我们可能会申请您的日历权限，以提醒您及时追书、参与活动。")
        .append("<br/>")
        .append("3. 我们仅会根据您使用我们产品与服务的具体功能需要，收集必要的用户信息。您的系统权限（包括相机、相册、日历等）仅在您的授权同意后，在您授权的范围内进行访问。")
        .append("<br/>")
        .append("4. 未经您的授权同意，我们不会和任何第三方共享您的个人信息。")
        .append("。")
        .append("<br/>")
        .append("5. 您可以在我们的产品中访问、更正、删除您的个人信息并管理您的授权。")
        .append("<br/>")
        .append("如您对以上协议有任何疑问，可通过人工客服或发邮件至service@mail.example与我们联系。")
        .append("<br/>")
        .append("如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务!")
        .append("<br/>")

        return content.toString()
    }

    /*创建超链接文本*/
    private fun createHref(href: String,text: String):String {
        // Wraps text in an anchor pointing to href and puts the green font tag both outside and
        // inside the anchor.
        return "<font color=\"#00cd90\"><a href=" + href + "><font color=\"#00cd90\">" + text + "</font></a></font>"
    }


    /*初始化同意协议对话框*/
    private fun initAgreeDialog(firstShow: Boolean) {

        // Sizes scale with screen density. At density 3 the title size argument is 24 and the
        // message padding arguments are 0 and 18.
        val agreeAlertDialog = TipsAlertDialog.Builder(this)
            .setTitleWithSize("用户协议与隐私保护", (8*DisplayUtils.getDensity(this)).toInt(), true)
            .setMessagePadding((0*DisplayUtils.getDensity(this)).toInt(), (6*DisplayUtils.getDensity(this)).toInt())
            .setMessageWithSize(Html.fromHtml(this.createAgreementText()), 14)
            .setMaxHeightRatio(0.43.toFloat())
            .setNegativeButton("不同意") { dialog, which ->
                // 点击退出，如果是不同意弹窗就直接退出
                if (firstShow) {
                    // Only reached when firstShow is true. The one caller in this class passes
                    // false, so declining here finishes the activity.
                    showAgreeDialogTip()
                } else {
                    finish()
                }
            }
            .setPositiveButton("同意并继续") { dialog: DialogInterface?, which: Int ->
                PrivacyAgreement.apply {
                    // Marks agreement here, and agree() marks it again before navigating.
                    this.markAgreed()
                }
                agree()
            }
            .setButtonLayout(R.layout.view_dialog_button_style_horizontal_tipsalert)
            .setNoUnderline(true)
            .setGradientBg(false)
            .build()

        // Non-cancelable, so back press or an outside touch cannot dismiss it and the user must
        // pick a button.
        agreeAlertDialog.setCancelable(false)
        agreeAlertDialog.show()
    }

    /*关闭不显示动画*/
    override fun finish() {
        super.finish()
        // Passing 0 for both animations shows no transition, and every finish call in this class
        // goes through this override.
        overridePendingTransition(0,0)
    }


    fun agree() {
        PrivacyAgreement.apply {
            this.markAgreed()
        }
        // Navigation starts before finish closes this activity.
        jump2Flash()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agree_flash)
        findViewById<TextView>(R.id.splash_des).text = mAppName
        findViewById<TextView>(R.id.splash_slogan).text = mSubTitle
        ImmersionBar.with(this).init()
        //关闭标题
        supportActionBar?.hide()
        showAgreeDialogTip()
    }


    /**
     * 隐私协议配置信息
     * @param appName App名称
     * @param serviceAgreementName 服务协议名称
     * @param privacyAgreementName 隐私协议名称
     * @param serviceAgreementUrl  服务协议地址
     * @param privacyAgreementUrl  隐私协议地址
     */
    @JvmOverloads
    fun privacyConfig(
        appName: String,
        subTitle: String,
        serviceAgreementName: String? = "",
        privacyAgreementName: String? = "",
        serviceAgreementUrl: String,
        privacyAgreementUrl: String
    ){
        mAppName = appName
        mSubTitle = subTitle
        mServiceAgreementName = serviceAgreementName
        mPrivacyAgreementName = privacyAgreementName
        mServiceAgreementUrl = serviceAgreementUrl
        mPrivacyAgreementUrl = privacyAgreementUrl
    }


    /*提示同意用户协议*/
    fun showAgreeDialogTip() {
        if (!PrivacyAgreement.isAgreed()) {
            // Also non-cancelable. Declining opens the full dialog with firstShow false, so a
            // second decline there finishes the activity.
            RemindDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(Html.fromHtml(this.createAgreementTipsText()))
                .setPositiveButton("同意") { dialog, which ->
                    PrivacyAgreement.apply {
                        this.markAgreed()
                    }
                    agree()
                    dialog.dismiss()
                }
                .setNegativeButton("不同意") { dialog, which ->
                    initAgreeDialog(false)
                    dialog.dismiss()
                }
                .setClearUnderline(true)
                .setCancelable(false)
                .setMessageTextSize(14.toFloat())
                .create()
                .show()
        } else {
            jump2Flash()
            finish()
        }
    }

    /**
     * Shorter HTML for the reminder dialog, reusing the same two links built by createHref.
     */
    private fun createAgreementTipsText(): String {
        val content = StringBuilder()
        .append("我们非常注重您的信息安全。您同意")
        .append(createHref(mServiceAgreementUrl ?: "", "《"+mAppName+"服务协议》"))
        .append("与")
        .append(createHref(mPrivacyAgreementUrl ?: "", "《"+mAppName+"隐私政策》"))
        .append("后即可使用本APP。")
        return content.toString()
    }


    /**
     * The subclass implements this to open the next screen. It is called right before finish on
     * both the already-agreed path and the just-agreed path.
     */
    abstract fun jump2Flash()

}
