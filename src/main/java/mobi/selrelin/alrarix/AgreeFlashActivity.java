/*
 * Decides at launch whether the user must accept the user agreement and privacy terms before
 * reaching SplashActivity. If PrivacyAgreement reports consent already given, onCreate forwards at
 * once. Otherwise it shows a non-cancelable agreement dialog. Declining it opens a shorter
 * reminder dialog, whose "我知道了" button reopens the agreement dialog with isFirst false, so a
 * second decline finishes the activity. Both agree buttons call PrivacyAgreement.markAgreed()
 * before forwarding, so a later isAgreed() check can skip the dialogs.
 */
package mobi.selrelin.alrarix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;

import mobi.selrelin.common.PrivacyAgreement;
import app.util.DisplayUtils;

import mobi.selrelin.library.dialog.RemindDialog;
import mobi.selrelin.library.dialog.TipsAlertDialog;
import mobi.selrelin.shop.page.SplashActivity;

public class AgreeFlashActivity extends AppCompatActivity {
    /**
     * Copies the launching intent's data and extras, so a link or payload that opened this screen
     * reaches the next one (the splash screen). finish() keeps this screen off the back stack.
     */
    private void startNextActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                intent.setData(getIntent().getData());
            }
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contain_layout);

        // On this branch no dialog is built, so the only visible work is the forward.
        if (PrivacyAgreement.isAgreed()) {
            startNextActivity();
        } else {
            // Passing true sends a first decline to the reminder dialog rather than closing the
            // screen.
            showAgreementDialog(true);
        }
    }

    private static final String USER_AGREEMENT_INTRO = "感谢您选择晨光小说App!";
    private static final String AGREEMENT =
            "为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读";
    private static final String PRIVACY_INTRO_PREFIX = "我们非常注重您的信息安全。您同意";
    private static final String PRIVACY_INTRO_SUFFIX = "后即可使用本APP。";


    /**
     * Builds HTML for Html.fromHtml, where each "<br/>" becomes a line break. The three buildLink
     * calls add custom-scheme links whose query carries a page address and a title.
     */
    private String getUserAgreementText() {
        return USER_AGREEMENT_INTRO + "<br/>" +
                AGREEMENT +
                buildLink("reader-simplewebview://web?url=https://www.reader.example/common/loginProtocol.html&title=晨光服务协议", "《晨光服务协议》") +
                "与" +
                buildLink("reader-simplewebview://web?url=https://www.reader.example/common/privateh5.html&title=晨光隐私政策", "《晨光隐私政策》") +
                "，以帮助您了解我们对您的个人信息的收集/保存/使用/对外提供/保护等情况以及您享有的相关权利。" +
                "<br/>1. 在您未注册/未登录的浏览状态下，为向您提供小说阅读功能、听书功能及安全保障功能，我们可能会申请您的设备权限、存储权限。" +
                "<br/>2. 为向您提供账号注册/登录功能，我们将收集您的手机号信息；为向您提供个性化内容推荐功能，我们将收集您的设备信息、日志信息；为向您提供信息制作、发布、交流互动功能，我们可能会申请您的相机、相册权限，以实现您的内容的发布与分享；为向您提供日程提醒功能，我们可能会申请您的日历权限，以提醒您及时追书、参与活动。" +
                "<br/>3. 我们仅会根据您使用我们产品与服务的具体功能需要，收集必要的用户信息。您的系统权限（包括相机、相册、日历等）仅在您的授权同意后，在您授权的范围内进行访问。" +
                "<br/>4. 未经您的授权同意，我们不会和任何第三方共享您的个人信息。我们的产品中接入的第三方SDK类服务商的具体信息，请您查阅" + buildLink("reader-simplewebview://web?url=https://www.reader.example/privateh5/sdklist.html&title=晨光第三方SDK类服务商目录", "《晨光第三方SDK类服务商目录》") + "。" +
                "<br/>5. 您可以在我们的产品中访问、更正、删除您的个人信息并管理您的授权。" +
                "<br/>如您对以上协议有任何疑问，可通过人工客服或发邮件至privacy@reader.example与我们联系。" +
                "<br/>如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务!" +
                "<br/>";
    }

    /**
     * Reminder text. It repeats the agreement and policy links from the full text, between the
     * prefix and suffix constants.
     */
    private String getPrivacyText() {
        return PRIVACY_INTRO_PREFIX + buildLink("reader-simplewebview://web?url=https://www.reader.example/common/loginProtocol.html&title=晨光服务协议", "《晨光服务协议》") +
                "与" +
                buildLink("reader-simplewebview://web?url=https://www.reader.example/common/privateh5.html&title=晨光隐私政策", "《晨光隐私政策》") + PRIVACY_INTRO_SUFFIX;
    }

    /**
     * The inner font tag sits inside the anchor, so the colour is set on the link text itself as
     * well as around it.
     */
    private String buildLink(String url, String description) {
        return "<font color=\"#00cd90\"><a href=" + url + "><font color=\"#00cd90\">" + description + "</font></a></font>";
    }

    /**
     * isFirst only changes what the decline button does; the dialog content is the same on both
     * calls.
     */
    private void showAgreementDialog(boolean isFirst) {
        TipsAlertDialog dialog = new TipsAlertDialog.Builder(AgreeFlashActivity.this)
                .setTitleWithSize("用户协议与隐私保护", (int) (8.0f * DisplayUtils.getDensity(AgreeFlashActivity.this)), true)
                .setMessagePadding((int) (0.0f * DisplayUtils.getDensity(AgreeFlashActivity.this)),
                    (int) (6.0f * DisplayUtils.getDensity(AgreeFlashActivity.this)))
                .setMessageWithSize(Html.fromHtml(getUserAgreementText()), 14)
                .setMaxHeightRatio(0.43f)
                .setNegativeButton("不同意", (dialog1, which) -> {
                    // First decline gives the user a second chance through the reminder; a decline
                    // on the reopened dialog closes the screen.
                    if (isFirst) {
                        showPrivacyReminder();
                    } else {
                        finish();
                    }
                })
                .setPositiveButton("同意并继续", (dialog1, which) -> {
                    onAgreeClicked(dialog1, which);
                })
                .setButtonLayout(R.layout.view_dialog_button_style_horizontal_tipsalert)
                .setNoUnderline(true)
                .setGradientBg(false)
                .build();

        // Without this, back or an outside tap could close the dialog and leave the user on an
        // empty screen with no choice made.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void proceed() {
        startNextActivity();
    }

    /**
     * Consent is recorded before forwarding, so it is in place before the splash screen starts.
     */
    private void onAgreeClicked(DialogInterface dialog, int which) {
        PrivacyAgreement.markAgreed();
        proceed();
    }

    /**
     * Reopens the agreement dialog with isFirst false before dismissing the reminder, so one
     * dialog is always on screen.
     */
    private void onDisagreeClicked(DialogInterface dialog, int which) {
        showAgreementDialog(false);
        dialog.dismiss();
    }


    private void showPrivacyReminder() {
        new RemindDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(Html.fromHtml(getPrivacyText()))
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrivacyAgreement.markAgreed();
                        proceed();
                        // startNextActivity has already called finish(), so this dismiss runs
                        // while the activity is finishing.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("我知道了", (dialog, which) -> {
                    onDisagreeClicked(dialog, which);
                })
                .setClearUnderline(true)
                .setCancelable(false)
                .setMessageTextSize(14.0F)
                .create()
                .show();
    }
}
