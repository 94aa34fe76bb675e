/*
 * Receives the result of a WeChat payment and relays it to the order submit screen. onCreate
 * builds the API object and passes the launching intent to handleIntent, which calls back onReq or
 * onResp on this activity. onResp posts pay responses through EventBus and then closes the
 * activity.
 */
package mobi.selrelin.shop.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mobi.selrelin.shop.page.QmOrderSubmitActivity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	// 微信支付失败结果码
	public static final String CODE_ERROR = "-1";
	// 微信支付取消码
	public static final String CODE_CANCEL = "-2";
	// 微信支付成功码
	public static final String CODE_SUCCESS = "0";

	private IWXAPI wxApi;

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        // This activity is the handler, so the SDK calls its onReq or onResp.
        wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	//微信结果响应回调
	@Override
	public void onResp(BaseResp resp) {
        Log.i("llc_wxpay", "onResp() resp.errCode=" + resp.errCode);

        // Only pay responses are posted; any other response type just closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The error code is sent as text so it can be compared with the codes above, for
            // example errCode -2 becomes "-2", matching CODE_CANCEL.
            EventBus.getDefault().post(new QmOrderSubmitActivity.WxPayResult("" + resp.errCode));
        }

		// Runs for every response, whatever its type or code.
		finish();
	}

}
